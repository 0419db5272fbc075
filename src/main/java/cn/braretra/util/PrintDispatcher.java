/*
 * Prints a bill through up to two routes and records when it was printed. printOrders takes the
 * order id and table from the first order, calls printReceipt, stores a timestamp through
 * DoBusinessDbHelper and may pass the order to KitchenPrinter. printReceipt prints locally when
 * settings are loaded; then, if printer "R" is configured, it builds a network layout and sends it
 * through sendToPrinter. Each printer lookup opens and closes its own LoginDbHelper.
 */
package cn.braretra.util;

import android.content.Context;
import android.os.Build;

import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.model.PrinterSetting;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintDispatcher {
    Context context;
    BillReceiptFormatter receiptBuilder;
    ContextHolder contextHolder;

    public PrintDispatcher(Context context) {
        this.context = context;
        this.receiptBuilder = new BillReceiptFormatter(context);
        this.contextHolder = new ContextHolder(context);
    }

    /**
     * Callers treat a null result as no printer of that name.
     */
    public PrinterSetting getPrinterSettings(String printerName) {
        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        PrinterSetting printerSettings = loginDbHelper.getPrinter(printerName);
        loginDbHelper.close();
        return printerSettings;
    }

    public void printReceipt(String orderId, String tableName, int resultStatus, String payType, double paidAmount, double cashChange, List orders, boolean takeOut, String guest, boolean reprint, String sauce) {
        if (AppSettings.settingsLoaded) {
            // text1 is printed before the optional barcode and text2 after it.
            String[] parts = receiptBuilder.buildReceipt(PrinterType.caisoprinter, orderId, tableName, resultStatus, payType, paidAmount, cashChange, orders, takeOut, new StringBuilder(String.valueOf(guest)).toString());
            String text1 = parts[0];
            String text2 = parts[1];
            // Local print errors are dropped, so the network route below still runs.
            try {
                PrintCommands.printText(text1, false, false);
                // The barcode is the order id plus check digit, printed with the first flag set;
                // the closing part is printed with the second flag set.
                if (AppSettings.printBarcode) {
                    text1 = TextUtil.appendCheckDigit(orderId);
                    Logger.logDebug("asd", text1);
                    PrintCommands.printText(text1, true, false);
                }
                Logger.logDebug("asd", text1);
                PrintCommands.printText(text2, false, true);
            } catch (Exception e) {
            }
        }

        // This route runs whether or not the local print ran.
        PrinterType netPrinter = PrinterType.netprinter;
        PrinterSetting printerSettings = getPrinterSettings("R");
        if (printerSettings != null) {
            String text1;
            String text2;
            // Paper 40 or wider gets the detailed layout. Narrower paper gets the compact layout,
            // after opening the local printer, when Build.MODEL equals "SU MID" ignoring case, and
            // the net layout otherwise; width "32" on another model gives the net layout.
            if (TextUtil.parseIntSafe(printerSettings.getPaperWidth()) >= 40) {
                String[] parts = receiptBuilder.buildDetailedReceipt(netPrinter, orderId, tableName, resultStatus, payType, paidAmount, cashChange, orders, takeOut, new StringBuilder(String.valueOf(guest)).toString());
                text1 = parts[0];
                text2 = parts[1];
            } else {
                String model = Build.MODEL;
                if (model.equalsIgnoreCase("SU MID") || model.equalsIgnoreCase("SU MID") || model.toLowerCase().contains("SU MID")) {
                    PrintCommands.openPrinter();
                    String[] parts = receiptBuilder.buildCompactReceipt(netPrinter, orderId, tableName, resultStatus, payType, paidAmount, cashChange, orders, takeOut, new StringBuilder(String.valueOf(guest)).toString());
                    text1 = parts[0];
                    text2 = parts[1];
                } else {
                    String[] parts = receiptBuilder.buildNetReceipt(netPrinter, orderId, tableName, resultStatus, payType, paidAmount, cashChange, orders, takeOut, new StringBuilder(String.valueOf(guest)).toString());
                    text1 = parts[0];
                    text2 = parts[1];
                }
            }
            // With the barcode on, the three pieces go as separate sends, each looking up printer
            // "R" again; otherwise both parts go in one send.
            if (AppSettings.printBarcode) {
                sendToPrinter(text1, "R", reprint);
                sendToPrinter(TextUtil.appendCheckDigit(orderId), "R", reprint);
                sendToPrinter(text2, "R", reprint);
            } else {
                sendToPrinter(new StringBuilder(String.valueOf(text1)).append(text2).toString(), "R", reprint);
            }
        }
    }

    /**
     * Does nothing when printer printerName is missing or has no host. It converts between BIG5 and
     * GB2312 only when the printer encoding and the db charset differ; otherwise targetCharset
     * stays "". The reprint flag does not change the call.
     */
    public void sendToPrinter(String text, String printerName, boolean reprint) {
        PrinterSetting printer = getPrinterSettings(printerName);
        if (printer != null && !TextUtil.isBlank(printer.getHost())) {
            TextUtil.defaultIfEmpty(printer.getPrintCount(), "1");
            // An empty setting defaults to "0", which matches neither conversion branch.
            String printerEncoding = TextUtil.defaultIfEmpty(printer.getEncoding(), "0");
            try {
                String converted = text;
                String targetCharset = "";
                if ("1".equalsIgnoreCase(printerEncoding) && "BIG5".equalsIgnoreCase(AppSettings.dbCharset)) {
                    converted = TextUtil.big5ToGb(text, true);
                    targetCharset = "GB2312";
                } else if ("2".equalsIgnoreCase(printerEncoding) && "GB2312".equalsIgnoreCase(AppSettings.dbCharset)) {
                    converted = TextUtil.gbToBig5(text, true);
                    targetCharset = "BIG5";
                }

                if (reprint) {
                    PrintCommands.printOverSocket(converted, printer.getHost(), TextUtil.parseIntSafe(printer.getPort()), targetCharset);
                } else {
                    PrintCommands.printOverSocket(converted, printer.getHost(), TextUtil.parseIntSafe(printer.getPort()), targetCharset);
                }
            } catch (Exception ex) {
                // Errors are only logged, so callers cannot tell whether the print succeeded.
                ex.printStackTrace();
            }
        }
    }

    public void printOrders(List orders, String mode, String guest, boolean reprint, String sauce) {
        DoBusinessDbHelper dbHelper = new DoBusinessDbHelper(context);
        try {
            // An empty list throws here and the catch only logs it, so nothing is printed or
            // recorded.
            String orderId = ((Order)orders.get(0)).getOrderId();
            String tableName = ((Order)orders.get(0)).getTableName();
            // Take-out is true unless mode is exactly "HERE", so null counts as take-out; status,
            // pay type and amounts are zero or empty for this print.
            printReceipt(orderId, tableName, 0, "", 0.0d, 0.0d, orders, !(mode != null && mode.equals("HERE")), guest, reprint, sauce);
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            dbHelper.updatePrintTime(timestamp, orderId);
            dbHelper.close();
            // Nulling after close keeps finally from closing the helper twice; if an exception
            // comes first, finally closes it.
            dbHelper = null;
            // Kitchen printing runs only when local settings are not loaded, the server connection
            // is automatic and network bill printing is off; a blank "printer_list" selects
            // printOrder, otherwise the order goes to the printer list.
            if (!AppSettings.settingsLoaded && AppSettings.autoConnectServer && !AppSettings.networkPrintBill) {
                if (TextUtil.isBlank(AppSettings.getString(context, "printer_list"))) {
                    KitchenPrinter.printOrder(orderId, tableName);
                } else {
                    KitchenPrinter.printToPrinterList(orderId, tableName, "0", "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }
}
