/*
 * Plain holder for a client, shared by PessoaDao, SessaoDao and the client and session screens.
 */
package br.com.belbenia.to;

/**
 * Cliente da clínica.
 */
public class Pessoa {

	/**
	 * Stays null for a Pessoa built from the form. PessoaDao.inserir does not set it, so only
	 * Pessoas read back through lePessoa carry it.
	 */
	private Long id;
	private String nome;
	private String cpf;
	private String rg;
	private String telefone;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
}
