/*
 * Declares three constants; the trailing semicolon lets fields or methods follow them.
 */
package br.com.belbenia.utils;

public enum TipoPessoaEnum {
	
	FUNCIONARIO, 
	CLIENTE, 
	FISIOTERAPEUTA;
	
}
