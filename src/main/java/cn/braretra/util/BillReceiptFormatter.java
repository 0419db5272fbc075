/*
 * Turns a stored bill and its order lines into printable receipt text, in four layouts: a fixed
 * 46-column one, a net-printer one sized from the printer's paper width, a compact one with no
 * bold codes, and a detailed one driven by per-printer compact, font and language flags. Each
 * builder loads the bill by ID through DoBusinessDbHelper and, for delivery bills, looks up the
 * customer through CustomerDatabase. It then fills the same sections in a fixed order: header,
 * paid marker, order type, customer, table line, item rows, totals, payment and card lines. The
 * helpers trimDecimal, wrapLine and appendQuantity only shape single strings for the detailed
 * layout's item names and notes. Every builder returns a two-element array holding the receipt
 * body and the footer, and it closes both database helpers before returning.
 */
package cn.braretra.util;

import android.content.Context;

import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.PrinterSetting;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds only the Android Context, which it uses for string resources, settings lookups and opening
 * database helpers, so one instance can build any number of receipts. Nothing else is kept between
 * calls.
 */
public class BillReceiptFormatter {
	/**
	 * Set once by the constructor and read by every builder for getString, AppSettings.getInfo and
	 * the database helper constructors. A null context fails on the first of those calls.
	 */
	Context context;
	public BillReceiptFormatter (Context context) {
		this.context = context;
	}
	
	/**
	 * Yields the string from PrintCommands.cutPaperCommand for the netprinter type and an empty
	 * string for every other type. Builders append it after the footer, so it is emitted only
	 * after all receipt text.
	 */
	public static String getPrinterPrefix(PrinterType printerType) {
		String prefix = "";
		switch (printerType) {
			case netprinter:
				prefix = PrintCommands.cutPaperCommand("");
				break;
			default:
				break;
		}
		return prefix;
	}
	
	/**
	 * Drops the fractional part of a number string when that part parses to zero, and leaves the
	 * string as it is otherwise. For example, "3.00" has the digits "00" after the dot, which
	 * parse to 0, so it becomes "3", while "2.50" has digits "50" and stays "2.50". A null string
	 * or one with no dot is returned unchanged.
	 */
	public String trimDecimal(String text){
		if (text!=null && text.contains(".")){
			int posDecimal=text.indexOf(".");
			// Only the digits after the first dot are tested, so a value such as "2.05" keeps its
			// decimals because "05" parses above zero.
			if (TextUtil.toDouble(text.substring(posDecimal + 1, text.length())) > 0){
				// keep the decimals
			}else{
				text = text.substring(0, posDecimal);
			}
		}
		return text;
	}
	
	// simple wordwrap with position & compact mode format
	public String wrapLine(String text, int position, int compact) {
		// Compact mode 1 inserts a padded line break at the given index when the text is strictly
		// longer than that index. For example, a 20-character name at position 15 gets the break
		// after its 15th character, and the rest continues on the next line.
		if (compact == 1) {
			if (text.length() > position) {
				StringBuffer buffer = new StringBuffer(text);
				buffer.insert(position, TextUtil.padText("\n", "L", 4, 1, false));
				text = buffer + "";					
			} else if (AppSettings.simpleMode && text.contains("\n")) {
				text = text.replace("\n", "\n\t");
			}
		} else if (compact == 0) {
			// Compact mode 0 uses >= rather than >, so a text exactly as long as the position
			// still gets a break inserted at its end. It also uses a wider pad of 6 instead of 4
			// for the continuation.
			if (text.length() >= position) {
				StringBuffer buffer = new StringBuffer(text);
				buffer.insert(position, TextUtil.padText("\n", "L", 6, 1, false));
				text = buffer + "";
			} else if (AppSettings.simpleMode && text.contains("\n")) {
				text = text.replace("\n", "\n\t");
			}
		} else {
			// Any compact value other than 0 or 1 never inserts a break; only the simple-mode tab
			// indent can apply.
			if (AppSettings.simpleMode && text.contains("\n")) {
				text = text.replace("\n", "\n\t");
			}
		}
		
		return text;
	}

	/**
	 * Used for item notes in the detailed layout. It first wraps the note at the given position in
	 * the same way as wrapLine, and then adds " x<qty>份" to the note when the quantity parses
	 * above zero. Compact 1 and 0 differ in pad width and arguments, and any other compact value
	 * skips wrapping. A null text fails on the length check.
	 */
	public String appendQuantity(String text, String quantity, int compact, int position) {
		if (compact == 1) {
			if (text.length() > position) {
				StringBuffer buffer = new StringBuffer(text);
				buffer.insert(position, TextUtil.padText("\n", "L", 4, 1, false));
				text = buffer + "";
			}
		} else if (compact == 0) {
			if (text.length() > position) {
				StringBuffer buffer = new StringBuffer(text);
				// The compact-0 pad differs from wrapLine's: width 5 with 2 as the fourth
				// argument, instead of width 6 with 1.
				buffer.insert(position, TextUtil.padText("\n", "L", 5, 2, false));
				text = buffer + "";
			}
		}
		
		StringBuilder sb = new StringBuilder(text);
		String memo = text;
		// The comma test runs on the text after the wrap break was inserted, so the marker goes
		// before the first comma that remains. For example, note "no ice,extra sauce" with
		// quantity "2.0" becomes "no ice x2份,extra sauce", because trimDecimal turns "2.0" into
		// "2".
		if(memo.contains(",")){
			// A quantity of zero or less inserts an empty string, which leaves the note unchanged.
			sb.insert(memo.indexOf(","), (TextUtil.toDouble(quantity) > 0) ? " x" + trimDecimal(quantity) + "份" : "");
			text = sb.toString();
		}else{
			double qty = TextUtil.toDouble(quantity);
			// With no comma, the quantity marker is appended at the end of the note instead, for
			// example "well done" with quantity "3" becomes "well done x3份".
			text = text + TextUtil.chooseByFlag((qty > 0) ? true : false, " x" + trimDecimal(quantity) + "份", "");
		}
		
		return text;
	}

