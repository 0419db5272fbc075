/*
 * Manages dining-table state held in table_status: listing a zone's tables, locking and unlocking
 * them for this device, combining them, and setting status, guest count and the open order.
 * Statements go through the shared KitchenPrinter instance, either as built SQL text via query or
 * execute, or as parameterized text via the static select and update. A lock is tied to this
 * device by AppSettings.lastWifiSsidCheck: lockTable passes it to the locking procedure and treats
 * a different mark in the reply as a lock held elsewhere.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class TableDao {
    /**
     * Asks s_gettablestatusinfo for the zone's tables and maps each row to a Table with its status
     * upper-cased and the zone ID copied in. When KitchenPrinter has no instance the list comes
     * back empty without a query, but a blank reply throws ServiceException.
     */
    public static List listTableStatus(String zoneId) throws ServiceException {
        String fm = "call s_gettablestatusinfo(" + TextUtil.quoteString(zoneId) + "," + TextUtil.quoteString("") + ");";
        List tables = new ArrayList();
        Logger.logDebug("TableDao", fm);
        Logger.logDebug("TableDao", "starting request...");
        if (KitchenPrinter.getInstance() != null) {
            String strret = KitchenPrinter.getInstance().query(fm, "");
            Logger.logDebug("TableDao", "finish request...");
            if (TextUtil.isBlank(strret)) {
                throw new ServiceException(" no data was rerecived from network");
            }
            QueryResult qr = new QueryResult(strret);
            int size = qr.getRowCount();
            for (int i = 0; i < size; i++) {
                qr.currentRow = i + 1;
                Table table = new Table();
                table.setTableId(qr.getString("TABID"));
                table.setStatus(qr.getString("tablestatus").toUpperCase());
                table.setPrinted(qr.getString("isprinted"));
                table.setZoneId(zoneId);
                table.setName(TextUtil.defaultIfEmpty(qr.getString("tabname"), ""));
                table.setControl(qr.getString("tabcontrol"));
                // A missing or non-numeric tabrow or tabcol is only printed, so that table keeps
                // whatever row or column Table starts with and is still added.
                try {
                    table.setRow(Integer.valueOf(qr.getString("tabrow")).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    table.setColumn(Integer.valueOf(qr.getString("tabcol")).intValue());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                tables.add(table);
            }
        }
        return tables;
    }

    /**
     * Calls s_setbeginlocktable with the table, custom and login name, then runs lockTable with
     * custom, so a conflicting lock mark surfaces here as ServiceException.
     */
    public static void beginLockTable(String tableid, String custom) throws ServiceException {
        String comName = "";
        if (OrderService.getLoginInfo() != null) {
            comName = OrderService.getLoginInfo().name;
        }
        String fm = String.format("call s_setbeginlocktable(%s,%s,%s)", TextUtil.quoteString(tableid), TextUtil.quoteString(custom), TextUtil.quoteString(comName));
        KitchenPrinter.getInstance().query(fm, "");
        lockTable(custom);
    }

    /**
     * A guest count below 1 is raised to 1, so 0 or -3 both store 1. The statements are joined
     * into one batch: the procedure call and the table_nnnn update only when ordid is set, the
     * table_status update only when tableid is set.
     */
    public static void updateGuestCount(String ordid, String tableid, int guestCount) throws ServiceException {
        int cnt = guestCount;
        if (cnt < 1) {
            cnt = 1;
        }
        StringBuilder b = new StringBuilder();
        if (TextUtil.isNotBlank(ordid)) {
            b.append(String.format(" call s_settablestatus222(%d,%s);\n", Integer.valueOf(cnt), TextUtil.quoteString(ordid)));
        }
        if (TextUtil.isNotBlank(tableid)) {
            b.append(String.format(" update table_status set CUSTOMERNUM=%d where tableid=%s;\n", Integer.valueOf(cnt), TextUtil.quoteString(tableid)));
        }
        if (TextUtil.isNotBlank(ordid)) {
            b.append(String.format(" update table_nnnn set guestnum=%d  where ordnumid=%s;\n", Integer.valueOf(cnt), TextUtil.quoteString(ordid)));
        }
        KitchenPrinter.getInstance().execute(b.toString(), "");
    }

    /** The table's open order, "" when it has none. */
    public static String getOrderId(String tableId) throws ServiceException {
        return KitchenPrinter.select("SELECT ordnumid FROM table_status WHERE tableid = ?", tableId).getString("ordnumid");
    }

    /** Makes the order the table's open order. */
    public static void setOrderId(String tableId, String orderId) throws ServiceException {
        KitchenPrinter.update("UPDATE table_status SET ordnumid = ? WHERE tableid = ?", orderId, tableId);
    }

    /**
     * The procedure gets its arguments in the order target, min, source, max, order ID, which
     * differs from this method's parameter order.
     */
    public static void combineTables(String source_table, String target_table, String min, String max, String int_ordid) throws ServiceException {
        String fm = String.format("call s_setCombineTable(%s,%s,%s,%s,%s);", TextUtil.quoteString(target_table), TextUtil.quoteString(min), TextUtil.quoteString(source_table), TextUtil.quoteString(max), TextUtil.quoteString(int_ordid));
        KitchenPrinter.getInstance().execute(fm, "");
    }

    public static void beginUnlockTable(String source, String sourceTable) throws ServiceException {
        KitchenPrinter.getInstance().execute(String.format("call s_setdeltablebeginstatus(%s,%s);", TextUtil.quoteString(source), TextUtil.quoteString(sourceTable)), "");
    }

    /**
     * Returns true when the table has no table_status row at all, and false only when a second
     * query finds it with an empty or PAID status and no lock mark; any other row counts as
     * locked. Either blank reply throws ServiceException.
     */
    public static boolean isTableLocked(String tableId) throws ServiceException {
        boolean result = true;
        String fm = "select * from table_status where tableid=" + TextUtil.quoteString(tableId);
        String strret = KitchenPrinter.getInstance().query(fm, "");
        if (TextUtil.isBlank(strret)) {
            throw new ServiceException(" no data was rerecived from network");
        } else if (new QueryResult(strret).getRowCount() <= 0) {
            return true;
        } else {
            fm = "SELECT * FROM table_status WHERE (tablestatus = '' OR tablestatus = 'PAID') AND (ISNULL(LockMark) || LockMark='') AND tableid=" + TextUtil.quoteString(tableId);
            strret = KitchenPrinter.getInstance().query(fm, "");
            if (TextUtil.isBlank(strret)) {
                throw new ServiceException(" no data was rerecived from network");
            }
            if (new QueryResult(strret).getRowCount() > 0) {
                result = false;
            }
            return result;
        }
    }

    /**
     * Asks s_setLockTableWithMark to lock the table for this device. A non-empty lockmark in the
     * reply that differs from the current SSID means another position holds the table, and a
     * ServiceException carrying the table and the holder's lockposid is thrown, with the current
     * SSID used when lockposid is blank.
     */
    public static void lockTable(String tableId) {
        try {
            String currentLocation = AppSettings.lastWifiSsidCheck;
            String comName = "";
            if (OrderService.getLoginInfo() != null) {
                comName = OrderService.getLoginInfo().name;
            }
            String result = KitchenPrinter.getInstance().query(String.format("call s_setLockTableWithMark(%s,%s,%s)", TextUtil.quoteString(tableId), TextUtil.quoteString(comName), TextUtil.quoteString(currentLocation)), "");
            if (TextUtil.isBlank(result)) {
                throw new ServiceException("no data received");
            }
            QueryResult r = new QueryResult(result);
            String lockMark = r.getString("lockmark");
            String lockPosId = r.getString("lockposid");
            r.getString("success");
            if (TextUtil.isBlank(lockPosId)) {
                lockPosId = currentLocation;
            }
            if (!TextUtil.isBlank(lockMark) && currentLocation.compareTo(lockMark) != 0) {
                ServiceException e = new ServiceException();
                e.tableId = tableId;
                e.lockPosId = lockPosId;
                throw e;
            }
        } catch (Throwable ex) {
            // Every throwable, the ServiceException built above included, is rethrown unchanged
            // through rethrow, which lets this method throw checked exceptions without declaring
            // them.
            throw rethrow(ex);
        }
    }

    /** Takes the table's lock for this device as lockTable does; false when another device holds it. */
    public static boolean tryLockTable(String tableId) throws ServiceException {
        String comName = "";
        if (OrderService.getLoginInfo() != null) {
            comName = OrderService.getLoginInfo().name;
        }
        QueryResult r = KitchenPrinter.select("CALL s_setLockTableWithMark(?, ?, ?)", tableId, comName,
                AppSettings.lastWifiSsidCheck);
        // Only a success value of exactly "1" counts as locked; any other value, null included,
        // gives false.
        return "1".equals(r.getString("success"));
    }

    public static void updateTableStatus(String tableId, String status) throws ServiceException {
        // A null tableId throws NullPointerException; an empty one does nothing.
        if (!tableId.equals("")) {
            String fm = "UPDATE table_status SET tablestatus=" + TextUtil.quoteText(status) + " WHERE tableid=" + TextUtil.quoteText(tableId) + ";";
            Logger.logDebug("TableDao", "update table_status:" + fm);
            // A table ID of XX in any letter case gets the statement built and logged but not
            // executed.
            if (!tableId.equalsIgnoreCase("XX")) {
                KitchenPrinter.getInstance().execute(fm, "");
            }
        }
    }

    /**
     * Clears both lockmark and locktime; a blank ID sends nothing.
     */
    public static void unlockTable(String tableId) throws ServiceException {
        if (!TextUtil.isBlank(tableId)) {
            KitchenPrinter.getInstance().execute(String.format("update table_status set lockmark=null,locktime=null where tableid=%s ;", TextUtil.quoteString(tableId)), "");
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
