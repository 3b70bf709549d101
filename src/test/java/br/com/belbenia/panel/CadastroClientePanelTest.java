/*
 * Drives CadastroClientePanel and the PesquisarClientePanel window it opens, with Tela looking up
 * components by field name. Two clients are saved, and a search with no filter is rejected. A name
 * search then finds one row, and selecting it closes the search window and loads that client into
 * the form. Saving again updates the record instead of adding one. Tela.espera comes after actions
 * whose results must settle before table or window state is read.
 */
package br.com.belbenia.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.com.belbenia.Tela;
import br.com.belbenia.dao.PessoaDao;
import br.com.belbenia.to.Pessoa;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CadastroClientePanelTest {

	@Test
	void cadastraPesquisaSelecionaEAtualizaOCliente() throws Exception {
		Tela.limpaBanco();
		CadastroClientePanel panel = new CadastroClientePanel();
		grava(panel, "Maria da Silva", "111");
		grava(panel, "Joao Pereira", "222");

		// jButton3 opens the search in its own frame, located by the panel class it contains.
		Tela.clica(Tela.campo(panel, "jButton3"));
		JFrame pesquisaFrame = Tela.janelaCom(PesquisarClientePanel.class);
		PesquisarClientePanel pesquisa = Tela.busca(pesquisaFrame, PesquisarClientePanel.class, null);
		Tela.clica(Tela.campo(pesquisa, "jButton1"));
		// Searching with every filter empty yields this warning instead of a result list.
		assertEquals("\u00c9 necess\u00e1rio preencher pelo menos 1 filtro.", Tela.mensagem());

		// The upper-case "SILVA" still matches only "Maria da Silva".
		Tela.<JTextField>campo(pesquisa, "nome").setText("SILVA");
		Tela.clica(Tela.campo(pesquisa, "jButton1"));
		Tela.espera();
		JTable tabela = Tela.campo(pesquisa, "jTable1");
		assertEquals(1, tabela.getRowCount());
		assertEquals("Maria da Silva", tabela.getValueAt(0, 0));

		// The selection is set on the event thread and completed before jButton2 reads which row
		// is chosen.
		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
		Tela.clica(Tela.campo(pesquisa, "jButton2"));
		Tela.espera();
		assertFalse(pesquisaFrame.isShowing());
		// The cpf appearing in the form shows that the selected client was loaded back.
		assertEquals("111", Tela.<JTextField>campo(panel, "cpf").getText());

		Tela.<JTextField>campo(panel, "telefone").setText("7777-0000");
		Tela.clica(Tela.campo(panel, "jButton1"));
		assertEquals("Registro gravado com sucesso.", Tela.mensagem());

		List<Pessoa> todos = new PessoaDao().pesquisa(new Pessoa());
		// Still two rows, so the save after loading updated Maria rather than inserting a copy;
		// she is index 1 in the order pesquisa returns.
		assertEquals(2, todos.size());
		assertEquals("Maria da Silva", todos.get(1).getNome());
		assertEquals("7777-0000", todos.get(1).getTelefone());
	}

	private static void grava(CadastroClientePanel panel, String nome, String cpf) throws Exception {
		Tela.<JTextField>campo(panel, "nome").setText(nome);
		Tela.<JTextField>campo(panel, "cpf").setText(cpf);
		Tela.clica(Tela.campo(panel, "jButton1"));
		assertEquals("Registro gravado com sucesso.", Tela.mensagem());
	}
}
