package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the Azure Mobile Services client, the cached login state and the saved user
 * profile. Every member is static, so initialize must run before any other method touches mClient,
 * context or mActivity.
 */
public class AzureManager
{
    private final static String TAG = AzureManager.class.getSimpleName();
    public static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    private static GameRequestDialog requestDialog;
    private static final String azureStorageConnectionString = "DefaultEndpointsProtocol=https;AccountName=exampleaccount;AccountKey=YOUR_STORAGE_ACCOUNT_KEY";
    public static MobileServiceClient mClient;
    private static GLSurfaceView mGLSurfaceView = null;
    public static final String m_sServerErrorMessage = "Unable to communicate with server, please check your network connection and try again.";
    private static Activity mActivity = null;
    private static Context context = null;
    private static String m_sWritablePath = null;
    private static JSONObject mCurrentUserData = null;

    private static String fbcallBackId;
    public static String googlecallBackId;

    public static final String SHARED_PREF_FILE = "PREFS_RC14FLAGSHIP_PRODUCTION";

    // Fields that cached the network data.
    private static String m_sUserGuid = "na";
    /**
     * -1 means no entity id has been received. The profile written to UserProfile.dat stores 0 in
     * that case instead.
     */
    private static int m_tUserEntityId = -1;
    private static String m_sUserName = "";
    private static boolean m_bIsUserLoggedIn = false;
    /**
     * -1 means no user. createMobileServiceUser sets 0 for custom, 1 for Facebook, 2 for Google
     * and 3 for guest.
     */
    private static int m_tAzureUserType = -1;
    private static String m_sGoogleName = "";
    private static String m_sGuestName = "";

    // Fields that cached the FB data.
    private static List<JSONObject> fbInvitableFriends = new ArrayList<JSONObject>();

    // Preference store
    public static final String TOKENPREF = "TKN_RC14FLAGSHIP";
    public static final String USERIDPREF = "UID_RC14FLAGSHIP";
    public static final String CURRENT_USER_DATA = "CURRENT_USER_DATA";
    public static final String USERLOGGEDIN = "USERLOGGEDIN_RC14FLAGSHIP";
    public static final String FB_NAME = "FB_NAME_RC14FLAGSHIP";
    public static final String FB_ID = "FB_ID_RC14FLAGSHIP";
    public static final String FB_EMAIL = "FB_EMAIL_RC14FLAGSHIP";
    public static final String GOOGLE_NAME = "GOOGLE_NAME_RC14FLAGSHIP";
    public static final String GOOGLE_ID = "GOOGLE_ID_RC14FLAGSHIP";
    public static final String GOOGLE_EMAIL = "GOOGLE_EMAIL_RC14FLAGSHIP";
    public static final String GUEST_NAME = "GUEST_NAME_RC14FLAGSHIP";

    //User Metadata
    public static final String USER_GUID = "USER_GUID_RC14FLAGSHIP";
    public static final String USER_ENTITY_ID = "USER_ENTITY_ID_RC14FLAGSHIP";
    public static final String USER_NAME = "USER_NAME_RC14FLAGSHIP";
    public static final String USER_TYPE = "USER_TYPE_RC14FLAGSHIP";
 
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    private static final String GOOGLE_USER_DATA_FILE = "GoogleUserdata.dat";
    private static final String GOOGLE_ID_TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
    private static final String FB_USER_DATA_FILE = "FBUserData.dat";
    private static final String FB_USER_FRIENDS_DATA_FILE = "FBUserFriendsData.dat";
    private static final String FB_USER_INVITABLE_FRIENDS_FILE = "FBUserInvitableFriendsData.dat";
    

    private static String m_sAppVersionOfPackage = "0.0";

    // Permission request codes
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 381;
    public static final int PERMISSIONS_REQUEST_MULTIPLE = 382;
    public static final int PERMISSIONS_REQUEST_STORAGE = 383;
    public static final int PERMISSIONS_REQUEST_LOCATION = 384;
    public static final int PERMISSIONS_REQUEST_PHONE = 385;

