/*
 * Background thread that fetches a version text file over HTTP and writes it to versionBeta.txt in
 * a menuapp folder under the public Downloads directory, creating that folder when it is absent.
 * It copies the stream one byte at a time. On failure it only prints a stack trace, so callers get
 * no result or error signal from it.
 */
package cn.braretra.client.fragment;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class VersionDownloadThread extends Thread {
	final UpdateDialogFragment host;

        VersionDownloadThread(UpdateDialogFragment outer) {
          host = outer;
        }
    
			@Override
			public void run() {
				super.run();
		    	try {   HttpURLConnection conn = 
		    	            (HttpURLConnection)new URL("http://www.menuapp.example/beta/version.txt").openConnection(); 
		    	    // Reading the response code sends the request before the input stream is
		    	    // opened.
		    	    conn.getResponseCode();
		    	    InputStream is = conn.getInputStream(); 
		    	    
		    	    String storageDirectory = Environment.getExternalStoragePublicDirectory(
		                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

		    	    storageDirectory = storageDirectory + File.separator + "menuapp";
		    	    
		    	    File f =  new File(storageDirectory);
		    	    if(!f.exists()){
		    	    	f.mkdirs();
		    	    }
		    	    
		    	    File file = new File(storageDirectory,"versionBeta.txt");
		    	    
		    	    FileOutputStream fo = new FileOutputStream(file);
		    	     
		    	    int ch = 0; 
		    	    // The loop goes on only while read returns a value above 0, so it ends at end
		    	    // of stream (-1) or at a zero byte.
		    	    while((ch = is.read())>0){ 
		    	    	fo.write(ch);   
		    	    }
		    	    
		    	    file.getAbsolutePath();
		    	    
		    	    fo.flush();
		    	    fo.close();
		    	    
		         } 
		    	    catch(MalformedURLException e) 
		    	        { 
		    	        e.printStackTrace(); 
		    	    }
		    	    catch(IOException e) 
		    	        { 
		    	        e.printStackTrace(); 
		    	    }
			}

}
