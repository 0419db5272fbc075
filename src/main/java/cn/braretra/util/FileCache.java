/*
 * Chooses and creates the directory for cached images: a "LazyList" folder on external storage
 * when it is mounted, otherwise the cache directory from the given Context.
 */
package cn.braretra.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache{
    
    private File cacheDir;
    
    final ImageLoader imageLoader;
    
    public FileCache(ImageLoader imageLoader, Context context){
    	this.imageLoader=imageLoader;
        //Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList");
        else
            cacheDir=context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
         
    /**
     * Deletes only the entries directly inside cacheDir; File.delete fails on non-empty
     * subdirectories, so those remain.
     */
    public void clear(){
        File[] files=cacheDir.listFiles();
        for(File f:files)
            f.delete();
    }

}
