package cn.braretra.client.service;

import android.content.Context;

import cn.braretra.client.model.PrinterData;
import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.TcpClient;
import cn.braretra.util.TextUtil;

/**
 * The client's link to the back-office server. It holds the TcpClient that ConnectTask opens; the
 * DAOs send their SQL through query/execute, and the static calls ask the server's own stored
 * procedures (kitchen tickets, order lines, tabs, bill numbers, the licence checks, card
 * authorization), their values sent as parameters after the SQL.
 */
public class KitchenPrinter
{

    /**
     * GET returns rows that are wrapped in a QueryResult; SET runs the statement and its reply is
     * dropped.
     */
    private static final String GET = "GET DATAWITHSQL";
    private static final String SET = "SET DATAWITHSQL";

    /**
     * The instance is replaced by each setClient; the charset is static and outlives any one
     * client.
     */
    private static KitchenPrinter instance;
    /** The server database's charset; GBK until initialize() reads it. */
    private static String charset = "GBK";

    private final TcpClient client;

    private KitchenPrinter(TcpClient client)
    {
        this.client = client;
    }

    public static void setClient(TcpClient client)
    {
        // A later connection replaces the old client for every static call.
        instance = new KitchenPrinter(client);
    }

    /** Null until setClient. */
    public static KitchenPrinter getInstance()
    {
        return instance;
    }

    /** The reply text of a query; the SQL goes first here, second to TcpClient. */
    public String query(String sql, String password) throws ServiceException
    {
        return client.queryData(password, sql);
    }

    public void execute(String sql, String password) throws ServiceException
    {
        client.updateData(password, sql);
    }

    public static void initialize() throws ServiceException
    {
        // This must run after setClient, or client() throws. An empty charset value keeps GBK.
        charset = TextUtil.defaultIfEmpty(select("CALL s_getdbcharset()").getString("charset"), "GBK");
    }

    public static String getCharset()
    {
        return charset;
    }

    /** The cancel reasons: ID, DESEN, DESCH. */
    public static String queryDescriptions() throws ServiceException
    {
        // The query has no placeholders and is sent with the same empty password that select
        // sends.
        return client().queryData("", "SELECT ID, DESEN, DESCH FROM table_description");
    }

    /**
     * Asks the server whether this device holds a licence. The answer unlocks nothing here: an
     * unregistered device stays in trial mode whatever it says; only a failed call is thrown.
     */
    public static void checkAuthorization(Context context) throws ServiceException
    {
        // The answer is not read, so only a thrown exception matters. The check time is stamped
        // only on success, because a throw skips it.
        select("CALL s_checkauthorization(?, ?)", AppSettings.lastWifiPasswordCheck,
                AppSettings.getString(context, "verify_no"));
        AppSettings.lastDemoCheckTime = System.currentTimeMillis();
    }

    /** The trial check, answered like checkAuthorization. */
    public static void checkDemo(Context context) throws ServiceException
    {
        // Like checkAuthorization, the check time is stamped only after a successful call.
        select("CALL s_checkdemo(?, ?)", AppSettings.lastWifiPasswordCheck,
                AppSettings.getString(context, "verify_no"));
        AppSettings.lastDemoCheckTime = System.currentTimeMillis();
    }

    /** Registers the device with the form's name, mail, fax and address; blank = not registered. */
    public static String fetchRegCode() throws ServiceException
    {
        // The form's values are read from AppSettings' pending fields, so they must be filled in
        // before this call.
        return select("CALL s_getregcode(?, ?, ?, ?, ?)", AppSettings.lastWifiPasswordCheck,
                AppSettings.pendingOrderText, AppSettings.pendingTableText, AppSettings.pendingGuestText,
                AppSettings.pendingNoteText).getString("regcode");
    }

    /**
     * Fires lines of the order to the kitchen: each id is a line guid, or any other id (the bill's)
     * fires every line not sent yet.
     */
    public static void sendItems(String tabId, String orderId, String... ids) throws ServiceException
    {
        // There is one call per id, in order. A failure stops the loop, leaving earlier ids sent
        // and later ones unsent; no ids means no call.
        for (String id : ids)
        {
            update("CALL s_senditems(?, ?, ?)", tabId, orderId, id);
        }
    }

    /** Opens a tab for the order and answers its code. */
    public static String openTab(String orderId) throws ServiceException
    {
        return select("CALL s_opentab(?)", orderId).getString("tabcode");
    }

    public static PrinterData loadPrinter(String tabCode) throws ServiceException
    {
        QueryResult r = select("CALL s_gettabprinter(?)", tabCode);
        // A new PrinterData is built on each call; nothing is cached.
        PrinterData printer = new PrinterData();
        printer.ip = r.getString("ip");
        printer.port = r.getString("port");
        return printer;
    }

    public static void bindPrinter(String tabCode, String ip, String port) throws ServiceException
    {
        update("CALL s_bindtabprinter(?, ?, ?)", tabCode, ip, port);
    }

    public static void sendCheckIn(String tabCode, String tabId) throws ServiceException
    {
        update("CALL s_checkintab(?, ?)", tabCode, tabId);
    }

    /** The tab's or order's check, on the default printer. */
    public static void printTickets(String tabCode, String tabId) throws ServiceException
    {
        // A null flag and list leave the choice of printer to the server's default.
        update("CALL s_printorder(?, ?, ?, ?, ?)", "CHECK", tabCode, tabId, null, null);
    }

    /** The same on the server's printer list. */
    public static void printTicketsAt(String tabCode, String tabId, String flag, String printers)
            throws ServiceException
    {
        update("CALL s_printorder(?, ?, ?, ?, ?)", "CHECK", tabCode, tabId, flag, printers);
    }

