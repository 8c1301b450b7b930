package com.sec.android.ad.info;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sec.android.ad.targeting.UserProfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class maintains device related information like User-Agent, Phone's
 * Locale, Screen Size, Advertisement ID, Timezone ID etc.
 */
public final class DeviceInfo {
	private static final String TAG = "SamsungAdHub";
	private static final boolean DEBUG = false;

	private String mUserAgent = "";
	private AdInfo mAdInfo = null;
	private UserProfile mUserProfile = null;
	private LocaleInfo mLocaleInfo = null;
	private AdLocation mAdLocation = null;
	private String mInventoryId = "";
	private boolean mTest;
	private String mPlatformVersion = ""; // SW Version
	private String mUniqueId = ""; // Device ID
	private int mDeviceType;
	private String mPlatform = "";
	private String mScreenSize;

	/**
	 * generateMandatoryDeviceInfo fills these fields. It uses "-" for an unknown time zone,
	 * language or country, but "" for MCC and MNC.
	 */
	public class LocaleInfo {
		private String mCountry;
		private String mTimeZone;
		private String mLanguage;
		private String mMCC = "";
		private String mMNC = "";

		public String getCountry() {
			return mCountry;
		}

		public void setCountry(String country) {
			this.mCountry = country;
		}

		public String getTimeZone() {
			return mTimeZone;
		}

		public void setTimeZone(String timeZone) {
			this.mTimeZone = timeZone;
		}

		public String getLanguage() {
			return mLanguage;
		}

		public void setLanguage(String language) {
			this.mLanguage = language;
		}

		public String getMCC() {
			return mMCC;
		}

		public void setMCC(String mcc) {
			this.mMCC = mcc;
		}

		public String getMNC() {
			return mMNC;
		}

		public void setMNC(String mnc) {
			this.mMNC = mnc;
		}
	}

	public DeviceInfo() {
		mLocaleInfo = new LocaleInfo();
	}

	/**
	 * Gives the LocaleInfo object which contains language, country code and
	 * time zone information.
	 * 
	 * @return LocaleInfo which contains locale related information
	 */
	public LocaleInfo getLocaleInfo() {
		return mLocaleInfo;
	}

	public void setLocaleInfo(LocaleInfo _mLocaleInfo) {
		this.mLocaleInfo = _mLocaleInfo;
	}

	/**
	 * Gives the UserProfile object which contains user targeting information
	 * 
	 * @return UserProfile instance which contains user targeting information
	 */
	public UserProfile getUserProfile() {
		return mUserProfile;
	}

	public void setUserProfile(UserProfile _mUserProfile) {
		this.mUserProfile = _mUserProfile;
	}

	/**
	 * Gives the AdInfo object.
	 * 
	 * @return AdInfo instance which contains ad info information
	 */
	public AdInfo getAdInfo() {
		return mAdInfo;
	}

	/**
	 * Set latitude and longitude
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void setLocation(Double latitude, Double longitude) {
		// The location object is created on the first set. Until then getLocation and getGeoCoder
		// return "" and setGeoCoder does nothing.
		if (mAdLocation == null) {
			mAdLocation = new AdLocation();
		}
		// A null latitude or longitude throws NullPointerException when unboxed.
		mAdLocation.setLocation(latitude.doubleValue(), longitude.doubleValue());
	}

	/**
	 * Set latitude , longitude and altitude
	 * 
	 * @param latitude
	 * @param longitude
	 * @param altitude
	 */
	public void setLocation(double latitude, double longitude, double altitude) {
		if (mAdLocation == null) {
			mAdLocation = new AdLocation();
		}
		mAdLocation.setLocation(latitude, longitude, altitude);
	}

	/**
	 * Set GeoCoder code
	 */
	public void setGeoCoder(Context _context) {
		if (mAdLocation != null) {
			mAdLocation.setGeoCoder(_context);
		}
	}

	/**
	 * Fetches the location info (latitude, longitude) information
	 * 
	 * @return the latitude, longitude info
	 */
	public String getLocation() {
		if (mAdLocation == null) {
			return "";
		}
		return mAdLocation.getLocation();
	}

