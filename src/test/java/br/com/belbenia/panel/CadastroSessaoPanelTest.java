/*
 * Drives session registration end to end from the main window's menu. A client is picked through
 * PesquisarClientePanel and dates through the calendar dialog. Guias are added, edited and one
 * removed, then the session is saved. It is searched through PesquisarSessaoPanel, reloaded into
 * the form and saved again, and SessaoDao confirms one stored session with every edited value. The
 * second test checks that a blank session search lists all sessions, including one with no client,
 * and that a search with no match shows a warning. formataData and formataHora produce the same
 * strings the panels display.
 */
package br.com.belbenia.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.belbenia.Main;
import br.com.belbenia.Tela;
import br.com.belbenia.dao.PessoaDao;
import br.com.belbenia.dao.SessaoDao;
import br.com.belbenia.to.Guia;
import br.com.belbenia.to.Pessoa;
import br.com.belbenia.to.Sessao;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CadastroSessaoPanelTest {

	private SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formataHora = new SimpleDateFormat("HH:mm");

	@Test
	void gravaCarregaEAtualizaASessaoComAsGuias() throws Exception {
		Tela.limpaBanco();
		Pessoa maria = new Pessoa();
		maria.setNome("Maria da Silva");
		// Maria is stored directly so that the client search inside the flow has a record to find.
		new PessoaDao().inserir(maria);

		// Cadastro → Sessão, pelo menu da janela principal.
		Main.main(new String[0]);
		Tela.espera();
		Tela.clica(Main.frame.getJMenuBar().getMenu(0).getItem(1));
		CadastroSessaoPanel panel = Tela.busca(Tela.janelaCom(CadastroSessaoPanel.class), CadastroSessaoPanel.class, null);

		Tela.clica(Tela.campo(panel, "buscarBtn"));
		PesquisarClientePanel clientes = Tela.busca(Tela.janelaCom(PesquisarClientePanel.class), PesquisarClientePanel.class, null);
		Tela.<JTextField>campo(clientes, "nome").setText("silva");
		Tela.clica(Tela.campo(clientes, "jButton1"));
		Tela.espera();
		JTable tabelaClientes = Tela.campo(clientes, "jTable1");
		SwingUtilities.invokeAndWait(() -> tabelaClientes.setRowSelectionInterval(0, 0));
		Tela.clica(Tela.campo(clientes, "jButton2"));
		Tela.espera();
		// nomeCliente is a static field of CadastroSessaoPanel, read without going through the
		// panel instance.
		assertEquals("Maria da Silva", CadastroSessaoPanel.nomeCliente.getText());

		Tela.clica(Tela.campo(panel, "dataBtn"));
		// The calendar opens on the current month, so the button "10" picks day 10 of it. The
		// expected string is rebuilt from today with the day set to 10.
		Tela.clica(Tela.busca(Tela.dialogo(), JButton.class, "10"));
		Tela.espera();
		Calendar dia = Calendar.getInstance();
		dia.set(Calendar.DATE, 10);
		String dataSessao = formataData.format(dia.getTime());
		assertEquals(dataSessao, Tela.<JTextField>campo(panel, "data").getText());
		// Fechar o calendário sem escolher mantém a data.
		Tela.clica(Tela.campo(panel, "dataBtn"));
		JDialog calendario = Tela.dialogo();
		// Posting WINDOW_CLOSING to the system event queue closes the dialog the way the window's
		// close control would.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(calendario, WindowEvent.WINDOW_CLOSING));
		Tela.espera();
		assertEquals(dataSessao, Tela.<JTextField>campo(panel, "data").getText());

		JSpinner horaSpinner = Tela.campo(panel, "horaSpinner");
		JComboBox<?> convenio = Tela.campo(panel, "convenioCb");
		SwingUtilities.invokeAndWait(() -> {
			// hora parses only HH:mm. In the search table, the date comes from the data field and
			// the time from this spinner.
			horaSpinner.setValue(hora("14:30"));
			convenio.setSelectedItem("SANTA CASA");
		});
		Tela.<JTextField>campo(panel, "diagnostico").setText("Lombalgia");
		JTextField exame = Tela.campo(panel, "exame");
		exame.setText("RX");

		// Each click adds one empty guia row, giving rows 0 to 2.
		for (int i = 0; i < 3; i++) {
			Tela.clica(Tela.campo(panel, "adicionarGuiaBtn"));
		}
		Tela.espera();
		JTable guias = Tela.campo(panel, "jTable1");
		Rectangle celulaData = guias.getCellRect(0, 3, true);
		// A synthetic click a few pixels inside the Data cell of row 0. invokeLater is used, not
		// invokeAndWait, so the test thread is not held while the modal calendar it opens is
		// waiting for the click on "20".
		SwingUtilities.invokeLater(() -> guias.dispatchEvent(new MouseEvent(guias, MouseEvent.MOUSE_CLICKED,
				0, 0, celulaData.x + 5, celulaData.y + 5, 1, false)));
		Tela.clica(Tela.busca(Tela.dialogo(), JButton.class, "20"));
		Tela.espera();
		// Um clique na coluna Data abre um calendário só.
		assertNull(Tela.dialogoAberto());
		dia.set(Calendar.DATE, 20);
		// Same month and year as before, with day 20.
		assertEquals(formataData.format(dia.getTime()), guias.getValueAt(0, 3));

		SwingUtilities.invokeAndWait(() -> {
			guias.setValueAt("um", 0, 2);
			guias.setValueAt("dois", 1, 2);
			guias.setValueAt("tres", 2, 2);
			// The hora column is edited through its JSpinner editor; stopCellEditing commits the
			// value so the cell shows it as HH:mm.
			guias.editCellAt(0, 4);
			((JSpinner) guias.getEditorComponent()).setValue(hora("09:15"));
			guias.getCellEditor().stopCellEditing();
			guias.setValueAt(Boolean.TRUE, 0, 5);
			// Column 0 marks row 1 ("dois") for removal. jButton4 removes marked rows, which
			// leaves two.
			guias.setValueAt(Boolean.TRUE, 1, 0);
		});
		Tela.clica(Tela.campo(panel, "jButton4"));
		Tela.espera();
		assertEquals(2, Tela.<JTable>campo(panel, "jTable1").getRowCount());

		Tela.clica(Tela.campo(panel, "jButton1"));
		assertEquals("Registro gravado com sucesso.", Tela.mensagem());
		// A successful save clears the form, so exame is empty.
		assertEquals("", exame.getText());

		Tela.clica(Tela.campo(panel, "jButton3"));
		JFrame pesquisaFrame = Tela.janelaCom(PesquisarSessaoPanel.class);
		PesquisarSessaoPanel sessoes = Tela.busca(pesquisaFrame, PesquisarSessaoPanel.class, null);
		Tela.<JTextField>campo(sessoes, "nome").setText("SILV");
		Tela.clica(Tela.campo(sessoes, "jButton1"));
		Tela.espera();
		JTable tabelaSessoes = Tela.campo(sessoes, "jTable1");
		assertEquals(1, tabelaSessoes.getRowCount());
		// Column 1 joins date and time, for example the chosen day followed by " 14:30".
		assertEquals(dataSessao + " 14:30", tabelaSessoes.getValueAt(0, 1));
		SwingUtilities.invokeAndWait(() -> tabelaSessoes.setRowSelectionInterval(0, 0));
		Tela.clica(Tela.campo(sessoes, "jButton2"));
		Tela.espera();
		assertFalse(pesquisaFrame.isShowing());
		assertEquals("RX", exame.getText());
		assertEquals(dataSessao, Tela.<JTextField>campo(panel, "data").getText());
		JTable carregadas = Tela.campo(panel, "jTable1");
		assertEquals(2, carregadas.getRowCount());
		assertEquals("09:15", carregadas.getValueAt(0, 4));
		// Row 1 is "tres", so the removed "dois" was never saved and the guias keep their table
		// order.
		assertEquals("tres", carregadas.getValueAt(1, 2));

		exame.setText("RM");
		// Marks "tres" as feito, to check that the second save writes guia changes too.
		SwingUtilities.invokeAndWait(() -> carregadas.setValueAt(Boolean.TRUE, 1, 5));
		Tela.clica(Tela.campo(panel, "jButton1"));
		assertEquals("Registro gravado com sucesso.", Tela.mensagem());

		List<Sessao> gravadas = new SessaoDao().pesquisa(new Sessao());
		// Still one session, so saving a loaded session updated it.
		assertEquals(1, gravadas.size());
		Sessao sessao = gravadas.get(0);
		assertEquals("RM", sessao.getExame());
		assertEquals("SANTA CASA", sessao.getConvenio());
		assertEquals("Maria da Silva", sessao.getPessoa().getNome());
		Guia um = sessao.getGuias().get(0);
		Guia tres = sessao.getGuias().get(1);
		// "um" keeps the hour, the day-20 date and feito from the first save; dia still holds day
		// 20.
		assertEquals(List.of("um", "09:15", formataData.format(dia.getTime()), true, "tres", true),
				List.of(um.getDescricao(), um.getHora(), um.getData(), um.getFeito(), tres.getDescricao(), tres.getFeito()));
	}

	@Test
	void pesquisaEmBrancoListaTodasESemResultadoAvisa() throws Exception {
		Tela.limpaBanco();
		Pessoa joao = new Pessoa();
		joao.setNome("Joao Pereira");
		new PessoaDao().inserir(joao);
		Sessao comCliente = new Sessao();
		// The person is read back with pesquisa, so the session gets the stored record rather than
		// the unsaved object.
		comCliente.setPessoa(new PessoaDao().pesquisa(joao).get(0));
		new SessaoDao().inserir(comCliente);
		new SessaoDao().inserir(new Sessao());

		PesquisarSessaoPanel sessoes = new PesquisarSessaoPanel();
		// Unlike the client search, a session search with every filter blank is accepted and lists
		// all sessions.
		Tela.clica(Tela.campo(sessoes, "jButton1"));
		Tela.espera();
		assertEquals(2, Tela.<JTable>campo(sessoes, "jTable1").getRowCount());

		Tela.<JTextField>campo(sessoes, "nome").setText("Maria");
		Tela.clica(Tela.campo(sessoes, "jButton1"));
		assertEquals("A pesquisa não retornou registros.", Tela.mensagem());
	}

	/**
	 * Wraps the checked parse exception in AssertionError so hora can be called inside the
	 * Runnable lambdas passed to invokeAndWait.
	 */
	private java.util.Date hora(String texto) {
		try {
			return formataHora.parse(texto);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