	/**
	 * Builds the receipt body and footer for a 46-column layout.
	 */
	public String[] buildReceipt(PrinterType printerType, String billID, String tableid, int resultStatus, String payType, double paidAmount, double cashChange, List pos, boolean takeOut, String guest) {

		// Each section is built into its own string and joined only at the end, so the order of
		// the final concatenation alone decides where a section prints. Headers, totals and
		// payment lines are laid out against 46 columns. Both database helpers opened below stay
		// open until just before the return.
		String body="";
		String footer="";
		
		// Opened here and closed only after all sections are built. The bill lookup below and the
		// delivery customer lookup both depend on these handles being open.
		DoBusinessDbHelper db = new DoBusinessDbHelper(context);
		CustomerDatabase database = new CustomerDatabase(context);
		Bill bill = new Bill();
		String header="";
		String credit_str="";
		double subtotal=0;
		// Both branches load the bill the same way, so the autoConnectServer flag does not change
		// which bill is read here.
		if (AppSettings.autoConnectServer) {
			bill = db.getBill(billID);
		} else {
			bill = db.getBill(billID);
		}
		
		// set the driver empty if not delivery
		if(!"DELIVERY".equalsIgnoreCase(bill.getOrderType())){
			// Only delivery bills keep a driver; the comparison is case-insensitive and a null
			// order type also clears the driver.
			bill.setDriver("");
		}
		
		// company info, address, phone, fax
		header = TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "company")), "",
				PrintCommands.setBold(1) + TextUtil.padText(AppSettings.getInfo(context, "company").trim(), "C", 46, 2, false) + PrintCommands.newline())
				+ PrintCommands.setBold(0)
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "address")), "",
				TextUtil.padText(AppSettings.getInfo(context, "address").trim(), "C", 46, 1, false) + "\n")
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "phone")), "",
				TextUtil.padText(AppSettings.getInfo(context, "phone").trim(), "C", 46, 1, false) + "\n")
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "fax")), "",
				TextUtil.padText(AppSettings.getInfo(context, "fax").trim(), "C", 46, 1, false) + "\n") + "\n";
		
		// paid marker
		String sPaid=""; String rePaid="";
		// Status 0 prints no marker and status 1 prints the localized paid text between asterisks.
		// Any other value leaves sPaid empty, so no marker line is produced.
		if (resultStatus == 0) {
			sPaid="";
        } else if (resultStatus==1){
        	sPaid =  "***"+context.getString(R.string.print_bill_paid) + "***";
        }
		// The marker is centred across the full 46 columns in bold, and bold is switched off again
		// right after it so the following sections start in normal weight.
		if(!TextUtil.isBlank(sPaid)) rePaid = PrintCommands.setBold(1)+ TextUtil.padText(sPaid, "C", 46, 2, false) + PrintCommands.newline() + PrintCommands.setBold(0);
		
		// togo, deliver.
		String orderTypeLabel=""; 
		// Only TOGO and DELIVERY get a centred "<label>" line followed by a blank line. The
		// comparison is case-sensitive, and the null check keeps the equals calls from running on
		// a missing order type.
		if (bill.getOrderType() != null && (bill.getOrderType().equals("TOGO") || bill.getOrderType().equals("DELIVERY"))){
			orderTypeLabel = PrintCommands.setBold(1) +TextUtil.padText("<"+TextUtil.getBillTypeLabel(context, bill.getOrderType())+">", "C", 46, 2, false) +PrintCommands.setBold(0) + PrintCommands.newline()  + PrintCommands.newline(); 
		}
		
		// customer name, phone, address
		String custName = "", custPhone = "", custAddress = "", deliveryTime="", bd="";
		// The name is padded to 18 columns so that the phone, padded to 28, can follow on the same
		// line, and 18 + 28 fills the 46 columns.
		if (!TextUtil.isBlank(bill.getCustomerName())) custName = PrintCommands.setBold(1)+TextUtil.padText(bill.getCustomerName(), "L", 18, 2, true);
		// When a phone exists its segment ends the line. Without a phone, the name needs its own
		// newline, which the else branch adds.
		if (!TextUtil.isBlank(bill.getPhone())){
			custPhone = PrintCommands.setBold(1)+TextUtil.padText(TextUtil.formatPhoneNumber(bill.getPhone()), "L", 28, 2, false) + PrintCommands.newline();
		}else if (!TextUtil.isBlank(bill.getCustomerName())){ 
			custName += PrintCommands.newline();
		}
		if (!TextUtil.isBlank(bill.getAddress())) {
			custAddress = PrintCommands.setBold(1) + TextUtil.padText(bill.getAddress(), "L", 36, 2, false) + PrintCommands.setBold(0) + PrintCommands.newline() + PrintCommands.newline();
		}

		// A delivery time prints only when the order type is set and the time is not blank. The
		// switch only picks the label; DELIVERY, PICKUP and TOGO each have their own resource, and
		// any other type reuses the togo label.
		if (bill.getOrderType() != null){
			if (!TextUtil.isBlank(bill.getDeliveryTime())){
				String lableTime = bill.getDeliveryTime();
				switch(bill.getOrderType()){
					case "DELIVERY":
						lableTime = context.getString(R.string.print_bill_deliverytime);
						break;
					case "PICKUP":
						lableTime = context.getString(R.string.print_bill_pickuptime);
						break;
					case "TOGO":
						lableTime = context.getString(R.string.print_bill_togotime);
						break;
					default:
						lableTime = context.getString(R.string.print_bill_togotime);
						break;		
				}
				// The label is padded to 8 columns and the time to 36, so one bold line holds
				// both.
				lableTime = PrintCommands.setBold(1) + TextUtil.padText(lableTime+": ", "L", 8, 2, false);
				deliveryTime = lableTime + TextUtil.padText(bill.getDeliveryTime(), "L", 36, 2, false) + PrintCommands.newline(); 
			}
		}
				
		//Calculate tax & Sales Total
		double tmp_taxes=0;
		String tax = AppSettings.companyInfo.getTaxRate();
		double sales_total = 0;
		// The sales total is every line amount plus its tax at the company rate, taken before any
		// taxable filtering. For example, amounts 10 and 5 with rate "8" give 10 + 0.8 + 5 + 0.4 =
		// 16.2.
		for(int i=0;i<pos.size();i++){
			sales_total = sales_total + ((Order)pos.get(i)).getAmount() + ((Order)pos.get(i)).getAmount() * TextUtil.toDouble(tax)*0.01;
		}

		// A table ID of "XX", compared without case, means no table. In that case the "Table:"
		// label becomes blank, and the next segment prints the bill type label in place of the
		// table ID.
		bd=TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), "", context.getString(R.string.print_bill_tableid)+":"), "L", 6, 1, false);
				
		// The line is the table or type in 20 columns, then the guest count in 10 (blank for
		// take-out), then "#" and the right-hand 4 characters of the bill ID right-aligned in 10.
		// For example, bill "A10234" shows "#0234".
		bd+=
				PrintCommands.setBold(1) +
				TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), TextUtil.getBillTypeLabel(context, bill.getOrderType()), tableid), "L", 20, 2, false) + 
				PrintCommands.setBold(0) +
				TextUtil.padText(TextUtil.chooseByFlag(takeOut, "", context.getString(R.string.print_bill_guest)+":"+guest), "L", 10, 1, false) + 
				PrintCommands.setBold(1) +
				TextUtil.padText("#" + TextUtil.rightSubstring(billID, 4), "R", 10, 2, false) +
				PrintCommands.setBold(0) + PrintCommands.newline();

		String totals = "";
		// A dashed rule of 46 columns, printed above and below the item rows.
		String line = TextUtil.repeat("-", 46) + PrintCommands.newline();
		// Column headers for quantity, name and price take 5, 30 and 11 columns, which add up to
		// the 46-column width that the item rows follow.
		String header_lbl = TextUtil.padText(context.getString(R.string.print_bill_item_qty), "L", 5, 1, false) +
							TextUtil.padText(context.getString(R.string.print_bill_item_name), "L", 30, 1, false);
		header_lbl+=TextUtil.padText(context.getString(R.string.print_bill_item_allprice), "R", 11, 1, false) + PrintCommands.newline();
		
		String num = "";
		String menu_row="";
		// The raw List is cast to List<Order>, so an element of another type fails here. Each pass
		// rebuilds menu_row from scratch and then appends it to body.
		for (Order order : (List<Order>) pos) {

			double lineTotal = order.getAmount();

			// "#0.#" drops a zero fraction and keeps one decimal, so 2.0 prints "2" and 1.5 prints
			// "1.5".
			num = TextUtil.formatWithPattern("#0.#", order.getQuantity());
			// With showLangs on, a row whose item ID equals its parent ID is a top-level item
			// printed through OrderService.getItemName. Any other row prints its own name plus its
			// note.
			if (AppSettings.showLangs){ 
				if(order.getItemId().equals(order.getParentId())){
					// Simple mode makes the whole row bold; otherwise it starts with bold off. The
					// row always ends with bold off, so one row's weight does not carry into the
					// next.
					menu_row = TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.setBold(1), PrintCommands.setBold(0));
					menu_row += TextUtil.padText(num, "L", 5, TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode,"2", "1")), false);
					menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 30, TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode,"2", "1")), false);
					// The price is right-aligned in 11 columns by putting 10 spaces in front and
					// keeping the right 11 characters. For example, "12.50" becomes 6 spaces plus
					// "12.50". A zero line total prints no price at all.
					menu_row += TextUtil.chooseByFlag(lineTotal==0, "", TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), 11));
					
					if(order.getDiscount()>0){
						// A discounted row gets a second line showing the discount divided by the
						// bundle size, floored, then "/OFF -" and the discount. Math.floor returns
						// a double, so a discount of 6 with bundle size 2 starts with "3.0". A
						// bundle size of 0 gives a floating-point result from the division, not an
						// exception.
						menu_row += TextUtil.chooseByFlag(order.getDiscount()> 0, PrintCommands.newline() +TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					}
										
					menu_row+=PrintCommands.setBold(0)+PrintCommands.newline();
				}else{
					menu_row = TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.setBold(1),PrintCommands.setBold(0));
					menu_row += TextUtil.padText(num, "L", 5, 1, false);
					menu_row += TextUtil.padText(order.getName(), "L", 30, TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode,"2", "1")), false);
					// In simple mode the price goes right-aligned in 30 columns, with a blank for
					// a zero total. Otherwise it uses the same 11-column right-hand cut as the
					// parent rows, which still prints "0.00" for a zero total.
					menu_row += TextUtil.chooseByFlag( AppSettings.simpleMode, TextUtil.padText(TextUtil.chooseByFlag(lineTotal==0,"", TextUtil.formatWithPattern("#0.00", lineTotal)), "R", 30, 2, false), TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal),11) );
					// The note is appended, indented by 5 columns, only when padding it gives a
					// non-empty string. The same padText call runs twice, once for the test and
					// once for the output.
					menu_row+=TextUtil.chooseByFlag(TextUtil.padText(order.getNote(), "L", 30, TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode,"2", "1")), false).equals("")?false:true, TextUtil.padText("", "L", 5, 1, false) + TextUtil.padText(order.getNote(), "L", 30, TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode,"2", "1")), false),"");
					
					if(order.getDiscount()>0){
						menu_row += TextUtil.chooseByFlag(order.getDiscount()> 0, PrintCommands.newline() +TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					}
					
					menu_row+=PrintCommands.setBold(0)+PrintCommands.newline();
				}
			}else{
				// Both choices are bold on, so rows in this branch print bold whatever the
				// simple-mode setting.
				menu_row = TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.setBold(1),PrintCommands.setBold(1));
				menu_row += TextUtil.padText(num, "L", 5, 1, false);
				menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 30, 1, true);
				menu_row += TextUtil.chooseByFlag(lineTotal==0,"", TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), 11));
				
				if(order.getDiscount()>0){
					menu_row += TextUtil.chooseByFlag(order.getDiscount()> 0, PrintCommands.newline() +TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30, 1, false), "");
				}
				
				menu_row+=PrintCommands.setBold(0)+PrintCommands.newline();
			}
			
			// taxable amount
			if ("0".equals( AppSettings.getInfo(context, "discaftertax"))){
				if(TextUtil.toDouble(TextUtil.defaultIfEmpty(order.getDiscount()+"","0"))>0 || !TextUtil.defaultIfEmpty(order.getDiscountType(), "").equals("discount")){
					tmp_taxes += lineTotal;
				}
			} else {
				tmp_taxes += lineTotal;
			}
			
			// The subtotal is the untaxed sum of line amounts and is built separately from the
			// taxable sum.
			subtotal += lineTotal;
            body = body + menu_row;
		}

       // Tax mode 1 prints a tax line computed from the taxable sum. Other modes print no tax
       // line, and their totals add nothing for tax.
       if (bill.getTaxMode()==1){
			// The tax is rounded to two decimals as a string first, and that string is used both
			// for display and in the total. For example, taxable 15 at rate "8" gives "1.20".
			String taxAmount = TextUtil.formatWithPattern("#0.00", tmp_taxes * TextUtil.toDouble(tax) * 0.01);
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				// The subtotal line is shown only when the tax adds something. A tax amount of
				// "0.00" makes subtotal equal subtotal plus 0, so the line is dropped.
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "", TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", 26, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false) + PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", 26, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
						, "R", 26, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
								, "R", 20, 2, false) + PrintCommands.newline());
				// The total is subtotal plus the two-decimal tax plus the delivery fee, formatted
				// and then passed through roundAmount with the auto-round setting. For example, 15
				// + 1.20 + 0 gives "16.20" before rounding.
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":", "R", 26, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble(taxAmount)+TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}else{
				// With a delivery fee, the untaxed subtotal and the tax are followed by the bold
				// sales total, the fee and the total. The fee prints as the raw double text, for
				// example "3.0", not in "#0.00" form.
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "", TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", 26, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false) + PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", 26, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":", "R", 26, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				totals += PrintCommands.newline();
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
						, "R", 26, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
								, "R", 20, 2, false) + PrintCommands.newline());
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":", "R", 26, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble(taxAmount)+TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}else{
			// Without tax mode, the subtotal test compares subtotal with itself plus 0, which
			// holds for any finite subtotal, so only the total line carries the amount.
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "", TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R",26, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":", "R",26, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00"))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}else{
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "", TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", 26, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				// Sales total still includes tax at the company rate here, while the total line
				// beneath is subtotal plus fee with no tax.
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":", "R", 26, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":", "R", 26, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00") + TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}

		String payType_str="";
		// Payment lines print for any positive status, including values other than 1 that got no
		// paid marker. The paid amount goes through roundAmount in the same way as the total.
		if (resultStatus > 0) {
			payType_str = TextUtil.padText(TextUtil.getPayTypeLabel(context, payType, 1) + ":", "R", 26, 1, false);
			payType_str += TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", paidAmount), AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
			
			 // Change prints only for pay type "CASH", compared without case, and only when it is
			 // above zero. A null pay type fails on equalsIgnoreCase.
			 if (payType.equalsIgnoreCase("CASH") && cashChange>0) {
				 payType_str += TextUtil.padText(context.getString(R.string.print_bill_change) + ":", "R", 26, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", cashChange), "R", 20, 1, false)+ PrintCommands.newline(); 
       		}
			 
		}

		// A null order type is set to "HERE" before toUpperCase, which would otherwise throw. This
		// also changes the loaded bill object for the rest of the method.
		if(bill.getOrderType()==null) bill.setOrderType("HERE");
		if (bill.getOrderType().toUpperCase().equals("DELIVERY")){

			// The delivery customer is found by the bill's phone. The car number check then relies
			// on the lookup returning an object; defaultIfEmpty covers a missing car number.
			Customer customer = database.findByDriver1(bill.getPhone());
			if (! "".equals(TextUtil.defaultIfEmpty(customer.getCarNo(), ""))){
				// Only the right-hand 4 characters of the car number are printed after "****",
				// followed by an expiry line. These lines go into credit_str, which is joined to
				// the body after the logged text is built.
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_car)+": ", "L", 1, 16, false) + TextUtil.padText("****" + TextUtil.rightSubstring(customer.getCarNo(), 4), "L", 30, 1, false) + PrintCommands.newline();
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_expire)+": ", "L", 1, 16, false) + TextUtil.padText(customer.getExpireDate(), "L", 30, 1, false) + PrintCommands.newline();
			}
		}

		// A missing current user leaves the server name blank instead of failing.
		UserInfo user = OrderService.getCurrentUser();
		String userName="";
		if(user!=null) userName = user.userName;
		
		
		// The footer stamps the current device time as "MM/dd/yyyy HH:mm" at build time, not the
		// bill's own time.
		footer = "\n"+context.getString(R.string.print_bill_server)+":" + userName+ "   " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		// The company footer text is centred in 46 columns, and the trailing newlines feed blank
		// paper after it.
		footer += "\n\n" + TextUtil.padText(AppSettings.companyInfo.getFooterText(), "C", 46, 1, false)  + "\n\n\n\n\n";
		
		// full body text
		String billBody="";
		// The sections join in a fixed order: header, paid marker, order type, customer, delivery
		// time, table line, rule, column headers, items, rule, totals and payment. credit_str
		// comes last. Any exception is only printed, which leaves billBody empty.
		try {
			// card data is kept out of the log
			String logBody = header + rePaid + orderTypeLabel + custName + custPhone + custAddress
					+ deliveryTime + bd + line + header_lbl + body + line + totals + payType_str;
			billBody = logBody + credit_str;
			Logger.logDebug("asd", logBody);
			Logger.logDebug("asd", logBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both database handles are closed here, after the last customer lookup, so no section may
		// query them after this point.
		db.close();
		database.close();
		
		// Index 0 is the receipt body and index 1 is the footer followed by the printer prefix,
		// which is empty except for the netprinter type.
		return new String[]{billBody, footer+getPrinterPrefix(printerType)};
	}

	
	// netprinter, custom receipt width
	public String[] buildNetReceipt(PrinterType printerType, String billID, String tableid, int resultStatus, String payType, double paidAmount, double cashChange, List pos, boolean takeOut, String guest) {
	    
		// Builds the same sections as buildReceipt, with widths derived from papercolumn in place
		// of the fixed 46, and with line totals taken as the larger of list price and amount.
		String body="";
		String footer = "";
		
		DoBusinessDbHelper db = new DoBusinessDbHelper(context);
		CustomerDatabase database = new CustomerDatabase(context);
		// The width starts at 32 columns. Only the netprinter type reads the stored "R" printer
		// setting, where a blank paper width also falls back to "32". A non-numeric width goes
		// through parseIntSafe.
		int papercolumn = 32;
		if (printerType.name().equals("netprinter")){
			LoginDbHelper lg = new LoginDbHelper(context);
			PrinterSetting printer = lg.getPrinter("R");
			// The login helper is closed as soon as the printer setting is read; only the printer
			// object is used after this.
			lg.close();
			papercolumn = TextUtil.parseIntSafe(TextUtil.defaultIfEmpty(printer.getPaperWidth(),"32"));
		}
		Bill bill = new Bill();
		String header="";
		String credit_str="";
		double subtotal=0;
		if (AppSettings.autoConnectServer) {
			bill = db.getBill(billID);
		} else {
			bill = db.getBill(billID);
		}

		// set the driver empty if not delivery
		if(!"DELIVERY".equalsIgnoreCase(bill.getOrderType())){
			bill.setDriver("");
		}
		
		// company info, address, phone, fax
		header = TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "company")), "", 
				PrintCommands.setBold(1) + TextUtil.padText(AppSettings.getInfo(context, "company").trim(), "C", papercolumn,2, false) + "\n" + PrintCommands.newline())
				+ PrintCommands.setBold(0)
				+TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "address")), "",
			TextUtil.padText(AppSettings.getInfo(context, "address").trim(), "C", papercolumn, 1,false) + "\n")
				+TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "phone")), "", 
			TextUtil.padText(AppSettings.getInfo(context, "phone").trim(), "C", papercolumn, 1, false) + "\n")
				+ TextUtil.chooseByFlag(AppSettings.getInfo(context, "phone").trim().equals(AppSettings.getInfo(context, "fax").trim()), "", 
				TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "fax")), "", 
			TextUtil.padText(AppSettings.getInfo(context, "fax").trim(), "C", papercolumn, 1, false) + "\n")) + "\n";

		
		// paid marker
		String sPaid=""; String rePaid="";
		if (resultStatus == 0) {
			sPaid="";
        } else if (resultStatus==1){
        	sPaid =  "***"+context.getString(R.string.print_bill_paid) + "***";
        }
		// The paid marker is centred across the configured paper width, not a fixed 46.
		if(!TextUtil.isBlank(sPaid)) rePaid = PrintCommands.setBold(1)+ TextUtil.padText(sPaid, "C", papercolumn, 2, false) + PrintCommands.newline() + PrintCommands.setBold(0);
		
		
		// togo, deliver.
		String orderTypeLabel=""; 
		if (bill.getOrderType() != null && (bill.getOrderType().equals("TOGO") || bill.getOrderType().equals("DELIVERY"))){
			orderTypeLabel = PrintCommands.setBold(1) +TextUtil.padText("<"+TextUtil.getBillTypeLabel(context, bill.getOrderType())+">", "C", papercolumn, 2, false) +PrintCommands.setBold(0) + PrintCommands.newline()  + PrintCommands.newline(); 
		}
		
		// customer name, phone, address
		String custName = "", custPhone = "", custAddress = "", deliveryTime="", bd="";
		
		// The name gets the paper width minus 20 columns, for example 12 on 32-column paper, while
		// the phone stays at a fixed 28.
		if (!TextUtil.isBlank(bill.getCustomerName())) custName = PrintCommands.setBold(1)+TextUtil.padText(bill.getCustomerName(), "L", papercolumn-20, 2, true);
		if (!TextUtil.isBlank(bill.getPhone())){
				
				custPhone = PrintCommands.setBold(1)+TextUtil.padText(TextUtil.formatPhoneNumber(bill.getPhone()), "L", 28, 2, false) + PrintCommands.newline();
		}else if (!TextUtil.isBlank(bill.getCustomerName())){ 
			custName += PrintCommands.newline();
		}
		if (!TextUtil.isBlank(bill.getAddress())) {
			// The address spans the full paper width and is followed by a blank line.
			custAddress = PrintCommands.setBold(1) + TextUtil.padText(bill.getAddress(), "L", papercolumn, 2, false) + PrintCommands.setBold(0) + PrintCommands.newline() + PrintCommands.newline();
			
		}
		
		if (bill.getOrderType() != null){
			if (!TextUtil.isBlank(bill.getDeliveryTime())){
				String lableTime = bill.getDeliveryTime();
				switch(bill.getOrderType()){
					case "DELIVERY":
						lableTime = context.getString(R.string.print_bill_deliverytime);
						break;
					case "PICKUP":
						lableTime = context.getString(R.string.print_bill_pickuptime);
						break;
					case "TOGO":
						lableTime = context.getString(R.string.print_bill_togotime);
						break;
					default:
						lableTime = context.getString(R.string.print_bill_togotime);
						break;		
				}
				lableTime = PrintCommands.setBold(1) + TextUtil.padText(lableTime+": ", "L", 8, 2, false);
				// The delivery time takes the paper width minus 10 after its 8-column label, for
				// example 22 on 32-column paper.
				deliveryTime = lableTime + TextUtil.padText(bill.getDeliveryTime(), "L", papercolumn-10, 2, false) + PrintCommands.newline(); 
			}
		}
				
		//Calculate tax & Sales Total
		double tmp_taxes=0;
		String tax = AppSettings.companyInfo.getTaxRate();
		double sales_total = 0;
		for(int i=0;i<pos.size();i++){
			sales_total = sales_total + ((Order)pos.get(i)).getAmount() + ((Order)pos.get(i)).getAmount() * TextUtil.toDouble(tax)*0.01;
		}

		// This layout has no "Table:" label. The line is table or type in 7 columns, guest in 5
		// and "#" plus the last four bill ID characters in 9, so 21 columns in all.
		bd=PrintCommands.setBold(1) +
				TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), TextUtil.getBillTypeLabel(context, bill.getOrderType()), tableid), "L", 7, 1, true)+
				PrintCommands.setBold(0) +
				TextUtil.padText(TextUtil.chooseByFlag(takeOut, "", context.getString(R.string.print_bill_guest)+":"+guest), "L", 5, 1, false)+
				PrintCommands.setBold(1) +
				TextUtil.padText("#" + TextUtil.rightSubstring(billID, 4), "L", 9, 1, false) +
				PrintCommands.setBold(0) + PrintCommands.newline();
			
		// The rule matches the configured paper width.
		String header_row0 = TextUtil.repeat("-", papercolumn) + PrintCommands.newline(); 
		String header_row = TextUtil.padText(context.getString(R.string.print_bill_item_qty), "L", 5, 1, false) +
							TextUtil.padText(context.getString(R.string.print_bill_item_name), "L", 18, 1, false);
		// The price header gets the paper width minus 25 columns, for example 7 on 32-column
		// paper, after the 5 and 18 columns for quantity and name.
		header_row += TextUtil.padText(context.getString(R.string.print_bill_item_allprice), "R", papercolumn-5-20, 1, false) + PrintCommands.newline();
		
		String menu_row="";

		for (Order order : (List<Order>) pos) {
			// The line total is the larger of list price and amount. For example, list price 12
			// with amount 10 prints and sums 12, while list price 8 with amount 10 uses 10. The
			// same value also drives the subtotal and the taxable sum.
			double lineTotal =0;
			if (order.getListPrice() > order.getAmount()){
				lineTotal = order.getListPrice() ;
			} else {
				lineTotal = order.getAmount();
			}

			if ( AppSettings.showLangs ){
				if (order.getItemId().equals(order.getParentId())) {
					menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
					menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 20, 1, true);
					// The price keeps the right-hand (paper width minus 25) characters of the
					// space-padded figure, for example 7 on 32-column paper, so a figure longer
					// than that loses its left digits.
					menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-20));
					menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					menu_row += PrintCommands.newline();
				} else {
					menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
					menu_row += TextUtil.padText(order.getName(), "L", 25, 1, true);
					// item note on its own line
					menu_row += TextUtil.chooseByFlag(TextUtil.padText(order.getNote(), "L", 25, 1, false).equals(""), "", TextUtil.padText("", "L", 5, 1, false) + TextUtil.padText("\n" + order.getNote(), "L", 25, 1, false));
					// Child rows keep the right (paper width minus 25) characters of the price,
					// the same width as the parent rows.
					menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-25));
					menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					menu_row += PrintCommands.newline();
				}
			}else{
				menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
				menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 30, 1, true);
				// Without showLangs, the price keeps the right (paper width minus 27) characters,
				// for example 5 on 32-column paper.
				menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-22));
				// discount
				menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
				
				menu_row += PrintCommands.newline();
			}
			
			// taxable amount
			if ("0".equals( AppSettings.getInfo(context, "discaftertax"))){
				if(TextUtil.toDouble(TextUtil.defaultIfEmpty(order.getDiscount()+"","0"))>0 || !TextUtil.defaultIfEmpty(order.getDiscountType(), "").equals("discount")){
					tmp_taxes += lineTotal;
				}
			} else {
				tmp_taxes += lineTotal;
			}
			
			subtotal += lineTotal; 
			
            body = body + menu_row;
		}

		String totals = "";
		
        // The totals follow the same branch structure as buildReceipt, with the label width set to
        // the paper width minus 20 and amounts in 20 columns.
        if (bill.getTaxMode()==1){
			String taxAmount = TextUtil.formatWithPattern("#0.00", tmp_taxes * TextUtil.toDouble(tax) * 0.01);
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
							, "R", papercolumn-20, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 2, false) + PrintCommands.newline());
				// Here the total label is a fixed 12 columns. roundAmount receives the raw sum as
				// double text, and its result is then formatted to two decimals, the reverse of
				// the order used in the other total lines.
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", 12, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(TextUtil.roundAmount((subtotal + TextUtil.toDouble(taxAmount)
						+ TextUtil.toDouble(bill.getDeliveryFee()))+"", AppSettings.amountAutoRound))), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}else{
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				totals += PrintCommands.newline();
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
							, "R", papercolumn-20, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 2, false) + PrintCommands.newline());
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(
						TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble(taxAmount)
						+TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}else{
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(
								TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00"))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}else{
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(
								TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00") + TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}
		

		String payType_str="";
		if (resultStatus > 0) {
			// The payment label width follows the paper, and the paid amount is rounded with
			// roundAmount before printing.
			payType_str = TextUtil.padText(TextUtil.getPayTypeLabel(context, payType, 1) + ":", "R", papercolumn-20, 1, false);
			payType_str += TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", paidAmount) , AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
			
			 if (payType.equalsIgnoreCase("CASH") && cashChange>0) {
				 payType_str += TextUtil.padText(context.getString(R.string.print_bill_change) + ":", "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", cashChange), "R", 20, 1, false)+ PrintCommands.newline(); 
       		}
			 
		}

		// The null-to-"HERE" default must come before toUpperCase on the next line.
		if(bill.getOrderType()==null) bill.setOrderType("HERE");
		if (bill.getOrderType().toUpperCase().equals("DELIVERY")){

			Customer customer = database.findByDriver1(bill.getPhone());
			if (! "".equals(TextUtil.defaultIfEmpty(customer.getCarNo(), ""))){
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_car)+": ", "L", 1, 16, false) + TextUtil.padText("****" + TextUtil.rightSubstring(customer.getCarNo(), 4), "L", 30, 1, false) + PrintCommands.newline();
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_expire)+": ", "L", 1, 16, false) + TextUtil.padText(customer.getExpireDate(), "L", 30, 1, false) + PrintCommands.newline();
			}
		}

		UserInfo user = OrderService.getCurrentUser();
		String userName="";
		if(user!=null) userName = user.userName;
		
		
		footer = "\n"+context.getString(R.string.print_bill_server)+":" + userName+ "   " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		footer += "\n\n" + TextUtil.padText(AppSettings.companyInfo.getFooterText(), "C", papercolumn, 1, false)  + "\n\n\n\n\n";
		
		// full body text
		String billBody="";
		try {
			// card data is kept out of the log
			String logBody = header + rePaid + orderTypeLabel + custName + custPhone + custAddress + deliveryTime + bd + header_row0 + header_row + body + header_row0 + totals + payType_str;
			billBody = logBody + credit_str;
			Logger.logDebug("asd",logBody);
			Logger.logDebug("asd", logBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
		database.close();
		
		// The footer is returned with the printer prefix appended, as in buildReceipt.
		return new String[]{billBody, footer+getPrinterPrefix(printerType)};
	}
	
	
	/**
	 * A plain-text version of the net receipt. It emits no bold codes, takes line totals straight
	 * from the order amount, and returns the footer without the printer prefix. Paper width comes
	 * from the stored "R" printer for the netprinter type and is 32 otherwise. A paid amount or
	 * change of zero is replaced by the figure stored on the bill.
	 */
	public String[] buildCompactReceipt(PrinterType printerType, String billID, String tableid, int resultStatus, String payType, double paidAmount, double cashChange, List pos, boolean takeOut, String guest) {
	    
		String body="";
		String footer = "";
		
		DoBusinessDbHelper db = new DoBusinessDbHelper(context);
		CustomerDatabase database = new CustomerDatabase(context);
		int papercolumn = 32;
		if (printerType.name().equals("netprinter")){
			LoginDbHelper lg = new LoginDbHelper(context);
			PrinterSetting printer = lg.getPrinter("R");
			lg.close();
			papercolumn = TextUtil.parseIntSafe(TextUtil.defaultIfEmpty(printer.getPaperWidth(),"32"));
		}
		Bill bill = new Bill();
		String header="";
		String credit_str="";
		double subtotal=0;
		if (AppSettings.autoConnectServer) {
			bill = db.getBill(billID);
		} else {
			bill = db.getBill(billID);
		}
		if(paidAmount==0) paidAmount = TextUtil.toDouble(bill.getPaid());
		if(cashChange==0) cashChange = TextUtil.toDouble(bill.getChange());
		// set the driver empty if not delivery
		if(!"DELIVERY".equalsIgnoreCase(bill.getOrderType())){
			bill.setDriver("");
		}
		
		// company info, address, phone, fax
		header = TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "company")), "", 
					TextUtil.padText(AppSettings.getInfo(context, "company").trim(), "C", papercolumn,1, false) + "\n" + PrintCommands.newline())
				+TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "address")), "",
						TextUtil.padText(AppSettings.getInfo(context, "address").trim(), "C", papercolumn, 1,false) + "\n")
				+TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "phone")), "", 
						TextUtil.padText(AppSettings.getInfo(context, "phone").trim(), "C", papercolumn, 1, false) + "\n")
				+ TextUtil.chooseByFlag(AppSettings.getInfo(context, "phone").trim().equals(AppSettings.getInfo(context, "fax").trim()), "", 
						TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "fax")), "", 
							TextUtil.padText(AppSettings.getInfo(context, "fax").trim(), "C", papercolumn, 1, false) + "\n")) + "\n";

		
		// paid marker
		String sPaid=""; String rePaid="";
		if (resultStatus == 0) {
			sPaid="";
        } else if (resultStatus==1){
        	sPaid =  "***"+context.getString(R.string.print_bill_paid) + "***";
        }
		// The paid marker is centred with 1 as the fourth argument and no bold codes around it,
		// unlike the other layouts.
		if(!TextUtil.isBlank(sPaid)) rePaid = TextUtil.padText(sPaid, "C", papercolumn, 1, false) + PrintCommands.newline();
		
		
		// togo, deliver.
		String orderTypeLabel=""; 
		if (bill.getOrderType() != null && (bill.getOrderType().equals("TOGO") || bill.getOrderType().equals("DELIVERY"))){
			orderTypeLabel = TextUtil.padText("<"+TextUtil.getBillTypeLabel(context, bill.getOrderType())+">", "C", papercolumn, 1, false) + PrintCommands.newline()  + PrintCommands.newline(); 
		}
		
		// customer name, phone, address
		String custName = "", custPhone = "", custAddress = "", deliveryTime="", bd="";
		// The name takes the paper width minus 20 columns and, like the other customer lines here,
		// prints without bold.
		if (!TextUtil.isBlank(bill.getCustomerName())) custName = TextUtil.padText(bill.getCustomerName(), "L", papercolumn-20, 1, true);
		if (!TextUtil.isBlank(bill.getPhone())){
				
			custPhone = TextUtil.padText(TextUtil.formatPhoneNumber(bill.getPhone()), "L", 28, 1, false) + PrintCommands.newline();
		}else if (!TextUtil.isBlank(bill.getCustomerName())){ 
			custName += PrintCommands.newline();
		}
		if (!TextUtil.isBlank(bill.getAddress())) {
			// The address spans the paper width and is followed by a blank line.
			custAddress = TextUtil.padText(bill.getAddress(), "L", papercolumn, 1, false) + PrintCommands.newline() + PrintCommands.newline();
			
		}
		
		if (bill.getOrderType() != null){
			if (!TextUtil.isBlank(bill.getDeliveryTime())){
				String lableTime = bill.getDeliveryTime();
				switch(bill.getOrderType()){
					case "DELIVERY":
						lableTime = context.getString(R.string.print_bill_deliverytime);
						break;
					case "PICKUP":
						lableTime = context.getString(R.string.print_bill_pickuptime);
						break;
					case "TOGO":
						lableTime = context.getString(R.string.print_bill_togotime);
						break;
					default:
						lableTime = context.getString(R.string.print_bill_togotime);
						break;		
				}
				// The time label keeps its 8-column pad but drops the bold prefix the other
				// layouts use.
				lableTime =  TextUtil.padText(lableTime+": ", "L", 8, 1, false);
				deliveryTime = lableTime + TextUtil.padText(bill.getDeliveryTime(), "L", papercolumn-10, 1, false) + PrintCommands.newline(); 
			}
		}
				
		//Calculate tax & Sales Total
		double tmp_taxes=0;
		String tax = AppSettings.companyInfo.getTaxRate();
		double sales_total = 0;
		for(int i=0;i<pos.size();i++){
			sales_total = sales_total + ((Order)pos.get(i)).getAmount() + ((Order)pos.get(i)).getAmount() * TextUtil.toDouble(tax)*0.01;
		}

		// The table line has the same 7, 5 and 9 column split as the net layout, with no bold
		// switches between the parts.
		bd=TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), TextUtil.getBillTypeLabel(context, bill.getOrderType()), tableid), "L", 7, 1, true)+
				TextUtil.padText(TextUtil.chooseByFlag(takeOut, "", context.getString(R.string.print_bill_guest)+":"+guest), "L", 5, 1, false)+
				TextUtil.padText("#" + TextUtil.rightSubstring(billID, 4), "L", 9, 1, false) +
				PrintCommands.newline();
		String header_row0 = TextUtil.repeat("-", papercolumn) + PrintCommands.newline(); 
		String header_row = TextUtil.padText(context.getString(R.string.print_bill_item_qty), "L", 5, 1, false) +
							TextUtil.padText(context.getString(R.string.print_bill_item_name), "L", 18, 1, false);
		header_row += TextUtil.padText(context.getString(R.string.print_bill_item_allprice), "R", papercolumn-5-20, 1, false) + PrintCommands.newline();
		
		String menu_row="";

		for (Order order : (List<Order>) pos) {
			// Unlike the net layout, the order amount is used as is, even when the list price is
			// higher.
			double lineTotal = order.getAmount();

			if ( AppSettings.showLangs ){
				if (order.getItemId().equals(order.getParentId())) {
					menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
					menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 20, 1, true);
					menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-20));
					menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					menu_row += PrintCommands.newline();
				} else {
					menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
					menu_row += TextUtil.padText(order.getName(), "L", 25, 1, true);
					// item note on its own line
					menu_row += TextUtil.chooseByFlag(TextUtil.padText(order.getNote(), "L", 25, 1, false).equals(""), "", TextUtil.padText("", "L", 5, 1, false) + TextUtil.padText("\n" + order.getNote(), "L", 25, 1, false));
					menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-25));
					menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					menu_row += PrintCommands.newline();
				}
			}else{
				menu_row = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
				menu_row += TextUtil.padText(OrderService.getItemName(order), "L", 30, 1, true);
				menu_row += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-22));
				// discount
				menu_row += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
				
				menu_row += PrintCommands.newline();
			}
			
			// taxable amount
			if ("0".equals( AppSettings.getInfo(context, "discaftertax"))){
				if(TextUtil.toDouble(TextUtil.defaultIfEmpty(order.getDiscount()+"","0"))>0 || !TextUtil.defaultIfEmpty(order.getDiscountType(), "").equals("discount")){
					tmp_taxes += lineTotal;
				}
			} else {
				tmp_taxes += lineTotal;
			}
			
			subtotal += lineTotal; 
			
            body = body + menu_row;
		}

		String totals = "";
		
        // The totals mirror the net layout's branches with no bold commands, and every padText
        // call uses 1 as its fourth argument.
        if (bill.getTaxMode()==1){
			String taxAmount = TextUtil.formatWithPattern("#0.00", tmp_taxes * TextUtil.toDouble(tax) * 0.01);
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 1, false) + PrintCommands.newline());
				// The total label is a fixed 12 columns here too, and the sum is rounded before it
				// is formatted to two decimals.
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", 12, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(TextUtil.roundAmount((subtotal + TextUtil.toDouble(taxAmount)
						+ TextUtil.toDouble(bill.getDeliveryFee()))+"", AppSettings.amountAutoRound))), "R", 20, 1, false) + PrintCommands.newline();
			}else{
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(context.getString(R.string.print_bill_tax) + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":"
						, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 1, false);
				totals += PrintCommands.newline();
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(context.getString(R.string.print_bill_deliveryfee) + ":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 1, false) + PrintCommands.newline());
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 1, false) + TextUtil.padText(
						TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble(taxAmount)
						+TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
			}
		}else{
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 1, false) + TextUtil.padText(
								TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00"))),AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
				
			}else{
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(context.getString(R.string.print_bill_subtotal)+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				
				totals += TextUtil.padText(context.getString(R.string.print_bill_salestotal) + ":"
						, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 1, false);
				totals += TextUtil.padText(context.getString(R.string.print_bill_total) + ":"
						, "R", papercolumn-20, 1, false) + TextUtil.padText(
								TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", (subtotal + TextUtil.toDouble("0.00") + TextUtil.toDouble(bill.getDeliveryFee()))),AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
				
			}
		}
		

		String payType_str="";
		// The paid amount is formatted to two decimals without roundAmount, unlike the other
		// layouts.
		if (resultStatus > 0) {
			payType_str = TextUtil.padText(TextUtil.getPayTypeLabel(context, payType, 1) + ":", "R", papercolumn-20, 1, false);
			payType_str += TextUtil.padText(TextUtil.formatWithPattern("#0.00", paidAmount), "R", 20, 1, false) + PrintCommands.newline();
			
			 if (payType.equalsIgnoreCase("CASH") && cashChange>0) {
				 payType_str += TextUtil.padText(context.getString(R.string.print_bill_change) + ":", "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", cashChange), "R", 20, 1, false)+ PrintCommands.newline(); 
       		}
			 
		}

		if(bill.getOrderType()==null) bill.setOrderType("HERE");
		if (bill.getOrderType().toUpperCase().equals("DELIVERY")){

			// The car lines need the delivery customer lookup to run while the database helper is
			// still open.
			Customer customer = database.findByDriver1(bill.getPhone());
			if (! "".equals(TextUtil.defaultIfEmpty(customer.getCarNo(), ""))){
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_car)+": ", "L", 1, 16, false) + TextUtil.padText("****" + TextUtil.rightSubstring(customer.getCarNo(), 4), "L", 30, 1, false) + PrintCommands.newline();
				credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_expire)+": ", "L", 1, 16, false) + TextUtil.padText(customer.getExpireDate(), "L", 30, 1, false) + PrintCommands.newline();
			}
		}

		UserInfo user = OrderService.getCurrentUser();
		String userName="";
		if(user!=null) userName = user.userName;
		
		
		footer = "\n"+context.getString(R.string.print_bill_server)+":" + userName+ "   " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		footer += "\n\n" + TextUtil.padText(AppSettings.companyInfo.getFooterText(), "C", papercolumn, 1, false)  + "\n\n\n\n\n";
		
		// full body text
		String billBody="";
		try {
			// card data is kept out of the log
			String logBody = header + rePaid + orderTypeLabel + custName + custPhone + custAddress + deliveryTime + bd + header_row0 + header_row + body + header_row0 + totals + payType_str;
			billBody = logBody + credit_str;
			Logger.logDebug("asd",logBody);
			Logger.logDebug("asd", logBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
		database.close();
		
		// Only the body and the bare footer are returned; no printer prefix is appended for any
		// printer type.
		return new String[]{billBody, footer};
	}

	
	
	
	/**
	 * The most configurable layout. For the netprinter type, the stored "R" printer supplies the
	 * paper width and three flags: compact mode, font width and a language flag, each "0" when
	 * blank. Other types use 46 columns with all flags "0". The total line prints the bill's paid
	 * amount when one is stored. Labels come from resources when the language flag is "1" and from
	 * English literals otherwise.
	 */
	public String[] buildDetailedReceipt(PrinterType printerType, String billID, String tableid, int resultStatus, String payType, double paidAmount, double cashChange, List pos, boolean takeOut, String guest) {
	    
		String body="";
		String footer = "";
		
		DoBusinessDbHelper db = new DoBusinessDbHelper(context);
		CustomerDatabase database = new CustomerDatabase(context);
		// An empty customer is the default, and it is replaced only in the branch below. The
		// customer note and car lines therefore read an empty customer whenever autoConnectServer
		// is on.
		Customer customer = new Customer();

		// Defaults used by every printer type except netprinter: 46 columns and the string flags
		// "0". All flags are compared as strings, for example compact.equals("1").
		int papercolumn = 46;
		String compact = "0";
		String fontval = "0";
		String en = "0";
		if (printerType.name().equals("netprinter")){
			LoginDbHelper lg = new LoginDbHelper(context);	
			PrinterSetting printer = lg.getPrinter("R");
			lg.close();
			// A netprinter with a blank paper width falls back to 40 columns, not the 32 used by
			// the other layouts.
			papercolumn = TextUtil.parseIntSafe(TextUtil.defaultIfEmpty(printer.getPaperWidth(),"40"));
			
			//receipt mode 1 - compact mode ON
			if (TextUtil.isBlank(printer.getCompactMode())){
				compact = "0";
			}else{
				compact = printer.getCompactMode();
			}
			
			//large or normal font
			if (TextUtil.isBlank(printer.getFontWidth())){
				fontval = "0";
			}else{
				fontval = printer.getFontWidth();
			}
			
			// "1" prints the localized labels, otherwise English ones
			if (TextUtil.isBlank(printer.getEnglishFlag())){
				en = "0";
			}else{
				en = printer.getEnglishFlag();
			}
			
			
		}
		Bill bill = new Bill();
		String header="";
		String credit_str="";
		double subtotal=0;
		if (AppSettings.autoConnectServer) {
			bill = db.getBill(billID);
		} else {
			bill = db.getBill(billID);
			// The customer is looked up by the bill's phone only when autoConnectServer is off.
			// This lookup feeds both the customer note line and the delivery card lines.
			customer = database.findByDriver1(bill.getPhone());
		}
		
		// set the driver empty if not delivery
		if(!"DELIVERY".equalsIgnoreCase(bill.getOrderType())){
			// Non-delivery bills have their driver cleared, as in the other layouts.
			bill.setDriver("");
		}
		
		// company info, address, phone, fax
		header = TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "company")), "", 
					PrintCommands.fontCommand("","01110") + TextUtil.padText(AppSettings.getInfo(context, "company").trim(), "C", papercolumn,2, false) + "\n" + PrintCommands.newline()) 
				+ PrintCommands.fontCommand("","00000")
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "company")), "",
					PrintCommands.fontCommand("","01100") + TextUtil.padText(AppSettings.getInfo(context, "company2").trim(), "C", papercolumn,1, false) + "\n" + PrintCommands.newline())
				+ PrintCommands.fontCommand("","00000") 
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "address")), "",
					TextUtil.padText(AppSettings.getInfo(context, "address").trim(), "C", papercolumn,1,false) + "\n")
				+ TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "phone")), "", 
					TextUtil.padText(AppSettings.getInfo(context, "phone").trim(), "C", papercolumn,1, false) + "\n")
				+ TextUtil.chooseByFlag(AppSettings.getInfo(context, "phone").trim().equals(AppSettings.getInfo(context, "fax").trim()), "", 
					TextUtil.chooseByFlag(TextUtil.isBlank(AppSettings.getInfo(context, "fax")), "", 
						TextUtil.padText(AppSettings.getInfo(context, "fax").trim(), "C", papercolumn,1, false) + "\n")) + "\n";

		
		// paid marker
		String sPaid=""; String rePaid="";
		if (resultStatus == 0) {
			sPaid="";
        } else if (resultStatus==1){
        	sPaid =  "***"+context.getString(R.string.print_bill_paid) + "***";
        }
		// The header also prints a second company line from "company2", shown only when "company"
		// itself is not blank. The paid marker below is bold and centred across the paper width.
		if(!TextUtil.isBlank(sPaid)) rePaid = PrintCommands.setBold(1)+ TextUtil.padText(sPaid, "C", papercolumn, 2, false) + PrintCommands.newline() + PrintCommands.setBold(0);
		
		
		// togo, deliver.
		String orderTypeLabel=""; 
		if (bill.getOrderType() != null && (bill.getOrderType().equals("TOGO") || bill.getOrderType().equals("DELIVERY"))){
			orderTypeLabel = PrintCommands.setBold(1) +TextUtil.padText("<"+TextUtil.getBillTypeLabel(context, bill.getOrderType())+">", "C", papercolumn, 2, false) +PrintCommands.setBold(0) + PrintCommands.newline()  + PrintCommands.newline(); 
		}
		
		// customer name, phone, address, note
		String custName = "", custPhone = "", custAddress = "", custNote = "", deliveryTime="", bd="";
		
		// The name takes the paper width minus 28 columns, for example 18 on 46-column paper. The
		// phone then starts on a new line, so name and phone never share a line in this layout.
		if (!TextUtil.isBlank(bill.getCustomerName())) custName       = PrintCommands.setBold(1) + TextUtil.padText(bill.getCustomerName(), "L", papercolumn-28, 2, true);
		if (!TextUtil.isBlank(bill.getPhone()))        custPhone      = PrintCommands.newline()    + PrintCommands.setBold(1) +  TextUtil.padText(TextUtil.formatPhoneNumber(bill.getPhone()), "L", 28, 2, false) + PrintCommands.newline();
		else if (!TextUtil.isBlank(bill.getCustomerName())){ 
			custName += PrintCommands.newline();
		}
			
		if (!TextUtil.isBlank(bill.getAddress())) {
			custAddress = PrintCommands.setBold(1) + TextUtil.padText(bill.getAddress(), "L", papercolumn-10, 2, false) + PrintCommands.setBold(0) + PrintCommands.newline() ;
		}
		// The customer note prints in 40 columns whatever the paper width. It is never printed
		// when the customer was not looked up.
		if	(!TextUtil.isBlank(customer.getNote())) {
			custNote = PrintCommands.setBold(1) + TextUtil.padText(customer.getNote(), "L", 40, 1, false)  + PrintCommands.setBold(0) + PrintCommands.newline();
		}
		
		if (bill.getOrderType() != null){
			if (!TextUtil.isBlank(bill.getDeliveryTime())){
				String lableTime = bill.getDeliveryTime();
				switch(bill.getOrderType()){
					case "DELIVERY":
						lableTime = context.getString(R.string.print_bill_deliverytime);
						break;
					case "PICKUP":
						lableTime = context.getString(R.string.print_bill_pickuptime);
						break;
					case "TOGO":
						lableTime = context.getString(R.string.print_bill_togotime);
						break;
					default:
						lableTime = context.getString(R.string.print_bill_togotime);
						break;		
				}
				lableTime = PrintCommands.setBold(1) + TextUtil.padText(lableTime+": ", "L", 8, 2, false);
				deliveryTime = lableTime + TextUtil.padText(bill.getDeliveryTime(), "L", papercolumn-10, 2, false) + PrintCommands.newline(); 
			}
		}
				
		double tmp_taxes=0;
		// The table line is the label in 5 columns, table or type in 16, guest in 9 and the
		// right-aligned bill number in 9, so 39 columns in all.
		bd=TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), "", context.getString(R.string.print_bill_tableid)+":"), "L", 5, 1, false);
				
		bd+= PrintCommands.setBold(1) +
				TextUtil.padText(TextUtil.chooseByFlag( "XX".equalsIgnoreCase(tableid), TextUtil.getBillTypeLabel(context, bill.getOrderType()), tableid), "L", 16, 2, false) + 
				PrintCommands.setBold(0) +
				TextUtil.padText(TextUtil.chooseByFlag(takeOut, "", context.getString(R.string.print_bill_guest)+":"+guest), "L", 9, 1, false) + 
				PrintCommands.setBold(1) +
				TextUtil.padText("#" + TextUtil.rightSubstring(billID, 4), "R", 9, 2, false) +
				PrintCommands.setBold(0) + PrintCommands.newline();
				
		String header_row0 = TextUtil.repeat("-", papercolumn) + PrintCommands.newline(); 
		// The language flag "1" selects the resource strings; any other value prints "Qty", "Name"
		// and "Amount". The price header takes the paper width minus 33.
		String header_row = TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_item_qty), "Qty"), "L", 5, 1, false) +
				TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_item_name), "Name"), "L", 28, 1, false);
		header_row += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_item_allprice), "Amount"), "R", papercolumn-5-28, 1, false) + PrintCommands.newline();
		
		String menu_str = "";
        // Declared outside the loop, but every pass assigns it before use, so no value carries
        // over between rows.
        double lineTotal=0;
         
		for (Order order : (List<Order>) pos) {
			// The list price is used only when it exceeds the amount and the amount is positive. A
			// free item with amount 0 stays at 0 even if its list price is 9, while list price 12
			// with amount 10 gives 12.
			if (order.getListPrice() > order.getAmount() && order.getAmount()>0){
				lineTotal = order.getListPrice() ;
			}else{
				lineTotal = order.getAmount();
			}

			if ( AppSettings.showLangs ){
				if (order.getItemId().equals(order.getParentId())){
					// In compact mode, parent rows open with either the font command or bold on,
					// depending on simple mode. Outside compact mode nothing is emitted here.
					menu_str = TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.fontCommand("", "01110"), PrintCommands.setBold(1)), "");
					
					// A quantity of 1 or less prints a blank quantity column. The column is 5 wide
					// normally and 2 in compact mode.
					menu_str += TextUtil.padText(TextUtil.chooseByFlag(order.getQuantity()>1, TextUtil.formatWithPattern("#0.#", order.getQuantity()), ""), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("0"),"5","2")), 1, false);
					// The name is wrapped at 15 characters in compact mode and at 29 otherwise,
					// using wrapLine's mode 1 or 0. It is then padded to 15 or 60 columns.
					menu_str += TextUtil.padText(wrapLine(order.getName(), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"15","29")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"1","0"))), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("0"),"60","15")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"1","2")), false);
					menu_str += TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.fontCommand("", "01110"), PrintCommands.setBold(0)),"");
					
					// position price
					menu_str += TextUtil.chooseByFlag(compact.equals("1"), "\n", TextUtil.chooseByFlag(order.getName().length() >= 29, "\n", ""));
					// A price on its own line is right-aligned in 40 columns, or 20 for compact
					// simple mode. An inline price keeps the right (paper width minus 35)
					// characters, or (paper width minus 33) when simple mode is on and the name
					// already holds a newline. For example, on 46 columns that is 11 or 13.
					menu_str += TextUtil.chooseByFlag(order.getName().length() >= 29 || compact.equals("1"),
							TextUtil.padText(TextUtil.chooseByFlag(lineTotal==0,"", TextUtil.formatWithPattern("#0.00", lineTotal)), "R", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, "20", "40"), "40")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"1","2")), false),
							TextUtil.rightSubstring(TextUtil.makeSpaces(10)+TextUtil.formatWithPattern("#0.00", lineTotal), TextUtil.parseIntSafe(TextUtil.chooseByFlag(AppSettings.simpleMode && order.getName().contains("\n"), (papercolumn-5-28)+"", (papercolumn-5-30)+""))));
					menu_str += TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.fontCommand("", "00000"), PrintCommands.setBold(0)),"");
					if(order.getDiscount()>0){
						menu_str += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() +TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					}
					
					// Sauce text is added only when the build version code equals 15. Commas
					// become a newline plus five spaces, so each sauce gets its own indented line.
					// A blank sauce text adds no surrounding newlines.
					menu_str+= TextUtil.chooseByFlag(BuildInfo.getVersionCode()==15, (TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n") + "     " + order.getSauceText().replaceAll(",", "\n     ") + TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n")), "");
					menu_str+= PrintCommands.newline();
				} else {
					// Font width "0" prints quantity, wrapped name and price, followed by the
					// note. Any other font value prints the note in the name's place and moves
					// "name xqty" to a second line.
					if(fontval.equals("0")){
						menu_str = TextUtil.padText(TextUtil.chooseByFlag(order.getQuantity()>1, TextUtil.formatWithPattern("#0.#", order.getQuantity()), ""), "L", 5, 1, false);
						menu_str += TextUtil.padText(wrapLine(order.getName(), TextUtil.parseIntSafe("29"), 0), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("0"),"60","30")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"1","2")), false);
						
						// long names put the price on a new line
						menu_str += TextUtil.chooseByFlag(compact.equals("1") && order.getName().length()>= 29, "\n",TextUtil.chooseByFlag(order.getName().length()>= 29,"\n",""));
						// A long name's price is right-aligned in 41 columns on the next line. A
						// short name keeps the right (paper width minus 35) characters inline, for
						// example 11 on 46 columns.
						menu_str += TextUtil.chooseByFlag(order.getName().length()>=29, TextUtil.padText(TextUtil.chooseByFlag(lineTotal==0, "", TextUtil.formatWithPattern("#0.00", lineTotal)) , "R", 41, 1, false), TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-30));
						// Take-out rows switch bold on before the note, so the note stands out.
						// The reset to bold off comes further down the row.
						menu_str += TextUtil.chooseByFlag(takeOut, PrintCommands.setBold(1), "");
						
						// item notes
						menu_str += TextUtil.chooseByFlag(TextUtil.padText(appendQuantity(order.getNote(),order.getQuantity()+"",TextUtil.parseIntSafe(compact), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1")&&takeOut, "8","29"))), "L", 40, 1, false).equals(""), "", TextUtil.padText("\n", "L", 4, 1, false) + TextUtil.padText(appendQuantity(order.getNote(),order.getQuantity()+"",TextUtil.parseIntSafe(compact), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1")&&takeOut, "8","29"))), "L", 40, TextUtil.parseIntSafe(TextUtil.chooseByFlag(takeOut,"2","1")), false));
						menu_str += TextUtil.chooseByFlag(compact.equals("1"), PrintCommands.setBold(0), "");
					} else {
						menu_str = TextUtil.chooseByFlag(compact.equals("1"), PrintCommands.setBold(1), "");
						menu_str += TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"2","5")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"2","1")), false);
						menu_str += TextUtil.chooseByFlag(TextUtil.padText(order.getNote(), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"14","30")), 1, false).equals(""), "",TextUtil.padText(order.getNote(), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"14","30")), 1, false));
						menu_str += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-30));
						menu_str += TextUtil.chooseByFlag(compact.equals("1"), PrintCommands.setBold(0), "");
						// The name and " x" plus the quantity go on a line below, after a 3-column
						// pad. For example, name "Soup" with quantity 2.0 prints "Soup x2".
						menu_str += TextUtil.padText("\n", "L", 3, 1, false) + TextUtil.padText(order.getName()+" x" + TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"10","30")), TextUtil.parseIntSafe(TextUtil.chooseByFlag(compact.equals("1"),"2","1")), false);
					}
					
					
					// Every child row, in either font branch, ends with the discount line when
					// positive, and then with bold off.
					menu_str += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
					menu_str += PrintCommands.setBold(0);
					
					// modifiers
					menu_str+= TextUtil.chooseByFlag(BuildInfo.getVersionCode()==15, (TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n") + "     " +order.getSauceText().replaceAll(",", "\n     ") + TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n")), "");
					
					// extras
					menu_str+= TextUtil.chooseByFlag(BuildInfo.getVersionCode()==15, (TextUtil.chooseByFlag(TextUtil.isBlank(order.getExtras()),"","" ) + "   " +order.getExtras().replaceAll(",", "\n     ") + PrintCommands.setBold(0) + TextUtil.chooseByFlag(TextUtil.isBlank(order.getExtras()),"","")), "");
					
					menu_str+= PrintCommands.newline();
			    }
			}else{
				// Without showLangs, rows use fixed 5 and 30 column widths, and the price keeps
				// the right (paper width minus 35) characters.
				menu_str = TextUtil.padText(TextUtil.formatWithPattern("#0.#", order.getQuantity()), "L", 5, 1, false);
				menu_str += TextUtil.padText(OrderService.getItemName(order), "L", 30, 1, true);
				menu_str += TextUtil.chooseByFlag(lineTotal==0,"",TextUtil.rightSubstring(TextUtil.makeSpaces(10) + TextUtil.formatWithPattern("#0.00", lineTotal), papercolumn-5-30));
				// discount
				menu_str += TextUtil.chooseByFlag(order.getDiscount()>0, PrintCommands.newline() + TextUtil.padText(Math.floor(order.getDiscount()/order.getBundleSize())+"/OFF -"+order.getDiscount(),"R",30,1, false), "");
				
				// modifiers
				menu_str+= TextUtil.chooseByFlag(BuildInfo.getVersionCode()==15, (TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n") + "     " + order.getSauceText().replaceAll(",", "\n     ") + TextUtil.chooseByFlag(TextUtil.isBlank(order.getSauceText()),"","\n")), "");
				
				menu_str += PrintCommands.newline();
			}
			
			// taxable amount
			if ("0".equals( AppSettings.getInfo(context, "discaftertax"))){
				// The same taxable rule as the other layouts, applied to the list-price-adjusted
				// line total.
				if(TextUtil.toDouble(TextUtil.defaultIfEmpty(order.getDiscount() + "", "0")) > 0 || !TextUtil.defaultIfEmpty(order.getDiscountType(), "").equals("discount") ){
					tmp_taxes += lineTotal;
				}
			} else {
				tmp_taxes += lineTotal;
			}
				
			// The subtotal sums the adjusted line totals, so it can exceed the plain sum of
			// amounts when list prices are higher.
			subtotal += lineTotal; 
			
			body = body + menu_str;
		}
		
		//Calculate tax & Sales Total
		String tax = AppSettings.companyInfo.getTaxRate();
		// Computed after the item loop in this layout, but still from raw amounts plus tax, so
		// list-price adjustments do not reach it.
		double sales_total = 0;
		for(int i=0;i<pos.size();i++){
			sales_total = sales_total + ((Order)pos.get(i)).getAmount() + ((Order)pos.get(i)).getAmount() * TextUtil.toDouble(tax)*0.01;
		}

		// the printed total is the paid amount, or the sales total and delivery fee when nothing was paid
		String totalAmount = TextUtil.toDouble(TextUtil.chooseByFlag(TextUtil.isBlank(bill.getPaid()), (sales_total + TextUtil.toDouble(bill.getDeliveryFee()))+"", bill.getPaid()))+"";
		
		// Every Total line in this method prints totalAmount: the bill's paid value when it is not
		// blank, otherwise the sales total plus the delivery fee. For example, a blank paid value,
		// a sales total of 16.2 and a fee of "3" give "19.2".
		String totals = "";
		
        if (bill.getTaxMode()==1){
			String taxAmount = TextUtil.formatWithPattern("#0.00", tmp_taxes * TextUtil.toDouble(tax) * 0.01);
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_subtotal), "Sub Total")+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				
				// A bill-level discount line is added whenever the bill's discount field is not
				// blank, even when that discount is 0.
				if (!TextUtil.isBlank(bill.getDiscount())){
					totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.edit_disc_num2), "Disc")+":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(bill.getDiscount())),"R", 20, 1, false) + PrintCommands.newline();
				}
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00"), "", TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_tax), "Tax") + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_deliveryfee), "Delivery") + ":"
							, "R", papercolumn-20, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 2, false) + PrintCommands.newline());
				// In compact mode the total line is wrapped in either the font command or bold,
				// depending on simple mode, and bold is reset after the line.
				totals += TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.fontCommand("", "01110"), PrintCommands.setBold(1)), "");
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_total), "Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(totalAmount)), AppSettings.amountAutoRound), "R", 20, 2, false);
				totals += TextUtil.chooseByFlag(compact.equals("1"), TextUtil.chooseByFlag(AppSettings.simpleMode, PrintCommands.fontCommand("", "00000"), PrintCommands.setBold(1)), "");
				totals += PrintCommands.newline() + PrintCommands.setBold(0);
			}else{
				totals += TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble(taxAmount)), "",TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_subtotal), "Sub Total")+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());

				if (!TextUtil.isBlank(bill.getDiscount())){
					totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.edit_disc_num2), "Disc")+":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(bill.getDiscount())),"R", 20, 1, false) + PrintCommands.newline();
				}
				
				totals += TextUtil.chooseByFlag(taxAmount.equals("0.00") , "", TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_tax), "Tax") + "(" + tax + "%):" , "R", papercolumn-20, 1, false) + TextUtil.padText(taxAmount, "R", 20, 1, false) + PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_salestotal), "Sales Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				totals += PrintCommands.newline();
				totals += TextUtil.chooseByFlag(TextUtil.toDouble(bill.getDeliveryFee())==0,"", TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_deliveryfee), "Delivery") + ":"
							, "R", papercolumn-20, 2, false) + TextUtil.padText((TextUtil.toDouble(bill.getDeliveryFee())) + ""
							, "R", 20, 2, false) + PrintCommands.newline());
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_total), "Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(totalAmount)), AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}else{
			if(TextUtil.toDouble(bill.getDeliveryFee())==0){
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_subtotal), "Sub Total")+":", "R",papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				totals += PrintCommands.setBold(1);
				
				if(!TextUtil.isBlank(bill.getDiscount())){
					totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.edit_disc_num2), "Disc")+":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(bill.getDiscount())),"R", 20, 1, false) + PrintCommands.newline();
				}
				// Without tax mode the total is totalAmount plus the delivery fee parsed from the
				// bill, formatted and then rounded.
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_total), "Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(
							TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(totalAmount) + TextUtil.toDouble(bill.getDeliveryFee())),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}else{
				totals = TextUtil.chooseByFlag(subtotal==(subtotal+TextUtil.toDouble("0.00")), "",TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_subtotal), "Sub Total")+":", "R", papercolumn-20, 1, false)+ TextUtil.padText(TextUtil.formatWithPattern("#0.00", subtotal), "R", 20, 1, false)+ PrintCommands.newline());
				
				if(!TextUtil.isBlank(bill.getDiscount())){
					totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.edit_disc_num2), "Disc")+":"
							, "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(bill.getDiscount())),"R", 20, 1, false) + PrintCommands.newline();
				}
				totals += PrintCommands.setBold(1);
				
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_salestotal), "Sales Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", sales_total), "R", 20, 2, false);
				// In the fee branch the total is totalAmount alone, which already includes the fee
				// when no paid amount was stored.
				totals += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_total), "Total") + ":"
						, "R", papercolumn-20, 2, false) + TextUtil.padText(
								TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", TextUtil.toDouble(totalAmount)),AppSettings.amountAutoRound), "R", 20, 2, false) + PrintCommands.newline();
				totals += PrintCommands.setBold(0);
			}
		}
		

		String payType_str="";
		if (resultStatus > 0) {
			// The language flag goes to getPayTypeLabel as a number, with "1" parsed to 1. The
			// other layouts always pass 1.
			payType_str = TextUtil.padText(TextUtil.getPayTypeLabel(context, payType, TextUtil.parseIntSafe(en)) + ":", "R", papercolumn-20, 1, false);
			payType_str += TextUtil.padText(TextUtil.roundAmount(TextUtil.formatWithPattern("#0.00", paidAmount) , AppSettings.amountAutoRound), "R", 20, 1, false) + PrintCommands.newline();
			
			 if (payType.equalsIgnoreCase("CASH") && cashChange>0) {
				 payType_str += TextUtil.padText(TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_change), "Change") + ":", "R", papercolumn-20, 1, false) + TextUtil.padText(TextUtil.formatWithPattern("#0.00", cashChange), "R", 20, 1, false)+ PrintCommands.newline(); 
       		}
			 
		}

		if(bill.getOrderType()==null) bill.setOrderType("HERE");
		// The card lines need both a delivery bill and a non-empty car number on the customer, so
		// they never print when the customer lookup was skipped.
		if (bill.getOrderType().toUpperCase().equals("DELIVERY") && ! "".equals(TextUtil.defaultIfEmpty(customer.getCarNo(), ""))){
			credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_car)+": ", "L", 1, 16, false) + TextUtil.padText("****" + TextUtil.rightSubstring(customer.getCarNo(), 4), "L", 30, 1, false) + PrintCommands.newline();
			credit_str += TextUtil.padText(context.getString(R.string.credit_dialog_expire)+": ", "L", 1, 16, false) + TextUtil.padText(customer.getExpireDate(), "L", 30, 1, false) + PrintCommands.newline();
		}

		UserInfo user = OrderService.getCurrentUser();
		String userName="";
		if(user!=null) userName = user.userName;
		
		
		// The server label follows the language flag, and the date uses the device clock at build
		// time.
		footer = "\n"+TextUtil.chooseByFlag(en.equals("1"), context.getString(R.string.print_bill_server), "Server")+":" + userName+ "   " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		footer += "\n\n" + TextUtil.padText(AppSettings.companyInfo.getFooterText(), "C", papercolumn, 1, false)  + "\n\n\n\n\n";
		
		// full body text
		String billBody="";
		try {
			// card data is kept out of the log
			String logBody = header + rePaid + orderTypeLabel + custName + custPhone + custAddress + custNote + deliveryTime + bd + header_row0 + header_row + body + header_row0 + totals + payType_str;
			billBody = logBody + credit_str;
			Logger.logDebug("asd",logBody);
			Logger.logDebug("asd", logBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
		database.close();
		
		// As in the other layouts, the body holds credit_str at its end, while the logged text
		// built above stops before it.
		return new String[]{billBody, footer+getPrinterPrefix(printerType)};
	}
}
