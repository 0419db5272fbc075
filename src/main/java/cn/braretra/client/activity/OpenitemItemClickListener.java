package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OpenitemItemClickListener
        implements AdapterView.OnItemClickListener
{

    OpenitemItemClickListener(OpenitemActivity paramOpenitemActivity)
    {
        super();
        activity = paramOpenitemActivity;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The clicked item's text goes to both the edit field and the button, so they always show
        // the same choice.
        activity.departmentEdit.setText(paramAdapterView.getItemAtPosition(paramInt).toString());
        activity.departmentButton.setText(paramAdapterView.getItemAtPosition(paramInt).toString());
        // The dialog may not exist yet, so it is dismissed only when set.
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
    }

    final OpenitemActivity activity;
}
