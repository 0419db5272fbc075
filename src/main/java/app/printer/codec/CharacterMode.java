package app.printer.codec;

/**
 * Multi-byte character modes of a printer.
 */
public enum CharacterMode {
	/**
	 * Keep the order of the constants: reordering changes each one's ordinal().
	 */
	MULTICHARMODE_JIS, MULTICHARMODE_JISKANJI, MULTICHARMODE_SHIFTJIS
}
