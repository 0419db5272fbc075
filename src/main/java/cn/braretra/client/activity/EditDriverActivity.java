/*
 * Lets the user keep a list of delivery drivers, mark a driver as departed or arrived, and attach
 * the selected bills to a driver. Each user action becomes a numeric code, passed as a string to
 * handleAction. When AppSettings.autoConnectServer is set, that work goes to DriverActionTask.
 * Otherwise the local driver and bill database helpers are updated, driverEntries and bills are
 * reloaded, and new adapters are attached to both lists. selectedIndex and newBillMode decide
 * which bills a reload shows. onCreate must create the views and both database helpers before the
 * first driver list load.
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Driver;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

// Manage delivery drivers and assign bills to them.

public class EditDriverActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * Action codes are passed to handleAction as decimal strings; codes 6 (bill cancel) and 8
     * (create a driver and send it out) are written as literals instead.
     */
    private static final int OP_LIST_DRIVERS = 1;
    private static final int OP_CREATE_DRIVER = 2;
    private static final int OP_UPDATE_DRIVER_NAME = 3;
    private static final int OP_DRIVER_ARRIVE = 4;
    private static final int OP_DRIVER_DEPART = 5;
    private static final int OP_DELETE_DRIVER = 7;
    private static final int OP_ACTIVATE_BILL_TAB = 9;

    ListView driverListView;
    ListView billListView;
    DriverListAdapter driverAdapter;
    DriverBillAdapter billAdapter;

    private LinearLayout buttonBar;
    private Button advancedButton;
    private Button addButton;
    Button deleteButton;
    Button editButton;
    private Button noEditButton;
    private Button billNewButton;
    private Button billOldButton;
    private View billNewLayout;
    private View billOldLayout;
    private Button departureButton;
    private Button arrivalButton;
    ProgressBar progressBar;
    private Button billCancelButton;

    CheckBox allCheckBox;
    EditText dialogEditText;
    private LoginDbHelper driverDataSource;
    DoBusinessDbHelper billDataSource;
    EditText customEditText;
    private TextView titleView;

    /**
     * Position in driverEntries of the chosen driver, or -1 when none is chosen; code that reads
     * driverEntries.get(selectedIndex) depends on it being in range.
     */
    int selectedIndex = -1;
    int dialogMode = 0; // reusable dialog: 1 adds a driver, 3 renames the selected driver.
    /**
     * Raw list of Driver objects, replaced as a whole by each getDrivers() call rather than edited
     * in place.
     */
    List driverEntries = new ArrayList();

    /**
     * Raw list of Bill objects; their isSelected flags decide which bills get a driver when one
     * departs.
     */
    List bills = new ArrayList();

    /**
     * True while the advanced button bar is hidden, so the next press of the advanced button shows
     * it; onClick flips the flag after each press.
     */
    private boolean advancedVisible = true;

    /**
     * If the launching intent has no ordnumid extra, the string concatenation in onCreate stores
     * the text "null" here, not a null reference.
     */
    private String orderId = "";

    /**
     * True shows new bills; false shows old bills, either all of them or only those of the
     * selected driver.
     */
    boolean newBillMode = true;

    // Entry point for the listener classes in this package.
    static void runAction(EditDriverActivity activity, String action, String name, String userId) {
        activity.handleAction(action, name, userId);
    }

    // Runs a driver action locally (or through the server task) and rebuilds both lists.
    private void handleAction(String action, String name, String userId) {
        // The code string chooses the local switch branch below; a code with no matching case
        // changes no data and still rebuilds both adapters.
        int code = TextUtil.parseIntSafe(action);

        boolean refreshBills = false;
        boolean needsCleanup = false;

        // On the server path nothing else in this method runs, so neither the lists nor the
        // adapters are refreshed here.
        if (AppSettings.autoConnectServer) {
            new DriverActionTask(this).execute(action, name, userId);
        } else {
            switch (code) {
                case OP_LIST_DRIVERS:
                    driverEntries = driverDataSource.getDrivers();
                    refreshBills = true;
                    break;
                case OP_CREATE_DRIVER:
                    driverDataSource.addDriver(name);
                    driverEntries = driverDataSource.getDrivers();
                    break;
                case OP_UPDATE_DRIVER_NAME:
                    driverDataSource.updateDriverName(userId, name);
                    driverEntries = driverDataSource.getDrivers();
                    break;
                // Arrival takes the driver id from selectedIndex, not from the userId argument, so
                // a driver must be selected.
                case OP_DRIVER_ARRIVE: {
                    String driverId = ((Driver) driverEntries.get(selectedIndex)).getId();
                    driverDataSource.updateDriverArrival(driverId, "IN");
                    driverEntries = driverDataSource.getDrivers();
                    break;
                }
                // Departure also assigns the checked bills to this driver below, using the name
                // and id that onClick passed in.
                case OP_DRIVER_DEPART: {
                    String driverId = ((Driver) driverEntries.get(selectedIndex)).getId();
                    driverDataSource.updateDriverDeparture(driverId, "OUT");
                    driverEntries = driverDataSource.getDrivers();
                    needsCleanup = true;
                    refreshBills = true;
                    break;
                }
                // Reached from the bill cancel button. name and userId are blanked, so the loop
                // below writes an empty driver id and name onto every checked bill.
                case 6:
                    name = "";
                    userId = "";
                    driverDataSource.deleteDriver(userId);
                    driverEntries = driverDataSource.getDrivers();
                    needsCleanup = true;
                    refreshBills = true;
                    break;
                case OP_DELETE_DRIVER:
                    driverDataSource.deleteDriver(userId);
                    driverEntries = driverDataSource.getDrivers();
                    break;
                case 8:
                    // create a driver from the typed name and send it out at once
                    userId = driverDataSource.addDriver(name);
                    // addDriver returns the new driver's id, and that id is also the one the
                    // checked bills are assigned to below.
                    driverDataSource.updateDriverDeparture(userId, "OUT");
                    driverEntries = driverDataSource.getDrivers();
                    customEditText.setText("");
                    needsCleanup = true;
                    refreshBills = true;
                    break;
                case OP_ACTIVATE_BILL_TAB:
                    refreshBills = true;
                    break;
            }

            // needsCleanup is set only by depart, cancel (6) and create-and-depart (8). Each bill
            // whose isSelected flag is set is given the id and name that userId and name hold at
            // this point.
            if (needsCleanup && bills.size() > 0) {
                for (int i = 0; i < bills.size(); i++) {
                    if (((Bill) bills.get(i)).isSelected()) {
                        billDataSource.assignDriver(
                                ((Bill) bills.get(i)).getBillNo(),
                                userId,
                                name);
                    }
                }
            }

            // Bill source rule: new mode loads new bills. Old mode with selectedIndex -1 loads all
            // old bills. Old mode with, say, selectedIndex 2 loads the bills of the third driver
            // in driverEntries.
            if (refreshBills) {
                if (newBillMode) {
                    bills = billDataSource.getNewBills();
                } else {
                    if (selectedIndex == -1) {
                        bills = billDataSource.getOldBills();
                    } else {
                        String driverId = ((Driver) driverEntries.get(selectedIndex)).getId();
                        bills = billDataSource.getBillsByDriver(driverId);
                    }
                }
            }

            // Both adapters are rebuilt after every local action, so the lists show the newly
            // assigned driverEntries and bills.
            driverAdapter = new DriverListAdapter(EditDriverActivity.this,
                    EditDriverActivity.this);
            driverListView.setAdapter(driverAdapter);

            billAdapter = new DriverBillAdapter(EditDriverActivity.this,
                    getApplicationContext());
            billListView.setAdapter(billAdapter);
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.edit_driver_progressBar);
        progressBar.setVisibility(ProgressBar.GONE);

        customEditText = (EditText) findViewById(R.id.edit_drive_custom_edit);
        customEditText.setOnClickListener(new DriverClearClickListener(this));

        titleView = (TextView) findViewById(R.id.edit_driver_title);

        driverDataSource = new LoginDbHelper(
                getApplicationContext());

        billDataSource = new DoBusinessDbHelper(
                getApplicationContext());

        buttonBar = (LinearLayout) findViewById(R.id.edit_drive_btns);
        // The add, edit and delete bar stays hidden until the advanced button is pressed.
        buttonBar.setVisibility(ListView.GONE);

        advancedButton = (Button) findViewById(R.id.edit_drive_advanced);
        advancedButton.setOnClickListener(this);

        billNewLayout = findViewById(R.id.edit_driver_linear_bill_new);
        billOldLayout = findViewById(R.id.edit_driver_linear_bill_old);

        billNewButton = (Button) findViewById(R.id.edit_driver_bill_new);
        billOldButton = (Button) findViewById(R.id.edit_driver_bill_old);

        billNewButton.setOnClickListener(this);
        billOldButton.setOnClickListener(this);

        // This runs before allCheckBox is assigned further down, which is why updateBillTabs
        // checks that field for null.
        updateBillTabs();

        departureButton = (Button) findViewById(R.id.edit_drive_departure);
        arrivalButton = (Button) findViewById(R.id.edit_drive_arrival);
        departureButton.setOnClickListener(this);
        arrivalButton.setOnClickListener(this);

        addButton = (Button) findViewById(R.id.edit_drive_add);
        deleteButton = (Button) findViewById(R.id.edit_drive_dele);
        editButton = (Button) findViewById(R.id.edit_drive_edit);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        billCancelButton = (Button) findViewById(R.id.edit_driver_bill_cancel);
        // The cancel button becomes visible only together with the advanced bar.
        billCancelButton.setVisibility(Button.INVISIBLE);
        billCancelButton.setOnClickListener(this);

        allCheckBox = (CheckBox) findViewById(R.id.edit_driver_all_checked);
        allCheckBox.setOnCheckedChangeListener(new DriverSelectAllListener(this));

        noEditButton = (Button) findViewById(R.id.no_edit_button);
        noEditButton.setOnClickListener(this);
    }

    // Tab switch between new-bill and old-bill modes, with visual alpha feedback.
    private void updateBillTabs() {
        // The active tab's button is dimmed to alpha 80. The two bill layouts swap visibility with
        // the mode.
        if (newBillMode) {
            billNewButton.getBackground().setAlpha(80);
            billOldButton.getBackground().setAlpha(255);
            billNewLayout.setVisibility(View.INVISIBLE);
            billOldLayout.setVisibility(View.VISIBLE);
        } else {
            billNewButton.getBackground().setAlpha(200);
            billOldButton.getBackground().setAlpha(80);
            billNewLayout.setVisibility(View.VISIBLE);
            billOldLayout.setVisibility(View.INVISIBLE);
        }
        // Clearing select-all on each tab switch stops the check from carrying over to the other
        // bill list.
        if (allCheckBox != null) {
            allCheckBox.setChecked(false);
        }
    }

    protected void refreshBills(String driverId) {
        // The server path sends the fixed "delivery" argument. The local path picks bills by the
        // same rule as handleAction and then attaches a new bill adapter.
        if (AppSettings.autoConnectServer) {
            new DriverRefreshTask(this).execute("delivery", "");
        } else {
            if (newBillMode) {
                bills = billDataSource.getNewBills();
            } else {
                if (selectedIndex == -1) {
                    bills = billDataSource.getOldBills();
                } else {
                    Driver driver = (Driver) driverEntries.get(selectedIndex);
                    bills = billDataSource.getBillsByDriver(driver.getId());
                }
            }

            billAdapter = new DriverBillAdapter(this, this);
            billListView.setAdapter(billAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_drive_departure:
                // Departure has two paths. With a driver selected and the custom box empty, that
                // driver departs. With no driver selected and a name typed, code 8 creates a
                // driver and sends it out. A selection plus typed text does nothing.
                if (selectedIndex == -1 && "".equals(TextUtil.defaultIfEmpty(customEditText.getText().toString(), ""))) {

                } else if (selectedIndex >= 0 && "".equals(TextUtil.defaultIfEmpty(customEditText.getText().toString(), ""))) {
                    handleAction(String.valueOf(OP_DRIVER_DEPART),
                            ((Driver) driverEntries.get(selectedIndex)).getName(),
                            ((Driver) driverEntries.get(selectedIndex)).getId());
                }
                if (selectedIndex == -1 && !"".equals(TextUtil.defaultIfEmpty(customEditText.getText().toString(), ""))) {
                    handleAction("8", customEditText.getText().toString(), "");
                }
                break;
            case R.id.edit_driver_bill_new:
                newBillMode = true;
                updateBillTabs();
                // The mode flag must be set before updateBillTabs and before code 9 reloads bills,
                // because both read it.
                handleAction(String.valueOf(OP_ACTIVATE_BILL_TAB), "", "");
                break;
            case R.id.edit_driver_bill_old:
                newBillMode = false;
                updateBillTabs();
                handleAction(String.valueOf(OP_ACTIVATE_BILL_TAB), "", "");
                break;
            case R.id.edit_drive_arrival:
                // Without a selection, arrival is ignored. The id passed here is not the one the
                // arrive branch uses.
                if (selectedIndex >= 0) {
                    String teamId = ((Driver) driverEntries.get(selectedIndex)).getId();
                    handleAction(String.valueOf(OP_DRIVER_ARRIVE), "", teamId);
                }
                break;
            case R.id.edit_drive_add:
                dialogMode = 1;
                showInputDialog();
                break;
            case R.id.edit_drive_dele:
                // The delete button is visible only while a driver is selected (see updateButtons
                // and the advanced toggle), so selectedIndex is expected to be valid here.
                handleAction(String.valueOf(OP_DELETE_DRIVER),
                        "",
                        ((Driver) driverEntries.get(selectedIndex)).getId());
                // The deleted driver's row is gone, so nothing stays selected.
                selectedIndex = -1;
                updateButtons();
                break;
            case R.id.edit_drive_edit:
                dialogMode = 3;
                showInputDialog();
                break;
            case R.id.no_edit_button:
                // The helpers are closed before finishing, because this activity is leaving.
                billDataSource.close();
                driverDataSource.close();
                closeWithResult();
                break;
            case R.id.edit_drive_advanced:
                // Edit and delete appear only when a driver is selected; otherwise just the add
                // button shows in the bar.
                if (advancedVisible) {
                    billCancelButton.setVisibility(Button.VISIBLE);
                    buttonBar.setVisibility(Button.VISIBLE);
                    if (selectedIndex == -1) {
                        editButton.setVisibility(Button.GONE);
                        deleteButton.setVisibility(Button.GONE);
                    } else {
                        editButton.setVisibility(Button.VISIBLE);
                        deleteButton.setVisibility(Button.VISIBLE);
                    }
                } else {
                    billCancelButton.setVisibility(Button.INVISIBLE);
                    buttonBar.setVisibility(Button.GONE);
                }
                advancedVisible = !advancedVisible;
                break;
            case R.id.edit_driver_bill_cancel:
                // Code 6 assigns every checked bill an empty driver and reloads both lists.
                handleAction("6", "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driver_list);

        Intent intent = getIntent();
        orderId = "" + intent.getStringExtra("ordnumid");

        initViews();

        // The list views are looked up after initViews but before the first handleAction, which
        // sets adapters on them.
        driverListView = (ListView) findViewById(R.id.edit_drive_listview);
        billListView = (ListView) findViewById(R.id.edit_driver_bill_listview);

        driverListView.setOnItemClickListener(new DriverItemClickListener(this));
        billListView.setOnItemClickListener(new DriverBillClickListener(this));

        // The first load uses code 1, which reads drivers and also loads bills for the current
        // mode.
        handleAction(String.valueOf(OP_LIST_DRIVERS), "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billDataSource.close();
        driverDataSource.close();
    }

    // Show edit/delete only while a driver is selected, then refresh the driver list.
    public void updateButtons() {
        if (selectedIndex == -1) {
            editButton.setVisibility(Button.GONE);
            deleteButton.setVisibility(Button.GONE);
        } else {
            editButton.setVisibility(Button.VISIBLE);
            deleteButton.setVisibility(Button.VISIBLE);
        }
        driverAdapter.notifyDataSetChanged();
    }

    // Notify the bill ListView adapter that the `bills` list changed.
    public void notifyBillsChanged() {
        billAdapter.notifyDataSetChanged();
    }

    protected void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each call makes a new EditText and stores it in dialogEditText, so that field always
        // refers to the input in the dialog shown most recently.
        dialogEditText = new EditText(this);
        builder.setTitle("");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(dialogEditText);
        builder.setPositiveButton(R.string.ok,
                new DriverConfirmClickListener(this));
        builder.setNegativeButton(R.string.cancel, new DriverCancelClickListener(this));
        builder.show();
    }

    // Close the bill helper and finish with result code 49.
    public void closeWithResult() {
        Intent intent = new Intent();
        billDataSource.close();
        // The result intent carries no extras, so the caller gets only the result code.
        setResult(49, intent);
        finish();
    }

}
