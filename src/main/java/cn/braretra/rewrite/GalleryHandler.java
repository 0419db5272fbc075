/*
 * Advances the gallery's selection by one item whenever a message with what 1 arrives and the
 * gallery's autoFlag is set, wrapping to the first item after the last; other messages are
 * ignored.
 */
package cn.braretra.rewrite;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GalleryHandler extends Handler {

	GalleryHandler(MyGallery parent) {
		gallery = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (gallery.autoFlag) {
				int position = gallery.getSelectedItemPosition();
				Log.i("mygallery_getSelectedItemPosition()", ""
						+ position);
				Log.i("mygallery_getCount()", "" + gallery.getCount());

				position = position + 1; 
				// Past the last item it wraps to the first.
				if (position >= gallery.getCount()) {
					position = 0;
				}
				gallery.setSelection(position);
			}
			break;
		}
	}

	final MyGallery gallery;
}
