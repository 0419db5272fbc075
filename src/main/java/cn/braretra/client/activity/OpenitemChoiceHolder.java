/*
 * Caches a row's CheckedTextView so OpenitemChoiceAdapter can rebind a recycled row without
 * looking the view up again.
 */
package cn.braretra.client.activity;

import android.widget.CheckedTextView;

class OpenitemChoiceHolder
{

    OpenitemChoiceHolder(OpenitemChoiceAdapter adapter)
    {
        super();
        owner = adapter;
    }

    CheckedTextView checkedText;
    final OpenitemChoiceAdapter owner;
}
