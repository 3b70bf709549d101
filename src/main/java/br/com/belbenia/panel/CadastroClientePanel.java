/*
 * Client registration form with four text fields and the buttons Gravar, Limpar and Pesquisar.
 * Pesquisar opens a PesquisarClientePanel in a new window and hands it this panel. Choosing a
 * client there fills the fields and keeps the client in pessoaAtualiza. Gravar then updates that
 * client through PessoaDao, or inserts a new one when none is loaded. After a successful save, and
 * on Limpar, the form is cleared and the next save is an insert again.
 */
package br.com.belbenia.panel;

import br.com.belbenia.dao.PessoaDao;
import br.com.belbenia.to.Pessoa;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;

/**
 * Cadastro de Cliente.
 * 
 */
@SuppressWarnings("serial")
public class CadastroClientePanel extends javax.swing.JPanel {

	// O cliente carregado pela pesquisa. Enquanto não for null, gravar atualiza esse cliente em vez
	// de inserir um novo; limpaFormulario o esquece.
	private Pessoa pessoaAtualiza;

	private static Logger logger = Logger.getLogger(CadastroClientePanel.class.getName());

	public CadastroClientePanel() {
		initComponents();
	}

	/**
	 * Builds the widgets and a GroupLayout. Labels sit in one column and fields in the next, at
	 * fixed widths. The buttons form a row below, in the order Limpar, Gravar, Pesquisar.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		nome = new JTextField();
		cpf = new JTextField();
		rg = new JTextField();
		telefone = new JTextField();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jButton3 = new JButton();

		jLabel1.setText("Nome:");

		jLabel2.setText("CPF:");

		jLabel3.setText("RG:");

		jLabel4.setText("Telefone:");

		jButton1.setText("Gravar");
		// jButton1 is Gravar, jButton2 is Limpar and jButton3 is Pesquisar. Each listener only
		// forwards to its handler.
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

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the label column sits beside the field column, with nome 300 pixels wide
		// and the other fields 130. Vertically, each label lines up with its field on the
		// baseline, and there is an 18-pixel gap before the buttons.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel1)
												.addComponent(jLabel2).addComponent(jLabel3).addComponent(jLabel4))
										.addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
												layout.createParallelGroup(Alignment.LEADING)
														.addComponent(nome, GroupLayout.PREFERRED_SIZE, 300,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(cpf, GroupLayout.PREFERRED_SIZE, 130,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(rg, GroupLayout.PREFERRED_SIZE, 130,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(telefone, GroupLayout.PREFERRED_SIZE, 130,
																GroupLayout.PREFERRED_SIZE))).addGroup(
								layout.createSequentialGroup().addComponent(jButton2).addGap(26, 26, 26)
										.addComponent(jButton1).addGap(27, 27, 27).addComponent(jButton3)))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(nome,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel2).addComponent(
										cpf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3)
								.addComponent(rg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel4)
								.addComponent(telefone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(jButton1)
										.addComponent(jButton2).addComponent(jButton3))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	// Preenche o formulário com o cliente escolhido na pesquisa e o guarda, para que gravar o
	// atualize.
	public void preencheFormulario(Pessoa pessoa) {
		// Only the id of the kept Pessoa is used later. The other values are read again from the
		// fields on save, so edits made after loading are the ones saved.
		pessoaAtualiza = pessoa;
		nome.setText(pessoa.getNome());
		cpf.setText(pessoa.getCpf());
		rg.setText(pessoa.getRg());
		telefone.setText(pessoa.getTelefone());
	}

	private void limpaFormulario() {
		pessoaAtualiza = null;
		nome.setText("");
		cpf.setText("");
		rg.setText("");
		telefone.setText("");
	}

	// Grava o cliente: atualiza o carregado pela pesquisa, senão insere um novo.
	private void jButton1ActionPerformed(ActionEvent evt) {
		try {
			// A new Pessoa is always built from the trimmed fields, so an empty field is saved as
			// an empty string, not null.
			Pessoa pessoa = new Pessoa();
			pessoa.setNome(nome.getText().trim());
			pessoa.setCpf(cpf.getText().trim());
			pessoa.setRg(rg.getText().trim());
			pessoa.setTelefone(telefone.getText().trim());
			PessoaDao pessoaDao = new PessoaDao();
			if (pessoaAtualiza != null) {
				// The id ties the update to the loaded row.
				pessoa.setId(pessoaAtualiza.getId());
				pessoaDao.atualiza(pessoa);
			} else {
				pessoaDao.inserir(pessoa);
			}
			// The form is cleared only after the DAO call returns. If it throws, the fields and
			// the loaded client stay, so the user can try again.
			JOptionPane.showMessageDialog(this, "Registro gravado com sucesso.");
			limpaFormulario();
		} catch (Exception e) {
			logger.error(e);
			// The user sees the exception's own message, unchanged.
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		limpaFormulario();
	}

	// Abre a pesquisa de clientes na sua janela; o cliente escolhido lá volta por preencheFormulario.
	private void jButton3ActionPerformed(ActionEvent evt) {
		JFrame pesquisaClienteFrame = new JFrame();
		PesquisarClientePanel pesquisaClientePanel = new PesquisarClientePanel();
		// atualizaCliente is a static field of PesquisarClientePanel, so it is set on the class,
		// not on the new instance.
		PesquisarClientePanel.atualizaCliente = true;
		pesquisaClienteFrame.getContentPane().add(pesquisaClientePanel);
		// Passing this panel is what lets the search hand the chosen client back through
		// preencheFormulario.
		pesquisaClientePanel.setCadastroClientePanel(this);
		pesquisaClientePanel.setCadastroClienteFrame(pesquisaClienteFrame);
		pesquisaClienteFrame.pack();
		// A new window is created on every click and disposed on close, unlike the screens in
		// Main, which are hidden and reused. It is centred only after it is already showing.
		pesquisaClienteFrame.setVisible(true);
		pesquisaClienteFrame.setLocationRelativeTo(null);
		pesquisaClienteFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	private JTextField cpf;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField nome;
	private JTextField rg;
	private JTextField telefone;
}
