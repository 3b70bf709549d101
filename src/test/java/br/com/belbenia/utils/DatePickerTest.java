/*
 * Runs DatePicker.setPickedDate on another thread through CompletableFuture, because it returns
 * the choice only after the dialog is done, while this thread clicks inside the dialog. Clicking
 * ">>" and then "15" must yield day 15 of next month as dd/MM/yyyy. Closing the window without a
 * choice must yield an empty string.
 */
package br.com.belbenia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.belbenia.Tela;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class DatePickerTest {

	@Test
	void devolveODiaEscolhidoOuVazioAoFecharSemEscolha() throws Exception {
		CompletableFuture<String> escolha = CompletableFuture.supplyAsync(() -> new DatePicker(new JFrame()).setPickedDate());
		JDialog dialogo = Tela.dialogo();
		Tela.clica(Tela.busca(dialogo, JButton.class, ">>"));
		Tela.espera();
		Tela.clica(Tela.busca(dialogo, JButton.class, "15"));
		Calendar esperado = Calendar.getInstance();
		// ">>" moves one month forward, so the expected date is day 15 of the month after the
		// current one.
		esperado.set(Calendar.DATE, 15);
		esperado.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(esperado.getTime()), escolha.get());

		CompletableFuture<String> semEscolha = CompletableFuture.supplyAsync(() -> new DatePicker(new JFrame()).setPickedDate());
		JDialog fechado = Tela.dialogo();
		// Closing the window without picking a day ends setPickedDate with "".
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(fechado, WindowEvent.WINDOW_CLOSING));
		assertEquals("", semEscolha.get());
	}
}
