/*
 * Feeds QueryResult a rows/row/col XML string and checks the row count, column lookup that ignores
 * case, and the row cursor, which reads the first row until currentRow is set.
 */
package cn.braretra.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryResultTest {
	private static final String XML = "<rows>"
			+ "<row><col name=\"menutype\">A</col><col name=\"size\">3</col><col name=\"note\"/></row>"
			+ "<row><col name=\"menutype\">B</col><col name=\"size\">7</col><col name=\"note\">x</col></row>"
			+ "</rows>";

	@Test
	public void readsFirstRowUntilCursorMovesAndMatchesColumnsWhateverTheirCase() {
		QueryResult qr = new QueryResult(XML);
		assertEquals(2, qr.getRowCount());
		assertEquals("A", qr.getString("MENUTYPE"));
		assertEquals("3", qr.getString("Size"));
		// Setting currentRow to 2 moves reads to the second row, B.
		qr.currentRow = 2;
		assertEquals("B", qr.getString("menutype"));
		assertEquals("x", qr.getString("note"));
	}

	@Test
	public void nullAndMissingColumnsReadAsEmptyText() {
		QueryResult qr = new QueryResult(XML);
		// The self-closed note column in row one reads as empty text, as does an unknown column.
		assertEquals("", qr.getString("note"));
		assertEquals("", qr.getString("nosuchcolumn"));
	}

	@Test
	public void emptyRowSetHasNoRows() {
		QueryResult qr = new QueryResult("<rows/>");
		assertEquals(0, qr.getRowCount());
		assertEquals("", qr.getString("size"));
	}
}
