package com.zalteza.zapr.basesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalteza.zapr.basesdk.model.LocationValue;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This is the Utility class, used by SDK to get Information that is required by the SDK internally.
 */
public class Util {
	
	private static final String TAG = Util.class.getSimpleName();
	public enum DEVICE_INFO_TYPE {OS, OS_VERSION, MAKE, MODEL, SCREEN_WIDTH,
		SCREEN_HEIGHT, LANGUAGE, HARDWARE_VERSION, PPI_SCREEN_DENSITY, APP_BUNDLE,
		APP_NAME, APP_VERSION, CARRIER, CONNECTION_TYPE, ORIENTATION};

	public static final String SHARED_PREF = "zapr_ads_pref";
	public static final String SHARED_PREF_ADVT_ID = "zapr_advt_id";
	public static final String SHARED_PREF_DNT_FLAG = "zapr_advt_dnt_flag";
	public static final String SHARED_PREF_RANDOM_UUID = "zapr_random_uuid";
	public static final String SHARED_PREF_LATITUDE = "zapr_loc_lat";
	public static final String SHARED_PREF_LONGITUDE = "zapr_loc_lon";
	public static final String SHARED_PREF_LOC_TIMESTAMP = "zapr_loc_timestamp";

	/**
	 * Converts a base64 encoded String image to a Drawable. Returns null if
	 * conversion fails
	 * 
	 * @param systemResources
	 *            - Resources Object
	 * @param base64Image
	 * @return Drawable
	 */
	public static Drawable getDrawableFromBase64(Resources systemResources,
			String base64Image) {
		Drawable result = null;
		try {
			byte[] assetImage = Base64.decode(base64Image, Base64.DEFAULT);

			Bitmap bitmap = BitmapFactory.decodeByteArray(assetImage, 0,
					assetImage.length);
			result = new BitmapDrawable(systemResources, bitmap);

		} catch (Exception e) {
			Log.e(TAG, "Error while converting decoding image bitmap for asset");
			Log.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Converts pixel value into DIP
	 * 
	 * @param dp
	 *            - value in pixels
	 * @return DIP value
	 */
	public static int pixelToDip(float dp) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for non-negative input. For
		// example, 3 px at density 2.0 gives 1.5 + 0.5, which is 2 dip. The system display density
		// is used, not the context's.
		int pixels = (int) (dp / scale + 0.5f);
		return pixels;
	}

	/**
	 * Gives value in Pixels for given DIP and device configuration
	 * 
	 * @param pixel
	 *            - value in DIP
	 * @return pixel value
	 */
	public static int dipToPixel(int pixel) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// At density 1.5, 3 dip gives 4.5 + 0.5, which is 5 px.
		int dp = (int) (pixel * scale + 0.5f);
		return dp;
	}

