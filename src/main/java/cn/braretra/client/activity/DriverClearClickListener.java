/*
 * Clears the driver selection by setting selectedIndex to -1, which the refresh task reads as no
 * driver selected, then updates the buttons.
 */
package cn.braretra.client.activity;

import android.view.View;

class DriverClearClickListener implements View.OnClickListener {

    final EditDriverActivity activity;

    DriverClearClickListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.selectedIndex = -1;
      activity.updateButtons();
    }

  }
