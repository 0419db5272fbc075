/*
 * Reads and updates menu items in table_menux and related stock tables by sending SQL text or
 * stored-procedure calls through the shared KitchenPrinter instance. Each reading method follows
 * the same path: send the statement, throw ServiceException on a blank reply, wrap the reply in a
 * QueryResult, then step through rows by setting its 1-based currentRow and copy named columns
 * into Menux objects or a number. Values are spliced into the SQL text, strings through
 * TextUtil.quoteString. setInventoryQty also touches the local MenuxOpenHelper store, so it needs
 * an Android Context.
 */
package cn.braretra.client.dao;

import android.content.Context;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class MenuxDao {
    private static String bgKey = AppSettings.companyInfo.getKey();

    /**
     * Counts menu items whose JIANPIN is not empty, read from the "size" column of the reply;
     * returns -1 when the reply has no row, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int countJianpin() throws ServiceException {
        String strret = KitchenPrinter.getInstance().query("SELECT COUNT(*) AS size FROM table_menux WHERE JIANPIN <> '';", "");
        if (TextUtil.isBlank(strret)) {
            throw new ServiceException("no data");
        }
        QueryResult qr = new QueryResult(strret);
        int result = -1;
        if (qr.getRowCount() >= 1) {
            result = Integer.valueOf(qr.getString("size")).intValue();
        }
        return result;
    }

    /**
     * Sends the item's GUID and getAddQty to the s_setInventoryQty procedure and returns the
     * "count" it reports. When that count is above zero the local up-qty for the GUID is reset
     * through MenuxOpenHelper, which is closed right after; a count of 0 or less, or a reply with
     * no rows (the result stays 0), leaves the local store untouched.
     */
    public static int setInventoryQty(Menux menux, Context context) throws ServiceException {
        String sql = "CALL s_setInventoryQty(" + TextUtil.quoteString(menux.getMenuGuid()) + "," + menux.getAddQty() + ");";
        String strret = KitchenPrinter.getInstance().query(sql, "");
        if (TextUtil.isBlank(strret)) {
            throw new ServiceException("no data");
        }
        QueryResult qr = new QueryResult(strret);
        int size = qr.getRowCount();
        int currentQty = 0;
        // Each pass overwrites currentQty, so with several rows the value parsed last wins.
        for (int i = 0; i < size; i++) {
            currentQty = TextUtil.parseIntSafe(qr.getString("count"));
        }
        if (currentQty > 0) {
            MenuxOpenHelper menuxOpenHelper = new MenuxOpenHelper(context);
            menuxOpenHelper.resetUpqty(menux.getMenuGuid());
            menuxOpenHelper.close();
        }
        return currentQty;
    }

    /**
     * offset is the LIMIT offset, so it counts rows, not pages: offset=40, limit=20
     * returns rows 41 to 60.
     */
    public static List listPage(int offset, int limit) throws ServiceException {
        // Only items with a non-empty jianpin are paged; offset and limit go into the LIMIT clause
        // as plain numbers.
        String sql = "select * from table_menux where jianpin <> '' limit " + offset + "," + limit;
        Logger.logDebug("MenuxDao", "start querying menux " + sql);

        String strret = KitchenPrinter.getInstance().query(sql, "");

        if (TextUtil.isBlank(strret)) {
            throw new ServiceException("no data");
        }

        Logger.logDebug("MenuxDao", "end querying tcp ");
        QueryResult qr = new QueryResult(strret);
        Logger.logDebug("MenuxDao", "starting org object ... ");
        List mnxs = new ArrayList();
        int size = qr.getRowCount();
        for (int i = 0; i < size; i++) {
            Menux menux;
            // currentRow is 1-based, so loop index 0 reads the first row.
            qr.currentRow = i + 1;
            menux = new Menux();
            String boxeng = qr.getString("boxeng");
            String boxchn = qr.getString("boxchn");
            // Rows with neither a Chinese nor an English box label are dropped, so the list can be
            // shorter than limit.
            if (TextUtil.isBlank(boxchn) && TextUtil.isBlank(boxeng)) {
                continue;
            }

            menux.setMenuType(qr.getString("menutype"));
            menux.setGroup(TextUtil.parseIntSafe(qr.getString("groupx")));
            menux.setPage(TextUtil.parseIntSafe(qr.getString("page")));
            menux.setBoxId(TextUtil.parseIntSafe(qr.getString("boxid")));
            menux.setDescEn(qr.getString("desen"));
            menux.setDescCh(qr.getString("desch"));
            menux.setSelfCode(qr.getString("selfcode"));
            menux.setLocation(qr.getString("location"));
            menux.setTax(TextUtil.parseIntSafe(qr.getString("tax")));
            menux.setQty(TextUtil.toDouble(qr.getString("qty")));
            menux.setDishes(TextUtil.parseIntSafe(qr.getString("dishes")));
            menux.setKitchenDesc(qr.getString("kitdes"));
            menux.setBoxEng(boxeng);
            menux.setBoxChn(boxchn);
            menux.setMenuGuid(qr.getString("menuguid"));
            menux.setPrice(TextUtil.toDouble(qr.getString("price")));
            menux.setPinyin(qr.getString("pinyin"));
            menux.setJianpin(qr.getString("jianpin"));
            // Every item built here starts with a count of 1.
            menux.setCount(1);
            menux.setCode(qr.getString("code"));
            menux.setDeptName(qr.getString("deptname"));
            menux.setDeptCode(qr.getString("deptcode"));
            menux.setMeasure(qr.getString("measure"));
            // Unlike the neighbouring integer columns, typex goes through Integer.parseInt, so a
            // missing or non-numeric value throws NumberFormatException and ends the whole page
            // read.
            menux.setTypex(Integer.parseInt(qr.getString("typex")));
            menux.setUnit0(qr.getString("unit0"));
            menux.setRate0(qr.getString("rate0"));
            menux.setDiscType(qr.getString("disctype"));
            menux.setModi(qr.getString("modi"));
            menux.setLb(TextUtil.parseIntSafe(qr.getString("lb")));
            menux.setPicName(qr.getString("picname"));
            menux.setOptn(TextUtil.parseIntSafe(qr.getString("optn")));
            TextUtil.extractFirstFieldSpaced(boxchn);
            TextUtil.extractFirstFieldSpaced(boxeng);
            // The c, e and p column groups are copied into the matching setters, the p prices
            // parsed to double.
            String c1 = qr.getString("c1");
            String c2 = qr.getString("c2");
            String c3 = qr.getString("c3");
            String c4 = qr.getString("c4");
            String e1 = qr.getString("e1");
            String e2 = qr.getString("e2");
            String e3 = qr.getString("e3");
            String e4 = qr.getString("e4");
            double p1 = TextUtil.toDouble(qr.getString("p1"));
            double p2 = TextUtil.toDouble(qr.getString("p2"));
            double p3 = TextUtil.toDouble(qr.getString("p3"));
            double p4 = TextUtil.toDouble(qr.getString("p4"));
            menux.setE1(e1);
            menux.setE2(e2);
            menux.setE3(e3);
            menux.setE4(e4);
            menux.setC1(c1);
            menux.setC2(c2);
            menux.setC3(c3);
            menux.setC4(c4);
            menux.setP1(p1);
            menux.setP2(p2);
            menux.setP3(p3);
            menux.setP4(p4);
            menux.setSelectv(TextUtil.parseIntSafe(qr.getString("selectv")));
            mnxs.add(menux);
        }
        Logger.logDebug("MenuxDao", "end querying menux ");
        return mnxs;
    }

    /**
     * Returns stock rows for items whose qty is below the given threshold and whose menutype
     * occurs in the string 'ABDFG', each as a Menux holding only the GUID and a remaining
     * quantity. The join sums qty in table_nnnn per GUID over rows whose billtime is null or falls
     * on 1900-1-1, and the result is the item's qty minus that sum: initqty 10 and sqty 3 give 7.
     */
    public static List listLowStock(String qty) throws ServiceException {
        String sql = "SELECT T1.menuguid, T1.qty AS initqty,T2.sqty AS sqty FROM (SELECT * FROM table_menux WHERE qty<" + TextUtil.quoteString(qty) + "AND LOCATE(menutype,'ABDFG')>0) T1 LEFT JOIN (SELECT menuguid,SUM(qty) AS sqty FROM table_nnnn WHERE DATE(IFNULL(billtime,'1900-1-1')) = DATE('1900-1-1') GROUP BY menuguid) T2 ON T1.menuguid=T2.menuguid;";
        String strret = KitchenPrinter.getInstance().query(sql, "");
        if (TextUtil.isBlank(strret)) {
            throw new ServiceException("no data");
        }
        Logger.logDebug("MenuxDao", "end querying tcp ");
        QueryResult qr = new QueryResult(strret);
        Logger.logDebug("MenuxDao", "starting org object ... ");
        List mnxs = new ArrayList();
        int size = qr.getRowCount();
        for (int i = 0; i < size; i++) {
            qr.currentRow = i + 1;
            Menux menux = new Menux();
            menux.setQty(TextUtil.toDouble(qr.getString("initqty")) - TextUtil.toDouble(qr.getString("sqty")));
            menux.setMenuGuid(qr.getString("menuguid"));
            mnxs.add(menux);
        }
        return mnxs;
    }

    /**
     * Records a stock input through s_SetStockInput in that procedure's positional order: stock
     * code, name and unit, the database's now(), addQty and cost as quoted text, the login name,
     * the last Wi-Fi SSID check, the login name again and the login code. Name and code stay empty
     * when no one is logged in; the reply is not read, so only an exception from the query call
     * reports a failure.
     */
    public static void saveStockInput(Menux menux) throws ServiceException {
        String comName = "";
        String comCode = "";
        if (OrderService.getLoginInfo() != null) {
            comName = OrderService.getLoginInfo().name;
            comCode = OrderService.getLoginInfo().code;
        }
        String fm = "call s_SetStockInput(''," + TextUtil.quoteString(menux.getStockCode()) + "," + TextUtil.quoteString(menux.getStockName())
                + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString(menux.getStockUnit())
                + ",now()," + TextUtil.quoteString(new StringBuilder(String.valueOf(menux.getAddQty())).toString()) + "," + TextUtil.quoteString(new StringBuilder(String.valueOf(menux.getCost())).toString()) + ","
                + TextUtil.quoteString("") + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString(comName) + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString("") + "," + TextUtil.quoteString(AppSettings.lastWifiSsidCheck) + "," + TextUtil.quoteString(comName) + ","
                + TextUtil.quoteString(comCode) + ");";
        KitchenPrinter.getInstance().query(fm, "");
    }

    /**
     * Returns the newest ModifyTime in table_menux as Unix seconds. A blank reply throws
     * ServiceException, while a reply with no rows throws the unchecked IllegalArgumentException,
     * which a catch of ServiceException alone does not handle.
     */
    public static long getLastModifyTime() throws ServiceException {
        String sql = "SELECT UNIX_TIMESTAMP(ModifyTime) AS lastmodifytime FROM table_menux ORDER BY UNIX_TIMESTAMP(ModifyTime) DESC LIMIT 0,1;";
        String strret = KitchenPrinter.getInstance().query(sql, "");
        if (TextUtil.isBlank(strret)) {
            throw new ServiceException("network error,no data returned");
        }
        QueryResult qr = new QueryResult(strret);
        if (qr.getRowCount() >= 1) {
            return Long.valueOf(qr.getString("lastmodifytime")).longValue();
        }
        throw new IllegalArgumentException("network error,no data returned");
    }
}
