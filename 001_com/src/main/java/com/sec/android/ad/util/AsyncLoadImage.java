/*
 * Downloads one image from a URL on a background thread and passes the result to a listener on the
 * UI thread, tagged with the id given at construction. When GIF decoding is allowed, the whole
 * response is buffered so it can be tried first as an animated Movie and otherwise as a bitmap.
 * The outcome is kept in mMovie and isGif, which onPostExecute reads to pick the callback. Any
 * failure ends with onImageComplete receiving a null drawable.
 */
package com.sec.android.ad.util;

import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.sec.android.ad.state.AsyncImageListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class AsyncLoadImage extends AsyncTask<String, String, Drawable> {

    private final AsyncImageListener<Integer, Drawable, Movie> mCallback;
    private final int id;
    private Movie mMovie;
    private boolean isGif = false;
    private final boolean isGifPossible;

    // bGifPossible = true : the image may be decoded as an animated GIF
    public AsyncLoadImage(int id, AsyncImageListener<Integer, Drawable, Movie> callback, boolean bGifPossible) {
        this.id = id;
        mCallback = callback;
        isGifPossible = bGifPossible;
    }
    
    @Override 
    protected void onPostExecute(Drawable drawable) {
        // isGif can only become true when isGifPossible is set, so every non-GIF result goes
        // through onImageComplete.
        if(isGifPossible){
            if(isGif){
                mCallback.onGifImageComplete(id, mMovie);
            }else{
                mCallback.onImageComplete(id, drawable);
            }
        }else{
            mCallback.onImageComplete(id, drawable);
        }
    }

    @Override
    protected Drawable doInBackground(String... url) {        
        // Only the first argument given to execute is used.
        return getImage(url[0]);
    }

    private Drawable getImage(String address) { 
        Drawable drawable = null;
        InputStream is = null;
        try {
            URL url = new URL(address);
            is = url.openConnection().getInputStream();
            
            if(isGifPossible){ 
                int lineData = 0;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads the stream byte by byte into memory, so the whole image is held in memory
                // before either decoder runs.
                while( ( (lineData=is.read()) != -1)) { 
                    bos.write(lineData);
                }
		
                bos.flush();

                byte[] yourBytes = bos.toByteArray();
                bos.close();
		
                mMovie = Movie.decodeByteArray(yourBytes, 0, yourBytes.length);
                if( null !=  mMovie ) { 
                    // Only a decoded Movie with a duration above 1 counts as animated; otherwise
                    // the same bytes are decoded again as a bitmap.
                    if( 1 < mMovie.duration() ) { 
                        isGif = true;
                    }else{
                        drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(yourBytes, 0, yourBytes.length));
                        isGif = false;
                    }
                } else {
                    drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(yourBytes, 0, yourBytes.length));
                    isGif = false;
                }
		 
            } else {
    		// Without GIF support the stream is decoded directly, and isGif stays false.
    		drawable = Drawable.createFromStream(is, "src");
            }                
        } 
        catch (MalformedURLException e) {
            return null;
        } 
        catch (IOException e) { 
            return null;
        } 
        catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and the error paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        
        return drawable;
    }
}
