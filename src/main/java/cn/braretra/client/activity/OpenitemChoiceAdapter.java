/*
 * Backs a list of location names whose checked states live in the activity's locationChecked
 * array, not in the adapter. The constructor allocates that array on first use, toggleItem flips
 * an entry, and getView reads the array back when binding each row. A click handler must therefore
 * toggle and then notify the adapter before a check mark changes.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.braretra.client.inventory.R;

import java.util.List;

public class OpenitemChoiceAdapter extends BaseAdapter
{

    public OpenitemChoiceAdapter(OpenitemActivity activity, Context context, List list)
    {
        super();
        this.activity = activity;
        this.selectedPosition = -1;
        inflater = LayoutInflater.from(context);
        items = list;
        // The array is created only when absent, so flags set while an earlier adapter was in use
        // carry over to a new one; its length comes from the list passed here.
        if (activity.locationChecked == null)
        {
            activity.locationChecked = new boolean[list.size()];
        }
        for (boolean checked : activity.locationChecked)
        {
        }
    }

    public void toggleItem(int i)
    {
        // Only flips the flag at index i and does not redraw, so callers follow it with
        // notifyDataSetChanged.
        activity.locationChecked[i] = !activity.locationChecked[i];
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        OpenitemChoiceHolder holder;
        // A recycled row brings its holder in its tag; otherwise the row layout is inflated and
        // its CheckedTextView is cached in a new holder.
        if (convertView == null)
        {
            holder = new OpenitemChoiceHolder(this);
            convertView = inflater.inflate(R.layout.simple_list_item_single_choice, null);
            convertView.setTag(holder);
            holder.checkedText = (CheckedTextView)convertView.findViewById(R.id.simple_list_item);
        } else
        {
            holder = (OpenitemChoiceHolder)convertView.getTag();
        }
        holder.checkedText.setText((CharSequence)items.get(position));
        // Position indexes locationChecked directly, so the array must be at least as long as the
        // list.
        holder.checkedText.setChecked(activity.locationChecked[position]);
        return convertView;
    }

    final OpenitemActivity activity;
    private LayoutInflater inflater;
    private List items;
    private int selectedPosition;
}
