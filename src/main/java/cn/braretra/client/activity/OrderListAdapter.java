package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.ModifyResult;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

import java.util.Iterator;
import java.util.List;

/**
 * The rows of the ordering screen's order list: a check box that selects the line for the manage
 * bar, the name with its modifiers, the quantity and the amount. A tap on the name highlights the
 * line and opens its action popup; a tap on the quantity or amount opens the line's editor. Each
 * line learns its position in the list here.
 */
class OrderListAdapter extends BaseAdapter {
    final StationActivity activity;
    private final List<Order> orders;
    private final LayoutInflater inflater;

    OrderListAdapter(StationActivity stationActivity, Context context, List<Order> orders) {
        this.activity = stationActivity;
        this.orders = orders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each line's index is its position in the list as handed to this adapter.
        for (int i = 0; i < orders.size(); i++) {
            orders.get(i).index = i;
        }
        // The rows of this list add the check boxes of the selected lines again as they are shown.
        activity.selectedCheckBoxes.clear();
    }

    public int getCount() {
        return orders.size();
    }

    public Object getItem(int position) {
        return orders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new row on every call; convertView is never reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are not recycled: a check box in the selection keeps the line it was made for.
        View row = inflater.inflate(R.layout.order_list_item, null);
        final Order order = orders.get(position);

        CheckBox check = (CheckBox) row.findViewById(R.id.order_item_check);
        check.setTag(order);
        // The initial state is set before the listener is attached, so showing a row does not
        // change the selection.
        check.setChecked(order.isSelected());
        // A line that is already selected puts this row's new box into the selection, so the
        // manage bar acts on the box on screen.
        if (order.isSelected()) {
            activity.selectedCheckBoxes.add(check);
        }
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton box, boolean isChecked) {
                order.setSelected(isChecked);
                // Boxes are matched to the line by identity of the tagged Order. The selection
                // then holds at most one box per line: the current one when checked, none when
                // unchecked.
                Iterator boxes = activity.selectedCheckBoxes.iterator();
                while (boxes.hasNext()) {
                    if (((CheckBox) boxes.next()).getTag() == order) {
                        boxes.remove();
                    }
                }
                if (isChecked) {
                    activity.selectedCheckBoxes.add(box);
                }
            }
        });

        // Modifier names are joined with ", ". For example, "Spicy" and "No onion" give "Spicy, No
        // onion". With no modifiers the text stays empty and its view is hidden.
        StringBuilder modifiers = new StringBuilder();
        for (ModifyResult modifier : order.getModifiers()) {
            modifiers.append(modifiers.length() > 0 ? ", " : "").append(modifier.getName());
        }

        TextView name = (TextView) row.findViewById(R.id.order_item_name);
        name.setText(OrderService.getItemName(order));
        // Lines sent to the kitchen are shown in grey.
        name.setTextColor(order.isFired() ? Color.GRAY : Color.BLACK);
        // The tag lets the activity's handlers find the line from the tapped view.
        name.setTag(order);
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.highlightOrderRow(v);
                activity.showOrderActionPopwindow(v);
            }
        });
        TextView modifierText = (TextView) row.findViewById(R.id.order_item_modifiers);
        modifierText.setText(modifiers);
        modifierText.setVisibility(modifiers.length() > 0 ? View.VISIBLE : View.GONE);

        // One listener serves both quantity and amount; each view carries the order in its tag.
        View.OnClickListener edit = new View.OnClickListener() {
            public void onClick(View v) {
                activity.selectOrderRow(v);
            }
        };
        TextView qty = (TextView) row.findViewById(R.id.order_item_qty);
        qty.setText(TextUtil.formatTrimmedNumber(order.getQty()));
        qty.setTag(order);
        qty.setOnClickListener(edit);
        TextView amount = (TextView) row.findViewById(R.id.order_item_amount);
        // The amount always shows two decimals, e.g. 12.5 shows as "12.50".
        amount.setText(TextUtil.formatWithPattern("#0.00", order.getAmount()));
        amount.setTag(order);
        amount.setOnClickListener(edit);
        return row;
    }
}
