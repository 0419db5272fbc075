/*
 * Handles a tap on a table view by playing a sound and passing the view's tag to the activity as
 * the chosen table.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.OrderService;

class SelectTableItemClickListener
        implements android.view.View.OnClickListener
{

    SelectTableItemClickListener(SelectTableActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // visible is cleared before the selection is handled, so further taps are ignored until
        // the activity sets it true again.
        if (!activity.visible)
            return;

        activity.visible = false;
        OrderService.getInstance(activity.getApplicationContext()).playSound(R.raw.tweet);
        activity.onTableSelected(view.getTag());
    }

    final SelectTableActivity activity;
}