    // Whether debug logs are written
    private static boolean mEnableLogs = false;

    public static int GOOGLE_LEADERBOARD_RESULT_CODE = 9999;
    public static String PREFS_VIDEO_ADS_CONFIG = "VIDEO_ADS_CONFIG";
    public static String _ackVUId = "";
    public static String _ackVUCallBackId = "";
    private static boolean bOpenFBSessionForSharing = false;
    private static String _fbMessage = "";
    private static List<LeaderBoardData> mLeaderboardDatas = new ArrayList<LeaderBoardData>();
    private static List<String> mIdsToRemove = new ArrayList<String>();
    private static int methodCalls = 0;
    private static JSONArray jsonArrayTopScores = null;
    private static JSONArray jsonArrayPlayerScores = null;

    /**
     * Call once on start-up, before any other method. A malformed service URL only prints the
     * stack trace and leaves mClient unset.
     */
    public static void initialize(Context ctx, GLSurfaceView glSurfaceView, Activity activity, String mobileServiceUrl, String destinationPath)
    {
        mGLSurfaceView = glSurfaceView;
        mActivity = activity;
        context = ctx;

        callbackManager = CallbackManager.Factory.create();

        ((NautilusCricket2014)mActivity).enableDebugLog(false);
        enableLogging(true);

        try
        {
            // The version is read from this fixed package name, not from the context's own
            // package. If that package is not installed, m_sAppVersionOfPackage keeps its default
            // of "0.0".
            PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.nautilus.RealCricketPremierLeague", 0);
            m_sAppVersionOfPackage = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Create the Mobile Service Client instance, using the provided
            // Mobile Service URL
            mClient = new MobileServiceClient(mobileServiceUrl, context);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        // Load the user auth info
        loadAuthInfo();
    }

    /**
     * Returns the cached flag only; the server is not asked. Among the methods here, only logout
     * sets it back to false.
     */
    public static boolean isUserLoggedIn()
    {
        return m_bIsUserLoggedIn;
    }
    
    // Helper function to enable logging
    private static void enableLogging(boolean enable)
    {
        mEnableLogs = enable;
    }

    /**
     * Messages are dropped unless enableLogging(true) has been called. initialize does this.
     */
    private static void showDebuglog(String whichClass, String message)
    {
        if (mEnableLogs)
            Log.d(whichClass, message);
    }

    /**
     * The network counts as up only when there is an active network that is both connected and
     * available. Any exception, including one from a null mActivity before initialize, is reported
     * as false.
     */
    public static boolean isNetworkAvailable()
    {
        boolean bIsConnected = false;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            bIsConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected() 
                && activeNetworkInfo.isAvailable();
                
            if (!bIsConnected)
                showDebuglog(TAG, "11111 isNetworkAvailable: " + bIsConnected);
        }
        catch (Exception e)
        {

        }
        return bIsConnected;
    }

    /*
     * *********************************************************************************************************************** Registration Starts
     * ***********************************************************************************************************************
     */

