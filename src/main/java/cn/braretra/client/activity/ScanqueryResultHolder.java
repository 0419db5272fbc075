/*
 * Caches the five text views of one scan result row so ScanqueryResultAdapter can rebind a
 * recycled row without calling findViewById again.
 */
package cn.braretra.client.activity;

import android.widget.TextView;

class ScanqueryResultHolder
{

    ScanqueryResultHolder(ScanqueryResultAdapter adapter)
    {
        super();
        owner = adapter;
    }

    TextView goodsCode;
    TextView goodsName;
    TextView qty;
    TextView dateText;
    TextView timeText;
    final ScanqueryResultAdapter owner;
}
