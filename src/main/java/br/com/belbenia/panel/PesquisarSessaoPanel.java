/*
 * Session search window with a name field, the buttons Pesquisar and Selecionar, and a read-only
 * table. Pesquisar asks SessaoDao for the sessions whose client name contains the text, and hands
 * the list to the table model. Selecionar loads the chosen session into the CadastroSessaoPanel
 * given to setCadastroSessaoPanel and switches that panel's static state to update mode. It then
 * closes the window given to setCadastroSessaoFrame. Both setters must be called before Selecionar
 * is clicked.
 */
package br.com.belbenia.panel;

import br.com.belbenia.dao.SessaoDao;
import br.com.belbenia.to.Pessoa;
import br.com.belbenia.to.Sessao;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Pesquisar Sessão.
 * 
 */
@SuppressWarnings("serial")
public class PesquisarSessaoPanel extends javax.swing.JPanel {

	/**
	 * Shows both day and time, because sessions are stored as timestamps.
	 */
	private SimpleDateFormat formataDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	private CadastroSessaoPanel cadastroSessaoPanel;

	private JFrame cadastroSessaoFrame;

	private static Logger logger = Logger.getLogger(PesquisarSessaoPanel.class.getName());

	// Table Model
	class PesquisaSessaoTableModel extends AbstractTableModel {
		/**
		 * setRows replaces this list as a whole, and getData hands the same list back. The view is
		 * never sorted or filtered, so a selected row index is also an index into this list.
		 */
		List<Sessao> data = new ArrayList<Sessao>();

		private String[] columns = new String[] { "Cliente", "Data", "Convênio", "Exame" };

		public String getColumnName(int column) {
			return columns[column];
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		/**
		 * Column 0 is the client, 1 the formatted date and 2 the convênio; any other index falls
		 * to exame. A session with no client or no date shows an empty cell instead of failing.
		 */
		public Object getValueAt(int rowNum, int colNum) {
			Sessao sessao = data.get(rowNum);

			if (colNum == 0) {
				return sessao.getPessoa() != null ? sessao.getPessoa().getNome() : "";
			} else if (colNum == 1) {
				return sessao.getData() != null ? formataDataHora.format(sessao.getData()) : "";
			} else if (colNum == 2) {
				return sessao.getConvenio();
			} else {
				return sessao.getExame();
			}
		}

		/**
		 * All cells are read-only; the table exists only to pick a row.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int column) {
			return String.class;
		}

		/**
		 * This does not notify the table, so the caller must fire fireTableDataChanged afterwards.
		 */
		public void setRows(List<Sessao> data) {
			this.data = data;
		}

		public List<Sessao> getData() {
			return data;
		}
	}

	public PesquisarSessaoPanel() {
		initComponents();
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		nome = new JTextField();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jScrollPane1 = new JScrollPane();
		jTable1 = new JTable();

		jLabel1.setText("Cliente:");

		jButton1.setText("Pesquisar");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jButton2.setText("Selecionar");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		jTable1.setModel(new PesquisaSessaoTableModel());
		// Single selection makes getSelectedRow the one chosen session.
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable1.setRowHeight(25);
		jScrollPane1.setViewportView(jTable1);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup().addComponent(jLabel1)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(nome, GroupLayout.PREFERRED_SIZE, 169,
												GroupLayout.PREFERRED_SIZE))
								.addGroup(layout.createSequentialGroup().addComponent(jButton1).addGap(18, 18, 18)
										.addComponent(jButton2))
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 599,
										GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1)
								.addComponent(nome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButton1)
								.addComponent(jButton2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(31, Short.MAX_VALUE)));
	}

	// Método utilizado para pesquisar as sessões pelo nome do cliente; em branco, lista todas.
	private void jButton1ActionPerformed(ActionEvent evt) {
		try {
			Sessao sessao = new Sessao();
			sessao.setPessoa(new Pessoa());
			// Only the name is filled in, so a blank field makes SessaoDao return every session.
			sessao.getPessoa().setNome(nome.getText().trim());

			List<Sessao> resultado = new SessaoDao().pesquisa(sessao);

			// An empty result shows a message and returns before touching the model, so the table
			// keeps the rows of the previous search.
			if (resultado.isEmpty()) {
				JOptionPane.showMessageDialog(null, "A pesquisa n\u00e3o retornou registros.");
				return;
			}

			PesquisaSessaoTableModel model = (PesquisaSessaoTableModel) jTable1.getModel();
			model.setRows(resultado);
			// Without this event, the JTable would not show the new rows.
			model.fireTableDataChanged();
		} catch (Exception e) {
			logger.error(e);
			// The details go only to the log; the user sees a fixed message.
			JOptionPane.showMessageDialog(null,
					"Ocorreu um erro, por favor contate o desenvolvedor (Tel: 00-0000-0000).");
		}
	}

	// Carrega a sessão escolhida no cadastro, que passa a atualizá-la ao gravar, e fecha a pesquisa.
	private void jButton2ActionPerformed(ActionEvent evt) {
		// -1 means no row is selected, and then the click does nothing.
		int selecionado = jTable1.getSelectedRow();

		if (selecionado > -1) {
			Sessao sessao = ((PesquisaSessaoTableModel) jTable1.getModel()).getData().get(selecionado);

			// The form is filled before the static fields are set. atualizaSessao and
			// idAtualizaSessao are static on CadastroSessaoPanel, so update mode is shared by
			// every instance.
			cadastroSessaoPanel.preencheFormulario(sessao);
			CadastroSessaoPanel.atualizaSessao = true;
			CadastroSessaoPanel.idAtualizaSessao = sessao.getId();

			// Posting WINDOW_CLOSING, rather than disposing directly, lets the frame's own close
			// operation and listeners decide what happens. The event is handled later on the event
			// thread, after this method returns.
			WindowEvent wev = new WindowEvent(cadastroSessaoFrame, WindowEvent.WINDOW_CLOSING);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
		}
	}

	private JButton jButton1;

	private JButton jButton2;

	private JLabel jLabel1;

	private JScrollPane jScrollPane1;

	private JTable jTable1;

	private JTextField nome;

	public void setCadastroSessaoPanel(CadastroSessaoPanel cadastroSessaoPanel) {
		this.cadastroSessaoPanel = cadastroSessaoPanel;
	}

	public void setCadastroSessaoFrame(JFrame cadastroSessaoFrame) {
		this.cadastroSessaoFrame = cadastroSessaoFrame;
	}
}
