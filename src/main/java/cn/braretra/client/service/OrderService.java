package cn.braretra.client.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.braretra.client.dao.FloorDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Floor;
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
    /** Orders of each table, by floor and table. */
    private static final Map<String, List<Order>> tableOrders = new HashMap<String, List<Order>>();

    private boolean ready;
    private long lastUserActivity;
    /** Sound effects on or off: the "pref_use_sound_effect" setting, on unless switched off. */
    private boolean soundEnabled;

    public static OrderService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new OrderService();
            appContext = context.getApplicationContext();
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
        return "1".equals(AppSettings.menuLanguage) ? order.getName() : order.getSecondName();
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The result of the last connect to the server. */
    public static void setOnline(Boolean online)
    {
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

    /** Ends the session: no user, no kept orders. */
    public static void shutdown()
    {
        setCurrentUser(null);
        tableOrders.clear();
    }

    public static boolean hasCachedFloors()
    {
        return !floors.isEmpty();
    }

    /** Reads the floors, and the tables of each floor with their status, from the server. */
    public static void refreshFloors() throws ServiceException
    {
        List<Floor> loaded = FloorDao.loadFloors();
        Map<String, List<Table>> tables = new HashMap<String, List<Table>>();
        for (Floor floor : loaded)
        {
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
        return floorTables.containsKey(floorId);
    }

    /** The tables of a floor as last read with the floors. */
    public static List<Table> getCachedTables(String floorId)
    {
        return floorTables.get(floorId);
    }

    /** Plays a sound of res/raw when the sound effects setting is on. */
    public void playSound(int resId)
    {
        if (AppSettings.getBoolean(appContext, "pref_use_sound_effect"))
        {
            MediaPlayer player = MediaPlayer.create(appContext, resId);
            if (player != null)
            {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer finished)
                    {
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
        lastUserActivity = System.currentTimeMillis();
    }

}
