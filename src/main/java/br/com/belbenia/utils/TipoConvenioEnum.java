/*
 * Declares four constants; each ordinal() follows declaration order, so reordering changes them.
 */
package br.com.belbenia.utils;

public enum TipoConvenioEnum {
    
    UNIMED,
    AMIL,
    PARTICULAR,
    SUS
}
