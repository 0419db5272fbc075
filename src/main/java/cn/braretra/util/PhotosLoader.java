/*
 * Background loop that pops queued requests, loads each bitmap, caches it, and posts it to the
 * view's Activity if the view still wants that URL. It waits on the shared stack while it is empty
 * and ends when running is cleared or the thread is interrupted.
 */
package cn.braretra.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.IOException;

class PhotosLoader extends Thread {
	
	final ImageLoader imageLoader;
	
	PhotosLoader(ImageLoader imageLoader) {
		this.imageLoader=imageLoader;
	}
	
    public void run() {
        try {
        	while(imageLoader.running)
            {
                //thread waits until there are images in the queue to be loaded
                if(imageLoader.photosQueue.photosToLoad.size() == 0)
                    synchronized(imageLoader.photosQueue.photosToLoad){
                    	// wait releases the monitor until queuePhoto notifies; an interrupt here
                    	// throws InterruptedException, caught below to end the thread.
                    	imageLoader.photosQueue.photosToLoad.wait();
                    }

                if(imageLoader.photosQueue.photosToLoad.size()!= 0)
                {
                    PhotoToLoad photoToLoad;
                    synchronized(imageLoader.photosQueue.photosToLoad){
                        photoToLoad=(PhotoToLoad)imageLoader.photosQueue.photosToLoad.pop();
                    }

                    Bitmap bmp;
                    try {
                        bmp = imageLoader.loadBitmap(photoToLoad.photo);
                    } catch (IOException e) {
                        // A failed load leaves the placeholder; the loader goes on with the next.
                        e.printStackTrace();
                        continue;
                    }
                    // Cached even when the view has moved on, so a later displayImage for this URL
                    // is a hit.
                    imageLoader.memoryCache.put(photoToLoad.photo.getImageUrl(), bmp);                    
                    String tag = (String)imageLoader.imageViews.get(photoToLoad.imageView);
                    if(tag!=null && tag.equals(photoToLoad.photo.getImageUrl()))
                    {
                        BitmapDisplayer bd = new BitmapDisplayer(imageLoader, bmp, photoToLoad.imageView);
                        // The view's Context is cast to Activity so the update runs on the UI
                        // thread; a null bitmap there shows the stub.
                        Activity a = (Activity)photoToLoad.imageView.getContext();
                        a.runOnUiThread(bd);
                    }
                }
                // interrupted() also clears the flag; an interrupt that arrives during a load ends
                // the thread here.
                if(Thread.interrupted())
                {
                    return;
                }
            }
        } catch (InterruptedException e) {
            //allow thread to exit
        }
    }
}
