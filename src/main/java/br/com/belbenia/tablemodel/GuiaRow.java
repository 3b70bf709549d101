/*
 * Mutable bean for one row of the guias table in the session form. It holds a selection flag, the
 * guia number, a description, the date and time as Date values, and whether the guia was done.
 */
package br.com.belbenia.tablemodel;

import java.util.Date;

/**
 * Linha da tabela de guias do cadastro de sessão.
 */
public class GuiaRow {

	private Boolean selecionado;
	private Integer guia;
	private String descricao;
	private Date data;
	/**
	 * hora carries only a time of day inside a Date, while Guia keeps both date and time as text.
	 */
	private Date hora;
	private Boolean feito;

	public Boolean getSelecionado() {
		return selecionado;
	}

	public void setSelecionado(Boolean selecionado) {
		this.selecionado = selecionado;
	}

	public Integer getGuia() {
		return guia;
	}

	public void setGuia(Integer guia) {
		this.guia = guia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getHora() {
		return hora;
	}

	public void setHora(Date hora) {
		this.hora = hora;
	}

	public Boolean getFeito() {
		return feito;
	}

	public void setFeito(Boolean feito) {
		this.feito = feito;
	}
}
