package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge between the game and the mobile service: every method here is static and reports
 * back only through handleCallBack with a numeric code, a message, a JSON payload and the caller's
 * callBackId.
 */
public class AzureManager {    
	private static final String TAG = AzureManager.class.getSimpleName();
        	
    /**
     * Must be assigned before FetchUserStats or fetchGlobalConfiguration runs; both call invokeApi
     * on it without a null check.
     */
    public static MobileServiceClient mClient;

    /**
     * Used only for the preferences write in fetchGlobalConfiguration; it and mActivity must both
     * be set before that response arrives.
     */
    private static Context context;
    private static Activity mActivity;

    /**
     * These initial values are what every request carries as the user id and entity id unless they
     * are reassigned first.
     */
    private static String m_sUserGuid = "na";
    private static int m_tUserEntityId = -1;
    /**
     * Key under which the raw videoAdsConfig string is kept in the PREFS_RC14FLAGSHIP_PRODUCTION
     * preferences.
     */
    public static String PREFS_VIDEO_ADS_CONFIG = "VIDEO_ADS_CONFIG";

    /**
     * Requests the player's stats. Code 25 with the JSON payload is sent on success; code 26 with
     * the network message is sent on an exception, a null result or any parse error.
     */
    public static void FetchUserStats(final String callBackId) {		       
		JsonObject jsonObject = new JsonObject(); 
    	jsonObject.addProperty("Id", m_sUserGuid);
    	jsonObject.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "[FetchUserStats] calling client api");
		mClient.invokeApi("FetchUserStats", jsonObject, new ApiJsonOperationCallback() {
	        @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
		    	if (exception != null) {
		    		handleCallBack(26, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);                	
	            }else if (result != null) {                				                
	                    try {
	   						// Throws if the result is not a JSON object, which lands in the catch
	   						// below and reports 26.
	   						JsonObject jsonObject = result.getAsJsonObject();	   						
	   						
	   				        // A missing field falls back to "-" for strings and 0 for numbers. A
	   				        // field that is present but cannot be read as the requested type
	   				        // throws, so one malformed field fails the whole fetch.
	   				        JSONObject params = new JSONObject();
	   				        params.put("userName", jsonObject.get("userName") != null ? jsonObject.get("userName").getAsString() : "-" );
	   				        params.put("matchesplayed", jsonObject.get("matchesplayed") != null ? jsonObject.get("matchesplayed").getAsInt() : 0);
	   				        params.put("matchwon", jsonObject.get("matchwon") != null ? jsonObject.get("matchwon").getAsInt() : 0);
	   				        params.put("totalrunstaken", jsonObject.get("totalrunstaken") != null ? jsonObject.get("totalrunstaken").getAsInt() : 0);
	   				        params.put("totalrunsgiven", jsonObject.get("totalrunsgiven") != null ? jsonObject.get("totalrunsgiven").getAsInt() : 0);
	   				        params.put("totalballsfaced", jsonObject.get("totalballsfaced") != null ? jsonObject.get("totalballsfaced").getAsInt() : 0);
	   				        params.put("totalballsbowled", jsonObject.get("totalballsbowled") != null ? jsonObject.get("totalballsbowled").getAsInt() : 0);
	   				        params.put("wicketstaken", jsonObject.get("wicketstaken") != null ? jsonObject.get("wicketstaken").getAsInt() : 0);
	   				        params.put("wicketslost", jsonObject.get("wicketslost") != null ? jsonObject.get("wicketslost").getAsInt() : 0);
	   				        params.put("highestindividualScore", jsonObject.get("highestindividualScore") != null ? jsonObject.get("highestindividualScore").getAsInt() : 0);
	   				        params.put("bestbowling", jsonObject.get("bestbowling") != null ? jsonObject.get("bestbowling").getAsString() : "-");
	   				        params.put("highestinningstotal", jsonObject.get("highestinningstotal") != null ? jsonObject.get("highestinningstotal").getAsInt() : 0);
	   				        params.put("lowestoppopnenttotal", jsonObject.get("lowestoppopnenttotal") != null ? jsonObject.get("lowestoppopnenttotal").getAsInt() : 0);
	   				        // The ternary's type is double, so a present float is widened before
	   				        // it is stored. For example, 0.1f is stored as 0.10000000149011612,
	   				        // not 0.1.
	   				        params.put("battingaverage", jsonObject.get("battingaverage") != null ? jsonObject.get("battingaverage").getAsFloat() : 0.0);
	   				        params.put("bowlingaverage", jsonObject.get("bowlingaverage") != null ? jsonObject.get("bowlingaverage").getAsFloat() : 0.0);
	   				        params.put("strikerate", jsonObject.get("strikerate") != null ? jsonObject.get("strikerate").getAsFloat() : 0.0);
	   				        params.put("economyrate", jsonObject.get("economyrate") != null ? jsonObject.get("economyrate").getAsFloat() : 0.0);
	   				        params.put("totalhundreds", jsonObject.get("totalhundreds") != null ? jsonObject.get("totalhundreds").getAsInt() : 0);
	   				        params.put("totalfifties", jsonObject.get("totalfifties") != null ? jsonObject.get("totalfifties").getAsInt() : 0);
	   				        params.put("longestsix", jsonObject.get("longestsix") != null ? jsonObject.get("longestsix").getAsFloat() : 0.0);
	   				        params.put("sixesscored", jsonObject.get("sixesscored") != null ? jsonObject.get("sixesscored").getAsInt() : 0);
	   				        params.put("foursscored", jsonObject.get("foursscored") != null ? jsonObject.get("foursscored").getAsInt() : 0);
	   				        params.put("bestquizscore", jsonObject.get("bestquizscore") != null ? jsonObject.get("bestquizscore").getAsInt() : 0);
	   				        params.put("currentCoins", jsonObject.get("currentCoins") != null ? jsonObject.get("currentCoins").getAsInt() : 0);
	   				        params.put("coinsEarned", jsonObject.get("coinsEarned") != null ? jsonObject.get("coinsEarned").getAsInt() : 0);
	   				        params.put("coinsSpent", jsonObject.get("coinsSpent") != null ? jsonObject.get("coinsSpent").getAsInt() : 0);
	   				        params.put("grade", jsonObject.get("grade") != null ? jsonObject.get("grade").getAsString() : "-");
	   				        params.put("expEarned", jsonObject.get("expEarned") != null ? jsonObject.get("expEarned").getAsInt() : 0);
	   				        params.put("rank", jsonObject.get("rank") != null ? jsonObject.get("rank").getAsInt() : 0);
	   				        
	   				        // The stats object is wrapped in a one-element array under
	   				        // "UserStats", so the receiver reads element 0 rather than a bare
	   				        // object.
	   				        JSONArray userStatsList = new JSONArray();
	   				        userStatsList.put(params);											   							   				        
	   	   					
	   				        showDebuglog(TAG,"FetchUserStats: " + params);
	   				        
	   				        JSONObject returnObject = new JSONObject();
	   				        returnObject.put("UserStats", userStatsList);
	   				        
	   	   	   				// Send the user stats json back to the caller
	   				        handleCallBack(25, "", returnObject.toString(), callBackId);    			                              
	                     } catch (Exception e) {	                    	
	                    	handleCallBack(26, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);  
	                     }	    	       	   				    
		            } else {
		            	handleCallBack(26, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		            }
		        }				        
		});	    	
    }
        
    /**
     * This only checks Play services and opens the account picker; callBackId is used only on
     * failure. The chosen account comes back through the activity result, and getTokenAndLogin
     * reports its outcome with an empty callBackId.
     */
    public static void googleLogin(final String callBackId) {
		int resultCode = GooglePlayServicesUtil
		        .isGooglePlayServicesAvailable(mActivity);
		
		if (resultCode == ConnectionResult.SUCCESS) {
		    showDebuglog("msg",
			    "Result for isGooglePlayServicesAvailable: "
				    + "SUCCESS");
		    pickUserAccount();
		} else {
		    Log.e(
			    "error",
			    "Google play services is not available: " +
				    resultCode);
		    handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		}
    }
    
    /**
     * Offers only "com.google" accounts. Because alwaysPrompt is false, a device with a single
     * matching account may return it without showing a chooser.
     */
    public static void pickUserAccount() {
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
			accountTypes, false, null, null, null, null);
		// The picker's result is delivered to the activity's onActivityResult with request code
		// 1000.
		mActivity.startActivityForResult(intent, 1000);
    }
       
	/**
	 * A null accountName, for example from a cancelled picker, reports code 9 without starting the
	 * token task. mActivity must be a NautilusCricket2014 instance, or the cast throws.
	 */
	public static void getTokenAndLogin(String accountName) {				
		if (accountName==null) {
			handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", "");
		} else if (isNetworkAvailable()) {			
		    new GoogleTokenAndLoginTask((NautilusCricket2014) mActivity,
					    "oauth2:https://www.googleapis.com/auth/plus.login",
					    accountName).execute((Void) null);
		} else {			
		    handleCallBack(9, "Not Connected to Internet. Please retry...", "", "");					    
		}
    }
    
    /**
     * Fetches the remote configuration, from GlobalConfigDebug when isStaging is true and from
     * GlobalConfig otherwise. On success, code 12 is sent with an empty payload; the data itself
     * goes to GlobalConfiguration.dat and to preferences. Code 13 is sent on any failure.
     */
    public static void fetchGlobalConfiguration(final String callBackId, boolean isStaging) {
		/// Create the Android request	
        JsonObject jsonObject = new JsonObject();
    	jsonObject.addProperty("Platform", "Android");
    	jsonObject.addProperty("UserId", m_sUserGuid);
    	jsonObject.addProperty("UserEntityId", m_tUserEntityId);
    	
		showDebuglog(TAG, "[fetchGlobalConfiguration] calling client api "+"  request: "+jsonObject);
		
		String apiName = "GlobalConfig";
		if (isStaging)
		{
			apiName = "GlobalConfigDebug";
		}
		
		mClient.invokeApi(apiName, jsonObject, new ApiJsonOperationCallback() {
	        @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
		    	if (exception != null) {		    		    
		    		showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: "+exception.getLocalizedMessage());
		    		showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: "+exception.getMessage());
		    						
		    		handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);                	
	            }else if (result != null) {                				                
	                    try {
	   						// Every field follows the FetchUserStats rule: a missing field gets
	   						// its default, and a wrongly typed field throws and is reported as 13.
	   						JsonObject jsonObject = result.getAsJsonObject();	   						
	   						
	   				        JSONObject params = new JSONObject();
	   				        params.put("id", jsonObject.get("id") != null ? jsonObject.get("id").getAsString() : "-" );
	   				        params.put("appplatform", jsonObject.get("appplatform") != null ? jsonObject.get("appplatform").getAsString() : "-");
	   				        params.put("datafileversion", jsonObject.get("datafileversion") != null ? jsonObject.get("datafileversion").getAsString() : "-");

	   				        params.put("datafilename", jsonObject.get("datafilename") != null ? jsonObject.get("datafilename").getAsString() : "-");
	   				        params.put("appversion", jsonObject.get("appversion") != null ? jsonObject.get("appversion").getAsString() : "-");
	   				        params.put("forceupdate", jsonObject.get("forceupdate") != null ? jsonObject.get("forceupdate").getAsBoolean() : false);

	   				        params.put("globaliapversion", jsonObject.get("globaliapversion") != null ? jsonObject.get("globaliapversion").getAsString() : "-");
	   				        params.put("offlineadsversion", jsonObject.get("offlineadsversion") != null ? jsonObject.get("offlineadsversion").getAsString() : "-");
	   				        params.put("offlineadsblobname", jsonObject.get("offlineadsblobname") != null ? jsonObject.get("offlineadsblobname").getAsString() : "-");
	   				        params.put("quizversion", jsonObject.get("quizversion") != null ? jsonObject.get("quizversion").getAsString() : "-");
	   				        params.put("quizblobname", jsonObject.get("quizblobname") != null ? jsonObject.get("quizblobname").getAsString() : "-");	    			
	   				        params.put("challengeModeFileversion", jsonObject.get("challengeModeFileversion") != null ? jsonObject.get("challengeModeFileversion").getAsString() : "-");
	   				        params.put("challengeModeFileName", jsonObject.get("challengeModeFileName") != null ? jsonObject.get("challengeModeFileName").getAsString() : "-");
	   				        params.put("isobsoloete", jsonObject.get("isobsoloete") != null ? jsonObject.get("isobsoloete").getAsBoolean() : false);
	    			
	   				        params.put("matchFeeData", jsonObject.get("matchFeeData") != null ? jsonObject.get("matchFeeData").getAsString() : "-");
	   				        params.put("serverGMTDate", jsonObject.get("serverGMTDate") != null ? jsonObject.get("serverGMTDate").getAsString() : "-");		   			    
		   			        params.put("userdatablobname", jsonObject.get("userdatablobname") != null ? jsonObject.get("userdatablobname").getAsString() : "-");
	   				        params.put("userdatablobrevision", jsonObject.get("userdatablobrevision") != null ? jsonObject.get("userdatablobrevision").getAsInt() : 0);		   			    
	   				        params.put("isuserdatafileuploaded", jsonObject.get("isuserdatafileuploaded") != null ? jsonObject.get("isuserdatafileuploaded").getAsBoolean() : false);		   			    
		   			        
	   				        params.put("isParticipant", jsonObject.get("isParticipant") != null ? jsonObject.get("isParticipant").getAsBoolean() : false);
		   			        params.put("eventId", jsonObject.get("eventId") != null ? jsonObject.get("eventId").getAsString() : "-");
		   			        params.put("squadsBlobversion", jsonObject.get("squadsBlobversion") != null ? jsonObject.get("squadsBlobversion").getAsString() : "-");
		   			        params.put("squadsBlobname", jsonObject.get("squadsBlobname") != null ? jsonObject.get("squadsBlobname").getAsString() : "-");
		   			        params.put("coinBalancingBlobversion", jsonObject.get("coinBalancingBlobversion") != null ? jsonObject.get("coinBalancingBlobversion").getAsString() : "-");
		   			        params.put("coinBalancingBlobname", jsonObject.get("coinBalancingBlobname") != null ? jsonObject.get("coinBalancingBlobname").getAsString() : "-");
		   			        params.put("isFirstTime", jsonObject.get("isFirstTime") != null ? jsonObject.get("isFirstTime").getAsBoolean() : false);
		   			        params.put("isFacebookFeedsOn", jsonObject.get("isFacebookFeedsOn") != null ? jsonObject.get("isFacebookFeedsOn").getAsBoolean() : false);
		   			        params.put("isTwitterFeedsOn", jsonObject.get("isTwitterFeedsOn") != null ? jsonObject.get("isTwitterFeedsOn").getAsBoolean() : false);
		   			        params.put("isCricinfoScoreOn", jsonObject.get("isCricinfoScoreOn") != null ? jsonObject.get("isCricinfoScoreOn").getAsBoolean() : false);
		   			        params.put("isCricinfoNewsOn", jsonObject.get("isCricinfoNewsOn") != null ? jsonObject.get("isCricinfoNewsOn").getAsBoolean() : false);
		   			        params.put("isCricbuzzOn", jsonObject.get("isCricbuzzOn") != null ? jsonObject.get("isCricbuzzOn").getAsBoolean() : false);		   			    		   			    
		   			        		   			  
		   			        params.put("notificationBlobversion", jsonObject.get("notificationBlobversion") != null ? jsonObject.get("notificationBlobversion").getAsString() : "-");
		   			        params.put("notificationBlobname", jsonObject.get("notificationBlobname") != null ? jsonObject.get("notificationBlobname").getAsString() : "-");
		   			        params.put("rcplChallengeBlobversion", jsonObject.get("rcplChallengeBlobversion") != null ? jsonObject.get("rcplChallengeBlobversion").getAsString() : "-");
		   			        params.put("rcplChallengeBlobname", jsonObject.get("rcplChallengeBlobname") != null ? jsonObject.get("rcplChallengeBlobname").getAsString() : "-");
		   			        params.put("canShowUpdate", jsonObject.get("canShowUpdate") != null ? jsonObject.get("canShowUpdate").getAsBoolean() : false);
		   			        params.put("rewardPercent", jsonObject.get("rewardPercent") != null ? jsonObject.get("rewardPercent").getAsInt() : 0);

		   			        params.put("unlockChallengeModeMaxLevel", jsonObject.get("unlockChallengeModeMaxLevel") != null ? jsonObject.get("unlockChallengeModeMaxLevel").getAsInt() : 0);
		   			        params.put("unlockRcplModeMaxLevel", jsonObject.get("unlockRcplModeMaxLevel") != null ? jsonObject.get("unlockRcplModeMaxLevel").getAsInt() : 0);
		   			        params.put("isCodActive", jsonObject.get("isCodActive") != null ? jsonObject.get("isCodActive").getAsBoolean() : false);
		   			        params.put("codFileVersion", jsonObject.get("codFileVersion") != null ? jsonObject.get("codFileVersion").getAsString() : "-");
		   			        params.put("codFileName", jsonObject.get("codFileName") != null ? jsonObject.get("codFileName").getAsString() : "-");
		   			        
		   			        params.put("codStartsAt", jsonObject.get("codStartsAt") != null ? jsonObject.get("codStartsAt").getAsString() : "-");
		   			        params.put("codEndsAt", jsonObject.get("codEndsAt") != null ? jsonObject.get("codEndsAt").getAsString() : "-");
		   			        
		   			        params.put("isCheatEnabled", jsonObject.get("isCheatEnabled") != null ? jsonObject.get("isCheatEnabled").getAsBoolean() : false);
		   			        params.put("isHolidayOfferActive", jsonObject.get("isHolidayOfferActive") != null ? jsonObject.get("isHolidayOfferActive").getAsBoolean() : false);
		   			        params.put("holidayOfferRewardPercent", jsonObject.get("holidayOfferRewardPercent") != null ? jsonObject.get("holidayOfferRewardPercent").getAsInt() : 0);
		   			        params.put("holidayOfferDiscountPercent", jsonObject.get("holidayOfferDiscountPercent") != null ? jsonObject.get("holidayOfferDiscountPercent").getAsInt() : 0);
		   			        
		   			        // The default 1 here and the default 0 for adTypeAndroid_4x are
		   			        // repeated in the preferences write below. The two places must keep
		   			        // the same defaults, or the file and the preferences disagree when the
		   			        // field is absent.
		   			        params.put("adTypeAndroid", jsonObject.get("adTypeAndroid") != null ? jsonObject.get("adTypeAndroid").getAsInt() : 1);
		   			        params.put("nextChallengeDate", jsonObject.get("nextChallengeDate") != null ? jsonObject.get("nextChallengeDate").getAsString() : "-");
		   			        
		   			        params.put("adTypeAndroid_4x", jsonObject.get("adTypeAndroid_4x") != null ? jsonObject.get("adTypeAndroid_4x").getAsInt() : 0);
		   			        params.put("modeTourStartsAt", jsonObject.get("modeTourStartsAt") != null ? jsonObject.get("modeTourStartsAt").getAsString() : "-");
		   			        params.put("modeBSLStartsAt", jsonObject.get("modeBSLStartsAt") != null ? jsonObject.get("modeBSLStartsAt").getAsString() : "-");
		   			        params.put("modePSLStartsAt", jsonObject.get("modePSLStartsAt") != null ? jsonObject.get("modePSLStartsAt").getAsString() : "-");
		   			        params.put("isDiwaliOfferActive", jsonObject.get("isDiwaliOfferActive") != null ? jsonObject.get("isDiwaliOfferActive").getAsBoolean() : false);
		   			      	
		   			        // This is written to preferences before the remaining fields are
		   			        // parsed. If a later field throws, the new videoAdsConfig is already
		   			        // saved even though the file, the other preferences and the success
		   			        // callback are not. When the field is absent, the previously stored
		   			        // value is left untouched.
		   			        JsonElement previousVideoConfig = jsonObject.get("videoAdsConfig");
		   			        if (previousVideoConfig != null)
		   			        {
			   		         SharedPreferences storeDataPref = mActivity.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
			   		         SharedPreferences.Editor editor = storeDataPref.edit();
			   		         showDebuglog(TAG,"videoAdsConfig: "+previousVideoConfig);
			   		         // getAsString requires a primitive value; an object or array here
			   		         // throws and fails the whole fetch.
			   		         editor.putString(PREFS_VIDEO_ADS_CONFIG, previousVideoConfig.getAsString()).apply();
				             editor.commit();	    
		   			        }
		   			        
		   			        params.put("googlePlayerID", jsonObject.get("googlePlayerID") != null ? jsonObject.get("googlePlayerID").getAsString() : "-");
		   			        
		   			        // -1 is the default status when the field is absent, unlike the 0 used
		   			        // for the other integers.
		   			        params.put("vodafoneUStatus", jsonObject.get("vodafoneUStatus") != null ? jsonObject.get("vodafoneUStatus").getAsInt() : -1);		   			      		   			      
		   			        JsonElement vuTnCDataObject = jsonObject.get("vodafoneUTermsAndCondition");
		   			        
		   			        String pszVodafoneUTermsAndCondition = "-";
		   			        
		   			        // "-" means there is no terms data, both when the field is absent and
		   			        // when the server sends "-" itself.
		   			        if(vuTnCDataObject != null && !"-".equals(vuTnCDataObject.getAsString())) {
		   			        	// The server text is inserted unescaped, so it must already be
		   			        	// valid JSON. For example, [1,2] becomes {
		   			        	// "VodafoneUTermsAndConditions":[1,2]}.
		   			        	pszVodafoneUTermsAndCondition = "{ \"VodafoneUTermsAndConditions\":" + vuTnCDataObject.getAsString() + "}"; 
		   			        }
		   			        
		   			        params.put("vodafoneUTermsAndCondition", pszVodafoneUTermsAndCondition);
		   			         		   			        
		   			        
		   			        // This uses the same one-element array shape as FetchUserStats, this
		   			        // time under "GlobalConfiguration".
		   			        JSONArray globalConfiguration = new JSONArray();
		   			        globalConfiguration.put(params); 	    			    		   			    	   				          		   			    
	   	   					
		   			    JSONObject returnObject = new JSONObject();
		   			    returnObject.put("GlobalConfiguration", globalConfiguration);
	   	   					
	   	   				// save the app version and ad type details in shared preferences
	   	   				SharedPreferences settings = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
	   	   				SharedPreferences.Editor editor = settings.edit();
	   	   				// This reads the raw response again rather than params, so it applies the
	   	   				// same defaults independently.
	   	   				editor.putString("AppVersionOnServer", jsonObject.get("appversion") != null ? jsonObject.get("appversion").getAsString() : "-");
	   	   				editor.putInt("AdTypeAndroid", jsonObject.get("adTypeAndroid") != null ? jsonObject.get("adTypeAndroid").getAsInt() : 1);
	   	   				editor.putInt("AdTypeAndroid_4x", jsonObject.get("adTypeAndroid_4x") != null ? jsonObject.get("adTypeAndroid_4x").getAsInt() : 0);
	   	   				editor.commit();
	   	   						   						
	   	   				// write the configuration to file
	   	   				writeToFile("GlobalConfiguration.dat", "", returnObject);	   			   				
	   	   							   	   			     	   				    
	   				    showDebuglog(TAG,"[kEventGlobalConfigurationFetchSuccess] ");
			           	handleCallBack(12, "", "", callBackId);
			           	
                     } catch (Exception e) {
	                    showDebuglog(TAG,"[kEventGlobalConfigurationFetchFailed] exception: "+e.getLocalizedMessage());
	                    
	                    handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);  
                     }	    	       	   				    
		            } else {
		            	showDebuglog(TAG,"[kEventGlobalConfigurationFetchFailed] 2222");
		            	
		            	handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		            }
		        }				        
		});	    	
    }   
}
