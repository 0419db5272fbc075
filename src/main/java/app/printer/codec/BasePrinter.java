package app.printer.codec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Common state for a printer: its parser, code page and character mode. Subclasses supply
 * how it is opened and closed and how bytes are written.
 */
public abstract class BasePrinter {
    protected EscapeParser parser;
    protected PrintLayout characterSet;
    protected OutputSink codePage;
    protected int barWidth;
    protected int barHeight;
    protected int[] lineChars;
    protected Map characterSetCodes = new HashMap();
    protected Map codePageCodes = new HashMap();
    protected Map modeCodes = new HashMap();
    /**
     * getStatus returns its own constant 100 rather than reading this field.
     */
    protected int lastStatus = 100;
    protected CharacterMode mode = CharacterMode.MULTICHARMODE_JIS;

    /**
     * Each character mode gets a numeric code, which setModeByCode looks up.
     */
    BasePrinter() {
        this.modeCodes.put(CharacterMode.MULTICHARMODE_JIS, 0);
        this.modeCodes.put(CharacterMode.MULTICHARMODE_JISKANJI, 1);
        this.modeCodes.put(CharacterMode.MULTICHARMODE_SHIFTJIS, 2);
    }

    abstract public int open();
    abstract public void write(byte[] data) throws IOException;

    /**
     * Returns false and leaves the mode unchanged when no mode has this code. The codes are
     * unique, so at most one mode can match.
     */
    public boolean setModeByCode(int code) {
        for (Iterator i = modeCodes.keySet().iterator(); i.hasNext();) {
            CharacterMode m = (CharacterMode)i.next();
            int c = ((Integer)modeCodes.get(m)).intValue();
            if (c == code) {
                setMode(m);
                return true;
            }
        }
        return false;
    }

    /**
     * The base version always succeeds; a subclass may override it to refuse a mode.
     */
    public boolean setMode(CharacterMode mode) {
        this.mode = mode;
        return true;
    }

    public void flush() throws IOException {
        // Do nothing on default implement.
    }

    abstract public int close();

    public int getStatus() {
        return 100;
    }

    abstract public EscapeParser getParser();

    public int getLastStatus() {
        return this.lastStatus;
    }
}