    public static void registerNewUser(String fullName, String userName, String emailID, String password, final String callBackId)
    {
        JsonObject jsonObjBody = new JsonObject();
        
        jsonObjBody.addProperty("username", userName);
        jsonObjBody.addProperty("password", password);
        jsonObjBody.addProperty("emailid", emailID);
        jsonObjBody.addProperty("fullname", fullName);
        // A current guest (type 3) registering turns into a full account. The server gets the
        // guest's guid so it can link the two. Every other type sends "na", the same value
        // m_sUserGuid holds when no one is logged in.
        jsonObjBody.addProperty("IsGuestUser", (m_tAzureUserType == 3) ? true : false);
        jsonObjBody.addProperty("GuestGuid", (m_tAzureUserType == 3) ? m_sUserGuid : "na");

        showDebuglog(TAG, "[registerNewUser] calling cleint api");
        mClient.invokeApi("CustomRegistration", jsonObjBody, new ApiJsonOperationCallback()
        {
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response)
            {
                // Registration reports 0 on success and 1 on failure. The failure text is the
                // server response body when there is one, otherwise the generic network message.
                if (exception != null)
                {
                    // Registration failed
                    if (response != null)
                        handleCallBack(1, response.getContent(), "", callBackId);
                    else
                        handleCallBack(1, m_sServerErrorMessage, "", callBackId);
                }
                else
                {
                    // Registration is successful
                    handleCallBack(0, "", "", callBackId);
                }

            }
        });
    }

    /*
     * *********************************************************************************************************************** Registration Ends
     * ***********************************************************************************************************************
     */

    /*
     * *********************************************************************************************************************** Custom Login Starts
     * ***********************************************************************************************************************
     */

    public static void customLogin(String userName, String password, final String callBackId)
    {
        JsonObject jsonObjBody = new JsonObject();
        jsonObjBody.addProperty("username", userName);
        jsonObjBody.addProperty("password", password);
        jsonObjBody.addProperty("Platform", "Android");
        // The push registration id is optional and is only sent when the activity has one.
        if (((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
        {
            jsonObjBody.addProperty("PushRegistrationId", ((NautilusCricket2014) mActivity).getGCMRegistrationId());
        }

        showDebuglog(TAG, "[customLogin] calling client api");
        mClient.invokeApi("CustomLogin", jsonObjBody, new ApiJsonOperationCallback()
        {
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response)
            {
                // Login reports 2 on success and 3 on failure. A server success whose payload
                // cannot be turned into a user is also reported as 3.
                if (exception != null)
                {
                    // Login failed
                    if (response != null)
                        handleCallBack(3, response.getContent(), "", callBackId);
                    else
                        handleCallBack(3, m_sServerErrorMessage, "", callBackId);
                }
                else
                {
                    // Login is successful
                    if(createMobileServiceUser(jsonElement, 0))
                    {
                        handleCallBack(2,"","",callBackId);
                    }
                    else
                        handleCallBack(3, m_sServerErrorMessage, "", callBackId);
                }
            }
        });
    }

    /**
     * Caches the logged-in user, sets it on mClient, saves the profile and saves the auth info.
     * Returns false on a null element or a JSONException. The response must contain uid, userId,
     * mobileServiceAuthenticationToken and userdatablobname, plus facebookid for type 1, googleid
     * for type 2 and guestname for type 3. If a required field is missing, getAsString is called
     * on null and throws instead of returning false.
     */
    static boolean createMobileServiceUser(JsonElement jsonElement, int userType)
    {
        if(jsonElement == null)
            return false;
        
        JsonObject item = jsonElement.getAsJsonObject();
        m_sUserGuid = item.get("uid").getAsString();
        m_sUserName = item.get("userId").getAsString();
        m_tUserEntityId = (item.get("entityId") != null) ? item.get("entityId").getAsInt() : -1;
        m_tAzureUserType = userType;
        
        // This is the same file name as SHARED_PREF_FILE, written out literally.
        SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String provider = null;
        
        if(userType == 0)
        {
            provider = item.get("userId").getAsString();
        }
        else if(userType == 1)
        {
            provider = item.get("facebookid").getAsString();
        }
        else if(userType == 2)
        {
            // For Google the server's userId is kept both as the display name and as m_sUserName.
            m_sGoogleName = m_sUserName = item.get("userId").getAsString();
            editor.putString(GOOGLE_NAME, m_sGoogleName);
            provider = item.get("googleid").getAsString();
        }
        else if(userType == 3)
        {
            m_sGuestName = item.get("guestname").getAsString();
            editor.putString(GUEST_NAME, m_sGuestName);
            provider = item.get("userId").getAsString();
        }
        // The name preferences are committed synchronously, before the client user is replaced.
        editor.commit();

        MobileServiceUser user = new MobileServiceUser(provider);
        user.setAuthenticationToken(jsonElement.getAsJsonObject().get("mobileServiceAuthenticationToken").getAsString());
        // The client switches to the new user here, before the profile is built. A JSONException
        // below therefore returns false with mClient already using the new user and saveAuthInfo
        // skipped.
        mClient.setCurrentUser(user);

        // Store the user data.
        try
        {
            JSONObject userDefaultConfig = new JSONObject();
            userDefaultConfig.put("uid", item.get("uid").getAsString());
            userDefaultConfig.put("userId", item.get("userId").getAsString());            
            userDefaultConfig.put("mobileServiceAuthenticationToken", item.get("mobileServiceAuthenticationToken").getAsString());
            userDefaultConfig.put("entityId", (item.get("entityId") != null) ? item.get("entityId").getAsInt() : 0);
            // Some server keys are renamed on the way in: currentCoins becomes currentcoins,
            // currentLevel becomes currentlevel and isfbRewardGiven becomes isFBRewardGiven.
            // Readers of UserProfile.dat must use the stored names.
            userDefaultConfig.put("currentcoins", (item.get("currentCoins") != null) ? item.get("currentCoins").getAsInt() : 0);
            userDefaultConfig.put("currentlevel", (item.get("currentLevel") != null) ? item.get("currentLevel").getAsInt() : 0);
            userDefaultConfig.put("userdatablobname", item.get("userdatablobname").getAsString());            
            userDefaultConfig.put("userdatablobrevision", (item.get("userdatablobrevision") != null) ? item.get("userdatablobrevision").getAsInt() : 0);
            userDefaultConfig.put("isuserdatafileuploaded", (item.get("isuserdatafileuploaded") != null) ? item.get("isuserdatafileuploaded").getAsBoolean() : false);
            userDefaultConfig.put("friendsCount", (item.get("friendsCount") != null) ? item.get("friendsCount").getAsInt() : 0);

            userDefaultConfig.put("userType", userType);
            // A missing name or picture id is stored as "-", not left out.
            userDefaultConfig.put("fullname", item.get("fullname") != null ? item.get("fullname").getAsString():"-");
            userDefaultConfig.put("facebookDPID", item.get("facebookDPID") != null ? item.get("facebookDPID").getAsString():"-");
            userDefaultConfig.put("googleDPID", item.get("googleDPID") != null ? item.get("googleDPID").getAsString():"-");

            userDefaultConfig.put("isFBRewardGiven", item.get("isfbRewardGiven") != null ? item.get("isfbRewardGiven").getAsBoolean() : false);
            userDefaultConfig.put("isGoogleRewardGiven", item.get("isGoogleRewardGiven") != null ? item.get("isGoogleRewardGiven").getAsBoolean() : false);
            userDefaultConfig.put("isWelcomeGiftGiven", item.get("isWelcomeGiftGiven") != null ? item.get("isWelcomeGiftGiven").getAsBoolean() : false);
          
            // The stored shape is {"UserProfile":[{...}]}. UpdateUserLoginGiftStatus edits element
            // 0 of that array.
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArrayUserProfile = new JSONArray();
            jsonArrayUserProfile.put(userDefaultConfig);
            jsonObj.put("UserProfile", jsonArrayUserProfile);
            writeToFile("UserProfile.dat", "", jsonObj);
            mCurrentUserData = jsonObj;
        }
        catch(JSONException ex)
        {
            showDebuglog(TAG, "[MobileServiceCommonDefines.kEventLoginFailed] Error: " + ex.getLocalizedMessage());
            return false;
        }
        

        // Auth info is saved only after the profile has been written successfully.
        saveAuthInfo(user);

        return true;
    }

    /**
     * Reports 83 when the server call succeeds and 84 when it fails. If mCurrentUserData is null,
     * or a JSONException occurs, nothing is reported at all.
     */
    public static void UpdateUserLoginGiftStatus(int loginType, final String callBackId)
    {
        JsonObject jsonObjBody = new JsonObject();
        jsonObjBody.addProperty("Id", m_sUserGuid);
        jsonObjBody.addProperty("EntityId", m_tUserEntityId);
        jsonObjBody.addProperty("LoginType", loginType);

        showDebuglog(TAG, "[UpdateUserLoginGiftStatus] calling client api");
        mClient.invokeApi("UpdateUserLoginGiftStatus", jsonObjBody, new ApiJsonOperationCallback()
        {
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response)
            {
                if (exception != null)
                {
                    // Gift assignment failed
                    showDebuglog(TAG, "[UpdateUserLoginGiftStatus] Error: " + exception.getLocalizedMessage());
                    handleCallBack(84, "", "", callBackId);
                }
                else
                {
                    if(mCurrentUserData != null)
                    {
                        try
                        {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            
                            // A missing loginType (-1) skips saving. Types other than 1, 2 and 4
                            // save the profile without changing any flag.
                            int login_type = (jsonObject.get("loginType") != null) ?  jsonObject.get("loginType").getAsInt() : -1;
                            if( login_type != -1)
                            {
                                if (login_type == 1) // Facebook    
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isFBRewardGiven",true);
                                else if (login_type == 2) // Google+
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isGoogleRewardGiven", true);
                                else if (login_type == 4) // New User
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isWelcomeGiftGiven",true);

                                // The updated profile is kept in two places, the preferences under
                                // CURRENT_USER_DATA and UserProfile.dat, so both stay in step.
                                SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(CURRENT_USER_DATA, mCurrentUserData.toString());
                                editor.commit();
                                writeToFile("UserProfile.dat", "", mCurrentUserData);
                            }
                            // Gift assignment succeeded
                            handleCallBack(83, "", "", callBackId);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        
    }
    /*
     * *********************************************************************************************************************** Custom Login Ends
     * ***********************************************************************************************************************
     */

    public static void logout()
    {
        // A guest logout deletes only the default config file. The in-memory login state, the
        // preferences and the client user are left as they are.
        if (m_tAzureUserType == 3)
        {
            showDebuglog(TAG, "File Deleted UserDefaultConfigFile: " + deleteFile("UserDefaultConfigFile.dat"));
        }
        else
        {
            // facebookLogout may already have cleared the whole preference file when a Facebook
            // session existed. It is cleared again below either way.
            facebookLogout();
            googleLogout();

            // Remove the data from memory.
            m_sUserGuid = "na";
            m_sUserName = "";
            m_bIsUserLoggedIn = false;
            m_tAzureUserType = -1;
            m_sGoogleName = "";
            m_sGuestName = "";

            // Remove the data from persistence store.
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_MULTI_PROCESS);
            settings.edit().clear().commit();

            mClient.logout();
            // Delete all saved files
            showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: " + deleteFile("Cocos2dxPrefsFile.xml"));
            showDebuglog(TAG, "File Deleted GlobalConfiguration: " + deleteFile("GlobalConfiguration.dat"));
            showDebuglog(TAG, "File Deleted UserFriends.dat: " + deleteFile("UserFriends.dat"));
            showDebuglog(TAG, "File Deleted UserLeaderBoardStats: " + deleteFile("UserLeaderBoardStats.dat"));
            showDebuglog(TAG, "File Deleted UserProfile: " + deleteFile("UserProfile.dat"));
            showDebuglog(TAG, "File Deleted PendingUserFriends: " + deleteFile("PendingUserFriends.dat"));
            showDebuglog(TAG, "File Deleted CloudResourcesVersionsFile: " + deleteFile("CloudResourcesVersionsFile.dat"));
            showDebuglog(TAG, "File Deleted UserDefaultConfigFile: " + deleteFile("UserDefaultConfigFile.dat"));
            showDebuglog(TAG, "File Deleted levelStatFile: " + deleteFile("levelStatFile"));
            showDebuglog(TAG, "File Deleted levelSaveFile: " + deleteFile("levelSaveFile"));
            showDebuglog(TAG, "File Deleted CLT20SaveFile: " + deleteFile("CLT20SaveFile"));
            showDebuglog(TAG, "File Deleted ENGT20SaveFile: " + deleteFile("ENGT20SaveFile"));
            showDebuglog(TAG, "File Deleted AusT20SaveFile: " + deleteFile("AusT20SaveFile"));
            showDebuglog(TAG, "File Deleted ramslamSavedData: " + deleteFile("ramslamSavedData"));
            showDebuglog(TAG, "File Deleted carribeanSavedData: " + deleteFile("carribeanSavedData"));
            showDebuglog(TAG, "File Deleted t20RoadToWorldCupSavedData: " + deleteFile("t20RoadToWorldCupSavedData"));
            showDebuglog(TAG, "File Deleted TrmntFreeSaveFile: " + deleteFile("TrmntFreeSaveFile"));
            showDebuglog(TAG, "File Deleted TrmntMstrSaveFile: " + deleteFile("TrmntMstrSaveFile"));
            showDebuglog(TAG, "File Deleted TrmntKOSaveFile: " + deleteFile("TrmntKOSaveFile"));
            showDebuglog(TAG, "File Deleted rcpl_challenge_starsAndScoreForYear_File: " + deleteFile("rcpl_challenge_starsAndScoreForYear_File"));
            showDebuglog(TAG, "File Deleted realTourModeRMS: " + deleteFile("realTourModeRMS"));
            showDebuglog(TAG, "File Deleted PSLSaveFile: " + deleteFile("PSLSaveFile"));
            showDebuglog(TAG, "File Deleted BPLSaveFile: " + deleteFile("BPLSaveFile"));
            showDebuglog(TAG, "File Deleted levelSaveFile_challenge_of_day: " + deleteFile("levelSaveFile_challenge_of_day"));
            showDebuglog(TAG, "File Deleted levelStatFile_challenge_of_day: " + deleteFile("levelStatFile_challenge_of_day"));
            showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("TourModeStatsConfigFile.dat"));
            showDebuglog(TAG, "File Deleted VodafoneU_datafile: " + deleteFile("VodafoneU_datafile"));
            showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("AuctionStatsConfigFile.dat"));
    
            // Delete extra datafiles
            for (int i = 2008; i <= 2015; i++)
            {
                deleteFile("levelSaveFile_" + i);
                deleteFile("levelStatFile_" + i);
            }
            deleteFile("RoadToRCPLSaveFile_default");

            for (int i = 2008; i <= 2016; i++)
            {
                deleteFile("RoadToRCPLSaveFile_" + i);
            }
        }
    }

    /**
     * The path is appended directly to m_sWritablePath, so that prefix must end with its own
     * separator. Any failure, including a missing file, returns false; this method never throws.
     */
    public static boolean deleteFile(String path)
    {
        boolean isSuccess = false;
        try
        {
            File file = new File(m_sWritablePath + path);
            isSuccess = file.delete();
        }
        catch (Exception e)
        {
        }
        return isSuccess;
    }

    /**
     * Custom users have every "custom:" removed, so "custom:alice" becomes "alice". Facebook names
     * come from FacebookUser. Google and guest names come from the values cached at login. An
     * unknown type falls back to m_sUserName.
     */
    public static String getUserName()
    {
        if (m_tAzureUserType == 0)
            return m_sUserName.replace("custom:", "");
        else if (m_tAzureUserType == 1)
            return FacebookUser.getInstance().getFullName();
        else if (m_tAzureUserType == 2)
            return m_sGoogleName;
        else if (m_tAzureUserType == 3)
            return m_sGuestName;
        else
            return m_sUserName;
    }
    
    /*
     * *********************************************************************************************************************** Facebook Starts
     * ***********************************************************************************************************************
     */

    
    public static void facebookLogout()
    {
        /**
         * Calls the facebook API to perform the logout using the relevant access tokens.
         */
        AccessToken session = AccessToken.getCurrentAccessToken();
        // Nothing happens without a current Facebook token. With one, the entire shared preference
        // file is cleared, not only the Facebook keys.
        if (session != null)
        {
            LoginManager.getInstance().logOut();

            // Clear the facebook user data.
            FacebookUser.getInstance().clearUserData();

            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
            settings.edit().clear().commit();
        }
    }

    /*
     * *********************************************************************************************************************** Facebook Ends ***********************************************************************************************************************
     */

}
