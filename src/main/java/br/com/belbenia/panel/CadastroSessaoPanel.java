/*
 * Swing form for registering and editing a session record: a client, an insurer (convênio), a date
 * and time, a diagnosis, an exam and a table of guide rows, each with its own date, time,
 * description and done flag. Field values and the rows of the nested GuiaTableModel are turned
 * into a Sessao with Guia entries and handed to SessaoDao for insert or update, while
 * preencheFormulario runs the other way and loads a Sessao into the form. Several values are
 * static and so shared by every instance and reachable from other classes: the table model, the
 * selected client, the client name field, the update flag and its id. Whether saving inserts or
 * updates depends on atualizaSessao and idAtualizaSessao being set before Gravar is pressed, and
 * clearing the form resets the flag. Each time guide rows are added or removed, the table is
 * rebuilt as a new JTable, which reapplies the column widths, the time editor and the click
 * handler.
 */
package br.com.belbenia.panel;

import br.com.belbenia.Main;
import br.com.belbenia.dao.SessaoDao;
import br.com.belbenia.tablemodel.GuiaRow;
import br.com.belbenia.to.Guia;
import br.com.belbenia.to.Pessoa;
import br.com.belbenia.to.Sessao;
import br.com.belbenia.utils.DatePicker;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * The panel builds and places its widgets in initComponents and wires each button to a private
 * handler; the constructor then adds the calendar icon and the hour display that initComponents
 * does not set.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class CadastroSessaoPanel extends javax.swing.JPanel {
	// Shared by all instances and null until the first row is added or a session is loaded; after
	// that, adicionarGuia and jButton4 take the live model back from jTable1 instead of creating a
	// new one.
	private static GuiaTableModel model;
	// Client linked to the session being edited; set by preencheFormulario, cleared by
	// limpaFormulario and read by the save handler as the Sessao's pessoa, so a save with no
	// client picked passes null as the pessoa.
	public static Pessoa pessoaSessao;
	// Date-only pattern used for the read-only date field and for each guide's data text on load
	// and save.
	private SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formataHora = new SimpleDateFormat("HH:mm");
	// Parses the date field and the spinner time joined into one string, for example the field
	// text plus " 14:30", into the session's single Date.
	private SimpleDateFormat formataDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	// When true, Gravar sets idAtualizaSessao as the id and calls SessaoDao.atualiza instead of
	// inserir; limpaFormulario sets the flag back to false but leaves idAtualizaSessao unchanged.
	public static boolean atualizaSessao = false;
	public static Long idAtualizaSessao = null;	
	
	private static Logger logger = Logger.getLogger(CadastroSessaoPanel.class.getName());

    // initComponents must run first, because the icon and the spinner editor are set on components
    // it creates.
    public CadastroSessaoPanel() {
        initComponents();

        // The icon is read from the classpath; getResource returns null when the image is absent
        // there.
        Icon icone = new ImageIcon(getClass().getResource("/br/com/belbenia/utils/icon_calendar.png"));
        dataBtn.setIcon(icone);
        
        // Shows only hours and minutes while the spinner value stays a full Date; the save handler
        // keeps only its HH:mm part and takes the day from the text field.
        horaSpinner.setEditor(new JSpinner.DateEditor(horaSpinner, "HH:mm"));
        
    }


    // Creates every widget, fills the insurer list, links the buttons to their handlers and places
    // everything with a GroupLayout; it is called once, from the constructor.
    @SuppressWarnings({ "unchecked" })
    private void initComponents() {
        nomeCliente = new JTextField();
        convenioCb = new JComboBox();
        buscarBtn = new JButton();
        diagnostico = new JTextField();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel7 = new JLabel();
        exame = new JTextField();
        horaSpinner = new JSpinner();
        jLabel9 = new JLabel();
        adicionarGuiaBtn = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        data = new JTextField();
        dataBtn = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();

        // The order of these four names gives the indices 0 to 3 that preencheFormulario maps
        // stored insurers back to, so reordering them needs the same change there; limpaFormulario
        // resets the selection to index 0.
        convenioCb.setModel(new DefaultComboBoxModel(new String[] { "UNIMED", "AMIL", "SANTA CASA", "PARTICULAR" }));

        buscarBtn.setText("Buscar");
        buscarBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buscarBtnActionPerformed(evt);
            }
        });

        jLabel3.setText("Exame:");

        jLabel1.setText("Convênio:");

        jLabel2.setText("Diagnóstico:");

        jLabel7.setText("Data:");

        // Date-based spinner stepping by day of month; its starting value is replaced by
        // limpaFormulario or preencheFormulario, and the constructor switches its display to
        // HH:mm.
        horaSpinner.setModel(new SpinnerDateModel(new java.util.Date(1363575600000L), null, null,
                java.util.Calendar.DAY_OF_MONTH));

        jLabel9.setText("Cliente:");

        adicionarGuiaBtn.setText("Adicionar Sessão");
        adicionarGuiaBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adicionarGuiaBtnActionPerformed(evt);
            }
        });

        // Placeholder with four empty rows and no columns; it stays until setupTabelaGuia or
        // preencheFormulario installs a GuiaTableModel, which is why save and clear check the
        // model's type before casting it.
        jTable1.setModel(new DefaultTableModel(new Object[][] { {}, {}, {}, {}, }, new String[] {}));
        jScrollPane1.setViewportView(jTable1);

        // Read-only, so users fill it through the calendar button, which keeps the text in the
        // dd/MM/yyyy form the save handler parses.
        data.setEditable(false);

        dataBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dataBtnActionPerformed(evt);
            }
        });

        jButton1.setText("Gravar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Limpar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Pesquisar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Excluir Sessão");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        // Horizontal layout: labels in one column, inputs beside them, the table across the full
        // width and the Limpar, Gravar and Pesquisar buttons toward the trailing edge; fixed sizes
        // such as 231 for the client name and 81 for the date are preferred widths in pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(Alignment.LEADING).addGroup(
                                layout.createSequentialGroup().addGroup(
                                        layout.createParallelGroup(Alignment.LEADING).addComponent(jScrollPane1,
                                                GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE).addGroup(
                                                layout.createSequentialGroup().addGroup(
                                                        layout.createParallelGroup(Alignment.LEADING).addGroup(
                                                                layout.createSequentialGroup().addGroup(
                                                                        layout.createParallelGroup(Alignment.LEADING)
                                                                                .addComponent(jLabel9).addComponent(
                                                                                        jLabel1).addComponent(jLabel7))
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.UNRELATED)
                                                                        .addGroup(
                                                                                layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.LEADING)
                                                                                        .addGroup(
                                                                                                layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addGroup(
                                                                                                                layout
                                                                                                                        .createParallelGroup(
                                                                                                                                Alignment.LEADING)
                                                                                                                        .addComponent(
                                                                                                                                convenioCb,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                        .addGroup(
                                                                                                                                layout
                                                                                                                                        .createSequentialGroup()
                                                                                                                                        .addComponent(
                                                                                                                                                data,
                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                81,
                                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                                        .addPreferredGap(
                                                                                                                                                ComponentPlacement.UNRELATED)
                                                                                                                                        .addComponent(
                                                                                                                                                dataBtn,
                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                22,
                                                                                                                                                GroupLayout.PREFERRED_SIZE)))
                                                                                                        .addGap(15, 15, 15)
                                                                                                        .addComponent(
                                                                                                                horaSpinner,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                72,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                        .addGroup(
                                                                                                layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addComponent(
                                                                                                                nomeCliente,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                231,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addGap(18, 18,
                                                                                                                18)
                                                                                                        .addComponent(
                                                                                                                buscarBtn))))
                                                                .addGroup(
                                                                        layout
                                                                                .createSequentialGroup()
                                                                                .addGroup(
                                                                                        layout
                                                                                                .createParallelGroup(
                                                                                                        Alignment.LEADING)
                                                                                                .addComponent(jLabel2)
                                                                                                .addComponent(jLabel3))
                                                                                .addPreferredGap(
                                                                                        ComponentPlacement.RELATED)
                                                                                .addGroup(
                                                                                        layout
                                                                                                .createParallelGroup(
                                                                                                        Alignment.LEADING,
                                                                                                        false)
                                                                                                .addComponent(
                                                                                                        diagnostico)
                                                                                                .addComponent(exame,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        212,
                                                                                                        GroupLayout.PREFERRED_SIZE)))
                                                                .addGroup(
                                                                        layout.createSequentialGroup().addComponent(
                                                                                adicionarGuiaBtn).addGap(18, 18, 18)
                                                                                .addComponent(jButton4)))
                                                        .addGap(0, 200, Short.MAX_VALUE)))
                                .addContainerGap()).addGroup(
                                Alignment.TRAILING,
                                layout.createSequentialGroup().addComponent(jButton2).addGap(26, 26, 26).addComponent(
                                        jButton1).addGap(27, 27, 27).addComponent(jButton3).addGap(153, 153, 153)))));
        // Vertical order from the top: date and time, client, insurer, diagnosis, exam, the add
        // and delete buttons, the table at 241 pixels high, then the three action buttons.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(Alignment.LEADING).addGroup(
                                layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel7).addComponent(
                                        horaSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(data, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(dataBtn,
                                GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel9).addComponent(nomeCliente,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(buscarBtn)).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(convenioCb,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1)).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel2).addComponent(diagnostico,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
                                layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3).addComponent(exame,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(
                                layout.createParallelGroup(Alignment.BASELINE).addComponent(adicionarGuiaBtn).addComponent(
                                        jButton4)).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(
                                jScrollPane1, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(Alignment.BASELINE).addComponent(jButton1).addComponent(
                                        jButton2).addComponent(jButton3)).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void adicionarGuiaBtnActionPerformed(ActionEvent evt) {
        adicionarGuia();
    }

    // Appends one empty guide row and rebuilds the table; a failure is only logged, so the table
    // may stay unchanged with no message shown to the user.
    private void adicionarGuia() {
        try {
            List<GuiaRow> content = null;

            // Once a model exists, the table's current model is used so rows edited in the grid
            // are kept; the first call creates an empty model instead, because the table still
            // holds the placeholder then.
            if (model != null) {
                model = (GuiaTableModel) jTable1.getModel();
            } else {
                model = new GuiaTableModel();
            }

            content = model.getData();

            // The new row starts with no date, an empty description and feito false; hora is not
            // set here.
            GuiaRow row = new GuiaRow();
            row.setData(null);
            row.setDescricao("");
            row.setFeito(Boolean.FALSE);
            // The new row's guide number is the row count before adding, so the first row gets 0
            // and the second 1; after a deletion leaves rows 0 and 2, the next row also gets 2.
            row.setGuia(content.size());

            content.add(row);

            // Passes the same list the model already holds; setupTabelaGuia sets it again and
            // builds a new JTable on the model.
            setupTabelaGuia(content);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    // Asks the calendar for a date and writes the returned text into the date field.
    private void dataBtnActionPerformed(ActionEvent evt) {
        JPanel p = new JPanel();
        // An empty panel is added to the main frame, which is then packed and shown before it
        // becomes the DatePicker's owner.
        Main.frame.getContentPane().add(p);
        Main.frame.pack();
        Main.frame.setVisible(true);
        // A blank result (the calendar closed without a pick) leaves the old date in place.
        String dataEscolhida = (new DatePicker(Main.frame)).setPickedDate();
        if (!dataEscolhida.trim().equals("")) {
            data.setText(dataEscolhida);
        }
    }

    // Opens the client search in its own frame; the search panel receives that frame, and the
    // static cadastroSessao flag is set before the frame is shown.
    private void buscarBtnActionPerformed(ActionEvent evt) {

        JFrame pesquisaClienteFrame = new JFrame();
        PesquisarClientePanel pesquisaClientePanel = new PesquisarClientePanel();
        PesquisarClientePanel.cadastroSessao = true;
        pesquisaClienteFrame.getContentPane().add(pesquisaClientePanel);

        pesquisaClientePanel.setCadastroSessaoFrame(pesquisaClienteFrame);
        pesquisaClienteFrame.pack();
        pesquisaClienteFrame.setVisible(true);
        pesquisaClienteFrame.setLocationRelativeTo(null);

        // Closing the search window disposes only that frame.
        pesquisaClienteFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    }

    // Loads a stored session into every field and the guide table; any exception, including a date
    // or time text that does not match the patterns, is logged and reported in a dialog, leaving
    // the fields filled so far as they are.
    public void preencheFormulario(Sessao sessao) {
        try {

            // Keeping the client here lets a later save carry the same pessoa.
            pessoaSessao = sessao.getPessoa();
            nomeCliente.setText(sessao.getPessoa().getNome().trim());

            // An insurer name that is not one of the four known values, or null, falls back to
            // index 0, the first entry.
            int valorConvenio = 0;
            if ("UNIMED".equals(sessao.getConvenio())) {
                valorConvenio = 0;
            } else if ("AMIL".equals(sessao.getConvenio())) {
                valorConvenio = 1;
            } else if ("SANTA CASA".equals(sessao.getConvenio())) {
                valorConvenio = 2;
            } else if ("PARTICULAR".equals(sessao.getConvenio())) {
                valorConvenio = 3;
            }

            convenioCb.setSelectedIndex(valorConvenio);
            convenioCb.setEnabled(true);

            // One stored Date fills both inputs: the text field shows its day as dd/MM/yyyy and
            // the spinner, through its HH:mm display, shows its time.
            data.setText(formataData.format(sessao.getData()));
            horaSpinner.setValue(sessao.getData());

            diagnostico.setText(sessao.getDiagnostico().trim());
            exame.setText(sessao.getExame().trim());

            // Each Guia's text fields become a GuiaRow with parsed Dates; a null list gives an
            // empty table.
            List<GuiaRow> content = convertToGuiaRow(sessao.getGuias());
            // A fresh model replaces the shared static one, so rows added before loading are
            // dropped.
            model = new GuiaTableModel();
            model.setRows(content);

            // Unlike setupTabelaGuia, this keeps the existing JTable and only swaps its model, and
            // it adds no mouse listener; the Data column opens the calendar on click only if
            // setupTabelaGuia built the current table.
            jTable1.setModel(model);

            // setando largura da coluna
            TableColumn hdr0 = jTable1.getTableHeader().getColumnModel().getColumn(0);
            // Columns 0, 1, 3, 4 and 5 get equal minimum, maximum and preferred widths, so only
            // Descrição (column 2) stretches; setupTabelaGuia applies the same values and the two
            // must be kept in step.
            hdr0.setPreferredWidth(5);
            hdr0.setMaxWidth(5);
            hdr0.setMinWidth(5);
            hdr0.setWidth(5);
            TableColumn hdr1 = jTable1.getTableHeader().getColumnModel().getColumn(1);
            hdr1.setPreferredWidth(40);
            hdr1.setMaxWidth(40);
            hdr1.setMinWidth(40);
            hdr1.setWidth(40);
            TableColumn hdr3 = jTable1.getTableHeader().getColumnModel().getColumn(3);
            hdr3.setPreferredWidth(100);
            hdr3.setMaxWidth(100);
            hdr3.setMinWidth(100);
            hdr3.setWidth(100);
            TableColumn hdr4 = jTable1.getTableHeader().getColumnModel().getColumn(4);
            hdr4.setPreferredWidth(80);
            hdr4.setMaxWidth(80);
            hdr4.setMinWidth(80);
            hdr4.setWidth(80);
            TableColumn hdr5 = jTable1.getTableHeader().getColumnModel().getColumn(5);
            hdr5.setPreferredWidth(40);
            hdr5.setMaxWidth(40);
            hdr5.setMinWidth(40);
            hdr5.setWidth(40);

            // setando o editor de horas
            int vColIndex = 4;
            // Column 4 (Horário) is edited with a time spinner whose Date value reaches
            // GuiaTableModel.setValueAt and is stored as the row's hora.
            TableColumn col = jTable1.getColumnModel().getColumn(vColIndex);
            col.setCellEditor(new SpinnerEditor());

            // Only one row can be selected at a time; rows to delete are marked with the checkbox
            // in column 0, not with the selection.
            ListSelectionModel cellSelectionModel = jTable1.getSelectionModel();
            cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            jTable1.setRowHeight(25);

            // Makes the table redraw every row after the new model is installed.
            model.fireTableDataChanged();
        } catch (Exception e) {
            logger.error(e);
            JOptionPane.showMessageDialog(null, "Ocorreu um erro, por favor contate o desenvolvedor (Tel: 00-0000-0000).");
        }
    }

    // Gravar builds a Sessao from the fields and the table and inserts or updates it; on success
    // the form is cleared, and on any exception the message is shown and the fields stay as they
    // are so the user can correct them.
    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            String dataStr = data.getText();
            // The spinner value is a Date; only its HH:mm part, for example "14:30", is kept to be
            // appended to the date text.
            String horaStr = formataHora.format(horaSpinner.getValue());
            String exameStr = exame.getText();
            String diagnosticoStr = diagnostico.getText();
            String convenioStr = convenioCb.getSelectedItem().toString();

            Sessao sessao = new Sessao();
            
            // With an empty date field the Sessao's data is left unset, so the time alone is never
            // saved.
            if (dataStr != null && !dataStr.trim().equals("")) {
                // A text that does not fit dd/MM/yyyy HH:mm raises a ParseException, which falls
                // to the catch and has its message shown.
                sessao.setData(formataDataHora.parse(dataStr + " " + horaStr));
            }
            sessao.setDiagnostico(diagnosticoStr);
            sessao.setExame(exameStr);
            sessao.setConvenio(convenioStr);
            sessao.setPessoa(CadastroSessaoPanel.pessoaSessao);
            
            // Guides are attached only once a GuiaTableModel is installed; while the placeholder
            // model is shown the Sessao gets no guide list at all.
            if (jTable1.getModel() instanceof GuiaTableModel) {
                GuiaTableModel guiaModel = (GuiaTableModel) jTable1.getModel();
                sessao.setGuias(convertToGuia(guiaModel));
            }
            
            SessaoDao sessaoDao = new SessaoDao();
            // Nothing in this class sets the flag to true; it is public and static, so it has to
            // be set, with idAtualizaSessao holding the stored id, before Gravar for the save to
            // become an update.
            if(atualizaSessao){
                sessao.setId(idAtualizaSessao);
                sessaoDao.atualiza(sessao);
            } else {
                sessaoDao.inserir(sessao);
            }

            JOptionPane.showMessageDialog(this, "Registro gravado com sucesso.");
            // Clearing also sets atualizaSessao back to false, so the next save is an insert
            // unless the flag is set again.
            limpaFormulario();
          
        } catch (Exception e) {
            logger.error(e);
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    // Limpar resets every input and empties the guide table.
    private void jButton2ActionPerformed(ActionEvent evt) {
        limpaFormulario();
    }

    // Opens the session search in its own frame and hands it both this panel and that frame;
    // closing the window disposes only that frame.
    private void jButton3ActionPerformed(ActionEvent evt) {

        JFrame pesquisaSessaoFrame = new JFrame("Pesquisar guia");
        PesquisarSessaoPanel pesquisaSessaoPanel = new PesquisarSessaoPanel();
        pesquisaSessaoFrame.getContentPane().add(pesquisaSessaoPanel);

        pesquisaSessaoPanel.setCadastroSessaoPanel(this);
        pesquisaSessaoPanel.setCadastroSessaoFrame(pesquisaSessaoFrame);
        pesquisaSessaoFrame.pack();
        pesquisaSessaoFrame.setVisible(true);
        pesquisaSessaoFrame.setLocationRelativeTo(null);

        pesquisaSessaoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    // Removes every guide row whose checkbox in column 0 is ticked and rebuilds the table with the
    // rest; errors are only logged.
    private void jButton4ActionPerformed(ActionEvent evt) {
        try {
            List<GuiaRow> content = null;

            if (model != null) {
                model = (GuiaTableModel) jTable1.getModel();
            } else {
                model = new GuiaTableModel();
            }

            if (model.getData() != null) {
                content = new ArrayList<GuiaRow>();
                for (GuiaRow guiaRow : model.getData()) {
                    // A row is kept when its selecionado flag is null or false, so rows never
                    // ticked survive; the kept rows keep their guide numbers, so deleting the
                    // middle of 0, 1, 2 leaves 0 and 2.
                    if (guiaRow.getSelecionado() == null || guiaRow.getSelecionado() == false) {
                        content.add(guiaRow);
                    }
                }
            }
            // The filtered list becomes the model's data through setupTabelaGuia, which also
            // replaces the JTable.
            setupTabelaGuia(content);
        } catch (Exception e) {
            logger.error(e);
        }

    }

    // Installs the rows in the shared model, builds a new JTable on it, then applies the column
    // widths, the time editor, single selection and row height that preencheFormulario also
    // applies, plus a click handler for the Data column; the model must already be set, since it
    // is used without a null check.
    private void setupTabelaGuia(List<GuiaRow> content) {
        model.setRows(content);

        // acrescentando a tabela no componente
        jTable1 = new JTable(model);
        // The new table replaces the old one in the scroll pane, and the old JTable, with its
        // editor and listener, is no longer shown.
        jScrollPane1.setViewportView(jTable1);

        // setando largura da coluna
        TableColumn hdr0 = jTable1.getTableHeader().getColumnModel().getColumn(0);
        hdr0.setPreferredWidth(5);
        hdr0.setMaxWidth(5);
        hdr0.setMinWidth(5);
        hdr0.setWidth(5);
        TableColumn hdr1 = jTable1.getTableHeader().getColumnModel().getColumn(1);
        hdr1.setPreferredWidth(40);
        hdr1.setMaxWidth(40);
        hdr1.setMinWidth(40);
        hdr1.setWidth(40);
        TableColumn hdr3 = jTable1.getTableHeader().getColumnModel().getColumn(3);
        hdr3.setPreferredWidth(100);
        hdr3.setMaxWidth(100);
        hdr3.setMinWidth(100);
        hdr3.setWidth(100);
        TableColumn hdr4 = jTable1.getTableHeader().getColumnModel().getColumn(4);
        hdr4.setPreferredWidth(80);
        hdr4.setMaxWidth(80);
        hdr4.setMinWidth(80);
        hdr4.setWidth(80);
        TableColumn hdr5 = jTable1.getTableHeader().getColumnModel().getColumn(5);
        hdr5.setPreferredWidth(40);
        hdr5.setMaxWidth(40);
        hdr5.setMinWidth(40);
        hdr5.setWidth(40);

        // setando o editor de horas
        int vColIndex = 4;
        TableColumn col = jTable1.getColumnModel().getColumn(vColIndex);
        col.setCellEditor(new SpinnerEditor());

        ListSelectionModel cellSelectionModel = jTable1.getSelectionModel();
        cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jTable1.setRowHeight(25);

        model.fireTableDataChanged();

        // Only mouseClicked does work; the other four MouseListener methods are empty.
        jTable1.addMouseListener(new MouseListener() {

            // The row and column come from the click point, so a click on any cell reaches this
            // handler.
            public void mouseClicked(MouseEvent me) {
                int row = jTable1.rowAtPoint(me.getPoint());
                int col = jTable1.columnAtPoint(me.getPoint());

                // A click in the Data column (3) opens the calendar and writes the picked text
                // into the cell; GuiaTableModel.setValueAt parses it with dd/MM/yyyy and ignores a
                // blank result, keeping the previous date.
                if (col == 3) {
                    JPanel p = new JPanel();
                    Main.frame.getContentPane().add(p);
                    Main.frame.pack();
                    Main.frame.setVisible(true);
                    // JTable.setValueAt converts the view row and column to model indexes and
                    // calls the model's setValueAt.
                    jTable1.setValueAt((new DatePicker(Main.frame)).setPickedDate(), row, col);
                }

                // Walks a copy of the click point up one pixel at a time until rowAtPoint reports
                // a different row, ending just above the clicked row's top edge.
                Point pt = new Point(me.getPoint());
                do {
                    pt.y--;
                } while (jTable1.rowAtPoint(pt) == row); // while pt is inside
                // the same row keep
                // decrementing

                model.fireTableDataChanged();
            }

            public void mousePressed(MouseEvent me) {
            }

            public void mouseReleased(MouseEvent me) {
            }

            public void mouseEntered(MouseEvent me) {
            }

            public void mouseExited(MouseEvent me) {

            }

        });

    }

    // Turns stored Guia entries into table rows, parsing data and hora text with dd/MM/yyyy and
    // HH:mm, so "14:30" becomes a Date holding that time; blank or null text leaves the field
    // null, and text that does not match throws a ParseException to the caller.
    private List<GuiaRow> convertToGuiaRow(List<Guia> lista) throws Exception {
        List<GuiaRow> resultado = new ArrayList<GuiaRow>();
        if (lista != null) {
            GuiaRow guiaRow;
            for (Guia guia : lista) {
                guiaRow = new GuiaRow();
                if(guia.getData() != null && !guia.getData().trim().equals("")){
                    guiaRow.setData(formataData.parse(guia.getData()));
                }
                if(guia.getHora() != null && !guia.getHora().trim().equals("")){
                    guiaRow.setHora(formataHora.parse(guia.getHora()));
                }
                if(guia.getDescricao() != null && !guia.getDescricao().trim().equals("")){
                    guiaRow.setDescricao(guia.getDescricao().trim());
                }               
                // feito and the index are copied as they are, so the number shown in column 1 is
                // the stored indice.
                guiaRow.setFeito(guia.getFeito());
                guiaRow.setGuia(guia.getIndice());
                resultado.add(guiaRow);
            }
        }
        return resultado;
    }
    
    // Reverse of convertToGuiaRow: each row's Dates are formatted back to text and the description
    // is trimmed, while null Dates and blank descriptions stay unset on the Guia; a null model
    // gives an empty list.
    private List<Guia> convertToGuia(GuiaTableModel guiaModel) throws Exception {
        List<Guia> resultado = new ArrayList<Guia>();
        if (guiaModel != null) {
            Guia guia;
            for (GuiaRow guiaRow : guiaModel.getData()) {
                guia = new Guia();
                Date guiaData = guiaRow.getData();
                Date guiaHora = guiaRow.getHora();
                
                if(guiaData != null){
                    guia.setData(formataData.format(guiaData));
                }
                if(guiaHora != null){
                    guia.setHora(formataHora.format(guiaHora));
                }
                if(guiaRow.getDescricao() != null && !guiaRow.getDescricao().trim().equals("")){
                    guia.setDescricao(guiaRow.getDescricao().trim());
                }               
                // The number in column 1 is saved as indice, and feito is copied even when it is
                // null.
                guia.setIndice(guiaRow.getGuia());
                guia.setFeito(guiaRow.getFeito());
                
                resultado.add(guia);
            }
        }
        return resultado;
    }

    // Variables declaration - do not modify
    private JButton adicionarGuiaBtn;
    private JButton buscarBtn;
    private JComboBox convenioCb;
    private JTextField data;
    private JButton dataBtn;
    private JTextField diagnostico;
    private JTextField exame;
    private JSpinner horaSpinner;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    // Public and static, so the client name field is shared by every instance and can be written
    // from outside this class; preencheFormulario fills it and limpaFormulario empties it.
    public static JTextField nomeCliente;
    // End of variables declaration

    class GuiaTableModel extends AbstractTableModel {
        /**
         * Table model for the guide rows, one GuiaRow per row, in the columns selection, Guia,
         * Descrição, Data, Horário and Feito; its formatters turn the row's Date fields into the
         * text shown in columns 3 and 4.
         */
        SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formataAgenda = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat formataHora = new SimpleDateFormat("HH:mm");

        /**
         * setRows stores the given list itself, so caller and model share one list; adicionarGuia
         * depends on this when it adds to the list returned by getData.
         */
        List<GuiaRow> data = new ArrayList<GuiaRow>();

        /**
         * Index 0 has an empty header and holds the checkbox that marks a row for deletion.
         */
        private String columns[] = { "", "Guia", "Descrição", "Data", "Horário", "Feito" };

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public Object getValueAt(int rowNum, int colNum) {
            // Columns 3 and 4 render their Dates as dd/MM/yyyy and HH:mm text, or as an empty
            // string when unset, matching the String class reported for them.
            GuiaRow row = data.get(rowNum);
            if (colNum == 0) {
                return data.get(rowNum).getSelecionado();
            } else if (colNum == 1) {
                return data.get(rowNum).getGuia();
            } else if (colNum == 2) {
                return data.get(rowNum).getDescricao();
            } else if (colNum == 3) {
                if (row.getData() != null) {
                    return formataData.format(row.getData());
                } else {
                    return "";
                }
            } else if (colNum == 4) {
                if (row.getHora() != null) {
                    return formataHora.format(row.getHora());
                } else {
                    return "";
                }
            } else {
                return data.get(rowNum).getFeito();
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (column == 1) { // so a coluna 1 não é editavel
                return false;
            }
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int column) {
            // Boolean for columns 0 and 5 makes JTable draw and edit them as checkboxes; every
            // index above 4 is treated as Boolean.
            if (column == 0) {
                return Boolean.class;
            } else if (column == 1) {
                return Integer.class;
            } else if (column == 2) {
                return String.class;
            } else if (column == 3) {
                return String.class;
            } else if (column == 4) {
                return String.class;
            } else {
                return Boolean.class;
            }
        }

        /**
         * Replaces the row list by reference; callers must fire a table change afterwards for the
         * view to refresh.
         */
        public void setRows(List<GuiaRow> data) {
            this.data = data;
        }

        public List<GuiaRow> getData() {
            return data;
        }

        /**
         * Writes an edited cell back into its GuiaRow; any exception, such as date text that does
         * not parse, is logged and the edit is dropped.
         */
        @Override
        public void setValueAt(Object o, int row, int column) {
            try {
                GuiaRow rowObj = data.get(row);
                if (column == 0) {
                    rowObj.setSelecionado((Boolean) o);
                } else if (column == 1) {
                    rowObj.setGuia(Integer.valueOf(o.toString()));
                } else if (column == 2) {
                    rowObj.setDescricao(o.toString());
                } else if (column == 3) {
                    // Column 3 receives text, from the calendar or from typing, and parses it with
                    // dd/MM/yyyy; an empty value keeps the old date rather than clearing it.
                    if (o != null && !o.toString().trim().equals("")) {
                        rowObj.setData(formataData.parse(o.toString()));
                    }
                } else if (column == 4) {
                    if (o != null && !o.toString().trim().equals("")) {
                        // Column 4 receives the Date returned by SpinnerEditor.getCellEditorValue;
                        // a value of any other type fails the cast and ends in the catch.
                        rowObj.setHora((Date) o);
                    }
                } else if (column == 5) {
                    // Column 5 stores the checkbox state as the row's feito.
                    rowObj.setFeito((Boolean) o);
                }
            } catch (Exception e) {
                logger.error(e);
            }

        }
    }

    // Resets every input, the chosen client and the guide rows and leaves update mode, so the next
    // save starts empty; a failure is only logged.
    private void limpaFormulario() {
        try {
            data.setText("");
            // "00:00" parsed alone gives a Date at midnight, which the HH:mm spinner shows as
            // 00:00.
            horaSpinner.setValue(formataHora.parse("00:00"));
            nomeCliente.setText("");
            CadastroSessaoPanel.pessoaSessao = null;
            exame.setText("");
            diagnostico.setText("");
            convenioCb.setSelectedIndex(0);
            atualizaSessao = false;
            // The rows are emptied only when the current model is a GuiaTableModel; the
            // placeholder model is left as it is.
            if (jTable1.getModel() instanceof GuiaTableModel) {
                GuiaTableModel guiaModel = (GuiaTableModel) jTable1.getModel();
                guiaModel.setRows(new ArrayList<GuiaRow>());
                guiaModel.fireTableDataChanged();
            }
        } catch(Exception e){
            logger.error(e);
        }
    }
    
    // Cell editor for the Horário column: a spinner showing HH:mm whose chosen value is returned
    // as a Date.
    class SpinnerEditor extends AbstractCellEditor implements TableCellEditor {
        private JSpinner spinner;
        private SimpleDateFormat formataDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        public SpinnerEditor() {
            spinner = new JSpinner();
            spinner.setModel(new SpinnerDateModel());
            // A default SpinnerDateModel starts at the current time; its value is replaced each
            // time editing begins.
            spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
        }

        /**
         * Loads the cell's current text into the spinner before it is shown, reading it through
         * jTable1 at the given row and column rather than from the value argument.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {

            Object o = jTable1.getValueAt(row, column);
            if (o != null && !o.toString().trim().equals("")) {
                try {
                    // The cell text holds only HH:mm, so a fixed day is prefixed to fit the
                    // dd/MM/yyyy HH:mm pattern and "14:30" becomes that day at 14:30; a parse
                    // failure prints the stack trace and keeps the spinner's previous value.
                    spinner.setValue(formataDataHora.parse("01/01/2010 " + o.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A blank cell starts the spinner at 00:00 on the same fixed day.
                    spinner.setValue(formataDataHora.parse("01/01/2010 00:00"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return spinner;
        }

        @Override
        public boolean isCellEditable(EventObject evt) {
            return true;
        }

        /**
         * The returned Date carries the fixed day plus the chosen time; GuiaTableModel.setValueAt
         * stores it whole, and only its HH:mm part is shown and saved.
         */
        public Object getCellEditorValue() {
            return spinner.getValue();
        }
    }
}
