/*
 * Shows an HTML creative in a WebView inside the ad frame. loadAdData records the click-impression
 * URL and ad type, sets the zoom from the width ratio, wraps the creative markup in a page with a
 * clkimp beacon function, writes it to a private file and loads that file. For types 91 and 92,
 * the WebViewClient reports the finished page to the UI handler and sends navigations and
 * post-click resources to the external browser instead of the WebView. mIsLoading and mIsClick,
 * shared by the touch listener and the client callbacks, decide which resource loads are left
 * alone.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AdHtml extends Ad{
	
	private static final String TAG = "SamsungAdHub";
	private static final boolean DEBUG = false;
	private WebView mWebViewScript;
	/**
	 * Redirect URL followed by the click URL; the beacon requests it after a tap on a type 92 ad.
	 */
	private String mClickImpression = "";
	private int mCurrentAdType;
	/**
	 * Set by a type 92 tap; while it is set, the next resource other than the click impression
	 * opens in the browser.
	 */
	private boolean mIsClick = false;	
	/**
	 * True from loading the generated file until the page finishes or fails, so the page's own
	 * resources are not treated as clicks.
	 */
	private boolean mIsLoading = false;
	
	public AdHtml(Context context, Handler handler,int width,int height) {
		super(context, handler,width,height);
		initWebView(context);
	}
	
	private void initWebView(Context context)
	{					 		
		mWebViewScript = new WebView(context);		
		
		setHorizontalScrollBarEnabled(false); 
		setVerticalScrollBarEnabled(false);		
		setDrawingCacheEnabled(false); 
		mWebViewScript.setHorizontalScrollBarEnabled(false);
		mWebViewScript.setVerticalScrollBarEnabled(false);		
		// Needed for the clkimp beacon call.
		mWebViewScript.getSettings().setJavaScriptEnabled(true);
		mWebViewScript.setInitialScale(100);		
		
		mWebViewScript.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming move events keeps the page from scrolling or panning.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mCurrentAdType == 92) {
						// fire the click impression beacon after a short delay
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								
								StringBuffer buff = new StringBuffer("javascript:clkimp(\'") ;
								// The URL is escaped because it is placed inside a single-quoted
								// JavaScript string.
								buff.append(escapeJsString(mClickImpression)).append("\')");
								mWebViewScript.loadUrl(buff.toString());
								
							}
						};
						handler.sendEmptyMessageDelayed(0, 1500);	
						// Set right away, before the delayed beacon fires.
						mIsClick = true;																
					}
				}				
				
				// Returning false lets the WebView handle the tap itself.
				return false;
			}
		});
		
		mWebViewScript.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {											
				super.onPageStarted(view, url, favicon);			
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {		
				
				if (mCurrentAdType == 92
						|| mCurrentAdType == 91) {
					// Only types 91 and 92 report completion; any other type sends nothing here.
					sendFinishMessage();
				}
				
				super.onPageFinished(view, url);			
				mIsLoading = false;
			}
			
			@Override
			public synchronized void onLoadResource(WebView view, String url) {	
				
				boolean isPassedUrl = true;
				// Resources from the local file, and anything loaded while the page is still
				// loading, pass without checks.
				if ((url.startsWith("file") == false)&&(mIsLoading == false))
				{
					if (mCurrentAdType == 92
							|| mCurrentAdType == 91) {
						
						if (mIsClick) {
							// The beacon's own request matches the click impression, so it is let
							// through and mIsClick stays set.
							if (mClickImpression.equalsIgnoreCase(url)) {
								isPassedUrl = true;
							} else { 
								mIsClick = false;
								// open Mobile wap browser
								final Intent i = new Intent(
										Intent.ACTION_VIEW, 
										Uri.parse(url));
								getContext().startActivity(i);	
								
								view.stopLoading();
							}
						}
					}
				}				
				
				if (isPassedUrl) {
					super.onLoadResource(view, url);					
				}
			}						

			@Override
			public synchronized boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For these types the WebView never navigates: the method returns true, and
				// non-file URLs go to the external browser.
				if (mCurrentAdType == 92
						|| mCurrentAdType == 91) {
					mIsClick = false;
					
					if (url.startsWith("file") == false) {				
						// open Mobile wap browser
						final Intent i = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse(url));
						getContext().startActivity(i);
					}
					
					return true;	
				}	
				
				return super.shouldOverrideUrlLoading(view, url);				
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {		
				// Clearing the flag here too keeps later resource checks active after a failed
				// load.
				mIsLoading = false;
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});		
		setGravity(Gravity.CENTER);
		addView(mWebViewScript,new LayoutParams(mWidth, mHeight));
		setBackgroundColor(Color.WHITE);	
	}	
	
	@Override
	public void loadAdData(AdInfo adInfo) {		
		mClickImpression = new StringBuffer(adInfo.getRdUrl()).append(adInfo.getClickUrl()).toString();
		mCurrentAdType = adInfo.getAdType();
		// Zoom percent is mWidth / creative width * 100; for example 320 / 640 gives 50.
		mWebViewScript.setInitialScale(scaledSize(adInfo)); 
		loadAdHtml5Script(adInfo);
		mWebViewScript.setLayoutParams(new LayoutParams(mWidth, mHeight));		
	}
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '\'' || c == '"' || c == '\\'
					|| c == '%' || c == '<' || c == '>' || c == '&') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private int scaledSize(AdInfo adInfo){	
		
		// Float division keeps the fraction until the cast; for example 300 / 320 * 100 = 93.75
		// gives 93. With a positive mWidth, a creative width of 0 gives infinity, which the int
		// cast turns into Integer.MAX_VALUE.
		int scale = (int) ((float) mWidth / (float)adInfo.getCreativeWidth() * 100.f);		
		
		return scale;
	}
	
	private void loadAdHtml5Script(AdInfo adInfo)
	{		
		String script = adInfo.getCreativeUrl();
		
		StringBuffer buffer = new StringBuffer();		
		// Requests a URL by loading it as an image, so the click impression is fetched without
		// navigating the page.
		String clkBeacon = "<script type='text/javascript'>function clkimp(url){" +
				"var imgObj = new Image(); imgObj.src=url;}</script>";
		
		buffer.append("<html><head>")
		.append(clkBeacon)
		.append("<head><body style='margin: 0; padding: 0;'>")
		.append(script)
		.append("</body></html>");			
		
		String filePath = new StringBuffer("htmlad.html").toString();
		
		// Any previous file is deleted first, so the new page replaces it.
		File file = getContext().getFileStreamPath(filePath);
        if (file != null && file.exists()) {
        	getContext().deleteFile(filePath);
        }
        
        FileOutputStream fos = null;
        try {
            fos = getContext().openFileOutput(filePath, Context.MODE_PRIVATE);
            fos.write(buffer.toString().getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Failed to write html ad file", e);
            // On a write error, the fail message goes to the UI handler and the page is not
            // loaded.
            sendFailMessage();
            return;
           
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Failed to write html ad file", e);
            sendFailMessage();
            return;
           
        } catch (IOException e) {           
            Log.e(TAG, "Failed to write html ad file", e);
            sendFailMessage();
            return;
        } finally {
        	if (fos != null) {
        		try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
        
        String filePath2 = file.getPath(); 
        // Set before loadUrl so that the page's own resource loads pass onLoadResource unchecked.
        mIsLoading = true;
        mWebViewScript.loadUrl("file://"+filePath2);		
	}	
}
