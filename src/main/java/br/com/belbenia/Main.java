/*
 * Builds the main window as a bare menu bar on the Swing event thread. Each menu entry is tied to
 * a screen window that is built once, at startup. Every screen panel is created inside run()
 * before any click, and each click only re-centres and shows that same window, so it keeps
 * whatever the user left in it.
 */
package br.com.belbenia;

import br.com.belbenia.panel.CadastroClientePanel;
import br.com.belbenia.panel.CadastroSessaoPanel;
import br.com.belbenia.panel.PesquisarCustoPanel;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Janela principal: só o menu. Cada tela abre na sua própria janela, criada uma vez e mostrada de
 * novo a cada escolha, porque o CadastroSessaoPanel guarda estado estático.
 */
public class Main {

	// Dono do DatePicker; o CadastroSessaoPanel acrescenta um painel vazio e o empacota a cada data.
	public static JFrame frame;

	public static void main(String[] args) {
		// All Swing construction runs on the event dispatch thread, and frame is assigned there.
		// Code that reads Main.frame must run after this task.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				frame = new JFrame("Fisioterapia");
				JMenuBar menuBar = new JMenuBar();
				JMenu cadastro = new JMenu("Cadastro");
				cadastro.add(itemTela("Cliente", "Cadastro de Cliente", new CadastroClientePanel()));
				cadastro.add(itemTela("Sessão", "Cadastro de Sessão", new CadastroSessaoPanel()));
				JMenu pesquisa = new JMenu("Pesquisa");
				pesquisa.add(itemTela("Custos", "Pesquisar Custos", new PesquisarCustoPanel()));
				menuBar.add(cadastro);
				menuBar.add(pesquisa);
				frame.setJMenuBar(menuBar);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				// pack sizes the frame to the menu bar alone, because no content is ever added to
				// it.
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	// Item de menu que mostra a tela na sua janela, centrada; fechar a janela só a esconde.
	private static JMenuItem itemTela(String nome, String titulo, JPanel tela) {
		final JFrame telaFrame = new JFrame(titulo);
		telaFrame.getContentPane().add(tela);
		telaFrame.pack();
		telaFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		JMenuItem item = new JMenuItem(nome);
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Centring again on every show puts the window back in the middle even if the user
				// moved it before hiding it.
				telaFrame.setLocationRelativeTo(null);
				telaFrame.setVisible(true);
			}
		});
		return item;
	}
}
