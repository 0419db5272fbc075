/*
 * Selects the tapped driver. It stores the position as selectedIndex, clears the custom text and
 * redraws the driver list so the highlight moves. It then shows the edit and delete buttons and,
 * unless new-bill mode is on, reloads that driver's bills.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class DriverItemClickListener implements AdapterView.OnItemClickListener {

    final EditDriverActivity activity;

    DriverItemClickListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      activity.customEditText.setText("");
      activity.selectedIndex = position;
      ((DriverListAdapter) activity.driverListView.getAdapter()).notifyDataSetChanged();

      // Any clicked row has a position of 0 or more, so a click normally takes the branch that
      // shows the buttons.
      if (activity.selectedIndex == -1) {
        activity.editButton.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.GONE);
      } else {
        activity.editButton.setVisibility(View.VISIBLE);
        activity.deleteButton.setVisibility(View.VISIBLE);
      }

      // In new-bill mode the list keeps showing new bills, whichever driver is selected.
      if (!activity.newBillMode) {
        activity.refreshBills("DELIVERY");
      }
    }
  }
