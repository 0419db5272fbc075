/*
 * Collects an ad-hoc order line on one full-screen form and hands it back to the calling screen as
 * an activity result. Typing into the name, unit, price or quantity field runs afterTextChanged,
 * which recomputes the shown total and adds tax when the tax box is ticked. The step buttons and
 * unit presets work by writing field text, so they reach the same recalculation. A location dialog
 * opens as soon as the form is created, and the department button opens a second dialog; both are
 * filled from MenuxOpenHelper queries, and the locations can instead come from a saved setting.
 * Confirm needs a non-blank name, fills defaults into price and quantity, then saveItem packs a
 * Menux with the chosen location codes into the result and closes the screen.
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own text, click and check listener, so each callback below tells its sources
 * apart by comparing the view with the stored fields or by view id.
 */
public class OpenitemActivity extends BaseFragmentActivity implements TextWatcher,
        android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {

    private EditText nameEdit;
    private EditText priceEdit;
    private EditText quantityEdit;
    private EditText unitEdit;
    private CheckBox taxCheckBox;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private Button confirmButton;
    private Button cancelButton;
    private Button priceUpButton;
    private Button priceDownButton;
    private Button quantityUpButton;
    private Button quantityDownButton;
    private Button priceFiveUpButton;
    private Button locationButton;
    private TextView totalText;
    /**
     * Package-private like locationCodes, locations, dialog and locationChecked, so other classes
     * of this package can read and change them directly.
     */
    EditText departmentEdit;
    /**
     * Tax rate as a percentage: both total methods multiply the amount by it and divide by 100.
     */
    private double taxRate = 1.0D;
    /**
     * Tax of the last total computed, recomputed by calculateTotal and calculateTotalWithTax;
     * saveItem does not store it.
     */
    private double taxAmount;
    int increment = 1;
    /**
     * Amount the price-up and quantity-up buttons add; the constructor copies it from increment,
     * so it starts at 1.
     */
    double stepAmount;
    /**
     * Selected location codes as a string of digits. onCheckedChanged puts each newly checked
     * digit in front, so ticking 1 and then 3 gives "31". saveItem copies it into the result.
     */
    String locationCodes;
    private String pendingText;
    Button departmentButton;
    /**
     * Location names, matched by index to locationChecked and to the tags of the check boxes that
     * refreshLocationViews builds; reloaded only while empty.
     */
    List locations;
    /**
     * Reopened by loadDepartments and showLocationDialog and closed after each use;
     * refreshLocationViews closes whichever instance was assigned last.
     */
    private MenuxOpenHelper database;
    AlertDialog dialog;
    private LinearLayout locationLayout;
    /**
     * Per-location checked flags. It must be set, and at least as long as locations, before
     * refreshLocationViews reads it.
     */
    boolean locationChecked[];

    /**
     * Writes defaults into fields that hold nothing usable after stripping, so later parsing sees
     * a value: price becomes "0" and quantity "1". A field holding only "(", "-" or "." counts as
     * unusable, while "-5" is left alone. Each setText fires afterTextChanged again.
     */
    private void normalizeInputs() {
        if (TextUtils.isEmpty(stripInvalidChars(priceEdit.getText().toString())) || stripInvalidChars(priceEdit.getText().toString()).toString().equals("-") || stripInvalidChars(priceEdit.getText().toString()).toString().equals("."))
            priceEdit.setText("0");
        if (TextUtils.isEmpty(stripInvalidChars(quantityEdit.getText().toString())) || stripInvalidChars(quantityEdit.getText().toString()).toString().equals("-") || stripInvalidChars(quantityEdit.getText().toString()).toString().equals("."))
            quantityEdit.setText("1");
    }

    /**
     * Adds through BigDecimals built from each value's decimal text, so 0.1 plus 0.2 comes back as
     * 0.3, not 0.30000000000000004. The exact sum is then rounded to the nearest double. A null
     * argument throws, because toString is called on it.
     */
    public static Double add2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return Double.valueOf(b1.add(b2).doubleValue());
    }

    public static Double subtract2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return Double.valueOf(b1.subtract(b2).doubleValue());
    }

    /**
     * Works like add2, so 1.1 times 3 gives 3.3 rather than 3.3000000000000003.
     */
    public static Double multiply2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return Double.valueOf(b1.multiply(b2).doubleValue());
    }

    /**
     * Returns, as a one-character string, the first character that TextUtil.isDigitsOnly accepts.
     * It returns str unchanged when no character is accepted, including when str is empty.
     */
    private String extractFirstChar(String str) {
        for (int i = 0; i < str.length(); i++) {
            String t = (new StringBuilder()).append(str.charAt(i)).toString();
            if (TextUtil.isDigitsOnly(t)) {
                str = (new StringBuilder()).append(str.charAt(i)).toString();
                break;
            }
        }

        return str;
    }

    /**
     * Removes every occurrence of the eight filter characters, so "(12)+3" becomes "123". A null
     * input yields an empty string instead of throwing. These are the same characters that make
     * hasOnlyValidChars return false.
     */
    private String stripInvalidChars(String str) {
        if (str != null) {
            String filters[] = {"(", ")", "*", "/", "#", "N", "+", ","};
            for (int i = 0; i < filters.length; i++)
                str = str.replace(filters[i], "");

        } else {
            str = "";
        }
        return str;
    }

    /**
     * Tests whether str is free of the characters that stripInvalidChars removes. It splits str
     * into one-character pieces and compares each piece with every filter. An empty string splits
     * into one empty piece and passes. The scan runs to the end instead of stopping at the first
     * match, with the same result.
     */
    private boolean hasOnlyValidChars(String str) {
        String filters[] = {"(", ")", "*", "/", "#", "N", "+", ","};
        String chars[] = str.split("");
        boolean valid = true;
        for (int i = 0; i < chars.length; i++) {
            for (int j = 0; j < filters.length; j++)
                if (chars[i].equals(filters[j]))
                    valid = false;

        }

        return valid;
    }

    /**
     * Binds the form's views and registers this activity as their listener. Department and
     * quantity start fully selected, so the first keystroke replaces their text. The department
     * field gets no watcher, so editing it never changes the total.
     */
    private void initViews() {
        confirmButton = (Button) findViewById(R.id.open_item_btn1);
        cancelButton = (Button) findViewById(R.id.open_item_btn2);
        nameEdit = (EditText) findViewById(R.id.open_item_name_edit);
        priceEdit = (EditText) findViewById(R.id.open_item_danjia_edit);
        quantityEdit = (EditText) findViewById(R.id.open_item_shuliang_edit);
        unitEdit = (EditText) findViewById(R.id.open_item_danwei_edit);
        departmentEdit = (EditText) findViewById(R.id.open_item_bumen_edit);
        locationButton = (Button) findViewById(R.id.open_item_location2);
        departmentEdit.setText(getString(R.string.open_item));
        departmentEdit.setSelection(0, departmentEdit.getText().toString().length());
        // This runs before the watchers are added below, so the write does not call
        // afterTextChanged, which would read totalText before it is bound.
        quantityEdit.setText("1");
        quantityEdit.setSelection(0, quantityEdit.getText().toString().length());
        priceEdit.addTextChangedListener(this);
        unitEdit.addTextChangedListener(this);
        quantityEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        totalText = (TextView) findViewById(R.id.opem_item_zongjia);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        taxCheckBox = (CheckBox) findViewById(R.id.open_item_paytaxs);
        taxCheckBox.setOnCheckedChangeListener(this);
        priceUpButton = (Button) findViewById(R.id.open_item_cp);
        priceDownButton = (Button) findViewById(R.id.open_item_dp);
        quantityUpButton = (Button) findViewById(R.id.open_item_cs);
        quantityDownButton = (Button) findViewById(R.id.open_item_ds);
        priceFiveUpButton = (Button) findViewById(R.id.open_item_cp5);
        departmentButton = (Button) findViewById(R.id.open_item_bumen_btn);
        priceUpButton.setOnClickListener(this);
        priceDownButton.setOnClickListener(this);
        quantityUpButton.setOnClickListener(this);
        quantityDownButton.setOnClickListener(this);
        priceFiveUpButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        departmentButton.setOnClickListener(this);
        findViewById(R.id.open_item_bowl).setOnClickListener(this);
        findViewById(R.id.open_item_cup).setOnClickListener(this);
        findViewById(R.id.open_item_piece).setOnClickListener(this);
    }

    /**
     * Shows a grid of the names from loadDepartments. The built dialog is kept in the dialog
     * field. It stays open on an outside touch and closes through Cancel or through a call on that
     * field.
     */
    private void showDepartmentDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.open_item_bumen_layout,
                null);
        GridView gridView = (GridView) layout.findViewById(R.id.open_item_bumen_gridview);
        TextView title = (TextView) layout.findViewById(R.id.open_item_bumen_title);
        title.setText(getString(R.string.open_item_department));
        gridView.setAdapter(new OpenitemTextAdapter(this, this, loadDepartments()));
        gridView.setOnItemClickListener(new OpenitemItemClickListener(this));
        builder.setView(layout);
        builder.setNegativeButton(getString(R.string.cancel), null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the location choice dialog, which cannot be cancelled and closes only through OK.
     * While locations is empty, it is loaded from findLocationChars, and that list is replaced by
     * the comma-separated names of the KitLocNameList setting when the setting is not blank. Once
     * the list is filled, later calls reuse it, so a changed setting is not seen by this activity
     * instance.
     */
    private void showLocationDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.open_item_location_dialog, null);
        GridView gridView = (GridView) layout.findViewById(R.id.open_item_location_gridview);
        TextView title = (TextView) layout.findViewById(R.id.open_item_location_title);
        title.setText(getString(R.string.open_item_types));
        if (locations.size() < 1) {
            database = new MenuxOpenHelper(getApplicationContext());
            locations = database.findLocationChars();
            String kitNames = AppSettings.getInfo(getApplication(), "KitLocNameList");
            if (!TextUtil.isBlank(kitNames)) {
                String names[] = kitNames.split(",");
                locations.clear();
                java.util.Collections.addAll(locations, names);
            }
        }
        gridView.setAdapter(new OpenitemChoiceAdapter(this, getApplicationContext(), locations));
        gridView.setOnItemClickListener(new OpenitemToggleClickListener(this));
        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.ok), new OpenitemDialogOkListener(
                this));
        builder.create().show();
        // When locations was already filled, no helper was opened here, and this closes the one
        // left by the last loadDepartments or showLocationDialog call.
        database.close();
    }

    /**
     * Rebuilds the row of location check boxes under the form from locations and locationChecked.
     * Each box is tagged with its index in locations as text, so skipped blank names do not shift
     * the tags. For names "Hot", "" and "Bar", the boxes carry tags "0" and "2". A one-em spacer
     * goes before each box.
     */
    final void refreshLocationViews() {
        ArrayList ll = new ArrayList();
        locationLayout = (LinearLayout) findViewById(R.id.open_item_location_number_layout);
        locationLayout.removeAllViews();
        for (int i = 0; i < locations.size(); i++)
            if (!TextUtil.isBlank((String) locations.get(i))) {
                CheckBox rp = new CheckBox(this);
                String name = (String) locations.get(i);
                rp.setTextSize(25F);
                rp.setTag((new StringBuilder()).append(i).toString());
                rp.setText(name);
                if (locationChecked[i])
                    rp.setChecked(true);
                rp.setOnCheckedChangeListener(new OpenitemCheckChangeListener(this));
                TextView spc = new TextView(this);
                spc.setMinEms(1);
                locationLayout.addView(spc);
                locationLayout.addView(rp);
            }

        // Nothing here reads the database; this closes the helper left by the last dialog or
        // department load.
        database.close();
    }

    /**
     * The kitchen location code of an entry of locations: the names of the "KitLocNameList" setting
     * stand for the codes 1, 2, 3... in their order; a location read from the menu is its own code.
     */
    String getLocationCodeByName(String name) {
        String kitNames = AppSettings.getInfo(getApplication(), "KitLocNameList");
        if (TextUtil.isBlank(kitNames)) {
            return name;
        }
        // For a setting of "Hot,Cold,Bar", the name "Cold" gives "2". A name not in the setting
        // has index -1 and gives "0". Names are compared exactly, so spaces after commas count.
        return String.valueOf(java.util.Arrays.asList(kitNames.split(",")).indexOf(name) + 1);
    }

    /**
     * Returns the names from the first of the arguments "A", "B", "D" and "F" for which
     * findDeptNames returns a non-empty list. It returns an empty list when all four return empty
     * lists.
     */
    private List loadDepartments() {
        database = new MenuxOpenHelper(getApplicationContext());
        List deptList = new ArrayList();
        deptList = database.findDeptNames("A");
        if (deptList.size() < 1)
            deptList = database.findDeptNames("B");
        if (deptList.size() < 1)
            deptList = database.findDeptNames("D");
        if (deptList.size() < 1)
            deptList = database.findDeptNames("F");
        database.close();
        return deptList;
    }

    /**
     * Runs on every change to the price, quantity, unit or name field, whatever s holds, and
     * always rereads price and quantity. When either holds a filter character, the total shows a
     * fixed marker text. When either is empty, "-" or "." after stripping, the last total stays.
     * Otherwise calculateTotal runs.
     */
    public void afterTextChanged(Editable s) {
        if (hasOnlyValidChars(priceEdit.getText().toString()) && hasOnlyValidChars(quantityEdit.getText().toString())) {
            if (!TextUtils.isEmpty(stripInvalidChars(priceEdit.getText().toString())) && !TextUtils.isEmpty(stripInvalidChars(quantityEdit.getText().toString())) && !stripInvalidChars(priceEdit.getText().toString()).toString().equals("-") && !stripInvalidChars(quantityEdit.getText().toString()).toString().equals("-") && !stripInvalidChars(priceEdit.getText().toString()).toString().equals(".") && !stripInvalidChars(quantityEdit.getText().toString()).toString().equals(".")) {
                Logger.logDebug("000", "111");
                if (hasOnlyValidChars(priceEdit.getText().toString()) && hasOnlyValidChars(quantityEdit.getText().toString())) {
                    // 判断是否含有非法字符
                    calculateTotal();
                } else {
                    quantityEdit.setText(stripInvalidChars(quantityEdit.getText().toString()));
                    priceEdit.setText(stripInvalidChars(priceEdit.getText().toString()));
                    calculateTotal();
                }
            }
        } else {
            totalText.setText("x\u542b\u6709\u975e\u6cd5\u5b57\u7b26x");
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Handles the tax box and the five location boxes, and each branch first reports user activity
     * to OrderService. The tax rate is reread from the company settings on every toggle, and the
     * total is then redrawn with or without tax.
     */
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == taxCheckBox) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            taxRate = TextUtil.toDouble(AppSettings.companyInfo.getTaxRate());
            if (checked)
                calculateTotalWithTax();
            else
                calculateTotal();
        }
        // Checking puts the digit in front of locationCodes; unchecking removes every copy of it,
        // so unticking 3 on "313" leaves "1". The branches for checkBox2 to checkBox5 below do the
        // same with their own digit.
        if (button == checkBox1) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            if (checked)
                locationCodes = (new StringBuilder("1")).append(locationCodes).toString();
            else
                locationCodes = locationCodes.replace("1", "");
        }
        if (button == checkBox2) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            if (checked)
                locationCodes = (new StringBuilder("2")).append(locationCodes).toString();
            else
                locationCodes = locationCodes.replace("2", "");
        }
        if (button == checkBox3) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            if (checked)
                locationCodes = (new StringBuilder("3")).append(locationCodes).toString();
            else
                locationCodes = locationCodes.replace("3", "");
        }
        if (button == checkBox4) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            if (checked)
                locationCodes = (new StringBuilder("4")).append(locationCodes).toString();
            else
                locationCodes = locationCodes.replace("4", "");
        }
        if (button == checkBox5) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            if (checked)
                locationCodes = (new StringBuilder("5")).append(locationCodes).toString();
            else
                locationCodes = locationCodes.replace("5", "");
        }
    }

    /**
     * Dispatches on the clicked view: first the field comparisons, then the id switch for unit
     * presets and the two dialogs. The step buttons normalize first, so an empty price counts as 0
     * and an empty quantity as 1. They then write the new value back, which fires afterTextChanged
     * and so redraws the total.
     */
    public void onClick(View view) {
        if (view == confirmButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            // Only the name is required; price and quantity get defaults from normalizeInputs.
            if (isInputValid()) {
                normalizeInputs();
                saveItem();
            } else {
                showMessage("您的信息还没填完整");
            }
        }

        if (view == cancelButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            finish();
        }
        // Adds stepAmount, 1 by default, so price "2" becomes "3.0", because the Double is written
        // in its own text form.
        if (view == priceUpButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            normalizeInputs();
            Double pp = TextUtil.toDouble(priceEdit.getText().toString());
            pp = add2(pp, Double.valueOf(stepAmount));
            Logger.logDebug("price++", new StringBuilder().append(pp).toString());
            priceEdit.setText((new StringBuilder()).append(pp).toString());
        }
        // Lowers the price by a fixed 0.5, not by stepAmount, and has no lower bound: price 0
        // becomes "-0.5".
        if (view == priceDownButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            normalizeInputs();
            Double pp = TextUtil.toDouble(priceEdit.getText().toString());
            pp = subtract2(pp, Double.valueOf(0.5D));
            Logger.logDebug("price--", new StringBuilder().append(pp).toString());
            priceEdit.setText((new StringBuilder()).append(pp).toString());
        }
        if (view == quantityUpButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            normalizeInputs();
            Double qq = TextUtil.toDouble(quantityEdit.getText().toString());
            qq = add2(qq, Double.valueOf(stepAmount));
            Logger.logDebug("qty++", new StringBuilder().append(qq).toString());
            quantityEdit.setText((new StringBuilder()).append(qq).toString());
        }
        // Lowers the quantity by 0.5 in the same way, so 1 becomes "0.5" and then "0.0".
        if (view == quantityDownButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            normalizeInputs();
            Double qq = TextUtil.toDouble(quantityEdit.getText().toString());
            qq = subtract2(qq, Double.valueOf(0.5D));
            Logger.logDebug("qty--", new StringBuilder().append(qq).toString());
            quantityEdit.setText((new StringBuilder()).append(qq).toString());
        }
        // Adds a fixed 5, so 12.5 becomes "17.5".
        if (view == priceFiveUpButton) {
            OrderService.getInstance(getApplicationContext()).onUserActivity();
            normalizeInputs();
            Double pp = TextUtil.toDouble(priceEdit.getText().toString());
            pp = add2(pp, Double.valueOf(5D));
            Logger.logDebug("price++", new StringBuilder().append(pp).toString());
            priceEdit.setText((new StringBuilder()).append(pp).toString());
        }
        // Confirm, cancel and the step buttons have no case here and fall to default, so the
        // switch adds nothing for them.
        switch (view.getId()) {
            default:
                break;

            // The unit presets write the localized word into unitEdit, and that field's watcher
            // then recomputes the total.
            case R.id.open_item_bowl:
                unitEdit.setText((new StringBuilder()).append(getString(R.string.open_item_bowl)).toString());
                break;

            case R.id.open_item_cup:
                unitEdit.setText((new StringBuilder()).append(getString(R.string.open_item_cup)).toString());
                break;

            case R.id.open_item_piece:
                unitEdit.setText((new StringBuilder()).append(getString(R.string.open_item_pcs)).toString());
                break;

            case R.id.open_item_bumen_btn:
                showDepartmentDialog();
                break;

            case R.id.open_item_location2:
                showLocationDialog();
                break;
        }
    }

    /**
     * Returns right after the superclass call when shouldSkipCreate returns true, leaving no
     * content view and no listeners.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSkipCreate())
            return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature must be requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隱藏标题和状态栏
        setContentView(R.layout.open_item);
        initViews();
        // The location dialog opens at once, before any field is filled.
        showLocationDialog();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Field initializers run before this body, so increment is already 1 when stepAmount copies
     * it. locations starts empty, which makes the first showLocationDialog call load it.
     */
    public OpenitemActivity() {
        taxAmount = 0.000000D;
        stepAmount = increment;
        locationCodes = "";
        pendingText = "";
        locations = new ArrayList();
    }

    /**
     * Shows quantity times price, read from the stripped field texts. It calls normalizeInputs
     * first, whose writes can fire afterTextChanged and run this method once more inside itself
     * before it carries on.
     */
    public void calculateTotal() {
        normalizeInputs();
        double qty = TextUtil.toDouble((stripInvalidChars(quantityEdit.getText().toString())).toString());
        double price = TextUtil.toDouble((stripInvalidChars(priceEdit.getText().toString())).toString());
        // Without the tax box the tax is still recomputed but not shown; with it the total shows
        // the tax as calculateTotalWithTax does. taxRate holds 1.0 until the box is first toggled.
        // For example, qty 2 and price 3.5 show "7.00 ".
        taxAmount = (qty * price * taxRate) / 100D;
        totalText.setText((new StringBuilder(String.valueOf(TextUtil.formatWithPattern("#0.00", multiply2(Double.valueOf(qty), Double.valueOf(price))
                .doubleValue())))).append(" ")
                .toString());
        // With rate 10, quantity 2 and price 3.5, the tax is 0.7 and the total shows "7.70",
        // without the trailing space.
        if (taxCheckBox.isChecked())
            totalText.setText(TextUtil.formatWithPattern("#0.00", add2(multiply2(Double.valueOf(qty), Double.valueOf(price)), Double.valueOf(taxAmount)).doubleValue()));
    }

    /**
     * Runs when the tax box is ticked and shows quantity times price plus taxRate percent of it.
     * For example, quantity 4, price 5 and rate 5 give a sum of 20, a tax of 1.0 and "21.00".
     */
    public void calculateTotalWithTax() {
        normalizeInputs();
        // Writing the stripped text back fires afterTextChanged again, which runs calculateTotal;
        // with the box checked that shows the taxed total as well.
        quantityEdit.setText(stripInvalidChars(quantityEdit.getText().toString()));
        priceEdit.setText(stripInvalidChars(priceEdit.getText().toString()));
        double qty = TextUtil.toDouble(stripInvalidChars(quantityEdit.getText().toString()));
        double price = TextUtil.toDouble(stripInvalidChars(priceEdit.getText().toString()));

        double sum = multiply2(Double.valueOf(qty), Double.valueOf(price));
        unitEdit.getText().toString();
        taxAmount = multiply2(Double.valueOf(sum), Double.valueOf(taxRate)) / 100D;
        totalText.setText(TextUtil.formatWithPattern("#0.00", add2(Double.valueOf(sum), Double.valueOf(taxAmount)).doubleValue()));
    }

    /**
     * Packs the form into a Menux of type "OPENITEM" with status 1 and returns it to the caller
     * with result code 25. The name fills the name, short name and print name, and an empty unit
     * is stored as empty. Only the unit price and quantity are stored: the tax box and the shown
     * total do not reach the result. onClick runs normalizeInputs before this, so an empty price
     * or quantity arrives as 0 or 1.
     */
    public void saveItem() {

        Menux order = new Menux();
        Double piece = TextUtil.toDouble(priceEdit.getText().toString());
        Double quantity = TextUtil.toDouble(quantityEdit.getText().toString());
        Double weight = TextUtil.toDouble(quantityEdit.getText().toString());
        Double total = weight * piece;
        order.setPrice(piece);
        order.setLocation(locationCodes);
        order.setUnit(TextUtil.defaultIfEmpty(unitEdit.getText().toString(), ""));
        order.setName(nameEdit.getText().toString());
        order.setShortName(nameEdit.getText().toString());
        order.setPrintName(nameEdit.getText().toString());
        order.setQuantity(quantity);
        order.setDepartment(departmentEdit.getText().toString());
        order.setType("OPENITEM");
        order.setStatus(1);
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("locat", locationCodes);
        bundle.putDouble("qty", quantity);
        bundle.putParcelable("open_order", order);
        resultIntent.putExtras(bundle);
        setResult(25, resultIntent);
        // Leaves through the back-press path after setResult, so the caller receives code 25 with
        // this bundle.
        super.onBackPressed();
    }

    /**
     * True when the name holds at least one non-whitespace character, so a name of only spaces
     * fails.
     */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(nameEdit.getText().toString().trim());
    }
}
