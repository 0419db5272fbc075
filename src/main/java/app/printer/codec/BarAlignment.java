/*
 * Horizontal placement choices passed to EscapeParser.addBarcode as align.
 */
package app.printer.codec;

public enum BarAlignment {
    BAR_LEFT,
    BAR_CENTER,
    BAR_RIGHT
}
