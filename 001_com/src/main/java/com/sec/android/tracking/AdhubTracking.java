package com.sec.android.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.DeviceInfo;

import java.net.HttpURLConnection;

/**
 * @brief Downloading tracking information 
 */
public class AdhubTracking
{
	private Context mContext;
	private final static String KEY_STRING = "AdhubKey";
	SharedPreferences.Editor editor;
	/**
	 * This class send the Tracking data
	 *
	 */
	class SendTrackingData extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays 0 when the background request throws, so the flag is not written and the next
		 * AdhubTracking retries.
		 */
		int resCode = 0; // get HTTP Respose
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
			DeviceInfo infoManager = new DeviceInfo();
			infoManager.generateMandatoryDeviceInfo(mContext);
			resCode = new ConnectionManager(infoManager).requestDownloadComplete(mURL);
			} catch (Exception e) {}

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground finishes.
		 */
		@Override
		protected void onPostExecute(Void result) {
			try{
			// if any error when sending request,tracking data will send next time
			// Tracking URL send only when the Http response code is 200 (Success)
			if(resCode == HttpURLConnection.HTTP_OK) {
				// make the persistence  var flag so we would not send again
				editor.putString(KEY_STRING, "AdhubCampaign");
     			// Any stored non-null value stops later sends, whatever its text.
     			editor.commit();
			}else {

				Log.d("Tracking ERROR", "HTTP Respose coee: " + resCode );
			}
			}catch(Exception e) {}

		}
	}

	// initialize empty String

	private String mURL="";
	int response = 0;
	/**
	 * @brief
	 * Read the SharedPreferences XML file for checking if the Download has already tracked.
	 * Creates new SendTrackingData and execute it, for  downloading the information 
	 * This is a background thread, so the UI won't depend on this thread.
	 * 
	 */
	public AdhubTracking(Context context, String url) {
		mContext = context;
		mURL = url;
		// The file and the flag key share one name; mode 0 keeps the file private to the app.
		SharedPreferences tackingData = mContext.getSharedPreferences(KEY_STRING, 0);
		editor = tackingData.edit();
		// get persistence var
		String value = tackingData.getString(KEY_STRING, null);

		// check persistence flag if we haven't send then send
		if (value == null) {
			// if we haven't send then send out
			new SendTrackingData().execute();
		}
	}

}