    /** The kitchen copy of a receipt, on the default printer. */
    public static void printOrder(String orderId, String tableName) throws ServiceException
    {
        // ORDER jobs pass the order id and table name in the slots where CHECK jobs pass the tab
        // code and tab id.
        update("CALL s_printorder(?, ?, ?, ?, ?)", "ORDER", orderId, tableName, null, null);
    }

    public static void printToPrinterList(String orderId, String tableName, String flag, String printers)
            throws ServiceException
    {
        update("CALL s_printorder(?, ?, ?, ?, ?)", "ORDER", orderId, tableName, flag, printers);
    }

    /** A ready-made slip (rush notice) for one kitchen location ("X" = all). */
    public static void print(String text, String kdsId) throws ServiceException
    {
        // TEXT slips carry no line or table; the location takes the fourth slot and the text the
        // fifth.
        update("CALL s_printticket(?, ?, ?, ?, ?, ?)", "TEXT", "", "", kdsId, text, null);
    }

    /** Adds a modifier (blank name = none) to the line and prints the line's slip. */
    public static void print(String orderId, String tabId, String guid, String name, String altName, String price)
            throws ServiceException
    {
        update("CALL s_printlinemodifier(?, ?, ?, ?, ?, ?)", orderId, tabId, guid, name, altName, price);
    }

    public static void printModifier(String tableId, String itemCode, String lineId, String nameText,
            String qtyText, String location, String memo) throws ServiceException
    {
        // The slip text is quantity, " x ", then name; "2" and "Soup" give "2 x Soup".
        update("CALL s_printticket(?, ?, ?, ?, ?, ?)", "MODIFIER", lineId, tableId, location,
                qtyText + " x " + nameText, memo);
    }

    /** The slip for a line moved on a bill split. */
    public static void printModification(String itemCode, String tableNo, String orderId, String itemName,
            String modifyType, String qtyText) throws ServiceException
    {
        // The type leads the text; type T, "2" and "Soup" give "T 2 x Soup". The item code goes in
        // the memo slot.
        update("CALL s_printticket(?, ?, ?, ?, ?, ?)", "MODIFICATION", orderId, tableNo, "",
                modifyType + " " + qtyText + " x " + itemName, itemCode);
    }

    /** Takes the change of the line's quantity (qty - oldQty) off the item's stock. */
    public static void checkStock(String itemCode, double oldQty, double qty, String lineId) throws ServiceException
    {
        // The difference is subtracted from stock. oldQty 2 and qty 5 take 3 off, and a lower qty
        // adds the difference back.
        update("UPDATE table_menux SET qty = qty - (? - ?) WHERE menuguid = ?", qty, oldQty, itemCode);
    }

    /** Sets the line's quantity and price (UpdateOrderTask sends the guest count and subtotal). */
    public static void sendLineUpdate(String lineId, String billId, String itemCode, double qty, double price)
            throws ServiceException
    {
        // The line id and the bill must both match, so a line id under another bill changes
        // nothing.
        update("UPDATE table_nnnn SET qty = ?, price = ? WHERE autoid = ? AND ordnumid = ?", qty, price, lineId, billId);
    }

    public static void sendLineRemoval(String itemCode, String lineId) throws ServiceException
    {
        update("DELETE FROM table_nnnn WHERE autoid = ?", lineId);
    }

    /** The open order behind a check or tab id; null when there is none. */
    public static String resolveOrderId(String id) throws ServiceException
    {
        // No row means no open order, and the caller gets null instead of an exception.
        QueryResult r = select("CALL s_getrealorderid(?)", id);
        return r.getRowCount() < 1 ? null : r.getString("ordnumid");
    }

    public static String newBillNumber() throws ServiceException
    {
        return select("CALL s_newbillnumber()").getString("billno");
    }

    /** The payment service's answer: KEY=value lines, TRANERROR empty on approval. */
    public static String requestCardAuth(String cardNumber, String type, double amount, String request)
            throws ServiceException
    {
        return select("CALL s_cardauth(?, ?, ?, ?)", cardNumber, type, amount, request).getString("response");
    }

    /** Records the payment (CASH or CHARGE) of the order with its tip; the bill is closed and the table freed. */
    public static void payBill(String orderId, String tableId, String payType, double amount, double tip)
            throws ServiceException
    {
        update("CALL s_paybill(?, ?, ?, ?, ?)", orderId, tableId, payType, amount, tip);
    }

    /** Cancels the order's bill with the reason chosen by the user; the table is freed. */
    public static void voidBill(String orderId, String tableId, String reasonId, String reason, String userId)
            throws ServiceException
    {
        update("CALL s_voidbill(?, ?, ?, ?, ?)", orderId, tableId, reasonId, reason, userId);
    }

    private static TcpClient client() throws ServiceException
    {
        if (instance == null)
        {
            // Every static server call fails with code 4 until setClient has run.
            throw new ServiceException(4, "not connected");
        }
        return instance.client;
    }

    /** Runs a query whose ? placeholders take the values (sent as text; null = NULL). */
    public static QueryResult select(String sql, Object... values) throws ServiceException
    {
        return new QueryResult(client().callService(GET, arguments(sql, values)));
    }

    public static void update(String sql, Object... values) throws ServiceException
    {
        // The reply is dropped, so failure shows only as a thrown ServiceException.
        client().callService(SET, arguments(sql, values));
    }

    /** The (empty) password, the SQL, then the values of its ? placeholders. */
    private static Object[] arguments(String sql, Object[] values)
    {
        // The values are placed two slots later: two values give four arguments ("", sql, v1, v2).
        // A null value stays null in its slot.
        Object[] args = new Object[values.length + 2];
        args[0] = "";
        args[1] = sql;
        System.arraycopy(values, 0, args, 2, values.length);
        return args;
    }

}
