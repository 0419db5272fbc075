package cn.braretra.data;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The rows of a query reply from the back-office server, sent as
 * {@code <rows><row><col name="label">value</col>...</row>...</rows>}, where a label is the
 * column's name or its AS alias. Rows are read through the 1-based cursor {@code currentRow}
 * (the first row until it is set); columns are found whatever their case, and NULL or a
 * missing column reads as empty text.
 */
public class QueryResult {
	public int currentRow = 1;

	private final List<Element> rows = new ArrayList<Element>();

	/**
	 * A reply that fails to parse is only printed as a stack trace: rows stay empty, getRowCount
	 * is 0 and getString returns empty text.
	 */
	public QueryResult(String xml) {
		try {
			// getElementsByTagName finds row elements at any depth, in document order.
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("row");
			for (int i = 0; i < list.getLength(); i++) {
				rows.add((Element) list.item(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getString(String column) {
		if (currentRow < 1 || currentRow > rows.size()) {
			return "";
		}
		// currentRow 2 reads rows.get(1). When two columns match the name, the first one wins.
		NodeList cols = rows.get(currentRow - 1).getElementsByTagName("col");
		for (int i = 0; i < cols.getLength(); i++) {
			Element col = (Element) cols.item(i);
			if (col.getAttribute("name").equalsIgnoreCase(column)) {
				return col.getTextContent();
			}
		}
		return "";
	}
}
