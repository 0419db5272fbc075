/*
 * Binds EditDriverActivity's bills list to driver_bill_item rows. Each row has a check box
 * labelled with the bill number's tail, plus text for bill id, type, customer name and payment.
 * The adapter reads activity.bills on every call, so a replaced list or a toggled checked flag
 * shows once the adapter is notified or rebuilt. Row views are reused through a DriverBillHolder
 * kept as the view's tag.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.util.TextUtil;

public class DriverBillAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    final EditDriverActivity activity;

    public DriverBillAdapter(EditDriverActivity activity, Context context) {
      this.activity = activity;
      inflater = LayoutInflater.from(context);
    }

    public int getCount() {
      // The count comes from the activity's current list, which must not be null when the list
      // view asks.
      return activity.bills.size();
    }

    public Object getItem(int position) {
      // Items are null and ids are 0, so callers look bills up in activity.bills by position
      // instead.
      return null;
    }

    public long getItemId(int position) {
      return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      DriverBillHolder holder;
      // A new row is inflated and its child views are found once. A recycled row gets them back
      // from its tag.
      if (convertView == null) {
        holder = new DriverBillHolder(this);
        convertView = inflater.inflate(R.layout.driver_bill_item, null);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.edit_driver_bill_checkBox);
        holder.idView = (TextView) convertView.findViewById(R.id.edit_driver_bill_id);
        holder.typeView = (TextView) convertView.findViewById(R.id.edit_driver_bill_type);
        holder.nameView = (TextView) convertView.findViewById(R.id.edit_driver_bill_name);
        holder.payView = (TextView) convertView.findViewById(R.id.edit_driver_bill_pay);
        convertView.setTag(holder);
      } else {
        holder = (DriverBillHolder) convertView.getTag();
      }

      // The check state comes from the Bill, so a recycled row does not keep the previous bill's
      // check.
      holder.checkBox.setChecked(((Bill) activity.bills.get(position)).isChecked());
      // last four characters of the bill number
      String billNo = TextUtil.defaultIfEmpty(((Bill) activity.bills.get(position)).getBillNo(), "00000");
      // Math.max keeps the start at 0 for short numbers. For example, "A12345" gives "2345", "12"
      // stays "12", and a null or empty number becomes "00000" and gives "0000".
      String id = billNo.substring(Math.max(0, billNo.length() - 4), billNo.length());
      holder.checkBox.setText("#" + id);
      // Null or empty fields are shown as empty text.
      holder.idView.setText(TextUtil.defaultIfEmpty(((Bill) activity.bills.get(position)).getBillId(), ""));
      holder.typeView.setText(TextUtil.defaultIfEmpty(((Bill) activity.bills.get(position)).getType(), ""));
      holder.nameView.setText(TextUtil.defaultIfEmpty(((Bill) activity.bills.get(position)).getCustomerName(), ""));
      holder.payView.setText(TextUtil.defaultIfEmpty(((Bill) activity.bills.get(position)).getPayment(), ""));
      return convertView;
    }
  }
