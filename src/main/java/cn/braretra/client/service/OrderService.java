package cn.braretra.client.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.braretra.client.dao.FloorDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Floor;
import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.TableStatusStore;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Table;
import cn.braretra.client.model.UserInfo;
import cn.braretra.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ordering session of this device: the logged-in user, the languages in use, whether the app is
 * connected to the server, and the orders kept for each table. State is static, so every screen and
 * task sees the same session; the launcher starts it with getInstance(Context).
 */
public class OrderService
{

    /** The waiter as the server's records name him: code (user id) and name. */
    public static class LoginInfo
    {
        public String code;
        public String name;
    }

    /** Something the session has chosen by id and name. */
    public static class Entry
    {
        public String id;
        public String name;
    }

    /** Whether the app is connected to the server. */
    public static boolean connected;

    /** On while the table screen refreshes the tables by itself; off while a table is being opened. */
    public static boolean tableRefreshEnabled;

    private static OrderService instance;
    private static Context appContext;
    private static UserInfo currentUser;
    private static LoginInfo loginInfo;
    private static Entry vipCard;
    /** The floors and the tables of each floor as last read from the server; offline mode shows these. */
    private static List<Floor> floors = new ArrayList<Floor>();
    private static Map<String, List<Table>> floorTables = new HashMap<String, List<Table>>();
    /** The line open in the modifier editor. */
    private static Order currentOrder;
    /** Orders of each table, by floor and table. */
    private static final Map<String, List<Order>> tableOrders = new HashMap<String, List<Order>>();

    private boolean ready;
    private long lastUserActivity;
    /** Sound effects on or off: the "pref_use_sound_effect" setting, on unless switched off. */
    private boolean soundEnabled;

    public static OrderService getInstance(Context context)
    {
        // Only the first call stores the context and reads the sound setting; later callers'
        // contexts are ignored.
        if (instance == null)
        {
            instance = new OrderService();
            // The application context is kept rather than the caller's, so this static field does
            // not hold an activity alive.
            appContext = context.getApplicationContext();
            // A missing setting counts as on.
            instance.soundEnabled = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("pref_use_sound_effect", true);
        }
        return instance;
    }

    /** False until the launcher starts the session in this process. */
    public static boolean isStarted()
    {
        return instance != null;
    }

    public static UserInfo getCurrentUser()
    {
        return currentUser;
    }

    /** Null logs the user out. */
    public static void setCurrentUser(UserInfo user)
    {
        currentUser = user;
        // The login info is cleared first, so logging out with null leaves none behind.
        loginInfo = null;
        if (user != null)
        {
            loginInfo = new LoginInfo();
            loginInfo.code = user.userId;
            loginInfo.name = user.userName;
        }
    }

    /** Null when no one is logged in. */
    public static LoginInfo getLoginInfo()
    {
        return loginInfo;
    }

    /** The member card given for this session; this app gives none. */
    public static Entry getVipCard()
    {
        return vipCard;
    }

    /** The shop this device serves: its company code and name from the server's information rows. */
    public static Entry getCurrentShop()
    {
        Entry shop = new Entry();
        // A new Entry is built on each call from AppSettings.companyInfo, which must already be
        // set.
        shop.id = AppSettings.companyInfo.getCompanyCode();
        shop.name = AppSettings.companyInfo.getName();
        return shop;
    }

    /** The UI language ("en", "zh_rCN", "zh_rTW") is the one kept in AppSettings.appLanguage. */
    public static void setLanguage(String language)
    {
        AppSettings.appLanguage = language;
    }

    public static String getAppLanguage()
    {
        return AppSettings.appLanguage;
    }

    /** The menu language: "1" shows the items' first names, "2" their second names. */
    public static void setMenuLanguage(String language)
    {
        AppSettings.menuLanguage = language;
    }

