/*
 * Keeps a cached list of in-house interstitial ad configurations, downloads their asset files into
 * the app's files directory, launches MainActivity to show a randomly chosen asset, and counts
 * impressions for reporting. The constructor restores the saved configuration, retrieval time and
 * impression counts from shared preferences. It then uses that cache if it is at most 15 minutes
 * old, or else requests a fresh list from the server, and finally uploads pending impressions. A
 * successful fetch replaces the list, stores the raw JSON with a new timestamp and, through
 * onFetchInHouseAdsConfigurationCallback, starts asset loads for a set of position ids. While no
 * configuration is marked fetched, showAd and loadAd only trigger a fetch; the last constructed
 * instance backs the static canShow queries.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldanex.NautilusCricket2014.Schemas.InHouseAdsAsset;
import com.raldanex.NautilusCricket2014.Schemas.InHouseAdsConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Implements the listener so fetch results and download completions come back to the same instance
 * that owns the configuration list.
 */
public class InHouseAdsManager implements InHouseAdsManagerListener {
	
	private final String TAG = InHouseAdsManager.class.getSimpleName();
	
	/**
	 * Set to true when an ad activity is launched, and only set to true in this class; while true,
	 * showAd returns at once.
	 */
	public static boolean isAdShow = false;
	/**
	 * Set when a finished file name contains .3gp or .mp3; until then showAd will not launch
	 * assets of type 1.
	 */
	public static Boolean isVedioDownload = false;
	
	/**
	 * Last constructed instance, read by the static canShow methods; null until the constructor
	 * runs, in which case those methods return their defaults.
	 */
	private static InHouseAdsManager mInHouseAdsManager = null;
	/**
	 * Filled from preferences at construction and cleared and refilled in place on each successful
	 * fetch.
	 */
	private List<InHouseAdsConfiguration> mInHouseAdsConfigurations = new ArrayList<InHouseAdsConfiguration>();
	/**
	 * True once a fetch succeeded or the stored configuration is fresh; while false, showAd and
	 * loadAd start a fetch instead of acting.
	 */
	private boolean bAdsConfigurationFetched = false;
	/**
	 * Time the configuration was last saved; epoch 0 when none has been stored.
	 */
	private Calendar mConfigRetrievalDate = null;
	private Activity mActivity = null;
	
	/* Place Interstitial ID */
	private final String INTERSTITIAL_SQUAD_INTER = "POSITION_INTERSTITIAL_SQUAD_INTER";
	private final String INTERSTITIAL_LOADING_PAGE = "POSITION_INTERSTITIAL_LOADING_PAGE";
	private final String INTERSTITIAL_PAUSE = "POSITION_INTERSTITIAL_PAUSE";
	private final String POSITION_INTERSTITIAL_EVERY_OVERS = "POSITION_INTERSTITIAL_EVERY_OVERS";
	private final String POSITION_INTERSTITIAL_EVERY_WICKET = "POSITION_INTERSTITIAL_EVERY_WICKET";
	private final String INTERSTITIAL_AFTER_3_OVERS = "POSITION_INTERSTITIAL_AFTER_3_OVERS";
	private final String INTERSTITIAL_AFTER_3_WICKETS = "POSITION_INTERSTITIAL_AFTER_3_WICKETS";
	private final String INTERSTITIAL_BACK_TO_MAIN_MENU = "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU";
	private final String INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT";
	private final String INTERSTITIAL_SCORE_CARD = "POSITION_INTERSTITIAL_SCORE_CARD";
	private final String INTERSTITIAL_ENTER_TOURNAMENT = "POSITION_INTERSTITIAL_ENTER_TOURNAMENT";
	private final String INTERSTITIAL_FIXTURES_ENTRY = "POSITION_INTERSTITIAL_FIXTURES_ENTRY";
	private final String INTERSTITIAL_STANDINGS_ENTRY = "POSITION_INTERSTITIAL_STANDINGS_ENTRY";
	private final String INTERSTITIAL_QUIZ = "POSITION_INTERSTITIAL_QUIZ";
	private final String INTERSTITIAL_MAINMENU = "POSITION_INTERSTITIAL_MAINMENU";
	private final String INTERSTITIAL_AFTER_3_BOUNDARIES = "POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES";
	private final String INTERSTITIAL_GAME_EXIT = "POSITION_INTERSTITIAL_GAME_EXIT";
	private final String mStorageBaseUrl = "http://adsstorage.example/inhouseadsassets/"; 
	/**
	 * Files directory path with a trailing slash, so asset names are appended directly.
	 */
	private String mWritablePath = null;
	/**
	 * Pending impression counts per ad id, persisted as JSON and removed once the server
	 * acknowledges their uid.
	 */
	private List<ImpressionTrackData> mImpressionTrackDatas = null;
	/**
	 * Gson stores the fields under the keys AdId, ImpressionUid and ImpressionCount, the same keys
	 * updateAdImpression sends to the server.
	 */
	private class ImpressionTrackData {
		public ImpressionTrackData(String aAdId, String aImpressionUid, int aImpressionCount) {
			this.mAdId = aAdId;
			this.mImpressionUid = aImpressionUid;
			this.mImpressionCount = aImpressionCount;
		}
		@SerializedName("AdId")
		public String mAdId;
		@SerializedName("ImpressionUid")
		public String mImpressionUid;
		@SerializedName("ImpressionCount")
		public int mImpressionCount;
	}
	private final String CONFIG_RETRIEVAL_DATE_PREFS = "CONFIG_RETRIEVAL_DATE_PREFS_DATA";
	private final String IMPRESSION_TRACK_PREFS = "IMPRESSION_TRACKING_PREFS_DATA";
	private final String INHOUSE_ADS_CONFIG_PREFS = "INHOUSE_ADS_CONFIG_PREFS";
	/**
	 * Blocks a second request while one is in flight; the callback clears it before parsing.
	 */
	private boolean bIsFetchingInHouseAdsConfig = false;
	
