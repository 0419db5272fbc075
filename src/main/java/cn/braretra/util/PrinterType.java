/*
 * Lists two printer kinds, caisoprinter and netprinter.
 */
package cn.braretra.util;

public enum PrinterType{
    caisoprinter,
    netprinter;
}
