/*
 * Pairs one Menux item with the ImageView that asked for it, so PhotosLoader can load the image
 * and check the view still wants it.
 */
package cn.braretra.util;

import android.widget.ImageView;

import cn.braretra.client.model.Menux;

class PhotoToLoad {
    public Menux photo;
    public ImageView imageView;
    
    final ImageLoader imageLoader; 
    
    public PhotoToLoad(ImageLoader imageLoader, Menux p, ImageView i){
        this.imageLoader=imageLoader;
        photo=p;
        imageView=i;
    }
}
