/*
 * Lets the user look up people by name and/or CPF and pick one to send back to whichever form
 * opened the search. A search builds a probe Pessoa from the trimmed filter fields and passes it
 * to PessoaDao.pesquisa. The results go into a fresh read-only four-column table. On Selecionar,
 * the static flags cadastroSessao and atualizaCliente decide the destination. The chosen person
 * goes either to CadastroSessaoPanel's static fields or to the injected CadastroClientePanel. The
 * matching injected frame is then closed by posting a WINDOW_CLOSING event. Callers must set the
 * flag and the frame before the user selects.
 */
package br.com.belbenia.panel;

import br.com.belbenia.dao.PessoaDao;
import br.com.belbenia.to.Pessoa;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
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
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Pesquisar Cliente.
 * 
 */
@SuppressWarnings("serial")
public class PesquisarClientePanel extends javax.swing.JPanel {

	/**
	 * Static, so every instance shares it, and each search that finds rows replaces it. Selection
	 * reads the model from jTable1 instead of from this field.
	 */
	private static PesquisaClienteTableModel model;

	/**
	 * Set to true by the caller to route a selection into cadastroClientePanel. The selection
	 * handler sets it back to false after using it.
	 */
	public static boolean atualizaCliente = false;

	/**
	 * Checked before atualizaCliente, so when both are true the session path runs and
	 * atualizaCliente stays true for the next selection.
	 */
	public static boolean cadastroSessao = false;

	/**
	 * May be null. In that case the atualizaCliente path still resets the flag and closes
	 * cadastroClienteFrame without filling any form.
	 */
	private CadastroClientePanel cadastroClientePanel;

	private JFrame cadastroClienteFrame;

	private JFrame cadastroSessaoFrame;

	private static Logger logger = Logger
			.getLogger(PesquisarClientePanel.class.getName());

	// Table Model
	class PesquisaClienteTableModel extends AbstractTableModel {
		/**
		 * The list reference is kept as given by setRows and is not copied, so row indexes here
		 * are the indexes of the DAO's result list.
		 */
		List<Pessoa> data = new ArrayList<Pessoa>();

		/**
		 * The array order fixes the column indexes that getValueAt and setValueAt branch on.
		 */
		private String[] columns = new String[] { "Nome", "CPF", "RG",
				"Telefone" };