	/**
	 * Example: a retrieval time 600 seconds ago gives 600 <= 900, so the cached list is used
	 * without a request; a stored time of 0 always forces a fetch.
	 */
	public InHouseAdsManager(Activity a) {
		mInHouseAdsManager = this;
		this.mActivity = a;
		this.mWritablePath = this.mActivity.getFilesDir().getAbsolutePath() + "/";
		/* Load data from persistent storage */
		this.loadPersistentData();
		Log.d(TAG, "Time difference: " + (((Calendar.getInstance().getTimeInMillis() - this.mConfigRetrievalDate.getTimeInMillis()) / 1000)));
		Log.d(TAG, "Current time: " + Calendar.getInstance().getTimeInMillis());
		Log.d(TAG, "mConfigRetrievalDate time: " + this.mConfigRetrievalDate.getTimeInMillis());
		if (this.mConfigRetrievalDate.getTimeInMillis() != 0 &&
				((Calendar.getInstance().getTimeInMillis() - this.mConfigRetrievalDate.getTimeInMillis()) / 1000) <= (15 * 60)) {
			this.bAdsConfigurationFetched = true;
		} else {
			this.GetInHouseAdsConfiguration();
		}
		// Runs on both paths, sending impressions recorded in earlier sessions.
		this.updateAdImpression();
	}
	
