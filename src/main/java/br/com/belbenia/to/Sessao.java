/*
 * Plain holder for a session as SessaoDao stores it: its date and time, the diagnóstico, exame and
 * convênio texts, the client it belongs to and its ordered guias.
 */
package br.com.belbenia.to;

import java.util.Date;
import java.util.List;

/**
 * Sessão de fisioterapia do cliente, com a sua lista de guias.
 */
public class Sessao {

	/**
	 * Set only on sessions read back by pesquisa; SessaoDao.inserir does not copy the new key into
	 * it.
	 */
	private Long id;
	/**
	 * Full date and time; SessaoDao writes it as a Timestamp.
	 */
	private Date data;
	private String diagnostico;
	private String exame;
	private String convenio;
	/**
	 * Only its id is written. A null pessoa is stored as a NULL pessoa_id, and a session read
	 * without a client keeps it null.
	 */
	private Pessoa pessoa;
	/**
	 * Replaced as a whole on update, keeping the list order from list to table and back.
	 */
	private List<Guia> guias;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDiagnostico() {
		return diagnostico;
	}

	public void setDiagnostico(String diagnostico) {
		this.diagnostico = diagnostico;
	}

	public String getExame() {
		return exame;
	}

	public void setExame(String exame) {
		this.exame = exame;
	}

	public String getConvenio() {
		return convenio;
	}

	public void setConvenio(String convenio) {
		this.convenio = convenio;
	}

	public Pessoa getPessoa() {
		return pessoa;
	}

	public void setPessoa(Pessoa pessoa) {
		this.pessoa = pessoa;
	}

	public List<Guia> getGuias() {
		return guias;
	}

	public void setGuias(List<Guia> guias) {
		this.guias = guias;
	}
}
