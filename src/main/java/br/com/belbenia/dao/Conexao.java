/*
 * This is the one place the DAOs use to open H2 connections and bind positional parameters. Each
 * caller owns and closes its connection, here always with try-with-resources.
 */
package br.com.belbenia.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Abre as conexões com o banco H2. A URL vem da propriedade de sistema belbenia.db (por padrão o
 * arquivo belbenia no diretório do usuário), e o schema.sql roda a cada conexão aberta.
 */
public class Conexao {

	public static Connection getConexao() throws SQLException {
		String url = System.getProperty("belbenia.db", "jdbc:h2:~/belbenia");
		// The INIT clause makes H2 run the schema script on every connection that opens, so the
		// script must be safe to run again and again.
		return DriverManager.getConnection(url + ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	// Prepara o comando com os valores como parâmetros, na ordem dos "?".
	public static PreparedStatement prepara(Connection con, String sql, Object... valores) throws SQLException {
		// Generated keys are requested for every statement, so SessaoDao.inserir can read the new
		// id through this same helper. Value i goes to parameter i + 1 because JDBC counts from
		// one.
		PreparedStatement ps = con.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < valores.length; i++) {
			ps.setObject(i + 1, valores[i]);
		}
		return ps;
	}
}
