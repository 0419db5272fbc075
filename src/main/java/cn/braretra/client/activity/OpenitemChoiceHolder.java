package cn.braretra.client.activity;

import android.widget.CheckedTextView;

/**
 * Caches the check view of one recycled row.
 */
class OpenitemChoiceHolder
{

    OpenitemChoiceHolder(OpenitemChoiceAdapter openitemchoiceadapter)
    {
        super();
        owner = openitemchoiceadapter;
    }

    CheckedTextView checkedText;
    final OpenitemChoiceAdapter owner;
}
