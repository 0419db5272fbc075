/*
 * Builds menu rows for a list of Menux items, reusing recycled views through a MenuItemHolder tag.
 * The name language follows AppSettings.menuLanguage. The price shows set counts or a formatted
 * price. Stock below 20 is shown, and the background and its alpha reflect separators, stock and
 * the activity's set-dinner state. Row height scales with the screen.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

import java.util.List;

class MenuItemAdapter extends BaseAdapter {
    final StationActivity activity;
    private final List items;
    private final LayoutInflater inflater;

    public MenuItemAdapter(StationActivity stationActivity, Context context, List items) {
        this.activity = stationActivity;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        Menux menu = (Menux) items.get(position);

        // A recycled row keeps earlier text, visibility, background and alpha, so each is set
        // again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_item, null);
            holder = new MenuItemHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.menu_name_2);
            holder.priceView = (TextView) convertView.findViewById(R.id.menu_price);
            holder.pinyin = (TextView) convertView.findViewById(R.id.menu_jianpin);
            holder.qtyView = (TextView) convertView.findViewById(R.id.menu_qty);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }

        // When menuLanguage is "1", the primary name is used with the secondary as its default.
        // Otherwise the order is reversed.
        String name = "1".equals(AppSettings.menuLanguage) ? TextUtil.defaultIfEmpty(menu.getPrimaryName(), menu.getSecondaryName())
                : TextUtil.defaultIfEmpty(menu.getSecondaryName(), menu.getPrimaryName());
        // For example, "Rice,(Large)" becomes "Rice (Large)" and then "Rice  (Large)". The
        // collapsing of runs of spaces returns it to "Rice (Large)".
        name = name.replace(",", " ");
        name = name.replace("(", " (");
        name = name.replace("    ", " ");
        name = name.replace("   ", " ");
        name = name.replace("  ", " ");
        name = name.trim();

        int setCount = menu.getSetCount();

        // Set items show quantity and total for the chosen language, with "..." when setCount is 3
        // or more. For example, 2 and 5 with setCount 3 give "2/5...". Any parentheses are then
        // removed.
        if (setCount > 0) {
            String price = "1".equals(AppSettings.menuLanguage)
                    ? setCount < 3
                    ? new StringBuilder(String.valueOf(menu.getQtyA())).append("/").append(menu.getTotalA()).toString()
                    : new StringBuilder(String.valueOf(menu.getQtyA())).append("/").append(menu.getTotalA()).append("...")
                    .toString()
                    : setCount < 3
                    ? new StringBuilder(String.valueOf(menu.getQtyB())).append("/").append(menu.getTotalB()).toString()
                    : new StringBuilder(String.valueOf(menu.getQtyB())).append("/").append(menu.getTotalB()).append("...")
                    .toString();
            price = price.replace("(", "");
            price = price.replace(")", "");
            holder.priceView.setText(price);
        } else {
            // A plain price of 8.5 shows as "8.50".
            holder.priceView.setText(TextUtil.formatWithPattern("#0.00", menu.getPrice()));
        }
        int screenX = activity.screenInfo.widthPx;
        // The name height is one ninth of the screen width, capped at 70 px. A 540 px width gives
        // 60, and a 1080 px width gives 70.
        int nameHeight = screenX / 9 > 70 ? 70 : screenX / 9;
        holder.nameView.setHeight(nameHeight);

        nameHeight = (int) (20 * 0.7);

        holder.nameView.setMaxLines(3);
        if (name.length() <= 8) {
            holder.nameView.setTextSize(13);
        } else if (name.length() <= 13 && name.length() > 8) {
            holder.nameView.setTextSize(13);
        } else if (name.length() <= 18 && name.length() > 13) {
            holder.nameView.setTextSize(13);
        } else if (name.length() <= 23 && name.length() > 18) {
            holder.nameView.setTextSize(13);
        } else if (name.length() <= 30 && name.length() > 23) {
            holder.nameView.setTextSize(13);
        } else {
            holder.nameView.setTextSize(13);
        }
        holder.nameView.setText(name);

        // The pinyin is cleared when it does not match, so a recycled row never shows another
        // item's pinyin.
        if (activity.orderGroupHelper.matchesPinyin(name, menu.getPinyin())) {
            holder.pinyin.setText(menu.getPinyin());
        } else {
            holder.pinyin.setText("");
        }


        String price = holder.priceView.getText().toString();
        String pyStr = holder.pinyin.getText().toString();
        // A long price beside a pinyin of 3 or more characters is cut to 8 characters plus "...".
        // For example, "123456.00" becomes "123456.0...".
        if ((price.length() >= 8) && pyStr.length() >= 3) {
            price = price.substring(0, 8) + "...";
            holder.priceView.setText(price);
        }

        // "XNEXTX" entries and entries that are empty (both labels of at most 1 character, price
        // 0, and Chinese label not "/") are hidden but keep their slot. Their flags are cleared.
        if (!menu.getBoxchn().equals("XNEXTX")
                && (menu.getBoxchn().length() > 1 || menu.getNote().length() > 1 || menu.getPrice() != 0 || menu.getBoxchn().equals("/"))) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            menu.clearFlags();
            convertView.setVisibility(View.INVISIBLE);
        }

        if (menu.getNote() == null) menu.getNote();

        double limit = TextUtil.toDouble("20");//设置库存警告值

        // A stock of 5 shows as "5.0". A stock of 20 or more shows nothing.
        if (menu.getStock() < limit) {
            holder.qtyView.setText("" + TextUtil.formatWithPattern("#.0", menu.getStock()));
        } else {
            holder.qtyView.setText("");
        }

        // A "/" Chinese label marks a separator, which gets its own background and no price.
        if (menu.getBoxchn().length() == 1 && menu.getBoxchn().equals("/")) {
            convertView.setBackgroundResource(R.drawable.bg_menus);
            holder.priceView.setVisibility(View.INVISIBLE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
            // A stock of zero or below gets the bg_menureg background and always shows "0",
            // overwriting the stock text.
            if (menu.getStock() <= 0) {
                convertView.setBackgroundResource(R.drawable.bg_menureg);
                holder.qtyView.setText("0");
            } else {
                convertView.setBackgroundResource(R.drawable.bg_menu);
            }
        }
        // The row's own copy of the background takes the alpha below, not the drawable it shares.
        convertView.getBackground().mutate();

        // Rows whose note contains "-->" are dimmed to 100 in three cases: when setDinnerState is
        // 0 or less, when both the area code and lastOrderCode are non-blank and do not match, or
        // in state 2 with no remaining count. Other rows are drawn fully opaque.
        if (menu.getNote().contains("-->")) {
            if (activity.setDinnerState <= 0) {
                convertView.getBackground().setAlpha(100);
            } else if (!TextUtil.matchesWildcardList(menu.getAreaCode(),
                    activity.lastOrderCode) && !"".equals(activity.lastOrderCode.trim()) && !"".equals(menu.getAreaCode().trim())) {
                convertView.getBackground().setAlpha(100);
            } else {
                convertView.getBackground().setAlpha(255);
                if (activity.setDinnerState == 2 && activity.remainingOnlyCount <= 0) {
                    convertView.getBackground().setAlpha(100);
                }
            }
        } else {
            convertView.getBackground().setAlpha(255);
        }

        // A null colour leaves the name colour as the recycled row had it.
        if (menu.getColor() != null) {
            if (menu.getColor().equals("100")) {
                holder.nameView.setTextColor(Color.RED);
            } else {
                holder.nameView.setTextColor(Color.BLACK);
            }
        }

        int displayHeight = activity.screenInfo.heightPx;
        float screenDensity = activity.screenInfo.density;
        // The height is 0.08 × display height × density, rounded. For example, 1280 px at density
        // 1.5 gives 153.6 + 0.5, which is 154 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (0.08 * displayHeight * screenDensity + 0.5));
        convertView.setLayoutParams(lp);

        return convertView;
    }
}
