/*
 * Exercises CustoDao, PessoaDao and SessaoDao against the database by inserting rows, either with
 * raw SQL or through the DAOs' inserir, and then checking what pesquisa returns. Each test calls
 * Tela.limpaBanco first, because the exact row counts asserted depend on the state it leaves. The
 * helpers pessoa, nomes and guias build filter objects, turn results into names, and build guia
 * lists whose indices run against list order.
 */
package br.com.belbenia.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.belbenia.Tela;
import br.com.belbenia.to.Custo;
import br.com.belbenia.to.Guia;
import br.com.belbenia.to.Pessoa;
import br.com.belbenia.to.Sessao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DaoTest {

	@Test
	void custoRestringePeloNomeQuandoPreenchido() throws Exception {
		Tela.limpaBanco();
		try (Connection con = Conexao.getConexao()) {
			con.createStatement().executeUpdate("INSERT INTO custo (nome, data, valor) VALUES"
					+ " ('Luz', '2014-03-10', 2.0), ('Aluguel', '2014-03-11', 10.0)");
		}
		Custo custo = new Custo();
		custo.setNome("Luz");
		// Dates go in as dd/MM/yyyy strings. Both rows fall inside March 2014, so only the name
		// filter can drop Aluguel.
		List<Custo> resultado = new CustoDao().pesquisa(custo, "01/03/2014", "31/03/2014");
		assertEquals(1, resultado.size());
		assertEquals("Luz", resultado.get(0).getNome());
	}

	@Test
	void pessoaFiltraPorCpfENomeIgnorandoFiltrosEmBranco() throws Exception {
		Tela.limpaBanco();
		PessoaDao pessoaDao = new PessoaDao();
		pessoaDao.inserir(pessoa("Maria da Silva", "111"));
		pessoaDao.inserir(pessoa("Ana Silveira", "222"));
		pessoaDao.inserir(pessoa("Joao Pereira", "333"));

		// The name "  " is blank and ignored, so only the exact cpf 333 filters.
		assertEquals(List.of("Joao Pereira"), nomes(pessoaDao.pesquisa(pessoa("  ", "333"))));
		// The mixed-case fragment matches both Silva and Silveira, so the name match ignores case
		// and works on substrings. The expected order puts Ana before Maria, which is the reverse
		// of insertion order.
		assertEquals(List.of("Ana Silveira", "Maria da Silva"), nomes(pessoaDao.pesquisa(pessoa("sILv", ""))));
		// Filters combine: the name alone keeps Maria and Ana, and cpf 111 leaves only Maria.
		assertEquals(List.of("Maria da Silva"), nomes(pessoaDao.pesquisa(pessoa("silv", "111"))));
		// With every filter blank, all three people come back.
		assertEquals(3, pessoaDao.pesquisa(pessoa("", " ")).size());
	}

	@Test
	void atualizaTrocaAsGuiasDaSessaoNaOrdemDaLista() throws Exception {
		Tela.limpaBanco();
		SessaoDao sessaoDao = new SessaoDao();
		Sessao sessao = new Sessao();
		sessao.setExame("RX");
		sessao.setGuias(guias("c", "a", "b"));
		sessaoDao.inserir(sessao);

		// An empty Sessao lists every session; only one exists, so get(0) is the one just
		// inserted, read back before updating it.
		Sessao gravada = sessaoDao.pesquisa(new Sessao()).get(0);
		gravada.setExame("RM");
		gravada.setGuias(guias("z", "x", "y"));
		sessaoDao.atualiza(gravada);

		List<Sessao> resultado = sessaoDao.pesquisa(new Sessao());
		assertEquals(1, resultado.size());
		assertEquals("RM", resultado.get(0).getExame());
		List<String> descricoes = new ArrayList<String>();
		for (Guia guia : resultado.get(0).getGuias()) {
			descricoes.add(guia.getDescricao());
		}
		// The indices are z=3, x=2, y=1, so sorting by ascending indice would give y, x, z; the
		// assertion rules that ordering out.
		assertEquals(List.of("z", "x", "y"), descricoes);
	}

	private static Pessoa pessoa(String nome, String cpf) {
		Pessoa pessoa = new Pessoa();
		pessoa.setNome(nome);
		pessoa.setCpf(cpf);
		return pessoa;
	}

	private static List<String> nomes(List<Pessoa> pessoas) {
		List<String> nomes = new ArrayList<String>();
		for (Pessoa pessoa : pessoas) {
			nomes.add(pessoa.getNome());
		}
		return nomes;
	}

	// Guias com índices decrescentes, para que a ordem não venha do índice.
	private static List<Guia> guias(String... descricoes) {
		List<Guia> guias = new ArrayList<Guia>();
		for (int i = 0; i < descricoes.length; i++) {
			Guia guia = new Guia();
			// For three descriptions, i = 0, 1, 2 gives indices 3, 2, 1.
			guia.setIndice(descricoes.length - i);
			guia.setDescricao(descricoes[i]);
			guias.add(guia);
		}
		return guias;
	}
}
