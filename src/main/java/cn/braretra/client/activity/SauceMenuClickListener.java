package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.OrderService;

/**
 * Adds the tapped menu item to the order. Type 0 items open option selection instead.
 */
class SauceMenuClickListener implements AdapterView.OnItemClickListener {

    final EditSauceActivity activity;

    SauceMenuClickListener(EditSauceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      OrderService.getInstance(activity.getApplicationContext()).playClickSound();
      activity.highlightMenuItem(view);
      Menux mx = (Menux) parent.getAdapter().getItem(position);

      if (mx.getMenuType() == 0) {
        // The option group id is passed as a string.
        activity.selectOptions(mx, mx.getOptionGroupId() + "");
        return;
      }

      activity.addMenu2Order(mx);
    }

  }
