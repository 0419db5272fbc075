package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked row's position to the activity to choose a printer.
 */
class SelectPrinterItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    SelectPrinterItemClickListener(SelectPrinterActivity selectprinteractivity)
    {
        super();
        activity = selectprinteractivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.choosePrinter(i);
    }

    final SelectPrinterActivity activity;
}
