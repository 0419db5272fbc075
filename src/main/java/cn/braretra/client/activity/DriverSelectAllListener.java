/*
 * Sets every bill's checked flag to the state of the activity's select-all box, then redraws the
 * bill list.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

import cn.braretra.client.model.Bill;

class DriverSelectAllListener implements CompoundButton.OnCheckedChangeListener {

    final EditDriverActivity activity;

    DriverSelectAllListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // A null list is skipped, but the adapter is still notified, so billAdapter must already
      // exist.
      if (activity.bills != null) {
        for (int i = 0; i < activity.bills.size(); i++) {
          ((Bill) activity.bills.get(i)).setChecked(activity.allCheckBox.isChecked());
        }
      }
      activity.billAdapter.notifyDataSetChanged();
    }

  }
