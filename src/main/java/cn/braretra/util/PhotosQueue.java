/*
 * Holds the Stack of pending PhotoToLoad requests that ImageLoader pushes and PhotosLoader pops,
 * both under its monitor.
 */
package cn.braretra.util;

import java.util.Stack;

class PhotosQueue
{
     
    final ImageLoader imageLoader;
    
	PhotosQueue(ImageLoader imageLoader) {
		this.imageLoader=imageLoader;
		photosToLoad=new Stack();
	}

	Stack photosToLoad;

}
