/*
 * Shows the cost records for one chosen month and year, with a TOTAL row appended. From the combo
 * selections, the search builds the first and last day of that month and formats both as
 * dd/MM/yyyy strings. It calls CustoDao.pesquisa with an empty Custo and those bounds. If any rows
 * come back, it sums their values into an extra Custo named TOTAL. It then shows everything in a
 * read-only table whose cells are formatted by the inner model using the shared date and money
 * formats.
 */
package br.com.belbenia.panel;

import br.com.belbenia.dao.CustoDao;
import br.com.belbenia.to.Custo;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Pesquisar Custos.
 * 
 */
@SuppressWarnings("serial")
public class PesquisarCustoPanel extends JPanel {

	/**
	 * Static and shared. It formats the query bounds, renders the Data column and parses dates in
	 * setValueAt.
	 */
	private static SimpleDateFormat formataData = new SimpleDateFormat(
			"dd/MM/yyyy");

	/**
	 * Prints up to two decimals with no grouping and drops trailing zeros. For example, 12.5 shows
	 * as "12.5", 3.0 as "3" and 1234.567 as "1234.57", with the decimal separator taken from the
	 * default locale.
	 */
	private NumberFormat formataMoeda = new DecimalFormat("##.##");

	private static PesquisaCustoTableModel model;

	private static Logger logger = Logger.getLogger(PesquisarCustoPanel.class.getName());

	private JComboBox ano;

	private JButton jButton1;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JScrollPane jScrollPane1;

	private JTable jTable1;

	private JComboBox mes;

	// Table Model
	class PesquisaCustoTableModel extends AbstractTableModel {
		List<Custo> data = new ArrayList<Custo>();

		private String[] columns = new String[] { "Nome", "Descrição", "Data",
				"Valor" };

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
			Custo custo = data.get(rowNum);

			if (colNum == 0) {
				// A null name or description is shown as an empty string. This applies to the
				// TOTAL row's description, which is never set.
				return custo.getNome() != null ? custo.getNome().trim() : "";
			} else if (colNum == 1) {
				return custo.getDescricao() != null ? custo
						.getDescricao().trim() : "";
			} else if (colNum == 2) {
				if (custo.getData() != null && !custo.getData().equals("")) {
					// The TOTAL row has no date, so this column is empty for it.
					return formataData.format(custo.getData());
				}
				return "";
			} else if (colNum == 3) {
				return formataMoeda.format(custo.getValor());
			} else {
				return null;
			}
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int column) {
			return String.class;
		}

		public void setRows(List<Custo> data) {
			this.data = data;
		}

		public List<Custo> getData() {
			return data;
		}

		/**
		 * Column 3 accepts a comma decimal: " 12,50 " is trimmed and becomes 12.5. Any parse error
		 * is logged, and the row keeps its old value.
		 */
		public void setValueAt(Object o, int row, int column) {
			try {
				Custo rowObj = data.get(row);

				if (column == 0) {
					rowObj.setNome(o.toString());
				} else if (column == 1) {
					rowObj.setDescricao(o.toString());
				} else if (column == 2) {
					rowObj.setData(formataData.parse(o.toString()));
				} else if (column == 3) {
					rowObj.setValor(Double.parseDouble(o.toString().trim()
							.replace(",", ".")));
				}

			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/** Creates new form PesquisarCusto */
	public PesquisarCustoPanel() {
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jLabel1 = new JLabel();
		mes = new JComboBox<Object>();
		jButton1 = new JButton();
		jScrollPane1 = new JScrollPane();
		jTable1 = new JTable();
		jLabel2 = new JLabel();
		ano = new JComboBox<Object>();

		jLabel1.setText("Mês:");

		// The list index 0–11 matches Calendar.MONTH numbering, where January is 0. This is why
		// the search uses getSelectedIndex directly.
		mes.setModel(new DefaultComboBoxModel<String>(new String[] { "Janeiro",
				"Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
				"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" }));

		jButton1.setText("Pesquisar");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jTable1.setModel(new DefaultTableModel(new Object[][] {
				{}, {}, {}, {} },
				new String[] {}));
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(jTable1);

		jLabel2.setText("Ano:");

		// The selected string is read back with Integer.parseInt to become the query year.
		ano.setModel(new DefaultComboBoxModel<String>(new String[] { "2013",
				"2014", "2015", "2016" }));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE, 568,
										GroupLayout.PREFERRED_SIZE).addGroup(
										layout.createSequentialGroup().addComponent(jLabel1)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(mes, GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jLabel2)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(ano, GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
												.addGap(20, 20, 20)
												.addComponent(jButton1)))
								.addContainerGap(61, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(mes,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(jButton1).addComponent(jLabel2)
								.addComponent(ano, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addGap(18,
						18, 18).addComponent(jScrollPane1,
						GroupLayout.PREFERRED_SIZE, 174,
						GroupLayout.PREFERRED_SIZE).addContainerGap(161,
						Short.MAX_VALUE)));
	}

	// Método utilizado para pesquisar os custos
	private void jButton1ActionPerformed(ActionEvent evt) {
		try {
			Custo custo = new Custo();
			int valorMes = this.mes.getSelectedIndex();
			int valorAno = Integer.parseInt(this.ano.getSelectedItem().toString());

			Calendar dataDe = Calendar.getInstance();
			// The day is set to 1 before the month and year. Without this, today's day (for
			// example the 31st) would roll over into the next month once February is chosen.
			dataDe.set(Calendar.DATE, 1);
			dataDe.set(Calendar.MONTH, valorMes);
			dataDe.set(Calendar.YEAR, valorAno);

			Calendar dataAte = Calendar.getInstance();
			dataAte.set(Calendar.DATE, 1);
			dataAte.set(Calendar.MONTH, valorMes);
			dataAte.set(Calendar.YEAR, valorAno);
			// último dia do mês selecionado
			dataAte.set(Calendar.DATE, dataAte.getActualMaximum(Calendar.DAY_OF_MONTH));

			CustoDao custoDao = new CustoDao();
			// The Custo passed in is empty, so only the two formatted date strings narrow the
			// search.
			List<Custo> resultado = custoDao.pesquisa(custo, formataData.format(dataDe.getTime()), formataData.format(dataAte.getTime()));

			if (resultado.isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"A pesquisa não retornou registros.");
				return;
			}

			model = new PesquisaCustoTableModel();

			if (resultado != null) {
				// Sums getValor over the DAO rows. For example, 10.0 and 2.5 give 12.5, shown as
				// "12.5". The TOTAL row is added to the DAO's own list, so that list must accept
				// add, and the total row always ends up last.
				Custo custoTotal = new Custo();
				Double total = 0.0;

				for (Custo o : resultado) {
					total += o.getValor();
				}

				custoTotal.setNome("TOTAL");
				custoTotal.setValor(total);

				resultado.add(custoTotal);
			}

			model.setRows(resultado);
			// The same JTable is reused with the new model, unlike the client search, which builds
			// a new table each time.
			jTable1.setModel(model);
			jScrollPane1.setViewportView(jTable1);

			ListSelectionModel cellSelectionModel = jTable1.getSelectionModel();
			cellSelectionModel
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			jTable1.setRowHeight(25);
			model.fireTableDataChanged();

		} catch (Exception e) {
			// Errors in the date building, the DAO call or the summing are logged and shown with
			// one generic message.
			logger.error(e);
			JOptionPane
					.showMessageDialog(
							null,
							"Ocorreu um erro, por favor contate o desenvolvedor (Tel: 00-0000-0000).");
		}
	}

}
