package cn.braretra.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

//Shows a loaded bitmap, or the placeholder image, on the UI thread.
class BitmapDisplayer implements Runnable {
        final ImageLoader imageLoader;

		//Bitmap's value to display
		Bitmap bitmap;
		//ImageView as a control to load bitmap
        ImageView imageView;
        
        //Assign photo and image control in page
        public BitmapDisplayer(ImageLoader imageLoader, Bitmap b, ImageView i){
            this.imageLoader=imageLoader;
            bitmap = b;
            imageView = i;
        }
        
        /**
         * Runs on the UI thread through runOnUiThread; a null bitmap shows the loader's
         * placeholder resource instead.
         */
        public void run()
        {
            if(bitmap!=null)
                imageView.setImageBitmap(bitmap);
            else
            	imageView.setImageResource(imageLoader.stubResId);
        }
    }
