/*
 * Symbology choices a caller passes to EscapeParser.addBarcode as type.
 */
package app.printer.codec;

public enum BarcodeType {
    BAR_UPCA,
    BAR_UPCE,
    BAR_JAN8,
    BAR_JAN13,
    BAR_ITF,
    BAR_CODABER,
    BAR_CODE39,
    BAR_CODE93,
    BAR_CODE128
}