	/**
	 * Checks if the Intent is valid or not
	 * 
	 * @param intent
	 *            - Intent to be validated
	 * @return true if valid and any application is able to resolve the intent
	 *         else false
	 */
	public static boolean isIntentValid(Intent intent, Context ctx) {

		PackageManager mgr = ctx.getPackageManager();
		List<ResolveInfo> list = mgr.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && !list.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches the Default User Agent used by the Device
	 * 
	 * @param ctx
	 *            - App Context
	 * @return - User Agent
	 */
	public static String fetchUserAgent(Context ctx) {
		// This constructs a WebView, so it must run on the UI thread.
		return new WebView(ctx).getSettings().getUserAgentString();
	}

	/**
	 * Gets the current Timestamp of the Device
	 * 
	 * @return Current Timestamp
	 */
	public static String getCurrentTimestamp() {
		// Locale.US keeps the digits ASCII. Z renders the zone offset in a form like +0530.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
				.format(new Date());
	}

	/**
	 * Returns the List of Installed Application on the Device
	 * 
	 * @return List<String> - Containing installed application package names
	 */
	public static List<String> getInstalledApplications(Context context) {
		List<ApplicationInfo> appsList = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		if (appsList != null && appsList.size() > 0) {
			List<String> result = new ArrayList<String>();
			for (ApplicationInfo app : appsList) {
				result.add(app.packageName);
			}
			return result;
		}
		// Returns null rather than an empty list when no apps are reported.
		return null;
	}

	/**
	 * Fetches the Advertising Id on a background thread and caches it. Falls
	 * back to a random unique id if the Advertising Id is not available
	 * 
	 * @param context
	 *            - Application Context
	 */
	public static void requestAdvertisingIdInfo(final Context context) {
		// Each call starts a new thread. The advertising id lookup cannot run on the main thread,
		// and repeated calls are not merged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info info = getAdInfo(context);
				String advertisingId = null;
				if (info != null) {
					advertisingId = info.getId();
					setAdvertisingIdInfo(context, advertisingId,
							info.isLimitAdTrackingEnabled());
				} else {
					// The fallback UUID is stored under the advertising id key with the tracking
					// flag set to false. A cached "advertising id" can therefore be this random
					// value.
					advertisingId = getRandomUniqueIdForDevice(context);
					if (advertisingId != null) {
						setAdvertisingIdInfo(context, advertisingId, false);
					}
				}
			}
		}).start();
	}

	/**
	 * This returns a Unique id for this device consistent across when this
	 * method is invoked
	 * 
	 * @return - Unique Id for the Device
	 */
	private static String getRandomUniqueIdForDevice(Context context) {
		String randomUniqueId = null;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
					Context.MODE_PRIVATE);
			randomUniqueId = prefs.getString(SHARED_PREF_RANDOM_UUID, null);
			// The UUID is generated once and persisted, so it stays stable until the app's
			// preferences are cleared. commit() writes synchronously on this thread.
			if (TextUtils.isEmpty(randomUniqueId)) {
				randomUniqueId = UUID.randomUUID().toString();
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(SHARED_PREF_RANDOM_UUID, randomUniqueId);
				edit.commit();
			}
		}
		return randomUniqueId;
	}

	/**
	 * Stores the Advertising Id and its dnt status in Shared Preferences
	 * 
	 * @param context
	 * @param advertisingId
	 * @param isLimitAdTrackingEnabled
	 */
	private static void setAdvertisingIdInfo(Context context,
			String advertisingId, boolean isLimitAdTrackingEnabled) {
		// With a null id nothing is written, and earlier cached values remain.
		if (context != null && advertisingId != null) {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(SHARED_PREF_ADVT_ID, advertisingId);
			edit.putBoolean(SHARED_PREF_DNT_FLAG, isLimitAdTrackingEnabled);
			edit.commit();
		}
	}

	/**
	 * Returns the Cached Advertising Id if available in Shared Preferences
	 * 
	 * @param context
	 * @return
	 */
	public static String getAdvtIdFromCache(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
					Context.MODE_PRIVATE);
			return prefs.getString(SHARED_PREF_ADVT_ID, null);
		}
		return null;
	}

	/**
	 * Returns the Do Not Track flag setting safely from Shared Preference
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getDoNotTrackStatus(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
					Context.MODE_PRIVATE);
			// Defaults to false when no flag has been stored yet.
			return prefs.getBoolean(SHARED_PREF_DNT_FLAG, false);
		}
		return false;
	}

	/**
	 * Returns the Advertising info for the Device
	 * 
	 * @param context
	 *            - Current Context
	 * @return Advertising Info if Google play services available or null
	 */
	public static AdvertisingIdClient.Info getAdInfo(Context context) {

		AdvertisingIdClient.Info adInfo = null;
		try {
			// Only the listed exceptions are caught and turned into null. Any other exception
			// reaches the caller.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IOException | GooglePlayServicesNotAvailableException
				| IllegalStateException
				| GooglePlayServicesRepairableException e) {
			Log.printStackTrace(e);
			Log.e(TAG, "Error while fetching AdInfo");
		}
		return adInfo;
	}

	/**
	 * Gives the application bundle for the Application which uses the Zapr SDK
	 * 
	 * @param context
	 * @return
	 */
	private static String getApplicationPackage(Context context) {
		return context.getPackageName();
	}

	/**
	 * Gives the application name for the Application which uses the Zapr SDK
	 * 
	 * @param context
	 * @return
	 */
	private static String getApplicationName(Context context) {

		final int stringResId = context.getApplicationInfo().labelRes;
		// Returns null when the app label is not a string resource, because labelRes is 0 in that
		// case.
		return stringResId == 0 ? null : context.getString(stringResId);
	}

	/**
	 * Gives the application version of the application which uses the Zapr SDK
	 * 
	 * @param context
	 * @return
	 */
	private static String getApplicationVersion(Context context) {

		try {
			PackageInfo appVersionInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return appVersionInfo.versionName;
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			Log.printStackTrace(e);
            Log.w(TAG, "Error while fetching Application version");
		}
		return null;
	}

	/**
	 * Returns the device related information
	 * 
	 * @param context
	 * @param device_info_type
	 * @return
	 */
	public static Object getDeviceInfo(Context context,
			DEVICE_INFO_TYPE device_info_type) {
		try {
			// Return types differ by case: ORIENTATION, PPI_SCREEN_DENSITY, SCREEN_HEIGHT,
			// SCREEN_WIDTH and CONNECTION_TYPE give boxed Integers, and the rest give Strings. A
			// null type or any failure yields null.
			switch (device_info_type) {
			case APP_BUNDLE:
				return getApplicationPackage(context);
			case APP_NAME:
				return getApplicationName(context);
			case APP_VERSION:
				return getApplicationVersion(context);
			case CARRIER:
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				return mTelephonyManager.getNetworkOperatorName();
			case MAKE:
				return android.os.Build.BRAND;
			case MODEL:
				return android.os.Build.MODEL;
			case HARDWARE_VERSION:
				return android.os.Build.HARDWARE;
			case LANGUAGE:
				return Locale.getDefault().getLanguage();
			case OS:
				// BASE_OS exists only from API 23. When it is empty, the plain "Android" name is
				// used.
				return (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(Build.VERSION.BASE_OS)) ?
						Build.VERSION.BASE_OS : "Android";
			case OS_VERSION:
				return android.os.Build.VERSION.RELEASE;
			case ORIENTATION:
				return context.getResources().getConfiguration().orientation;
			case PPI_SCREEN_DENSITY:
				return context.getResources().getDisplayMetrics().densityDpi;
			case SCREEN_HEIGHT:
				return context.getResources().getDisplayMetrics().heightPixels;
			case SCREEN_WIDTH:
				return context.getResources().getDisplayMetrics().widthPixels;
			case CONNECTION_TYPE:
				return getConnectionType(context);
			default:
				break;
			}
		} catch (Exception e) {
            Log.w(TAG, "Error while fetching device info : " + device_info_type);
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Gives the connection type of the Device: 0 unknown, 1 Ethernet, 2 WiFi,
	 * 3 other cellular, 4 2G, 5 3G, 6 4G
	 * 
	 * @param context
	 * @return
	 */
	private static int getConnectionType(Context context) {

		int connectionType = 0;

		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();

		// Wi-Fi maps to 2 and Ethernet to 1. Any other non-mobile network type stays 0, the same
		// as no network.
		if (activeNetwork == null) {
			connectionType = 0;
		} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			connectionType = 2;
		} else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
			connectionType = 1;
		} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (activeNetwork.getSubtype()) {

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				connectionType = 4;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				connectionType = 5;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				connectionType = 6;
				break;
			// Unknown
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				connectionType = 3;
			}
		}
		return connectionType;
	}

	/**
	 * Requests for the permission listed in the parameter, if the respective
	 * permission is not already provided to Zapr SDK
	 * 
	 * @param context
	 */
	public static void requestPermissions(Context context,
			ArrayList<String> permissions) {
		if (permissions != null && permissions.size() > 0) {
			ArrayList<String> permissionsToBeRequested = new ArrayList<>();
			try {
				for (String permission : permissions) {
					// Only permissions not yet granted are requested. If the context does not lead
					// to an Activity, nothing is requested.
					if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
						permissionsToBeRequested.add(permission);
					}
				}

				Activity activity = getActivity(context);
				if (activity != null && permissionsToBeRequested.size() > 0) {
					ActivityCompat.requestPermissions(
							getActivity(context),
							permissionsToBeRequested
									.toArray(new String[permissionsToBeRequested
									.size()]), 123);
				}
			} catch (Exception e) {
                // Failures are logged and swallowed, so callers get no signal that the request did
                // not happen.
                Log.w(TAG, "Error while requesting permissions for the Zapr SDK");
			}
		}
	}

	/**
	 * Gives the Activity refrence for the current context
	 * 
	 * @param context
	 * @return
	 */
	private static Activity getActivity(Context context) {

		// Walks the ContextWrapper chain of base contexts until it reaches an Activity. An
		// Application context yields null.
		while (context instanceof ContextWrapper) {

			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Returns the country code for the device
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceCounty(Context context) {

		try {
			String result = getDeviceCountryCode(context);
			if (!TextUtils.isEmpty(result)) {
				// A two-letter code is converted through Locale, so "IN" becomes "IND". A
				// three-letter code is only upper-cased. An unknown code throws inside the try and
				// gives null.
				if (result.length() == 2) {
					// its ISO2 need to convert to ISO3
					return (new Locale(Locale.US.getLanguage(), result)
							.getISO3Country()).toUpperCase();
				}
				return result.toUpperCase();
			}
		} catch (Exception e) {
            Log.w(TAG, "Error while fetching device country code");
		}
		return null;
	}

	/**
	 * Returns the Country Code for the device based on the SIM card present in
	 * the device
	 * 
	 * @param context
	 * @return
	 */
	private static String getDeviceCountryCode(Context context) {

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String result = tm.getSimCountryIso();
			// The SIM country is tried first. The network country is used only on non-CDMA phones,
			// and only when it is 2 or 3 characters long.
			if (result != null
					&& (result.length() == 2 || result.length() == 3)) {
				return result.toUpperCase(Locale.US);
			} else {
				if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					result = tm.getNetworkCountryIso();
					if (result != null
							&& (result.length() == 2 || result.length() == 3)) {
						return result.toUpperCase(Locale.US);
					}
				}
			}
		} catch (Exception e) {
            Log.w(TAG, "Error while getting device country code");
		}
		return null;
	}

	/**
	 * This method is used to save the location in SharedPreference
	 * 
	 * @param context
	 * @param location
	 */
	public static void saveLocation(Context context, LocationValue location) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			// A null location leaves the previous cache untouched.
			if (location != null) {
				SharedPreferences.Editor edit = prefs.edit();
				// Old values are removed and committed before the new ones are written. A reader
				// between the two commits sees no cached location.
				edit.remove(SHARED_PREF_LOC_TIMESTAMP);
				edit.remove(SHARED_PREF_LATITUDE);
				edit.remove(SHARED_PREF_LONGITUDE);
				edit.commit();

				edit = prefs.edit();
				edit.putLong(SHARED_PREF_LOC_TIMESTAMP, location.timestamp);
				// Coordinates are stored as floats, which keeps about 7 significant digits. For
				// example, 12.9715987 is read back as roughly 12.971599.
				edit.putFloat(SHARED_PREF_LATITUDE,
						(float) location.latitude);
				edit.putFloat(SHARED_PREF_LONGITUDE,
						(float) location.longitude);
				edit.commit();
			}
		}
	}

	/**
	 * Fetches the last available location. If not found then null is returned
	 * 
	 * @param context
	 *            - Application Context
	 * @return LocationValue object containing Latitude, Longitude and Timestamp
	 *         for the location
	 */
	public static LocationValue getLocationFromCache(Context context) {
		LocationValue loc = null;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			float lat = prefs.getFloat(SHARED_PREF_LATITUDE, 0f);
			float lng = prefs.getFloat(SHARED_PREF_LONGITUDE, 0f);
			long timestamp = prefs.getLong(SHARED_PREF_LOC_TIMESTAMP, 0);
			// The cache counts as empty when the timestamp is 0 or when either coordinate is
			// exactly 0f. A real fix on the equator or the prime meridian is therefore never
			// returned.
			if (timestamp > 0 && lat != 0f && lng != 0f) {
				loc = new LocationValue(lat, lng, timestamp);
			}
		}
		return loc;
	}

	/**
	 * This method generates the SHA1 hash of the android id.
	 * 
	 * @param context
	 *            - Application Context
	 * @return hashed android id
	 */
	@SuppressLint("HardwareIds")
	public static String getSha1HashedAndroidId(Context context) {
		String result = null;
		if (context != null) {
			// A null ANDROID_ID yields null instead of a hash.
			String androidId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				result = convertStringToSha1Hash(androidId);
			}
		}
		return result;
	}

	/**
	 * This method generates SHA-1 hash for the given input
	 * 
	 * @param input
	 *            - String value to be hashed
	 * @return - hashed value of the input string
	 */
	public static String convertStringToSha1Hash(String input) {
		String result = null;
		if (input != null) {
			StringBuilder hexString = new StringBuilder();

			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				// The input is hashed as UTF-8 bytes. The 20-byte digest becomes 40 lowercase hex
				// characters, and any exception leaves the result null.
				byte[] inputBytes = input.getBytes("UTF-8");
				md.update(inputBytes, 0, inputBytes.length);
				byte[] sha1hash = md.digest();

				for (byte b : sha1hash) {
					hexString.append(String.format("%02X", b));
				}
				result = hexString.toString().toLowerCase();
			} catch (Exception e) {
                // result stays null
            }
		}
		return result;
	}
}
