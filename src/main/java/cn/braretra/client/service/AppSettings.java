/*
 * Keeps the app's settings in public static fields and moves them to and from the default
 * SharedPreferences of a given Context. loadSettings reads the stored keys into the fields,
 * repairs a few derived values (two timer strings, the drawer id, the app language against the
 * database charset) and ends with saveSettings, so the repaired values and defaults are written
 * back. The other methods read or write single keys, a user record, the company record or the
 * server address, each committing at once. loadSettings sets savedServer and currentServer to the
 * same object, saveServer later replaces currentServer, and needsRefresh and isSyncNeeded compare
 * the two, so loadSettings has to run before those checks.
 */
package cn.braretra.client.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.model.UserInfo;
import cn.braretra.util.BuildInfo;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static members. Methods that touch storage take a Context and use its default
 * SharedPreferences, and the fields act as an in-memory cache that loadSettings refills.
 */
public final class AppSettings
{

    public static String pendingOrderText;
    public static String pendingTableText;
    public static String pendingGuestText;
    public static String pendingNoteText;
    /**
     * Built fresh by loadSettings from the stored company keys and replaced by saveCompanyInfo
     * with the object passed in. needsRefresh logs it, so it must be set before that call.
     */
    public static CompanyInfo companyInfo;
    public static long lastWifiCheckTime;
    /**
     * loadSettings reads this from "info_sync_time" with a default of 100 ms after the epoch.
     * DateUtils.isToday reports that as not today, so needsRefresh stays true until a real time is
     * stored.
     */
    public static long infoSyncTime;
    /**
     * Parsed in loadSettings through TextUtil.parseIntSafe from the info value "amountautoround",
     * which is stored under "info_amountautoround".
     */
    public static int amountAutoRound;
    /**
     * Persisted by setMenuxModifyTime. isSyncNeeded reports a sync when a newer time is passed in.
     */
    public static long menuxModifyTime = 0L;
    /**
     * Only loaded by loadSettings; no method in this class writes its key.
     */
    public static long catxModifyTime = 0L;
    /**
     * Loaded from "last_table_update_time", but setTableUpdateTime changes only this field and
     * does not store it.
     */
    public static long tableUpdateTime = 0L;
    /**
     * Server address as loaded by loadSettings, with the loopback host and port 1227 as defaults.
     * It stays fixed until the next loadSettings and is the baseline that needsRefresh and
     * isSyncNeeded compare currentServer with.
     */
    private static ServerConfig savedServer = null;
    /**
     * Starts as the very same object as savedServer. saveServer swaps in a new ServerConfig, and
     * from then on ServerConfig.equals decides whether the server counts as changed.
     */
    public static ServerConfig currentServer = null;
    public static String currentTableNo = "";
    public static String currentTableName = "";
    public static String currentOrderNo = "";
    public static String currentCustomer = "";
    public static int currentGuestCount = 0;
    public static int currentSeatCount = 0;
    /**
     * Stored under "pref_app_languages". loadSettings may switch it between zh_rCN and zh_rTW to
     * match dbCharset.
     */
    public static String appLanguage = "";
    public static String menuLanguage = "1";
    /**
     * Cached copy of "last_useorderid". setLastOrderId stores any value as given, while
     * getLastOrderId lifts values below 1000 by adding 1000.
     */
    public static int lastOrderId = 1000;
    public static boolean casioChangePanelCanOk = false;
    public static String openDrawerPayList = "";
    public static String customerDisplayLanguage = "";
    public static String receiptPrinterLanguage = "";
    public static boolean autoConnectServer = false;
    /**
     * Only BIG5 and GB2312 trigger the language switch in loadSettings, so the default GBK leaves
     * appLanguage as stored.
     */
    public static String dbCharset = "GBK";
    /**
     * loadSettings uses the current value as its default, so a missing key keeps true.
     */
    public static boolean switchStationFlag = true;
    public static boolean showAskButton = false;
    public static long installCount = 0L;
    public static boolean openTableShowDialog = false;
    public static boolean showNonTaxButton = true;
    public static boolean showLanguageButton = true;
    /**
     * loadSettings and saveCompanyInfo both fall back to "1" when the stored pos id is empty.
     */
    public static String posId = "";
    /**
     * After loadSettings this can stay empty when the info value "EndMode" is neither shift nor
     * drawer. saveCompanyInfo falls back to "A" in that case instead.
     */
    public static String drawerId = "";
    public static boolean rightSingle = false;
    public static boolean showPaymentButton = false;
    public static boolean showReportButton = true;
    public static boolean testHereSignal = false;
    /**
     * When false, waitForWifiReady returns at once without waiting.
     */
    public static boolean openWifiConnection = false;
    public static boolean printBarcode = false;
    public static boolean localPrintFire = true;
    public static boolean customerNums = false;
    public static boolean showLangs = true;
    public static String floorNumber = "1";
    public static String menuPicIp = "";
    public static boolean inputPriceChange = false;
    public static boolean notShowTable = false;
    /**
     * Starts as "0", but loadSettings replaces an empty value, one that fails
     * TextUtil.isAllDigits, or exactly "0" before anything else reads it.
     */
    public static String backStationActionTime = "0";
    public static boolean showNumbersButton = true;
    public static String qtyShow = "500";
    public static boolean giveBillAfterFired = true;
    public static boolean moneyDiscount = true;
    public static boolean percentDiscount = true;
    public static boolean printPriceEqualZero = false;
    public static boolean kvdFast = false;
    public static boolean itemAutomaticStack = false;
    public static boolean wifiOn = false;
    /**
     * The three wifi values are read by loadSettings but not written by saveSettings.
     */
    public static String wifiSsid = "";
    public static String wifiPassword = "";
    public static String wifiEncryption = "";
    public static boolean kvdShow = false;
    public static String kvdTextSize = "22";
    public static String kvdTextLeft = "";
    public static String kvdTextMiddle = "";
    public static String kvdTextRight = "";
    public static boolean kvdCheckboxCoordination = false;
    public static String kvdLocation = "";
    public static boolean kvdCancelKvdMode = true;
    public static boolean kvdExpediterMode = false;
    public static boolean kvdUpsideDown = false;
    public static boolean kvdDefaultLang = true;
    public static boolean kvdLangsTwo = false;
    public static boolean kvdLangsOptional = false;
    public static boolean kvdUseSoundEffect = true;
    public static String kvdRefreshTime = "10";
    public static int screenSizeDetection = 1;
    public static boolean screenSizeDetectionV = true;
    /**
     * Besides its own key, this flag forces auto-connect on in saveCompanyInfo. saveSettings
     * stores it under two keys, and loadSettings reads only the first of them.
     */
    public static boolean guestSelfHelpModel = true;
    public static boolean togoChargeNotDialog = false;
    public static boolean quickWay = true;
    public static boolean openTakeOutModel = false;
    public static boolean switchOrderListItemActionView = true;
    /**
     * loadSettings uses the current value as the default for "set_kvd_voice".
     */
    public static String kvdVoice = "man";
    /**
     * Build version 15 gets the larger default font. The same expression is the fallback in
     * loadSettings.
     */
    public static String orderListFontSize = TextUtil.chooseByFlag(BuildInfo.getVersionCode() == 15, "22", "16");
    /**
     * Empty until loadSettings builds the default from fixed text plus the localized on_side
     * string.
     */
    public static String modify3Position = "";
    public static boolean clickItemToModify = true;
    /**
     * Repaired by loadSettings with the same rules as backStationActionTime.
     */
    public static String paceTimeOfOrderAction = "3";
    public static String catxRowButtonColor = "0";
    public static String catxRow2ButtonColor = "0";
    public static String catxRow3ButtonColor = "0";
    public static boolean selectPrintPay = false;
    public static boolean replaceOrderAction = false;
    public static boolean udpGuestDisplay = false;
    public static String udpGuestDisplayIp = "192.168.1.221";
    public static String kvdTimeout = "5";
    public static String kvdMode = "standard";
    public static boolean outOfStock = false;
    public static String guestMenuNameSize = "";
    public static String guestTabNo = "";
    public static String deliveryFee = "";
    public static boolean showAsk = true;
    public static boolean fireModeButton = false;
    public static boolean networkPrintBill = false;
    public static boolean simpleMode = false;
    public static boolean searchMenu = false;
    public static boolean showPictureButton = false;
    public static boolean showDiscountButton = false;
    public static String lastMessage = "";
    public static String lastError = "";
    public static String lastCommand = "";
    public static String lastResponse = "";
    /**
     * loadSettings uses this initial 30 as the default for "menux_db_version".
     */
    public static int menuxDbVersion = 30;
    public static boolean firstRun = true;
    /**
     * Side effect of isDemoServer: it holds the result of that method's latest call.
     */
    public static boolean demoServer = false;
    public static long lastDemoCheckTime = 0L;
    public static String lastWifiMessage = "";
    /**
     * waitForWifiReady polls this for "ok" or "error". The waiting thread only sleeps, so another
     * thread has to change it for the wait to end early.
     */
    public static String wifiStatus = "";
    /**
     * waitForWifiReady sets this to true on entry; nothing in this class sets it back.
     */
    public static boolean wifiChecking = true;
    public static boolean pendingSync = false;
    public static boolean settingsLoaded = false;
    /**
     * True while the device still needs a registration code. BrareTraClientActivity clears it
     * only when the stored or entered code verifies.
     */
    public static boolean dataReady = true;
    /** Set only where a registration code verifies. */
    public static boolean registered = false;
    /** StationActivity limits the number of order rows while this is set and registered is not. */
    public static boolean trialVersion = true;
    /** Device id shown for registration; the registration code is checked against it. */
    public static String lastWifiPasswordCheck;
    /** Location mark sent with table locks and stock input. */
    public static String lastWifiSsidCheck;
    public static String pendingStatusText;
    /** Printer number chosen for the next ticket print. */
    public static String selectedPrinter;
    public static boolean huacaiEnabled = false;
    public static int retryCount = 0;
    /** Locale of the UI language; setConfig replaces it. */
    public static Locale locale = Locale.getDefault();

