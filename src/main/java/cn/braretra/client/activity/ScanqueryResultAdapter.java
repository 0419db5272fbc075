/*
 * Shows scan records, each a Map with GoodsCode, GoodsName, InputTime, InputTimedate and
 * InputQtydecimal values, and writes their summed quantity to the activity when the adapter is
 * built. getView formats a MM/dd date and a time from timestamp substrings and reuses row views
 * through ScanqueryResultHolder.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

import java.util.List;
import java.util.Map;

class ScanqueryResultAdapter extends BaseAdapter
{

    public ScanqueryResultAdapter(ScanqueryActivity activity, Context context, List list)
    {
        this.activity=activity;
        inflater = LayoutInflater.from(context);
        items = list;
        // totalQty is reset and rebuilt for each new adapter, and the running sum is cast to int
        // after every addition, so fractions drop step by step: quantities 1.5 and 1.5 give 1,
        // then 2, not 3.
        activity.totalQty = 0;
        Double qty = 0d;
        for (int i = 0; i < items.size(); i++)
        {
            // Every map must hold InputQtydecimal, and its text must parse as a double, or the
            // constructor throws.
            qty = Double.parseDouble(((Map) items.get(i)).get("InputQtydecimal").toString());
            activity.totalQty = (int) (activity.totalQty + qty);
        }

        // Because this runs in the constructor, the total on screen changes as soon as an adapter
        // is created.
        activity.totalCountView.setText((new StringBuilder()).append(activity.totalQty).toString());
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
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ScanqueryResultHolder holder =null;
        // A recycled row brings its holder in its tag; a new row is inflated and its five
        // TextViews are cached.
        if (convertView == null)
        {
            holder = new ScanqueryResultHolder(this);
            convertView = inflater.inflate(R.layout.scan_query_item, null);
            holder.goodsCode = (TextView) convertView.findViewById(R.id.GoodsCode);
            holder.goodsName = (TextView) convertView.findViewById(R.id.GoodsName);
            holder.timeText = (TextView) convertView.findViewById(R.id.InputTime);
            holder.dateText = (TextView) convertView.findViewById(R.id.InputTimedate);
            holder.qty = (TextView) convertView.findViewById(R.id.InputQtydecimal);
            convertView.setTag(holder);
        } else
        {
            holder = (ScanqueryResultHolder) convertView.getTag();
        }

        // The month is characters 5 and 6 of yyyy-MM-dd HH:mm:ss, without its leading zero.
        String monthText = String.valueOf(Integer.parseInt(((Map) items.get(position)).get("InputTime").toString().substring(5, 7)));
        System.out.println("---------------------------------+++++++++" + ((Map) items.get(position)).get("InputTime").toString());
        System.out.println("----------------------------InputTimedate1=" + monthText);

        // The day is characters 8 and 9, without its leading zero.
        String dayText = String.valueOf(Integer.parseInt(((Map) items.get(position)).get("InputTimedate").toString().substring(8, 10)));
        System.out.println((new StringBuilder()).append("-------------------------------------InputTimedate2=").append(dayText).toString());

        // pad single-digit parts with a leading zero
        String month = Integer.parseInt(monthText.trim()) < 10 ? "0" + monthText : monthText;
        String day = Integer.parseInt(dayText.trim()) < 10 ? "0" + dayText : dayText;
        // The month is cut from InputTime and the day from InputTimedate, so both must have digits
        // at those positions.
        String InputTime = (new StringBuilder(String.valueOf(""))).append(month).append("/").append(day).toString();

        // Everything from index 11 on (HH:mm:ss) is shown as the time.
        String tempstr = ((Map) items.get(position)).get("InputTimedate").toString().substring(11);
        holder.goodsCode.setText(((Map) items.get(position)).get("GoodsCode").toString());
        holder.goodsName.setText(((Map) items.get(position)).get("GoodsName").toString());
        holder.dateText.setText(InputTime);
        holder.timeText.setText(tempstr);
        // The quantity is cut to an int for display, so 2.9 shows as 2.
        holder.qty.setText((new StringBuilder()).append((int) Double.parseDouble(((Map) items.get(position)).get("InputQtydecimal").toString())).toString());

        return convertView;
    }

    final ScanqueryActivity activity;
    private List items = null;
    private LayoutInflater inflater;
}