		public String getColumnName(int column) {
			return columns[column];
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		public Object getValueAt(int rowNum, int colNum) {
			// An out-of-range row index throws from List.get, and any column index other than 0–3
			// yields null.
			Pessoa pessoa = data.get(rowNum);

			if (colNum == 0) {
				return pessoa.getNome();
			} else if (colNum == 1) {
				return pessoa.getCpf();
			} else if (colNum == 2) {
				return pessoa.getRg();
			} else if (colNum == 3) {
				return pessoa.getTelefone();
			} else {
				return null;
			}
		}

		public boolean isCellEditable(int row, int column) {
			// No cell is editable, so the table's editor never calls setValueAt.
			return false;
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int column) {
			return String.class;
		}

		public void setRows(List<Pessoa> data) {
			this.data = data;
		}

		public List<Pessoa> getData() {
			return data;
		}

		/**
		 * Only columns 0–2 are written, and column 3 (Telefone) is ignored. A null value or a bad
		 * row throws inside the try, and the exception is only logged.
		 */
		public void setValueAt(Object o, int row, int column) {
			try {
				Pessoa rowObj = data.get(row);

				if (column == 0) {
					rowObj.setNome(o.toString());
				} else if (column == 1) {
					rowObj.setCpf(o.toString());
				} else if (column == 2) {
					rowObj.setRg(o.toString());
				}

			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/** Creates new form PesquisaCliente */
	public PesquisarClientePanel() {
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jLabel1 = new JLabel();
		cpf = new JTextField();
		jLabel2 = new JLabel();
		nome = new JTextField();
		jButton1 = new JButton();
		jScrollPane1 = new JScrollPane();
		jTable1 = new JTable();
		jButton2 = new JButton();

		jLabel1.setText("CPF:");

		jLabel2.setText("Nome:");

		jButton1.setText("Pesquisar");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// Placeholder model with four empty rows and no columns, shown until the first successful
		// search replaces the whole table.
		jTable1.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] { {}, {}, {}, {} }, new String[] {}));
		jScrollPane1.setViewportView(jTable1);

		jButton2.setText("Selecionar");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// One leading column holds the CPF row, the buttons row, the name row and the 599-wide
		// table. The vertical group orders them differently: CPF, name, buttons, then the table at
		// 260 high.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jLabel1)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(cpf,
														GroupLayout.PREFERRED_SIZE,
														107,
														GroupLayout.PREFERRED_SIZE))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jButton1)
												.addGap(18, 18, 18)
												.addComponent(jButton2))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jLabel2)
												.addGap(2, 2, 2)
												.addComponent(nome,
														GroupLayout.PREFERRED_SIZE,
														169,
														GroupLayout.PREFERRED_SIZE))
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE, 599,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(cpf, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(nome,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jButton1)
												.addComponent(jButton2))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jScrollPane1,
												GroupLayout.PREFERRED_SIZE, 260,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(31, Short.MAX_VALUE)));
	}

	// Método utilizado para pesquisar pessoas cadastradas
	private void jButton1ActionPerformed(ActionEvent evt) {
		try {
			// At least one of the two filters must be non-blank. If both are blank, the user gets
			// a message and no DAO call is made.
			if ((nome.getText() == null || nome.getText().trim().equals(""))
					&& (cpf.getText() == null || cpf.getText().trim()
							.equals(""))) {
				JOptionPane.showMessageDialog(
						null,
						"\u00c9 necess\u00e1rio preencher pelo menos 1 filtro.");
				return;
			}

			Pessoa pessoa = new Pessoa();
			// A blank filter is passed as an empty string after trim, not as null.
			pessoa.setNome(nome.getText().trim());
			pessoa.setCpf(cpf.getText().trim());

			PessoaDao pessoaDao = new PessoaDao();
			List<Pessoa> resultado = pessoaDao.pesquisa(pessoa);

			// An empty result returns early, so the previously shown table and model stay in
			// place.
			if (resultado.isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"A pesquisa n\u00e3o retornou registros.");
				return;
			}

			// Each search creates a new model and a new JTable and reassigns jTable1. The
			// Selecionar handler therefore always reads the latest table, and each search adds its
			// listener to the new table only.
			model = new PesquisaClienteTableModel();
			model.setRows(resultado);
			jTable1 = new JTable(model);
			jScrollPane1.setViewportView(jTable1);

			TableColumn hdr0 = jTable1.getTableHeader().getColumnModel()
					.getColumn(0);
			// Setting min, max and preferred to the same value locks the width so the user cannot
			// resize it. The four columns total 210+150+130+110 = 600 px.
			hdr0.setPreferredWidth(210);
			hdr0.setMaxWidth(210);
			hdr0.setMinWidth(210);
			hdr0.setWidth(210);

			TableColumn hdr1 = jTable1.getTableHeader().getColumnModel()
					.getColumn(1);
			hdr1.setPreferredWidth(150);
			hdr1.setMaxWidth(150);
			hdr1.setMinWidth(150);
			hdr1.setWidth(150);

			TableColumn hdr2 = jTable1.getTableHeader().getColumnModel()
					.getColumn(2);
			hdr2.setPreferredWidth(130);
			hdr2.setMaxWidth(130);
			hdr2.setMinWidth(130);
			hdr2.setWidth(130);

			TableColumn hdr3 = jTable1.getTableHeader().getColumnModel()
					.getColumn(3);
			hdr3.setPreferredWidth(110);
			hdr3.setMaxWidth(110);
			hdr3.setMinWidth(110);
			hdr3.setWidth(110);

			ListSelectionModel cellSelectionModel = jTable1.getSelectionModel();
			// Single selection makes getSelectedRow identify exactly one Pessoa.
			cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			jTable1.setRowHeight(25);
			model.fireTableDataChanged();

			jTable1.addMouseListener(new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent me) {
				}

				@Override
				public void mousePressed(MouseEvent me) {
				}

				@Override
				public void mouseReleased(MouseEvent me) {
				}

				@Override
				public void mouseEntered(MouseEvent me) {
				}

				@Override
				public void mouseExited(MouseEvent me) {
				}
			});
		} catch (Exception e) {
			// Any failure in the search, including a DAO exception, is logged and reported with
			// one generic message.
			logger.error(e);
			JOptionPane
					.showMessageDialog(
							null,
							"Ocorreu um erro, por favor contate o desenvolvedor (Tel: 00-0000-0000).");
		}
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// Returns -1 when no row is selected, in which case the handler does nothing.
		int selecionado = jTable1.getSelectedRow();

		if (selecionado > -1) {
			// The view row is used directly as a list index. This holds because the table is built
			// with new JTable(model), which has no row sorter, so view order equals model order.
			PesquisaClienteTableModel model = (PesquisaClienteTableModel) jTable1.getModel();
			Pessoa pessoa = model.getData().get(selecionado);

			if (cadastroSessao) {
				// Writes straight into CadastroSessaoPanel's static fields, so that panel must
				// already have created nomeCliente.
				CadastroSessaoPanel.pessoaSessao = pessoa;
				CadastroSessaoPanel.nomeCliente.setText(pessoa.getNome().trim());
				cadastroSessao = false;

				// Posting WINDOW_CLOSING on the system event queue makes the frame run its normal
				// close handling later, as if the user had closed it. If the frame was never set,
				// the event has a null source.
				WindowEvent wev = new WindowEvent(cadastroSessaoFrame,
						WindowEvent.WINDOW_CLOSING);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
				
			} else if (atualizaCliente) {
				
				if (cadastroClientePanel != null) {
					cadastroClientePanel.preencheFormulario(pessoa);
				}

				// Reset so the next search opened for another purpose does not fill the client
				// form.
				atualizaCliente = false;

				WindowEvent wev = new WindowEvent(cadastroClienteFrame,
						WindowEvent.WINDOW_CLOSING);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);

			}
		}
	}

	private JTextField cpf;

	private JButton jButton1;

	private JButton jButton2;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JScrollPane jScrollPane1;

	private JTable jTable1;

	private JTextField nome;

	/**
	 * The getters and setters below store the targets that the Selecionar handler uses. They must
	 * be set before a selection for the close and fill steps to act on the right window.
	 */
	public CadastroClientePanel getCadastroClientePanel() {
		return cadastroClientePanel;
	}

	public void setCadastroClientePanel(CadastroClientePanel cadastroClientePanel) {
		this.cadastroClientePanel = cadastroClientePanel;
	}
	
	
	public JFrame getCadastroClienteFrame() {
		return cadastroClienteFrame;
	}

	public void setCadastroClienteFrame(JFrame cadastroClienteFrame) {
		this.cadastroClienteFrame = cadastroClienteFrame;
	}

	public JFrame getCadastroSessaoFrame() {
		return cadastroSessaoFrame;
	}

	public void setCadastroSessaoFrame(JFrame cadastroSessaoFrame) {
		this.cadastroSessaoFrame = cadastroSessaoFrame;
	}

}
