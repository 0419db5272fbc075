/*
 * Shows the image for a Menux item in an ImageView, from MemoryCache on a hit, otherwise by
 * showing the stub and pushing a request for the one PhotosLoader thread. The imageViews map keeps
 * the URL each view last asked for, so a finished load is shown only if its view still wants it.
 */
package cn.braretra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
	
    public ImageLoader(Context context){
    	// Field initialisers run before this body, so the loader thread already exists here; its
    	// priority is lowered before it is ever started.
    	photosLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        fileCache=new FileCache(this, context);
    }
    
    final int stubResId = R.raw.no_img_4_such_groupx;
	
	public boolean running = true;
    
    MemoryCache memoryCache = new MemoryCache(this);   
    FileCache fileCache;    
    //Map each ImageView to the key of the image it should show
    Map imageViews=Collections.synchronizedMap(new WeakHashMap());    
    PhotosQueue photosQueue=new PhotosQueue(this);    
    PhotosLoader photosLoaderThread=new PhotosLoader(this);
    
    final Bitmap loadBitmap(Menux item) throws IOException{
    	return MenuBitmapLoader.loadMenuBitmap(item);
    }
    
    private void queuePhoto(Menux item, Activity activity, ImageView imageView)    {
        PhotoToLoad p=new PhotoToLoad(this, item, imageView);
        // Pushing and notifying under the stack's monitor wakes a loader waiting on it; being a
        // Stack, the newest request is popped first.
        synchronized(photosQueue.photosToLoad){
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }
        
        //start thread if it's not started yet
        if(photosLoaderThread.getState() == Thread.State.NEW)
            photosLoaderThread.start();
    }
    
    public void stopLoading(){
    	this.running = false;
    	this.photosLoaderThread.interrupt();
    }
    
    public void displayImage(Menux item, Activity activity, ImageView imageView){
        if(item != null) {
	        // The URL is recorded before the lookup so a pending load for an older URL on a reused
	        // view is not shown over this one.
	        imageViews.put(imageView, item.getImageUrl());
	        Bitmap bitmap = memoryCache.get(item.getImageUrl());
	        if(bitmap!=null)
	            imageView.setImageBitmap(bitmap);
	        else
	        {
	        	queuePhoto(item, activity, imageView);
	            imageView.setImageResource(stubResId);
	        }
        }
    }
    
    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

}
