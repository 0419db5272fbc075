/*
 * Supplies list rows for a list of strings. Each row is a bold, centred, single-line TextView
 * built in code with a button background instead of being inflated from a layout.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

import java.util.List;

class OpenitemTextAdapter extends BaseAdapter
{

    public OpenitemTextAdapter(OpenitemActivity activity, Context context, List list)
    {
        this.activity=activity;

        this.context = context;
        items = list;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        TextView holder;
        // A new row is stored as its own tag, so on reuse getTag hands back the same TextView; any
        // convertView given here must be a TextView tagged the same way.
        if (convertView == null)
        {
            holder = new TextView(context);
            holder.setBackgroundResource(R.drawable.catx_btn_0_normol);
            holder.setSingleLine(true);
            holder.setTextSize(18F);
            holder.setTypeface(null, Typeface.BOLD);
            holder.setGravity(Gravity.CENTER);
            holder.setPadding(2, 2, 2, 2);
            // setHeight takes raw pixels, so the 50 is not scaled for screen density, while
            // setTextSize(18F) is in scaled pixels.
            holder.setHeight(50);
            holder.setTextColor(Color.BLACK);
            holder.setTag(holder);
            convertView = holder;
        } else
        {
            holder = (TextView)convertView.getTag();
        }

        // Items are cast to CharSequence, so the list must hold strings or other CharSequences.
        holder.setText((CharSequence)items.get(position));
        // Padding is applied again on every bind, recycled rows included.
        convertView.setPadding(2, 2, 2, 2);
        return convertView;
    }

    final OpenitemActivity activity;
    private Context context;
    private final LayoutInflater inflater;
    private List items;
}
