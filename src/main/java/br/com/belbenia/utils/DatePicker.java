/*
 * Modal month calendar that returns the chosen day as dd/MM/yyyy text. A single Calendar, mes,
 * tracks the month being shown. mostraMes moves it and renumbers a fixed grid of 42 buttons. A day
 * button sets mes to its day, formats it into dataEscolhida and disposes the dialog, which
 * releases the blocked setPickedDate call.
 */
package br.com.belbenia.utils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Calendário modal: um mês por vez, com os botões dos dias sob os nomes da semana. Abre no mês
 * atual; clicar um dia fecha o calendário.
 */
public class DatePicker {

	/**
	 * Also used for the value returned to callers, so it sets the text format of every chosen
	 * date.
	 */
	private SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formataMes = new SimpleDateFormat("MMMM 'de' yyyy", new Locale("pt", "BR"));

	// Primeiro dia do mês mostrado.
	private Calendar mes = Calendar.getInstance();

	private String dataEscolhida = "";

	private JDialog dialog;

	private JLabel mesLabel = new JLabel("", SwingConstants.CENTER);

	/**
	 * 42 buttons are six weeks of seven days, enough for any month. For example, a 31-day month
	 * that starts on a Saturday needs 6 + 31 = 37 cells.
	 */
	private JButton[] dias = new JButton[42];

	public DatePicker(JFrame parent) {
		dialog = new JDialog(parent, "Data", true);
		// Day 1 is set so that mostraMes can read the weekday the month starts on.
		mes.set(Calendar.DATE, 1);

		// Seven rows of seven, filled in the order of adding: the first row holds the weekday
		// names and the other six hold the day buttons.
		JPanel grade = new JPanel(new GridLayout(7, 7));
		for (String diaSemana : new String[] { "Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sáb" }) {
			grade.add(new JLabel(diaSemana, SwingConstants.CENTER));
		}
		for (int i = 0; i < dias.length; i++) {
			final JButton dia = new JButton();
			dia.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The button text is its day number. Blank buttons are disabled and never
					// fire, so parseInt only ever sees a number.
					mes.set(Calendar.DATE, Integer.parseInt(dia.getText()));
					dataEscolhida = formataData.format(mes.getTime());
					// Disposing ends the modal setVisible call in setPickedDate, which then
					// returns the chosen date.
					dialog.dispose();
				}
			});
			dias[i] = dia;
			grade.add(dia);
		}

		JButton anterior = new JButton("<<");
		anterior.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mostraMes(-1);
			}
		});
		JButton proximo = new JButton(">>");
		proximo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mostraMes(1);
			}
		});
		JPanel topo = new JPanel(new BorderLayout());
		topo.add(anterior, BorderLayout.WEST);
		topo.add(mesLabel, BorderLayout.CENTER);
		topo.add(proximo, BorderLayout.EAST);

		dialog.getContentPane().add(topo, BorderLayout.NORTH);
		dialog.getContentPane().add(grade, BorderLayout.CENTER);
		// mostraMes(0) fills the grid for the current month without moving it.
		mostraMes(0);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
	}

	// Avança o mês mostrado (negativo volta) e numera os botões a partir do dia da semana do dia 1.
	private void mostraMes(int meses) {
		mes.add(Calendar.MONTH, meses);
		// Offset of day 1 from Sunday. If the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so
		// inicio is 3 and cells 0 to 2 stay blank.
		int inicio = mes.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int ultimo = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dias.length; i++) {
			// Cell i holds day i - inicio + 1. Continuing the example, cell 3 is day 1 and cell 33
			// is day 31 of a 31-day month; the cells after it stay blank and disabled.
			int dia = i - inicio + 1;
			dias[i].setText(dia >= 1 && dia <= ultimo ? String.valueOf(dia) : "");
			dias[i].setEnabled(dia >= 1 && dia <= ultimo);
		}
		mesLabel.setText(formataMes.format(mes.getTime()));
	}

	// Mostra o calendário e espera: devolve o dia escolhido como dd/MM/yyyy, ou "" se foi fechado
	// sem escolha.
	public String setPickedDate() {
		// setVisible on a modal dialog blocks until the dialog is disposed or closed, so the value
		// is read only after the user acts.
		dialog.setVisible(true);
		return dataEscolhida;
	}
}
