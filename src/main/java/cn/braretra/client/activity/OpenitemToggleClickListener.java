/*
 * Flips the checked flag of a tapped row and notifies the adapter so getView redraws the check
 * marks from the updated flags.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OpenitemToggleClickListener
        implements AdapterView.OnItemClickListener
{

    OpenitemToggleClickListener(OpenitemActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The list's adapter must be an OpenitemChoiceAdapter, or the casts throw.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ((OpenitemChoiceAdapter)parent.getAdapter()).toggleItem(position);
        ((OpenitemChoiceAdapter)parent.getAdapter()).notifyDataSetChanged();
    }

    final OpenitemActivity activity;
}
