/*
 * Plain holder for one guia of a session, in the shape SessaoDao writes to and reads from the guia
 * table.
 */
package br.com.belbenia.to;

/**
 * Guia de uma sessão. A data é gravada como dd/MM/yyyy e a hora como HH:mm.
 */
public class Guia {

	/**
	 * The fields are boxed so a NULL column can come back as null; SessaoDao reads indice and
	 * feito with getObject for this reason.
	 */
	private Integer indice;
	private String descricao;
	/**
	 * Stored as text, not as a Date: SessaoDao writes and reads it unchanged.
	 */
	private String data;
	private String hora;
	private Boolean feito;

	public Integer getIndice() {
		return indice;
	}

	public void setIndice(Integer indice) {
		this.indice = indice;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public Boolean getFeito() {
		return feito;
	}

	public void setFeito(Boolean feito) {
		this.feito = feito;
	}
}
