package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.OrderService;

/**
 * Adds the tapped modifier to the line at its own price. A modifier with options opens the
 * option list instead.
 */
class SauceMenuClickListener implements AdapterView.OnItemClickListener {

    final EditSauceActivity activity;

    SauceMenuClickListener(EditSauceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      OrderService.getInstance(activity.getApplicationContext()).playSound(R.raw.tweet);
      activity.highlightMenuItem(view);
      Menux mx = (Menux) parent.getAdapter().getItem(position);

      if (mx.getSiteCount() > 0) {
        activity.openSitemList(mx);
        return;
      }

      activity.addResultFromMenu(mx, String.valueOf(mx.getPrice()));
    }

  }
