package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only bridge to the mobile service. The methods use mClient, context, mActivity and
 * m_sWritablePath without null checks, so these must be set before any call. Each result goes
 * through handleCallBack as a numeric code, an error message, a JSON payload and the caller's
 * callBackId.
 */
public  class AzureManager{
	
	private static Context context;
	private static Activity mActivity;
	public static MobileServiceClient mClient;

	/* GUIDs */
	private static String m_sUserGuid = "na";
	
	//- Shared Preferences
	public static String PREFS_VIDEO_ADS_CONFIG= "VIDEO_ADS_CONFIG";
	private static String m_sWritablePath ;

	private static final String TAG = AzureManager.class.getSimpleName();
	

	//update user data revision.
		public static void UpdateUserDataRevision(int currentRevision, String callBackId) {
			// m_sUserGuid keeps its initial "na" until a user id is known. In that state the
			// request is answered with code 67 and no server call is made.
			if (m_sUserGuid == "na"){
				handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );
			}
			else{
				// Create a new item
				JsonObject rootObject = new JsonObject();
				rootObject.addProperty("Id", m_sUserGuid);
				rootObject.addProperty("CurrentRevision", Integer.valueOf(currentRevision));
				
				showDebuglog(TAG, "UpdateUserDataRevision rootObject: "+rootObject);

				 showDebuglog(TAG, "[UpdateUserDataRevision] calling client api");
				// The callback runs when the service replies. A success must carry a JSON object,
				// since getAsJsonObject throws on anything else and the catch turns that into code
				// 67.
				mClient.invokeApi("UpdateUserDataRevision", rootObject, new ApiJsonOperationCallback() {
					
					@Override
					public void onCompleted(JsonElement result, Exception error,
							ServiceFilterResponse arg2) {
						if (error == null){
							try{
							showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess result: "+result);
							
							JsonObject obj = result.getAsJsonObject();
							JSONArray innerArrayObj = new JSONArray();
							
							
							//update data revision	
							
							JSONObject innerObj = new JSONObject();
							
							boolean bCanUpdateFile = false;
							// canUpdateFile absent means false, so the stored configuration file
							// is left untouched and only the response is reported.
							if (obj.get("canUpdateFile") != null) bCanUpdateFile = obj.get("canUpdateFile").getAsBoolean();
							innerObj.put("canUpdateFile", bCanUpdateFile);
							
							int newBlobRevision = 0;
							if (obj.get("newBlobRevision") != null) newBlobRevision = obj.get("newBlobRevision").getAsInt();
							innerObj.put("newBlobRevision", newBlobRevision);
							
							// Unlike the two fields above, failureReason has no default. A missing
							// or null value throws here and the whole reply is reported as code
							// 67.
							innerObj.put("failureReason", obj.get("failureReason").getAsString());
							
							innerArrayObj.put(innerObj);
							
							
							// rewrite the stored global configuration with the new user data revision
							if (bCanUpdateFile){
								showDebuglog(TAG, "[bCanUpdateFile]"+bCanUpdateFile);
	
								// m_sWritablePath is joined to the file name as is, so it must end
								// with a path separator.
								File file = new File(m_sWritablePath +"GlobalConfiguration.dat") ;  
								int size = (int) file.length();  
								byte[] bytes = new byte[size];  

								FileInputStream in = new FileInputStream(file);
								in.read(bytes);
								in.close();

								Gson gson = new Gson();
								JsonElement jsonElement = gson.fromJson(new String(bytes), JsonElement.class);
								// The stored file must be an object holding a
								// "GlobalConfiguration" array. Only its first element is read and
								// rewritten.
								JsonArray request = jsonElement.getAsJsonObject().get("GlobalConfiguration").getAsJsonArray();
								JsonObject rootObject = null;

								rootObject = request.get(0).getAsJsonObject();
								
								//create jsonobject
								JSONObject innerJsonObject = new JSONObject();
								
								// A fresh object is built from the stored one, so any key not
								// copied below is dropped from the rewritten file. Absent strings
								// become "-", absent booleans false and absent ints 0, except
								// where another default is given.
								innerJsonObject.put("id", rootObject.get("id") != null ? rootObject.get("id").getAsString() : "-");
								innerJsonObject.put("appplatform", rootObject.get("appplatform") != null? rootObject.get("appplatform").getAsString():"-");
								innerJsonObject.put("datafileversion", rootObject.get("datafileversion") != null ? rootObject.get("datafileversion").getAsString(): "-");
								innerJsonObject.put("datafilename", rootObject.get("datafilename") != null ? rootObject.get("datafilename").getAsString() : "-");
								innerJsonObject.put("appversion", rootObject.get("appversion") != null  ?  rootObject.get("appversion").getAsString() : "-");
								innerJsonObject.put("forceupdate", rootObject.get("forceupdate") != null ?  rootObject.get("forceupdate").getAsBoolean() : false);
								innerJsonObject.put("globaliapversion", rootObject.get("globaliapversion") != null ? rootObject.get("globaliapversion").getAsString() : "-");
								innerJsonObject.put("offlineadsversion", rootObject.get("offlineadsversion") != null ? rootObject.get("offlineadsversion").getAsString() : "-");
								innerJsonObject.put("offlineadsblobname", rootObject.get("offlineadsblobname") != null ? rootObject.get("offlineadsblobname").getAsString() : "-");
								innerJsonObject.put("quizversion", rootObject.get("quizversion") != null ? rootObject.get("quizversion").getAsString() : "-");
								innerJsonObject.put("quizblobname", rootObject.get("quizblobname") != null ? rootObject.get("quizblobname").getAsString() : "-");
								innerJsonObject.put("challengeModeFileversion", rootObject.get("challengeModeFileversion") != null ? rootObject.get("challengeModeFileversion").getAsString() : "-");
								innerJsonObject.put("challengeModeFileName",  rootObject.get("challengeModeFileName") != null ?  rootObject.get("challengeModeFileName").getAsString() : "-");
								innerJsonObject.put("isobsoloete", rootObject.get("isobsoloete") != null ? rootObject.get("isobsoloete").getAsBoolean(): false);
								innerJsonObject.put("matchFeeData", rootObject.get("matchFeeData") != null ? rootObject.get("matchFeeData").getAsString() :  "-");
								innerJsonObject.put("serverGMTDate", rootObject.get("serverGMTDate") != null ? rootObject.get("serverGMTDate").getAsString() : "-");
								
								
								innerJsonObject.put("userdatablobname", rootObject.get("userdatablobname") != null ? rootObject.get("userdatablobname").getAsString() : "-");
								// The only values that change: the revision returned by the server
								// and the uploaded flag forced to true.
								innerJsonObject.put("userdatablobrevision",newBlobRevision);
								innerJsonObject.put("isuserdatafileuploaded",true);
								
								
								innerJsonObject.put("isParticipant", rootObject.get("isParticipant") != null ? rootObject.get("isParticipant").getAsBoolean() : false);
								
								innerJsonObject.put("eventId", rootObject.get("eventId") != null ? rootObject.get("eventId").getAsString() : "-");

								innerJsonObject.put("squadsBlobversion", rootObject.get("squadsBlobversion") != null ? rootObject.get("squadsBlobversion").getAsString() : "-");
								innerJsonObject.put("squadsBlobname", rootObject.get("squadsBlobname") != null ? rootObject.get("squadsBlobname").getAsString() : "-");
								
								innerJsonObject.put("coinBalancingBlobversion", rootObject.get("coinBalancingBlobversion") != null ? rootObject.get("coinBalancingBlobversion").getAsString() : "-");
								innerJsonObject.put("coinBalancingBlobname", rootObject.get("coinBalancingBlobname") != null ? rootObject.get("coinBalancingBlobname").getAsString() : "-");
								
								innerJsonObject.put("isFirstTime", rootObject.get("isFirstTime") != null  ? rootObject.get("isFirstTime").getAsBoolean() : false);

								innerJsonObject.put("isFacebookFeedsOn", rootObject.get("isFacebookFeedsOn") != null? rootObject.get("isFacebookFeedsOn").getAsBoolean() : false);
								innerJsonObject.put("isTwitterFeedsOn",  rootObject.get("isTwitterFeedsOn") != null  ? rootObject.get("isTwitterFeedsOn").getAsBoolean() : false);
								innerJsonObject.put("isCricinfoScoreOn",  rootObject.get("isCricinfoScoreOn") != null  ? rootObject.get("isCricinfoScoreOn").getAsBoolean() : false);
								innerJsonObject.put("isCricinfoNewsOn",  rootObject.get("isCricinfoNewsOn") != null  ? rootObject.get("isCricinfoNewsOn").getAsBoolean() : false);
								innerJsonObject.put("isCricbuzzOn",  rootObject.get("isCricbuzzOn") != null  ? rootObject.get("isCricbuzzOn").getAsBoolean() : false);
								innerJsonObject.put("notificationBlobversion",  rootObject.get("notificationBlobversion") != null  ? rootObject.get("notificationBlobversion").getAsString() : "-");
								innerJsonObject.put("notificationBlobname",  rootObject.get("notificationBlobname") != null  ? rootObject.get("notificationBlobname").getAsString() : "-");
								
								innerJsonObject.put("rcplChallengeBlobversion",  rootObject.get("rcplChallengeBlobversion") != null  ? rootObject.get("rcplChallengeBlobversion").getAsString() : "-");
								innerJsonObject.put("rcplChallengeBlobname",  rootObject.get("rcplChallengeBlobname") != null  ? rootObject.get("rcplChallengeBlobname").getAsString() : "-");
								
								innerJsonObject.put("canShowUpdate", rootObject.get("canShowUpdate") != null  ? rootObject.get("canShowUpdate").getAsBoolean() : false);
								
								
								innerJsonObject.put("rewardPercent",  rootObject.get("rewardPercent") != null  ? rootObject.get("rewardPercent").getAsInt() : 0);
							
								innerJsonObject.put("unlockChallengeModeMaxLevel",  rootObject.get("unlockChallengeModeMaxLevel") != null  ? rootObject.get("unlockChallengeModeMaxLevel").getAsInt() : 0);
								innerJsonObject.put("unlockRcplModeMaxLevel",  rootObject.get("unlockRcplModeMaxLevel") != null  ? rootObject.get("unlockRcplModeMaxLevel").getAsInt() : 0);
								
								//cod
								innerJsonObject.put("isCodActive",  rootObject.get("isCodActive") != null  ?rootObject.get("isCodActive").getAsBoolean() : false);
								innerJsonObject.put("codFileVersion",  rootObject.get("codFileVersion") != null  ? rootObject.get("codFileVersion").getAsString() : "-");
								innerJsonObject.put("codFileName",  rootObject.get("codFileName") != null  ? rootObject.get("codFileName").getAsString() : "-");
								innerJsonObject.put("codStartsAt",  rootObject.get("codStartsAt") != null  ? rootObject.get("codStartsAt").getAsString() : "-");
								innerJsonObject.put("codEndsAt",  rootObject.get("codEndsAt") != null  ? rootObject.get("codEndsAt").getAsString() : "-");
					
								//cheat
								innerJsonObject.put("isCheatEnabled",  rootObject.get("isCheatEnabled") != null  ? rootObject.get("isCheatEnabled").getAsBoolean() : false);
								
								//holiday offer & reward
								innerJsonObject.put("isHolidayOfferActive",  rootObject.get("isHolidayOfferActive") != null  ? rootObject.get("isHolidayOfferActive").getAsBoolean() : false);
								innerJsonObject.put("holidayOfferRewardPercent",  rootObject.get("holidayOfferRewardPercent") != null  ? rootObject.get("holidayOfferRewardPercent").getAsInt() : 0);
								innerJsonObject.put("holidayOfferDiscountPercent",  rootObject.get("holidayOfferDiscountPercent") != null  ? rootObject.get("holidayOfferDiscountPercent").getAsInt() : 0);
							
								//ads
								innerJsonObject.put("adTypeAndroid",  rootObject.get("adTypeAndroid") != null  ? rootObject.get("adTypeAndroid").getAsInt() : 1);
								
								innerJsonObject.put("nextChallengeDate",  rootObject.get("nextChallengeDate") != null  ? rootObject.get("nextChallengeDate").getAsString() : "-");
								innerJsonObject.put("adTypeAndroid_4x",  rootObject.get("adTypeAndroid_4x") != null  ? rootObject.get("adTypeAndroid_4x").getAsInt() : 0);
							
								//TOURNAMENT
								innerJsonObject.put("modeTourStartsAt",  rootObject.get("modeTourStartsAt") != null  ? rootObject.get("modeTourStartsAt").getAsString() : "-");
								innerJsonObject.put("modeBSLStartsAt",  rootObject.get("modeBSLStartsAt") != null  ? rootObject.get("modeBSLStartsAt").getAsString() : "-");
								innerJsonObject.put("modePSLStartsAt",  rootObject.get("modePSLStartsAt") != null  ? rootObject.get("modePSLStartsAt").getAsString() : "-");
							
								//diwali
								innerJsonObject.put("isDiwaliOfferActive",  rootObject.get("isDiwaliOfferActive") != null  ? rootObject.get("isDiwaliOfferActive").getAsBoolean() : false);
							
								//video ads
								JsonElement obj_videoAdsConfig = rootObject.get("videoAdsConfig");
								// videoAdsConfig goes to shared preferences, not to the rewritten
								// file. getAsString needs a primitive, so an object or array here
								// throws and ends in code 67.
								if(obj_videoAdsConfig != null){
									SharedPreferences.Editor prefEditor_oldPref = mActivity.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0).edit();
									
									showDebuglog(TAG, "videoAdsConfig: "+obj_videoAdsConfig);
									prefEditor_oldPref.putString(PREFS_VIDEO_ADS_CONFIG,obj_videoAdsConfig.getAsString()).apply();
									prefEditor_oldPref.commit();
								}
								
								//google player id
								
								innerJsonObject.put("googlePlayerID", rootObject.get("googlePlayerID") != null ? rootObject.get("googlePlayerID").getAsString() : "-");
								
								//vodafone
								innerJsonObject.put("vodafoneUStatus", rootObject.get("vodafoneUStatus")!= null ? rootObject.get("vodafoneUStatus").getAsInt() : -1);
								
								JsonElement vuTnCElement = rootObject.get("vodafoneUTermsAndCondition");
								String vodafoneUTermsAndCondition = "-";
								
								// "-" means no terms are set. Any other value is wrapped as raw
								// JSON text, e.g. "[1]" becomes {
								// "VodafoneUTermsAndConditions":[1]}.
								if(vuTnCElement != null && !"-".equals(vuTnCElement.getAsString()))
								{
									 vodafoneUTermsAndCondition = "{ \"VodafoneUTermsAndConditions\":"+vuTnCElement.getAsString()+ "}";
								}
								innerJsonObject.put("vodafoneUTermsAndCondition", vodafoneUTermsAndCondition);
								//add into array.
								
								JSONArray innerArray = new JSONArray();
								innerArray.put(innerJsonObject);
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("GlobalConfiguration", innerArray);
								
								
								//update app version
								SharedPreferences settings = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
								SharedPreferences.Editor prefEditor = settings.edit();
								
								prefEditor.putString("AppVersionOnServer", rootObject.get("appversion") != null ? rootObject.get("appversion").getAsString() : "-");
								prefEditor.putInt("AdTypeAndroid", rootObject.get("adTypeAndroid") != null ? rootObject.get("adTypeAndroid").getAsInt() : 1);
								prefEditor.putInt("AdTypeAndroid_4x", rootObject.get("adTypeAndroid_4x") != null ? rootObject.get("adTypeAndroid_4x").getAsInt() : 0);
								
								
							
								// Preferences are committed before the configuration file is
								// written.
								prefEditor.commit();
								writeToFile("GlobalConfiguration.dat", "" ,jsonObject);
							}
							
							
							// The response array holds one object with canUpdateFile,
							// newBlobRevision and failureReason. It is sent with code 66 whether
							// or not the file was rewritten.
							showDebuglog(TAG,"MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess error: "+ new JSONObject().put("UserDataRevisionUpdationResponse", innerArrayObj).toString());
							handleCallBack(66,"" ,new JSONObject().put("UserDataRevisionUpdationResponse", innerArrayObj).toString(),callBackId );
							
							}
							catch(Exception e){
								// Any failure reading, parsing or rewriting the stored file is
								// reported as code 67 and the success callback is not sent.
								e.printStackTrace();
								handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );	
							}
							
						}
						else{
							showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationFailed error: "+error);
							handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );	
						}
					}
				});
			}
		}
	public static void updateGooglePlayerId() {
	}
	/**
	 * Reports code 71 with {"ChallengeModeLeaderboardData":[...]} on success, 72 when the server
	 * returns no entries and 73 on any failure.
	 */
	public static void fetchChallengeModeLeaderboardData(int levelID,
			int topPlayerCount, String callBackId) {
		if (m_sUserGuid == "na"){
			handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );
		}
		else{
			// This try covers building the request and starting the call. Errors in the reply are
			// handled inside the callback.
			try{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("senderID", m_sUserGuid);
			jsonObject.addProperty("levelID", Integer.valueOf(levelID));
			jsonObject.addProperty("topPlayersCount", Integer.valueOf(topPlayerCount));
			
			showDebuglog(TAG, "[fetchChallengeModeLeaderboardData] calling client api");
			
			mClient.invokeApi("FetchChallengeModeLeaderboardData", jsonObject, new ApiJsonOperationCallback() {
				
				@Override
				public void onCompleted(JsonElement result, Exception error,
						ServiceFilterResponse arg2) {
					if (error == null){
						try{
						
						// The reply must be a JSON array. Any other shape throws and is reported
						// as 73.
						JsonArray array =  result.getAsJsonArray();
						if(array.size() == 0)
						{
							handleCallBack(72, "" ,"",callBackId );
						}
						else
						{
							JSONArray jsonArray = new JSONArray();
							for (int i = 0; i < array.size(); i++) {
								JsonObject jsonElement = array.get(i).getAsJsonObject();
								JSONObject jsonObject = new JSONObject();
								// id, facebookDPID and googleDPID have no defaults. One entry
								// missing any of them fails the whole list with code 73.
								jsonObject.put("id", jsonElement.get("id").getAsString());
								jsonObject.put("entityId",(jsonElement.get("entityId") != null )? jsonElement.get("entityId").getAsInt(): 0);
								jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString(): "-");
								jsonObject.put("facebookDPID", jsonElement.get("facebookDPID").getAsString());
								jsonObject.put("googleDPID", jsonElement.get("googleDPID").getAsString());
								// score stays a string, with "0" when absent.
								jsonObject.put("score", (jsonElement.get("score") != null) ?  jsonElement.get("score").getAsString() : "0");
								jsonObject.put("rank",(jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt() : 0 );
								// ratings arrives as a string and is parsed to int. A non-numeric
								// value throws and fails the whole list with 73.
								jsonObject.put("ratings",(jsonElement.get("ratings") != null) ?  Integer.parseInt( jsonElement.get("ratings").getAsString()) : 0 );
								jsonArray.put(jsonObject);
							}
							
							handleCallBack(71, "" ,new JSONObject().put("ChallengeModeLeaderboardData", jsonArray).toString(),callBackId );
						}
						}
						catch(Exception e){
							e.printStackTrace();
							handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );
						}
					}
					else{
						handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );
					}
				}
			});
			}
			catch(Exception e){
				e.printStackTrace();
				handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.","" ,callBackId );
			}
		}
	}

	}