    /**
     * Item name in the menu language: menu language "1" gives the first name, any other the second
     * name.
     */
    public static String getItemName(Order order)
    {
        // Any value but "1", including null, gives the second name.
        return "1".equals(AppSettings.menuLanguage) ? order.getName() : order.getSecondName();
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable()
    {
        // getInstance must have run first, because appContext is null before it.
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as not available.
        return network != null && network.isConnected();
    }

    /** The result of the last connect to the server. */
    public static void setOnline(Boolean online)
    {
        // online must not be null: unboxing a null Boolean throws.
        connected = online;
    }

    /** Offline mode: the app works without the server and from its local data. */
    public static void enterOfflineMode(Context context)
    {
        connected = false;
    }

    /** Drops the orders kept for the tables; they are read again from the server or the local data. */
    public static void resetOrder()
    {
        tableOrders.clear();
    }

    /** Reads the number of the last local order, from which new local orders count on. */
    public static void prepareOrder(Context context)
    {
        AppSettings.getLastOrderId(context);
    }

    /** The orders kept for the table, or null when none are kept. */
    public static List loadOrders(String floorId, String tableId)
    {
        // The key is floorId + "#" + tableId, so floor "F1" and table "12" give "F1#12"; saving
        // and loading must use the same pair.
        return tableOrders.get(floorId + "#" + tableId);
    }

    public static void saveOrders(String floorId, String tableId, List orders)
    {
        // The list is stored as given, so later changes to it show in the kept orders.
        tableOrders.put(floorId + "#" + tableId, orders);
    }

    /** The table with the status this device last gave it ("" when it gave none). */
    public static Table getTable(String floorId, String tableId)
    {
        // The store is opened per call and closed in finally, even when the read throws.
        TableStatusStore store = new TableStatusStore(appContext);
        try
        {
            Table table = new Table();
            table.setTableId(tableId);
            table.setZoneId(floorId);
            table.setStatus(store.getStatus(tableId));
            return table;
        }
        finally
        {
            store.close();
        }
    }

    /** Keeps the table's status on this device; the server keeps its own. */
    public static void updateTableStatus(String floorId, String tableId, String status, String remark)
    {
        TableStatusStore store = new TableStatusStore(appContext);
        try
        {
            store.setStatus(tableId, status);
        }
        finally
        {
            store.close();
        }
    }

    /** A voided (1) table's orders are void: its status on this device becomes VOID. */
    public static void markTableVoid(String floorId, String tableId, int voided)
    {
        // Any value other than 1 leaves the stored status unchanged.
        if (voided == 1)
        {
            updateTableStatus(floorId, tableId, "VOID", "");
        }
    }

    /** The line the modifier editor is opened on. */
    public static void markEditing(Order order)
    {
        currentOrder = order;
    }

    public static Order getCurrentOrder()
    {
        return currentOrder;
    }

    /** An item's name as shown on screen: without the ordering rule that may follow ",,,". */
    public static String toDisplayText(String name)
    {
        // A rule needs rule > 0, so a name starting with ",,," is returned whole; "Soup,,,A" shows
        // "Soup".
        int rule = name.indexOf(",,,");
        return rule > 0 ? name.substring(0, rule) : name;
    }

    /** "1" when rush notes go to the kitchen through the server (auto-connect on), else "0". */
    public static String getCuiFlag()
    {
        return AppSettings.autoConnectServer ? "1" : "0";
    }

    /** Stores a new line in the local bills. */
    public static void saveLocal(Order order)
    {
        DoBusinessDbHelper store = new DoBusinessDbHelper(appContext);
        try
        {
            store.addOrder(order);
        }
        finally
        {
            store.close();
        }
    }

    /**
     * Puts the lines the server does not hold yet (they have no bill number) on the server as lines
     * of the order on this table, then gives each line the server's id of it.
     */
    public static void submitOrders(String tableId, String orderId, List<Order> orders) throws ServiceException
    {
        boolean added = false;
        for (Order order : orders)
        {
            // A null bill id marks a line the server lacks. Lines that already have one are
            // skipped, so a second submit does not add them again.
            if (order.getBillId() == null)
            {
                order.setBillNo(orderId);
                order.setTableName(tableId);
                // the line's own id on the server: the split screen moves lines to other bills by it
                order.setOrderId(order.getGuid());
                CashDrawerHelper.addOrder(order);
                added = true;
            }
        }
        // The server's lines are read back only when something was added. Every local line whose
        // guid matches then gets its server line id, including lines submitted earlier.
        if (added)
        {
            for (Order line : CashDrawerHelper.getOrders(orderId))
            {
                for (Order order : orders)
                {
                    if (order.getGuid().equals(line.getGuid()))
                    {
                        order.setLineId(line.getLineId());
                    }
                }
            }
        }
    }

    /** Ends the session: no user, no kept orders. */
    public static void shutdown()
    {
        // The floors and tables read from the server stay cached; only the user and the kept
        // orders are dropped.
        setCurrentUser(null);
        tableOrders.clear();
    }

    public static boolean hasCachedFloors()
    {
        // This stays false until a refresh loads at least one floor.
        return !floors.isEmpty();
    }

    /** Reads the floors, and the tables of each floor with their status, from the server. */
    public static void refreshFloors() throws ServiceException
    {
        List<Floor> loaded = FloorDao.loadFloors();
        Map<String, List<Table>> tables = new HashMap<String, List<Table>>();
        for (Floor floor : loaded)
        {
            // All floors and their tables are read before either field changes, so a failure
            // partway through keeps the previous floors and tables.
            tables.put(floor.id, TableDao.listTableStatus(floor.id));
        }
        floors = loaded;
        floorTables = tables;
    }

    /** The floors as last read; refreshFloors reads them again. */
    public static List<Floor> getFloors()
    {
        return floors;
    }

    /** Reads the floors from the server and returns them. */
    public static List<Floor> loadFloors() throws ServiceException
    {
        refreshFloors();
        return floors;
    }

    public static boolean hasCachedTables(String floorId)
    {
        // This is true for any floor in the last refresh, even one read with no tables.
        return floorTables.containsKey(floorId);
    }

    /** The tables of a floor as last read with the floors. */
    public static List<Table> getCachedTables(String floorId)
    {
        // The result is null for a floor that was not in the last refresh.
        return floorTables.get(floorId);
    }

    /** Plays a sound of res/raw when the sound effects setting is on. */
    public void playSound(int resId)
    {
        // The setting is read on every call, so switching it takes effect at once.
        if (AppSettings.getBoolean(appContext, "pref_use_sound_effect"))
        {
            MediaPlayer player = MediaPlayer.create(appContext, resId);
            // MediaPlayer.create returns null when the sound cannot be prepared, and then nothing
            // plays.
            if (player != null)
            {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer finished)
                    {
                        // Each sound gets its own player, which is released when it finishes.
                        finished.release();
                    }
                });
                player.start();
            }
        }
    }

    /** Set once the menu and master data of the server are in the local databases. */
    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public void setSoundEnabled(boolean enabled)
    {
        this.soundEnabled = enabled;
    }

    /** A tap or key of the user; the time of the last one tells how long the device sat idle. */
    public void onUserActivity()
    {
        // The time is wall-clock milliseconds.
        lastUserActivity = System.currentTimeMillis();
    }

}
