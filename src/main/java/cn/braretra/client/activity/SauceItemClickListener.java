/*
 * Handles taps on the modifier category list. It plays a click sound on each tap. When a different
 * category is tapped, it records the position, highlights the row and loads that category into the
 * menu grid.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.OrderService;

class SauceItemClickListener implements AdapterView.OnItemClickListener {

    final EditSauceActivity activity;

    SauceItemClickListener(EditSauceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      OrderService.getInstance(activity.getApplicationContext()).playSound(R.raw.tweet);
      // Tapping the already selected category only plays the sound, so the grid is not reloaded.
      if (position != activity.selectedIndex) {
        activity.selectedIndex = position;
        activity.highlightCatx(view);
        // The category object comes from the list's own adapter at the tapped position.
        activity.loadMenuGrid(parent.getItemAtPosition(position));
      }
    }

  }
