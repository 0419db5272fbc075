package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;

/**
 * Toggles the checked flag of the tapped bill in EditDriverActivity's bills list, then asks the
 * activity to refresh.
 */
class DriverBillClickListener implements AdapterView.OnItemClickListener {

    final EditDriverActivity activity;

    DriverBillClickListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      final CheckBox checkBox = (CheckBox) view.findViewById(R.id.edit_driver_bill_checkBox);
      ((Bill) activity.bills.get(position)).setChecked(!((Bill) activity.bills.get(position)).isChecked());
      // The tapped view is not changed here. The new state reaches the row only through the
      // activity's notifyBillsChanged.
      activity.notifyBillsChanged();
    }

  }
