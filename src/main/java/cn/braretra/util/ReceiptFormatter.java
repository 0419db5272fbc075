/*
 * Builds card-payment receipts as single strings that mix text with printer commands from
 * PrintCommands. Both public methods emit the same opening sections: the merchant details stored
 * in AppSettings, the table and check line, and the card transaction details and totals.
 * formatWithSignature then ends with a signature line and agreement text, while formatReceipt ends
 * with a customer-copy marker. The Context passed to the constructor is used only to read those
 * settings.
 */
package cn.braretra.util;

import android.content.Context;

import cn.braretra.client.model.CardTransaction;
import cn.braretra.client.service.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceiptFormatter {

	/**
	 * Used for the AppSettings.getInfo lookups of the company, address, phone and fax lines.
	 */
	Context context;

	public ReceiptFormatter(Context context) {
		this.context = context;
	}

	/**
	 * Both receipt methods end with this, so changing it changes the trailing feed of every
	 * receipt.
	 */
	public static String getLineBreak() {

		return PrintCommands.newline();
	}

	/**
	 * total is printed under both Total and Amount, while Tips and Grand Total get underscore runs
	 * instead of values.
	 */
	public String formatWithSignature(CardTransaction transaction, String tableName, String checkNumber,
			String subtotal, String total, String tip) {
		String text = "";

		// Each header line appears only when its setting is non-blank. Both branches of
		// chooseByFlag are built before it picks one, so getInfo and trim run even for a blank
		// value.
		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "company")), "",
				PrintCommands.setBold(1)
						+ TextUtil.padText(AppSettings.getInfo(this.context, "company").trim(), "C", 46, 2, false)
						+ PrintCommands.newline());

		text += PrintCommands.setBold(0);

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "address")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "address").trim(), "C", 46, 1, false) + "\n");

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "phone")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "phone").trim(), "C", 46, 1, false) + "\n");

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "fax")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "fax").trim(), "C", 46, 1, false) + "\n");

		text += "\n";

		// A table name of "XX", in any letter case, passes empty strings to padText in place of
		// both the TBL: label and the name.
		text += TextUtil
				.padText(TextUtil.chooseByFlag(("XX".equalsIgnoreCase(tableName)), "", "TBL:"), "L", 6, 1, false);
		text += PrintCommands.setBold(1);

		text += TextUtil.padText(TextUtil.chooseByFlag(("XX".equalsIgnoreCase(tableName)), "", tableName), "L",
				20, 2, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += TextUtil.padText("CHK #", "L", 6, 1, false);

		text += PrintCommands.setBold(1);

		text += TextUtil.padText(TextUtil.rightSubstring(checkNumber, 4), "R", 8, 2, false);

		text += PrintCommands.setBold(0);

		text += "       ";

		// The print time comes from the device clock at formatting time, written as month/day/year
		// followed by 24-hour hours and minutes.
		text += new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		text += PrintCommands.newline();

		// A rule of dashes separates the header from the transaction details; 46 is also the width
		// passed to padText for full-width lines throughout.
		text += TextUtil.repeat("-", 46);
		text += PrintCommands.newline();

		text += TextUtil.padText("MERCHANT #: " + transaction.getMerchantNumber(), "L", 46, 1, false);
		text += PrintCommands.newline();

		// Only the last four characters of the card number follow the fixed mask, so a number
		// ending 1234 prints as XXXX-XXXX-XXXX-1234. The card number must have at least four
		// characters, or substring throws.
		text += TextUtil.padText("CARD#:      XXXX-XXXX-XXXX-"
				+ transaction.getCardNumber().substring(transaction.getCardNumber().length() - 4,
						transaction.getCardNumber().length()), "L", 46, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("TROUTD:", "L", 10, 1, false);

		text += PrintCommands.setBold(1);

		text += TextUtil.padText(" " + transaction.getTroutd(), "L", 12, 1, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += TextUtil.padText("APPROVAL:   " + transaction.getApproval(), "L", 40, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("PEFER #:    " + transaction.getReferenceNumber(), "L", 40, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("NAME  :     " + transaction.getCardholderName(), "L", 40, 1, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += PrintCommands.newline();

		// Underline is switched off both before and after the Total line, and bold stays on from
		// here through the totals.
		text += PrintCommands.underline(0);

		text += PrintCommands.setBold(1);
		text += TextUtil.padText("Total:", "L", 10, 1, false);

		text += TextUtil.padText(total, "R", 12, 1, false);

		text += PrintCommands.underline(0);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += PrintCommands.setBold(1);

		text += TextUtil.padText("Amount:", "L", 10, 1, false);

		text += TextUtil.padText(total, "R", 12, 1, false);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		// Tips and Grand Total get runs of 16 and 9 underscores instead of amounts.
		text += TextUtil.padText("Tips:  ", "L", 7, 1, false);
		text += TextUtil.repeat("_", 16);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += TextUtil.padText("Grand Total:  ", "L", 11, 1, false);
		text += TextUtil.repeat("_", 9);
		text += PrintCommands.newline();

		text += PrintCommands.setBold(0);
		// Bold is turned off before the signature block, so the signature label, its underscore
		// line and the agreement text print in normal weight.
		text += TextUtil.padText("Signature:", "L", 46, 1, false);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += TextUtil.repeat("_", 46);
		text += PrintCommands.newline();

		text += TextUtil.padText("I AGREE TO COMPLY WITH", "C", 46, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("THE CARDHOLDER AGREEMENT", "C", 46, 1, false);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += getLineBreak();

		return text;
	}

	/**
	 * Uses the same header, table, check, card and totals sections as formatWithSignature; only
	 * the ending differs, so a change to the shared sections has to be made in both methods.
	 */
	public String formatReceipt(CardTransaction transaction, String tableName, String checkNumber,
			String subtotal, String total, String tip) {
		String text = "";

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "company")), "",
				PrintCommands.setBold(1)
						+ TextUtil.padText(AppSettings.getInfo(this.context, "company").trim(), "C", 46, 2, false)
						+ PrintCommands.newline());

		text += PrintCommands.setBold(0);

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "address")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "address").trim(), "C", 46, 1, false) + "\n");

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "phone")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "phone").trim(), "C", 46, 1, false) + "\n");

		text += TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(this.context, "fax")), "",
				TextUtil.padText(AppSettings.getInfo(this.context, "fax").trim(), "C", 46, 1, false) + "\n");

		text += "\n";

		text += TextUtil
				.padText(TextUtil.chooseByFlag(("XX".equalsIgnoreCase(tableName)), "", "TBL:"), "L", 6, 1, false);
		text += PrintCommands.setBold(1);

		text += TextUtil.padText(TextUtil.chooseByFlag(("XX".equalsIgnoreCase(tableName)), "", tableName), "L",
				20, 2, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += TextUtil.padText("CHK #", "L", 6, 1, false);

		text += PrintCommands.setBold(1);

		text += TextUtil.padText(TextUtil.rightSubstring(checkNumber, 4), "R", 8, 2, false);

		text += PrintCommands.setBold(0);

		// Seven literal spaces separate the check number from the print time on the same line.
		text += "       ";

		text += new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		text += PrintCommands.newline();

		text += TextUtil.repeat("-", 46);
		text += PrintCommands.newline();

		text += TextUtil.padText("MERCHANT #: " + transaction.getMerchantNumber(), "L", 46, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("CARD#:      XXXX-XXXX-XXXX-"
				+ transaction.getCardNumber().substring(transaction.getCardNumber().length() - 4,
						transaction.getCardNumber().length()), "L", 46, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("TROUTD:", "L", 10, 1, false);

		text += PrintCommands.setBold(1);

		text += TextUtil.padText(" " + transaction.getTroutd(), "L", 12, 1, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += TextUtil.padText("APPROVAL:   " + transaction.getApproval(), "L", 40, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("PEFER #:    " + transaction.getReferenceNumber(), "L", 40, 1, false);
		text += PrintCommands.newline();

		text += TextUtil.padText("NAME  :     " + transaction.getCardholderName(), "L", 40, 1, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();

		text += PrintCommands.newline();

		text += PrintCommands.underline(0);

		text += PrintCommands.setBold(1);
		text += TextUtil.padText("Total:", "L", 10, 1, false);

		text += TextUtil.padText(total, "R", 12, 1, false);

		text += PrintCommands.underline(0);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += PrintCommands.setBold(1);

		text += TextUtil.padText("Amount:", "L", 10, 1, false);

		text += TextUtil.padText(total, "R", 12, 1, false);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += TextUtil.padText("Tips:  ", "L", 7, 1, false);
		text += TextUtil.repeat("_", 16);
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += TextUtil.padText("Grand Total:  ", "L", 11, 1, false);
		text += TextUtil.repeat("_", 9);
		text += PrintCommands.newline();

		// This marker is still inside the bold run started before the totals. Bold is turned off
		// after it, followed by three line feeds.
		text += TextUtil.padText("***CUSTOMER COPY***", "L", 42, 1, false);

		text += PrintCommands.setBold(0);
		text += PrintCommands.newline();
		text += PrintCommands.newline();
		text += PrintCommands.newline();

		text += getLineBreak();
		return text;
	}

}
