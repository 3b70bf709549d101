/*
 * Saves and searches clients in the pessoa table. pesquisa builds its WHERE clause only from the
 * filters that are filled, and inserir lets the database assign the id. atualiza rewrites every
 * column of the row whose id the Pessoa carries. lePessoa is also used by SessaoDao, which reads
 * the same columns from a join.
 */
package br.com.belbenia.dao;

import br.com.belbenia.to.Pessoa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class PessoaDao {

	// Pesquisa por qualquer parte do nome, sem diferenciar maiúsculas, e pelo CPF. Um filtro em
	// branco é ignorado.
	public List<Pessoa> pesquisa(Pessoa pessoa) throws Exception {
		List<Object> valores = new ArrayList<Object>();
		// WHERE 1 = 1 lets every optional filter start with AND. With both filters blank, every
		// client is returned, ordered by name.
		String sql = "SELECT id, nome, cpf, rg, telefone FROM pessoa WHERE 1 = 1";
		if (pessoa.getNome() != null && !pessoa.getNome().trim().equals("")) {
			sql += " AND UPPER(nome) LIKE ?";
			// The pattern is uppercased to match UPPER(nome). For example, typing "ana" yields
			// "%ANA%", which matches a stored "Juliana".
			valores.add("%" + pessoa.getNome().trim().toUpperCase() + "%");
		}
		if (pessoa.getCpf() != null && !pessoa.getCpf().trim().equals("")) {
			sql += " AND cpf = ?";
			valores.add(pessoa.getCpf().trim());
		}
		List<Pessoa> resultado = new ArrayList<Pessoa>();
		try (Connection con = Conexao.getConexao()) {
			ResultSet rs = Conexao.prepara(con, sql + " ORDER BY nome", valores.toArray()).executeQuery();
			while (rs.next()) {
				resultado.add(lePessoa(rs));
			}
		}
		return resultado;
	}

	public void inserir(Pessoa pessoa) throws Exception {
		try (Connection con = Conexao.getConexao()) {
			// The generated id is not read back, so the caller only learns that the insert
			// succeeded.
			Conexao.prepara(con, "INSERT INTO pessoa (nome, cpf, rg, telefone) VALUES (?, ?, ?, ?)",
					pessoa.getNome(), pessoa.getCpf(), pessoa.getRg(), pessoa.getTelefone()).executeUpdate();
		}
	}

	public void atualiza(Pessoa pessoa) throws Exception {
		try (Connection con = Conexao.getConexao()) {
			// All four columns are overwritten, so an empty field in the Pessoa replaces the
			// stored value. An id that matches no row updates nothing and raises no error.
			Conexao.prepara(con, "UPDATE pessoa SET nome = ?, cpf = ?, rg = ?, telefone = ? WHERE id = ?",
					pessoa.getNome(), pessoa.getCpf(), pessoa.getRg(), pessoa.getTelefone(), pessoa.getId())
					.executeUpdate();
		}
	}

	// Lê a pessoa da linha atual; as colunas id, nome, cpf, rg e telefone devem estar no SELECT.
	static Pessoa lePessoa(ResultSet rs) throws Exception {
		// getLong returns 0 for a NULL column, which is why SessaoDao checks id before calling
		// this method.
		Pessoa pessoa = new Pessoa();
		pessoa.setId(rs.getLong("id"));
		pessoa.setNome(rs.getString("nome"));
		pessoa.setCpf(rs.getString("cpf"));
		pessoa.setRg(rs.getString("rg"));
		pessoa.setTelefone(rs.getString("telefone"));
		return pessoa;
	}
}
