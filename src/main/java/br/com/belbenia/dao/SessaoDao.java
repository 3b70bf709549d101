/*
 * Stores physiotherapy sessions and their guias in the sessao and guia tables. Writes use valores,
 * which turns a Sessao into the shared column values, and insereGuias, which writes the guias on
 * the same connection. pesquisa joins each session with its client, then runs one more query per
 * session to load its guias. Each public method opens and closes its own connection.
 */
package br.com.belbenia.dao;

import br.com.belbenia.to.Guia;
import br.com.belbenia.to.Sessao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessaoDao {

	// Grava a sessão, com o id do seu cliente, e as suas guias na ordem da lista.
	public void inserir(Sessao sessao) throws Exception {
		try (Connection con = Conexao.getConexao()) {
			PreparedStatement ps = Conexao.prepara(con,
					"INSERT INTO sessao (data, diagnostico, exame, convenio, pessoa_id) VALUES (?, ?, ?, ?, ?)",
					valores(sessao).toArray());
			// The key is available because Conexao.prepara asks for generated keys. The first
			// column of the first row is the new session id.
			ps.executeUpdate();
			ResultSet chave = ps.getGeneratedKeys();
			chave.next();
			insereGuias(con, chave.getLong(1), sessao.getGuias());
		}
	}

	// Atualiza a sessão pelo id; as guias gravadas são trocadas pelas da lista.
	public void atualiza(Sessao sessao) throws Exception {
		try (Connection con = Conexao.getConexao()) {
			List<Object> valores = valores(sessao);
			valores.add(sessao.getId());
			Conexao.prepara(con,
					"UPDATE sessao SET data = ?, diagnostico = ?, exame = ?, convenio = ?, pessoa_id = ? WHERE id = ?",
					valores.toArray()).executeUpdate();
			// The guias are replaced as a whole: every row of the session is deleted and the list
			// is inserted again. An empty or null list leaves the session with no guias.
			Conexao.prepara(con, "DELETE FROM guia WHERE sessao_id = ?", sessao.getId()).executeUpdate();
			insereGuias(con, sessao.getId(), sessao.getGuias());
		}
	}

	// Sessões cujo cliente tem no nome o nome da pessoa da sessão (qualquer parte, sem diferenciar
	// maiúsculas); sem nome, todas. Cada uma vem com o seu cliente e as suas guias em ordem.
	public List<Sessao> pesquisa(Sessao filtro) throws Exception {
		// A null client or name becomes "", and the first condition of the query then matches
		// every session.
		String nome = filtro.getPessoa() != null && filtro.getPessoa().getNome() != null
				? filtro.getPessoa().getNome().trim().toUpperCase() : "";
		List<Sessao> resultado = new ArrayList<Sessao>();
		try (Connection con = Conexao.getConexao()) {
			// The sessao columns are aliased so they don't clash with p.id, p.nome and the rest,
			// which lePessoa reads by their bare names. The same name is bound twice: once for the
			// empty test, and once wrapped in % for LIKE. The LEFT JOIN keeps sessions that have
			// no client when the name is blank.
			ResultSet rs = Conexao.prepara(con, "SELECT s.id AS sessao_id, s.data AS sessao_data, s.diagnostico,"
					+ " s.exame, s.convenio, p.id, p.nome, p.cpf, p.rg, p.telefone FROM sessao s"
					+ " LEFT JOIN pessoa p ON p.id = s.pessoa_id WHERE ? = '' OR UPPER(p.nome) LIKE ?"
					+ " ORDER BY s.data, s.id", nome, "%" + nome + "%").executeQuery();
			while (rs.next()) {
				Sessao sessao = new Sessao();
				sessao.setId(rs.getLong("sessao_id"));
				sessao.setData(rs.getTimestamp("sessao_data"));
				sessao.setDiagnostico(rs.getString("diagnostico"));
				sessao.setExame(rs.getString("exame"));
				sessao.setConvenio(rs.getString("convenio"));
				// With the LEFT JOIN, p.id is NULL for a session without a client. In that case
				// pessoa stays null instead of becoming an empty Pessoa with id 0.
				if (rs.getObject("id") != null) {
					sessao.setPessoa(PessoaDao.lePessoa(rs));
				}
				// This runs while the outer ResultSet is still open on the same connection, and
				// costs one extra query per session.
				sessao.setGuias(pesquisaGuias(con, sessao.getId()));
				resultado.add(sessao);
			}
		}
		return resultado;
	}

	private List<Object> valores(Sessao sessao) {
		// Arrays.asList is wrapped in an ArrayList because atualiza appends the id, and the
		// fixed-size list would reject add. The order matches the placeholders of both the INSERT
		// and the UPDATE: data, diagnostico, exame, convenio, pessoa_id. The date becomes a
		// Timestamp so that the time of day is kept.
		return new ArrayList<Object>(Arrays.asList(
				sessao.getData() != null ? new Timestamp(sessao.getData().getTime()) : null,
				sessao.getDiagnostico(), sessao.getExame(), sessao.getConvenio(),
				sessao.getPessoa() != null ? sessao.getPessoa().getId() : null));
	}

	private void insereGuias(Connection con, Long idSessao, List<Guia> guias) throws Exception {
		if (guias != null) {
			for (Guia guia : guias) {
				Conexao.prepara(con,
						"INSERT INTO guia (sessao_id, indice, descricao, data, hora, feito) VALUES (?, ?, ?, ?, ?, ?)",
						idSessao, guia.getIndice(), guia.getDescricao(), guia.getData(), guia.getHora(),
						guia.getFeito()).executeUpdate();
			}
		}
	}

	private List<Guia> pesquisaGuias(Connection con, Long idSessao) throws Exception {
		List<Guia> guias = new ArrayList<Guia>();
		// ORDER BY id returns the guias in the order they were inserted, which is the list order
		// given to insereGuias.
		ResultSet rs = Conexao.prepara(con,
				"SELECT indice, descricao, data, hora, feito FROM guia WHERE sessao_id = ? ORDER BY id", idSessao)
				.executeQuery();
		while (rs.next()) {
			Guia guia = new Guia();
			// getObject with a cast keeps a NULL as null, where getInt or getBoolean would turn it
			// into 0 or false.
			guia.setIndice((Integer) rs.getObject("indice"));
			guia.setDescricao(rs.getString("descricao"));
			guia.setData(rs.getString("data"));
			guia.setHora(rs.getString("hora"));
			guia.setFeito((Boolean) rs.getObject("feito"));
			guias.add(guia);
		}
		return guias;
	}
}
