/*
 * Plain holder for one cost: its name, description, date and value, filled by CustoDao.
 */
package br.com.belbenia.to;

import java.util.Date;

/**
 * Custo lido da tabela custo pela pesquisa mensal.
 */
public class Custo {

	private String nome;
	private String descricao;
	private Date data;
	/**
	 * The field is boxed, but CustoDao always sets it through getDouble, which gives 0 for NULL.
	 */
	private Double valor;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
}
