/*
 * Keeps the name, price, stock and pinyin views of one menu row in that row's tag.
 */
package cn.braretra.client.activity;

import android.widget.TextView;

class MenuItemHolder {
    final MenuItemAdapter adapter;

    MenuItemHolder(MenuItemAdapter menuItemAdapter) {
        adapter = menuItemAdapter;
    }

    TextView nameView;

    TextView priceView;

    TextView qtyView;

    TextView pinyin;
}