	/**
	 * Asynchronous: returns before the result arrives, and does nothing if a list is already
	 * fetched or a request is pending.
	 */
	private void GetInHouseAdsConfiguration() {
		if (this.bAdsConfigurationFetched) {
			return;
		}
		if (this.bIsFetchingInHouseAdsConfig) {
			return;
		}
		this.bIsFetchingInHouseAdsConfig = true;
		AzureManager.mClient.invokeApi("InHouseAds/GetInHouseAdsConfiguration", new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
				// Cleared before parsing so that a failed request still allows a later retry.
				InHouseAdsManager.this.bIsFetchingInHouseAdsConfig = false;
				boolean bFailed = false;
				if (exception != null) {
					bFailed = true;
				} else if (result != null) {
					JsonArray rootArray = null;
					try {
						rootArray = result.getAsJsonArray();
						// An empty array counts as failure and leaves the previous list untouched,
						// because the clear only runs after this check.
						if (rootArray != null && rootArray.size() > 0) {
							InHouseAdsManager.this.mInHouseAdsConfigurations.clear();
							for (int i = 0; i < rootArray.size(); i++) {
								InHouseAdsConfiguration config = new InHouseAdsConfiguration();
								JsonObject innerElement = rootArray.get(i).getAsJsonObject();
								// Missing fields default to empty strings or false, so an
								// incomplete entry still yields a configuration.
								config.mId = innerElement.get("id") != null ? innerElement.get("id").getAsString() : "";
								config.mAdId = innerElement.get("adId") != null ? innerElement.get("adId").getAsString() : "";
								config.mIsDisplayable_OnlineAd = innerElement.get("isDisplayable_OnlineAd_Android") != null ? innerElement.get("isDisplayable_OnlineAd_Android").getAsBoolean() : false;
								config.mIsDisplayable_OfflineAd = innerElement.get("isDisplayable_OfflineAd_Android") != null ? innerElement.get("isDisplayable_OfflineAd_Android").getAsBoolean() : false;
								config.mIsAdLoad = false;
								JsonArray innerArray = null;
								if (innerElement.get("inHouseAdsAssets") != null) {
									innerArray = innerElement.get("inHouseAdsAssets").getAsJsonArray();
								}
								// Entries without assets are still added here, with no asset list
								// assigned.
								if (innerArray != null && innerArray.size() > 0) {
									config.mInHouseAdsAssets = new ArrayList<InHouseAdsAsset>();
									for (int j = 0; j < innerArray.size(); j++) {
										InHouseAdsAsset inHouseAsset = new InHouseAdsAsset();
										JsonObject jsonObj = innerArray.get(j).getAsJsonObject();
										inHouseAsset.mStorageName = jsonObj.get("storageName") != null ? jsonObj.get("storageName").getAsString() : "";
										inHouseAsset.mLink = jsonObj.get("link") != null ? jsonObj.get("link").getAsString() : "";
										// Priority defaults to 1 and adType to 0 when absent.
										inHouseAsset.mPriority = jsonObj.get("priority") != null ? jsonObj.get("priority").getAsInt() : 1;
										inHouseAsset.mAdType = jsonObj.get("adType") != null ? jsonObj.get("adType").getAsInt() : 0;
										config.mInHouseAdsAssets.add(inHouseAsset);
									}
								}
								InHouseAdsManager.this.mInHouseAdsConfigurations.add(config);
							}
							// Stores the raw server array and stamps the retrieval time, so a
							// restart within 15 minutes skips the fetch.
							InHouseAdsManager.this.saveInHouseAdsConfigurationData(rootArray.toString());
							// Called only after the list is complete, because it immediately
							// starts loadAd for several positions.
							InHouseAdsManager.this.onFetchInHouseAdsConfigurationCallback(true);
						} else {
							bFailed = true;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						bFailed = true;
					}
				} else {
					bFailed = true;
				}
				if (bFailed) {
					InHouseAdsManager.this.onFetchInHouseAdsConfigurationCallback(false);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private List<InHouseAdsConfiguration> getInHouseAdsConfiguration() {
		return this.mInHouseAdsConfigurations;
	}
	
	@Override
	public void onFetchInHouseAdsConfigurationCallback(boolean b) {
		if (b) {
			this.bAdsConfigurationFetched = true;
			this.loadAd("POSITION_INTERSTITIAL_AUCTION");
			this.loadAd("POSITION_INTERSTITIAL_MATCH_SETTING");
			this.loadAd("POSITION_INTERSTITIAL_KIT_BAG");
			this.loadAd("POSITION_INTERSTITIAL_EVERY_OVERS");
			this.loadAd("POSITION_INTERSTITIAL_EVERY_WICKET");
			this.loadAd("POSITION_INTERSTITIAL_LOADING_PAGE");
			this.loadAd("POSITION_INTERSTITIAL_PAUSE");
			this.loadAd("POSITION_INTERSTITIAL_RETURN_TO_MAIN_MENU"); 
		} else {
			this.bAdsConfigurationFetched = false;
		}
	}
	
	/**
	 * Uses the first configuration whose id matches case-insensitively, allows offline ads and has
	 * assets. Example: with three assets, nextInt(3) picks index 0, 1 or 2 with equal chance. If
	 * the chosen file exists it launches MainActivity with the path, type and link; otherwise it
	 * calls loadAd for this id and shows nothing this time.
	 */
	public void showAd(String Id) {
		
		if (isAdShow)
			return;
		if (!this.bAdsConfigurationFetched) {
			this.GetInHouseAdsConfiguration();
			return;
		}
		/* Iterate the list and find the first entry with this id whose
		 * offline ad can be displayed and that has assets. Then get an asset randomly 
		 * from the list and load it into respective component.
		 */
		for (InHouseAdsConfiguration config : this.mInHouseAdsConfigurations) {
			if (config.mAdId.equalsIgnoreCase(Id) && config.mIsDisplayable_OfflineAd && !config.mInHouseAdsAssets.isEmpty()) {
				/* This is the ad. Check whether the asset is downloaded. If yes show it,
				 * else trigger download.
				 */			
				
				int iTotalItem = config.mInHouseAdsAssets.size();
				Random rand = new Random();
				int pickedNumber = rand.nextInt(iTotalItem);
				InHouseAdsAsset asset = config.mInHouseAdsAssets.get(pickedNumber);
				
				// Names that resolve outside the files directory are treated as not present.
				if (asset != null && this.isInWritablePath(asset.mStorageName) && new File(mWritablePath + asset.mStorageName).exists()) {
					new File(mWritablePath + asset.mStorageName).getTotalSpace();
					
					Intent i = new Intent(mActivity, MainActivity.class);
					String path = mWritablePath + asset.mStorageName;
					i.putExtra("adName", path);	
					int iType = asset.mAdType;
					// Type 1 assets are skipped until a .3gp or .mp3 file has finished; isAdShow
					// stays false, so a later call can try again.
					if (iType == 1 && !isVedioDownload)
						return;
					// Set before launching, so repeated calls cannot start a second ad.
					isAdShow = true;
					
					i.putExtra("adType", iType);		
					i.putExtra("adsLink", asset.mLink);
					mActivity.startActivity(i);
					// Counted only once the activity has been started.
					this.trackAdImpression(Id);
				} else {
					loadAd(Id);
				}
				return;
			}
		}
		
	}
	

	/**
	 * Any exception, including a missing connectivity service, yields false.
	 */
	public boolean isNetworkAvailable() {
		boolean isNetworkAvailable = false;
		try {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    
		    if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
		    	isNetworkAvailable = true;
		    }
	    	
	    } catch(Exception e) {
	    	// do nothing but return isNetworkAvailable = false;
	    }

	    return isNetworkAvailable;
	}
	
	
	/**
	 * Does nothing when offline. For the first configuration matching this id, files already on
	 * disk are reported at once through onDownLoadFinished. Missing files are passed to
	 * DownloadFileFromStorage with the name, ad id, base URL and target directory, with this
	 * instance as its listener.
	 */
	public void loadAd(String Id) {
		
		if (this.isNetworkAvailable() == false){
			return;
		}
		
		if (!this.bAdsConfigurationFetched) {
			this.GetInHouseAdsConfiguration();
			return;
		}
		
		for (InHouseAdsConfiguration config : this.mInHouseAdsConfigurations) {
			if (config.mAdId.equalsIgnoreCase(Id)) {
				if (!config.mIsDisplayable_OfflineAd) {
					/* Cannot display offline ad for this ad. */
					return;
				}
				/* Report assets that are already on disk, download the rest. */
				InHouseAdsAsset asset = null;
				for (InHouseAdsAsset a : config.mInHouseAdsAssets) {
					asset = a;
					// Names that resolve outside the files directory are neither reported nor
					// downloaded.
					if (!this.isInWritablePath(asset.mStorageName)) {
						continue;
					}
					if (new File(mWritablePath + asset.mStorageName).exists()) {
						this.onDownLoadFinished(config.mAdId, asset.mStorageName);
					} else {
						new DownloadFileFromStorage(this).execute(asset.mStorageName, config.mAdId, this.mStorageBaseUrl, this.mWritablePath);
					}
				}				
				// Only the first configuration with this id is processed.
				break;
			}
		}
	}
	
	/**
	 * Compares canonical paths so that '..' segments and symbolic links are resolved first.
	 * Example: '../x.png' resolves to the parent of the files directory, which lacks the base
	 * prefix, so the method returns false. A null name or an IOException also gives false.
	 */
	private boolean isInWritablePath(String aName) {
		if (aName == null) {
			return false;
		}
		try {
			// The trailing separator stops a sibling directory whose name begins with the same
			// text from matching.
			String base = new File(mWritablePath).getCanonicalPath() + File.separator;
			String target = new File(mWritablePath + aName).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void onDownLoadFinished(String aAdId, String aFileName) {
		if(aFileName.contains(".3gp") || aFileName.contains(".mp3"))
			isVedioDownload = true;
		for (InHouseAdsConfiguration config : this.mInHouseAdsConfigurations) {
			if ((config.mAdId.equalsIgnoreCase(aAdId)) && config.mIsDisplayable_OfflineAd) {
				config.mIsAdLoad = true;				
			}
		}
	}
	
	/**
	 * The first impression for an id creates an entry with a new random uid and count 1; a second
	 * impression raises it to 2 under the same uid. The whole list is saved after every change.
	 */
	private void trackAdImpression(String Id) {
		/* This is to update the total count of ImpressionUid's and
		 * store it so that it can be sent to the server later.
		 */
		boolean bCountUpdated = false;
		for (ImpressionTrackData data : this.mImpressionTrackDatas) {
			if (data.mAdId.equalsIgnoreCase(Id)) {
				data.mImpressionCount++;
				bCountUpdated = true;
				break;
			}
		}		
		if (!bCountUpdated) {
			this.mImpressionTrackDatas.add(new ImpressionTrackData(Id, UUID.randomUUID().toString(), 1));
		}
		this.saveAdImpressionData();		
	}
	
	/* Load the persistent data from local storage */
	private void loadPersistentData() {
		SharedPreferences prefs= mActivity.getSharedPreferences(AzureManager.SHARED_PREF_FILE, Context.MODE_PRIVATE);
		this.mConfigRetrievalDate = Calendar.getInstance();
		// A missing key gives 0, which the constructor reads as no saved configuration.
		this.mConfigRetrievalDate.setTimeInMillis(prefs.getLong(this.CONFIG_RETRIEVAL_DATE_PREFS, 0));
		String trackPrefs = prefs.getString(this.IMPRESSION_TRACK_PREFS, null);
		if (trackPrefs != null && !trackPrefs.isEmpty()) {
			Type listType = new TypeToken<ArrayList<ImpressionTrackData>>(){}.getType();
			this.mImpressionTrackDatas = new Gson().fromJson(trackPrefs, listType);
		} else {
			this.mImpressionTrackDatas = new ArrayList<InHouseAdsManager.ImpressionTrackData>();
		}
		String inHousePrefs = prefs.getString(this.INHOUSE_ADS_CONFIG_PREFS, null);
		// Parses the same JSON layout that the fetch callback stores.
		if (inHousePrefs != null && !inHousePrefs.isEmpty()) {
			Gson gson = new Gson();
			JsonElement rootElement = gson.fromJson(inHousePrefs, JsonElement.class);
			JsonArray rootArray = rootElement.getAsJsonArray();
			if (rootArray != null && rootArray.size() > 0) {
				for (int i = 0; i < rootArray.size(); i++) {
					InHouseAdsConfiguration config = new InHouseAdsConfiguration();
					JsonObject innerElement = rootArray.get(i).getAsJsonObject();
					config.mId = innerElement.get("id") != null ? innerElement.get("id").getAsString() : "";
					config.mAdId = innerElement.get("adId") != null ? innerElement.get("adId").getAsString() : "";
					config.mIsDisplayable_OnlineAd = innerElement.get("isDisplayable_OnlineAd_Android") != null ? innerElement.get("isDisplayable_OnlineAd_Android").getAsBoolean() : false;
					config.mIsDisplayable_OfflineAd = innerElement.get("isDisplayable_OfflineAd_Android") != null ? innerElement.get("isDisplayable_OfflineAd_Android").getAsBoolean() : false;
					config.mIsAdLoad = false;
					JsonArray innerArray = null;
					if (innerElement.get("inHouseAdsAssets") != null) {
						innerArray = innerElement.get("inHouseAdsAssets").getAsJsonArray();
					}
					if (innerArray != null && innerArray.size() > 0) {
						config.mInHouseAdsAssets = new ArrayList<InHouseAdsAsset>();
						for (int j = 0; j < innerArray.size(); j++) {
							InHouseAdsAsset inHouseAsset = new InHouseAdsAsset();
							JsonObject jsonObj = innerArray.get(j).getAsJsonObject();
							inHouseAsset.mStorageName = jsonObj.get("storageName") != null ? jsonObj.get("storageName").getAsString() : "";
							inHouseAsset.mLink = jsonObj.get("link") != null ? jsonObj.get("link").getAsString() : "";	
							inHouseAsset.mPriority = jsonObj.get("priority") != null ? jsonObj.get("priority").getAsInt() : 1;
							inHouseAsset.mAdType = jsonObj.get("adType") != null ? jsonObj.get("adType").getAsInt() : 0;
							config.mInHouseAdsAssets.add(inHouseAsset);
						}
						/* Only configurations with assets are restored */
						this.mInHouseAdsConfigurations.add(config);
					}
				}
			}
		}
	}
	
	/* Save the tracking data to persistent storage */
	private void saveAdImpressionData() {
		Gson gson = new Gson();
		String serializedStr = gson.toJson(this.mImpressionTrackDatas);		
		SharedPreferences storeDataPref= mActivity.getSharedPreferences(AzureManager.SHARED_PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storeDataPref.edit();
		editor.putString(this.IMPRESSION_TRACK_PREFS, serializedStr).apply();
		editor.commit();
	}
	
	/**
	 * Also stamps the current time, which the constructor compares against the 15-minute window.
	 */
	private void saveInHouseAdsConfigurationData(String serializedStr) {		
		Log.d(TAG, "[saveInHouseAdsConfigurationData] Serialized:" + serializedStr);
		SharedPreferences storeDataPref= mActivity.getSharedPreferences(AzureManager.SHARED_PREF_FILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storeDataPref.edit();
		this.mConfigRetrievalDate = Calendar.getInstance();
		this.mConfigRetrievalDate.setTimeInMillis(System.currentTimeMillis());
		Log.d(TAG, "mConfigRetrievalDate: " + this.mConfigRetrievalDate);
		editor.putLong(this.CONFIG_RETRIEVAL_DATE_PREFS, this.mConfigRetrievalDate.getTimeInMillis());
		editor.putString(this.INHOUSE_ADS_CONFIG_PREFS, serializedStr).apply();		
		editor.commit();
	}
	
	/**
	 * Sends all pending entries in one request and reads the reply as an array of uid strings;
	 * each matching entry is removed and the rest are saved. Example: entries with uids A and B
	 * and a reply of [A] leave only B for the next start. On error nothing is removed, so those
	 * counts are sent again later.
	 */
	private void updateAdImpression() {
		if (this.mImpressionTrackDatas == null || (this.mImpressionTrackDatas != null && this.mImpressionTrackDatas.size() == 0)) {
			/* Nothing to do */
			return;
		}
		JsonArray jsonArray = new JsonArray();
		for (ImpressionTrackData data : this.mImpressionTrackDatas) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("AdId", data.mAdId);
			jsonObject.addProperty("ImpressionUid", data.mImpressionUid);
			jsonObject.addProperty("ImpressionCount", data.mImpressionCount);
			jsonArray.add(jsonObject);
		}
		AzureManager.mClient.invokeApi("RC14Custom/TrackInHouseAdImpression", jsonArray, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
				if (exception == null && result != null) {
					/* Drop the impressions the server acknowledged */
					try {
						JsonArray resultArray = result.getAsJsonArray();
						for (int i = 0; i < resultArray.size(); i++) {
							String uid = resultArray.get(i).getAsString();							
							Iterator<ImpressionTrackData> iter = InHouseAdsManager.this.mImpressionTrackDatas.iterator();
							while (iter.hasNext()) {
								ImpressionTrackData data = iter.next();
								// Uid matching ignores case.
								if (data != null && data.mImpressionUid.equalsIgnoreCase(uid)) {
									iter.remove();
								}
							}
						}						
						InHouseAdsManager.this.saveAdImpressionData();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns true when there is no instance, the list is empty or no id matches; otherwise
	 * returns the online flag of the first matching configuration.
	 */
	public static boolean canShowOnlineAdAt(String adId) {
		boolean adTypeToDispaly = true;
		if(mInHouseAdsManager != null && (mInHouseAdsManager == null || mInHouseAdsManager.mInHouseAdsConfigurations.size() != 0)) {
			for(InHouseAdsConfiguration inHouseAdsConfiguration : mInHouseAdsManager.mInHouseAdsConfigurations) {
				if(inHouseAdsConfiguration.mAdId.equalsIgnoreCase(adId)) {
					adTypeToDispaly = inHouseAdsConfiguration.mIsDisplayable_OnlineAd;
					break;
				}
			}
			return adTypeToDispaly;
		} else
			return adTypeToDispaly;
	}
	
	/**
	 * Same lookup as canShowOnlineAdAt but defaults to false, so offline ads stay hidden until a
	 * configuration allows them.
	 */
	public static boolean canShowOffLineAdAt(String adId)
	{
		boolean canshowOffLineAd = false;
		if(mInHouseAdsManager != null && (mInHouseAdsManager == null || mInHouseAdsManager.mInHouseAdsConfigurations.size() != 0)) {
			for(InHouseAdsConfiguration inHouseAdsConfiguration : mInHouseAdsManager.mInHouseAdsConfigurations) {
				if(inHouseAdsConfiguration.mAdId.equalsIgnoreCase(adId)) {
					canshowOffLineAd = inHouseAdsConfiguration.mIsDisplayable_OfflineAd;
					break;
				}
			}
			return canshowOffLineAd;
		}
		else
			return canshowOffLineAd;
	}
	
	
}
