/*
 * Reads the costs in a date range from the custo table, optionally narrowed to one exact name, and
 * maps each row to a Custo in date order.
 */
package br.com.belbenia.dao;

import br.com.belbenia.to.Custo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustoDao {

	/**
	 * SimpleDateFormat is lenient by default, so an out-of-range day, such as 31 in a 30-day
	 * month, rolls into the next month instead of failing.
	 */
	private SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");

	// Custos de "de" até "ate" (dd/MM/yyyy, os dois dias incluídos), ordenados pela data. O nome
	// do custo restringe a pesquisa quando preenchido.
	public List<Custo> pesquisa(Custo custo, String de, String ate) throws Exception {
		List<Object> valores = new ArrayList<Object>();
		// parse throws ParseException on text that is not dd/MM/yyyy, before any connection opens.
		// Each bound becomes midnight of its day.
		valores.add(new java.sql.Date(formataData.parse(de).getTime()));
		valores.add(new java.sql.Date(formataData.parse(ate).getTime()));
		String sql = "SELECT nome, descricao, data, valor FROM custo WHERE data BETWEEN ? AND ?";
		if (custo.getNome() != null && !custo.getNome().trim().equals("")) {
			// Unlike the name filter in PessoaDao, this is an exact match on the trimmed name, and
			// case counts.
			sql += " AND nome = ?";
			valores.add(custo.getNome().trim());
		}
		List<Custo> resultado = new ArrayList<Custo>();
		try (Connection con = Conexao.getConexao()) {
			// ORDER BY is added after the optional filter so that it always ends the statement.
			ResultSet rs = Conexao.prepara(con, sql + " ORDER BY data", valores.toArray()).executeQuery();
			while (rs.next()) {
				Custo encontrado = new Custo();
				encontrado.setNome(rs.getString("nome"));
				encontrado.setDescricao(rs.getString("descricao"));
				encontrado.setData(rs.getDate("data"));
				encontrado.setValor(rs.getDouble("valor"));
				resultado.add(encontrado);
			}
		}
		return resultado;
	}
}
