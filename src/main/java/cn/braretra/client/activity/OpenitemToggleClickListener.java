package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles one row of the location multi-choice list.
 */
class OpenitemToggleClickListener
        implements AdapterView.OnItemClickListener
{

    OpenitemToggleClickListener(OpenitemActivity paramOpenitemActivity)
    {
        super();
        activity = paramOpenitemActivity;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        ((OpenitemChoiceAdapter)paramAdapterView.getAdapter()).toggleItem(paramInt);
        ((OpenitemChoiceAdapter)paramAdapterView.getAdapter()).notifyDataSetChanged();
    }

    final OpenitemActivity activity;
}
