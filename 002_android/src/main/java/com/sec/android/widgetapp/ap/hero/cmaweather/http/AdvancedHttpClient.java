/*
 * Runs GET and POST requests through HttpClientThread on a new background thread, stores the
 * response on the caller's HttpResponseHandler, then has processResult turn it into an onReceive
 * callback with status code, status line and UTF-8 body. The stamp fixed at construction selects
 * the callback form: -1 uses the four-argument onReceive, and any other value is passed as a fifth
 * argument. Unless responseOnThread is set, callbacks are posted to the UI thread when the context
 * is an Activity. Other contexts run the callback on the worker thread instead. With a null
 * context, no callback is made unless responseOnThread is set and the body was read.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.ParseException;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AdvancedHttpClient 
{
	private Context context;
	/**
	 * Set to -1 by the short constructor, meaning "no stamp"; in the error paths it decides
	 * whether the stamped onReceive overload is used.
	 */
	private long stamp;
	/**
	 * When true, a successfully read body is delivered directly on the request thread without
	 * posting to the UI thread.
	 */
	private boolean responseOnThread = false;
	/**
	 * Holds the last response seen by this instance. The callbacks receive local copies taken when
	 * the response is read.
	 */
	int statusCode = 0;
	String strStatus = null;
	String strResult = null;
	
	/**
	 * Leaves responseOnThread false and stamp at -1, so callbacks go through the Activity
	 * UI-thread path and use the four-argument onReceive.
	 */
	public AdvancedHttpClient(Context context) {
		super();
		this.context = context;
		this.stamp = -1;
	}

	public AdvancedHttpClient(Context context, boolean responseOnThread, long stamp) {
		super();
		this.context = context;
		this.responseOnThread = responseOnThread;
		this.stamp = stamp;
	}

	/**
	 * Returns true only when an active network exists and reports connected; a null active network
	 * gives false.
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

		return !(activeNetInfo == null || !activeNetInfo.isConnected());

	}


	/**
	 * Looks only at the Wi-Fi network. It returns true when the state is not UNKNOWN and the
	 * detailed state is IDLE or SCANNING, or the state is CONNECTING. A Wi-Fi network that is
	 * already CONNECTED therefore gives false, as does a missing Wi-Fi network.
	 */
	public static boolean isNetWorkConnectedStatus(Context context) {
		boolean isReturn = false;
		
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
		if (networkInfo != null) {
	    
	    	DetailedState status = networkInfo.getDetailedState();
		    State state = networkInfo.getState();

		    if ( (state != State.UNKNOWN) && 
		    	 (status == DetailedState.IDLE 
	    			|| status == DetailedState.SCANNING 
	    			|| state == State.CONNECTING )) {
		    	isReturn = true;
		    }
		    
	    }
		
		return isReturn;
	}

	/**
	 * msg is only a carrier: obj must be the HttpResponseHandler and arg1 holds the caller's
	 * position, which comes back as the first onReceive argument. There are three outcomes: a
	 * response with an entity is read and reported, a response without an entity reports -1 "HTTP
	 * Error", and a null response also reports -1 "HTTP Error".
	 */
	private void processResult(final Message msg) {
	    final HttpResponseHandler httpResponseHandler = (HttpResponseHandler)msg.obj;
	    
		HttpResponse httpResponse = httpResponseHandler.getResponse();
		if ( httpResponse != null ) {
		    HttpEntity httpEntity = httpResponse.getEntity();
		    
		    if ( httpEntity != null ) {
				try
			    {
		      		// The chained assignment updates the shared fields and also makes final locals
		      		// that the anonymous Runnables below can capture.
		      		final int statusCode = this.statusCode = httpResponse.getStatusLine().getStatusCode();
		      		final String strStatus = this.strStatus = httpResponse.getStatusLine().toString();
		      		// Reads the whole body into memory; an IOException here falls into the generic
		      		// catch and is reported as -1 "HTTP undefined error".
		      		final String strResult = this.strResult = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		      		
		      		if (responseOnThread) {
			    		// Only this responseOnThread branch honours the stamp on success; the
			    		// UI-thread branch below always uses the four-argument overload.
			    		if (stamp == -1) {
			    			httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
			    		} else {
			    			httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult, stamp);
			    		}
		      		} else {
			    		if ( context != null ) {
			    			// The cast throws for a context that is not an Activity, such as an
			    			// application context; the catch then invokes the handler on the
			    			// current worker thread and logs the exception.
			    			try {
								((Activity) context).runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
									}
									
								});
							} catch (ClassCastException e) {
								httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
								SLog.d("", "ADVHTTP : " + e);
							}
			    		}
		      		}
			    }
			    catch (ParseException e)
			    {
			      	// Reports -1 with "HTTP parse error" and an empty body, using the stamped
			      	// overload only when a stamp was given.
			      	Util.debug("ADVHTTP ParseException : " + e);
			        e.printStackTrace();
			      	
			      	if ( context != null ) {
	     				if (stamp == -1) {
			     			try {
			     				((Activity) context).runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "");
									}
			     				});
			     			} catch (ClassCastException cce) {
			     				httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "");
								SLog.d("", "ADVHTTP : " + cce);
			     			}
	     				} else {
		      				try {
		      					((Activity) context).runOnUiThread(new Runnable() {

			     					@Override
									public void run() {
			     						httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "", stamp);
									}
		      					});
			     			} catch (ClassCastException cce) {
			     				httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "", stamp);
								SLog.d("", "ADVHTTP : " + cce);
			     			}
	      				}
			     	}
			    }
			    catch (Exception e)
			    {
			     	// Catches any other failure, including I/O while reading the body, and reports
			     	// -1 with "HTTP undefined error".
			     	Util.debug("ADVHTTP Exception : " + e);
			     	e.printStackTrace();
			     	
			     	if ( context != null ) {
	     				if (stamp == -1) {
			     			try {
			     					((Activity) context).runOnUiThread(new Runnable() {
			     						@Override
			     						public void run() {
			     							httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "");
			     						}
			     					});
			     				} catch (ClassCastException cce) {
			     					httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "");
			     					SLog.d("", "ADVHTTP : " + cce);
			     				}
	     				} else {
		      				try {
		      					((Activity) context).runOnUiThread(new Runnable() {
		      						@Override
		      						public void run() {
		      							httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "", stamp);
		      						}
		      					});
			     			} catch (ClassCastException cce) {
			     				httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "", stamp);
			     				SLog.d("", "ADVHTTP : " + cce);
			     			}
	      				}
			     	}
			    }
			    finally 
			    {
			    	// Runs after success or failure so the entity's content stream is released;
			    	// errors from releasing it are only printed.
			    	if ( httpEntity != null )
			         	try {
			         		httpEntity.consumeContent();
			      	   	}
			         	catch (Exception e) {
			            	e.printStackTrace();
			         	}
			    }
		    } else if ( context != null ) {
		    	// A response with no entity carries no body to read, so the handler gets -1 and
		    	// "HTTP Error".
		    	if (stamp != -1) {
		    		try {
		    			((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
		    					httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
		        			}
						});

					} catch (ClassCastException e) {
					    httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
					    SLog.d("", "ADVHTTP : " + e);
					}
		    	} else {
		    		try {
		    			((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
		    					httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
		        			}
						});

					} catch (ClassCastException e) {
						httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
						SLog.d("", "ADVHTTP : " + e);
					}
		    	}
		    }
		} else {
			// A null response is what HttpClientThread returns when the request could not be built
			// or executed.
			if ( context != null )
			{
				if (stamp != -1) {
					try {
			    			((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
			    					httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
			        			}
							});

						} catch (ClassCastException e) {
						    httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
						    SLog.d("", "ADVHTTP : " + e);
						}
				} else {
			    		try {
			    			((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
			    					httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
			        			}
							});

						} catch (ClassCastException e) {
							httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
							SLog.d("", "ADVHTTP : " + e);
						}
				}
			}
		}
	}	
	
	/**
	 * Returns the already started thread so the caller can interrupt it. An interrupt flagged
	 * before or during the 1 ms sleep makes the thread return without storing the response or
	 * calling the handler.
	 */
	public Thread get(final int position, final Context context, final URL url, final HeaderGroup headers, final HttpResponseHandler handler) {
		Thread t = new Thread() {
			public void run() {
				HttpResponse response = HttpClientThread.get(context, url, headers);
				
				try {
					sleep(1);
				} catch (InterruptedException e) {
					return;
				}
				
				// The response must be stored on the handler before processResult, which reads it
				// back through msg.obj.
				handler.setResponse(response);
				
				// The Message is built with what 0, arg1 = position, arg2 0 and obj = handler. It
				// is passed straight to processResult on this same thread rather than sent to an
				// Android Handler.
				processResult(Message.obtain(null, 0, position, 0, handler));
			} 
		};
		
		t.start();
		
		return t;
	}

	/**
	 * Same as the five-argument get, with no extra headers, so the request keeps
	 * HttpClientThread's default headers.
	 */
	public Thread get(final int position, final Context context, final URL url, final HttpResponseHandler handler) {
		return get(position, context, url, null, handler);
	}

	/**
	 * Blocks the calling thread and returns the raw response, which can be null; processResult is
	 * not involved, so no onReceive callback happens.
	 */
	public HttpResponse getSync(final Context context, final URL url, final HeaderGroup headers, final HttpResponseHandler handler) {
		return HttpClientThread.get(context, url, headers);
	}


	/**
	 * Same flow as get, but sends json as a UTF-8 request body.
	 */
	public Thread post(final int position, final Context context, final URL url, final String json, final HeaderGroup headers, final HttpResponseHandler handler) {
		Thread t = new Thread() {
			public void run() {
				HttpResponse response = HttpClientThread.post(context, url, json, headers);
				
				try {
					sleep(1);
				} catch (InterruptedException e) {
					return;
				}
				
				handler.setResponse(response);
				
				processResult(Message.obtain(null, 0, position, 0, handler));
			}
		};
		
		t.start();
		
		return t;
	}

	/**
	 * Passes no body; HttpClientThread sends the POST with no entity.
	 */
	public Thread post(final int position, final Context context, final URL url, final HeaderGroup headers, final HttpResponseHandler handler) {
		Thread t = new Thread() {
			public void run() {
				HttpResponse response = HttpClientThread.post(context, url, headers);
				
				try {
					sleep(1);
				} catch (InterruptedException e) {
					return;
				}
				
				handler.setResponse(response);
				
				processResult(Message.obtain(null, 0, position, 0, handler));
			}
		};
		
		t.start();
		
		return t;
	}

	/**
	 * Delegates with no extra headers; the started thread is not returned, so this call cannot be
	 * interrupted by the caller.
	 */
	public void post(final int position, final Context context, final URL url, final String json, final HttpResponseHandler handler) {
		post(position, context, url, json, null, handler);
	}
	
}
