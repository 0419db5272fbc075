/*
 * Choices passed to EscapeParser.addBarcode as its position argument.
 */
package app.printer.codec;

public enum TextPosition {
    BAR_NONE,
    BAR_ABOVE,
    BAR_BELOW
}
