/*
 * Runs the ordering screen for one dine-in table or takeaway: it reads the table from the
 * launching intent, builds paged category buttons and a menu-type row from the local menu store,
 * and shows menu items for the chosen group in a list or an image gallery. Each tapped item goes
 * through addMenuItemOrder. Its select type and the rule text after ",,," in its boxend then route
 * it through the page-jump, set-dinner and seat handlers to addOrderToList, which owns the
 * in-memory orders list. Those handlers share pendingSplitSegments, setDinnerState,
 * remainingOnlyCount and lastFatherGuid, so a set-dinner main item has to be added before its
 * children are accepted. Row changes go through refreshOrder, which redraws the list, totals and
 * table status, while server calls run in async tasks. Sub-screens report back through
 * onActivityResult by request code, and leaving saves the rows and returns result 77.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.db.TableStatusStore;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Category;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.ModifyResult;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Table;
import cn.braretra.client.sauce.IdleMonitor;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.exception.ServiceException;
import cn.braretra.rewrite.MyGallery;
import cn.braretra.util.Logger;
import cn.braretra.util.StorageDirs;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 客户端点菜界面。
 */
@SuppressWarnings("unchecked")
public class StationActivity extends BaseFragmentActivity implements
        SensorEventListener, View.OnClickListener {

    /**
     * 菜单分类代码
     */
    public static final String[] categoryTypes = {"A", "B", "D", "F", "G"};

    /**
     * 菜单背景选择器
     */
    private static final int[] catxBtnSelectors = {
            R.drawable.catx_btn_0_selector, R.drawable.catx_btn_1_selector,
            R.drawable.catx_btn_2_selector, R.drawable.catx_btn_3_selector,
            R.drawable.catx_btn_4_selector, R.drawable.catx_btn_5_selector,
            R.drawable.catx_btn_6_selector};
    /**
     * Menu filter read from the launching intent's tabcontrol extra, with the text "null" turned
     * into empty; every search query passes it to the menu store. Being static, its value is
     * shared by all instances of this screen and stays after the screen closes.
     */
    public static String tabControl = "";
    /**
     * Sent together with tabId to PrintOrderTask, both when printing directly and after a printer
     * has been picked.
     */
    String tabCode;
    /**
     * Row view last highlighted by highlightOrderRow; its background is cleared before the next
     * row is highlighted, so that method leaves at most one row coloured.
     */
    protected View selectedOrderRow;
    /**
     * Display density factor set by loadDisplayDensity; the layout sizes in this class take their
     * density from screenInfo instead.
     */
    float screenDensity;
    /**
     * First category button built by createCategoryButton; toggleSelfHelpMode marks it as selected
     * after switching between list and gallery.
     */
    private View firstButton;
    /**
     * Local per-table status store, written by markOrderStatus, markSentPart and markTableStatus
     * and closed in onDestroy.
     */
    private TableStatusStore tableStatusStore;
    /**
     * Adapter of the image gallery used in self-help mode; before a new one replaces it, and in
     * onDestroy, its image loader is stopped and its cache cleared.
     */
    private ImageMenuAdapter menuGalleryAdapter;
    /**
     * Label that shows how many rows are in orders, set by updateTotals.
     */
    private TextView selectAllLabel;
    String tabId;
    String floorId;
    /**
     * Key of the chosen category as menu type, "#", group key, for example "A#0".
     */
    private String selectedItemKey;
    boolean isFirstGroup;
    /**
     * Set when onOrderAppended runs after a row is appended, and cleared by refreshOrder.
     */
    boolean orderListDirty;
    /**
     * 用于加载菜单按钮的Inflater
     */
    private LayoutInflater layoutInflater;
    /**
     * More-actions popup, toggled by showMorePopup; its buttons dismiss it in onClick before
     * acting.
     */
    private PopupWindow moreActionPopup;
    private TextView orderSummaryText;
    /**
     * 主菜菜谱
     */
    private View menuPanel;
    /**
     * The menu panel cast to a gallery each time gallery items are shown.
     */
    private MyGallery menuGallery;
    boolean isTableFeeMenu;
    private boolean isTakeaway;
    /**
     * 菜单的Frame
     */
    private View menuPanelFrame;
    /**
     * Area whose hit rectangle decides in dispatchTouchEvent whether a touch is offered to the
     * order-list fling detector.
     */
    private LinearLayout flipperContainer;
    /**
     * Row of menu-type buttons filled by buildMenuTypeButtons, one button per category type that
     * has categories.
     */
    private LinearLayout menuTypeLayout;
    /**
     * Table status from the intent extra tabStatus, empty when absent; syncTabStatus moves it to
     * ORDER, SENT_PART or MORE as items are added, and onBackPressed hands it back to the caller.
     */
    private String tabStatus;
    /**
     * How many more set-dinner child items may still be added under an "only N" rule;
     * handleSetDinnerOrder counts it down while setDinnerState is 2.
     */
    int remainingOnlyCount;
    /**
     * 点菜操作的Db
     */
    DoBusinessDbHelper orderStore;
    /**
     * 菜单列表
     */
    private AbsListView menuBoxList;
    /**
     * List of ordered rows; refreshOrderList rebuilds its adapter from orders.
     */
    ListView orderListView;
    /**
     * 底部按钮
     */
    private Button okButton;
    /**
     * 用于处理订单操作手势
     */
    private GestureDetector orderListGestures;
    /**
     * 用于处理菜单操作手势
     */
    private GestureDetector menuBoxGestures;
    /**
     * 子菜单
     */
    ViewFlipper submenuFlipper;
    /**
     * 当前选中的order
     */
    Order selectedOrder;
    /**
     * Category button currently shown as selected; it gets the normal background back when another
     * button is selected.
     */
    private View selectedCategoryButton;
    /**
     * 点菜的时候的菜单缓存。
     */
    MenuxOpenHelper menuStore;
    /**
     * Checked order-list checkboxes, each tagged with its Order; getSelectedPartOrders,
     * firePartOrders and markPartSent read it.
     */
    List selectedCheckBoxes = new ArrayList();
    /**
     * Per-row action popup built by showOrderActionPopwindow and dismissed by its buttons in
     * onClick.
     */
    private PopupWindow orderActionPopup;
    /**
     * Search popup; applySearchKeyword reads its input box and dismisses it.
     */
    PopupWindow searchPopup;
    Menux selectedMenux;
    /**
     * 是否是外卖
     */
    boolean isDelivery = false;
    /**
     * 订单编号
     */
    volatile String currentOrderId = "";
    private boolean isInitialized = false;
    StorageDirs sessionHolder = new StorageDirs();
    /**
     * Position in orders of the selected row, -1 for none. addOrderToList points it at the last
     * row, highlightOrderRow at the tapped row and removeOrderAt resets it, so mergeOrderIntoLast
     * and row replacement use whichever value was set last.
     */
    public int selectedOrderIndex = -1;
    /**
     * 未发送的订单项数
     */
    private int unsentOrderCount = 0;
    /**
     * Reset to 0 whenever rows are marked as sent.
     */
    private int pendingPartCount = 0;
    /**
     * Guest number copied into each new row; starts at 1 and is passed to the guest-count editor.
     */
    int guestCount = 1;
    /**
     * Copied from AppSettings.trialVersion when the screen is built. While true and the app is not
     * registered, addMenuItemOrder refuses items once orders holds six or more rows (size above
     * 5).
     */
    protected boolean isTrialMode = AppSettings.trialVersion;
    /**
     * When true, menu items are shown in the image gallery instead of the list; toggleSelfHelpMode
     * flips it.
     */
    boolean isSelfHelpMode = false;
    private List pendingItems = new ArrayList();
    /**
     * Self code of the latest set-dinner main item. handleSetDinnerOrder accepts a child only when
     * its self code matches this value, or when either code is blank.
     */
    public String lastOrderCode = "";
    /**
     * Time in milliseconds of the last tap that isRepeatTap accepted.
     */
    private long lastClickTime = 0L;
    /**
     * Rows of the current table in list order; refreshOrder, highlightOrderRow and
     * getSelectedPartOrders use each row's index field as its position in this list.
     */
    List<Order> orders = new ArrayList<Order>();
    /**
     * 是否是派对单。
     */
    private boolean isPartyMode = false;
    /**
     * Set by an "x0" page rule. While true, only rows priced above 0 use up an entry of
     * pendingSplitSegments, and selectOrderButton does not reload the item list. It ends when the
     * page queue empties or a queued page comes back empty.
     */
    private boolean isSplitGroupActive = false;
    /** UploadOrdersTask sends the selected lines (true) or the whole bill, and ends the split mode. */
    boolean sendSelectedOnly;
    boolean isSplitMode;
    /**
     * 最后的父guid.
     */
    private String lastFatherGuid = "";
    /**
     * 列表中订单总数。
     */
    private int orderCountTotal = 0;
    /**
     * When set, the next category tap first resets the selected button to the first button of the
     * first flipper page.
     */
    private boolean isFirstTabPending = false;
    /**
     * Keyboard box code passed to the sauce editor as "boxengNum". A "gp>" rule builds it as two
     * digits, "#", then one digit, for example "c023" gives "02#3"; a code shorter than four
     * characters gives "1#1".
     */
    private String boxengNum = "";
    /**
     * 删除模式。
     */
    private String deleteMode = "one";
    /**
     * While false, addMenuItemOrder and addDeliveryOrder add nothing; onDestroy saves the orders
     * only while it is true or in offline mode.
     */
    private boolean isOrderingEnabled = true;
    /**
     * Set-dinner state read by handleSetDinnerOrder: 12 accepts matching children without limit, 2
     * accepts them while remainingOnlyCount is above 0, 0 shows a toast once and resets, and -1
     * ignores children.
     */
    int setDinnerState = -1;
    /**
     * Sort-id counter for new rows. A set-dinner child adds 10, and any other row whose sort id is
     * not 1 moves to the next multiple of 100. Example: at 120 a child gets 130, and the next main
     * row gets (130/100+1)*100 = 200.
     */
    private int orderSequence = 0;
    /**
     * 是否准备替换订单
     */
    boolean isReplacingOrder = false;
    /**
     * Queue of zero-based page entries from a page rule: "p" shows page p for one added row, "p-n"
     * shows page p for n rows. applySplitPrice takes one step from its head per added row.
     */
    private List pendingSplitSegments = new ArrayList();
    /**
     * Tracks added rows and links set-dinner children to lastFatherGuid.
     */
    IdleMonitor orderGroupHelper = new IdleMonitor(this);
    /**
     * Cleared before each RushOrderTask starts; while false, the rush buttons start no new task.
     */
    boolean canSendRush = true;
    boolean isIdleOrderRestored = false;
    /**
     * Category type codes that have at least one category, in categoryTypes order.
     * buildCategoryButtons fills it and buildMenuTypeButtons makes one button per entry, so button
     * index n and flipper page n belong to the same type.
     */
    List categoryCodesWithItems = new ArrayList();
    /**
     * 当前账单
     */
    Bill currentBill = new Bill();
    private double cachedTotal = 0.0;
    /**
     * Total from updateTotals: price times quantity less discount for every row, plus tax on rows
     * marked taxable.
     */
    double totalAmount = 0.0;
    Customer orderSummaryModel = new Customer();
    /**
     * 订单分类.
     */
    private String orderType = null;
    /**
     * 返回的命令.
     */
    private String returnCommand = "";
    boolean isLoading = false;
    /**
     * Action of the broadcast that switchLanguage sends after changing the locale.
     */
    private final String languageBroadcastAction = "cn.braretra.client.language";

    /**
     * Reads the default display's metrics and keeps only the density factor.
     */
    private void loadDisplayDensity() {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenDensity = metrics.density;
    }

    /**
     * True if the tap came within 500 ms of the previous one.
     */
    final boolean isRepeatTap() {
        // Example: taps at 1000, 1300 and 1600 ms. The second gives a gap of 300, counts as a
        // repeat and leaves lastClickTime at 1000, so the third gives 600 and is accepted. A zero
        // or negative gap also counts as a new tap.
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;

        // 防抖
        if (0 < diff && diff < 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    private void checkAndSync() {
        // Reached when dialog 6 is confirmed; SendOrderTask starts only with a network, otherwise
        // a warning toast is shown and nothing else changes.
        boolean lan = OrderService.isNetworkAvailable();

        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_not_active);
        } else {
            new SendOrderTask(this).execute();
        }
    }

    /**
     * Return a list of orders that correspond to the
     * set of selected checkboxes.
     */
    final List getSelectedPartOrders() {
        // The returned list is never null: a missing or empty selection gives an empty list. For
        // each checkbox, the tag's index picks the row from orders, so the row now at that
        // position is returned; the index has to still lie within orders.
        List chosen = new ArrayList();
        if (selectedCheckBoxes == null || selectedCheckBoxes.size() < 1) {
            Logger.logVerbose("Station", "part fire orders should not be empty");
            return chosen;
        }
        for (Object selectedCheckBox : selectedCheckBoxes) {
            CheckBox chk = (CheckBox) selectedCheckBox;
            Order ord = (Order) chk.getTag();
            chosen.add(orders.get(ord.index));
        }

        return chosen;
    }

    /**
     * Fire the selected checkboxes.
     */
    private void firePartOrders() {
        // Reached when dialog 5 is confirmed. Guids are collected in checkbox order and handed to
        // SubmitItemsTask; with nothing checked the array is empty.
        boolean lan = OrderService.isNetworkAvailable();

        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_not_active);
            return;
        }

        String[] qids = new String[selectedCheckBoxes.size()];
        for (int i = 0; i < qids.length; i++) {
            CheckBox checkBox = (CheckBox) selectedCheckBoxes.get(i);
            Order ord = (Order) checkBox.getTag();
            qids[i] = ord.getGuid();
        }

        new SubmitItemsTask(this).execute(qids);
    }

    /**
     * Refresh the view display
     */
    final void refreshOrderList() {
        // A new adapter is built on every call, so the whole list is redrawn; the totals follow
        // because they are read from the same orders list.
        orderListView
                .setAdapter(new OrderListAdapter(this, getApplicationContext(),
                        orders));
        updateTotals();
    }

    final void goBack() {
        // Takes the same path as the back button: the rows are saved and the result is returned to
        // the caller.
        finishWithResult();
    }

    private void buildCategoryButtons() {
        // Runs in two passes. The first only counts how many category types have categories, which
        // decides the button height. The second builds one flipper page per such type and records
        // its code in categoryCodesWithItems.
        categoryCodesWithItems.clear();
        submenuFlipper.removeAllViews();
        int typesCount = 0;// 有菜单的分类数目

        for (String typeCode : categoryTypes) {
            List catxEntries = menuStore.findCatxByMenutype(typeCode);
            if (catxEntries != null && catxEntries.size() >= 1) {
                typesCount++;
            }
        }

        int btnTotal = 0;
        for (String categoryTypeCode : categoryTypes) {
            List categories = menuStore.findCatxByMenutype(categoryTypeCode);
            if (categories == null || categories.size() < 1) {
                continue;
            }

            categoryCodesWithItems.add(categoryTypeCode);

            // Page layout: a horizontal row of columns, each column a vertical stack of up to five
            // buttons.
            LinearLayout catxBtnContainer = new LinearLayout(this);
            catxBtnContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            catxBtnContainer.setPadding(1, 0, 1, 0);
            catxBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout col2 = new LinearLayout(this);
            col2.setPadding(0, 0, 0, 0);
            col2.setGravity(Gravity.CENTER);
            col2.setOrientation(LinearLayout.VERTICAL);

            // Each page has 15 slots, three columns of five. With up to five categories, they fill
            // the first slots in order. With more, a category sits in the slot equal to its group
            // key, and the list must be sorted by group key because entryPosition only moves on a
            // match. Example: keys 0, 2 and 7 give visible buttons in slots 0, 2 and 7 and
            // invisible fillers elsewhere; a key of 15 or above is never placed.
            int entryCount = categories.size();
            int entryPosition = 0;
            btnTotal += entryCount;
            int placedCount = 0;
            int columnCount = 0;
            int btnCount = 0;
            // Every page uses the first selector, since 0 modulo the array length is 0.
            int buttonSelectorIndex = 0 % catxBtnSelectors.length;
            // 每页三列，每列五个按钮
            for (int buttonIndex = 0; buttonIndex < 15; buttonIndex++) {
                // At slots 5 and 10 the current column is closed and a new one begun; a column is
                // only added when it holds at least one real button, so a page can end up with
                // fewer than three columns.
                if (buttonIndex % 5 == 0 && buttonIndex > 1) {
                    if (btnCount > 0) {
                        catxBtnContainer.addView(col2);
                    }
                    columnCount++;

                    col2 = new LinearLayout(this);
                    col2.setPadding(1, 1, 1, 1);
                    col2.setGravity(Gravity.CENTER);
                    col2.setOrientation(LinearLayout.VERTICAL);
                    btnCount = 0;
                }

                // Slots without a category keep this plain button, hidden below with INVISIBLE so
                // that it still takes its place in the grid.
                Button btncatx = new Button(getApplicationContext());
                boolean btnEnabled;
                if (categories.size() <= 5) {
                    if (buttonIndex < categories.size()) {
                        btncatx = (Button) createCategoryButton((Category) categories.get(buttonIndex),
                                buttonSelectorIndex, typesCount);
                        btnEnabled = true;
                        btnCount++;
                        placedCount++;
                    } else {
                        btnEnabled = false;
                    }
                } else if (entryPosition < entryCount
                        && TextUtil.parseIntSafe(((Category) categories
                        .get(entryPosition)).getGroupKey()) == buttonIndex) {
                    // 按钮位置由分类的组号决定
                    btncatx = (Button) createCategoryButton((Category) categories.get(entryPosition),
                            buttonSelectorIndex, typesCount);
                    btnEnabled = true;
                    entryPosition++;
                    btnCount++;
                    placedCount++;
                } else {
                    btnEnabled = false;
                }
                // Sizes are fractions of the screen in dp times density, rounded. Example: height
                // 800 dp at density 1.5 with several types gives 800/14.15*1.5+0.5 = 85 px; a
                // single type divides by 12.15 and gets taller buttons, and buildMenuTypeButtons
                // hides the type row in that case. Width 1280 dp gives 1280/5.3*1.5+0.5 = 362 px.
                int height = typesCount > 1
                        ? (int) (screenInfo.heightDp / 14.15 * screenInfo.density + 0.5)
                        : (int) (screenInfo.heightDp / 12.15 * screenInfo.density + 0.5);
                int width = (int) (screenInfo.widthDp / 5.3 * screenInfo.density + 0.5);
                col2.addView(btncatx, new LinearLayout.LayoutParams(width, height));
                if (!btnEnabled) {
                    btncatx.setVisibility(View.INVISIBLE);
                }
            }

            // Adds the last column when it holds buttons.
            if (columnCount <= 5 && btnCount > 0) {
                catxBtnContainer.addView(col2);
            }

            // The type-code tag lets selectOrderButton find this page with findViewWithTag, and
            // the id of 50 plus the page index lets it recover the page number by subtracting 50.
            catxBtnContainer.setTag(categoryTypeCode);
            catxBtnContainer.setId(50 + submenuFlipper.getChildCount());
            submenuFlipper.addView(catxBtnContainer);
        }

        // Has to run after the loop, because the menu-type row is built from
        // categoryCodesWithItems.
        buildMenuTypeButtons();
    }

    private boolean checkSetDinnerLimit() {
        // Looks back from the last row for the most recent set-dinner main row (flag 1); counti is
        // how many rows follow it. Returns true only when that row's boxend has an "only N" limit
        // not yet reached. In that case lastOrderCode, remainingOnlyCount and state 2 are
        // restored, so more children are accepted. A set without "only" sets state 12 but still
        // returns false. The menu list is redrawn in every case.
        boolean result = true;
        int onlyType = -1;
        if (orders.size() > 0) {
            int n = orders.size() - 1;
            int mSetTimesCount = 0;
            int counti = -1;
            int orderi = -1;
            boolean searching = true;
            // 从后往前找最近的套餐主项
            while (searching) {
                for (int i = n; i > -1; i--) {
                    mSetTimesCount++;
                    if (orders.get(i).getSetDinnerFlag() == 1) {
                        counti = n - i;
                        orderi = i;
                        searching = false;
                        break;
                    }
                    if (mSetTimesCount > n + 1) {
                        searching = false;
                        break;
                    }
                }
            }
            if (orderi >= 0 && orders.get(orderi).getBoxend() != null) {
                if (orders.get(orderi).getBoxend().toUpperCase().contains("SET DIN")
                        && !orders.get(orderi).getBoxend().toUpperCase().contains("ONLY")) {
                    setDinnerState = 12;
                }
                if (orders.get(orderi).getBoxend().toUpperCase().contains("ONLY")) {
                    // The limit is the digits right after "only" in the part after ",,,"; a value
                    // parsed as 0 counts as 10. Example: "only 3" with one child after the main
                    // row leaves 3 - 1 = 2 children to go.
                    String limitNum = orders.get(orderi).getBoxend()
                            .split(",,,", 2)[1].toLowerCase();
                    int only = limitNum.indexOf("only");
                    if (only >= 0) {
                        String rest = limitNum.substring(only + 4).trim();
                        int houzhui = TextUtil.indexOfFirstNonDigit(rest);
                        onlyType = TextUtil.parseIntSafe(houzhui > 0 ? rest.substring(0, houzhui) : rest);
                        if (onlyType == 0) {
                            onlyType = 10;
                        }
                    }
                    if (onlyType > counti) {
                        lastOrderCode = orders.get(orderi).getSelfcode();
                        // Only a sent main row hands its guid to lastFatherGuid; for an unsent
                        // one, the earlier value stays.
                        if (orders.get(orderi).isFired()) {
                            lastFatherGuid = orders.get(orderi).getGuid();
                        }
                        setDinnerState = 2;
                        remainingOnlyCount = onlyType - counti;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        ((MenuItemAdapter) menuBoxList.getAdapter()).notifyDataSetChanged();
        return result;
    }

    private void openEditOrder() {
        // Request 1: a result of 2 brings back the new price, quantity and tax for selectedOrder.
        Intent intent = new Intent(this, EditOrderActivity.class);
        intent.putExtra("order", selectedOrder);
        intent.putExtra("isFired", selectedOrder.isFired());
        intent.putExtra("isGetChecked", selectedOrder.isGetChecked());
        startActivityForResult(intent, 1);
    }

    private void showOrderTypeDialog() {
        // Dialog 12 titled with the row's name; its result adds the chosen text as a modifier
        // through onDialogResult.
        Bundle bundle = new Bundle();
        bundle.putString("title", OrderService.getItemName(selectedOrder));
        showAppDialogWithArgs(12, bundle);
    }

    private void askServerForOrder() {
        // Adds the ask-server text as a modifier on the selected row, in the same way as any other
        // single modifier.
        addSauceToOrder(getString(R.string.askServer));
    }

    private void openSauceEditor() {
        // Request 7 with isBatch false; a result of 8 applies the sauce change to selectedOrder.
        // boxengNum holds whatever the last "gp>" rule set, or empty.
        Order order = selectedOrder;
        OrderService.markEditing(selectedOrder);
        Intent intent = new Intent(this, EditSauceActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("isBatch", false);
        intent.putExtra("boxengNum", boxengNum);
        startActivityForResult(intent, 7);
    }

    private void deleteSelectedOrder() {
        // Rows neither sent nor checked are confirmed with dialog 4, whose confirmation lowers the
        // quantity by one. Sent or checked rows go to the delete screen with request 3 and the
        // current deleteMode, handled in onActivityResult when it returns 4.
        Order order = selectedOrder;
        if (order == null) {
            return;
        }

        if (!order.isFired() && !order.isGetChecked()) {
            Bundle bundle = new Bundle();
            bundle.putString("message", OrderService.getItemName(order));
            showAppDialogWithArgs(4, bundle);
        } else {
            Intent intent = new Intent(this, DeleteOrderActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("deletetype", deleteMode);
            startActivityForResult(intent, 3);
        }
    }

    private void submitCurrentOrder() {
        // Reached when dialog 8 is confirmed; submits the current order id.
        boolean lan = OrderService.isNetworkAvailable();

        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_err_please_try_again);
        } else {
            new SubmitOrderTask(this).execute(currentOrderId);
        }
    }

    final void printOrderTicket() {
        // Reached when dialog 10 is confirmed, or called again after a printer is chosen.
        boolean lan = OrderService.isNetworkAvailable();

        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_err_please_try_again);
            return;
        }

        String select_printer_name = AppSettings.getString(
                getApplicationContext(), "printer_list");

        boolean isselect_printer = AppSettings.getBoolean(
                getApplicationContext(), "select_printer");

        // With printer choice turned on and a stored list longer than one character, the user
        // picks a printer first (request 17), and printing then starts from onActivityResult. A
        // one-character list selects that printer without asking.
        if (isselect_printer && !select_printer_name.equals(null)
                && select_printer_name != ""
                && select_printer_name.length() != 1) {
            openPrinterSelect();
            return;
        }

        if (select_printer_name.length() == 1) {
            AppSettings.selectedPrinter = String
                    .valueOf(select_printer_name.charAt(0)).trim();
        }

        // Dialog 11 is shown while PrintOrderTask runs with tabCode and tabId.
        showAppDialog(11);
        new PrintOrderTask(this).execute(tabCode, tabId);
    }

    private void reduceOrderQuantity() {
        // Offline, the quantity drops by one and refreshOrder applies it at once; at quantity 1
        // this reaches 0, and refreshOrder removes the row.
        if (isOfflineMode()) {
            Order order = selectedOrder;
            order.setQty(selectedOrder.getQty() - 1d);
            refreshOrder(order);
            return;
        }

        boolean lan = OrderService.isNetworkAvailable();
        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_err_please_try_again);
        } else {
            // Online, the new quantity is set on the row before OrderUpdateTask starts, and
            // params.qty carries the amount removed, which is 1 here.
            CuiPrintJob params = new CuiPrintJob();
            params.order = selectedOrder;
            params.reduced = true;
            params.qty = 1d;
            params.order.setQty(selectedOrder.getQty() - 1d);
            new OrderUpdateTask(this).execute(params);
        }
    }

    private void applySearchKeyword() {
        // Reads the search box, closes the popup and ignores blank input. Matches replace the
        // shown items, in the gallery or the list by mode; no match leaves the current items in
        // place.
        String keyword = ((EditText) searchPopup.getContentView()
                .findViewById(R.id.input_search_keyword)).getText().toString()
                .trim();
        Logger.logVerbose("Station", "search for:" + keyword);
        searchPopup.dismiss();
        if (TextUtil.isBlank(keyword))
            return;

        List searchMenux = searchMenuItems(keyword);

        if (searchMenux.size() > 0) {
            if (isSelfHelpMode)
                showGalleryItems(searchMenux);
            else
                showOrderItems(searchMenux);
        }
    }

    private void showSearchPopup() {
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        } else {
            // Opened from the search button or a search category; a second call closes the open
            // popup instead.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

            View popwindow = inflater.inflate(
                    R.layout.search_menux_popwindow, null);

            popwindow.findViewById(R.id.btn_ok_search).setOnClickListener(this);

            // Focusable so the box can take typing; the width is the full screen in pixels, and it
            // is shown from the bottom-left with a y offset of half the screen height less 40 px.
            // StationSearchTextWatcher gets each text change, and the soft keyboard is toggled
            // open.
            searchPopup = new PopupWindow(popwindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            searchPopup.setBackgroundDrawable(new BitmapDrawable());

            searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            searchPopup.setWidth(screenInfo.widthPx);
            EditText mInput = (EditText) popwindow
                    .findViewById(R.id.input_search_keyword);
            mInput.addTextChangedListener(new StationSearchTextWatcher(this));
            // 弹出输入法
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchPopup.showAtLocation(orderListView, Gravity.BOTTOM
                    | Gravity.LEFT, 0, screenInfo.heightPx / 2 - 40);
        }
    }

    private void toggleSelfHelpMode() {
        // Only acts when guest self-help is enabled. Image loading stops before the views switch;
        // then the new view loads group A 0 and the first category button is marked.
        if (AppSettings.guestSelfHelpModel) {
            if (menuGalleryAdapter != null && menuGalleryAdapter.imageLoader != null) {
                menuGalleryAdapter.imageLoader.stopLoading();
                menuGalleryAdapter.imageLoader.clearCache();
            }

            isSelfHelpMode = !isSelfHelpMode;
            if (isSelfHelpMode) {
                menuBoxList.setVisibility(View.GONE);
                menuPanel.setVisibility(View.VISIBLE);
                loadGalleryItems("A", "0");
            } else {
                menuPanel.setVisibility(View.GONE);
                menuBoxList.setVisibility(View.VISIBLE);
                loadMenuItems("A", "0");
            }

            selectMenuButton(firstButton);
        }
    }

    private void editCustomerCount() {
        // Not offered in self-help mode or without a network. Request 9: a result of 10 with
        // needUpdate set starts SetTableFeeTask with the new guest number.
        if (isSelfHelpMode)
            return;
        boolean lan = OrderService.isNetworkAvailable();
        if (!lan) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_network_not_active);
            return;
        }
        Intent intent = new Intent(this, EditCustomerNumsActivity.class);
        intent.putExtra("guestNum", guestCount);
        startActivityForResult(intent, 9);
    }

    private void saveTableState() {
        // Writes the stored table's status back through tableStatusOf, keeping its remark; when no
        // stored table is found, nothing changes.
        Table table = OrderService.getTable(floorId, tabId);
        if (table != null) {
            String newStatus = tableStatusOf(table);
            OrderService.updateTableStatus(floorId, tabId, newStatus, table.getRemark());
        }
    }

    private void onOrderAppended() {
        // Bookkeeping after a row is appended: counters, list redraw with totals, table status,
        // then a scroll to the end. An error while scrolling is only logged.
        unsentOrderCount += 1;
        orderCountTotal += 1;
        orderListDirty = true;
        refreshOrderList();
        saveTableState();
        try {
            if (orderListView.getCount() > 0) {
                orderListView.setSelection(orderListView.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mark the selected orders as sent.
     */
    final void markPartSent() {
        // Each checked row is matched by guid and marked sent. The unsent count is then rebuilt
        // from scratch; for example, 5 rows with 3 sent gives 2. All rows are unselected, and the
        // table is stored as SENT_PART even when no unsent row is left.
        for (int i = 0; i < selectedCheckBoxes.size(); i++) {
            CheckBox checkBox = (CheckBox) selectedCheckBoxes.get(i);
            Order checkedOrder = (Order) checkBox.getTag();

            for (Order order : orders) {
                if (checkedOrder.getGuid().equals(order.getGuid())) {
                    order.setFired(true);
                }
            }
        }

        // 计算未发送项数
        unsentOrderCount = orders.size();
        for (Order order : orders) {
            if (order.isFired()) {
                unsentOrderCount -= 1;
            }
            order.setSelected(false);
        }
        pendingPartCount = 0;

        refreshOrderList();
        OrderService.updateTableStatus(floorId, tabId, "SENT_PART", "");
    }

    final void markAllSent() {
        // Marks every row sent. A dine-in table is stored as SENT_ALL and the screen closes; a
        // takeaway stays open.
        for (Order order : orders) {
            order.setFired(true);
        }
        unsentOrderCount = 0;
        pendingPartCount = 0;

        refreshOrderList();

        if (!isTakeaway) {
            OrderService.updateTableStatus(floorId, tabId, "SENT_ALL", "");
            finishWithResult();
        }
    }

    final void voidAllOrders() {
        // Every row gets status R and the screen closes, which saves the rows; only a dine-in
        // table is marked void in storage.
        if (!isTakeaway) {
            OrderService.markTableVoid(floorId, tabId, 1);
        }
        orderCountTotal = 0;
        for (Order order : orders) {
            order.setStatus("R");
        }

        finishWithResult();
    }

    private View createCategoryButton(Category entry, int styleIndex,
                                      int splitNum) {
        Button button = (Button) layoutInflater.inflate(
                R.layout.button_catx, null);
        button.setTag(entry);
        String name = "1".equals(AppSettings.menuLanguage) ? entry.getPrimaryName() : entry.getSecondaryName();
        button.setPadding(0, 0, 0, 0);
        String showName = name.replace("-", "");
        Button styled = TextUtil.styleActionButton(this, showName, button);
        String mname = "" + styled.getText();
        if (mname.length() <= 2) {
            if (TextUtil.hasMultiByteChars(mname)) {
                styled.setTextSize(19.0F);
            } else {
                styled.setTextSize(19.0F);
            }
        } else if (mname.length() <= 4) {
            if (TextUtil.hasMultiByteChars(mname)) {
                styled.setTextSize(19.0F);
            } else {
                styled.setTextSize(19.0F);
            }
        } else if (mname.length() <= 6) {
            styled.setTextSize(19.0F);
        } else {
            styled.setTextSize(19.0F);
        }

        if (entry.getDescription().contains("fire")) {
            if (isTakeaway) {
                styled.setVisibility(View.GONE);
            }
        } else if (entry.getDescription().contains("customer") && !isTakeaway) {
            styled.setVisibility(View.GONE);
        }

        styled.setBackgroundResource(catxBtnSelectors[styleIndex]);
        styled.setId(R.id.btn_catx);
        styled.setOnClickListener(this);

        if (firstButton == null)
            firstButton = styled;
        return styled;
    }

    void selectMenuButton(View button) {
        // A null button is ignored; otherwise the old selection gets the normal background and
        // this button the selected one.
        if (button == null) {
            return;
        }

        if (selectedCategoryButton != null) {
            selectedCategoryButton
                    .setBackgroundResource(R.drawable.catx_btn_0_normol);
        }

        button.setBackgroundResource(R.drawable.catx_selected_bg_holo_dark);
        selectedCategoryButton = button;
    }

    private void openSiteList(Menux menux) {
        // Request 31: a result of 32 returns the item with the chosen seat position and adds it as
        // a row.
        Intent intent = new Intent(this, SitemlistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("menux", menux);
        intent.putExtras(bundle);
        startActivityForResult(intent, 31);
    }

    /**
     * Applies the navigation rule found after ",,," in the item's boxend
     * (next / prior / done / back / gp / gp: / gp>).
     */
    private void applyMenuRule(Menux menux, Order order) {
        // Rules come from the text after ",,," in boxend, with "set din," removed first for
        // set-dinner items and "go" written as "gp". next, prior and done each exclude the rest.
        // Otherwise back can combine with one of the gp forms, and text with none of them uses the
        // default add.
        int fallbackPage = 0;
        setDinnerState = -1;
        // A set-dinner main item keeps the flag and father guid that applySetDinnerOrder gave it.
        if (!menux.getBoxend().toLowerCase().contains("set din")) {
            order.setFatherGuid("");
            order.setSetDinnerFlag(0);
        }
        String inputmessage = menux.getBoxend();
        if (inputmessage.toLowerCase().contains("set din")) {
            inputmessage = menux.getBoxend().toLowerCase().replace("set din,", "");
        }
        // Nothing happens when ",,," is missing or stands at the very start; the rule kept still
        // begins with ",,,". The replace turns every "go" in the rule into "gp", not only the
        // leading one.
        if (inputmessage.indexOf(",,,") > 0) {
            String rule = inputmessage.substring(inputmessage.indexOf(",,,")).toLowerCase();
            if (rule.contains("go ") || rule.contains("go:")) {
                rule = rule.replace("go", "gp");
            }
            // "gp " followed only by digits and punctuation becomes a page list "gp:"; a letter
            // from a to h after it keeps it as a jump code. Example: ",,,gp 2,3" becomes
            // ",,,gp:2,3", while ",,,gp a021" stays as it is.
            if (rule.toLowerCase().contains("gp")) {
                rule = rule.toLowerCase();
                String keys = rule.toLowerCase();
                keys = keys.substring(keys.indexOf("gp"), keys.length()).replace("gp", "");
                if (!keys.contains("a") && !keys.contains("b")
                        && !keys.contains("c") && !keys.contains("d")
                        && !keys.contains("e") && !keys.contains("f")
                        && !keys.contains("g") && !keys.contains("h")
                        && rule.contains("gp ")) {
                    rule = rule.replace("gp ", "gp:");
                }
            }
            // next and prior move one page forward or back from the item's own page, and only
            // while page entries are pending.
            if (rule.contains("next")) {
                if (pendingSplitSegments.size() > 0) {
                    String menutype = menux.getMenuType();
                    String groupId = String.valueOf(menux.getGroupId());
                    String pageno = String.valueOf(menux.getPageNo() + 1);
                    loadFilteredItems(menutype.toUpperCase(), groupId, pageno);
                }
            } else if (rule.contains("prior")) {
                if (pendingSplitSegments.size() > 0) {
                    String menutype = menux.getMenuType();
                    String groupId = String.valueOf(menux.getGroupId());
                    String pageno = String.valueOf(menux.getPageNo() - 1);
                    loadFilteredItems(menutype.toUpperCase(), groupId, pageno);
                }
            } else if (rule.contains("done")) {
                // done goes back to the item list of the item's group.
                String menutype = menux.getMenuType();
                String groupId = String.valueOf(menux.getGroupId());
                loadMenuItems(menutype.toUpperCase(), groupId);
            } else {
                // back re-selects the category of the row that was selected before this one is
                // added.
                if (rule.contains("back") && this.selectedOrder != null) {
                    selectOrderButton(this.selectedOrder);
                }
                if (rule.contains("gp ")) {
                    // Jump code: a type letter, a two-digit group counted from 1, then a one- or
                    // two-digit page counted from 1, both made zero based. Example: "a021" shows
                    // type A, group 1, page 0; "a0312" shows type A, group 2, page 11. Codes
                    // longer than five characters are cut to five.
                    if (!rule.contains(":")) {
                        int stpos = rule.indexOf("gp ");
                        if (stpos >= 0) {
                            stpos += 3;
                            String code = rule.substring(stpos).replace(",", "").trim();
                            String pageCode;
                            if (code.length() == 4) {
                                pageCode = code.substring(0, 4);
                            } else {
                                pageCode = code.substring(0, 5);
                            }
                            if (pageCode.length() == 4) {
                                String menutype = String.valueOf(pageCode.charAt(0));
                                String group = new StringBuilder(String.valueOf(pageCode.charAt(1)))
                                        .append(pageCode.charAt(2)).toString();
                                String groupId = String.valueOf(TextUtil.parseIntSafe(group) - 1);
                                int page = TextUtil.parseIntSafe(String.valueOf(pageCode.charAt(3))) - 1;
                                // A page of 0 or less goes to page 0.
                                int pageIndex = page <= 0 ? 0 : page;
                                loadFilteredItems(menutype.toUpperCase(), groupId, String.valueOf(pageIndex));
                            } else if (pageCode.length() == 5) {
                                String menutype = String.valueOf(pageCode.charAt(0));
                                String group = new StringBuilder(String.valueOf(pageCode.charAt(1)))
                                        .append(pageCode.charAt(2)).toString();
                                String groupId = String.valueOf(TextUtil.parseIntSafe(group) - 1);
                                String pageno = String.valueOf(pageCode.charAt(3));
                                String pageno1 = String.valueOf(pageCode.charAt(4));
                                String pageDigits = pageno + pageno1;
                                int page = TextUtil.parseIntSafe(pageDigits) - 1;
                                int pageIndex = page > 0 ? page : fallbackPage;
                                loadFilteredItems(menutype.toUpperCase(), groupId, String.valueOf(pageIndex));
                            }
                        }
                    }

                    // After a jump, a set-dinner item is left to applySetDinnerOrder; any other
                    // item goes to the seat list when it has seats, or is added.
                    Logger.logDebug("sortId", String.valueOf(order.getSortId()));
                    if (!menux.getBoxend().toLowerCase().contains("set din")) {
                        if (menux.getSiteCount() > 0) {
                            openSiteList(menux);
                        } else {
                            addOrderToList(order);
                        }
                    }
                } else if (rule.contains("gp:")) {
                    // Page list: with "/" and seats, the seat list picks the seat's own list when
                    // it returns. Otherwise the queue is cleared, the item is added or sent to the
                    // seat list, and the pages are queued; "x0" also turns on priced-only mode.
                    // The first queued page is then shown. Example: ",,,gp:2,4-3" queues "1" and
                    // "3-3" and shows page 1.
                    if (rule.indexOf("gp") >= 0) {
                        if (rule.contains("/") && menux.getSiteCount() > 0) {
                            openSiteList(menux);
                        } else {
                            pendingSplitSegments.clear();
                            // As above, a set-dinner item is added by applySetDinnerOrder.
                            if (menux.getSiteCount() > 0) {
                                openSiteList(menux);
                            } else if (!menux.getBoxend().toLowerCase().contains("set din")) {
                                addOrderToList(order);
                            }

                            if (rule.contains("x0")) {
                                String segments = rule.split(":")[1].toLowerCase().trim();
                                isSplitGroupActive = true;
                                addSplitSegments(1, segments.replace("x0", ""));
                            } else {
                                addSplitSegments(1, rule.split(":")[1].toLowerCase().trim());
                            }
                            if (pendingSplitSegments.size() > 0) {
                                String menutype = menux.getMenuType();
                                String groupId = String.valueOf(menux.getGroupId());
                                String pageno = ((String) pendingSplitSegments.get(0)).contains("-")
                                        ? ((String) pendingSplitSegments.get(0)).split("-", 2)[0]
                                        : (String) pendingSplitSegments.get(0);
                                loadFilteredItems(menutype.toUpperCase(), groupId, pageno);
                            }
                        }
                    }
                } else if (rule.contains("gp>")) {
                    // Box code, with spaces dropped first. Under four characters, box 1#1 is used.
                    // Otherwise the first four characters must hold a "c", which gives the two
                    // digits after it, "#" and the next digit. The item is then added and the
                    // sauce editor opened for it, unless it has seats.
                    String compactRule = rule.replace(" ", "");
                    int stpos = compactRule.indexOf("gp>");
                    if (stpos >= 0) {
                        stpos += 3;
                        String keyboardBox = compactRule.substring(stpos).trim();
                        if (keyboardBox.length() < 4) {
                            boxengNum = "1#1";
                            addOrderToList(order);
                            this.selectedOrder = order;
                            openSauceEditor();
                        } else {
                            String boxCode = keyboardBox.substring(0, 4);
                            if (boxCode.contains("c") && boxCode.length() >= 4) {
                                int cpos = boxCode.indexOf("c");
                                boxengNum = new StringBuilder(String.valueOf(boxCode.substring(cpos + 1, cpos + 3)))
                                        .append("#")
                                        .append(boxCode.substring(cpos + 3, cpos + 4)).toString();
                                if (menux.getSiteCount() > 0) {
                                    openSiteList(menux);
                                } else {
                                    addOrderToList(order);
                                    this.selectedOrder = order;
                                    openSauceEditor();
                                }
                            }
                        }
                    }
                } else if (!order.getBoxend().contains("/")) {
                    // Any other rule adds the row unless its boxend contains "/".
                    addOrderToList(order);
                }
            }
        }
    }

    private void applySetDinnerOrder(Order order, Menux menux) {
        // Only acts when "set din" appears in the part from ",,," on. The item becomes a main row
        // with flag 1 and a new random father guid, kept with its self code for later children; a
        // "gp " rule is applied first for its page jump. With "only N", N (0 counts as 10) less
        // the children added now is left and state 2 set; without it addLinkedOrders leaves state
        // 12. Example: "only 4" with one linked child leaves 3.
        if (menux.getBoxend().substring(menux.getBoxend().indexOf(",,,")).toLowerCase().contains("set din")) {
            order.setSetDinnerFlag(1);
            remainingOnlyCount = 0;
            lastOrderCode = menux.getSelfcode();

            order.setFatherGuid(UUID.randomUUID().toString());

            lastFatherGuid = TextUtil.defaultIfEmpty(order.getFatherGuid(), "");
            if (menux.getBoxend().toLowerCase().contains("gp ")) {
                applyMenuRule(menux, order);
            }
            if (menux.getBoxend().toLowerCase().contains("only")) {
                String limitNum = menux.getBoxend().split(",,,", 2)[1].toLowerCase();
                int only = limitNum.indexOf("only");
                if (only >= 0) {
                    only += 4;
                    String rest = limitNum.substring(only).trim();
                    int houzhui = TextUtil.indexOfFirstNonDigit(rest);
                    remainingOnlyCount = TextUtil.parseIntSafe(houzhui > 0 ? rest.substring(0, houzhui) : rest);
                    if (remainingOnlyCount == 0) {
                        remainingOnlyCount = 10;
                    }
                }
                remainingOnlyCount -= addLinkedOrders(menux, order);
                setDinnerState = 2;
            } else {
                addLinkedOrders(menux, order);
            }

            Logger.logDebug("0-lastfatherguid", String.valueOf(lastFatherGuid));
        } else {
            addOrderToList(order);
        }
    }

    void addMenuItemOrder(Object product) {
        // Entry point for a tapped menu item; the tap is reported as user activity. Items with
        // stock of 0 or less only show a toast. Offline, a plain row is built and added at once.
        // Online, the item's select type and boxend choose between the rule handlers, the seat
        // list, the dinner list and the set-dinner child path, and the table status is updated
        // afterwards.
        OrderService.getInstance(getApplicationContext()).onUserActivity();

        // Trial limit: once there are six or more rows, an unregistered trial refuses the item.
        if (isTrialMode && !AppSettings.registered && orders.size() > 5) {
            ToastUtil.showWarningRes(getApplicationContext(),
                    R.string.msg_trial_version_only_support_n_order);
        } else if (isOrderingEnabled) {
            Menux menux = (Menux) product;
            if (menux.getStock() <= 0.0) {
                ToastUtil.showShortToast(getApplicationContext(), getString(R.string.the_menux_out_of_stock));
                return;
            }

            String empCode = "";
            String empName = "";
            if (OrderService.getLoginInfo() != null) {
                empCode = OrderService.getLoginInfo().code;
                empName = OrderService.getLoginInfo().name;
            }

            if (isOfflineMode()) {
                Order order = Order.fromMenux(menux);
                order.setMemberId("000000");
                order.setGuestNum(guestCount);
                order.setOrderFlag(1);
                order.setWaiterCode(empCode);
                order.setWaiterName(empName);
                order.setTaxable(0);
                // Tax mode 0 on the bill clears the row's tax flag; other modes keep what
                // fromMenux set.
                if (currentBill.getTaxMode() == 0) {
                    order.setHasTax(0);
                }
                addOrderToList(order);
            } else {
                Logger.logDebug("selectv", String.valueOf(menux.getSelectType()));
                Logger.logDebug("Boxend", String.valueOf(menux.getBoxend()));
                Logger.logDebug("selfcode", String.valueOf(menux.getSelfcode()));

                if (isOrderingEnabled) {
                    Order order = Order.fromMenux(menux);
                    order.setGuestNum(guestCount);
                    order.setMemberId("000000");
                    order.setWaiterCode(empCode);
                    order.setWaiterName(empName);

                    if (currentBill.getTaxMode() == 0) {
                        order.setHasTax(0);
                    }

                    // A blank name falls back to the alt name, and when both are blank two spaces
                    // are used, so the first-character test below has a character to read; a blank
                    // alt name copies the name.
                    String chuangjue = order.getName();
                    if (TextUtil.isBlank(order.getName())) {
                        chuangjue = order.getAltName();
                        order.setName(order.getAltName());
                        if (TextUtil.isBlank(order.getAltName())) {
                            chuangjue = "  ";
                        }
                    }
                    if (TextUtil.isBlank(order.getAltName())) {
                        order.setAltName(order.getName());
                    }
                    // 名称以"/"开头的是配菜，并入上一项
                    if (String.valueOf(chuangjue.charAt(0)).equals("/")) {
                        Logger.logDebug("配菜", order.getName());
                        mergeOrderIntoLast(order);
                        // After merging, the side item's rule still runs; applySetDinnerOrder is
                        // chosen when "set din" appears past the first character.
                        if (menux.getBoxend().indexOf(",,,") > 0) {
                            if (menux.getBoxend().toLowerCase().indexOf("set din") > 0) {
                                applySetDinnerOrder(order, menux);
                            } else {
                                applyMenuRule(menux, order);
                            }
                        }
                    } else if (!menux.getBoxend().contains("-->")
                            && (menux.getSelectType() == 0 || menux.getSelectType() == 3)) {
                        // Items without "-->": select types 0 and 3 run their rule, or go to the
                        // seat list when they have seats, or are added; type 1 opens the dinner
                        // list and type 2 is added directly. Items with "-->" and a comma in the
                        // self code are set-dinner children.
                        if (menux.getBoxend().indexOf(",,,") > 0) {
                            if (menux.getBoxend().toLowerCase().indexOf("set din") > 0) {
                                applySetDinnerOrder(order, menux);
                            } else {
                                applyMenuRule(menux, order);
                            }
                        } else if (menux.getSiteCount() == 0) {
                            addOrderToList(order);
                        } else {
                            openSiteList(menux);
                        }
                    } else if (!menux.getBoxend().contains("-->") && menux.getSelectType() == 1) {
                        openDinnerList(menux);
                    } else if (!menux.getBoxend().contains("-->") && menux.getSelectType() == 2) {
                        addOrderToList(order);
                    } else if (menux.getBoxend().contains("-->") && menux.getSelfcode().contains(",")) {
                        handleSetDinnerOrder(order);
                    }

                    syncTabStatus();
                }
            }
        }
    }

    private void markTableStatus(String id, Context context) {
        // Clears the stored status of the table; refreshOrder calls this when the last row of a
        // dine-in table is removed.
        tableStatusStore.setStatus(id, "");
    }

    void loadMenuItems(String menuTypeCode, String groupKey) {
        // Shows the items of one type and group as the store returns them.
        showOrderItems(menuStore.findByMenutypeGroupx(menuTypeCode, groupKey));
    }

    private void loadFilteredItems(String menuTypeCode, String groupKey,
                                   String startIndex) {
        // One page of a group. An empty page also ends any split walk by clearing the queue; the
        // menu store is closed after the query.
        List items = menuStore.findByMenutypeGroupxPage(menuTypeCode,
                groupKey, startIndex);
        showOrderItems(items);
        if (items.size() == 0) {
            isSplitGroupActive = false;
            pendingSplitSegments.clear();
        }
        menuStore.close();
    }

    void showOrderItems(List items) {
        // An empty list only hides the menu (INVISIBLE, so it keeps its space) and leaves the old
        // adapter in place.
        if (items.size() < 1) {
            menuBoxList.setVisibility(View.INVISIBLE);
        } else {
            menuBoxList.setAdapter(new MenuItemAdapter(this, this, items));
            menuBoxList.setVisibility(View.VISIBLE);
        }
    }

    private void syncTabStatus() {
        // Called after each online menu tap; takeaways are skipped. SENT_ALL turns into SENT_PART,
        // and PAID, GETCHECK or blank into ORDER; in both cases MORE wins when the table has more
        // than one bill on the business date. Other statuses stay as they are.
        if (isTakeaway)
            return;

        if (tabStatus.equalsIgnoreCase("SENT_ALL")) {
            markSentPart(tabId, getApplicationContext());
            if (orderStore.getBillsByTabAndDate(tabId, AppSettings.companyInfo.getBusinessDate()).size() > 1) {
                tabStatus = "MORE";
            } else {
                tabStatus = "SENT_PART";
            }

            saveTableState();
        } else if (tabStatus.equalsIgnoreCase("PAID")
                || tabStatus.equalsIgnoreCase("GETCHECK")
                || TextUtil.isBlank(tabStatus)) {
            markOrderStatus(tabId, getApplicationContext());
            if (orderStore.getBillsByTabAndDate(tabId, AppSettings.companyInfo.getBusinessDate()).size() > 1) {
                tabStatus = "MORE";
            } else {
                tabStatus = "ORDER";
            }

            saveTableState();
        }
    }

    /**
     * Returns 0: no order is void, 1: some orders are void,
     * 2: all orders are void. A paid table always returns 0.
     */
    final int countVoidedOrders() {
        // Example: with 4 rows, 1 whose status contains V gives 1, and 4 give 2. The status is
        // compared ignoring case, and a null status counts as having no V.
        if (tabStatus.equals("PAID")) {
            return 0;
        }
        if (orders.size() <= 0) {
            return 0;
        }

        int voideds = 0;
        for (Order order : orders) {
            String status = order.getStatus() != null ? order.getStatus().toUpperCase()
                    : "";
            if (status.contains("V")) {
                voideds++;
            }
        }
        return voideds == orders.size() ? 2 : (voideds > 0 ? 1 : 0);
    }

    private void toggleMenuLanguage() {
        // Flips the menu language between "1" and "2"; any value other than "1" becomes "1". The
        // choice is saved, then the row list, the category pages and group A 0 are rebuilt in the
        // new language.
        String currLang = AppSettings.menuLanguage;
        Logger.logInfo("Station", "old menu lang:" + currLang);
        String newLang;
        if (currLang.equalsIgnoreCase("1")) {
            newLang = "2";
            Logger.logInfo("Station", "oldLang<>newLang:" + currLang + " , " + newLang);
        } else
            newLang = "1";
        Logger.logInfo("Station", "newLang:" + newLang);

        AppSettings.menuLanguage = newLang;

        AppSettings.saveString(
                getApplicationContext(), "pref_menu_languages", newLang);

        refreshOrderList();
        submenuFlipper.removeAllViews();
        buildCategoryButtons();
        loadMenuItems("A", "0");
    }

    private void openOpenItemPage() {
        // Request 26: a result of 25 carries the open item, which is then added as a local row.
        startActivityForResult(new Intent(this, OpenitemActivity.class), 26);
    }

    private void buildMenuTypeButtons() {
        // Buttons appear only when two or more types have categories. Each label comes from the
        // type-E category matching the type, in the current language, with the hyphen and its
        // spaces removed; for example "Main - Dish" becomes "MainDish". The last match wins, the
        // type code is the fallback, and the category object is changed in place. A single type
        // hides the row with INVISIBLE.
        menuTypeLayout.removeAllViews();
        List typeEntries = menuStore.findCatxByMenutype("E");

        int categoryButtonCount = categoryCodesWithItems.size();
        int btnheight = (int) (screenInfo.heightDp / 18 * screenInfo.density + 0.5f);
        if (categoryButtonCount > 1) {
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, btnheight);
            btnParams.weight = 1.0f;

            int index = 0;
            for (String menu_type : (List<String>) categoryCodesWithItems) {
                String menu_name = menu_type;
                for (Object o : typeEntries) {
                    Category entry = (Category) o;
                    if (entry.isMenuType(menu_type)) {
                        if ("1".equals(AppSettings.menuLanguage)) {
                            if (entry.getPrimaryName().contains("- ") || entry.getPrimaryName().contains(" -")) {
                                entry.setPrimaryName(entry.getPrimaryName().split("-", 2)[0].trim()
                                        + entry.getPrimaryName().split("-", 2)[1].trim());
                            }
                            menu_name = entry.getPrimaryName();
                            continue;
                        }
                        if (entry.getSecondaryName().contains("- ") || entry.getSecondaryName().contains(" -")) {
                            entry.setSecondaryName(entry.getSecondaryName().split("-", 2)[0].trim()
                                    + entry.getSecondaryName().split("-", 2)[1].trim());
                        }
                        menu_name = entry.getSecondaryName();
                    }
                }

                Button btnLayer = new Button(this);
                btnLayer.setText(menu_name);
                btnLayer.setTextSize(12);
                btnLayer.setMaxLines(2);
                btnLayer.setBackgroundResource(R.drawable.button_white_selector);
                // The tag is the button's position, which matches the flipper page of the same
                // type.
                btnLayer.setTag(Integer.valueOf(index));
                btnLayer.setTypeface(null, Typeface.BOLD);

                btnLayer.setTextColor(getResources().getColor(R.color.green_blue));

                btnLayer.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                btnLayer.setHeight((int) ((screenInfo.heightDp - 2) / 18 * screenInfo.density + 0.5f));
                btnLayer.setOnClickListener(new StationFloorTabClickListener(this));
                menuTypeLayout.addView(btnLayer, btnParams);
                btnLayer.getLayoutParams().height = (int) ((screenInfo.heightDp - 2) / 18 * screenInfo.density + 0.5f);
                index++;
            }
        }

        if (categoryButtonCount == 1) {
            menuTypeLayout.setVisibility(View.INVISIBLE);
        } else {
            menuTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openDeliveryEditor() {
        // Request 23: when it returns 23, the bill's order type is read back and the totals
        // refreshed.
        Intent intent = new Intent();
        intent.setClass(this, EditDeliveryActivity.class);
        // The bill is read from storage only when an order id exists, otherwise an empty bill is
        // used. The same bill is added to pendingBills for the editor to use.
        if (currentOrderId != null && !currentOrderId.trim().equals("")) {
            currentBill = orderStore.getBill(currentOrderId);
        } else {
            currentBill = new Bill();
        }
        pendingBills.add(currentBill);
        if (isDelivery) {
            intent.putExtra("delivery", true);
        }

        startActivityForResult(intent, 23);
    }

    private int addLinkedOrders(Menux prodx, Order mOrder) {
        // Adds the main row first. Then every store item with the same trimmed self code, whose
        // boxend has "-->" and whose self code has a comma, is added as a child under
        // lastFatherGuid. Returns how many children were added and leaves state 12; select type 3
        // also opens the dinner list for a choice.
        addOrderToList(mOrder);
        ArrayList menuprod = menuStore.findBySelfcode(prodx.getSelfcode().trim(), 0);
        menuStore.close();
        int setCount = 0;
        if (TextUtil.isNotBlank(prodx.getSelfcode())) {
            for (int i = 0; i < menuprod.size(); i++) {
                Menux childProd = (Menux) menuprod.get(i);
                Logger.logDebug("selectv2", String.valueOf(childProd.getSelectType()));
                Logger.logDebug("Boxend2", String.valueOf(childProd.getBoxend()));
                Logger.logDebug("selfcode2", String.valueOf(childProd.getSelfcode()));
                if (childProd.getBoxend().contains("-->") && childProd.getSelfcode().contains(",")) {
                    setCount = setCount + 1;
                    Order childOrder = Order.fromMenux(childProd);
                    childOrder.setFatherGuid(lastFatherGuid);
                    Logger.logDebug("0-055lastfatherguid", String.valueOf(childOrder.getFatherGuid()));
                    Logger.logDebug("zicaisortId", String.valueOf(childOrder.getSortId()));
                    addOrderToList(childOrder);
                }
            }
        }
        setDinnerState = 12;
        if (prodx.getSelectType() == 3) {
            Logger.logDebug("todinner", "00");
            openDinnerList(prodx);
        }
        return setCount;
    }

    void selectOrderRow(View currentView) {
        // Opens the edit screen for the tapped row's Order.
        selectedOrder = (Order) currentView.getTag();
        openEditOrder();
    }

    private void openDinnerList(Menux menux) {
        // Request 33: a result of 34 adds the chosen item as a child under lastFatherGuid.
        Intent intent = new Intent(this, DinnerlistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("menux", menux);
        intent.putExtras(bundle);
        startActivityForResult(intent, 33);
    }

    void selectOrderCategory(Order order) {
        // Shows the group the given row belongs to.
        loadMenuItems(order.getMenuType(), order.getGroupKey());
    }

    private void handleCategoryClick(Category entry) {
        // Categories whose description contains "/" are actions. They are tested in this order,
        // and the first match wins: openitem, fire, check, pay, search, customer, lang. Fire,
        // check and pay only act when rows exist; they set returnCommand and leave. Other
        // categories load their group in the gallery or the list, depending on the mode.
        String menuTypeCode = entry.getMenuTypeCode();
        String groupKey = entry.getGroupKey();
        // 描述中带"/"的是功能按钮
        if (entry.getDescription() != null && entry.getDescription().trim().length() > 0
                && entry.getDescription().contains("/")) {
            if (entry.getDescription().contains("openitem")) {
                openOpenItemPage();
            } else if (entry.getDescription().contains("fire")) {
                if (orders.size() > 0) {
                    returnCommand = "fire";
                    onBackPressed();
                }
            } else if (entry.getDescription().contains("check")) {
                if (orders.size() > 0) {
                    returnCommand = "check";
                    onBackPressed();
                }
            } else if (entry.getDescription().contains("pay")) {
                if (orders.size() > 0) {
                    returnCommand = "pay";
                    onBackPressed();
                }
            } else if (entry.getDescription().contains("search")) {
                showSearchPopup();
            } else if (entry.getDescription().contains("customer")) {
                openDeliveryEditor();
            } else if (entry.getDescription().contains("lang")) {
                toggleMenuLanguage();
                switchLanguage();
            }

            return;
        }
        if (isSelfHelpMode) {
            loadGalleryItems(menuTypeCode, groupKey);
        } else
            loadMenuItems(menuTypeCode, groupKey);
    }

    private void markOrderStatus(String id, Context context) {
        // Stores ORDER, or MORE when the table has more than one bill on the business date, with
        // MORE written over ORDER.
        List orderPapers = orderStore.getBillsByTabAndDate(id, AppSettings.companyInfo.getBusinessDate());
        tableStatusStore.setStatus(id, "ORDER");
        if (orderPapers.size() > 1) {
            tableStatusStore.setStatus(id, "MORE");
        }
    }

    private void loadGalleryItems(String menuTypeCode, String groupKey) {
        // Works like showGalleryItems, but queries the store for the group and uses
        // StationEmptyItemClickListenerAlt.
        List items = menuStore.findByMenutypeGroupx(menuTypeCode,
                groupKey);
        if (items.size() < 1) {
            menuPanel.setVisibility(View.INVISIBLE);
        } else {
            menuGallery = (MyGallery) menuPanel;
            if (menuGalleryAdapter != null && menuGalleryAdapter.imageLoader != null) {
                menuGalleryAdapter.imageLoader.stopLoading();
                menuGalleryAdapter.imageLoader.clearCache();
            }

            menuGalleryAdapter = new ImageMenuAdapter(this, this, items);
            menuGallery.setAdapter(menuGalleryAdapter);
            menuGallery.setOnItemClickListener(new StationEmptyItemClickListenerAlt(this));
        }
    }

    private void loadItemsIfAllowed(String menuTypeCode, String groupKey,
                                    String startIndex) {
        // Skipped during a split walk, so the page chosen by the queue is not replaced.
        if (!isSplitGroupActive) {
            showOrderItems(menuStore.findByMenutypeGroupxPage(menuTypeCode,
                    groupKey, startIndex));
            menuStore.close();
        }
    }

    void showGalleryItems(List items) {
        // Used for search results in self-help mode.
        if (items.size() < 1) {
            menuPanel.setVisibility(View.INVISIBLE);
        } else {
            menuGallery = (MyGallery) menuPanel;
            if (menuGalleryAdapter != null && menuGalleryAdapter.imageLoader != null) {
                menuGalleryAdapter.imageLoader.stopLoading();
                menuGalleryAdapter.imageLoader.clearCache();
            }

            menuGalleryAdapter = new ImageMenuAdapter(this, this, items);
            menuGallery.setAdapter(menuGalleryAdapter);
            menuGallery.setOnItemClickListener(new StationEmptyItemClickListener(this));
        }
    }

    /**
     * Splits a comma separated page list ("2,3-4,...") into zero based
     * entries and queues them.
     */
    private void addSplitSegments(int splitGroup, String rest) {
        // n is the number of pieces, one more than the commas when splitGroup is 1. This makes
        // split keep trailing empty pieces, and the loop never reads past the array. Empty pieces
        // are skipped and non-numeric ones kept as they are. Example: "2,3-4,,1" queues "1", "2-4"
        // and "0".
        int n = splitGroup;
        for (int i = 0; i < rest.length(); i++)
            if (String.valueOf(rest.charAt(i)).contains(","))
                n += 1;

        String[] restSplit = rest.split(",", n);
        for (int i = 0; i < n; i++) {
            if (restSplit[i].length() > 0) {
                if (restSplit[i].contains("-")) {
                    String[] moreSplit = restSplit[i].split("-", 2);
                    int startIndex = TextUtil.parseIntSafe(moreSplit[0]) - 1; // 起始页码
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    restSplit[i] = startIndex + "-" + moreSplit[1];
                } else if (!TextUtil.isBlank(restSplit[i]) && TextUtil.isDigitsOnly(restSplit[i])) {
                    int startIndex = TextUtil.parseIntSafe(restSplit[i]) - 1;
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    restSplit[i] = startIndex + "";
                }

                pendingSplitSegments.add(restSplit[i]);
            }
        }
    }

    private void openCuiCaiPage(View view) {
        // The rows are saved before the rush screen opens. A sent row's guid is passed, otherwise
        // "no". Request 43 returns 44 with the reason.
        Order order = (Order) view.getTag();
        OrderService.saveOrders(floorId, tabId, orders);

        Intent intent = new Intent(this, CuiOrderActivity.class);
        Bundle bundle = new Bundle();
        if (order != null) {
            bundle.putParcelable("order", order);
            if (order.isFired()) {
                intent.putExtra("guid", order.getGuid());
            } else {
                intent.putExtra("guid", "no");
            }
        } else {
            intent.putExtra("guid", "no");
        }

        intent.putExtra("floorNum", floorId);
        intent.putExtra("tableNo", tabId);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 43);
    }

    private void handleSetDinnerOrder(Order order) {
        // A child counts when its self code matches lastOrderCode through
        // TextUtil.matchesWildcardList, or when either code is blank; it is then linked under
        // lastFatherGuid and added. State 12 takes any number. State 2 takes remainingOnlyCount
        // more and then closes the set (-1). State 0 shows a toast and resets, and in state -1 the
        // tap adds nothing.
        if (setDinnerState == 12) {
            Logger.logDebug("setdin=12 lastcode", String.valueOf(lastOrderCode));
            if (TextUtil.matchesWildcardList(order.getSelfcode(), lastOrderCode)
                    || "".equals(lastOrderCode.trim()) || "".equals(order.getSelfcode().trim())) {
                orderGroupHelper.linkChildren(orders, lastFatherGuid);// 添加子项目
                order.setFatherGuid(lastFatherGuid);
                Logger.logDebug("0-02lastfatherguid", String.valueOf(order.getFatherGuid()));
                Logger.logDebug("zicaisortId", String.valueOf(order.getSortId()));
                addOrderToList(order);
            }
        } else if (setDinnerState == 2 && remainingOnlyCount > 0) {
            if (TextUtil.matchesWildcardList(order.getSelfcode(), lastOrderCode)
                    || "".equals(lastOrderCode.trim()) || "".equals(order.getSelfcode().trim())) {
                orderGroupHelper.linkChildren(orders, lastFatherGuid);
                order.setFatherGuid(lastFatherGuid);
                Logger.logDebug("0-02lastfatherguid", String.valueOf(order.getFatherGuid()));
                Logger.logDebug("zicaisortId", String.valueOf(order.getSortId()));
                addOrderToList(order);
                remainingOnlyCount = remainingOnlyCount - 1;
                if (remainingOnlyCount <= 0) {
                    setDinnerState = -1;
                }
            }
        } else if (setDinnerState == 0) {
            setDinnerState = -1;
            ToastUtil.showToastResDuration(
                    getApplicationContext(),
                    R.string.setdin_dinner_toast,
                    Toast.LENGTH_SHORT);
        }
    }

    private void addSauceToOrder(String sauce) {
        // Adds one modifier to the selected row, which must be set, with the text as both name and
        // alt name. The row is redrawn and, online, saved with SaveOrderTask.
        Order order = selectedOrder;
        ModifyResult modifyResult = new ModifyResult();
        modifyResult.setName(sauce);
        modifyResult.setAltName(sauce);
        order.getModifiers().add(modifyResult);

        if (isOfflineMode()) {
            refreshOrder(order);
            return;
        }

        refreshOrder(order);

        new SaveOrderTask(this).execute(order);
    }

    private void markSentPart(String tabId, Context ctx) {
        // Stores SENT_PART, or MORE when the table has more than one bill on the business date.
        List orderPapers = orderStore.getBillsByTabAndDate(tabId, AppSettings.companyInfo.getBusinessDate());
        tableStatusStore.setStatus(tabId, "SENT_PART");
        if (orderPapers.size() > 1) {
            tableStatusStore.setStatus(tabId, "MORE");
        }
    }

    List searchMenuItems(String keyword) {
        // Digits only search the jianpin code, wide characters the boxchn text, and anything else
        // pinyin plus boxchn. Each lookup runs the find query first and the search query only when
        // that returns nothing.
        List mlist;

        if (TextUtil.isAllDigits(keyword)) {
            mlist = menuStore.findByJianpin(keyword, tabControl);
            if (mlist.size() < 1) {
                mlist.addAll(menuStore.searchByJianpin(keyword, tabControl));
            }
        } else if (TextUtil.hasWideChars(keyword)) {
            mlist = findMenuItems(keyword);
        } else {
            mlist = menuStore.findByPinyin(keyword, tabControl);
            if (mlist.size() < 1) {
                mlist.addAll(menuStore.searchByPinyin(keyword, tabControl));
            }
            mlist.addAll(findMenuItems(keyword));
        }

        return mlist;
    }

    private void showMorePopup(View view) {
        // A second call closes the open popup. Takeaways get their own layout with the delivery
        // button. Dine-in shows the self-help button when it is enabled, labelled for the mode it
        // switches to. The popup is not focusable and sits at the bottom, raised by twice the
        // anchor's height.
        if (moreActionPopup != null && moreActionPopup.isShowing()) {
            moreActionPopup.dismiss();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            if (!isTakeaway) {
                View moreActionPopupview = inflater.inflate(
                        R.layout.popwindow_more_action2, null);

                moreActionPopupview.findViewById(R.id.clanguage).setOnClickListener(this);

                moreActionPopupview.findViewById(R.id.opentem).setOnClickListener(this);

                if (AppSettings.guestSelfHelpModel) {
                    Button guestSelfHelp = (Button) moreActionPopupview
                            .findViewById(R.id.guestselfhelp_button);
                    guestSelfHelp.setOnClickListener(this);
                    guestSelfHelp.setVisibility(View.VISIBLE);

                    if (isSelfHelpMode) // 自助状态
                        guestSelfHelp.setText(R.string.waiter_order);
                    else
                        guestSelfHelp.setText(R.string.guess_self_help_mode);
                }

                moreActionPopup = new PopupWindow(moreActionPopupview,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        false);
            } else {
                View moreActionPopupview = inflater.inflate(
                        R.layout.popwindow_takeaway_more_action2, null);
                moreActionPopupview.findViewById(
                        R.id.clanguage).setOnClickListener(this);
                moreActionPopupview.findViewById(
                        R.id.opentem).setOnClickListener(this);

                moreActionPopupview.findViewById(
                        R.id.open_delivery_button).setOnClickListener(
                        this);
                moreActionPopupview.findViewById(
                        R.id.open_delivery_button).setVisibility(
                        View.VISIBLE);

                moreActionPopup = new PopupWindow(moreActionPopupview,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        false);
            }
            moreActionPopup.showAtLocation(view, Gravity.BOTTOM, 0, view.getHeight() * 2);
        }
    }

    void addOrderToList(Order mOrder) {
        // 分类为"C"的是口味，附加到最后一项
        if (TextUtil.defaultIfEmpty(mOrder.getMenuType(), "").equalsIgnoreCase("C")) {
            attachSauceToLast(mOrder);
            return;
        }

        if (isPartyMode) {
            mOrder.setOrderKind("PARTY");
            mOrder.setHasTax(1);
        }

        // Each added row uses one step of the page queue; in priced-only mode, free rows do not.
        if (isSplitGroupActive) {
            if (mOrder.getPrice() > 0.0) {
                applySplitPrice(mOrder);
            }
        } else {
            applySplitPrice(mOrder);
        }
        // Discount rows are not handed to orderGroupHelper.
        if (!mOrder.getOrderKind().equalsIgnoreCase("discount")) {
            orderGroupHelper.track(mOrder);
        }
        // Fixed values for every row: waiter code and name are cleared here even when the caller
        // set them, and a new random guid is assigned.
        mOrder.setMemberId("000000");
        mOrder.setGuestNum(guestCount);
        mOrder.setOrderFlag(1);
        mOrder.setWaiterCode("");
        mOrder.setWaiterName("");
        mOrder.setTaxable(0);
        mOrder.setGuid(UUID.randomUUID().toString());

        // 相同的未送单菜品只加数量
        if (AppSettings.itemAutomaticStack) {
            // Stacking needs the same order kind and name, a status without R, an unsent row and
            // no remark. The first such row gets one more portion and the new row is dropped.
            // Local rows are only redrawn; others are updated with OrderUpdateTask flagged as
            // added, or refreshed when offline.
            int index = -1;

            for (Order order1 : orders) {
                index++;
                if (order1.getName() == null) {
                    order1.setName("");
                }

                if (order1.getOrderKind().equals(mOrder.getOrderKind())
                        && order1.getName().equals(mOrder.getName())) {
                    if (order1.getStatus() == null) {
                        order1.setStatus("");
                    }

                    if (!order1.getStatus().toUpperCase().contains("R")
                            && !order1.isFired()
                            && TextUtil.isBlank(order1.getRemark())) {
                        selectedOrderIndex = order1.index;

                        if (order1.localOnly) {
                            order1.setQty(TextUtil.addDecimal(Double.valueOf(order1.getQty()), Double.valueOf(1.0)).doubleValue());
                            refreshOrderList();
                            orderListView.setSelection(index);
                            ((MenuItemAdapter) menuBoxList.getAdapter()).notifyDataSetChanged();
                            return;
                        }

                        order1.setQty(TextUtil.addDecimal(Double.valueOf(order1.getQty()), Double.valueOf(1.0)).doubleValue());

                        CuiPrintJob params = new CuiPrintJob();
                        params.added = true;
                        selectedOrder = order1;
                        params.order = order1;

                        if (isOfflineMode()) {
                            refreshOrder(order1);
                            return;
                        }
                        new OrderUpdateTask(this).execute(params);
                        return;
                    }
                }
            }
        }

        // Sort ids: set-dinner children and service-fee rows follow their main row in steps of 10,
        // and other rows start a new hundred unless their sort id is 1.
        if (TextUtil.isNotBlank(mOrder.getBoxend()) && TextUtil.isNotBlank(mOrder.getSelfcode())) {
            if (mOrder.getBoxend().contains("-->") && mOrder.getSelfcode().contains(",")) {
                orderSequence += 10;
                mOrder.setSortId(orderSequence);
            } else if (mOrder.getSortId() != 1) {
                orderSequence = (orderSequence / 100 + 1) * 100;
                mOrder.setSortId(orderSequence);
            }
        } else {
            if (mOrder.getCategoryCode() == null) {
                mOrder.setCategoryCode("");
            }
            if (mOrder.getCategoryCode().equalsIgnoreCase("servicfee")) {
                orderSequence += 10;
                mOrder.setSortId(orderSequence);
            } else if (mOrder.getSortId() != 1) {
                orderSequence = (orderSequence / 100 + 1) * 100;
                mOrder.setSortId(orderSequence);
            }
        }

        // A replacement needs selectedOrderIndex between 1 and the last position; outside that
        // range the new row is not stored. The flag is cleared either way.
        if (!isReplacingOrder) {
            orders.add(mOrder);
        } else {
            if (selectedOrderIndex > 0 && selectedOrderIndex < orders.size()) {
                mOrder.setFatherGuid(orders.get(selectedOrderIndex).getFatherGuid());
                orders.set(selectedOrderIndex, mOrder);
            }

            isReplacingOrder = false;
        }

        // The new row becomes the selection, and the index points at the last position, even after
        // a replacement.
        selectedOrder = mOrder;
        selectedOrderIndex = orders.size() - 1;

        onOrderAppended();

        MenuItemAdapter adapter = (MenuItemAdapter) menuBoxList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Rows whose edit flag is set open the edit screen at once.
        if (mOrder.getEditFlag() > 0) {
            openEditOrder();
        }
    }

    void setMenuVisible(boolean visible) {
        // Shows or hides the category pages and the item list together; the isShown checks do not
        // change the result.
        if (visible) {
            if (!submenuFlipper.isShown()) {
                submenuFlipper.setVisibility(View.VISIBLE);
                menuBoxList.setVisibility(View.VISIBLE);
            } else {
                menuBoxList.setVisibility(View.VISIBLE);
            }
        } else {
            if (submenuFlipper.isShown()) {
                submenuFlipper.setVisibility(View.GONE);
                menuBoxList.setVisibility(View.GONE);
            } else {
                submenuFlipper.setVisibility(View.GONE);
                menuBoxList.setVisibility(View.GONE);
            }
        }
    }

    private List findMenuItems(String searchKey) {
        // The find query runs first, and the search query only when it returns nothing.
        List list = menuStore.findByBoxchn(searchKey, tabControl);
        if (list.size() < 1) {
            list.addAll(menuStore.searchByBoxchn(searchKey, tabControl));
        }
        return list;
    }

    private void onCategoryTapped(View currentView) {
        // Builds the "type#group" key, marks the tapped button and acts on its category.
        Category catx = (Category) currentView.getTag();
        String key = catx.getMenuTypeCode() + "#" + catx.getGroupKey();

        if (isFirstTabPending) {
            selectedItemKey = "A#0";
            isFirstTabPending = false;
            selectedCategoryButton = submenuFlipper.getChildAt(0)
                    .findViewById(R.id.btn_catx);
        }

        selectedItemKey = key;
        selectMenuButton(currentView);
        handleCategoryClick(catx);
    }

    private void mergeOrderIntoLast(Order order) {
        // Merges a "/" side item into the selected row, or into the last row when none is
        // selected. A leading "/" on the target's names is dropped. The side item's "/" becomes a
        // space, its names are appended, its price is added and the amount recomputed. Example:
        // "Beef" at 10, quantity 2, plus "/Egg" at 3 gives "Beef Egg" at 13, amount 26. With no
        // rows, the item is added normally.
        if (orders.size() > 0) {
            Order lastOrder;
            if (selectedOrderIndex >= 0) {
                lastOrder = orders.get(selectedOrderIndex);
            } else
                lastOrder = orders.get(orders.size() - 1);

            if (lastOrder.getName().length() > 0) {
                if (String.valueOf(lastOrder.getName().charAt(0)).equals("/")) {
                    lastOrder.setName(lastOrder.getName().split("/", 2)[1]);
                    if (lastOrder.getAltName().contains("/"))
                        lastOrder.setAltName(lastOrder.getAltName().split("/", 2)[1]);
                    if (lastOrder.getKitchenName().contains("/"))
                        lastOrder.setKitchenName(lastOrder.getKitchenName().split("/", 2)[1]);
                }
            } else if (lastOrder.getName().contains("/")) {
                lastOrder.setName(lastOrder.getName().split("/", 2)[0]);
                if (lastOrder.getAltName().contains("/"))
                    lastOrder.setAltName(lastOrder.getAltName().split("/", 2)[0]);
                if (lastOrder.getKitchenName().contains("/"))
                    lastOrder.setKitchenName(lastOrder.getKitchenName().split("/", 2)[0]);
            }
            if (isSplitGroupActive) {
                if (order.getPrice() > 0.0) {
                    applySplitPrice(order);
                }
            } else {
                applySplitPrice(order);
            }

            lastOrder.setAltName(lastOrder.getAltName() + order.getAltName().replace("/", " "));
            lastOrder.setName(lastOrder.getName() + order.getName().replace("/", " "));
            lastOrder.setKitchenName(lastOrder.getKitchenName() + order.getKitchenName().replace("/", " "));

            lastOrder.setPrice(lastOrder.getPrice() + order.getPrice());
            lastOrder.setAmount(lastOrder.getQty() * lastOrder.getPrice());
            // Tax grows by the side item's total times its tax percent; online, the change is sent
            // with the merged and price-changed flags.
            lastOrder.setTax(lastOrder.getTax() + order.getTotal() * order.getTaxPercent());

            CuiPrintJob params = new CuiPrintJob();
            params.merged = true;
            params.priceChanged = true;
            selectedOrder = lastOrder;
            params.order = selectedOrder;

            if (isOfflineMode()) {
                refreshOrder(lastOrder);
            } else
                new OrderUpdateTask(this).execute(params);
        } else {
            Logger.logDebug("sortId", String.valueOf(order.getSortId()));

            addOrderToList(order);
        }
    }

    private void openBatchNotice(boolean isBatch) {
        // Dialog 35; isbatch decides in onDialogResult whether the text goes to all selected rows
        // or only to the current row.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbatch", isBatch);
        showAppDialogWithArgs(35, bundle);
    }

    void highlightOrderRow(View view) {
        // The tapped view sits two levels inside the row, so the row is found through two
        // getParent calls and coloured. The row's Order becomes the selection.
        OrderService.getInstance(getApplicationContext()).onUserActivity();
        if (selectedOrderRow != null) {
            selectedOrderRow.setBackgroundResource(0);
        }
        selectedOrderRow = (View) view.getParent().getParent();
        selectedOrderRow.setBackgroundColor(Color.parseColor("#36648B"));
        Order order = (Order) view.getTag();
        selectedOrderIndex = order.index;
        selectedOrder = order;
    }

    /**
     * Consumes one entry of the pending page list and moves the menu to the
     * next page, or back to the group when the list is done.
     */
    private void applySplitPrice(Order order) {
        // Example: a head of "1-3" becomes "1-2", then "1-1", and the next row removes it, so page
        // 1 serves three rows; a plain "1" serves one row. When the queue empties, the group's
        // item list returns and priced-only mode ends. Page loads use the row's own menu type and
        // group key.
        if (pendingSplitSegments.size() > 0) {
            Logger.logInfo("togolist_top=",
                    (String) pendingSplitSegments.get(0));

            String menuTypeCode = order.getMenuType();
            String groupKey = String.valueOf(order.getGroupKey());

            if (((String) pendingSplitSegments.get(0)).contains("-")) {
                int x = TextUtil.parseIntSafe(((String) pendingSplitSegments.get(0))
                        .split("-", 2)[0]);
                int y = TextUtil.parseIntSafe(
                        ((String) pendingSplitSegments.get(0)).split("-", 2)[1]) - 1;
                if (y < 1) {
                    pendingSplitSegments.remove(0);
                    if (pendingSplitSegments.size() > 0) {
                        String pageno = ((String) pendingSplitSegments.get(0)).contains("-")
                                ? ((String) pendingSplitSegments.get(0)).split("-", 2)[0]
                                : (String) pendingSplitSegments.get(0);
                        loadFilteredItems(menuTypeCode.toUpperCase(),
                                groupKey, pageno);
                    } else {
                        isSplitGroupActive = false;
                        loadMenuItems(menuTypeCode.toUpperCase(),
                                groupKey);
                    }
                } else {
                    pendingSplitSegments.set(0, x + "-" + y);
                }
            } else {
                pendingSplitSegments.remove(0);
                if (pendingSplitSegments.size() > 0) {
                    String pageno = ((String) pendingSplitSegments.get(0)).contains("-")
                            ? ((String) pendingSplitSegments.get(0)).split("-", 2)[0]
                            : (String) pendingSplitSegments.get(0);
                    loadFilteredItems(menuTypeCode.toUpperCase(), groupKey,
                            pageno);
                } else {
                    isSplitGroupActive = false;
                    loadMenuItems(menuTypeCode.toUpperCase(), groupKey);
                }
            }
        }
    }

    private void deleteOrdersByGuid(String fatherGuid) {
        // Removes every row whose father guid is non-empty and equal to the argument; an empty
        // argument removes nothing.
        Iterator i = orders.listIterator();
        while (i.hasNext()) {
            Order order = (Order) i.next();
            if (!"".equals(TextUtil.defaultIfEmpty(order.getFatherGuid(), ""))
                    && order.getFatherGuid().equals(fatherGuid)) {
                Logger.logWarning("delete=", order.getName() + "/" + order.getFatherGuid() + "size=" + orders.size());
                i.remove();
            }
        }
    }

    private void attachSauceToLast(Order order) {
        // With no row to attach it to, the modifier is left out.
        if (orders.size() < 1) {
            return;
        }
        // The modifier always goes to the last row, whatever is selected, and is saved online
        // unless that row is local.
        Order lastOrder = orders.get(orders.size() - 1);
        ModifyResult mr = new ModifyResult();
        mr.setName(order.getName());
        mr.setAltName(order.getAltName());// 改口味
        lastOrder.getModifiers().add(mr);

        refreshOrder(lastOrder);

        if (isOfflineMode() || lastOrder.localOnly)
            return;

        new SaveOrderTask(this).execute(lastOrder);
    }

    final void refreshOrder(Order order) {
        // Applies a changed row by its index. A positive quantity replaces it; zero or less
        // removes it and lowers the row and unsent counts. The list is rebuilt and scrolled back
        // near where it was. When the last row goes on dine-in, the stored status is cleared. If
        // the new last row belongs to a set dinner, checkSetDinnerLimit restores the set state.
        if (order.getQty() > 0.0) {
            if (order.index >= 0 && order.index < orders.size()) {
                orders.set(order.index, order);
            }
        } else {
            if (order.index >= 0 && order.index < orders.size())
                removeOrderAt(order.index);

            orderCountTotal--;
            if (!order.isFired())
                unsentOrderCount -= 1;
        }
        int currLastVisible = 0;
        // currLastVisible stays 0 at the top of the list, otherwise one past the first visible
        // row.
        if (orderListView.getFirstVisiblePosition() != 0) {
            currLastVisible = orderListView.getFirstVisiblePosition() + 1;
        }
        orderListDirty = false;
        if (selectedOrderIndex == -1 && orders.size() > 0) {
            selectedOrderIndex = orders.size() - 1;
        }
        refreshOrderList();
        if (order.getQty() > 0.0) {
            int index = order.index;
            if (selectedOrderIndex == index) {
                orderListView.setSelection(index);
            } else {
                orderListView.setSelection(currLastVisible);
            }
        } else if (order.index - 1 > 0) {
            orderListView.setSelection(currLastVisible);
        }

        if (orders.size() < 1 && !isTakeaway) {
            markTableStatus(tabId, getApplicationContext());
            tabStatus = "";
            saveTableState();
        }

        if (orders.size() > 0) {
            int lastorder = orders.size() - 1;
            if (orders.get(lastorder).getBoxend() != null
                    && (orders.get(lastorder).getBoxend().contains("-->")
                    || orders.get(lastorder).getBoxend().toUpperCase().contains("SET DIN")))
                checkSetDinnerLimit();
        }
    }

    final void printKitchenTickets(Order order) throws ServiceException {
        // Prints one kitchen ticket per modifier with its names and price, or a single ticket
        // without modifier text when the row has none.
        order.getRemark();
        AppSettings.getInfo(getApplication(), "KitModifyListEachWrapPrint");
        List modifyResults = order.getModifiers();
        if (modifyResults.size() > 0) {
            for (ModifyResult modifier : (List<ModifyResult>) modifyResults) {
                KitchenPrinter.print(order.getOrderId(), tabId, order.getGuid(), modifier.getName(),
                        modifier.getAltName(), String.valueOf(modifier.getPrice()));
            }
            return;
        }
        KitchenPrinter.print(order.getOrderId(), tabId, order.getGuid(), "", "", "");
    }

    private void addDeliveryOrder(Order order) {
        // Used for open items. The tax flag follows the bill's tax mode, and the tax is the row
        // total times the company tax rate. The row stays local and is added like any other, but
        // only while ordering is enabled.
        if (isOrderingEnabled) {
            if (currentBill.getTaxMode() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            order.setFatherGuid("");
            order.localOnly = true;
            order.setTaxPercent(TextUtil.toDouble(AppSettings.companyInfo.getTaxRate()));
            order.setTax(order.getTotal() * order.getTaxPercent());
            addOrderToList(order);
            updateTotals();
        }
    }

    private void readIntentExtras() {
        // Reads the table from the launching intent, then builds the screen in the needed order:
        // views first, listeners on them, category pages from the menu store, and finally the
        // saved rows.
        Intent intent = getIntent();
        tabId = intent.getStringExtra("tabid");
        floorId = intent.getStringExtra("floorId");
        isTakeaway = intent.getBooleanExtra("takeaway", false);

        tabControl = intent.getStringExtra("tabcontrol");
        orderType = intent.getStringExtra("ordtype");
        currentOrderId = TextUtil.defaultIfEmpty(intent.getStringExtra("currOrderId"), "");
        if ("null".equals(tabControl)) {
            tabControl = "";
        }
        tabStatus = TextUtil.defaultIfEmpty(intent.getStringExtra("tabStatus"), "");

        loadDisplayDensity();
        bindViews();
        bindListeners();
        refreshCategories();
        loadTabOrders();
    }

    private void loadTabOrders() {
        // Shows group A 0 and loads the saved rows for this table, with none giving an empty list.
        // For an empty dine-in table with guest counting on, it asks for the number of guests.
        loadMenuItems("A", "0");

        orders = OrderService.loadOrders(floorId, tabId);
        if (orders == null) {
            orders = new ArrayList();
        }

        if (orders.size() <= 0 && AppSettings.customerNums
                && !isTakeaway) {
            editCustomerCount();
        }

        refreshOrderList();
    }

    private void updateTotals() {
        double discountedTotal = 0.0;
        int ordercount = orders.size();
        // The tax rate is a percent. Example: 10 on a subtotal of 50 gives 5 tax and a total of
        // 55. A blank rate counts as 0.
        double tax = TextUtil.toDouble(AppSettings.companyInfo.getTaxRate());
        // subtotal and the shown tax come from every row's total. totalAmount instead uses price
        // times quantity less discount, with tax only on rows whose taxable flag is 1. Example:
        // rows at 10 x 2 taxable and 5 x 1 with discount 1, at rate 10, give discounted 24, taxed
        // base 20 and totalAmount 26.
        totalAmount = 0.0;
        double orderTotal = 0.0;
        double subtotal = 0.0;
        for (Order aOrder : orders) {
            subtotal += aOrder.getTotal();
            orderTotal += aOrder.getQty();
        }
        double taxprice = 0.0;
        for (Order aOrder : orders) {
            discountedTotal = discountedTotal + aOrder.getPrice() * aOrder.getQty()
                    - TextUtil.toDouble(TextUtil.defaultIfEmpty(String.valueOf(aOrder.getDiscount()), "0"));
            orderTotal += aOrder.getQty();
            if (aOrder.getTaxable() == 1) {
                taxprice += aOrder.getPrice() * aOrder.getQty();
            }
        }

        double totalTax = subtotal * tax * 0.01;
        double totalcost = subtotal + totalTax;
        totalAmount = taxprice * tax * 0.01 + discountedTotal + TextUtil.toDouble("0.00");

        orderSummaryText.setText(getString(R.string.table_order_summary,
                Double.valueOf(totalcost),
                Double.valueOf(subtotal),
                Double.valueOf(totalTax)));

        selectAllLabel.setText(getString(R.string.label_select_all,
                TextUtil.formatWithPattern("#0.##", (double) orders.size())));
        // 外卖送餐加上送餐费
        if (isTakeaway && orderType != null && orderType.equals("DELIVERY")) {
            // For a takeaway delivery, the shown total also includes the delivery fee of the bill
            // held in the base class; subtotal and tax stay unchanged.
            orderSummaryText
                    .setText(getString(
                            R.string.table_order_summary,
                            Double.valueOf(totalcost + TextUtil.toDouble(BaseFragmentActivity.currentBill.getDeliveryFee())),
                            Double.valueOf(subtotal), Double.valueOf(totalTax)));
        }
    }

    private void refreshCategories() {
        // Only rebuilds the category pages and their menu-type row.
        buildCategoryButtons();
    }

    public View findCategoryButton(Category entry) {
        // 菜单flipper当前页
        int index = submenuFlipper.getDisplayedChild();
        // Looks on the shown page for a child whose id equals the category's position among its
        // type's categories; the last id match wins, and 0 is used when none matches.
        List entries = menuStore.findCatxByMenutype(entry.getMenuTypeCode());
        menuStore.close();
        int searchIndex = 0;

        for (int j = 0; j < entries.size(); j++) {
            Category catxEntry = (Category) entries.get(j);
            if (catxEntry.getId().equalsIgnoreCase(entry.getId())) {
                searchIndex = j;
            }
        }

        return submenuFlipper.getChildAt(index)
                .findViewById(searchIndex);
    }

    public String tableStatusOf(Table table) {
        // Example: blank gives ORDER, SENT_ALL gives SENT_PART, and MORE stays MORE.
        return TextUtil.isBlank(table.getStatus()) ? "ORDER"
                : "SENT_ALL".equals(table.getStatus()) ? "SENT_PART" : table.getStatus();
    }

    /**
     * Marks this order's category button as active.
     *
     * @param order Order whose category is shown.
     */
    public void selectOrderButton(Order order) {
        // Nothing happens when the row lacks a menu type or group key, or when no page carries
        // that type. The page is found by tag and shown by its id less 50. The button is chosen by
        // the group's position among the type's categories. The group's page is then loaded,
        // unless a split walk is running.
        if (TextUtil.isBlank(order.getMenuType())
                || TextUtil.isBlank(order.getGroupKey()))
            return;

        View button = submenuFlipper.findViewWithTag(order.getMenuType());
        if (button == null)
            return;

        submenuFlipper.setDisplayedChild(button.getId() - 50);

        List entries = menuStore.findCatxByMenutype(order.getMenuType());
        menuStore.close();
        int searchIndex = 0;

        for (int j = 0; j < entries.size(); j++) {
            Category catxEntry = (Category) entries.get(j);
            if (catxEntry.getGroupKey().equals(order.getGroupKey())) {
                searchIndex = j;
            }
        }

        View v = submenuFlipper.findViewWithTag(order.getMenuType())
                .findViewById(searchIndex);

        selectedItemKey = order.getMenuType() + "#" + order.getGroupKey();

        if (selectedCategoryButton != null) {
            selectedCategoryButton
                    .setBackgroundResource(R.drawable.catx_btn_0_normol);
        }

        selectMenuButton(v);

        loadItemsIfAllowed(order.getMenuType(), order.getGroupKey(), String.valueOf(order.getPageNo()));
        entries.clear();
    }

    public void setAppLocale(Locale locale) {
        // Changes the locale of this app's resources through updateConfiguration.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Dialog 12 adds the text to the selected row. Dialog 35 in batch mode, the default when
     * isbatch is absent, adds one shared modifier object to every selected row and saves them all;
     * otherwise it acts like dialog 12.
     */
    @Override
    public void onDialogResult(int dialogId, Bundle args) {
        switch (dialogId) {
            case 12:
                addSauceToOrder(args.getString("sauce"));
                break;
            case 35: {
                String sauce = args.getString("sauce");
                if (args.getBoolean("isbatch", true)) {
                    ModifyResult mr = new ModifyResult();
                    mr.setName(sauce);
                    mr.setAltName(sauce);// 改口味
                    for (Order order : orders) {
                        if (order.isSelected()) {
                            order.getModifiers().add(mr);
                        }
                    }
                    new SaveAllOrdersTask(this).execute(sauce);
                    break;
                }
                addSauceToOrder(sauce);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Confirmed dialogs: 4 lowers a quantity, 5 sends checked rows, 6 syncs, 8 submits and 10
     * prints. The dialog is closed for any id.
     */
    @Override
    public void onDialogConfirmed(int dialogId) {
        OrderService.getInstance(getApplicationContext()).onUserActivity();
        switch (dialogId) {
            case 4:
                // 用户确认减份.
                reduceOrderQuantity();
                break;
            case 5:
                firePartOrders();
                break;
            case 6:
                checkAndSync();
                break;
            case 8:
                submitCurrentOrder();
                break;
            case 10:
                printOrderTicket();
                break;
            default:
                break;
        }
        closeDialog();
    }

    @Override
    public void onDialogCancelled(int dialogId) {
        OrderService.getInstance(getApplicationContext()).onUserActivity();
        closeDialog();
    }

    /**
     * Flings over the flipper area go to the order-list detector, and flings over the menu frame,
     * while the item list shows, go to the menu detector. A consumed fling returns false without
     * passing the event on; anything else is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect hitRect = new Rect();
        flipperContainer.getHitRect(hitRect);
        if (hitRect.contains((int) event.getX(), (int) event.getY())) {
            boolean consumed = orderListGestures.onTouchEvent(event);
            if (consumed)
                return false;
        }

        if (menuBoxList.isShown()) {
            menuPanelFrame.getHitRect(hitRect);

            Logger.logVerbose("Station", "" + event.getX() + "," + event.getY() + ",touch:" + hitRect.toShortString());

            if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                Logger.logVerbose("Station", "in menubox fling");
                boolean consumed = menuBoxGestures.onTouchEvent(event);// menu fling
                if (consumed)
                    return false;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Remove the order from this list. Modifies the activity orders list directly.
     *
     * @param i Index in orders to remove.
     */
    public void removeOrderAt(int i) {
        // An index at or past the end is ignored. A PARTY row ends party mode, and a row with a
        // page rule clears the page queue. The selection is reset before the row is removed.
        if (i < orders.size()) {
            Order removedOrder = orders.get(i);
            if (removedOrder.getOrderKind() != null && removedOrder.getOrderKind().equalsIgnoreCase("PARTY")) {
                isPartyMode = false;
            }
            String req = removedOrder.getBoxend();
            if (req == null) {
                req = "";
            }
            if (req.contains(",,,")) {
                req = req.substring(req.indexOf(",,,"));
                if (req.toUpperCase().contains("GP") || req.toUpperCase().contains("GO")) {
                    pendingSplitSegments.clear();
                    isSplitGroupActive = false;
                }
            }

            selectedOrderIndex = -1;
            orders.remove(i);

            // Deleting a set-dinner main item also deletes every row whose father guid is that
            // main item's own father guid (the children added with it) or its guid (the children
            // of a sent main item), and closes the set.
            if (removedOrder.getSetDinnerFlag() == 1) {// set dinner主项，连同子项一起删除
                deleteOrdersByGuid(removedOrder.getFatherGuid());
                if (!TextUtil.isBlank(removedOrder.getGuid())) {
                    removedOrder.setFatherGuid(removedOrder.getGuid());
                }

                deleteOrdersByGuid(TextUtil.defaultIfEmpty(removedOrder.getGuid(), removedOrder.getFatherGuid()));
                setDinnerState = -1;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Results by request code: 3 delete, 1 edit, 7 sauce, 9 guests, 26 open item, 17 printer, 43
     * rush, 31 seat, 23 delivery, 33 dinner. Each branch also checks its matching result code, and
     * other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == 4) {// 用户确认'减份'.
            Logger.logInfo("Station", " on Activity Result less order qty:");

            // Delete result for a sent or checked row, built on selectedOrder.
            CuiPrintJob params = new CuiPrintJob();
            params.order = this.selectedOrder;

            params.reasonId = data.getStringExtra("reasonId");
            params.reason = data.getStringExtra("reason");

            String deletedQty = data.getStringExtra("deletedype");

            // In "one" mode the whole row is removed and its full quantity is reported. In other
            // modes the row is reduced by deleteMode parsed as a number, and the quantity reported
            // comes from the result's "deletedype" extra, which gives deleteMode back.
            if (deleteMode.equals("one")) {
                params.qty = selectedOrder.getQty();
                params.order.setQty(0.0);
            } else {
                params.order.setQty(selectedOrder.getQty() - TextUtil.toDouble(deleteMode));
                params.qty = TextUtil.toDouble(deletedQty);
            }
            params.reduced = true;

            if (isOfflineMode()) {
                refreshOrder(params.order);
                return;
            }

            // Without a network, a toast is shown and no task starts.
            if (!isNetworkAvailable()) {
                ToastUtil.showToast(this,
                        getString(R.string.msg_network_not_active));
                return;
            }

            new OrderUpdateTask(this).execute(params);
        } else if (requestCode == 1 && resultCode == 2) {
            // Edit result: the quantity difference decides the flags. Example: quantity 3 edited
            // to 1 is a reduction of 2 with the given reason; 1 to 3 is an addition. A changed
            // price sets priceChanged, and the amount becomes price times the new quantity.
            CuiPrintJob params = new CuiPrintJob();
            Order other = selectedOrder;
            double price = data.getDoubleExtra("price", 0.0);
            double newQty = data.getDoubleExtra("qty", 0.0);

            if (newQty < other.getQty()) {
                params.reduced = true;
                params.qty = other.getQty() - newQty;
                params.reasonId = data.getStringExtra("reasonId");
                params.reason = data.getStringExtra("reason");
            } else if (newQty > other.getQty()) {
                params.added = true;
            }
            if (price != other.getPrice()) {
                params.priceChanged = true;
            }
            other.setPrice(price);
            other.setQty(newQty);

            other.setAmount(other.getPrice() * other.getQty());
            other.setHasTax(data.getIntExtra("hasTax", 0));
            other.setTax(data.getDoubleExtra("tax", 0.0));

            params.order = other;

            if (isOfflineMode()) {
                refreshOrder(other);
                return;
            }

            new OrderUpdateTask(this).execute(params);
        } else if (requestCode == 7 && resultCode == 8) {// 改口味
            // Sauce result. The actions cancel, delete and huacai skip the price work: delete
            // removes the selected row, and huacai starts a single rush when enabled and allowed.
            // Otherwise a single row adds addSaucePrice to its price, and a local row's amount is
            // its price plus every modifier price; for example 10 with 2 and 1.5 gives 13.5. A
            // batch reloads the saved rows and saves them all with the text.
            String sauce = data.getStringExtra("sauce");
            double addSaucePrice = data.getDoubleExtra("addSaucePrice", 0.0);
            double subSaucePrice = data.getDoubleExtra("subSaucePrice", 0.0);
            boolean isBatch = data.getBooleanExtra("isBatch", false);
            AppSettings.getInfo(getApplication(), "KitModifyListEachWrapPrint");

            String action = data.getStringExtra("action");
            if (TextUtil.isNotBlank(action)
                    && (action.equals("cancel") || action.equals("delete") || action.equals("huacai"))) {
                if (action.equals("delete")) {
                    removeOrderAt(selectedOrderIndex);
                } else if (action.equals("huacai") && AppSettings.huacaiEnabled && canSendRush) {
                    canSendRush = false;
                    new RushOrderTask(this).execute(currentOrderId, this.selectedOrder.getGuid(), "ONE");
                }
                refreshOrderList();
            } else {
                Logger.logError("Station", "edit sauce result! " + sauce);

                if (!isBatch) {
                    Order order = this.selectedOrder;

                    order.refreshModifiers();
                    double orderAmount = TextUtil.addDecimal(Double.valueOf(order.getPrice()), Double.valueOf(addSaucePrice));
                    Logger.logError(
                            "改口味后的價格是",
                            orderAmount + "/" + "subprice" + subSaucePrice
                                    + "addprice=" + addSaucePrice);
                    if (order.localOnly) {
                        List modifyResults = order.getModifiers();
                        double modifiedPrice = order.getPrice();
                        for (ModifyResult result : (List<ModifyResult>) modifyResults) {
                            modifiedPrice = TextUtil.addDecimal(Double.valueOf(modifiedPrice), Double.valueOf(result.getPrice()));
                        }

                        if (AppSettings.huacaiEnabled) {
                            order.setBasePrice(modifiedPrice);
                            order.setAmount(modifiedPrice);
                        } else {
                            order.setPrice(orderAmount);
                            order.setAmount(modifiedPrice);
                        }
                    } else {
                        order.setPrice(orderAmount);
                        order.setAmount(TextUtil.multiplyDecimal(Double.valueOf(order.getPrice()),
                                Double.valueOf(order.getQty())).doubleValue());
                    }
                    refreshOrder(order);

                    if (!isOfflineMode() && !order.localOnly) {
                        OrderService.isNetworkAvailable();
                        new SaveOrderTask(this).execute(order);
                    }
                } else {
                    orders = OrderService.loadOrders(floorId, tabId);
                    new SaveAllOrdersTask(this).execute(sauce);
                }
            }
        } else if (requestCode == 9 && resultCode == 10) {
            if (data.getBooleanExtra("needUpdate", false)) {
                new SetTableFeeTask(this).execute(currentOrderId, tabId,
                        String.valueOf(data.getIntExtra("guestNum", 1)));
            }
        } else if (requestCode == 26 && resultCode == 25) {
            // Open item: built from the returned item with its location and quantity, amount set
            // to quantity times price and kitchen name to name, then added through
            // addDeliveryOrder.
            Bundle bundle = new Bundle();
            bundle = data.getExtras();

            Order order2 = Order.fromMenux((Menux) bundle.getParcelable("open_order"));

            String location = bundle.getString("locat");
            Double qty = bundle.getDouble("qty");

            order2.setLocation(location);
            order2.setOpenItemFlag(1);
            order2.setQty(qty.doubleValue());
            order2.setAmount(TextUtil.multiplyDecimal(Double.valueOf(order2.getQty()),
                    Double.valueOf(order2.getPrice())).doubleValue());
            order2.setKitchenName(order2.getName());
            addDeliveryOrder(order2);
        } else if (requestCode == 17 && resultCode == 18 && !isTakeaway) {
            // After a printer is chosen, dine-in prints and takeaway checks in.
            new PrintOrderTask(this).execute(tabCode, tabId);
        } else if (requestCode == 17 && resultCode == 18 && isTakeaway) {
            new CheckInTask(this).execute(new String[0]);
        } else if (requestCode == 43 && resultCode == 44) {
            // An empty reason ends here.
            String cui = data.getStringExtra("cui");
            Logger.logVerbose("Station", "催菜返回:催菜原因：" + cui);
            if (cui.length() < 1)
                return;
            CuiPrintJob cuiJob = new CuiPrintJob();
            cuiJob.cui = cui;
            cuiJob.order = selectedOrder;
        } else if (requestCode == 31 && resultCode == 32) {
            // Seat result. For a "gp:" list with "/", each seat has its own page list, picked by
            // position, and positions past the end take the last list. A "0" is queued ahead of
            // the seat's pages; the row added below uses it up, so the seat's first page is shown.
            // Example: ",,,gp:2,3/4" with position 1 queues "0" and then "3".
            Bundle bundle = new Bundle();
            bundle = data.getExtras();

            Menux menux = (Menux) bundle.getParcelable("menux");
            int sumsiteList = menux.getSiteCount();
            int position = bundle.getInt("position");

            String input = menux.getBoxend().toLowerCase();
            if (input.contains(",,,")) {
                input = input.substring(input.indexOf(",,,") + 3, input.length());
                String keys = input.replace("gp", "");
                if (!keys.contains("a") && !keys.contains("b") && !keys.contains("c") && !keys.contains("d")
                        && !keys.contains("e") && !keys.contains("f") && !keys.contains("g") && !keys.contains("h")
                        && input.contains("gp ")) {
                    input = input.replace("gp ", "gp:");
                }
                if (input.contains("gp:") && input.contains("/")) {
                    // 每个座位对应一段页码列表
                    String[] sitelist = input.replace("gp:", "").split("/", sumsiteList);
                    input = sitelist[position >= sitelist.length ? sitelist.length - 1 : position].trim();
                    int pagen = 1;
                    for (int i = 0; i < input.length(); i++)
                        if (String.valueOf(input.charAt(i)).contains(","))
                            pagen += 1;

                    String[] restSplit = input.split(",", pagen);
                    pendingSplitSegments.add("0");

                    for (int n = 0; n < pagen; n++) {
                        if (restSplit[n].length() > 0) {
                            if (restSplit[n].contains("-")) {
                                String[] moreSplit = restSplit[n].split("-", 2);
                                int startIndex = TextUtil.parseIntSafe(moreSplit[0]) - 1; // 起始页码
                                if (startIndex < 0) {
                                    startIndex = 0;
                                }
                                restSplit[n] = startIndex + "-" + moreSplit[1];
                            } else if (!TextUtil.isBlank(restSplit[n]) && TextUtil.isDigitsOnly(restSplit[n])) {
                                int startIndex = TextUtil.parseIntSafe(restSplit[n]) - 1;
                                if (startIndex < 0) {
                                    startIndex = 0;
                                }
                                restSplit[n] = startIndex + "";
                            }
                            pendingSplitSegments.add(restSplit[n]);
                        }
                    }
                }
            }
            // The row is local and has no father guid; a "gp>c" rule opens the sauce editor for it
            // afterwards.
            Order order = Order.fromMenux(menux);

            order.setAmount(order.getPrice() * order.getQty());
            order.setOpenItemFlag(1);
            order.localOnly = true;
            order.setFatherGuid("");
            if (currentBill.getTaxMode() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            addOrderToList(order);
            String boxend = menux.getBoxend().toLowerCase();
            if (boxend.contains(",,,")) {
                boxend.substring(boxend.indexOf(",,,") + 3, boxend.length());
                if (input.toLowerCase().trim().contains("gp>c"))
                    openSauceEditor();
            }
        } else if (requestCode == 23 && resultCode == 23) {
            // the editor leaves its bill, this order's, in the base class
            BaseFragmentActivity.currentBill.setBillNo(currentOrderId);
            // The order type is read back from that bill and the totals redrawn, which adds the
            // delivery fee for delivery orders.
            orderType = BaseFragmentActivity.currentBill.getOrderType();
            updateTotals();
        } else if (requestCode == 33 && resultCode == 34) {
            // Dinner choice: for a select-type-1 original, a row built from it is removed from the
            // list by equality first. The chosen item is then added as a local child under
            // lastFatherGuid.
            Bundle bundle = new Bundle();
            bundle = data.getExtras();

            Menux menux = (Menux) bundle.getParcelable("menux");
            Menux oldmenux = (Menux) bundle.getParcelable("oldmenux");

            Order order = Order.fromMenux(menux);
            if (oldmenux.getSelectType() == 1) {
                Order oldOrder = Order.fromMenux(oldmenux);
                orders.remove(oldOrder);
            }

            if (currentBill.getTaxMode() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            order.setFatherGuid(lastFatherGuid);
            order.localOnly = true;
            Logger.logDebug("dinnerout_order", order.toString());
            addOrderToList(order);
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the rows for this table, then returns result 77 with the table, status, order
        // type, order id and command, so the caller can act on fire, check or pay.
        OrderService.saveOrders(floorId, tabId, orders);

        Intent itent = new Intent();
        itent.putExtra("tabid", tabId);
        itent.putExtra("floorId", floorId);
        itent.putExtra("takeaway", isTakeaway);
        itent.putExtra("tabcontrol", tabControl);
        itent.putExtra("tabStatus", tabStatus);
        itent.putExtra("ordtype", orderType);
        itent.putExtra("currOrderId", currentOrderId);
        itent.putExtra("command", returnCommand);
        setResult(77, itent);
        finish();
    }

    /**
     * Each tap reports user activity first. Popup buttons close their popup before acting, and
     * several buttons share one action, such as the three language buttons. Rush from a row sends
     * ONE and from the manage bar ALL, only while canSendRush holds.
     */
    @Override
    public void onClick(View view) {
        OrderService.getInstance(getApplicationContext()).onUserActivity();
        switch (view.getId()) {
            case R.id.btn_catx:
                onCategoryTapped(view);
                break;
            case R.id.open_delivery_button:
                moreActionPopup.dismiss();
                openDeliveryEditor();
                break;
            case R.id.btn_goback:
                goBack();
                break;
            case R.id.order_action_huacai2:
                orderActionPopup.dismiss();
                if (canSendRush) {
                    canSendRush = false;
                    new RushOrderTask(this).execute(currentOrderId, selectedOrder.getGuid(), "ONE");
                }
                break;
            case R.id.btn_advanced:
                showMorePopup(view);
                break;
            case R.id.btn_menux_search:
                showSearchPopup();
                break;
            case R.id.mok:
                onBackPressed();
                break;
            case R.id.order_action_askserver:
                askServerForOrder();
                orderActionPopup.dismiss();
                break;
            case R.id.order_action_edit:
                orderActionPopup.dismiss();
                openEditOrder();
                break;
            case R.id.order_action_sauce:
                orderActionPopup.dismiss();
                openSauceEditor();
                break;
            case R.id.order_action_type:
                orderActionPopup.dismiss();
                showOrderTypeDialog();
                break;
            case R.id.order_action_delete:
                orderActionPopup.dismiss();
                deleteMode = "one";
                deleteSelectedOrder();
                break;
            case R.id.order_action_cuicai:
                orderActionPopup.dismiss();
                openCuiCaiPage(view);
                break;
            case R.id.order_action_notice:
                if (orderActionPopup != null) {
                    orderActionPopup.dismiss();
                }
                openBatchNotice(false);
                break;
            case R.id.action_edit_customer_num:
                moreActionPopup.dismiss();
                editCustomerCount();
                break;
            case R.id.action_open_item:
                moreActionPopup.dismiss();
                openOpenItemPage();
                break;
            case R.id.action_guess_self_help_mode:
                moreActionPopup.dismiss();
                toggleSelfHelpMode();
                break;
            case R.id.popwindow_more_action_chane_language:
                moreActionPopup.dismiss();
                toggleMenuLanguage();
                switchLanguage();
                break;
            case R.id.clanguage:
                moreActionPopup.dismiss();
                toggleMenuLanguage();
                switchLanguage();
                break;
            case R.id.opentem:
                moreActionPopup.dismiss();
                openOpenItemPage();
                break;
            case R.id.guestselfhelp_button:
                moreActionPopup.dismiss();
                toggleSelfHelpMode();
                break;
            case R.id.action_name_tel_add:
                moreActionPopup.dismiss();
                toggleSelfHelpMode();
                break;
            case R.id.popwindow_more_action_chane_language2:
                moreActionPopup.dismiss();
                toggleMenuLanguage();
                switchLanguage();
                break;
            case R.id.btn_ok_search:
                applySearchKeyword();
                searchPopup.dismiss();
                break;
            case R.id.table_orders_manage_delete:
                deleteMode = "1";
                deleteSelectedOrder();
                break;
            case R.id.table_orders_manage_cui:
                openCuiCaiPage(view);
                break;
            case R.id.table_orders_manage_huacai:
                if (canSendRush) {
                    canSendRush = false;
                    new RushOrderTask(this).execute(currentOrderId, selectedOrder.getGuid(), "ALL");
                }
                break;
            case R.id.table_orders_manage_notice:
                openBatchNotice(true);
                break;
            case R.id.table_orders_manage_back:
                setMenuVisible(true);
                break;
            case R.id.table_orders_manage_fire:
                showAppDialog(5);
                break;
            case R.id.table_orders_manage_fire_all:
                showAppDialog(6);
                break;
            case R.id.table_orders_manage_submit:
                showAppDialog(8);
                break;
            case R.id.table_orders_manage_print:
                showAppDialog(10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops early when shouldSkipCreate says so. Keeps the screen on and removes the title, with
     * older systems also going full screen. It then opens the menu, order and table-status stores,
     * which readIntentExtras needs to build the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldSkipCreate())
            return;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT > 13) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.client_station);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        menuStore = new MenuxOpenHelper(getApplicationContext());

        orderStore = new DoBusinessDbHelper(getApplicationContext());

        // 用于保存台号status
        tableStatusStore = new TableStatusStore(getApplicationContext());

        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (menuGalleryAdapter != null && menuGalleryAdapter.imageLoader != null) {
            menuGalleryAdapter.imageLoader.stopLoading();
            menuGalleryAdapter.imageLoader.clearCache();
        }

        if (menuStore != null) {
            menuStore.close();
        }
        if (orderStore != null) {
            orderStore.close();
        }
        if (tableStatusStore != null) {
            tableStatusStore.close();
        }

        if (isOfflineMode()) {
            OrderService.saveOrders(floorId, tabId, orders);
        }
        if (isOrderingEnabled) {
            OrderService.saveOrders(floorId, tabId, orders);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
                break;
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo("Station", "on resume");
    }

    /**
     * Writes nothing to outState and does not call the base method.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    protected void onStart() {
        Logger.logVerbose("Station", "start...");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.logInfo("Station", "stop...");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Has to run before bindListeners, which uses the list views found here. The image panel
     * starts hidden, so the item list is shown first.
     */
    public void bindViews() {
        okButton = (Button) findViewById(R.id.mok);
        okButton.setOnClickListener(this);

        orderListView = (ListView) this
                .findViewById(R.id.order_list_content_list_view);

        selectAllLabel = (TextView) findViewById(R.id.choose_all_checkbox_text);

        menuPanelFrame = findViewById(R.id.menu_panel_frame);
        menuBoxList = (AbsListView) findViewById(R.id.menu_box);

        menuBoxGestures = new GestureDetector(this, new FlingListener(this));

        menuPanel = findViewById(R.id.menu_panel);
        menuPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);

        orderListGestures = new GestureDetector(this,
                new StationFlingListener(this));

        submenuFlipper = (ViewFlipper) findViewById(R.id.submenuFlipper);

        submenuFlipper.setOnTouchListener(new StationTouchListener(this));

        orderSummaryText = (TextView) findViewById(R.id.label_table_order_summary);

        flipperContainer = (LinearLayout) findViewById(R.id.flipper);

        menuTypeLayout = (LinearLayout) findViewById(R.id.client_station_menutype_layout);// 菜品类别按钮所在layout

        findViewById(R.id.btn_menux_search).setOnClickListener(this);
        findViewById(R.id.btn_advanced).setOnClickListener(this);
    }

    public void bindListeners() {
        // Attaches the item and order-list listeners to the views that bindViews found.
        menuBoxList.setOnItemClickListener(new StationItemClickListener(this));

        orderListView.setOnItemClickListener(new StationItemLogListener(
                this));

        orderListView
                .setOnItemLongClickListener(new StationItemLongClickListener(this));
    }

    public void showOrderActionPopwindow(View view) {
        // A tap on the row whose popup is open, or a tap with no selection, just closes it; a tap
        // on another row closes it and opens one for that row. Sent rows show the rush buttons and
        // hide ask-server, sauce and type. The ask-server button needs showAsk and an unsent row.
        if (orderActionPopup != null && orderActionPopup.isShowing()) {
            if (selectedOrder == null
                    || selectedOrder.equals(view.getTag())) {
                orderActionPopup.dismiss();
                return;
            }

            orderActionPopup.dismiss();
        }

        selectedOrder = (Order) view.getTag();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popwindow = inflater.inflate(
                R.layout.orderlist_item_action_popupwindow, null);

        popwindow.findViewById(R.id.order_action_askserver).setOnClickListener(this);

        popwindow.findViewById(R.id.order_action_edit).setOnClickListener(this);

        popwindow.findViewById(R.id.order_action_sauce).setOnClickListener(this);

        popwindow.findViewById(R.id.order_action_delete).setOnClickListener(this);

        popwindow.findViewById(R.id.order_action_type).setOnClickListener(this);
        popwindow.findViewById(R.id.order_action_notice).setOnClickListener(this);

        TextView huacai = (TextView) popwindow
                .findViewById(R.id.order_action_huacai2);

        TextView askServer = (TextView) popwindow
                .findViewById(R.id.order_action_askserver);

        popwindow.findViewById(R.id.order_action_huacai2).setOnClickListener(this);

        TextView cuicai = (TextView) popwindow
                .findViewById(R.id.order_action_cuicai);
        cuicai.setOnClickListener(this);

        if (selectedOrder.isFired()) {
            cuicai.setVisibility(View.VISIBLE);
            cuicai.setTag(selectedOrder);
            huacai.setVisibility(View.VISIBLE);
            popwindow.findViewById(
                    R.id.order_action_askserver).setVisibility(
                    View.GONE);
            popwindow.findViewById(
                    R.id.order_action_sauce).setVisibility(View.GONE);
            popwindow.findViewById(
                    R.id.order_action_type).setVisibility(View.GONE);
        } else {
            cuicai.setVisibility(View.GONE);
            huacai.setVisibility(View.GONE);
        }

        if (AppSettings.showAsk
                && !selectedOrder.isFired()) {
            askServer.setVisibility(View.VISIBLE);
        } else {
            askServer.setVisibility(View.GONE);
        }

        orderActionPopup = new PopupWindow(popwindow,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        orderActionPopup.setBackgroundDrawable(new BitmapDrawable());

        // On a larger_pad screen the popup drops 500 px to the left. Otherwise it sits above the
        // row by 100 dp plus the row height, offset by the row's left edge. Example: density 2 and
        // a 60 px row place it about 260 px above the row's top.
        if (AppSettings.getString(getApplicationContext(),
                "screen_type").equals("larger_pad")) {
            orderActionPopup.showAsDropDown(view, -500, 0);
        } else {
            orderActionPopup
                    .showAsDropDown(
                            view,
                            view.getLeft(),
                            (int) (view.getTop() - (100.0F * screenInfo.density + 0.5F + view
                                    .getHeight())));
        }
    }

    void openPrinterSelect() {
        // Request 17: a result of 18 prints for dine-in or checks in for takeaway.
        startActivityForResult(new Intent(this, SelectPrinterActivity.class), 17);
    }

    void finishWithResult() {
        // Leaves through onBackPressed, so the rows are saved and the result returned.
        onBackPressed();
    }

    public void switchLanguage() {
        // Menu language "1" with app language en picks US English; with "1" and another app
        // language, no locale is picked. Other menu languages pick simplified Chinese for zh_rCN
        // and traditional Chinese otherwise. The locale is then applied and the language broadcast
        // sent.
        Intent broadcastIntent = new Intent(languageBroadcastAction);
        Locale locale = null;

        if (AppSettings.menuLanguage.equals("1")) {  // 英文菜单
            if ("en".equals(OrderService.getAppLanguage()))
                locale = Locale.US;
        } else {  // 中文菜单
            if ("zh_rCN".equals(OrderService.getAppLanguage()))
                locale = Locale.CHINA;
            else
                locale = Locale.TAIWAN;
        }

        setAppLocale(locale);
        sendBroadcast(broadcastIntent);
    }
}
