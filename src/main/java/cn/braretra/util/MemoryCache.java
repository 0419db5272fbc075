package cn.braretra.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bitmaps are held by SoftReference, so the collector may reclaim them under memory pressure and
 * get then returns null.
 */
public class MemoryCache {
	//Store bitmap image in Map collection and free with garbage collector

	
	final ImageLoader imageLoader;
	
	/**
	 * True only while clear() runs; put() drops any entry arriving during that time.
	 */
	private boolean cleared;
	
	/**
	 * Constructor
	 */
	public MemoryCache(ImageLoader imageLoader){
		this.imageLoader=imageLoader;
		lastUrl = "";
		this.cleared = false;
		cache = new HashMap();
	}
	
	private String lastUrl;
	
	
		private void recycleBitmap(SoftReference bitmap)
		{
			if(bitmap != null)
				if(bitmap.get()!=null)
					if(!((Bitmap)bitmap.get()).isRecycled())
					{
						((Bitmap)bitmap.get()).recycle();
						System.gc();
					}
		}
	
		//1. Create Map instance
		private HashMap cache;
	
		//2. Get image from Map instance via Key
		public Bitmap get(String url){
			//If Map instance not create then creating new instance
			if(cache == null) {
				cache = new HashMap();
			}
			// A present key whose reference was already cleared also returns null.
			if(!cache.containsKey(url))
				return null;
			SoftReference ref=(SoftReference)cache.get(url);
			return (Bitmap)ref.get();
		}
		
		//3. Clear image memory
		@SuppressWarnings("unchecked")
		public void clear() {
			this.cleared = true;
			if(cache != null) {
				Set<Map.Entry> keys=cache.entrySet();
				for(Map.Entry key: keys) {
					this.recycleBitmap((SoftReference)key.getValue());
				}
			    if(cache!=null)
				cache.clear();
			}
			// The map is rebuilt lazily by the next get or put.
			cache = null;
			this.cleared = false;
		}
	
		//4. Set image in Map instance
		public void put(String url, Bitmap bitmap){
			if(this.cleared) return;
			//If Map instance not create then creating new instance
			if(cache == null) {
				cache = new HashMap();
			}
			//Put the bitmap image in Map instance
			cache.put(url, new SoftReference(bitmap));
			this.lastUrl = url;
		}
}
