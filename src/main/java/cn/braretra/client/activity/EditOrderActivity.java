/*
 * Edits the price and quantity of one Order received in the launching intent, and shows the line
 * total and its tax. A package-level text watcher on both inputs calls showTotalPrice to redraw
 * those figures. On confirm, a fired order whose quantity went down first opens
 * DeleteOrderActivity (request 5). Its result 4 supplies a reason, and only then does this screen
 * return. Every other confirm returns at once with result code 2 and the price, quantity and tax
 * extras.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

// Edit price/qty for a single order; lowering the qty of a fired order asks for a delete reason first.

public class EditOrderActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    EditText priceEdit;// 金额
    EditText qtyEdit;// 数量
    private TextView allPriceView;// 总价
    private TableRow taxRow;
    private TextView taxView;// 税价
    /**
     * Percentage taken from the company settings, such as 6 for 6%; 0 when the setting is blank,
     * which also hides the tax row.
     */
    private double taxRate = 0;// 税率
    double price;
    double qty;
    /**
     * Set from the isFired intent extra; only a fired order needs a delete reason when its
     * quantity is lowered.
     */
    private boolean isFired = false;
    private Order order;
    /**
     * Both stay null unless DeleteOrderActivity returns a reason, and only non-null values are put
     * into the result.
     */
    private String reason = null;
    private String reasonId = null;
    private final TextWatcher amountWatcher = new OrderAmountWatcher(this);

    private void updatePriceViews(double totalPrice) {
        allPriceView.setText(String.format("%.2f", totalPrice));
        taxView.setText(formatTaxLabel(totalPrice));
    }

    /**
     * The point counts as outside when it lies beyond the decor view by more than the window touch
     * slop. With width 400 and slop 16, x = 417 is outside and x = 410 is not.
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View root = activity.getWindow().getDecorView();
        return x < -slop
                || y < -slop
                || x > root.getWidth() + slop
                || y > root.getHeight() + slop;
    }

    private String formatTaxLabel(double totalPrice) {
        // With a total of 100 and a rate of 6, this gives " 100.00 X 6.00%=6.00"; %% prints a
        // literal percent sign.
        return String.format(" %.2f X %.2f%%=%.2f",
                totalPrice,
                taxRate,
                taxRate * totalPrice / 100.0D);
    }

    // Entry point for the text watcher in this package.
    static void showTotalPrice(EditOrderActivity activity, double totalPrice) {
        activity.updatePriceViews(totalPrice);
    }

    private void startDeleteOrder() {
        Intent intent2 = new Intent(this, DeleteOrderActivity.class);
        intent2.putExtra("order", order);
        startActivityForResult(intent2, 5);
    }

    private void confirmEdit() {
        // With an order qty of 5 on a fired order, a new qty of 3 opens the delete screen, while 5
        // or 6 returns directly.
        if (isFired && (qty < order.getQty()))
            startDeleteOrder();
        else
            returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        if (reason != null)
            intent.putExtra("reason", reason);
        if (reasonId != null)
            intent.putExtra("reasonId", reasonId);
        intent.putExtra("price", price);// 单价
        intent.putExtra("qty", qty);// 数量 double
        intent.putExtra("taxrate", taxRate); // 税率
        // Tax is worked from price and qty at confirm time, not from the order's stored total:
        // price 10, qty 3 and rate 5 give 1.5, with hasTax 1.
        intent.putExtra("tax", (price * qty) * taxRate / 100);// 税价
        intent.putExtra("hasTax", taxRate > 0 ? 1 : 0);
        setResult(2, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Any other result from the delete screen leaves this screen open with nothing returned.
        if (requestCode == 5
                && resultCode == 4) {
            reasonId = result.getStringExtra("reasonId");
            reason = result.getStringExtra("reason");
            returnResult();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is reported as user activity before the button is handled.
        OrderService.getInstance(getApplicationContext()).onUserActivity();
        switch (view.getId()) {
            case R.id.no_edit_button:
                // 取消
                super.onBackPressed();
                break;
            case R.id.yes_edit_button:
                // 确定
                confirmEdit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_order);

        Intent i = getIntent();
        // 获取传递的值
        order = (Order) i.getParcelableExtra("order");

        String rate = AppSettings.companyInfo.getTaxRate();

        // A blank rate means no tax; otherwise the text is parsed as a double.
        if (TextUtil.isBlank(rate))
            taxRate = 0;
        else
            taxRate = Double.valueOf(rate);

        price = order.getPrice();
        qty = order.getQty();
        isFired = i.getBooleanExtra("isFired", false);

        View ok = findViewById(R.id.yes_edit_button);
        View cancel = findViewById(R.id.no_edit_button);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        taxRow = (TableRow) findViewById(R.id.tr_order_tax);

        if (taxRate > 0) {
            taxRow.setVisibility(View.VISIBLE);
        } else {
            taxRow.setVisibility(View.INVISIBLE);
        }

        TextView orderTitleText = (TextView) findViewById(R.id.label_order);
        orderTitleText.setText(OrderService.getItemName(order));

        priceEdit = (EditText) findViewById(R.id.input_order_price);
        qtyEdit = (EditText) findViewById(R.id.input_order_qty);
        allPriceView = (TextView) findViewById(R.id.text_order_allprice);
        taxView = (TextView) findViewById(R.id.text_order_tax);

        // 初始化
        priceEdit.setText(order.getPrice() + "");
        qtyEdit.setText(TextUtil.formatTrimmedNumber(order.getQty()));
        updatePriceViews(order.getTotalPrice());

        // The watchers are added after the initial setText calls, so filling in the order's own
        // values does not call them.
        priceEdit.addTextChangedListener(amountWatcher);
        qtyEdit.addTextChangedListener(amountWatcher);

        // Quantity gets focus with its whole text selected, so typing replaces it; the price
        // cursor sits at its end.
        qtyEdit.requestFocus();
        priceEdit.setSelection(priceEdit.getText().length());
        qtyEdit.setSelection(0, qtyEdit.getText().length());// 选中

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming a down-press outside the window before super.onTouchEvent stops the default
        // Activity handling, which can finish a windowed activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
