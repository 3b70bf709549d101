/*
 * Test helpers that drive the Swing screens the way a user would. Clicks are queued without
 * waiting, so that a modal dialog can open. espera then drains the event queue, dialogo polls
 * until a dialog shows, and mensagem reads and dismisses a JOptionPane. busca walks the component
 * tree depth first to find widgets, and campo reads private fields by reflection.
 */
package br.com.belbenia;

import br.com.belbenia.dao.Conexao;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ajuda os testes a usar as telas como um usuário: clica, lê as mensagens e acha as janelas.
 */
public class Tela {

	// Apaga todas as linhas do banco de teste.
	public static void limpaBanco() throws Exception {
		try (Connection con = Conexao.getConexao()) {
			// Rows that reference others are deleted first: guia before sessao, and sessao before
			// pessoa.
			for (String tabela : new String[] { "guia", "sessao", "pessoa", "custo" }) {
				con.createStatement().executeUpdate("DELETE FROM " + tabela);
			}
		}
	}

	// O campo privado da tela, pelo nome.
	@SuppressWarnings("unchecked")
	public static <T> T campo(Object tela, String nome) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, and throws
		// NoSuchFieldException for an unknown name.
		Field field = tela.getClass().getDeclaredField(nome);
		field.setAccessible(true);
		return (T) field.get(tela);
	}

	// Clica sem esperar, porque o clique pode abrir um diálogo modal; depois, espera().
	public static void clica(AbstractButton botao) {
		// Running doClick with invokeAndWait would block while its handler shows a modal dialog,
		// so the click is only queued.
		SwingUtilities.invokeLater(botao::doClick);
	}

	// Espera a fila de eventos, duas vezes: um clique pode pôr outro evento nela (WINDOW_CLOSING).
	public static void espera() throws Exception {
		// The first empty task waits for what is already queued; the second waits for events those
		// tasks posted, such as the WINDOW_CLOSING sent by PesquisarSessaoPanel.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	// O diálogo aberto, ou null.
	public static JDialog dialogoAberto() {
		// Returns the first showing dialog in the order Window.getWindows lists them.
		for (Window janela : Window.getWindows()) {
			if (janela instanceof JDialog && janela.isShowing()) {
				return (JDialog) janela;
			}
		}
		return null;
	}

	public static JDialog dialogo() throws Exception {
		// Polls every 25 ms for up to 200 tries, about five seconds, because the dialog opens on
		// the event thread after clica returns.
		for (int i = 0; i < 200 && dialogoAberto() == null; i++) {
			Thread.sleep(25);
		}
		if (dialogoAberto() == null) {
			throw new AssertionError("nenhum diálogo abriu");
		}
		return dialogoAberto();
	}

	// Espera a mensagem do JOptionPane, aperta OK e devolve o seu texto.
	public static String mensagem() throws Exception {
		JOptionPane optionPane = busca(dialogo(), JOptionPane.class, null);
		// Setting the value on the event thread does what the OK button does: the dialog holding
		// the option pane closes.
		SwingUtilities.invokeAndWait(() -> optionPane.setValue(JOptionPane.OK_OPTION));
		espera();
		return optionPane.getMessage().toString();
	}

	// A janela aberta que mostra uma tela do tipo.
	public static JFrame janelaCom(Class<? extends Component> tipo) throws Exception {
		// Drains the queue first, so windows opened by a queued click are already showing.
		espera();
		for (Window janela : Window.getWindows()) {
			if (janela instanceof JFrame && janela.isShowing() && busca((JFrame) janela, tipo, null) != null) {
				return (JFrame) janela;
			}
		}
		throw new AssertionError("nenhuma janela com " + tipo.getSimpleName());
	}

	// O primeiro componente do tipo (e com o texto, se dado) dentro do container.
	public static <T extends Component> T busca(Container container, Class<T> tipo, String texto) {
		for (Component componente : container.getComponents()) {
			// A text is compared only on buttons, so when a text is given, any component that
			// isn't a button never matches.
			if (tipo.isInstance(componente) && (texto == null
					|| (componente instanceof AbstractButton && texto.equals(((AbstractButton) componente).getText())))) {
				return tipo.cast(componente);
			}
			// Depth first: a match inside an earlier child wins over a matching component later
			// among its siblings.
			if (componente instanceof Container) {
				T achado = busca((Container) componente, tipo, texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}
}
