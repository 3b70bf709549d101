/*
 * Inserts four costs from February to April 2014, picks March 2014 in PesquisarCustoPanel and
 * checks that only the March rows are listed. They come ordered by date and are followed by a
 * TOTAL row holding their sum. Picking May then produces the no-results warning.
 */
package br.com.belbenia.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.belbenia.Tela;
import br.com.belbenia.dao.Conexao;

import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PesquisarCustoPanelTest {

	@Test
	void listaOsCustosDoMesComOTotalEAvisaMesVazio() throws Exception {
		Tela.limpaBanco();
		try (Connection con = Conexao.getConexao()) {
			// 28 February and 1 April sit just outside March and 31 March just inside, so both
			// month edges are tested.
			con.createStatement().executeUpdate("INSERT INTO custo (nome, descricao, data, valor) VALUES"
					+ " ('Fevereiro', 'fora', '2014-02-28', 1.0), ('Luz', 'conta', '2014-03-31', 2.5),"
					+ " ('Aluguel', 'sala', '2014-03-01', 10.0), ('Abril', 'fora', '2014-04-01', 4.0)");
		}
		PesquisarCustoPanel panel = new PesquisarCustoPanel();
		JComboBox<?> mes = Tela.campo(panel, "mes");
		JComboBox<?> ano = Tela.campo(panel, "ano");
		JTable tabela = Tela.campo(panel, "jTable1");
		JButton pesquisar = Tela.campo(panel, "jButton1");

		SwingUtilities.invokeAndWait(() -> {
			mes.setSelectedItem("Março");
			ano.setSelectedItem("2014");
		});
		Tela.clica(pesquisar);
		Tela.espera();

		assertEquals(3, tabela.getRowCount());
		// Aluguel (day 1) comes before Luz (day 31) although it was inserted later, so rows are
		// ordered by date.
		assertEquals("Aluguel", tabela.getValueAt(0, 0));
		assertEquals("01/03/2014", tabela.getValueAt(0, 2));
		assertEquals("31/03/2014", tabela.getValueAt(1, 2));
		assertEquals("TOTAL", tabela.getValueAt(2, 0));
		// 10.0 + 2.5 = 12.5, formatted with "##.##" in the default locale so the decimal separator
		// matches the one the test runs under.
		assertEquals(new java.text.DecimalFormat("##.##").format(12.5), tabela.getValueAt(2, 3));

		// May 2014 has no costs.
		SwingUtilities.invokeAndWait(() -> mes.setSelectedItem("Maio"));
		Tela.clica(pesquisar);
		assertEquals("A pesquisa não retornou registros.", Tela.mensagem());
	}
}