	public String getScr() {
		if (mScreenSize == null) {
			return "";
		}
		return mScreenSize;
	}

	public void setScr(final String mScr) {
		mScreenSize = mScr;
	}

	/**
	 * Get the GeoCoder Information
	 * 
	 * @return the GeoCoder information, or an empty string if no location is set
	 */
	public String getGeoCoder() {
		if (mAdLocation == null) {
			return "";
		}
		return mAdLocation.getGeoCoder();
	}

	/**
	 * Copy the value from one AdInfo to another AdInfo
	 * 
	 * @param _adInfo
	 */
	public void copyAdInfo(AdInfo _adInfo) {
		// getAdInfo returns null until the first copy creates the AdInfo.
		if (mAdInfo == null) {
			mAdInfo = new AdInfo();
		}
		mAdInfo.copyAdInfo(_adInfo);
	}

	/**
	 * Fetches the user agent information
	 * 
	 * @return the user agent information
	 */
	public String getUserAgent() {
		return mUserAgent;
	}

	/**
	 * Sets the user agent information
	 * 
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent) {
		this.mUserAgent = userAgent;
	}

	/**
	 * Fetches InventoryId
	 * 
	 * @return inventory ID
	 */
	public String getInventoryId() {
		return mInventoryId;
	}

	/**
	 * Set InventoryId
	 * 
	 * @param _mInventoryId
	 */
	public void setInventoryId(String _mInventoryId) {
		this.mInventoryId = _mInventoryId;
	}

	/**
	 * Whether the application version is Test or Live when application launches.
	 * 
	 * @return true if this is Test application version, false otherwise.
	 */
	public boolean isTest() {
		return mTest;
	}

	/**
	 * Sets the application version - Test or Live
	 * 
	 * @param mTest is <code>true</code> if this is the Test version, <code>false</code> otherwise.
	 */
	public void setTest(boolean mTest) {
		this.mTest = mTest;
	}

	/**
	 * Gives the current device platform version.
	 * 
	 * @return String Device SW version
	 */
	public String getPlatformVersion() {
		return mPlatformVersion;
	}

	/**
	 * Sets the SW version of the phone
	 * 
	 * @param version - Device SW version
	 */
	public void setPlatformVersion(String version) {
		this.mPlatformVersion = version;
	}

	/**
	 * Gives the uniquely generated key for the current phone
	 * 
	 * @return - unique device key
	 */
	public String getUniqueId() {
		return mUniqueId;
	}

	public void setUniqueId(String mUniqueId) {
		// Passing null throws NullPointerException from trim.
		this.mUniqueId = mUniqueId.trim();
	}

	/**
	 * Gives the current device type.
	 * 
	 * @return - device type
	 */
	public int getDeviceType() {
		return mDeviceType;
	}

	/**
	 * Sets the Device type. Values outside 1..2 fall back to 1.
	 * 
	 * @param deviceType
	 */
	public void setDeviceType(int deviceType) {
		if ((deviceType >= 1)
				&& (deviceType <= 2)) {
			this.mDeviceType = deviceType;
		} else {
			this.mDeviceType = 1;
		}
	}

	/**
	 * Gives the platform where this application is running.
	 * 
	 * @return - platform information
	 */
	public String getPlatform() {
		return mPlatform;
	}

	/**
	 * Sets the platform information.
	 * 
	 * @param mPlatform - platform information.
	 */
	public void setPlatform(String mPlatform) {
		this.mPlatform = mPlatform;
	}

