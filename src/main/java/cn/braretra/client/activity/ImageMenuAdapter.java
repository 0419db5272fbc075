/*
 * Binds Menux items to image tiles, each with a name, a dollar price, an image and a checkbox.
 * Rows are recycled: a new row caches its views in an ImageMenuHolder stored as the view tag.
 * Checking a box hands the tile's menu to the activity through MenuCheckListener.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.util.ImageLoader;
import cn.braretra.util.TextUtil;

import java.util.List;

class ImageMenuAdapter extends BaseAdapter {
    final StationActivity activity;
    private final List menus;
    private final LayoutInflater inflater;
    private final Context context;
    private final String currencyCode;
    ImageLoader imageLoader;

    public ImageMenuAdapter(StationActivity stationActivity, Context context, List list) {
        activity = stationActivity;
        menus = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currencyCode = TextUtil.getCurrencyUnit(activity.getApplicationContext());
        imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return menus.size();
    }

    public Object getItem(int position) {
        return menus.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every field is rebound on each call because a recycled view still shows the previous item.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageMenuHolder holder;
        Menux menu = (Menux) menus.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_menu_item, null);
            holder = new ImageMenuHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.menu_image);
            holder.name = (TextView) convertView.findViewById(R.id.menu_name);
            holder.price = (TextView) convertView.findViewById(R.id.menu_price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.menu_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ImageMenuHolder) convertView.getTag();
        }
        holder.name.setText(Order.getName(menu));
        holder.price.setText("$" + menu.getPrice());
        // The box is unchecked before the new listener is attached. The old listener gets false,
        // which it ignores, so resetting a recycled row never adds an order. The tag is set first
        // so the listener reads this row's menu.
        holder.checkBox.setChecked(false);
        holder.checkBox.setTag(menu);
        holder.checkBox.setOnCheckedChangeListener(new MenuCheckListener(this));
        // The loader fills the image view, and FIT_XY stretches the image to fill the tile.
        imageLoader.displayImage(menu, activity, holder.image);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }
}
