/*
 * Declares an empty public class whose only constructor is the implicit no-argument one.
 */
package br.com.belbenia.utils;

public class Utils {	
}