	/**
	 * Generate MD5 Key based on the input string
	 * 
	 * @param strMessage
	 *            input string
	 * @return returns MD5 key, or "-" on failure
	 */
	private String getMD5(String strMessage) {
		// Any failure, such as a missing algorithm or encoding, returns "-", the same placeholder
		// used elsewhere for unknown values.
		String result = "-";
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(strMessage.getBytes("UTF-8"));
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, so the hex text has one or
				// two digits. Single digits are left-padded, e.g. byte 0x0A gives "a" and then
				// "0a". The final result is 32 uppercase hex characters.
				String s = Integer.toHexString(0xFF & messageDigest[i]);
				int len = s.length();
				if (len == 0) {
					s = "00";
				} else if (len == 1) {
					s = "0" + s;
				} else if (len > 2) {
					s = s.substring(0, 2);
				}
				sb.append(s);
			}
			result = sb.toString().toUpperCase();
		} catch (Exception e) {
			result = "-";
		}
		return result;
	}

	/**
	 * Generate Random Key value for 16 characters length. Usually it will be
	 * used as input for getMD5.
	 * 
	 * @return returns 16 characters length random key
	 */
	private String generateRandomKey() {
		Random rand = new Random();
		rand.setSeed(Calendar.getInstance().getTimeInMillis());

		String[] uniq = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
				"k", "l", "m", "n", "o", "p", "q", "s", "t", "u", "v", "w",
				"x", "y", "z", "9", "1", "2", "3", "5", "8" };
		StringBuffer buff = new StringBuffer();
		// The loop makes 16 picks, with repetition, from the 31-entry table.
		for (int i = 0; i < 16; i++) {
			buff.append(uniq[rand.nextInt(uniq.length)]);
		}
		return buff.toString();
	}

	/**
	 * write key is used to create a database file under external storage
	 * holding the generated MD5 key.
	 * 
	 * @param rootPath
	 * @param resultStr
	 * @return - returns <code>TRUE</code> if database successfully created under
	 *         external storage, <code>FALSE</code> otherwise.
	 */
	private boolean writeKey(String rootPath, String resultStr) {
		Writer out = null;
		FileOutputStream fout = null;
		boolean bSuccess = false;
		boolean bMkdir = true;
		// The directory is created only when missing. If mkdirs fails, no file is attempted and
		// false is returned. This path must match the one read in generateMandatoryDeviceInfo.
		File fileDir = new File(rootPath + "/adhub");
		if (!fileDir.isDirectory()) {
			bMkdir = fileDir.mkdirs();
		}
		if (bMkdir) {
			String fileName = rootPath + "/adhub/adhubk.db";
			try {
				fout = new FileOutputStream(fileName);
				out = new BufferedWriter(new OutputStreamWriter(fout, "UTF-8"));
				out.write(resultStr);
				bSuccess = true;
			} catch (FileNotFoundException e) {
				bSuccess = false;
			} catch (UnsupportedEncodingException e) {
				bSuccess = false;
			} catch (IOException e) {
				bSuccess = false;
			} finally {
				// Closing the writer flushes the buffered text and also closes fout, so the second
				// close repeats an already done close.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * This Function will generate mandatory device information which should
	 * pass in ad request. Majorly Device Serial no, Time Zone ID, Locale
	 * information etc are fetched in this function.
	 * 
	 * @param context
	 *            - Context of the application
	 */
	public void generateMandatoryDeviceInfo(Context context) {
		boolean isKeySuccess = false;
		BufferedReader in = null;
		FileInputStream fin = null;
		try {
			String state = Environment.getExternalStorageState();
			// In any other storage state the key file is neither read nor written.
			if (state.equals(Environment.MEDIA_MOUNTED)
					|| state.equalsIgnoreCase("shared")) {
				String rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				StringBuffer strBuff = new StringBuffer(rootPath);
				strBuff.append("/adhub/adhubk.db");
				File file = new File(strBuff.toString());
				if (file.exists() && file.isFile()) {
					fin = new FileInputStream(file);
					in = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
					// Only one read of up to 32 characters is made, so longer file content is cut
					// off before the length check.
					char[] inBuf = new char[32];
					in.read(inBuf);
					String uniqueKey = new String(inBuf);
					uniqueKey = uniqueKey.trim();
					// The stored key must be exactly 32 characters after trimming, which is the
					// length getMD5 produces: 16 digest bytes at two hex digits each. Any other
					// content, including the "-" failure value, deletes the file. This call then
					// uses the android_id fallback, and the next call writes a fresh key.
					if (uniqueKey.length() == 32) {
						setUniqueId(uniqueKey);
						isKeySuccess = true;
					} else {
						if (file.isFile()) {
							file.delete();
						}
						isKeySuccess = false;
					}
				} else {
					// With no key file yet, a random key is hashed and written. The ID is adopted
					// only if the write succeeds; otherwise the fallback below applies.
					String uniqueKey = getMD5(generateRandomKey());
					if (writeKey(rootPath, uniqueKey)) {
						isKeySuccess = true;
						setUniqueId(uniqueKey);
					} else {
						isKeySuccess = false;
					}
				}
			}
		} catch (Exception e) {
			isKeySuccess = false;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
		// The fallback is reached when storage is neither mounted nor shared, when the file key
		// was rejected, or when any step above threw. The ID is then the MD5 of Build.DEVICE,
		// android_id, MODEL and MANUFACTURER joined in that order, so it differs from a file key.
		// A null or empty android_id gives "-".
		if (!isKeySuccess) {
			/**
			 * Get Unique Device Serial Number
			 */
			String androidId = Settings.Secure.getString(
					context.getContentResolver(),
					"android_id");
			if ((androidId != null)
					&& (!"".equalsIgnoreCase(androidId))) {
				StringBuffer buff = new StringBuffer(Build.DEVICE);
				buff.append(androidId).append(Build.MODEL)
						.append(Build.MANUFACTURER);
				setUniqueId(getMD5(buff.toString()));
			} else {
				setUniqueId("-");
			}
		}
		/**
		 * Get platform version
		 */
		if ((Build.VERSION.RELEASE != null)
				&& (!"".equalsIgnoreCase(Build.VERSION.RELEASE))) {
			setPlatformVersion(Build.VERSION.RELEASE);
		} else {
			setPlatformVersion("-");
		}

		/**
		 * Set time zone
		 */
		TimeZone timeZone = TimeZone.getDefault();
		String zone = timeZone.getID();
		if ((zone != null) && (!"".equalsIgnoreCase(zone))) {
			mLocaleInfo.setTimeZone(timeZone.getID());
		} else {
			mLocaleInfo.setTimeZone("-");
		}

		/**
		 * Set Language
		 */
		Locale locale = Locale.getDefault();
		// This gives the three-letter ISO language code, e.g. "eng" rather than "en".
		String language = locale.getISO3Language();
		if ((language != null) && (!"".equalsIgnoreCase(language))) {
			mLocaleInfo.setLanguage(language.toLowerCase());
		} else {
			mLocaleInfo.setLanguage("-");
		}

		/**
		 * Set Country
		 */
		String country;
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony network country is preferred. If it is empty, the default locale's country
		// is tried, then "-". The result is lowercased.
		if (tManager != null) {
			country = tManager.getNetworkCountryIso();
		} else {
			country = locale.getCountry();
		}
		if ((country != null) && (!"".equalsIgnoreCase(country))) {
			mLocaleInfo.setCountry(country.toLowerCase());
		} else {
			country = locale.getCountry();
			if ((country != null) && (!"".equalsIgnoreCase(country))) {
				mLocaleInfo.setCountry(country.toLowerCase());
			} else {
				mLocaleInfo.setCountry("-");
			}
		}
		if (tManager != null) {
			String operator = tManager.getNetworkOperator();
			// An empty operator or "00000" counts as no operator, and MCC and MNC are set to ""
			// rather than "-".
			if ((operator == null) || ("".equalsIgnoreCase(operator))
					|| ("00000".equalsIgnoreCase(operator))) {
				mLocaleInfo.setMCC("");
				mLocaleInfo.setMNC("");
			} else {
				String mcc = "";
				String mnc = "";
				try {
					// The first three characters become the MCC and the rest the MNC, e.g. "12345"
					// gives "123" and "45". An operator shorter than three characters throws and
					// clears both fields. With exactly three characters the MNC is left unchanged.
					mcc = operator.substring(0, 3);
					mnc = operator.substring(3);
					if ((mcc != null) && (!"".equalsIgnoreCase(mcc))) {
						mLocaleInfo.setMCC(mcc);
					}
					if ((mnc != null) && (!"".equalsIgnoreCase(mnc))) {
						mLocaleInfo.setMNC(mnc);
					}
				} catch (IndexOutOfBoundsException exp) {
					mLocaleInfo.setMCC("");
					mLocaleInfo.setMNC("");
				}
			}
		}
	}
}
