/*
 * Copies printer table rows into PrinterSetting objects. bindColumns records the index of each of
 * the fourteen printer columns from a cursor, and readPrinter uses those indices on the row the
 * cursor currently points at.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.PrinterSetting;

/**
 * Maps printer rows to PrinterSetting; bindColumns must be called on the same cursor first.
 */
class PrinterMapper {

	/**
	 * The indices are static, so one bind serves every later readPrinter until another cursor is
	 * bound; a column the query lacks stays at -1.
	 */
	private static int numberColumn;
	private static int ipColumn;
	private static int portColumn;
	private static int commandColumn;
	private static int beepColumn;
	private static int langColumn;
	private static int shiftColumn;
	private static int floorColumn;
	private static int bilingualColumn;
	private static int defaultOneColumn;
	private static int twoColumn;
	private static int paperWidthColumn;
	private static int fontColumn;
	private static int pageOrderColumn;
	
	public static void bindColumns(Cursor c){
		numberColumn = c.getColumnIndex("number");
		ipColumn = c.getColumnIndex("ip");
		portColumn = c.getColumnIndex("port");
		commandColumn = c.getColumnIndex("command");
		beepColumn = c.getColumnIndex("beep");
		langColumn = c.getColumnIndex("lang");
		shiftColumn = c.getColumnIndex("shift");
		floorColumn = c.getColumnIndex("floor");
		bilingualColumn = c.getColumnIndex("bilingual");
		defaultOneColumn = c.getColumnIndex("defaultone");
		twoColumn = c.getColumnIndex("two");
		paperWidthColumn = c.getColumnIndex("paperwidth");
		fontColumn = c.getColumnIndex("font");
		pageOrderColumn = c.getColumnIndex("pageorder");
	}

	/**
	 * Every value is read as a string, including beep, which the table declares INTEGER; SQLite
	 * returns its text form.
	 */
	public static PrinterSetting readPrinter(Cursor c){
		PrinterSetting printer = new PrinterSetting();
		// Each guard skips columns with index -1, so a query that selects only some columns fills
		// only those fields and leaves the rest at their defaults.
		if (numberColumn > -1)
			printer.setNumber(c.getString(numberColumn));
		if (ipColumn > -1)
			printer.setIp(c.getString(ipColumn));
		if (portColumn > -1)
			printer.setPort(c.getString(portColumn));
		if (commandColumn > -1)
			printer.setCommand(c.getString(commandColumn));
		if (beepColumn > -1)
			printer.setBeep(c.getString(beepColumn));
		if (langColumn > -1)
			printer.setLang(c.getString(langColumn));
		if (shiftColumn > -1)
			printer.setShift(c.getString(shiftColumn));
		if (floorColumn > -1)
			printer.setFloor(c.getString(floorColumn));
		if (bilingualColumn > -1)
			printer.setBilingual(c.getString(bilingualColumn));
		if (defaultOneColumn > -1)
			printer.setDefaultOne(c.getString(defaultOneColumn));
		if (twoColumn > -1)
			printer.setTwo(c.getString(twoColumn));
		if (paperWidthColumn > -1)
			printer.setPaperWidth(c.getString(paperWidthColumn));
		if (fontColumn > -1)
			printer.setFont(c.getString(fontColumn));
		if (pageOrderColumn > -1)
			printer.setPageOrder(c.getString(pageOrderColumn));
		return printer;
	}
}
