/*
 * Handles a tap in the department list: it copies the chosen item's text into both the department
 * edit field and the department button, then closes the activity's dialog if one is open.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OpenitemItemClickListener
        implements AdapterView.OnItemClickListener
{

    OpenitemItemClickListener(OpenitemActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The label comes from the item's toString, so whatever object the adapter holds supplies
        // the text.
        activity.departmentEdit.setText(parent.getItemAtPosition(position).toString());
        activity.departmentButton.setText(parent.getItemAtPosition(position).toString());
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
    }

    final OpenitemActivity activity;
}
