/*
 * Declares a fixed set of two constants, CUSTO and COMPRA.
 */
package br.com.belbenia.utils;

public enum CustoEnum {
	
    CUSTO, 
    
    COMPRA 
  
}
