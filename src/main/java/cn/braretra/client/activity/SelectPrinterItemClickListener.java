/*
 * Passes the tapped row's position to the activity's choosePrinter, so the printer is chosen by
 * list position alone; the view and id are not used.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class SelectPrinterItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    SelectPrinterItemClickListener(SelectPrinterActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.choosePrinter(position);
    }

    final SelectPrinterActivity activity;
}
