/*
 * Holds the image, name, price and checkbox views of one image tile, kept as that tile's tag.
 */
package cn.braretra.client.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ImageMenuHolder {
    final ImageMenuAdapter adapter;

    ImageMenuHolder(ImageMenuAdapter imageMenuAdapter) {
        adapter = imageMenuAdapter;
    }

    ImageView image;

    TextView name;

    TextView price;

    CheckBox checkBox;
}