    /**
     * Locale.setDefault changes the default for the whole process, so later formatting without an
     * explicit locale, such as the SimpleDateFormat in loadSettings, follows it.
     */
    public static void setConfig(String language, String country)
    {
        locale = new Locale(language, country);
        Locale.setDefault(locale);
    }

    /**
     * Commits before updating the cache, so the stored and cached values agree once the method
     * returns. Values below 1000 are stored unchanged.
     */
    public static int setLastOrderId(Context context, int orderId)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("last_useorderid", orderId);
        editor.commit();
        lastOrderId = orderId;
        return lastOrderId;
    }

    /**
     * Blocks the calling thread and polls wifiStatus once a second for up to 120 checks. It
     * returns as soon as the status is "ok" or "error", or when the limit is reached. Every path
     * returns the empty string, so callers learn the outcome only from wifiStatus.
     */
    public static String waitForWifiReady()
    {
        int seconds;
        wifiChecking = true;
        if (openWifiConnection)
        {
            seconds = 0;
            do
            {
                // wait up to 120 seconds for the wifi check to finish
                if (seconds >= 120)
                {
                    break;
                }
                Logger.logDebug("CheckWifi", (new StringBuilder(" wifiStatus=")).append(wifiStatus).append("   i=").append(seconds).toString());
                // equals is called on wifiStatus, so it must not be null; its initial value is the
                // empty string.
                if (wifiStatus.equals("ok") || wifiStatus.equals("error"))
                {
                    return "";
                }
                // An interrupt is only printed and the loop keeps counting, so interruption does
                // not end the wait early, and the interrupt flag stays cleared.
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                seconds++;
            } while (true);
        }
        return "";
    }

    /**
     * Reads the key lowercased behind the "info_" prefix, the same form saveInfo writes.
     * getInfo(c, "EndMode") and saveInfo(c, "endmode", v) therefore share the entry
     * "info_endmode", and a missing entry gives the empty string.
     */
    public static String getInfo(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString((new StringBuilder("info_")).append(key.toLowerCase()).toString(), "");
    }

    /**
     * Looks up a display name in the string-array resource of one of the two demo hosts; any other
     * host gives the empty string. Entries are matched against the port, and the first match wins.
     */
    public static String getServerEntryName(Context context, String ip, String port, boolean nameOnly)
    {
        Logger.logDebug("tag", (new StringBuilder("ip:")).append(ip).append(":").append(port).toString());
        if (isDemoServer(ip, port))
        {
            Logger.logDebug("tag", "is demo server");
            String[] entries = null;
            // A four-character port keeps only its last three characters, so "1227" is matched as
            // "227".
            if (port.length() == 4)
            {
                port = port.substring(1, 4);
            }
            if ("203.0.113.10".equals(ip))
            {
                entries = context.getResources().getStringArray(cn.braretra.client.inventory.R.array.entries_us_server_port);
            } else
            if ("203.0.113.20".equals(ip))
            {
                entries = context.getResources().getStringArray(cn.braretra.client.inventory.R.array.entries_china_server_port);
            }
            if (entries != null && entries.length >= 1)
            {
                int count = entries.length;
                int index = 0;
                while (index < count)
                {
                    String entry = entries[index];
                    Logger.logDebug("tag", (new StringBuilder("entry:")).append(entry).toString());
                    // contains matches anywhere in the entry, so a short port such as "22" matches
                    // the first entry that holds those digits at any position.
                    if (entry.contains(port))
                    {
                        if (nameOnly)
                        {
                            // entry name lies between the first ',' (or ' ') and '('
                            int nameStart = entry.indexOf(',');
                            // A comma at index 0, or no comma at all, falls back to the first
                            // space. For example, the entry "A,Demo (227)" has its comma at 1 and
                            // '(' at 7, giving "Demo". The other branch turns the same entry into
                            // "(A,Demo)".
                            if (nameStart < 1)
                            {
                                nameStart = entry.indexOf(' ');
                            }
                            int parenIndex = entry.indexOf('(');
                            if (nameStart > 0 && parenIndex > 0)
                            {
                                return entry.substring(nameStart + 1, parenIndex).trim();
                            }
                            // Without both a separator and '(', the whole trimmed entry is the
                            // name.
                            return entry.trim();
                        }
                        // Without nameOnly, the part before '(' is returned wrapped in
                        // parentheses. An entry with no '(' makes indexOf return -1, and substring
                        // then throws.
                        StringBuilder stringbuilder = new StringBuilder(String.valueOf("".trim()));
                        stringbuilder.append("(").append(entry.substring(0, entry.indexOf('(')).trim()).append(")");
                        return stringbuilder.toString();
                    }
                    index++;
                }
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * Changes only the in-memory field. The stored "last_table_update_time" keeps its old value,
     * so the next loadSettings restores that value.
     */
    @Deprecated
    public static void setTableUpdateTime(long time)
    {
        tableUpdateTime = time;
    }

    /**
     * Refills the settings fields from storage, repairs derived values and ends with saveSettings,
     * so the repairs and any defaults used for missing keys are written back. It must run before
     * needsRefresh or isSyncNeeded, which dereference savedServer.
     */
    public static void loadSettings(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        settingsLoaded = false;
        autoConnectServer = sharedpreferences.getBoolean("auto_connect_server", false);
        installCount = sharedpreferences.getLong("install_count", 0L);
        menuxModifyTime = sharedpreferences.getLong("last_menux_modify_time", 0L);
        catxModifyTime = sharedpreferences.getLong("last_catx_modify_time", 0L);
        tableUpdateTime = sharedpreferences.getLong("last_table_update_time", 0L);
        companyInfo = new CompanyInfo();
        // A missing job start defaults to today's date as yyyyMMdd. That default is not stored,
        // because saveSettings does not write "jobfrom".
        companyInfo.setJobFrom(sharedpreferences.getString("jobfrom", (new SimpleDateFormat("yyyyMMdd")).format(new Date())));
        companyInfo.setCompany(sharedpreferences.getString("company", ""));
        companyInfo.setTaxRate(sharedpreferences.getString("taxrate", "0"));
        companyInfo.setAddress(sharedpreferences.getString("address", ""));
        companyInfo.setPhone(sharedpreferences.getString("phone", ""));
        companyInfo.setMessage(sharedpreferences.getString("message", ""));
        // The company record mirrors auto_connect_server as the string "1" or "0".
        if (autoConnectServer)
        {
            companyInfo.setAutoConnect("1");
        } else
        {
            companyInfo.setAutoConnect("0");
        }
        infoSyncTime = sharedpreferences.getLong("info_sync_time", 100L);
        menuxDbVersion = sharedpreferences.getInt("menux_db_version", menuxDbVersion);
        // Missing entries fall back to the loopback host and port 1227.
        savedServer = new ServerConfig(sharedpreferences.getString("ip", "127.0.0.1"), sharedpreferences.getString("port", "1227"), sharedpreferences.getString("local", ""));
        // Both references point at one object, so needsRefresh and isSyncNeeded see no server
        // change until saveServer replaces currentServer.
        currentServer = savedServer;
        Logger.logInfo("DiSettings", (new StringBuilder("last MenuxModifyTime:")).append(menuxModifyTime).append(",catxModifyTime:").append(catxModifyTime).toString());
        appLanguage = sharedpreferences.getString("pref_app_languages", "");
        showAskButton = sharedpreferences.getBoolean("show_ask_btn", false);
        showPictureButton = sharedpreferences.getBoolean("show_pic_btn", false);
        menuLanguage = sharedpreferences.getString("pref_menu_languages", "1");
        lastOrderId = sharedpreferences.getInt("last_useorderid", 1000);
        casioChangePanelCanOk = sharedpreferences.getBoolean("casio_changepanel_canok", false);
        openDrawerPayList = sharedpreferences.getString("opendrawer_paylist", "");
        showPaymentButton = sharedpreferences.getBoolean("show_payment_btn", false);
        showReportButton = sharedpreferences.getBoolean("show_report_btn", true);
        customerDisplayLanguage = sharedpreferences.getString("customer_display_uselang", "");
        receiptPrinterLanguage = sharedpreferences.getString("receipt_printer_uselang", "");
        openTableShowDialog = sharedpreferences.getBoolean("opentable_showdlg", false);
        testHereSignal = sharedpreferences.getBoolean("test_here_singal", false);
        showNonTaxButton = sharedpreferences.getBoolean("show_nontax_btn", true);
        showLanguageButton = sharedpreferences.getBoolean("show_language_btn", true);
        rightSingle = sharedpreferences.getBoolean("right_single", false);
        // The default "1" applies only to a missing key. A stored empty string is caught later by
        // defaultIfEmpty.
        posId = sharedpreferences.getString("set_pos_id", "1");
        showNumbersButton = sharedpreferences.getBoolean("set_show_numbers_btn", true);
        qtyShow = sharedpreferences.getString("set_qty_show", "500");
        giveBillAfterFired = sharedpreferences.getBoolean("set_give_bill_after_fired", true);
        moneyDiscount = sharedpreferences.getBoolean("set_money_disc", true);
        percentDiscount = sharedpreferences.getBoolean("set_per_cent_disc", true);
        printPriceEqualZero = sharedpreferences.getBoolean("set_print_price_equal_zero", false);
        kvdFast = sharedpreferences.getBoolean("set_kvd_fast", false);
        showDiscountButton = sharedpreferences.getBoolean("show_disc_btn", false);
        itemAutomaticStack = sharedpreferences.getBoolean("set_item_automatic_stack", false);
        kvdShow = sharedpreferences.getBoolean("set_kvd_show", false);
        kvdTextSize = sharedpreferences.getString("set_kvd_text_size", "22");
        kvdTextLeft = sharedpreferences.getString("set_kvd_text_l", "");
        kvdTextMiddle = sharedpreferences.getString("set_kvd_text_m", "");
        kvdTextRight = sharedpreferences.getString("set_kvd_text_r", "");
        kvdCheckboxCoordination = sharedpreferences.getBoolean("set_kvd_checkbox_coordination", false);
        kvdLocation = sharedpreferences.getString("set_kvd_location", "");
        kvdCancelKvdMode = sharedpreferences.getBoolean("set_kvd_cancel_kvd_mode", true);
        kvdExpediterMode = sharedpreferences.getBoolean("set_kvd_expediter_mode", false);
        kvdUpsideDown = sharedpreferences.getBoolean("set_kvd_upside_down", false);
        kvdDefaultLang = sharedpreferences.getBoolean("set_kvd_default_lang", true);
        kvdLangsTwo = sharedpreferences.getBoolean("set_kvd_langs_two", false);
        kvdUseSoundEffect = sharedpreferences.getBoolean("set_kvd_use_sound_effect", true);
        kvdRefreshTime = sharedpreferences.getString("set_kvd_refresh_time", "10");
        guestSelfHelpModel = sharedpreferences.getBoolean("set_guest_self_help_model", true);
        screenSizeDetection = sharedpreferences.getInt("set_screen_size_detection", 1);
        screenSizeDetectionV = sharedpreferences.getBoolean("set_screen_size_detection_v", true);
        togoChargeNotDialog = sharedpreferences.getBoolean("set_togo_charge_not_dialog", false);
        quickWay = sharedpreferences.getBoolean("set_quick_way", true);
        wifiOn = sharedpreferences.getBoolean("manual_settings_wifi_connection", false);
        kvdLangsOptional = sharedpreferences.getBoolean("set_kvd_langs_optional", false);
        wifiSsid = sharedpreferences.getString("WIFI_SSID", "");
        wifiPassword = sharedpreferences.getString("WIFI_PASSWORD", "");
        wifiEncryption = sharedpreferences.getString("WIFI_ENCRYPTION", "");
        openTakeOutModel = sharedpreferences.getBoolean("set_open_take_out_model", false);
        // Uses the same version-dependent default as the field initializer, so a missing key keeps
        // the build's font size.
        orderListFontSize = sharedpreferences.getString("set_order_list_font_size", TextUtil.chooseByFlag(BuildInfo.getVersionCode() == 15, "22", "16"));
        catxRowButtonColor = sharedpreferences.getString("set_catx_row_btn_color", "0");
        catxRow2ButtonColor = sharedpreferences.getString("set_catx_row2_btn_color", "0");
        catxRow3ButtonColor = sharedpreferences.getString("set_catx_row3_btn_color", "0");
        selectPrintPay = sharedpreferences.getBoolean("set_select_print_pay", false);
        kvdTimeout = sharedpreferences.getString("set_kvd_timeout", "5");
        replaceOrderAction = sharedpreferences.getBoolean("set_replace_order_action", false);
        udpGuestDisplay = sharedpreferences.getBoolean("set_udp_guest_display", false);
        udpGuestDisplayIp = sharedpreferences.getString("set_udp_guest_display_ip", "192.168.1.221");
        switchOrderListItemActionView = sharedpreferences.getBoolean("set_switch_orderlist_item_action_view", true);
        kvdVoice = sharedpreferences.getString("set_kvd_voice", kvdVoice);
        switchStationFlag = sharedpreferences.getBoolean("switch_station_falg", switchStationFlag);
        // The default here is "3", unlike the field's initial "0". For example, "" or "x" becomes
        // "3", "0" becomes "1000", and "15" is kept.
        backStationActionTime = sharedpreferences.getString("set_back_stationaction_time", "3");
        // empty or non-numeric falls back to 3, "0" means practically never
        if (TextUtil.isEmpty(backStationActionTime))
        {
            backStationActionTime = "3";
        } else
        if (!TextUtil.isAllDigits(backStationActionTime))
        {
            backStationActionTime = "3";
        } else
        if (backStationActionTime.equals("0"))
        {
            backStationActionTime = "1000";
        }
        // Same repair rules as backStationActionTime: "" or "abc" becomes "3", "0" becomes "1000",
        // and digits such as "5" stay. saveSettings then stores the repaired value.
        paceTimeOfOrderAction = sharedpreferences.getString("set_pace_time_of_order_action", "3");
        if (TextUtil.isEmpty(paceTimeOfOrderAction))
        {
            paceTimeOfOrderAction = "3";
        } else
        if (!TextUtil.isAllDigits(paceTimeOfOrderAction))
        {
            paceTimeOfOrderAction = "3";
        } else
        if (paceTimeOfOrderAction.equals("0"))
        {
            paceTimeOfOrderAction = "1000";
        }
        kvdMode = sharedpreferences.getString("set_kvd_mode", "standard");
        outOfStock = sharedpreferences.getBoolean("set_open_out_of_stock", false);
        guestMenuNameSize = sharedpreferences.getString("set_guest_menu_name_size", "");
        guestTabNo = sharedpreferences.getString("set_guest_tabno", "");
        deliveryFee = sharedpreferences.getString("set_delivery_fee", "");
        floorNumber = sharedpreferences.getString("set_floor_number", "1");
        drawerId = sharedpreferences.getString("set_drawer_id", "");
        openWifiConnection = sharedpreferences.getBoolean("open_wifi_connection", false);
        customerNums = sharedpreferences.getBoolean("set_customernums", false);
        showLangs = sharedpreferences.getBoolean("set_langs", true);
        printBarcode = sharedpreferences.getBoolean("set_print_barcode", false);
        localPrintFire = sharedpreferences.getBoolean("set_local_print_fire", true);
        showAsk = sharedpreferences.getBoolean("set_show_ask", true);
        fireModeButton = sharedpreferences.getBoolean("fire_mode_btn", false);
        // Runs after all reads, so an empty stored pos id becomes "1" in memory and saveSettings
        // writes that back.
        posId = TextUtil.defaultIfEmpty(posId, "1");
        menuPicIp = sharedpreferences.getString("set_menupic_ip", "");
        inputPriceChange = sharedpreferences.getBoolean("set_input_price_ch", false);
        notShowTable = sharedpreferences.getBoolean("set_notshow_table", false);
        networkPrintBill = sharedpreferences.getBoolean("set_network_print_bill", false);
        clickItemToModify = sharedpreferences.getBoolean("set_click_item_to_modify", true);
        simpleMode = sharedpreferences.getBoolean("set_simple_mode", false);
        searchMenu = sharedpreferences.getBoolean("set_search_menu", false);
        // Because the default includes the localized on_side resource, it follows the device
        // language at first load, and saveSettings then stores it.
        modify3Position = sharedpreferences.getString("set_modify_3_position", (new StringBuilder(" - ,On Side,")).append(context.getString(cn.braretra.client.inventory.R.string.on_side)).append(",1").toString());
        // Drawer id repair. An empty id becomes "01" under the shift end mode and "A" under the
        // drawer end mode, and stays empty otherwise. A non-empty id that TextUtil.parseIntSafe
        // maps to 0 becomes "01" under shift only, so "A" with the drawer mode is kept.
        if (TextUtil.isEmpty(drawerId))
        {
            if ("shift".equalsIgnoreCase(getInfo(context, "EndMode")))
            {
                drawerId = "01";
            } else
            if ("drawer".equalsIgnoreCase(getInfo(context, "EndMode")))
            {
                drawerId = "A";
            }
        } else
        if (TextUtil.parseIntSafe(drawerId) == 0 && "shift".equalsIgnoreCase(getInfo(context, "EndMode")))
        {
            drawerId = "01";
        }
        // Read after appLanguage, so the charset check below sees the stored language.
        dbCharset = sharedpreferences.getString("db_charset", "GBK");
        // keep the app language in line with the database charset
        if (dbCharset.equalsIgnoreCase("BIG5") && appLanguage.equalsIgnoreCase("zh_rCN"))
        {
            appLanguage = "zh_rTW";
            // OrderService gets the switched language right away, and saveSettings at the end
            // stores it.
            OrderService.setLanguage(appLanguage);
        } else
        if (dbCharset.equalsIgnoreCase("GB2312") && appLanguage.equalsIgnoreCase("zh_rTW"))
        {
            appLanguage = "zh_rCN";
            OrderService.setLanguage(appLanguage);
        }
        amountAutoRound = TextUtil.parseIntSafe(getInfo(context, "amountautoround"));
        // Writes the repaired values back, including drawerId, posId, appLanguage and the two
        // timer strings.
        saveSettings(context);
    }

    /**
     * Persists first, then updates the cache. After storing 600, isSyncNeeded(600) returns false
     * unless the server changed.
     */
    public static void setMenuxModifyTime(Context context, long time)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("last_menux_modify_time", time);
        editor.commit();
        menuxModifyTime = time;
    }

    /**
     * Stores the company fields and the auto-connect flag, and keeps the passed object itself as
     * companyInfo. It also reloads posId, drawerId and floorNumber from storage and normalizes
     * them in memory only; the commit writes just the company and auto-connect keys.
     */
    public static void saveCompanyInfo(Context context, CompanyInfo companyinfo)
    {
        companyInfo = companyinfo;
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("company", companyinfo.getCompany());
        editor.putString("jobfrom", companyinfo.getJobFrom());
        editor.putString("taxrate", companyinfo.getTaxRate());
        editor.putString("address", companyinfo.getAddress());
        editor.putString("phone", companyinfo.getPhone());
        editor.putString("message", companyinfo.getMessage());
        // Auto-connect is stored as true when the record says "1" or when guest self-help mode is
        // on, and as false only otherwise. getAutoConnect must not return null here.
        if (companyinfo.getAutoConnect().equals("1"))
        {
            editor.putBoolean("auto_connect_server", true);
            autoConnectServer = true;
        } else
        if (guestSelfHelpModel)
        {
            editor.putBoolean("auto_connect_server", true);
            autoConnectServer = true;
        } else
        {
            editor.putBoolean("auto_connect_server", false);
            autoConnectServer = false;
        }
        posId = sharedpreferences.getString("set_pos_id", "");
        drawerId = sharedpreferences.getString("set_drawer_id", "");
        floorNumber = sharedpreferences.getString("set_floor_number", "1");
        posId = TextUtil.defaultIfEmpty(posId, "1");
        // Unlike loadSettings, an empty drawer id becomes "A" for every end mode other than shift,
        // including an empty end mode.
        if (TextUtil.isEmpty(drawerId))
        {
            if ("shift".equalsIgnoreCase(getInfo(context, "EndMode")))
            {
                drawerId = "01";
            } else
            {
                drawerId = "A";
            }
        } else
        if (TextUtil.parseIntSafe(drawerId) == 0 && "shift".equalsIgnoreCase(getInfo(context, "EndMode")))
        {
            drawerId = "01";
        }
        editor.commit();
    }

    /**
     * Writes the six user keys in one commit. A null user clears them, and loadUser treats an
     * empty user id as no user, so it then returns null.
     */
    public static void saveUser(Context context, UserInfo userinfo)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (userinfo == null)
        {
            editor.putString("userid", "");
            editor.putString("username", "");
            editor.putString("password", "");
            editor.putInt("limitright", 0);
            editor.putBoolean("usingflag", false);
            editor.putLong("loginTime", 0L);
        } else
        {
            editor.putString("userid", userinfo.userId);
            editor.putString("username", userinfo.userName);
            editor.putString("password", userinfo.password);
            editor.putInt("limitright", userinfo.limitRight);
            editor.putBoolean("usingflag", userinfo.usingFlag);
            editor.putLong("loginTime", userinfo.loginTime);
        }
        editor.commit();
    }

    /**
     * Widens the int to a long, so the value has to be read back as a long, for example through
     * getLong. SharedPreferences.getInt on that key throws ClassCastException.
     */
    public static void saveIntAsLong(Context context, String key, int value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null Boolean throws NullPointerException when unboxed for putBoolean.
     */
    public static void saveBoolean(Context context, String key, Boolean value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Lowercases the key and adds the "info_" prefix, so getInfo finds the entry whatever case the
     * caller uses.
     */
    public static void saveInfo(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString((new StringBuilder("info_")).append(key.toLowerCase()).toString(), value);
        editor.commit();
    }

    /**
     * Stores the address and replaces currentServer with a new object, while savedServer keeps the
     * loaded one. needsRefresh and isSyncNeeded then report a change whenever ServerConfig.equals
     * finds the two unequal.
     */
    public static void saveServer(Context context, String ip, String port, String local)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ip", ip);
        editor.putString("port", port);
        editor.putString("local", local);
        editor.commit();
        currentServer = new ServerConfig(ip, port, local);
    }

    /**
     * Compares the host case-insensitively with the two demo hosts and ignores the port. Each call
     * also writes its result into demoServer, including false for an empty host.
     */
    public static boolean isDemoServer(String ip, String port)
    {
        if (TextUtil.isEmpty(ip))
        {
            demoServer = false;
        } else
        {
            boolean flag = ip.equalsIgnoreCase("203.0.113.10");
            boolean flag1 = ip.equalsIgnoreCase("203.0.113.20");
            if (flag || flag1)
            {
                demoServer = true;
                return true;
            }
            demoServer = false;
        }
        return false;
    }

    /**
     * Returns null when no user id is stored or the stored one is empty. Otherwise it builds a
     * UserInfo from the same six keys saveUser writes, using zero, false or empty defaults.
     */
    public static UserInfo loadUser(Context context)
    {
        UserInfo userInfo = null;
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = sharedpreferences.getString("userid", null);
        if (!TextUtil.isEmpty(userId))
        {
            userInfo = new UserInfo();
            userInfo.userId = userId;
            userInfo.userName = sharedpreferences.getString("username", "");
            userInfo.password = sharedpreferences.getString("password", "");
            userInfo.limitRight = sharedpreferences.getInt("limitright", 0);
            userInfo.usingFlag = sharedpreferences.getBoolean("usingflag", false);
            userInfo.loginTime = sharedpreferences.getLong("loginTime", 0L);
        }
        return userInfo;
    }

    public static void saveString(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as the empty string.
     */
    public static String getString(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * A null Long throws NullPointerException when unboxed for putLong.
     */
    public static void saveLong(Context context, String key, Long value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as false.
     */
    public static boolean getBoolean(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Missing keys read as 1000, not 0, so callers cannot tell an absent key from a stored 1000.
     */
    public static long getLong(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 1000L);
    }

    /**
     * True when currentServer differs from savedServer or infoSyncTime is not today; with the
     * default sync time of 100 it stays true. companyInfo and savedServer are dereferenced here,
     * so loadSettings must have run.
     */
    public static boolean needsRefresh()
    {
        Logger.logDebug("DiSettings", companyInfo.toString());
        return !savedServer.equals(currentServer) || !DateUtils.isToday(infoSyncTime);
    }

    /**
     * True when the server changed or modifyTime is newer than menuxModifyTime. With
     * menuxModifyTime 500 and an unchanged server, 600 gives true and 500 gives false.
     */
    public static boolean isSyncNeeded(long modifyTime)
    {
        Logger.logDebug("DiSettings", (new StringBuilder("newtime:")).append(modifyTime).append(",previousTime:").append(menuxModifyTime).append(",previousIp").append(savedServer.host).append(",nowIp:").append(currentServer.host).toString());
        return !savedServer.equals(currentServer) || modifyTime > menuxModifyTime;
    }

    /**
     * Reloads from storage on each call and overwrites the cache. Values below 1000 are raised by
     * 1000 without being stored, so a stored 5 reads as 1005 and 999 as 1999, and a missing key
     * gives 1000.
     */
    public static int getLastOrderId(Context context)
    {
        lastOrderId = PreferenceManager.getDefaultSharedPreferences(context).getInt("last_useorderid", 1000);
        if (lastOrderId < 1000)
        {
            lastOrderId += 1000;
        }
        return lastOrderId;
    }

    /**
     * Builds a fresh ServerConfig straight from storage and leaves savedServer and currentServer
     * alone. Unlike loadSettings, a missing host comes back as null.
     */
    public static ServerConfig loadServerConfig(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new ServerConfig(sharedpreferences.getString("ip", null), sharedpreferences.getString("port", "1227"), sharedpreferences.getString("local", ""));
    }

    /**
     * Persists before caching and returns the new value. It does not call OrderService, unlike the
     * charset switch in loadSettings.
     */
    public static String setAppLanguage(Context context, String language)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("pref_app_languages", language);
        editor.commit();
        appLanguage = language;
        return appLanguage;
    }

    /**
     * Writes the display and behaviour fields in one commit. Some fields that loadSettings reads
     * are not written here, such as the wifi credentials, the payment and report button flags,
     * simpleMode and the server address; they keep whatever other code stored.
     */
    public static void saveSettings(Context context)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_language_btn", showLanguageButton);
        editor.putBoolean("show_nontax_btn", showNonTaxButton);
        editor.putString("pref_app_languages", appLanguage);
        editor.putString("pref_menu_languages", menuLanguage);
        editor.putString("set_drawer_id", drawerId);
        editor.putString("set_pos_id", posId);
        editor.putBoolean("open_wifi_connection", openWifiConnection);
        editor.putBoolean("set_print_barcode", printBarcode);
        editor.putBoolean("set_local_print_fire", localPrintFire);
        editor.putBoolean("set_customernums", customerNums);
        editor.putBoolean("set_langs", showLangs);
        editor.putString("set_floor_number", floorNumber);
        editor.putString("set_menupic_ip", menuPicIp);
        editor.putBoolean("set_input_price_ch", inputPriceChange);
        editor.putBoolean("set_notshow_table", notShowTable);
        editor.putString("set_back_stationaction_time", backStationActionTime);
        editor.putBoolean("set_show_numbers_btn", showNumbersButton);
        editor.putString("set_qty_show", qtyShow);
        editor.putBoolean("set_give_bill_after_fired", giveBillAfterFired);
        editor.putBoolean("set_money_disc", moneyDiscount);
        editor.putBoolean("set_per_cent_disc", percentDiscount);
        editor.putBoolean("set_print_price_equal_zero", printPriceEqualZero);
        editor.putBoolean("set_kvd_fast", kvdFast);
        editor.putBoolean("set_item_automatic_stack", itemAutomaticStack);
        editor.putBoolean("manual_settings_wifi_connection", wifiOn);
        editor.putBoolean("set_kvd_show", kvdShow);
        editor.putString("set_kvd_text_size", kvdTextSize);
        editor.putString("set_kvd_text_l", kvdTextLeft);
        editor.putString("set_kvd_text_m", kvdTextMiddle);
        editor.putString("set_kvd_text_r", kvdTextRight);
        editor.putBoolean("set_kvd_checkbox_coordination", kvdCheckboxCoordination);
        editor.putString("set_kvd_location", kvdLocation);
        editor.putBoolean("set_kvd_cancel_kvd_mode", kvdCancelKvdMode);
        editor.putBoolean("set_kvd_expediter_mode", kvdExpediterMode);
        editor.putBoolean("set_kvd_upside_down", kvdUpsideDown);
        editor.putBoolean("set_kvd_default_lang", kvdDefaultLang);
        editor.putBoolean("set_kvd_langs_two", kvdLangsTwo);
        editor.putBoolean("set_kvd_use_sound_effect", kvdUseSoundEffect);
        editor.putString("set_kvd_refresh_time", kvdRefreshTime);
        editor.putBoolean("set_guest_self_help_model", guestSelfHelpModel);
        editor.putInt("set_screen_size_detection", screenSizeDetection);
        editor.putBoolean("set_screen_size_detection_v", screenSizeDetectionV);
        editor.putBoolean("set_togo_charge_not_dialog", togoChargeNotDialog);
        editor.putBoolean("set_quick_way", quickWay);
        editor.putBoolean("set_kvd_langs_optional", kvdLangsOptional);
        editor.putString("set_order_list_font_size", orderListFontSize);
        editor.putString("set_catx_row_btn_color", catxRowButtonColor);
        editor.putString("set_catx_row2_btn_color", catxRow2ButtonColor);
        editor.putString("set_catx_row3_btn_color", catxRow3ButtonColor);
        editor.putBoolean("set_switch_orderlist_item_action_view", switchOrderListItemActionView);
        editor.putString("set_kvd_voice", kvdVoice);
        editor.putBoolean("switch_station_falg", switchStationFlag);
        editor.putBoolean("set_open_take_out_model", openTakeOutModel);
        editor.putString("set_modify_3_position", modify3Position);
        editor.putBoolean("set_click_item_to_modify", clickItemToModify);
        editor.putString("set_pace_time_of_order_action", paceTimeOfOrderAction);
        editor.putBoolean("set_select_print_pay", selectPrintPay);
        editor.putString("set_kvd_timeout", kvdTimeout);
        editor.putBoolean("set_replace_order_action", replaceOrderAction);
        editor.putBoolean("set_udp_guest_display", udpGuestDisplay);
        editor.putString("set_udp_guest_display_ip", udpGuestDisplayIp);
        editor.putString("set_kvd_mode", kvdMode);
        editor.putBoolean("set_open_out_of_stock", outOfStock);
        editor.putString("set_guest_menu_name_size", guestMenuNameSize);
        editor.putString("set_guest_tabno", guestTabNo);
        editor.putString("set_delivery_fee", deliveryFee);
        editor.putBoolean("set_show_ask", showAsk);
        editor.putBoolean("fire_mode_btn", fireModeButton);
        // A second key for guestSelfHelpModel; loadSettings reads only
        // "set_guest_self_help_model".
        editor.putBoolean("guess_self_help_mode", guestSelfHelpModel);
        editor.putBoolean("set_network_print_bill", networkPrintBill);
        editor.putBoolean("set_search_menu", searchMenu);
        editor.putBoolean("show_ask_btn", showAskButton);
        editor.putBoolean("show_pic_btn", showPictureButton);
        editor.putBoolean("show_disc_btn", showDiscountButton);
        editor.commit();
    }

    /**
     * The first call stores the current time as the start and returns 90; later calls count whole
     * days from that stored start.
     */
    public static int getTrialDaysLeft(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long l1 = sharedpreferences.getLong("app_start_time", 0L);
        Logger.logDebug("tag", (new StringBuilder("app start time:")).append(l1).toString());
        // 90 day period counted from the first start
        if (l1 == 0L)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putLong("app_start_time", System.currentTimeMillis());
            editor.commit();
            return 90;
        }
        long l2 = System.currentTimeMillis();
        Logger.logDebug("tag", (new StringBuilder("now time:")).append(l2).toString());
        // The divisor is one day in milliseconds, and integer division truncates, so 10.5 days
        // after the start gives 90 - 10 = 80. After 90 full days the result reaches 0 and then
        // goes negative, and a clock set before the start gives more than 90.
        return 90 - (int)((l2 - l1) / 0x5265c00L);
    }

}
