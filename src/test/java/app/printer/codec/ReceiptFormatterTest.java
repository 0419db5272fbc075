/*
 * Checks the bytes ReceiptFormatter produces for an EAN-13 barcode and for plain text, with a
 * formatter made for ISO-8859-1.
 */
package app.printer.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReceiptFormatterTest {
	private static List barcode(String data) {
		List commands = new ArrayList();
		commands.add(new byte[1]);
		return new ReceiptFormatter("ISO-8859-1").addBarcode(commands, BarcodeType.BAR_JAN13, 500, 50,
				BarAlignment.BAR_LEFT, TextPosition.BAR_BELOW, data);
	}

	@Test
	public void ean13BecomesTheBarcodeCommandAtIndexTwo() {
		byte[] command = (byte[]) barcode("4901234567894").get(2);
		// The 17 bytes are 4 leading bytes plus the 13 digits of the data, whose first two follow
		// at offsets 4 and 5.
		assertEquals(17, command.length);
		assertArrayEquals(new byte[] { 0x1D, 0x6B, 67, 13, '4', '9' }, java.util.Arrays.copyOf(command, 6));
	}

	@Test
	public void nonDigitDataClearsTheBarcodeCommand() {
		// One letter among the 13 digits leaves an empty byte array in that slot instead of a
		// command.
		assertEquals(0, ((byte[]) barcode("49012345678A4").get(2)).length);
	}

	private static byte[] text(String text) {
		return (byte[]) new ReceiptFormatter("ISO-8859-1").addText(new ArrayList(), text).get(0);
	}

	@Test
	public void superscriptsAndThornsGetTheirCodePage858Bytes() throws Exception {
		// The expected bytes come from code page 858, not from the ISO-8859-1 the formatter was
		// made with.
		assertArrayEquals("\u00b2\u00b3\u00de\u00fe".getBytes("IBM00858"), text("\u00b2\u00b3\u00de\u00fe"));
	}

	@Test
	public void anEscapeThatStartsNoSequenceIsPrintedAsText() {
		assertArrayEquals(new byte[] { 0x1B, 'X', '1' }, text("\u001bX1"));
	}
}
