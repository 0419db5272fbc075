package app.printer.codec;

/**
 * Code pages a printer can be set to (ESC t n).
 */
public enum OutputSink {
	/**
	 * Keep the order of the constants: reordering changes each one's ordinal().
	 */
	PAGEMODE_PC437, PAGEMODE_KANA, PAGEMODE_PC858, PAGEMODE_PC720
}
