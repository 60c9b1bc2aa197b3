/*
 * Static bridge between the native game layer and the app's cloud services. It signs users in
 * (custom, guest, Facebook, Google), calls named server APIs through a MobileServiceClient, moves
 * files to and from Azure blob storage, and works with Google Play Games leaderboards,
 * achievements, events and invitations. initialize must run first, because nearly every other
 * method reads the context, activity, GL view, writable path or client it stores. Sign-in state
 * lives in static fields that are mirrored into the SHARED_PREF_FILE preferences and a few JSON
 * files under the writable path, and most server calls take the user guid and entity id from those
 * fields. Results go back to native code by queuing callback, callBackUserEconomyUpdation or
 * callbackLeaderBoardResults onto the GL thread, each tagged with an event code and usually the
 * caller's callback id.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.nautilus.RealCricketPremierLeague.R;
import com.raldanex.NautilusCricket2014.Schemas.FriendShipStatusTypes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so its state is shared by all callers in the process. That state
 * persists until initialize, loadAuthInfo, a sign-in path or logout overwrites it.
 */
public class AzureManager
{
    /**
     * Log tag for showDebuglog output, taken from the class's simple name.
     */
    private final static String TAG = AzureManager.class.getSimpleName();
    /**
     * Facebook callback registry shared by the login, share and game-request callbacks below.
     * Those callbacks fire only after the hosting activity passes its activity results into this
     * manager, which is the Facebook SDK's contract; that is the reason the field is public.
     */
    public static CallbackManager callbackManager;
    /**
     * Rebuilt on the UI thread for each share in postOnFaceBookWall and kept here between shares.
     */
    private static ShareDialog shareDialog;
    /**
     * Rebuilt on the UI thread by sendFacebookGameRequests each time the invite dialog opens.
     */
    private static GameRequestDialog requestDialog;
    // Blob storage connection string, read from the storage_connection_string setting by initialize.
    private static String azureStorageConnectionString;
    /**
     * Client for the server's named APIs. It is created in initialize and stays null if the URL
     * given there is malformed. sign-in paths set its current user, and the token of that user
     * goes out with later invokeApi calls.
     */
    public static MobileServiceClient mClient;
    /**
     * queueEvent on this view runs work on the GL rendering thread. handleCallBack,
     * handleCallBackUserEconomy and most leaderboard results go through it, so native callbacks
     * run on the renderer's thread and not on network or UI threads.
     */
    private static GLSurfaceView mGLSurfaceView = null;
    /**
     * Generic failure text passed as the message argument of most failure events when the server
     * gave nothing more specific.
     */
    public static final String m_sServerErrorMessage = "Unable to communicate with server, please check your network connection and try again.";
    /**
     * Host activity. Many methods cast it to NautilusCricket2014 or GoogleGPSBaseActivity, so
     * initialize must receive an instance of a class that satisfies both casts.
     */
    private static Activity mActivity = null;
    /**
     * Context used for preferences, toasts, broadcast receivers and resources. Set in initialize
     * before loadAuthInfo, which reads preferences through it.
     */
    private static Context context = null;
    /**
     * Directory prefix for every local data file. File names are appended with no separator, so
     * the value must end with one: "/files/" plus "UserProfile.dat" gives
     * "/files/UserProfile.dat".
     */
    private static String m_sWritablePath = null;
    /**
     * In-memory copy of the profile in the form {"UserProfile":[{...}]}. createMobileServiceUser
     * builds it, loadAuthInfo restores it from CURRENT_USER_DATA, and UpdateUserLoginGiftStatus
     * flips its reward flags.
     */
    private static JSONObject mCurrentUserData = null;

    /**
     * Callback id of the pending Facebook login. The Facebook callbacks run long after the call
     * that started the login, so they read it from here and not from a captured parameter.
     */
    private static String fbcallBackId;
    /**
     * Callback id of the pending Google sign-in, set by signInExistingUser and googleGPSSignIn. It
     * is public so the sign-in result can be reported from outside this class.
     */
    public static String googlecallBackId;

    /**
     * The single preferences file used throughout this class. Clearing it in logout or
     * facebookLogout erases the auth token, user metadata, cached profile, video ads config and
     * version-check flags together.
     */
    public static final String SHARED_PREF_FILE = "PREFS_RC14FLAGSHIP_PRODUCTION";

    // Fields that cached the network data.
    private static String m_sUserGuid = "na";
    /**
     * With m_sUserGuid, identifies the user in nearly every request body. -1 and "na" are the
     * signed-out values set by logout and by loadAuthInfo when nothing is stored.
     */
    private static int m_tUserEntityId = -1;
    /**
     * Server user id from the login response. getUserName strips a "custom:" prefix from it for
     * custom logins.
     */
    private static String m_sUserName = "";
    /**
     * Set true only by saveAuthInfo or restored by loadAuthInfo. signInExistingUser and
     * guestSignIn branch on it.
     */
    private static boolean m_bIsUserLoggedIn = false;
    /**
     * One of the MobileServiceDefines kUser* login types, or -1 when no user is known. It picks
     * the provider id, the display name and the logout branch.
     */
    private static int m_tAzureUserType = -1;
    /**
     * Display names for Google and guest users, persisted under GOOGLE_NAME and GUEST_NAME so
     * getUserName can return them after a restart.
     */
    private static String m_sGoogleName = "";
    private static String m_sGuestName = "";

    // Fields that cached the FB data.
    private static List<JSONObject> fbInvitableFriends = new ArrayList<JSONObject>();

    // Preference store
    public static final String TOKENPREF = "TKN_RC14FLAGSHIP";
    /**
     * USERIDPREF and TOKENPREF hold the MobileServiceUser id and token. loadAuthInfo uses them to
     * rebuild the client's current user without a new login. A missing USERIDPREF means no stored
     * user.
     */
    public static final String USERIDPREF = "UID_RC14FLAGSHIP";
    /**
     * Key for the serialized mCurrentUserData JSON, written by saveAuthInfo and
     * UpdateUserLoginGiftStatus.
     */
    public static final String CURRENT_USER_DATA = "CURRENT_USER_DATA";
    /**
     * Key for the logged-in flag. loadAuthInfo restores m_bIsUserLoggedIn from it and does not
     * infer the flag from the token.
     */
    public static final String USERLOGGEDIN = "USERLOGGEDIN_RC14FLAGSHIP";
    /**
     * Provider profile keys. Of these, the class itself writes only GOOGLE_NAME and GUEST_NAME.
     */
    public static final String FB_NAME = "FB_NAME_RC14FLAGSHIP";
    public static final String FB_ID = "FB_ID_RC14FLAGSHIP";
    public static final String FB_EMAIL = "FB_EMAIL_RC14FLAGSHIP";
    public static final String GOOGLE_NAME = "GOOGLE_NAME_RC14FLAGSHIP";
    public static final String GOOGLE_ID = "GOOGLE_ID_RC14FLAGSHIP";
    public static final String GOOGLE_EMAIL = "GOOGLE_EMAIL_RC14FLAGSHIP";
    public static final String GUEST_NAME = "GUEST_NAME_RC14FLAGSHIP";

    //User Metadata
    public static final String USER_GUID = "USER_GUID_RC14FLAGSHIP";
    /**
     * User metadata keys written by saveAuthInfo and read back by loadAuthInfo, with defaults "na"
     * and -1 for guid and entity id.
     */
    public static final String USER_ENTITY_ID = "USER_ENTITY_ID_RC14FLAGSHIP";
    public static final String USER_NAME = "USER_NAME_RC14FLAGSHIP";
    public static final String USER_TYPE = "USER_TYPE_RC14FLAGSHIP";
 
    /**
     * Request code for the account picker launched in pickUserAccount. The picked account arrives
     * with this code in the activity's result handler.
     */
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    private static final String GOOGLE_USER_DATA_FILE = "GoogleUserdata.dat";
    private static final String GOOGLE_ID_TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
    private static final String FB_USER_DATA_FILE = "FBUserData.dat";
    private static final String FB_USER_FRIENDS_DATA_FILE = "FBUserFriendsData.dat";
    private static final String FB_USER_INVITABLE_FRIENDS_FILE = "FBUserInvitableFriendsData.dat";
    

    /**
     * versionName read from the package manager in initialize. It stays "0.0" if the package
     * lookup fails.
     */
    private static String m_sAppVersionOfPackage = "0.0";

    // Permission request codes
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 381;
    /**
     * Distinct request codes for runtime permission prompts, so one result handler can tell the
     * prompts apart.
     */
    public static final int PERMISSIONS_REQUEST_MULTIPLE = 382;
    public static final int PERMISSIONS_REQUEST_STORAGE = 383;
    public static final int PERMISSIONS_REQUEST_LOCATION = 384;
    public static final int PERMISSIONS_REQUEST_PHONE = 385;

    // Whether debug logs are written
    private static boolean mEnableLogs = false;

    /**
     * Request code used when showLeaderBoard opens the Games leaderboard UI.
     */
    public static int GOOGLE_LEADERBOARD_RESULT_CODE = 9999;
    /**
     * Preference key for the server's video ads configuration string, written by
     * fetchGlobalConfiguration and UpdateUserDataRevision.
     */
    public static String PREFS_VIDEO_ADS_CONFIG = "VIDEO_ADS_CONFIG";
    /**
     * Id and callback id of the most recent gift acknowledgement, recorded by
     * acknowledgeVodafoneUGift before its request is sent.
     */
    public static String _ackVUId = "";
    public static String _ackVUCallBackId = "";
    /**
     * Tells the login callback in postOnFaceBookWall whether the login was opened to share, in
     * which case it retries the share, or to sign in. fbLogin resets it to false.
     */
    private static boolean bOpenFBSessionForSharing = false;
    /**
     * Message of a share waiting for a Facebook login to finish.
     */
    private static String _fbMessage = "";
    /**
     * Queue of pending Google leaderboard submissions drained by the scheduleGoogleLeaderboard
     * timer. Each entry carries Id, leaderboardId, score, timeSpan, incrementScore and
     * submitImmediate.
     */
    private static List<LeaderBoardData> mLeaderboardDatas = new ArrayList<LeaderBoardData>();
    /**
     * Ids submitted in the previous timer run. They are dropped from mLeaderboardDatas at the
     * start of the next run and then cleared.
     */
    private static List<String> mIdsToRemove = new ArrayList<String>();
    /**
     * Counts how many of the two leaderboard loads have reported to handleGoogleLeaderBoardResult.
     * It goes 0, 1, 2 and is then reset to 0 when the merged result is sent.
     */
    private static int methodCalls = 0;
    /**
     * Top scores and the player's own score from those two loads, held until both arrive and then
     * set back to null.
     */
    private static JSONArray jsonArrayTopScores = null;
    private static JSONArray jsonArrayPlayerScores = null;

    /**
     * Must be called once before anything else. It stores the view, activity, context and writable
     * path, reads the storage connection string, creates the Facebook callback manager and the
     * server client, then restores any saved sign-in. The client is built before the try that
     * follows closes, so loadAuthInfo can set its current user.
     */
    public static void initialize(Context ctx, GLSurfaceView glSurfaceView, Activity activity, String mobileServiceUrl, String destinationPath)
    {
        mGLSurfaceView = glSurfaceView;
        mActivity = activity;
        context = ctx;
        m_sWritablePath = destinationPath;
        // Read once here. uploadBlob and downloadBlob parse it again on every transfer.
        azureStorageConnectionString = ctx.getString(R.string.storage_connection_string);

        // Created once; every Facebook dialog and login callback in this class registers on this
        // same manager.
        callbackManager = CallbackManager.Factory.create();

        ((NautilusCricket2014)mActivity).enableDebugLog(false);
        // Turns on showDebuglog output for this class; with false, showDebuglog writes nothing.
        enableLogging(true);

        try
        {
            // versionName of the fixed package id. A NameNotFoundException is printed and the
            // "0.0" default stays.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.nautilus.RealCricketPremierLeague", 0);
            m_sAppVersionOfPackage = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // If the URL is malformed the exception is printed and mClient stays null; loadAuthInfo
        // still runs after this block.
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
     * Returns the cached flag only and makes no server check. saveAuthInfo sets it, a non-guest
     * logout clears it, and loadAuthInfo restores it.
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
     * Debug logging gated by mEnableLogs, so calls cost nothing beyond building the message string
     * when logging is off.
     */
    private static void showDebuglog(String whichClass, String message)
    {
        if (mEnableLogs)
            Log.d(whichClass, message);
    }

    /**
     * True only when there is an active network that reports both connected and available. Any
     * exception, such as mActivity not yet set, is swallowed and yields false.
     */
    public static boolean isNetworkAvailable()
    {
        boolean bIsConnected = false;
        try
        {
            // getActiveNetworkInfo returns null with no default network, which the check below
            // turns into false.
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
        // Request body for server registration. If the current session is a guest, IsGuestUser is
        // true and GuestGuid carries the guest's guid; otherwise GuestGuid is "na".
        JsonObject jsonObjBody = new JsonObject();
        
        jsonObjBody.addProperty("username", userName);
        jsonObjBody.addProperty("password", password);
        jsonObjBody.addProperty("emailid", emailID);
        jsonObjBody.addProperty("fullname", fullName);
        // The guest test uses the cached m_tAzureUserType, so this must run after any guest
        // sign-in has been saved or restored.
        jsonObjBody.addProperty("IsGuestUser", (m_tAzureUserType == MobileServiceDefines.kUserGuestLogin) ? true : false);
        jsonObjBody.addProperty("GuestGuid", (m_tAzureUserType == MobileServiceDefines.kUserGuestLogin) ? m_sUserGuid : "na");

        showDebuglog(TAG, "[registerNewUser] calling cleint api");
        // Registration does not sign the user in. Success only reports the event, and the caller
        // must follow up with customLogin.
        mClient.invokeApi("CustomRegistration", jsonObjBody, new ApiJsonOperationCallback()
        {
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response)
            {
                // On failure the server's response body becomes the message when a response
                // exists, so the player sees the server's own reason; without one the generic
                // network text is used.
                if (exception != null)
                {
                    // Registration failed
                    if (response != null)
                        handleCallBack(MobileServiceDefines.kEventRegistrationFailed, response.getContent(), "", callBackId);
                    else
                        handleCallBack(MobileServiceDefines.kEventRegistrationFailed, m_sServerErrorMessage, "", callBackId);
                }
                else
                {
                    // Registration is successful
                    handleCallBack(MobileServiceDefines.kEventRegistrationSuccessful, "", "", callBackId);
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
        // Login body. Platform is fixed to "Android".
        JsonObject jsonObjBody = new JsonObject();
        jsonObjBody.addProperty("username", userName);
        jsonObjBody.addProperty("password", password);
        jsonObjBody.addProperty("Platform", "Android");
        // The push registration id is added only when the activity has one, so the server can link
        // push messages to this device.
        if (((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
        {
            jsonObjBody.addProperty("PushRegistrationId", ((NautilusCricket2014) mActivity).getGCMRegistrationId());
        }

        showDebuglog(TAG, "[customLogin] calling client api");
        // Success still depends on createMobileServiceUser parsing the response. A null or
        // unparsable profile turns into the login-failed event with the generic message.
        mClient.invokeApi("CustomLogin", jsonObjBody, new ApiJsonOperationCallback()
        {
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response)
            {
                if (exception != null)
                {
                    // Login failed
                    if (response != null)
                        handleCallBack(MobileServiceDefines.kEventLoginFailed, response.getContent(), "", callBackId);
                    else
                        handleCallBack(MobileServiceDefines.kEventLoginFailed, m_sServerErrorMessage, "", callBackId);
                }
                else
                {
                    // Login is successful
                    if(createMobileServiceUser(jsonElement, MobileServiceDefines.kUserCustomLogin))
                    {
                        // Reached after createMobileServiceUser has stored the user, the token and
                        // the profile, so native code can read UserProfile.dat as soon as this
                        // event arrives.
                        handleCallBack(MobileServiceDefines.kEventLoginSuccessful,"","",callBackId);
                    }
                    else
                        handleCallBack(MobileServiceDefines.kEventLoginFailed, m_sServerErrorMessage, "", callBackId);
                }
            }
        });
    }

    /**
     * Turns a login response into the signed-in state shared by all four login types. It fills the
     * user statics, stores names and the provider id, sets the client's current user, writes
     * UserProfile.dat, and persists everything through saveAuthInfo. Returns false for a null
     * element or a profile JSON error.
     */
    static boolean createMobileServiceUser(JsonElement jsonElement, int userType)
    {
        // Null happens when the server answered without a body; the callers then report login
        // failure.
        if(jsonElement == null)
            return false;
        
        JsonObject item = jsonElement.getAsJsonObject();
        // uid, userId, mobileServiceAuthenticationToken and userdatablobname are read without null
        // checks. A missing one throws a NullPointerException out of this method, outside its
        // JSONException catch.
        m_sUserGuid = item.get("uid").getAsString();
        m_sUserName = item.get("userId").getAsString();
        // entityId is optional and falls back to -1, the same signed-out value used elsewhere.
        m_tUserEntityId = (item.get("entityId") != null) ? item.get("entityId").getAsInt() : -1;
        m_tAzureUserType = userType;
        
        SharedPreferences sharedpreferences = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String provider = null;
        
        // The provider id becomes the MobileServiceUser id. For example, a Facebook response's
        // facebookid is stored under USERIDPREF and later reused by loadAuthInfo.
        if(userType == MobileServiceDefines.kUserCustomLogin)
        {
            provider = item.get("userId").getAsString();
        }
        else if(userType == MobileServiceDefines.kUserFacebookLogin)
        {
            provider = item.get("facebookid").getAsString();
        }
        else if(userType == MobileServiceDefines.kUserGoogleLogin)
        {
            // For Google users userId becomes both the display name and m_sUserName, and the name
            // is saved immediately in addition to saveAuthInfo.
            m_sGoogleName = m_sUserName = item.get("userId").getAsString();
            editor.putString(GOOGLE_NAME, m_sGoogleName);
            provider = item.get("googleid").getAsString();
        }
        else if(userType == MobileServiceDefines.kUserGuestLogin)
        {
            // Guest responses must carry guestname; its value is shown by getUserName for guests.
            m_sGuestName = item.get("guestname").getAsString();
            editor.putString(GUEST_NAME, m_sGuestName);
            provider = item.get("userId").getAsString();
        }
        // Commits the names before the client user is set, so they persist even if building the
        // profile below fails.
        editor.commit();

        // The response token is attached so later invokeApi calls are made as this user.
        MobileServiceUser user = new MobileServiceUser(provider);
        user.setAuthenticationToken(jsonElement.getAsJsonObject().get("mobileServiceAuthenticationToken").getAsString());
        mClient.setCurrentUser(user);

        // Store the user data.
        try
        {
            // Builds the cached profile record. Absent numeric fields become 0, absent booleans
            // false and absent names "-". Some keys are renamed on the way, such as currentCoins
            // becoming currentcoins.
            JSONObject userDefaultConfig = new JSONObject();
            userDefaultConfig.put("uid", item.get("uid").getAsString());
            userDefaultConfig.put("userId", item.get("userId").getAsString());            
            userDefaultConfig.put("mobileServiceAuthenticationToken", item.get("mobileServiceAuthenticationToken").getAsString());
            userDefaultConfig.put("entityId", (item.get("entityId") != null) ? item.get("entityId").getAsInt() : 0);
            userDefaultConfig.put("currentcoins", (item.get("currentCoins") != null) ? item.get("currentCoins").getAsInt() : 0);
            userDefaultConfig.put("currentlevel", (item.get("currentLevel") != null) ? item.get("currentLevel").getAsInt() : 0);
            userDefaultConfig.put("userdatablobname", item.get("userdatablobname").getAsString());            
            userDefaultConfig.put("userdatablobrevision", (item.get("userdatablobrevision") != null) ? item.get("userdatablobrevision").getAsInt() : 0);
            userDefaultConfig.put("isuserdatafileuploaded", (item.get("isuserdatafileuploaded") != null) ? item.get("isuserdatafileuploaded").getAsBoolean() : false);
            userDefaultConfig.put("friendsCount", (item.get("friendsCount") != null) ? item.get("friendsCount").getAsInt() : 0);

            userDefaultConfig.put("userType", userType);
            userDefaultConfig.put("fullname", item.get("fullname") != null ? item.get("fullname").getAsString():"-");
            userDefaultConfig.put("facebookDPID", item.get("facebookDPID") != null ? item.get("facebookDPID").getAsString():"-");
            userDefaultConfig.put("googleDPID", item.get("googleDPID") != null ? item.get("googleDPID").getAsString():"-");

            // The source key is isfbRewardGiven but it is stored as isFBRewardGiven, the key
            // UpdateUserLoginGiftStatus updates later.
            userDefaultConfig.put("isFBRewardGiven", item.get("isfbRewardGiven") != null ? item.get("isfbRewardGiven").getAsBoolean() : false);
            userDefaultConfig.put("isGoogleRewardGiven", item.get("isGoogleRewardGiven") != null ? item.get("isGoogleRewardGiven").getAsBoolean() : false);
            userDefaultConfig.put("isWelcomeGiftGiven", item.get("isWelcomeGiftGiven") != null ? item.get("isWelcomeGiftGiven").getAsBoolean() : false);
          
            // Written as {"UserProfile":[record]} so file and memory share one shape.
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArrayUserProfile = new JSONArray();
            jsonArrayUserProfile.put(userDefaultConfig);
            jsonObj.put("UserProfile", jsonArrayUserProfile);
            writeToFile("UserProfile.dat", "", jsonObj);
            // Assigned before saveAuthInfo so the profile string is saved under CURRENT_USER_DATA
            // in the same commit.
            mCurrentUserData = jsonObj;
        }
        catch(JSONException ex)
        {
            // Returns false even though the statics, preferences and client user were already
            // updated above.
            showDebuglog(TAG, "[MobileServiceCommonDefines.kEventLoginFailed] Error: " + ex.getLocalizedMessage());
            return false;
        }
        

        // Marks the user logged in and writes the token, metadata, Facebook state and profile to
        // preferences.
        saveAuthInfo(user);

        return true;
    }

    /**
     * Tells the server a login reward was given for loginType. The echoed type then sets the
     * matching reward flag in the cached profile.
     */
    public static void UpdateUserLoginGiftStatus(int loginType, final String callBackId)
    {
        JsonObject jsonObjBody = new JsonObject();
        // Identifies the user by the cached guid and entity id, so a prior sign-in or loadAuthInfo
        // is required.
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
                    // Failure reports the event with an empty message, unlike most failures here.
                    handleCallBack(MobileServiceDefines.kEventUpdateUserLoginGiftStatusFailed, "", "", callBackId);
                }
                else
                {
                    // With no cached profile nothing is updated and no event is sent, so the
                    // caller's callback id gets no answer.
                    if(mCurrentUserData != null)
                    {
                        try
                        {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            
                            // A missing loginType leaves the profile untouched but still reports
                            // success below.
                            int login_type = (jsonObject.get("loginType") != null) ?  jsonObject.get("loginType").getAsInt() : -1;
                            if( login_type != -1)
                            {
                                // Facebook, Google and welcome types each flip their own flag; any
                                // other echoed type changes nothing but is still saved and
                                // reported as success.
                                if (login_type == MobileServiceDefines.kUserFacebookLogin) // Facebook    
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isFBRewardGiven",true);
                                else if (login_type == MobileServiceDefines.kUserGoogleLogin) // Google+
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isGoogleRewardGiven", true);
                                else if (login_type == MobileServiceDefines.kWelcomeReward) // New User
                                    mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isWelcomeGiftGiven",true);

                                // The changed profile is written to both the preference and
                                // UserProfile.dat so the two stay in step.
                                SharedPreferences sharedpreferences = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(CURRENT_USER_DATA, mCurrentUserData.toString());
                                editor.commit();
                                writeToFile("UserProfile.dat", "", mCurrentUserData);
                            }
                            // Gift assignment succeeded
                            handleCallBack(MobileServiceDefines.kEventUpdateUserLoginGiftStatusSuccess, "", "", callBackId);
                        }
                        catch (JSONException e)
                        {
                            // A JSON error here is only printed; no event is sent.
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
        // A guest logout deletes only UserDefaultConfigFile.dat. Guid, type, preferences and the
        // logged-in flag stay, so the guest session remains in effect.
        if (m_tAzureUserType == MobileServiceDefines.kUserGuestLogin)
        {
            showDebuglog(TAG, "File Deleted UserDefaultConfigFile: " + deleteFile("UserDefaultConfigFile.dat"));
        }
        else
        {
            // Provider sign-outs run first; facebookLogout already clears the preferences file
            // when a Facebook token exists.
            facebookLogout();
            googleLogout();

            // Remove the data from memory.
            m_sUserGuid = "na";
            // Resets the statics to the same signed-out values loadAuthInfo uses when nothing is
            // stored.
            m_sUserName = "";
            m_bIsUserLoggedIn = false;
            m_tAzureUserType = -1;
            m_sGoogleName = "";
            m_sGuestName = "";

            // Remove the data from persistence store.
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_MULTI_PROCESS);
            // Clears the whole preferences file, including AppVersionOnServer,
            // LockGameForVersionCheck and the video ads config, not just the auth keys.
            settings.edit().clear().commit();

            // Drops the client's current user so later calls are sent without a token.
            mClient.logout();
            // Delete all saved files
            showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: " + deleteFile("Cocos2dxPrefsFile.xml"));
            // Deletes cached server data and local save files. A file that does not exist just
            // logs false; nothing stops on a missing file.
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
            // Deletes AuctionStatsConfigFile.dat even though the log label names
            // TourModeStatsConfigFile.
            showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("AuctionStatsConfigFile.dat"));
    
            // Delete extra datafiles
            for (int i = 2008; i <= 2015; i++)
            {
                // Years 2008 through 2015 give 8 pairs, 16 files, matching the names
                // uploadPersistentFilestoServer archives.
                deleteFile("levelSaveFile_" + i);
                deleteFile("levelStatFile_" + i);
            }
            // Unlike purgeGameDataAtPersistentPath, this path does not delete
            // RoadToRCPLSaveFile_auction.
            deleteFile("RoadToRCPLSaveFile_default");

            for (int i = 2008; i <= 2016; i++)
            {
                // Years 2008 through 2016 give 9 files.
                deleteFile("RoadToRCPLSaveFile_" + i);
            }
        }
    }

    /**
     * Deletes a file named relative to m_sWritablePath. Returns false when the file is absent or
     * cannot be deleted, and any exception also yields false.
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
     * The display name depends on the login type. A custom login name such as "custom:player1"
     * comes back as "player1", a Facebook user's name comes from the FacebookUser singleton, and
     * an unknown type returns the raw m_sUserName.
     */
    public static String getUserName()
    {
        if (m_tAzureUserType == MobileServiceDefines.kUserCustomLogin)
            return m_sUserName.replace("custom:", "");
        else if (m_tAzureUserType == MobileServiceDefines.kUserFacebookLogin)
            return FacebookUser.getInstance().getFullName();
        else if (m_tAzureUserType == MobileServiceDefines.kUserGoogleLogin)
            return m_sGoogleName;
        else if (m_tAzureUserType == MobileServiceDefines.kUserGuestLogin)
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
        // Acts only when the SDK holds a current access token; with no token it does nothing,
        // including leaving the preferences alone.
        if (session != null)
        {
            // LoginManager.logOut drops the SDK's token so the next fbLogin opens the login
            // dialog.
            LoginManager.getInstance().logOut();

            // Clear the facebook user data.
            FacebookUser.getInstance().clearUserData();

            // Clears the whole shared preferences file, so the stored server token and user
            // metadata go with the Facebook data.
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
            settings.edit().clear().commit();
        }
    }

    /*
     * *********************************************************************************************************************** Facebook Ends ***********************************************************************************************************************
     */



		public static void saveAuthInfo(MobileServiceUser user) {
			// Set first so the USERLOGGEDIN value written below is true.
			m_bIsUserLoggedIn = true; 
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        // User id and token let loadAuthInfo rebuild the client user on the next start without
	        // a login call.
	        editor.putString(USERIDPREF, user.getUserId());
	        editor.putString(TOKENPREF, user.getAuthenticationToken());
	        editor.putString(USER_GUID, m_sUserGuid);
	        editor.putBoolean(USERLOGGEDIN, m_bIsUserLoggedIn);
	        // Type and entity id are stored so loadAuthInfo restores the same login branch and
	        // request identity.
	        editor.putInt(USER_TYPE, m_tAzureUserType);
	        editor.putInt(USER_ENTITY_ID, m_tUserEntityId);
	        // 2: Google user, 3: guest user
	        if(m_tAzureUserType == MobileServiceDefines.kUserGoogleLogin)
	        	editor.putString(GOOGLE_NAME, m_sGoogleName);
	        else if(m_tAzureUserType == MobileServiceDefines.kUserGuestLogin)
	        	editor.putString(GUEST_NAME, m_sGuestName);
	        // Facebook state is copied from the FacebookUser singleton. The friends list is stored
	        // as a string set, which keeps no order, so loadAuthInfo may rebuild it in a different
	        // order.
	        editor.putBoolean(FacebookUser.getLoggedInKey(), FacebookUser.getInstance().isLoggedIn());
	        if(FacebookUser.getInstance().getCurrentFBUser() != null)
	        	editor.putString(FacebookUser.getCurrentFbUserKey(), FacebookUser.getInstance().getCurrentFBUser().toString());
	        if(FacebookUser.getInstance().getFriends() != null)
	        	editor.putStringSet(FacebookUser.getFriendsKey(), FacebookUser.getInstance().getFriendsAsSetOfStrings());
	        // Saved only if a profile exists; otherwise any older CURRENT_USER_DATA stays.
	        if(mCurrentUserData != null)
	        	editor.putString(CURRENT_USER_DATA, mCurrentUserData.toString());
	        // commit writes synchronously, so the state is on disk before the login event is
	        // queued.
	        editor.commit();
	        
		}
		/**
		 * Restores sign-in state at startup from preferences. With no stored user id it writes
		 * logged-out flags. Otherwise it rebuilds the client's user, the user statics and, for
		 * Google users, reconnects the Games client. It then restores Facebook data and the cached
		 * profile. Needs context and mClient to be set.
		 */
		public static void loadAuthInfo() {
			
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
	        // "undefined" is the sentinel for no stored user id.
	        String userId = prefs.getString(USERIDPREF, "undefined");
	        // Nothing stored: the statics get their signed-out values and the flags are written
	        // back, so later readers see an explicit logged-out state.
	        if (userId == "undefined") 
	        {
	        	m_sUserGuid = "na";
	        	m_tUserEntityId = -1;
				m_sUserName = "";
				m_bIsUserLoggedIn = false;
				m_tAzureUserType = -1;
				m_sGoogleName = "";
				m_sGuestName = "";
	        	SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(USERLOGGEDIN, false);
				editor.putInt(USER_TYPE, -1);
	            editor.commit();
	        }
	        else
	        {
	        	// The stored token is reattached without checking with the server; an expired
	        	// token shows up only when a later call fails.
	        	String token = prefs.getString(TOKENPREF, "undefined");
	        	MobileServiceUser user = new MobileServiceUser(userId);
	        	user.setAuthenticationToken(token);
	        	mClient.setCurrentUser(user);
	        	// Guid and entity id fall back to "na" and -1 if only the user id was saved.
	        	m_sUserGuid = prefs.getString(USER_GUID, "na");
	        	m_tUserEntityId = prefs.getInt(USER_ENTITY_ID, -1);
	        	m_sUserName = user.getUserId();
	        	// The logged-in flag comes from its own key, so a stored user with the flag false
	        	// is restored but treated as not logged in.
	        	m_bIsUserLoggedIn = prefs.getBoolean(USERLOGGEDIN, false);
	        	m_tAzureUserType = prefs.getInt(USER_TYPE, -1);
	        	// Unlike the signed-out branch, missing names here become "undefined", not "".
	        	m_sGoogleName = prefs.getString(GOOGLE_NAME, "undefined");
	        	m_sGuestName = prefs.getString(GUEST_NAME, "undefined");
				// Google users need a connected Games client for leaderboards and achievements, so
				// a connection is started here.
				if (m_tAzureUserType == MobileServiceDefines.kUserGoogleLogin) {
					((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
				}
	        }

	        try
	        {
	        	// The saved Facebook logged-in flag is applied even when no Google or server user
	        	// was found.
	        	boolean loggedInState = prefs.getBoolean(FacebookUser.getLoggedInKey(), false);
		        FacebookUser.getInstance().setLoggedIn(loggedInState);
		        // Rebuilds data from preferences only when logged in and at least one of friends
		        // or current user is missing in memory.
		        if(FacebookUser.getInstance().isLoggedIn() && !(FacebookUser.getInstance().getFriends() != null && FacebookUser.getInstance().getCurrentFBUser() != null))
		        {
		        	String currentFBUserJSONString = prefs.getString(FacebookUser.getCurrentFbUserKey(), null);
		        	if(currentFBUserJSONString != null)
		        	{
		        		JSONObject currentFBUser = new JSONObject(currentFBUserJSONString);
		        		FacebookUser.getInstance().setCurrentFBUser(currentFBUser);
		        	}
		        	// Each set entry is one friend's JSON text. A malformed entry stops the
		        	// friends restore without touching the current user already restored.
		        	Set<String> friendsJSONStringSet = prefs.getStringSet(FacebookUser.getFriendsKey(), null);
		        	if(friendsJSONStringSet != null)
		        	{
		        		try
		        		{
		        			JSONArray friends = new JSONArray();
		        			Iterator<?> friendsJSONStringSetIterator = friendsJSONStringSet.iterator();
		        			while(friendsJSONStringSetIterator.hasNext()) {
		        				JSONObject friendEntry = new JSONObject((String)friendsJSONStringSetIterator.next());
		        				friends.put(friendEntry);
		        			}
		        			FacebookUser.getInstance().setFriends(friends);
		        		}
		        		catch (JSONException jsonError) {
						}		        			
		        	}	        	
		        }
		        // A malformed profile string is ignored by the catch, leaving mCurrentUserData
		        // unchanged.
		        String currentUserDataJSONString = prefs.getString(CURRENT_USER_DATA, null);
	        	if(currentUserDataJSONString != null)
	        		mCurrentUserData = new JSONObject (currentUserDataJSONString);
	        }
	        catch (JSONException jsonError) {
			}
		}
		/**
		 * Re-establishes a saved session or starts Google sign-in. With loginViaGoogle and no
		 * logged-in non-guest user, it starts the Google flow. Otherwise it answers from the
		 * cached login type.
		 */
		public static void signInExistingUser(final String callBackId, boolean loginViaGoogle) 
		{
			// The Google flow is skipped for guests, so a stored guest with loginViaGoogle true
			// falls through to the cached-type branch.
			if(loginViaGoogle && !m_bIsUserLoggedIn && m_tAzureUserType != MobileServiceDefines.kUserGuestLogin)
			{
				googlecallBackId = callBackId;
				// googleGPSSignIn starts the sign-in on the UI thread; the connect call right
				// after it also requests a Games client connection.
				googleGPSSignIn(googlecallBackId);
				((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
			}
			else
			{
				// 0: free user, 1: Facebook user, 2: Google user
				if(m_bIsUserLoggedIn && m_tAzureUserType != -1)
				{
					// Custom users are reported as logged in from cached state alone, with no
					// server call.
					if(m_tAzureUserType == MobileServiceDefines.kUserCustomLogin)
					{
						AzureManager.handleCallBack(MobileServiceDefines.kEventLoginSuccessful,"","",callBackId);
						return;
					}
					// Facebook users go through fbLogin, which reuses a valid cached token and
					// otherwise shows the login dialog.
					if(m_tAzureUserType == MobileServiceDefines.kUserFacebookLogin)
					{
						fbcallBackId = callBackId;
						fbLogin(callBackId);
						return;
					}
					// A stored Google user is answered with the login-failed event here; only the
					// branch above starts a Google sign-in.
					if(m_tAzureUserType == MobileServiceDefines.kUserGoogleLogin)
					{
						googlecallBackId = callBackId;
						AzureManager.handleCallBack(MobileServiceDefines.kEventLoginFailed,"","",googlecallBackId);
						return;
					}
				}
				// Guests, unknown types and logged-out users all end here with login failed.
				AzureManager.handleCallBack(MobileServiceDefines.kEventLoginFailed,"","",callBackId);
			}
		}
		/**
		 * Returns the cached login type, or -1 when no user is known.
		 */
		public static int getCurrentUserType() 
		{
			return m_tAzureUserType;
		}

		/**
		 * Starts or resumes Facebook login. A missing or expired token opens the SDK login dialog;
		 * a usable one goes straight to fetching the profile.
		 */
		private static void fbLogin(String callBackId) 
		{
			// Marks this login as a plain sign-in, so the shared callback in postOnFaceBookWall
			// does not treat it as a share.
			bOpenFBSessionForSharing = false;
			fbcallBackId = callBackId;
			
			AccessToken mFacebookSession = AccessToken.getCurrentAccessToken();
			// Read permissions include user_friends, which fetchUserInformationAndLogin checks
			// before requesting the friends list.
			if (mFacebookSession == null || mFacebookSession.isExpired()) {

				// No usable cached access token, so start a new Facebook login, which shows the Facebook login dialog.
				LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));
				// The callback is registered after the login call. Its result still reaches it
				// because the SDK delivers through callbackManager once the activity forwards the
				// result.
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							showDebuglog(TAG, "[SessionStatusCallback] Callback Method: Facebook Login Successful");
							// Uses the static fbcallBackId so a result arriving later still
							// answers the latest caller.
							fetchUserInformationAndLogin(fbcallBackId);
						}
		
					    @Override
					    public void onCancel() {
							// Cancel and error both report Facebook login failure with the generic
							// message.
							AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",fbcallBackId);
					    }
		
					    @Override
					    public void onError(FacebookException exception) {
							AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",fbcallBackId);
					    }
				});
			} else {
				// An access token is already available, so perform user login.
				AccessToken.setCurrentAccessToken(mFacebookSession);
				// Re-setting the same token leaves it current, then the profile fetch runs
				// immediately.
				fetchUserInformationAndLogin(fbcallBackId);
			}
		}
		/**
		 * Fetches friends and the user's own profile in one Graph batch when they are not cached,
		 * then signs in on the server through postFacebookLogin. With a cached profile it skips
		 * the Graph calls.
		 */
		private static void fetchUserInformationAndLogin(final String callBackId) 
		{
			AccessToken session = AccessToken.getCurrentAccessToken();
			// Without a valid token it returns without sending any event.
			if (session == null || session.isExpired()) 
			{
				return;
			}
			// Requests are collected in one batch so they run in a single network round trip.
			GraphRequestBatch requestBatch = new GraphRequestBatch();
			// Friends are requested only when none are cached and the token holds user_friends;
			// otherwise cached friends are rewritten to the friends file.
			if(FacebookUser.getInstance().getFriends() == null)
			{
				if(session.getPermissions().contains("user_friends"))
				{
					GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
		                      session,
		                      new GraphRequest.GraphJSONArrayCallback() {
									@Override
									public void onCompleted(JSONArray users, GraphResponse response) {
			                              FacebookRequestError error = response.getError();
		                           // A Graph error sends Facebook login failure. The
		                           // batch-completed event still follows, so native code can
		                           // receive both.
		                           if (error != null) {
									AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
		                           } else if (session == AccessToken
									                                 .getCurrentAccessToken()) {
									          // Saved only if the token is still the current one,
									          // so responses from a token that changed meanwhile
									          // are dropped.
									          cacheFacebookFriends(users);
									          FacebookUser.getInstance().setFriends(users);
									          }
									}
		                      });
							// Asks only for the fields cacheFacebookFriends reads, including
							// picture for the photo URL.
							Bundle params = new Bundle();
							params.putString("fields", "name,first_name,last_name,picture");
							friendsRequest.setParameters(params);
							requestBatch.add(friendsRequest);
				}
			}
			else
			{
				// Cached friends are written to FBUserFriendsData.dat again so the file matches
				// memory.
				cacheFacebookFriends(FacebookUser.getInstance().getFriends());
			}
			
			// The profile request runs only when no Facebook user is cached.
			JSONObject currentFBUser = FacebookUser.getInstance().getCurrentFBUser();
			if(currentFBUser == null)
			{
			   GraphRequest meRequest = GraphRequest.newMeRequest(session, new GraphRequest.GraphJSONObjectCallback() 
		       {
						@Override
						public void onCompleted(JSONObject user, GraphResponse response) 
						{
			          		FacebookRequestError error = response.getError();
			                      // A Graph error on the profile request ends the login with
			                      // failure and logs the error text.
			                      if (error != null) {
										AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
										showDebuglog(TAG, error.toString());
			                      } else if (session == AccessToken.getCurrentAccessToken() && response != null) 
			                      {
			                      	try
			                      	{
			                    	  if (user != null) 
				                      {
				                    	  // The user is marked logged in and cached before the
				                    	  // server call, so postFacebookLogin runs even if the
				                    	  // batch reports later.
				                    	  FacebookUser.getInstance().setLoggedIn(true);
				                    	  FacebookUser.getInstance().setCurrentFBUser(user);
				                    	  postFacebookLogin(user, callBackId);
				                      }
				                      else
				                      {
				                    	   AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
				                      }
			                    }
			                      	catch (Exception e)
					                  {
			                      		e.printStackTrace();
			                      		AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
					                  }
			                      }
					}
		       });
			       // Requests the profile fields postFacebookLogin reads. email, gender and locale
			       // are read with getString, so a profile without them fails there.
			       Bundle params = new Bundle();
			       params.putString("fields", "email,first_name,gender,last_name,link,locale,name,verified,picture");
			       meRequest.setParameters(params);
			       requestBatch.add(meRequest);			
				// Sends the batch, with the friends request first when one was added. The
				// batch-completed event fires after its requests finish, separately from the login
				// result.
				if (requestBatch.size() > 0) 
				{
					requestBatch.addCallback(new GraphRequestBatch.Callback() {
						@Override
						public void onBatchCompleted(GraphRequestBatch batch) {
							AzureManager.handleCallBack(MobileServiceDefines.kEventFBRequestBatchCompleted,"","",callBackId);
						}
					});					
					requestBatch.executeAsync();
				} 
			}
			else
			{
				// Cached profile: batch completion is reported at once, then the server login runs
				// with the cached data.
				try
					{
						handleCallBack(MobileServiceDefines.kEventFBRequestBatchCompleted,"","",callBackId);
						postFacebookLogin(currentFBUser, callBackId);
					}
					catch (Exception e)
				  	{
						e.printStackTrace();
						handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
				  	}					
			}
		}
		/**
		 * Flattens a Graph friends array into FBUserFriendsData.dat as
		 * {"FriendsData":[{url,id,name,first_name,last_name}]}. An empty array leaves any existing
		 * file untouched; a friend without one of these fields aborts the whole write through the
		 * outer catch.
		 */
		private static void cacheFacebookFriends(JSONArray dataObject) 
		{
			try {
				if (dataObject != null) 
				{
					int friendsCount = dataObject.length();
					if (friendsCount == 0) 
					{
						showDebuglog(TAG, "[cacheFacebookFriends] Friends Count is zero!");
						return;
					}
					JSONObject friendEntry;
					JSONObject friendPicture;
					JSONArray objRootArray = new JSONArray();
					// Example: a friend {"id":"7","name":"A B","picture":{"data":{"url":"u"}}}
					// plus first and last names becomes {"url":"u","id":"7","name":"A B",...}.
					for (int i = 0; i < friendsCount; i++) {
						JSONObject jsonObject = dataObject.getJSONObject(i);
						JSONObject obj = new JSONObject();
						friendPicture = (JSONObject) jsonObject.get("picture");
						friendEntry = (JSONObject) friendPicture.get("data");
						obj.put("url", friendEntry.get("url"));
						obj.put("id", jsonObject.getString("id"));
						obj.put("name", jsonObject.getString("name"));
						obj.put("first_name", jsonObject.getString("first_name"));
						obj.put("last_name", jsonObject.getString("last_name"));
						objRootArray.put(obj);
					}

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("FriendsData", objRootArray);

					FileWriter dataFile = null;
					// Same name as FB_USER_FRIENDS_DATA_FILE, written directly under the writable
					// path.
					String outFilename = AzureManager.getWritablePath() + "FBUserFriendsData.dat";
					try {
						dataFile = new FileWriter(outFilename);
						dataFile.write(jsonObject.toString());
					} catch (IOException e) {
						showDebuglog(TAG, "[cacheFacebookFriends] Error while writing file: " + "FBUserFriendsData" + ".dat");
						e.printStackTrace();
					} finally {
						// Flush and close run in finally so a failed write still releases the
						// file.
						if (dataFile != null) {
							try {
								dataFile.flush();
								dataFile.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Signs the Facebook user in on the server. If the session is already a Facebook login it
		 * reports success at once. Otherwise it sends the profile, guest-conversion data and push
		 * id to Facebook/FBLogin and stores the result through createMobileServiceUser.
		 */
		public static void postFacebookLogin(JSONObject jsonObject, String callBackId) 
		{
			// The early success keeps a repeat fbLogin from creating a second server session.
			if (m_bIsUserLoggedIn && m_tAzureUserType == MobileServiceDefines.kUserFacebookLogin)
			{
				AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginSuccessful,"","",callBackId);
				return;
			}
			JsonObject request = new JsonObject();
			try 
			{
				// getString throws JSONException for a missing field, which is reported as
				// Facebook login failure below.
				request.addProperty("Emailid", jsonObject.getString("email"));
				request.addProperty("Uid", jsonObject.getString("id"));
				request.addProperty("Username", jsonObject.getString("name"));
				request.addProperty("Firstname", jsonObject.getString("first_name"));
				request.addProperty("Lastname", jsonObject.getString("last_name"));
				request.addProperty("Gender", jsonObject.getString("gender"));
				request.addProperty("Locale", jsonObject.getString("locale"));
				// A guest signing in with Facebook sends its guid as GuestGuid, so the server
				// receives the existing guest guid with the Facebook login.
				request.addProperty("IsGuestUser", m_tAzureUserType == MobileServiceDefines.kUserGuestLogin);
				request.addProperty("GuestGuid", m_tAzureUserType == MobileServiceDefines.kUserGuestLogin ? m_sUserGuid : "na");
				// Builds the public square picture address for the Facebook id, sized 150 by 150,
				// and sends it to the server as Url.
				String url = String.format("http://graph.facebook.com/%1$s/picture?type=square&&width=150&&height=150", jsonObject.getString("id"));
				request.addProperty("Url", url);
				request.addProperty("Platform", "Android");
				if(((NautilusCricket2014)mActivity).getGCMRegistrationId() != null)
					request.addProperty("PushRegistrationId", ((NautilusCricket2014)mActivity).getGCMRegistrationId());
			} 
			catch (JSONException ex) 
			{
				showDebuglog(TAG, "[postFacebookLogin] Error: " + ex);
				AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
				return;
			}
			showDebuglog(TAG, "[postFacebookLogin] calling client api");
			// A successful response goes through createMobileServiceUser with the Facebook type,
			// which takes the facebookid field as provider id.
			mClient.invokeApi("Facebook/FBLogin", request, new ApiJsonOperationCallback() 
			{
				@Override
				public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) 
				{
					if (exception != null) 
					{
						showDebuglog(TAG, "[postFacebookLogin] Error: " + exception.getLocalizedMessage());
						// When a response exists its body becomes the failure message.
						if(response !=null)
							AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,response.getContent(),"",callBackId);
						else
							AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
					}
					else if (AzureManager.createMobileServiceUser(result, MobileServiceDefines.kUserFacebookLogin))
					{
						AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginSuccessful,"","",callBackId);
					}
					else
					{
						AzureManager.handleCallBack(MobileServiceDefines.kEventFBLoginFailed,m_sServerErrorMessage,"",callBackId);
					}
				}
			});
		}
		/**
		 * Sends the cached per-user leaderboard stats to UpdateLeaderBoardAttributes3 and returns
		 * the ids the server echoes. The payload is the UserLeaderBoardStats array of
		 * UserLeaderBoardStats.dat.
		 */
		public static void updateLeaderBoardStats(final String callBackId) 
		{
			try
			{
				// A missing file makes FileInputStream throw, which the outer catch reports as
				// failure without a request.
				File file = new File(m_sWritablePath + "UserLeaderBoardStats.dat");
				int size = (int) file.length();
				byte[] bytes = new byte[size];
				FileInputStream in = new FileInputStream(file);
				// One read call fills the buffer sized from the file length, then the text is
				// parsed with Gson.
				in.read(bytes);
				in.close();
				Gson gson = new Gson();
				JsonElement element = gson.fromJson(new String(bytes), JsonElement.class);
				// The file must have the shape {"UserLeaderBoardStats":[...]}; only the array is
				// sent.
				JsonArray request = element.getAsJsonObject().get("UserLeaderBoardStats").getAsJsonArray();
				showDebuglog(TAG, "[updateLeaderBoardStats] calling client api");
				mClient.invokeApi("UpdateLeaderBoardAttributes3", request, new ApiJsonOperationCallback()
				{
				  @Override
				  public void onCompleted(JsonElement result, Exception exc, ServiceFilterResponse response) 
				  {
				    // Exceptions report failure. A null result with no exception falls through
				    // both branches, and no event is sent.
				    if (exc != null)
				    {
				      showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + exc.getLocalizedMessage());
				      AzureManager.handleCallBack(MobileServiceDefines.kEventUpdateLeaderBoardStatsFailed,m_sServerErrorMessage,"",callBackId);
				    }
				    else if (result != null)
				    {
				      // An empty array counts as failure, so the server must echo at least one
				      // row.
				      JsonArray rootArray = result.getAsJsonArray();
				      if(rootArray.size() == 0)
				      {
				    	showDebuglog(TAG, "[updateLeaderBoardStats] onFailure: " + exc);
				    	AzureManager.handleCallBack(MobileServiceDefines.kEventUpdateLeaderBoardStatsFailed,m_sServerErrorMessage,"",callBackId);
				      }
				      else
				      {
				    	try
				  		{
				  			JsonObject jsonElement;
				  			JSONObject jsonObject;
				  			JSONArray jsonArray = new JSONArray();
				  			// Example: rows with ids "a" and "b" come back as
				  			// {"UpdateLeaderBoardStats":[{"id":"a"},{"id":"b"}]}; a row without id
				  			// throws and becomes failure.
				  			for( int i = 0; i < rootArray.size(); i++ )
				  			{
				  				jsonElement = rootArray.get(i).getAsJsonObject();
				  				jsonObject = new JSONObject();
				  				jsonObject.put("id", jsonElement.get("id").getAsString());
				  				jsonArray.put(jsonObject);
				  			}
				  			AzureManager.handleCallBack(MobileServiceDefines.kEventUpdateLeaderBoardStatsSuccess,"",new JSONObject().put("UpdateLeaderBoardStats", jsonArray).toString(),callBackId);
				  			showDebuglog(TAG, "[updateLeaderBoardStats] kEventUpdateLeaderBoardStatsSuccess: ");
				  		}
				  		catch (Exception ex)
				  		{
		  			      showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + ex);
		  			      AzureManager.handleCallBack(MobileServiceDefines.kEventUpdateLeaderBoardStatsFailed,m_sServerErrorMessage,"",callBackId);
				  		}  
					  }
					}
				  }
			  });
			}
			catch(Exception ex)
			{
				// Covers file read and parse errors before the request is sent.
				showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + ex);
				AzureManager.handleCallBack(MobileServiceDefines.kEventUpdateLeaderBoardStatsFailed,m_sServerErrorMessage,"",callBackId);
			}
		}

    /**
     * Fetches the player's career stats and returns them as {"UserStats":[record]}. Absent fields
     * are filled with defaults so native code can read every key.
     */
    public static void FetchUserStats(final String callBackId) {		       
		JsonObject jsonObject = new JsonObject(); 
    	// Sends the cached guid and entity id.
    	jsonObject.addProperty("Id", m_sUserGuid);
    	jsonObject.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "[FetchUserStats] calling client api");
		mClient.invokeApi("FetchUserStats", jsonObject, new ApiJsonOperationCallback() {
	        @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
		    	if (exception != null) {
		    		handleCallBack(MobileServiceDefines.kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);                	
	            }else if (result != null) {                				                
	                    try {
	   						// The result must be a JSON object; an array throws into the catch and
	   						// becomes failure.
	   						JsonObject jsonObject = result.getAsJsonObject();	   						
	   						
	   				        JSONObject params = new JSONObject();
	   				        // Each field defaults when absent: strings to "-", integers to 0,
	   				        // floats to 0.0.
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
	   				        
	   				        // The single record is wrapped in an array to match the list shape the
	   				        // other fetches return.
	   				        JSONArray userStatsList = new JSONArray();
	   				        userStatsList.put(params);											   							   				        
	   	   					
	   				        showDebuglog(TAG,"FetchUserStats: " + params);
	   				        
	   				        JSONObject returnObject = new JSONObject();
	   				        returnObject.put("UserStats", userStatsList);
	   				        
	   	   	   				// Send the user stats json back to the caller
	   				        handleCallBack(MobileServiceDefines.kEventFetchLeaderBoardStatsSuccess, "", returnObject.toString(), callBackId);    			                              
	                     } catch (Exception e) {	                    	
	                    	// Any parsing exception, such as a field of the wrong type, reports
	                    	// failure.
	                    	handleCallBack(MobileServiceDefines.kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);  
	                     }	    	       	   				    
		            } else {
		            	handleCallBack(MobileServiceDefines.kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);
		            }
		        }				        
		});	    	
    }
        
    /**
     * Starts Google login when Play services are present by showing the account picker. The chosen
     * account is expected back through getTokenAndLogin. The callBackId is used only for the
     * unavailable case.
     */
    public static void googleLogin(final String callBackId) {
		int resultCode = GooglePlayServicesUtil
		        .isGooglePlayServicesAvailable(mActivity);
		
		// Any code other than SUCCESS, including a version needing an update, counts as
		// unavailable.
		if (resultCode == ConnectionResult.SUCCESS) {
		    showDebuglog("msg",
			    "Result for isGooglePlayServicesAvailable: "
				    + "SUCCESS");
		    // The picker result goes to the activity, not here, so the login continues
		    // asynchronously.
		    pickUserAccount();
		} else {
		    Log.e(
			    "error",
			    "Google play services is not available: " +
				    resultCode);
		    // Reports Google login failure with the generic text under the given callback id.
		    handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, m_sServerErrorMessage, "", callBackId);
		}
    }
    
    /**
     * Launches the account chooser limited to Google accounts. The result returns to mActivity
     * with REQUEST_CODE_PICK_ACCOUNT.
     */
    public static void pickUserAccount() {
		String[] accountTypes = new String[] { "com.google" };
		// alwaysPromptForAccount is false, and no account is preselected.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
			accountTypes, false, null, null, null, null);
		// The picker's result is delivered to the activity's onActivityResult with request code
		// REQUEST_CODE_PICK_ACCOUNT.
		mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }
       
	/**
	 * Second half of Google login, called with the picked account name. It runs
	 * GoogleTokenAndLoginTask with the plus.login scope. Failures here report with an empty
	 * callback id because the original id is not kept.
	 */
	public static void getTokenAndLogin(String accountName) {				
		if (accountName==null) {
			handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, m_sServerErrorMessage, "", "");
		} else if (isNetworkAvailable()) {			
		    // The scope string matches GOOGLE_ID_TOKEN_SCOPE. The task takes the activity and
		    // account name and runs off the UI thread via execute.
		    new GoogleTokenAndLoginTask((NautilusCricket2014) mActivity,
					    "oauth2:https://www.googleapis.com/auth/plus.login",
					    accountName).execute((Void) null);
		} else {			
		    // With no network the login fails immediately with a retry message.
		    handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, "Not Connected to Internet. Please retry...", "", "");					    
		}
    }
    
    /**
     * Fetches the server's global configuration, flattens it into GlobalConfiguration.dat as
     * {"GlobalConfiguration":[record]}, and saves a few values to preferences. The success event
     * carries no payload.
     */
    public static void fetchGlobalConfiguration(final String callBackId, boolean isStaging) {
		/// Create the Android request	
        JsonObject jsonObject = new JsonObject();
    	// The user guid and entity id are sent, so the server can return per-user values such as
    	// userdatablobrevision and isParticipant.
    	jsonObject.addProperty("Platform", "Android");
    	jsonObject.addProperty("UserId", m_sUserGuid);
    	jsonObject.addProperty("UserEntityId", m_tUserEntityId);
    	
		showDebuglog(TAG, "[fetchGlobalConfiguration] calling client api "+"  request: "+jsonObject);
		
		String apiName = "GlobalConfig";
		// isStaging selects the GlobalConfigDebug API instead of GlobalConfig.
		if (isStaging)
		{
			apiName = "GlobalConfigDebug";
		}
		
		// Both the exception and the null-result paths report failure with the generic text.
		mClient.invokeApi(apiName, jsonObject, new ApiJsonOperationCallback() {
	        @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
		    	if (exception != null) {		    		    
		    		showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: "+exception.getLocalizedMessage());
		    		showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: "+exception.getMessage());
		    						
		    		handleCallBack(MobileServiceDefines.kEventGlobalConfigurationFetchFailed, m_sServerErrorMessage, "", callBackId);                	
	            }else if (result != null) {                				                
	                    try {
	   						// The result must be an object; each field below is optional and takes
	   						// a default.
	   						JsonObject jsonObject = result.getAsJsonObject();	   						
	   						
	   				        JSONObject params = new JSONObject();
	   				        // String fields default to "-", which native code receives as the
	   				        // not-set value.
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
	   				        // The key is written as isobsoloete, matching the server's spelling
	   				        // and the copy in UpdateUserDataRevision.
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
		   			        
		   			        // adTypeAndroid defaults to 1, unlike the other integers here, which
		   			        // default to 0; the preference written below uses the same default.
		   			        params.put("adTypeAndroid", jsonObject.get("adTypeAndroid") != null ? jsonObject.get("adTypeAndroid").getAsInt() : 1);
		   			        params.put("nextChallengeDate", jsonObject.get("nextChallengeDate") != null ? jsonObject.get("nextChallengeDate").getAsString() : "-");
		   			        
		   			        params.put("adTypeAndroid_4x", jsonObject.get("adTypeAndroid_4x") != null ? jsonObject.get("adTypeAndroid_4x").getAsInt() : 0);
		   			        params.put("modeTourStartsAt", jsonObject.get("modeTourStartsAt") != null ? jsonObject.get("modeTourStartsAt").getAsString() : "-");
		   			        params.put("modeBSLStartsAt", jsonObject.get("modeBSLStartsAt") != null ? jsonObject.get("modeBSLStartsAt").getAsString() : "-");
		   			        params.put("modePSLStartsAt", jsonObject.get("modePSLStartsAt") != null ? jsonObject.get("modePSLStartsAt").getAsString() : "-");
		   			        params.put("isDiwaliOfferActive", jsonObject.get("isDiwaliOfferActive") != null ? jsonObject.get("isDiwaliOfferActive").getAsBoolean() : false);
		   			      	
		   			        // The video ads config goes only to preferences under
		   			        // PREFS_VIDEO_ADS_CONFIG, not into the file. apply and commit both
		   			        // persist it.
		   			        JsonElement previousVideoConfig = jsonObject.get("videoAdsConfig");
		   			        if (previousVideoConfig != null)
		   			        {
			   		         SharedPreferences storeDataPref = mActivity.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
			   		         SharedPreferences.Editor editor = storeDataPref.edit();
			   		         showDebuglog(TAG,"videoAdsConfig: "+previousVideoConfig);
			   		         editor.putString(PREFS_VIDEO_ADS_CONFIG, previousVideoConfig.getAsString()).apply();
				             editor.commit();	    
		   			        }
		   			        
		   			        params.put("googlePlayerID", jsonObject.get("googlePlayerID") != null ? jsonObject.get("googlePlayerID").getAsString() : "-");
		   			        
		   			        // vodafoneUStatus defaults to -1, leaving 0 free as a real status
		   			        // value.
		   			        params.put("vodafoneUStatus", jsonObject.get("vodafoneUStatus") != null ? jsonObject.get("vodafoneUStatus").getAsInt() : -1);		   			      		   			      
		   			        JsonElement vuTnCDataObject = jsonObject.get("vodafoneUTermsAndCondition");
		   			        
		   			        // Terms text other than "-" is wrapped as an object under one key: a
		   			        // value [x] becomes the text { "...":[x]}. The server value must be a
		   			        // JSON primitive string for getAsString to read it.
		   			        String pszVodafoneUTermsAndCondition = "-";
		   			        
		   			        if(vuTnCDataObject != null && !"-".equals(vuTnCDataObject.getAsString())) {
		   			        	pszVodafoneUTermsAndCondition = "{ \"VodafoneUTermsAndConditions\":" + vuTnCDataObject.getAsString() + "}"; 
		   			        }
		   			        
		   			        params.put("vodafoneUTermsAndCondition", pszVodafoneUTermsAndCondition);
		   			         		   			        
		   			        
		   			        // Record wrapped in a one-element array under GlobalConfiguration, the
		   			        // shape UpdateUserDataRevision reads back with get(0).
		   			        JSONArray globalConfiguration = new JSONArray();
		   			        globalConfiguration.put(params); 	    			    		   			    	   				          		   			    
	   	   					
		   			    JSONObject returnObject = new JSONObject();
		   			    returnObject.put("GlobalConfiguration", globalConfiguration);
	   	   					
	   	   				// save the app version and ad type details in shared preferences
	   	   				SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
	   	   				// These keys back getAppVersionServer and the ad-type settings; absent
	   	   				// values store "-", 1 and 0.
	   	   				SharedPreferences.Editor editor = settings.edit();
	   	   				editor.putString("AppVersionOnServer", jsonObject.get("appversion") != null ? jsonObject.get("appversion").getAsString() : "-");
	   	   				editor.putInt("AdTypeAndroid", jsonObject.get("adTypeAndroid") != null ? jsonObject.get("adTypeAndroid").getAsInt() : 1);
	   	   				editor.putInt("AdTypeAndroid_4x", jsonObject.get("adTypeAndroid_4x") != null ? jsonObject.get("adTypeAndroid_4x").getAsInt() : 0);
	   	   				editor.commit();
	   	   						   						
	   	   				// write the configuration to file
	   	   				writeToFile("GlobalConfiguration.dat", "", returnObject);	   			   				
	   	   							   	   			     	   				    
	   				    // Preferences and the file are written before the success event, so native
	   				    // code can read the configuration as soon as the event arrives.
	   				    showDebuglog(TAG,"[kEventGlobalConfigurationFetchSuccess] ");
			           	handleCallBack(MobileServiceDefines.kEventGlobalConfigurationFetchSuccess, "", "", callBackId);
			           	
                     } catch (Exception e) {
	                    // Any parse, JSON or write error reports failure.
	                    showDebuglog(TAG,"[kEventGlobalConfigurationFetchFailed] exception: "+e.getLocalizedMessage());
	                    
	                    handleCallBack(MobileServiceDefines.kEventGlobalConfigurationFetchFailed, m_sServerErrorMessage, "", callBackId);  
                     }	    	       	   				    
		            } else {
		            	showDebuglog(TAG,"[kEventGlobalConfigurationFetchFailed] 2222");
		            	
		            	handleCallBack(MobileServiceDefines.kEventGlobalConfigurationFetchFailed, m_sServerErrorMessage, "", callBackId);
		            }
		        }				        
		});	    	
    }   

	/**
	 * Uploads a local file to a blob, creating the container if needed, on an AsyncTask thread. It
	 * reports eventType + 1 on success and eventType + 2 on failure. With eventType 40, success is
	 * 41 and failure 42.
	 */
	public static void uploadBlob(final String containername, final String filePath, final String blobname,
			final int eventType, final String callBackId) {

		showDebuglog(TAG, "[uploadBlob] containername: " + containername);
		showDebuglog(TAG, "[uploadBlob] path: " + filePath);
		showDebuglog(TAG, "[uploadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[uploadBlob] eventType: " + eventType);

		// Offline calls fail right away with eventType + 2 and start no task.
		if (isNetworkAvailable() == false) {
			handleCallBack(eventType + 2, "", "", callBackId);
		} else {
			// Work runs in doInBackground, so storage calls stay off the UI and GL threads.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Retrieve storage account from connection-string
						CloudStorageAccount storageAccount = CloudStorageAccount
								.parse(azureStorageConnectionString);

						// Create the blob client
						CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

						// Retrieve a reference to a container
						CloudBlobContainer container = blobClient.getContainerReference(containername);

						// Create the container if it does not exist
						container.createIfNotExists();

						// Create or overwrite the blob with
						// contents from a local file
						CloudBlockBlob blob = container.getBlockBlobReference(blobname);
						// uploadFromFile replaces any existing blob with the same name.
						blob.uploadFromFile(filePath);
						showDebuglog(TAG, "[uploadBlob] success: eventType: " + (eventType + 1) + "\tcallBackId: "
								+ callBackId);
						// Posted from the background thread; handleCallBack moves it onto the GL
						// thread.
						handleCallBack(eventType + 1, "", "", callBackId);

					} catch (Exception e) {
						// Output the stack trace.
						showDebuglog(TAG, "[uploadBlob] exception: " + e.getLocalizedMessage());
						e.printStackTrace();
						// Parse, container, network and file errors all map to eventType + 2 with
						// empty strings.
						handleCallBack(eventType + 2, "", "", callBackId);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Downloads a blob to path + blobname on an AsyncTask thread. It uses the same eventType + 1
	 * and eventType + 2 convention as uploadBlob and passes blobname as data, so one callback id
	 * can serve several parallel downloads.
	 */
	public static void downloadBlob(final String containername, final String path, final String blobname,
			final int eventType, final String callBackId, final boolean bDoInternetCheck) {

		showDebuglog(TAG, "[downloadBlob] containername: " + containername);
		showDebuglog(TAG, "[downloadBlob] path: " + path);
		showDebuglog(TAG, "[downloadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[downloadBlob] eventType: " + eventType);

		// bDoInternetCheck false skips the network test and tries the download anyway.
		if ((bDoInternetCheck) && (isNetworkAvailable() == false)) {
			showDebuglog(TAG, "[downloadBlob] network problem: blobname " + blobname);
			// Offline failure sends the generic message; the background failure below sends an
			// empty one.
			handleCallBack(eventType + 2,
					m_sServerErrorMessage, blobname,
					callBackId);
		} else {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Retrieve storage account from connection-string
						CloudStorageAccount storageAccount = CloudStorageAccount
								.parse(azureStorageConnectionString);

						// Create the blob client
						CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

						// Retrieve a reference to a container
						CloudBlobContainer container = blobClient.getContainerReference(containername);

						// Create the container if it does not exist
						container.createIfNotExists();

						// Download the blob into a local file
						CloudBlockBlob blob = container.getBlockBlobReference(blobname);
						// path must end with a separator: "/files/" and "quiz.dat" give
						// "/files/quiz.dat". An existing file is overwritten.
						blob.downloadToFile(path + blobname);
						showDebuglog(TAG, "[downloadBlob] success  blobname: " + blobname);
						// blobname in the data slot lets native code know which download finished.
						handleCallBack(eventType + 1, "", blobname, callBackId);

					} catch (Exception e) {
						// Output the stack trace.
						showDebuglog(TAG, "[downloadBlob] success  blobname: " + blobname);
						showDebuglog(TAG, "[downloadBlob] exception " + e.getLocalizedMessage());
						e.printStackTrace();
						// The log line just before also says success, but this branch reports
						// eventType + 2.
						handleCallBack(eventType + 2, "", blobname, callBackId);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Pass-through from native code to the activity's real-time multiplayer methods, which need
	 * mActivity to be a NautilusCricket2014.
	 */
	public static void startQuickGame(int oversNum) {
		((NautilusCricket2014) mActivity).startQuickGame(oversNum);

	}

	public static void selectFriendMultiplayer() {
		((NautilusCricket2014) mActivity).showSelectFriendUI();
	}

	public static void leaveRoomGoingAsyn() {
		((NautilusCricket2014) mActivity).leaveCurrentRoom();
	}

	/**
	 * Arguments are reordered for broadcastScore, which takes the reliability flag first.
	 */
	public static void sendMessage(String msg, boolean isReleable) {
		((NautilusCricket2014) mActivity).broadcastScore(isReleable, msg);
	}

	public static void acceptInviation(String invitationId) {
		((NautilusCricket2014) mActivity).acceptInvitation(invitationId);
	}

	/**
	 * Returns the activity's answer directly; it is not queued to the GL thread.
	 */
	public static boolean canStartgame() {
		return ((NautilusCricket2014) mActivity).canStartGame();
	}

	/**
	 * Loads pending Google Play Games invitations. It reports them with event code 0 as
	 * {"googleInvitations":[{id,name,url}]}. url is "na" when the inviter has no icon; a JSON
	 * error sends nothing.
	 */
	public static void fetchBattleInvitations(final String callBackId){
		Games.Invitations.loadInvitations(((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient()).setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>() {
			@Override
			public void onResult(Invitations.LoadInvitationsResult loadInvitationsResult) {
				InvitationBuffer invitations = loadInvitationsResult.getInvitations();
				Log.d("RC_ML_PLAYER","num of Invitations "+ invitations.getCount());
				JSONArray playerFriends = new JSONArray();
				try{
					for (Invitation inv:invitations)
					{
						Log.d("RC_ML_PLAYER","invitation from "+inv.getInviter().getDisplayName()+" id" +inv.getInvitationId());
						JSONObject objFriend = new JSONObject();
						objFriend.put("id",inv.getInvitationId());
						objFriend.put("name",inv.getInviter().getDisplayName());
						objFriend.put("url",inv.getInviter().getPlayer().hasIconImage()?inv.getInviter().getPlayer().getIconImageUrl():"na");
						playerFriends.put(objFriend);
					}
					JSONObject msg = new JSONObject().put("googleInvitations", playerFriends);
					handleCallBack(0, "",msg.toString(), callBackId);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Delegates to the activity's Google sign-out; called from logout for non-guest users.
	 */
	private static void googleLogout() {

		((NautilusCricket2014) mActivity).signOut();
	}

	/**
	 * Replaces the directory prefix used by every later file operation; it must end with a
	 * separator.
	 */
	public static void setWritablePath(String path) {
		m_sWritablePath = path;
	}

	public static String getWritablePath() {
		return m_sWritablePath;
	}

	/**
	 * Writes JSON text to a file under the writable path, replacing its contents. An empty
	 * sNodeName writes the object as is. Any other node name wraps it, so "A" and {"x":1} give {A:
	 * [{"x":1}] } with the key unquoted. IO errors are logged and not reported.
	 */
	private static void writeToFile(String sFilename, String sNodeName, JSONObject arrRecords) {

		String sPath = getWritablePath() + sFilename;
		FileWriter writer = null;

		try {
			String sData;

			if (sNodeName == "")
				sData = arrRecords.toString();
			else
				sData = "{" + sNodeName + ": [" + arrRecords.toString() + "] }";

			// FileWriter truncates an existing file, so a failed write can leave it empty or
			// partial.
			writer = new FileWriter(sPath);
			// save to a local file
			writer.write(sData);

		} catch (IOException e) {
			showDebuglog(TAG, "[writeToFile] Error while writing file: " + sFilename);
			e.printStackTrace();
		} finally {
			// flush and close run in finally so the file handle is released even after a write
			// error.
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Installed version name read in initialize.
	 */
	public static String getAppVersionPackage() {
		return m_sAppVersionOfPackage;
	}

	/**
	 * Server app version saved by the configuration fetches, or "-1" before any fetch or after
	 * logout cleared the preferences.
	 */
	public static String getAppVersionServer() {
		// All three preference methods must use the same file name
		// to see each other's values.
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getString("AppVersionOnServer", "-1");
	}

	/**
	 * Persisted lock flag, false when never set.
	 */
	public static boolean getLockGameForVersionCheck() {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean("LockGameForVersionCheck", false);
	}

	/**
	 * Stores Value under the fixed LockGameForVersionCheck key that getLockGameForVersionCheck
	 * reads.
	 */
	public static void setLockGameForVersionCheck(String Key, boolean Value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("LockGameForVersionCheck", Value);
		editor.commit();
	}

	/**
	 * Lets native code receive the update-cancelled event through the same GL-thread path as
	 * server results.
	 */
	public static void onUpdateCancelled(String callBackId) {
		handleCallBack(MobileServiceDefines.kEventUpdateCancelled, "", "", callBackId);
	}

	// --------------------------------------------------------------------------
	// *************************<Friends>****************************************
	// --------------------------------------------------------------------------

	public static void searchFriends(String fullname, final String callBackId) {
		// Searches users by name. It returns
		// {"FriendSearchResult":[{id,entityId,fullname,facebookDPID,googleDPID}]}, or the
		// no-result event with a message when the server finds nobody.
		JsonObject data = new JsonObject();

		data.addProperty("Id", m_sUserGuid);
		data.addProperty("SearchQuery", fullname);

		showDebuglog(TAG, "[searchFriends] calling client api");

		mClient.invokeApi(
				"FetchFriendsByNameSearch",
				data,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						if (exception != null) {
							handleCallBack(MobileServiceDefines.kEventFetchFriendSearchFailed,
									m_sServerErrorMessage,
									"", callBackId);
						} else {
							try {
								// A non-array result throws into the catch and becomes failure.
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								if (jsonArray.size() == 0) {
									handleCallBack(MobileServiceDefines.kEventFetchFriendSearchSuccessWithNoResult, "Could not find any person with that name!", "", callBackId);
								} else {
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();
										showDebuglog(TAG, "searchFriends jsonElement" + jsonInternal);

										JSONObject objRecord = new JSONObject();

										// All five fields are required; one missing from any row
										// turns the whole search into failure.
										objRecord.put("id", jsonInternal.get("id").getAsString());
										objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

										objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
										objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
										objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

										arrRecords.put(objRecord);
									}

									// Rows keep the server's order.
									JSONObject msg = new JSONObject().put("FriendSearchResult", arrRecords);
									handleCallBack(MobileServiceDefines.kEventFetchFriendSearchSuccess, "", msg.toString(), callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(MobileServiceDefines.kEventFetchFriendSearchFailed,
										m_sServerErrorMessage,
										"", callBackId);
							}
						}
					}
				});
	}

	/**
	 * Asks the server for up to friendsCount random players. It returns
	 * {"RandomFriendSearchResult":[...]} with the same five fields as searchFriends.
	 */
	public static void fetchRandomFriends(int friendsCount, final String callBackId) {
		JsonObject data = new JsonObject();

		data.addProperty("Id", m_sUserGuid);
		data.addProperty("FriendsCount", friendsCount);

		showDebuglog(TAG, "[fetchRandomFriends] calling client api");

		mClient.invokeApi(
				"FetchRandomFriends",
				data,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						if (exception != null) {
							handleCallBack(MobileServiceDefines.kEventFetchRandomFriendsFailed,
									m_sServerErrorMessage,
									"", callBackId);
						} else {
							try {
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								// An empty list is reported with a try-later message, not as
								// failure.
								if (jsonArray.size() == 0) {
									handleCallBack(MobileServiceDefines.kEventRandomFriendsSuccessWithNoResult, "No players available at this moment. Please try again later!", "", callBackId);
								} else {
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();

										JSONObject objRecord = new JSONObject();

										objRecord.put("id", jsonInternal.get("id").getAsString());
										objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

										objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
										objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
										objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

										arrRecords.put(objRecord);
									}

									// Any row missing a required field fails the whole call in the
									// catch.
									JSONObject msg = new JSONObject().put("RandomFriendSearchResult", arrRecords);
									handleCallBack(MobileServiceDefines.kEventFetchRandomFriendsSuccess, "", msg.toString(), callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(MobileServiceDefines.kEventFetchRandomFriendsFailed,
										m_sServerErrorMessage,
										"", callBackId);
							}
						}
					}
				});
	}

	/**
	 * Registers friend relations with the given status for the users in jsonFriendRequests. The
	 * input must be {"FriendRequest":[...]}. It reports eventType + 1 with
	 * {"RegisteredEntityIDs":[{"EntityId":n}]} or eventType + 2.
	 */
	public static void registerFriendRequests(String jsonFriendRequests, int status, final int eventType, final String callBackId) {
		try {
			Gson gson = new Gson();
			// Parsed inside the outer try, so malformed input is reported as eventType + 2 instead
			// of throwing.
			JsonElement jsonElement = gson.fromJson(jsonFriendRequests, JsonElement.class);
			JsonArray jsonInnerArray = jsonElement.getAsJsonObject().getAsJsonArray("FriendRequest");
			JsonObject rootObject = new JsonObject();
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", m_tUserEntityId);
			rootObject.addProperty("Status", status);
			// The sender's guid and entity id are added around the caller's array.
			rootObject.add("SendeeData", jsonInnerArray);
			showDebuglog(TAG, "registerFriendRequests rootObject: " + rootObject);

			showDebuglog(TAG, "[registerFriendRequests] calling client api");

			mClient.invokeApi(
					"RegisterUserRelations",
					rootObject,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

							// With eventType 50, failure is 52 and success 51.
							if (exception != null) {
								handleCallBack(eventType + 2,
										m_sServerErrorMessage,
										"", callBackId);
							} else {
								try {
									JsonArray jsonArray = jsonElement.getAsJsonArray();
									showDebuglog(TAG, "[registerFriendRequests] jsonArray: " + jsonArray);
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();

										JSONObject objRecord = new JSONObject();

										// Each response row must have an integer entityId;
										// otherwise the catch reports failure.
										int Id = jsonInternal.get("entityId").getAsInt();

										objRecord.put("EntityId", Id);
										arrRecords.put(objRecord);
									}

									JSONObject msg = new JSONObject().put("RegisteredEntityIDs", arrRecords);
									handleCallBack(eventType + 1, "", msg.toString(), callBackId);

								} catch (Exception ex) {
									ex.printStackTrace();
									handleCallBack(eventType + 2,
											m_sServerErrorMessage,
											"", callBackId);
								}
							}
						}
					});
		} catch (Exception ex) {
			// Covers parse errors on the input before any request is made.
			ex.printStackTrace();
			handleCallBack(eventType + 2,
					m_sServerErrorMessage, "",
					callBackId);
		}

	}

	/**
	 * Fetches the user's friends for one relation status and saves them to a file instead of
	 * returning them. Accepted friends go to UserFriends.dat, pending ones to
	 * PendingUserFriends.dat, and the success event carries no data.
	 */
	public static void fetchUserFriends(final int statusType, final String callBackId) {
		showDebuglog(TAG, "[fetchUserFriends] called");

		try {
			JsonObject data = new JsonObject();

			data.addProperty("Id", m_sUserGuid);
			// statusType is sent as UserRelationsUpdateType and also selects the file below.
			data.addProperty("UserRelationsUpdateType", statusType);
			data.addProperty("EntityId", m_tUserEntityId);

			showDebuglog(TAG, "[fetchUserFriends] calling client api");

			mClient.invokeApi(
					"FetchUserFriends",
					data,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

							if (exception != null) {
								handleCallBack(MobileServiceDefines.kEventFetchUserFriendsRequestFailed,
										m_sServerErrorMessage,
										"", callBackId);
							} else {
								try {
									JsonArray jsonArray = jsonElement.getAsJsonArray();

									// An empty list reports the no-result event and leaves the
									// existing file as it was.
									if (jsonArray.size() == 0) {
										handleCallBack(MobileServiceDefines.kEventFetchUserFriendsRequestSuccessWithNoResult, "", "", callBackId);

									} else {
										showDebuglog(TAG, "[fetchUserFriends] jsonArray: " + jsonArray);
										JSONArray arrRecords = new JSONArray();

										for (int i = 0; i < jsonArray.size(); i++) {
											JsonObject jsonInternal = jsonArray.get(i)
													.getAsJsonObject();

											JSONObject objRecord = new JSONObject();

											objRecord.put("id", jsonInternal.get("id").getAsString());
											objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

											objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
											objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
											objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

											arrRecords.put(objRecord);
										}

										// Other status values write no file but still report
										// success.
										if (statusType == FriendShipStatusTypes.FriendShipRequestAccepted) {
											// Accepted
											writeToFile("UserFriends.dat", "", new JSONObject().put("UserFriends",
													arrRecords));
										} else if (statusType == FriendShipStatusTypes.FriendShipRequestPending) {
											writeToFile("PendingUserFriends.dat", "",
													new JSONObject().put("PendingUserFriends", arrRecords));
										}
										// Sent after the file write; a write error is only logged
										// by writeToFile, so success can follow a failed write.
										handleCallBack(MobileServiceDefines.kEventFetchUserFriendsRequestSuccess, "", "", callBackId);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									handleCallBack(MobileServiceDefines.kEventFetchUserFriendsRequestFailed,
											m_sServerErrorMessage,
											"", callBackId);
								}
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			handleCallBack(MobileServiceDefines.kEventFetchUserFriendsRequestFailed, m_sServerErrorMessage,
					"", callBackId);
		}
	}

	// --------------------------------------------------------------------------
	// *************************<Gifts>******************************************
	// --------------------------------------------------------------------------
	public static void registerUserGifts(String jsonUserGifts, int giftType, int requestType, int giftValue, final int eventType, final String callBackId) {
		// Sends a gift of giftType, requestType and giftValue to the recipients in jsonUserGifts,
		// which must be {"SendeeData":[...]}. It reports eventType + 1 with
		// {"RegisteredUserGifts":[{"EntityId":n}]} or eventType + 2.
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Senderid", m_sUserGuid);
		rootObject.addProperty("SenderEntityid", m_tUserEntityId);
		rootObject.addProperty("Gifttype", giftType);
		rootObject.addProperty("Requesttype", requestType);
		rootObject.addProperty("Giftvalue", giftValue);

		// Parsed outside any try, so malformed input throws out of this method before a request is
		// sent.
		Gson gson = new Gson();
		JsonElement jsonElement = gson.fromJson(jsonUserGifts, JsonElement.class);
		JsonArray jsonInnerArray = jsonElement.getAsJsonObject().getAsJsonArray("SendeeData");
		rootObject.add("SendeeData", jsonInnerArray);
		showDebuglog(TAG, "registerUserGifts rootObject: " + rootObject);

		mClient.invokeApi(
				"RegisterGiftTransactions",
				rootObject,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						if (exception != null) {
							handleCallBack(eventType + 2,
									m_sServerErrorMessage,
									"", callBackId);
						} else {
							try {
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								showDebuglog(TAG, "[registerUserGifts] jsonArray: " + jsonArray);
								JSONArray arrRecords = new JSONArray();

								for (int i = 0; i < jsonArray.size(); i++) {
									JsonObject jsonInternal = jsonArray.get(i)
											.getAsJsonObject();

									JSONObject objRecord = new JSONObject();

									// Each row must carry an integer entityId.
									int Id = jsonInternal.get("entityId").getAsInt();

									objRecord.put("EntityId", Id);
									arrRecords.put(objRecord);
								}

								// Ids keep the server's order.
								JSONObject msg = new JSONObject().put("RegisteredUserGifts", arrRecords);
								handleCallBack(eventType + 1, "", msg.toString(), callBackId);

							} catch (Exception ex) {
								ex.printStackTrace();
								handleCallBack(eventType + 2,
										m_sServerErrorMessage,
										"", callBackId);
							}
						}
					}
				});
	}

	/**
	 * Fetches gifts sent to the user. It returns {"UserGifts":[...]} with keys renamed to a
	 * leading capital, such as senderid becoming Senderid, or the no-result event for an empty
	 * list.
	 */
	public static void fetchUserGifts(final String callBackId)
	{
		JsonObject jsonObject = new JsonObject();
		
		jsonObject.addProperty("Id", m_sUserGuid);
		jsonObject.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG,"[fetchUserGifts] calling client api");
		
		mClient.invokeApi("FetchUserGifts", jsonObject, new ApiJsonOperationCallback()
		{			
			@Override
			public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response)
			{
				if(exception != null)   
				{
					handleCallBack(MobileServiceDefines.kEventFetchUserGiftsFailed,m_sServerErrorMessage,"",callBackId);
				}
				else
				{
					if(result != null)
					{
						try
						{							
							JsonArray jsonArray = result.getAsJsonArray();
							// An empty array gets its own event, so native code can tell "no
							// gifts" from a failure.
							if(jsonArray.size() == 0)
							{
								handleCallBack(MobileServiceDefines.kEventFetchUserGiftsSuccessWithNoResult,"","",callBackId);
							}
							else
							{
								JSONArray arr = new JSONArray();
								for(int i = 0; i < jsonArray.size(); i++)
								{
									JsonObject object = jsonArray.get(i).getAsJsonObject();
									JSONObject jsObject = new JSONObject();

									// Absent fields default to "-" or 0, so rows never fail on
									// missing keys; a wrongly typed value still throws.
									jsObject.put("Id", object.get("id") != null ? object.get("id").getAsString() : "-");
									jsObject.put("Senderid", object.get("senderid") != null ? object.get("senderid").getAsString() : "-");
									jsObject.put("SenderEntityid", object.get("senderEntityid") != null ? object.get("senderEntityid").getAsInt() : 0);
									jsObject.put("Gifttype", object.get("gifttype") != null ? object.get("gifttype").getAsInt() : 0);
									jsObject.put("Requesttype", object.get("requesttype") != null ? object.get("requesttype").getAsInt() : 0);
									jsObject.put("Giftvalue", object.get("giftvalue") != null ? object.get("giftvalue").getAsInt() : 0);
									jsObject.put("Fullname", object.get("fullname") != null ? object.get("fullname").getAsString() : "-");
									jsObject.put("FacebookDPID", object.get("facebookDPID") != null ? object.get("facebookDPID").getAsString() : "-");
									jsObject.put("GoogleDPID", object.get("googleDPID") != null ? object.get("googleDPID").getAsString() : "-");
									
									arr.put(jsObject);									
								}
								
								// Gifts keep the server's order.
								JSONObject obj = new JSONObject().put("UserGifts", arr);
								handleCallBack(MobileServiceDefines.kEventFetchUserGiftsSuccess,"",obj.toString(),callBackId);
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							handleCallBack(MobileServiceDefines.kEventFetchUserGiftsFailed,m_sServerErrorMessage,"",callBackId);
						}
					}
					else
					{
						handleCallBack(MobileServiceDefines.kEventFetchUserGiftsFailed,m_sServerErrorMessage,"",callBackId);
					}
				}
			}
		});
	}
	
	/**
	 * Marks gifts as received. The input must be {"GiftTransactionsSendeeData":[...]}, and that
	 * array is sent under SendeeData. It returns {"AcknowledgedUserGifts":[{"Id":...}]}.
	 */
	public static void acknowledgeUserGifts(String recipientDatas, final String callBackId)
	{
		JsonObject jsonObject = new JsonObject();
		
		jsonObject.addProperty("SenderId", m_sUserGuid);
		jsonObject.addProperty("SenderEntityId", m_tUserEntityId);

		Gson gson = new Gson();
		JsonElement element = gson.fromJson(recipientDatas, JsonElement.class);
		
		// Parsing happens outside any try; malformed input throws to the caller.
		JsonArray innerJsonArray = element.getAsJsonObject().getAsJsonArray("GiftTransactionsSendeeData");
		jsonObject.add("SendeeData", innerJsonArray);
		
		showDebuglog(TAG, "acknowledgeUserGifts rootObject: " + jsonObject);
		
		showDebuglog(TAG,"[acknowledgeUserGifts] calling client api");
		
		mClient.invokeApi("AcknowledgeUserGifts",jsonObject, new ApiJsonOperationCallback()
		{			
			@Override
			public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response)
			{
				if(exception != null)   
				{
					handleCallBack(MobileServiceDefines.kEventAcknowledgeUserGiftsFailed,m_sServerErrorMessage,"",callBackId);
				}
				else
				{
					try
					{							
						// A null result throws here and is reported as failure by the catch.
						JsonArray jsonArray = result.getAsJsonArray();
						showDebuglog(TAG,"[acknowledgeUserGifts] jsonArray: " + jsonArray);
						
						JSONArray arr = new JSONArray();
						for(int i = 0; i < jsonArray.size(); i++)
						{
							JsonObject object = jsonArray.get(i).getAsJsonObject();
							String Id = object.get("id").getAsString();
							
							JSONObject jsObject = new JSONObject().put("Id", Id);
							arr.put(jsObject);		
						}
						
						// Only ids are returned.
						JSONObject obj = new JSONObject().put("AcknowledgedUserGifts", arr);
						handleCallBack(MobileServiceDefines.kEventAcknowledgeUserGiftsSuccess,"",obj.toString(),callBackId);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						handleCallBack(MobileServiceDefines.kEventAcknowledgeUserGiftsFailed,m_sServerErrorMessage,"",callBackId);
					}
				}	
			}
		});
	}
	
	/**
	 * Sends challenge-mode data for the signed-in user; the input must be
	 * {"ChallengeModeUserData":[...]}. Success carries no payload.
	 */
	public static void updateChallengeModeData(String recipientDatas, final String callBackId)
	{
		// Rejected up front while the guid still holds the "na" signed-out marker.
		if(m_sUserGuid == "na")
		{
			handleCallBack(MobileServiceDefines.kEventChallengeModeDataUpdateFailed,m_sServerErrorMessage,"",callBackId);
		}
		else
		{
			JsonObject jsonObject = new JsonObject();
			
			jsonObject.addProperty("SenderId", m_sUserGuid);
			jsonObject.addProperty("SenderEntityId", m_tUserEntityId);

			Gson gson = new Gson();
			JsonElement element = gson.fromJson(recipientDatas, JsonElement.class);
			
			// The array is forwarded under the same key it was read from.
			JsonArray innerJsonArray = element.getAsJsonObject().getAsJsonArray("ChallengeModeUserData");
			jsonObject.add("ChallengeModeUserData", innerJsonArray);
			
			showDebuglog(TAG, "updateChallengeModeData rootObject: " + jsonObject);
			
			showDebuglog(TAG,"[updateChallengeModeData] calling client api");
			
			mClient.invokeApi("UpdateChallengeModeData",jsonObject, new ApiJsonOperationCallback()
			{			
				@Override
				public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response)
				{
					if(exception != null)   
					{
						handleCallBack(MobileServiceDefines.kEventChallengeModeDataUpdateFailed,m_sServerErrorMessage,"",callBackId);
					}
					else
					{
						try
						{							
							// Any non-exception response counts as success; the result content is
							// not inspected.
							handleCallBack(MobileServiceDefines.kEventChallengeModeDataUpdateSuccess,"","",callBackId);							
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							handleCallBack(MobileServiceDefines.kEventChallengeModeDataUpdateFailed,m_sServerErrorMessage,"",callBackId);
						}
					}	
				}
			});
		}
	}
	
	// Missing files are skipped; each entry is stored under its bare file name.
	public static void zip(ArrayList<String> _files, String zipFileName) throws IOException 
	{
		// Files are copied in 4096-byte chunks.
		final int BUFFER_SIZE = 4096;
		// The output stream is opened before the try, so a bad zipFileName throws at once and
		// nothing is created; once opened, the finally closes it.
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
		try 
		{
			byte data[] = new byte[BUFFER_SIZE];
			for (int i = 0; i < _files.size(); i++) 
			{
				File f = new File(_files.get(i));
				if (f != null && (f == null || f.exists())) 
				{
					FileInputStream fi = new FileInputStream(_files.get(i));
					BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
					try 
					{
						// Entries keep only the part after the last "/": "/files/levelSaveFile" is
						// stored as "levelSaveFile". Two inputs with the same file name would give
						// duplicate entries.
						ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
						out.putNextEntry(entry);
						int count;
						// Copies until read returns -1, writing only the count actually read.
						while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) 
						{
							out.write(data, 0, count);
						}
					} 
					finally 
					{
						// Each source stream is closed per file even if copying fails.
						origin.close();
					}
				}
			}
		} 
		finally 
		{
			// Closing the zip stream writes the archive directory; until then the file is
			// incomplete.
			out.close();
		}
	}
	
	/**
	 * Extracts path + zipname into path, refusing any entry that resolves outside that folder. On
	 * success it deletes the archive and returns true. Any IOException returns false and keeps
	 * files already extracted.
	 */
	private static boolean unzip(String path, String zipname) 
	{
		showDebuglog(TAG, "Unzipping File Started for: "+zipname);
		
		try 
		{
			final int BUFFER_SIZE = 4096;
			InputStream is;
			ZipInputStream zis;
			String filename;
			is = new FileInputStream(path+zipname);
			// Buffered zip reader over the archive; entries are read in archive order.
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;

			while ((ze = zis.getNextEntry()) != null) 
			{
				filename = ze.getName();
				File target = new File(path + filename);
				// An entry whose canonical location falls outside path stops the whole extraction
				// with an IOException.
				if (!isInsideFolder(path, target)) 
				{
					zis.close();
					throw new IOException("Zip entry outside target folder: " + filename);
				}
				// Directory entries only create folders.
				if (ze.isDirectory()) 
				{
					target.mkdirs();
					continue;
				}
				// The parent folder must already exist, so a file inside a subfolder needs its
				// directory entry to come first.
				FileOutputStream fout = new FileOutputStream(target);
				while ((count = zis.read(buffer)) != -1) 
				{
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			// Closed on success; the exception paths leave the stream open.
			zis.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			showDebuglog(TAG, "Unzipping File Failed for: "+zipname);
			return false;
		}
		// deleteFile resolves zipname against m_sWritablePath, so the archive is removed only when
		// path is that same directory.
		showDebuglog(TAG, "File Deleted: "+zipname+"    HasDeleted"+deleteFile(zipname));
		showDebuglog(TAG, "Unzipping File Success for: "+zipname);
		return true;
	}
	
	/**
	 * Checks that target's canonical path lies under the folder named by path. Canonical paths
	 * resolve ".." and symbolic links.
	 */
	private static boolean isInsideFolder(String path, File target) throws IOException 
	{
		// Appending "x" and taking the parent yields the folder itself: "/a/b/" gives "/a/b". A
		// path without a trailing separator, "/a/b", gives "/a".
		File base = new File(path + "x").getParentFile();
		if (base == null) 
		{
			base = new File(".");
		}
		String basePath = base.getCanonicalPath();
		// The trailing separator stops "/a/bc/f" from matching base "/a/b".
		if (!basePath.endsWith(File.separator)) 
		{
			basePath = basePath + File.separator;
		}
		// With base "/a/b/", an entry "../c" resolves to "/a/c" and is rejected.
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Zips the local save files into a temporary archive under the writable path and uploads it
	 * with uploadBlob. It uses the same eventType + 1 and eventType + 2 events. Files that do not
	 * exist are skipped by zip.
	 */
	public static void uploadPersistentFilestoServer(String filePath, String blobName, String containerName, int eventType, final String callBackId)
	{
        ArrayList<String> filesList = new ArrayList<String>();
        // The list matches the save files logout deletes, plus RoadToRCPLSaveFile_auction.
        // Cocos2dxPrefsFile.xml here is the copy that copySharedPrefsFilesToWritablePath places in
        // the writable path.
        filesList.add(m_sWritablePath+"Cocos2dxPrefsFile.xml");
        filesList.add(m_sWritablePath+"levelStatFile");
        filesList.add(m_sWritablePath+"levelSaveFile");
        filesList.add(m_sWritablePath+"CLT20SaveFile");
        filesList.add(m_sWritablePath+"ENGT20SaveFile");
        filesList.add(m_sWritablePath+"AusT20SaveFile");
        filesList.add(m_sWritablePath+"ramslamSavedData");
        filesList.add(m_sWritablePath+"carribeanSavedData");
        filesList.add(m_sWritablePath+"t20RoadToWorldCupSavedData");
        filesList.add(m_sWritablePath+"TrmntFreeSaveFile");
        filesList.add(m_sWritablePath+"TrmntMstrSaveFile");
        filesList.add(m_sWritablePath+"TrmntKOSaveFile");
        filesList.add(m_sWritablePath+"realTourModeRMS");
        filesList.add(m_sWritablePath+"PSLSaveFile");
        filesList.add(m_sWritablePath+"BPLSaveFile");
        filesList.add(m_sWritablePath+"levelSaveFile_challenge_of_day");
        filesList.add(m_sWritablePath+"levelStatFile_challenge_of_day");
        filesList.add(m_sWritablePath+"TourModeStatsConfigFile.dat");
        filesList.add(m_sWritablePath+"rcpl_challenge_starsAndScoreForYear_File");
        filesList.add(m_sWritablePath+"VodafoneU_datafile");
        filesList.add(m_sWritablePath+"AuctionStatsConfigFile.dat");
        
        // Adds the per-year save and stat files for 2008 through 2015, 16 names in all.
        for (int i = 2008; i <= 2015; i++) 
        {
        	String levelSaveFile = "levelSaveFile_" + i;
        	filesList.add(m_sWritablePath + levelSaveFile);
        	
        	levelSaveFile = "levelStatFile_" + i;
        	filesList.add(m_sWritablePath + levelSaveFile);
        }
        
	    filesList.add(m_sWritablePath+"RoadToRCPLSaveFile_default");
	    
        for (int i = 2008; i <= 2016; i++) 
        {
        	String levelSaveFile = "RoadToRCPLSaveFile_" + i;
        	filesList.add(m_sWritablePath + levelSaveFile);
        }       
        
        // Included in the archive though logout does not delete it.
        filesList.add(m_sWritablePath+"RoadToRCPLSaveFile_auction");
        
        // ".dat" becomes "_temp.dat": blob name "u1.dat" gives local archive and uploaded blob
        // "u1_temp.dat". A name without ".dat" is used unchanged, so the archive then shares the
        // blob's name.
        String zipfilePath = m_sWritablePath + blobName.replace(".dat", "_temp.dat");
        
        try 
        {
			// Zip failures are reported with the upload's failure code.
			zip(filesList,zipfilePath);
		} 
        catch (Exception ex) 
        {
			ex.printStackTrace();
			showDebuglog(TAG,"[uploadPersistentFilestoServer] exception: " + ex);	
			// No archive to upload: reported as the upload's failure code.
			handleCallBack(eventType + 2, "", "", callBackId);
			return;
		}

        // The temporary blob name is uploaded, not blobName itself.
        uploadBlob(containerName,zipfilePath,blobName.replace(".dat", "_temp.dat"),eventType,callBackId);
	}
	
	/**
	 * Copies Cocos2dxPrefsFile.xml from the writable path into the app's shared_prefs folder, the
	 * reverse of copySharedPrefsFilesToWritablePath. Errors, such as a missing source, are logged
	 * and the target is left untouched.
	 */
	public static void overWriteUserPersistentFiles()	
	{
		showDebuglog(TAG,"overWriteUserPersistentFiles");

		try
		{	
			// shared_prefs under dataDir is where Android keeps preference XML files.
			File prefsdir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
			String toFilepath = prefsdir.getAbsolutePath() + "/Cocos2dxPrefsFile.xml";
			String fromFilepath = m_sWritablePath + "Cocos2dxPrefsFile.xml";
			
	        File file = new File(fromFilepath);

	        // The whole file is read in one read call into a buffer sized from its length.
	        int size = (int) file.length();
	        byte[] bytes = new byte[size];

	        FileInputStream in = new FileInputStream(file);
	        in.read(bytes);
	        in.close();

	        // FileOutputStream truncates the target first, so the copied bytes fully replace the
	        // old preferences file.
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(toFilepath));
	        bos.write(bytes);
	        bos.flush();
	        bos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showDebuglog(TAG,"[overWriteUserPersistentFiles] Exception: " + e);	
		}
	}

	//- Shared Preferences
	

	//update user data revision.
		public static void UpdateUserDataRevision(int currentRevision, String callBackId) {
			// Without a signed-in guid the update fails at once with no request.
			if (m_sUserGuid == "na"){
				handleCallBack(MobileServiceDefines.kEventUserDataRevisionUpdatationFailed, m_sServerErrorMessage,"" ,callBackId );
			}
			else{
				// Create a new item
				JsonObject rootObject = new JsonObject();
				rootObject.addProperty("Id", m_sUserGuid);
				// Sends the revision the client currently has; the server answers with
				// canUpdateFile, newBlobRevision and failureReason.
				rootObject.addProperty("CurrentRevision", Integer.valueOf(currentRevision));
				
				showDebuglog(TAG, "UpdateUserDataRevision rootObject: "+rootObject);

				 showDebuglog(TAG, "[UpdateUserDataRevision] calling client api");
				mClient.invokeApi("UpdateUserDataRevision", rootObject, new ApiJsonOperationCallback() {
					
					@Override
					public void onCompleted(JsonElement result, Exception error,
							ServiceFilterResponse arg2) {
						// A null result throws in the try below and is reported as failure.
						if (error == null){
							try{
							showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess result: "+result);
							
							// The result must be an object.
							JsonObject obj = result.getAsJsonObject();
							JSONArray innerArrayObj = new JSONArray();
							
							
							//update data revision	
							
							JSONObject innerObj = new JSONObject();
							
							// canUpdateFile defaults to false and newBlobRevision to 0 when
							// absent.
							boolean bCanUpdateFile = false;
							if (obj.get("canUpdateFile") != null) bCanUpdateFile = obj.get("canUpdateFile").getAsBoolean();
							innerObj.put("canUpdateFile", bCanUpdateFile);
							
							int newBlobRevision = 0;
							if (obj.get("newBlobRevision") != null) newBlobRevision = obj.get("newBlobRevision").getAsInt();
							innerObj.put("newBlobRevision", newBlobRevision);
							
							// failureReason is required; without it the call is reported as failed
							// even if the server accepted the revision.
							innerObj.put("failureReason", obj.get("failureReason").getAsString());
							
							innerArrayObj.put(innerObj);
							
							
							// rewrite the stored global configuration with the new user data revision
							if (bCanUpdateFile){
								// When the server allows the update, GlobalConfiguration.dat is
								// rewritten with the new revision so local state agrees with the
								// server.
								showDebuglog(TAG, "[bCanUpdateFile]"+bCanUpdateFile);
	
								// Reads the file written by fetchGlobalConfiguration; if it does
								// not exist the exception makes the whole call report failure.
								File file = new File(m_sWritablePath +"GlobalConfiguration.dat") ;  
								int size = (int) file.length();  
								byte[] bytes = new byte[size];  

								FileInputStream in = new FileInputStream(file);
								in.read(bytes);
								in.close();

								Gson gson = new Gson();
								JsonElement jsonElement = gson.fromJson(new String(bytes), JsonElement.class);
								JsonArray request = jsonElement.getAsJsonObject().get("GlobalConfiguration").getAsJsonArray();
								// The record is the first element of the GlobalConfiguration
								// array.
								JsonObject rootObject = request.get(0).getAsJsonObject();
								
								//create jsonobject
								JSONObject innerJsonObject = new JSONObject();
								
								// Copies the stored fields with the same defaults
								// fetchGlobalConfiguration used, so the file keeps the same shape.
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
								// The server's new revision replaces the stored one, and the
								// upload flag becomes true.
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
								// The stored file has no videoAdsConfig field, so this branch acts
								// only if one is present in the file.
								if(obj_videoAdsConfig != null){
									SharedPreferences.Editor prefEditor_oldPref = mActivity.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE).edit();
									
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
								
								// "-" means no terms are set. fetchGlobalConfiguration stored any
								// other value already wrapped as { "VodafoneUTermsAndConditions":...},
								// so it is kept as it is.
								if(vuTnCElement != null)
								{
									 vodafoneUTermsAndCondition = vuTnCElement.getAsString();
								}
								innerJsonObject.put("vodafoneUTermsAndCondition", vodafoneUTermsAndCondition);
								//add into array.
								
								JSONArray innerArray = new JSONArray();
								innerArray.put(innerJsonObject);
								
								// The rebuilt record goes back under GlobalConfiguration in a
								// one-element array.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("GlobalConfiguration", innerArray);
								
								
								//update app version
								SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
								SharedPreferences.Editor prefEditor = settings.edit();
								
								// Preferences are rewritten from the file's own values, so they
								// stay equal to the file.
								prefEditor.putString("AppVersionOnServer", rootObject.get("appversion") != null ? rootObject.get("appversion").getAsString() : "-");
								prefEditor.putInt("AdTypeAndroid", rootObject.get("adTypeAndroid") != null ? rootObject.get("adTypeAndroid").getAsInt() : 1);
								prefEditor.putInt("AdTypeAndroid_4x", rootObject.get("adTypeAndroid_4x") != null ? rootObject.get("adTypeAndroid_4x").getAsInt() : 0);
								
								
							
								prefEditor.commit();
								// Written only when canUpdateFile is true; the success event
								// follows in both cases.
								writeToFile("GlobalConfiguration.dat", "" ,jsonObject);
							}
							
							
							showDebuglog(TAG,"MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess error: "+ new JSONObject().put("UserDataRevisionUpdationResponse", innerArrayObj).toString());
							// The payload is
							// {"UserDataRevisionUpdationResponse":[{canUpdateFile,newBlobRevision,failureReason}]},
							// sent whether or not the file was rewritten.
							handleCallBack(MobileServiceDefines.kEventUserDataRevisionUpdatationSuccess,"" ,new JSONObject().put("UserDataRevisionUpdationResponse", innerArrayObj).toString(),callBackId );
							
							}
							catch(Exception e){
								e.printStackTrace();
								handleCallBack(MobileServiceDefines.kEventUserDataRevisionUpdatationFailed, m_sServerErrorMessage,"" ,callBackId );	
							}
							
						}
						else{
							showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationFailed error: "+error);
							handleCallBack(MobileServiceDefines.kEventUserDataRevisionUpdatationFailed, m_sServerErrorMessage,"" ,callBackId );	
						}
					}
				});
			}
		}
	/**
	 * Empty no-argument overload; the two-argument updateGooglePlayerId further down does the
	 * work.
	 */
	public static void updateGooglePlayerId() {
	}
	/**
	 * Fetches the top players for one challenge level. It returns
	 * {"ChallengeModeLeaderboardData":[...]} with id, entityId, fullname, DP ids, score, rank and
	 * ratings, or the no-result event for an empty list.
	 */
	public static void fetchChallengeModeLeaderboardData(int levelID,
			int topPlayerCount, String callBackId) {
		// Needs a signed-in guid; otherwise it fails without a request.
		if (m_sUserGuid == "na"){
			handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage,"" ,callBackId );
		}
		else{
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
						
						JsonArray array =  result.getAsJsonArray();
						// An empty list is its own event, distinct from failure.
						if(array.size() == 0)
						{
							handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataSuccessWithNoResult, "" ,"",callBackId );
						}
						else
						{
							JSONArray jsonArray = new JSONArray();
							for (int i = 0; i < array.size(); i++) {
								JsonObject jsonElement = array.get(i).getAsJsonObject();
								JSONObject jsonObject = new JSONObject();
								// id, facebookDPID and googleDPID are required per row; the other
								// fields have defaults.
								jsonObject.put("id", jsonElement.get("id").getAsString());
								jsonObject.put("entityId",(jsonElement.get("entityId") != null )? jsonElement.get("entityId").getAsInt(): 0);
								jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString(): "-");
								jsonObject.put("facebookDPID", jsonElement.get("facebookDPID").getAsString());
								jsonObject.put("googleDPID", jsonElement.get("googleDPID").getAsString());
								jsonObject.put("score", (jsonElement.get("score") != null) ?  jsonElement.get("score").getAsString() : "0");
								jsonObject.put("rank",(jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt() : 0 );
								// ratings arrives as a string and is parsed: "4" gives 4, while a
								// non-numeric value throws and fails the whole call.
								jsonObject.put("ratings",(jsonElement.get("ratings") != null) ?  Integer.parseInt( jsonElement.get("ratings").getAsString()) : 0 );
								jsonArray.put(jsonObject);
							}
							
							// Rows keep the server's order.
							handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataSuccess, "" ,new JSONObject().put("ChallengeModeLeaderboardData", jsonArray).toString(),callBackId );
						}
						}
						catch(Exception e){
							e.printStackTrace();
							handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage,"" ,callBackId );
						}
					}
					else{
						handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage,"" ,callBackId );
					}
				}
			});
			}
			catch(Exception e){
				e.printStackTrace();
				handleCallBack(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage,"" ,callBackId );
			}
		}
	}

	///////////////////////////////////////////////////////////
	// Fetch ChallengeMode Leader Board to Cocos2d-x
	///////////////////////////////////////////////////////////
	public static void fetchChallengeModeLeaderboardData2(final String leaderBoardName, final int levelID, final int topPlayerCount, final boolean seekFriendsData)
	{        	
		// The signed-out check still replies through the GL thread so native code sees one
		// delivery path.
		if (m_sUserGuid == "na") {
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Failure fills the numeric slots with -1 and the string slots with "",
					// echoing seekFriendsData last.
					callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
				}
			});
			return;
		}
		
		try 
		{

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("senderID", m_sUserGuid);
			jsonObject.addProperty("levelID", levelID);
			jsonObject.addProperty("topPlayersCount", topPlayerCount);
			jsonObject.addProperty("seekFriendsData", seekFriendsData);

			showDebuglog(TAG, "fetchChallengeModeLeaderboardData2: " + "jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] calling client api");

			// Calls FetchChallengeModeLeaderboardData3 with seekFriendsData, so the server can
			// limit results to friends.
			mClient.invokeApi("FetchChallengeModeLeaderboardData3", jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
							}
						});
					}
					else
					{
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// User Rank Info
							JsonObject jsonElement = jsonElementData.get("userRank").getAsJsonObject();
							JSONObject jsonObject = new JSONObject();

							// The user's own row; absent DP ids become "NA" here rather than "-".
							jsonObject.put("entityId", (jsonElement.get("entityId") != null) ? jsonElement.get("entityId").getAsInt()  : 0);	
							jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString()  : "-");	
							jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null) ? jsonElement.get("facebookDPID").getAsString()  : "NA");	
							jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null) ? jsonElement.get("googleDPID").getAsString()  : "NA");	
							jsonObject.put("rank", (jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt()  : 0);	
							jsonObject.put("score", (jsonElement.get("score") != null) ? jsonElement.get("score").getAsString()  : "0");

							final JSONObject objUserRank = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("topPlayers").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        // Each top player gets the same six fields as the user row.
	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();


	                            jsonObject1.put("entityId", (jsonElement1.get("entityId") != null) ? jsonElement1.get("entityId").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);              
							}

	                        JSONObject topPlayersObject = new JSONObject();

	                        topPlayersObject.put("topPlayers", topPlayersArr);                         

							final JSONArray objTopPlayers1 = topPlayersArr;

							// The rows are captured as final values, and the JSON strings are
							// built on the GL thread just before the native call.
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString()  );
										showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// Success puts the userRank JSON in the seventh slot and
										// topPlayers in the tenth, with -1 and "" in the others.
										callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataSuccess, "", -1, -1, -1, "", new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), seekFriendsData );
									}
									catch (Exception e) {

										// A failure inside the GL runnable queues a second
										// runnable, so the failure arrives after the current event
										// finishes.
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
											}
										});

										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Unlike the other paths, this failure calls the native method on the caller's thread
			// instead of queuing it.
			callbackLeaderBoardResults(MobileServiceDefines.kEventFetchChallengeModeLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
		}        

	}
	

	///////////////////////////////////////////////////////////
	// Fetch GameEvent LeaderBoard
	///////////////////////////////////////////////////////////
	public static void fetchGameEventLeaderBoard(final int topPlayersCount, final boolean isStaging)
	{        	
		// Fetches the current game event's leaderboard: the user's rank, the top topPlayersCount
		// players, and the event's game mode and criteria.
		try 
		{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", m_sUserGuid);
			jsonObject.addProperty("entityId", m_tUserEntityId);
			jsonObject.addProperty("topPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[FetchGameEventLeaderBoard] jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchGameEventLeaderBoard] calling client api");



			// isStaging picks the staging variant; otherwise FetchGameEventLeaderBoard2 is called.
			String funcName = "FetchGameEventLeaderBoard2";
			if(isStaging == true)
			{
				funcName = "FetchGameEventLeaderBoardStaging";
			}

			mClient.invokeApi(funcName, jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								// A server error is shown as "no events are running", not as a
								// network error.
								callbackLeaderBoardResults(MobileServiceDefines.kEventFetchContestLeaderBoardDataFailed, "Currently, no events are running!", -1, -1, -1, "", "", "", "", "", false);
							}
						});
					}
					else
					{
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// Get Game Mode
							int tGameMode = 0;
							// gamemode and criteria default to 0 when absent.
							if(jsonElementData.get("gamemode") != null) 
							{
								tGameMode = jsonElementData.get("gamemode").getAsInt();
							}

							// Get Criteria
							int tCriteria = 0;
							if(jsonElementData.get("criteria") != null) 
							{
								tCriteria = jsonElementData.get("criteria").getAsInt();
							}

							// User Rank Info
							JsonObject jsonElement = jsonElementData.get("userRank").getAsJsonObject();
							JSONObject jsonObject = new JSONObject();

							// Rows here include the string id, which the challenge-mode
							// leaderboard rows leave out.
							jsonObject.put("id", (jsonElement.get("id") != null) ? jsonElement.get("id").getAsString()  : "-");
							jsonObject.put("entityId", (jsonElement.get("entityId") != null) ? jsonElement.get("entityId").getAsInt()  : 0);	
							jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString()  : "-");	
							jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null) ? jsonElement.get("facebookDPID").getAsString()  : "NA");	
							jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null) ? jsonElement.get("googleDPID").getAsString()  : "NA");	
							jsonObject.put("rank", (jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt()  : 0);	
							jsonObject.put("score", (jsonElement.get("score") != null) ? jsonElement.get("score").getAsString()  : "0");

							final JSONObject objUserRank = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("topPlayers").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();

	                            jsonObject1.put("id", (jsonElement1.get("id") != null) ? jsonElement1.get("id").getAsString()  : "-");
	                            jsonObject1.put("entityId", (jsonElement1.get("entityId") != null) ? jsonElement1.get("entityId").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);                            
							}

	                        JSONObject topPlayersObject = new JSONObject();
	                        topPlayersObject.put("topPlayers", topPlayersArr);                         
							final JSONArray objTopPlayers1 = topPlayersArr;


							// Copied into finals so the GL runnable can capture them.
							final int fGameMode = tGameMode;
							final int fCriteria = tCriteria;

							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										showDebuglog(TAG, "[FetchGameEventLeaderBoard] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString()  );
										showDebuglog(TAG, "[FetchGameEventLeaderBoard] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// Game mode and criteria travel in the third and fourth
										// slots; the fifth stays -1.
										callbackLeaderBoardResults(MobileServiceDefines.kEventFetchContestLeaderBoardDataSuccess, "", fGameMode, fCriteria, -1, "", new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), false );
									}
									catch (Exception e) {

										// Called directly here because this code already runs on
										// the GL thread.
										callbackLeaderBoardResults(MobileServiceDefines.kEventFetchContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(MobileServiceDefines.kEventFetchContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					callbackLeaderBoardResults(MobileServiceDefines.kEventFetchContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
				}
			});
		}
	}

	///////////////////////////////////////////////////////////
	// Fetch Previous GameEvent LeaderBoard
	///////////////////////////////////////////////////////////
	public static void fetchPreviousGameEventLeaderBoard(final int topPlayersCount, final boolean isStaging)
	{        	
		// Fetches the finished previous event: its details plus its leaderboard rows.
		try 
		{
			JsonObject jsonObject = new JsonObject();
			// Only the count is sent; no user identity is included in this request.
			jsonObject.addProperty("topPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchPreviousGameEventLeaderBoard] calling client api");

			// isStaging selects FetchPreviousGameEventLeaderBoardStaging.
			String funcName = "FetchPreviousGameEventLeaderBoard";
			if(isStaging == true)
			{
				funcName = "FetchPreviousGameEventLeaderBoardStaging";
			}

			mClient.invokeApi(funcName, jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								callbackLeaderBoardResults(MobileServiceDefines.kEventFetchPreviousContestLeaderBoardDataFailed, "No Data found for previous events", -1, -1, -1, "", "", "", "", "", false);
							}
						});
					}
					else
					{
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// Game Event Details
							JsonObject jsonElement = jsonElementData.get("gameEventDetails").getAsJsonObject();
							// Event details with "na", 0 or false defaults, as in fetchGameEvents.
							JSONObject jsonObject = new JSONObject();

							jsonObject.put("id", (jsonElement.get("id") != null) ? jsonElement.get("id").getAsString()  : "na");
							jsonObject.put("title", (jsonElement.get("title") != null) ? jsonElement.get("title").getAsString()  : "na");	
							jsonObject.put("description", (jsonElement.get("description") != null) ? jsonElement.get("description").getAsString()  : "na");	
							jsonObject.put("reward", (jsonElement.get("reward") != null) ? jsonElement.get("reward").getAsString()  : "na");	
							jsonObject.put("prizeImage", (jsonElement.get("prizeImage") != null) ? jsonElement.get("prizeImage").getAsString()  : "na");		
							jsonObject.put("leaderBoardCriteria", (jsonElement.get("leaderBoardCriteria") != null) ? jsonElement.get("leaderBoardCriteria").getAsInt()  : 0);		
							jsonObject.put("gameModeAbv", (jsonElement.get("gameModeAbv") != null) ? jsonElement.get("gameModeAbv").getAsInt()  : 0);		
							jsonObject.put("progress", (jsonElement.get("progress") != null) ? jsonElement.get("progress").getAsInt()  : 0);		
							jsonObject.put("startsAt", (jsonElement.get("startsAt") != null) ? jsonElement.get("startsAt").getAsString()  : "na");		
							jsonObject.put("endsAt", (jsonElement.get("endsAt") != null) ? jsonElement.get("endsAt").getAsString()  : "na");		
							jsonObject.put("isParticipant", (jsonElement.get("isParticipant") != null) ? jsonElement.get("isParticipant").getAsBoolean()  : false);		
							jsonObject.put("participantStartDate", (jsonElement.get("participantStartDate") != null) ? jsonElement.get("participantStartDate").getAsString()  : "na");		
							jsonObject.put("systemDate", (jsonElement.get("systemDate") != null) ? jsonElement.get("systemDate").getAsString()  : "na");		
							// timeDifferenceInSeconds is read as a double.
							jsonObject.put("timeDifferenceInSeconds", (jsonElement.get("timeDifferenceInSeconds") != null) ? jsonElement.get("timeDifferenceInSeconds").getAsDouble()  : 0.0);		

							final JSONObject objGameEventDetails = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("leaderBoardResults").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();

	                            // Rows name their keys id_fk and entityId_fk; they are renamed to
	                            // id and entityId so native code reads one row shape.
	                            jsonObject1.put("id", (jsonElement1.get("id_fk") != null) ? jsonElement1.get("id_fk").getAsString()  : "-");
	                            jsonObject1.put("entityId", (jsonElement1.get("entityId_fk") != null) ? jsonElement1.get("entityId_fk").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);                            
							}

	                        JSONObject topPlayersObject = new JSONObject();
	                        topPlayersObject.put("topPlayers", topPlayersArr);                         
							final JSONArray objTopPlayers1 = topPlayersArr;


							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] gameEventDetails: " + new JSONObject().put("gameEventDetails", new JSONArray().put(objGameEventDetails)).toString()  );
										showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// The event details ride in the seventh slot, which other
										// leaderboard calls use for userRank.
										callbackLeaderBoardResults(MobileServiceDefines.kEventFetchPreviousContestLeaderBoardDataSuccess, "", -1, -1, -1, "", new JSONObject().put("gameEventDetails", new JSONArray().put(objGameEventDetails)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), false );
									}
									catch (Exception e) {
										// Already on the GL thread, so the failure is delivered
										// directly.
										callbackLeaderBoardResults(MobileServiceDefines.kEventFetchPreviousContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(MobileServiceDefines.kEventFetchPreviousContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					callbackLeaderBoardResults(MobileServiceDefines.kEventFetchPreviousContestLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", false);
				}
			});
		}
	}

	// Facebook sharing

	public static void fetchLeaderboardData(String frequency, int criteria,int topPlayersCount, boolean seekFriendsData) {
		
		// Friends' data needs a signed-in user: without one a code-76 result is queued on the GL
		// thread and no request is sent.
		if(seekFriendsData && m_sUserGuid == "na")
		{
			mGLSurfaceView.queueEvent(new Runnable() {
	            public void run() {
	            	callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "", seekFriendsData);
	             }
	         });
			return;
		}
		
		try {
			// Builds the general leaderboard query; frequency and criteria are passed through
			// unchanged.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("SenderID", m_sUserGuid);
			jsonObject.addProperty("Frequency", frequency);
			jsonObject.addProperty("Criteria", criteria);
			jsonObject.addProperty("SeekFriendsData", seekFriendsData);
			jsonObject.addProperty("TopPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[fetchLeaderboardData] calling client api");

			// A server exception reports failure through the GL thread with all slots cleared.
			mClient.invokeApi("FetchLeaderboardData2", jsonObject,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement result,
								Exception exception,
								ServiceFilterResponse response) {
							if (exception != null) {
								mGLSurfaceView.queueEvent(new Runnable() {
		                            public void run() {
		                            	callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "",seekFriendsData);
		                             }
		                         });
							} else {

								try {
									JsonObject rootObject = result.getAsJsonObject();
									
									// criteria and frequency are required in the response; without
									// them the catch reports failure.
									final int tCriteria = rootObject.get("criteria").getAsInt();
									final String sFrequency = rootObject.get("frequency").getAsString();
									
									// expEarned and rank default to 0 and go to native code in the
									// third and fourth slots.
									final int tExpEarned = (rootObject.get("expEarned") != null) ? rootObject.get("expEarned").getAsInt() : 0;
									final int tRank = (rootObject.get("rank") != null) ? rootObject.get("rank").getAsInt() : 0;
									
									// userRank is required; its fields take defaults.
									final JsonObject userRank = rootObject.get("userRank").getAsJsonObject();
									final JSONObject objUserRank = new JSONObject();
									objUserRank.put("entityId", (userRank.get("entityId") != null)? userRank.get("entityId").getAsInt():0);
									objUserRank.put("fullname", (userRank.get("fullname") != null)?userRank.get("fullname").getAsString():"-");
									objUserRank.put("facebookDPID", (userRank.get("facebookDPID") != null)?userRank.get("facebookDPID").getAsString():"NA");
									objUserRank.put("googleDPID", (userRank.get("googleDPID") != null)?userRank.get("googleDPID").getAsString():"NA");
									objUserRank.put("rank", (userRank.get("rank") != null)?userRank.get("rank").getAsInt():0);
									objUserRank.put("score", (userRank.get("score") != null)?userRank.get("score").getAsString():"0");
									
									// topPlayers is required and may be empty, giving an empty
									// list.
									final JsonArray topPlayers = rootObject.get("topPlayers").getAsJsonArray();
									final JSONArray jsonArray = new JSONArray();
									for(int i=0;i<topPlayers.size();i++)
									{
										JsonObject jsonElement = topPlayers.get(i).getAsJsonObject();
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("entityId", (jsonElement.get("entityId") != null)?jsonElement.get("entityId").getAsInt():0);
										jsonObject.put("fullname", (jsonElement.get("fullname") != null)?jsonElement.get("fullname").getAsString():"-");
										jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null)?jsonElement.get("facebookDPID").getAsString():"NA");
										jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null)?jsonElement.get("googleDPID").getAsString():"NA");
										jsonObject.put("rank", (jsonElement.get("rank") != null)?jsonElement.get("rank").getAsInt():0);
										jsonObject.put("score", (jsonElement.get("score") != null)?jsonElement.get("score").getAsString():"0");
										jsonArray.put(jsonObject);
									}
									final JSONObject topPlayersObject = new JSONObject();
									topPlayersObject.put("topPlayers", jsonArray);
									
									// Results are handed to the GL thread; the JSON strings are
									// built there.
									mGLSurfaceView.queueEvent(new Runnable() {
						                public void run() {
											try {
												showDebuglog(TAG,"[fetchLeaderboardData] tCriteria: "+ tCriteria);
												showDebuglog(TAG,"[fetchLeaderboardData] sFrequency: "+ sFrequency);
												showDebuglog(TAG,"[fetchLeaderboardData] userRank: "+ new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString());
												showDebuglog(TAG,"[fetchLeaderboardData] topPlayers: "+ new JSONObject().put("topPlayers", jsonArray).toString());
												// Slots carry expEarned, rank, criteria and
												// frequency before the userRank and topPlayers JSON.
												callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataSuccess, "",tExpEarned,tRank,tCriteria,sFrequency,new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(),"","",new JSONObject().put("topPlayers", jsonArray).toString(),seekFriendsData);
											} catch (Exception ex) {
												mGLSurfaceView.queueEvent(new Runnable() {
										            public void run() {
										            	callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "",seekFriendsData);
										             }
										         });
												ex.printStackTrace();
											}
						                }
						            });
									
								} catch (Exception ex) {
									ex.printStackTrace();

									mGLSurfaceView.queueEvent(new Runnable() {
							            public void run() {
							            	callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "",seekFriendsData);
							             }
							         });
								}
							}

						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
			// The setup failure path calls native code directly on the caller's thread.
			AzureManager.callbackLeaderBoardResults(MobileServiceDefines.kEventFetchLeaderBoardDataFailed, m_sServerErrorMessage, -1, -1, -1, "", "", "", "", "",seekFriendsData);
		}
	}

	/**
	 * Same as postOnFaceBookWall; the photo shared is the saved snapshot in both cases.
	 */
	public static void postOnFaceBookWallWithPhoto(String message)
	{
		postOnFaceBookWall(message);
	}
	
	/**
	 * Shares the saved snapshot image to Facebook. With no token it logs in first and retries the
	 * share from the login callback. Otherwise it shows the share dialog, posts through ShareApi,
	 * or asks for publish permission.
	 */
	public static void postOnFaceBookWall(String message) 
	{
		// Kept so the login callback can retry with the same message after login.
		_fbMessage = message;
		bOpenFBSessionForSharing = true;

		AccessToken mFacebookSession = AccessToken
				.getCurrentAccessToken();

		// Only a null token triggers login; an expired but present token goes straight to the
		// share branch.
		if (mFacebookSession == null) {
			LoginManager.getInstance().logInWithReadPermissions(mActivity,Arrays.asList("email","public_profile","user_friends"));
			// This registration handles both uses of the login dialog: bOpenFBSessionForSharing
			// decides whether success retries the share or continues the sign-in with
			// fbcallBackId.
			LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {

								@Override
								public void onSuccess(LoginResult loginResult) {
									showDebuglog(TAG,"[SessionStatusCallback] Callback Method: Facebook Login Successful");
									if(bOpenFBSessionForSharing)
									{
										postOnFaceBookWall(_fbMessage);
									}
									else
									{
										// fbLogin set the flag false, so a plain login continues
										// to the profile fetch.
										fetchUserInformationAndLogin(fbcallBackId);
									}
								}

								@Override
								public void onCancel() {
									handleCallBack(MobileServiceDefines.kEventFBLoginFailed, m_sServerErrorMessage, "", fbcallBackId);
								}

								@Override
								public void onError(FacebookException exception) {
									handleCallBack(MobileServiceDefines.kEventFBLoginFailed, m_sServerErrorMessage, "", fbcallBackId);
								}
							});

		}

		else 
		{
			// Dialogs must be created on the UI thread, so the share is posted there.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Share results come back through callbackManager; success only reads the post
					// id, and cancel or error show a toast.
					shareDialog = new ShareDialog(mActivity);

					shareDialog
					.registerCallback(
							callbackManager,
							new FacebookCallback<Sharer.Result>() {

								@Override
								public void onSuccess(
										Sharer.Result result) {
									result.getPostId();
								}

								@Override
								public void onCancel() {
									showToast("Request cancelled.");
								}

								@Override
								public void onError(
										FacebookException error) {
									showToast(m_sServerErrorMessage);
								}
							});

					// Snapshot saved in the app's files directory
					ContextWrapper c = new ContextWrapper(
							mActivity);
					// The image must already be at snapshot.png in the app files directory; this
					// code only reads it.
					String path = c.getFilesDir().getPath()
							+ "/snapshot.png";
					System.out.println("Paht to check --"
							+ path);

					File imgFile = new File(path);

					Bitmap image = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());
					SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(image).build();

					SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo).build();
					// Order of choice: the share dialog when the installed SDK can show photo
					// content, then a direct post when publish_actions is granted, else a request
					// for that permission.
					if (ShareDialog
							.canShow(SharePhotoContent.class)) {
						shareDialog.show(content,
								ShareDialog.Mode.AUTOMATIC);
					} else if (hasPublishPermission()) {
						// ShareApi posts without UI, and results are only logged.
						ShareApi.share(content,
								new FacebookCallback<Sharer.Result>() {
							@Override
							public void onCancel() {
								Log.d("HelloFacebook",
										"Canceled");
							}

							@Override
							public void onError(
									FacebookException error) {
								Log.d("HelloFacebook",
										String.format(
												"Error: %s",
												error.toString()));
							}

							@Override
							public void onSuccess(
									Sharer.Result result) {
								Log.d("HelloFacebook",
										"Success!");
								if (result.getPostId() != null) {
								}
							}
						});
					} else {
						// Only permission is requested; the share is not retried after the grant.
						LoginManager
						.getInstance()
						.logInWithPublishPermissions(mActivity,Arrays.asList("publish_actions"));
					}
				}
			});
		}
	}
	
	/**
	 * True only when a token exists and includes publish_actions.
	 */
	private static boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * Opens the Facebook game request dialog on the UI thread and reports the result with toasts
	 * only; no event goes to native code.
	 */
	public static void sendFacebookGameRequests() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestDialog = new GameRequestDialog(mActivity);

				requestDialog.registerCallback(callbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(GameRequestDialog.Result result) {
								String id = result.getRequestId();
								// A null request id is treated as failure.
								if (id != null) {
									showToast("Invitations to selected friends have been sent.");
								} else {
									showToast(m_sServerErrorMessage);
								}
							}

							@Override
							public void onCancel() {
								showToast("Request cancelled.");
							}

							@Override
							public void onError(FacebookException error) {
								showToast(m_sServerErrorMessage);
							}
						});

				// Fixed title and message shown to invited friends.
				GameRequestContent content = new GameRequestContent.Builder()
						.setTitle("Real Cricket\u2122 17 Invitation")
						.setMessage("Inviting you to try out Real Cricket! For all you cricket fans out there, Intensity of a Real Cricket game, now on your mobile!Welcome to the most authentic, complete and surreal Cricket experience for Android smartphones and tablets- Real Cricket")
						.build();
				requestDialog.show(content);
			}
		});
	}
	
	/**
	 * Toasts must be shown from the UI thread, so callers on any thread can use this.
	 */
	public static void showToast(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AzureManager.context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Empty; kept as an entry point callable from native code.
	 */
	public static void postGGPSSignin(String callBackId) {
	}

	/**
	 * Starts Google sign-in on the UI thread. It sets the activity's bGoogleSignInInitiated flag
	 * and stores googlecallBackId for the later result.
	 */
	public static void googleGPSSignIn(String callBackId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("gameServicesSignIn called");
				// Lets the activity tell a sign-in started here from one it started itself.
				NautilusCricket2014.bGoogleSignInInitiated = true;
				googlecallBackId = callBackId;
				((NautilusCricket2014) AzureManager.mActivity).beginUserInitiatedSignIn();
			}
		});
	}
	
	/**
	 * Shows a non-cancelable dialog with a single NEXT button on the UI thread; okListener runs
	 * when it is pressed.
	 */
	private static void showMessageOKCancel(final String message,final DialogInterface.OnClickListener okListener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(message)
				.setPositiveButton("NEXT",okListener)
				.setCancelable(false).create().show();
			}
		});
	}

	/**
	 * Signs in as a guest. A guest already signed in gets success without a server call; any other
	 * state creates a new guest through the GuestLogin API.
	 */
	public static void guestSignIn(final String callBackId) {
		// The -1 check is implied by the guest comparison.
		if (m_bIsUserLoggedIn == true
				&& (m_tAzureUserType != -1 && m_tAzureUserType == MobileServiceDefines.kUserGuestLogin)) {
			handleCallBack(MobileServiceDefines.kEventGuestSignInSuccess, "", "", callBackId);
		}

		else {
			// Any other user signs in as a new guest through the server; GuestSignInCallback reports
			// 77 or 78.
			JsonObject jsonObjBody = new JsonObject();
			jsonObjBody.addProperty("Platform", "Android");
			if (((NautilusCricket2014) mActivity).getGCMRegistrationId() != null) {
				jsonObjBody.addProperty("PushRegistrationId", ((NautilusCricket2014) mActivity).getGCMRegistrationId());
			}
			// GuestSignInCallback takes over the response, including storing the new user.
			mClient.invokeApi("GuestLogin", jsonObjBody, new GuestSignInCallback(callBackId));
		}
	}

	/**
	 * Sends a batch of coin and ticket changes in BulkData for the user. The result goes to the
	 * native economy callback with the server's updated coin and ticket totals.
	 */
	public static void UpdateUserEconomy(String data) {
		
		// Signed-out calls fail at once, with -1 in both numeric slots.
		if (m_sUserGuid == "na") {
			handleCallBackUserEconomy(MobileServiceDefines.kEventCoinUpdationFailed,m_sServerErrorMessage,"",-1,-1);
		} else {

			JsonObject rootObject = new JsonObject();
			rootObject.addProperty("Id", m_sUserGuid);
			rootObject.addProperty("EntityId", m_tUserEntityId);

			Gson gson = new Gson();
			
			// data must be {"BulkData":[...]}. Parsing happens outside any try, so malformed input
			// throws to the caller.
			JsonElement element = gson.fromJson (data, JsonElement.class);
			JsonArray innerJsonArray = element.getAsJsonObject().getAsJsonArray("BulkData");

			rootObject.add("BulkData", innerJsonArray);
			showDebuglog(TAG, "UpdateUserEconomy rootObject: " + rootObject);

			showDebuglog(TAG, "[UpdateUserEconomy] calling client api");

			mClient.invokeApi("UpdateUserEconomy", rootObject,
					new ApiJsonOperationCallback() {

						@Override
						public void onCompleted(JsonElement result,
								Exception exception,
								ServiceFilterResponse response) {
							// Errors report coin update failure. A null result with no exception
							// sends no event.
							if (exception != null) {
								handleCallBackUserEconomy(MobileServiceDefines.kEventCoinUpdationFailed,m_sServerErrorMessage,"",-1,-1);
							}

							else if (result != null) {

								final JsonObject resultRootObject = result.getAsJsonObject();
								showDebuglog(TAG,"[UpdateUserEconomy] resultRootObject: " + resultRootObject);
								// An absent economyUpdationData gives null here, which fails
								// inside the try below and is reported as failure.
								final JsonArray rootArray = resultRootObject.getAsJsonArray("economyUpdationData");
								
								try {
									 // Totals default to 0 when absent.
									 final int updatedCoins = (resultRootObject.get("updatedCoins") != null) ? resultRootObject.get("updatedCoins").getAsInt() : 0;
									 final int updatedTickets = (resultRootObject.get("updatedTickets") != null) ? resultRootObject.get("updatedTickets").getAsInt() : 0;
									 
									final JSONArray jsonArray = new JSONArray();
									for(int i=0;i<rootArray.size();i++)
									{
										JsonObject jsonElement = rootArray.get(i).getAsJsonObject();
										JSONObject jsonObject = new JSONObject();
										// Each row becomes {id,updateType,economyType} with
										// defaults.
										jsonObject.put("id", (jsonElement.get("id") != null)?jsonElement.get("id").getAsString():"-");
										jsonObject.put("updateType", (jsonElement.get("updateType") != null)?jsonElement.get("updateType").getAsInt():0);
										jsonObject.put("economyType", (jsonElement.get("economyType") != null)?jsonElement.get("economyType").getAsInt():0);
										jsonArray.put(jsonObject);
									}
									
									
									// The coin total goes in the economyType slot and the ticket
									// total in economyValue, by position.
									handleCallBackUserEconomy(MobileServiceDefines.kEventCoinUpdationSuccess,"",new JSONObject().put("UserCoinsResponse", jsonArray).toString(),updatedCoins,updatedTickets);
								} catch (Exception ex) {
									 // The log prefix names another method, but this is the
									 // economy failure.
									 showDebuglog(TAG,"[updateLeaderBoardStats] Exception: " + ex);
									 handleCallBackUserEconomy(MobileServiceDefines.kEventCoinUpdationFailed,m_sServerErrorMessage,"",-1,-1);
								}
							}

						}
					});
		}
	}
	
	/**
	 * Fetches the catalogue of player animation downloadable content from
	 * DLC/FetchPlayerAnimationDLCData. It returns {"PlayerAnimationDLCData":[...]}, and an empty
	 * list counts as failure.
	 */
	public static void FetchPlayerAnimationDLCData(String callBackId, boolean isStaging) {
		String apiPath = "DLC/FetchPlayerAnimationDLCData";
		
		// This overload sends no body; no user id is included.
		mClient.invokeApi(apiPath,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement result,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(MobileServiceDefines.kEventFetchPlayerAnimationDLCDataFailed,m_sServerErrorMessage,"",callBackId);
						} else if (result != null) {
							try {
								JsonArray rootArray = result.getAsJsonArray();
								
								// No rows is reported as failure, not as a no-result event.
								if (rootArray.size() == 0) {
									handleCallBack(MobileServiceDefines.kEventFetchPlayerAnimationDLCDataFailed,m_sServerErrorMessage,"",callBackId);
								} else {
									JSONArray jsonArray = new JSONArray();
									for (int i = 0; i < rootArray.size(); i++) {
										JsonObject rootObject = rootArray.get(i).getAsJsonObject();
										JSONObject innerJsonObject = new JSONObject();
										
										// Fields take "-" or 0 defaults, including the high-end
										// and low-end blob names.
										innerJsonObject.put("id", (rootObject.get("id") != null)?rootObject.get("id").getAsString():"-");
										innerJsonObject.put("entityId", (rootObject.get("entityId") != null)?rootObject.get("entityId").getAsInt():0);
										innerJsonObject.put("playerDLCType", (rootObject.get("playerDLCType") != null)?rootObject.get("playerDLCType").getAsInt():0);
										innerJsonObject.put("playerAnimationType", (rootObject.get("playerAnimationType") != null)?rootObject.get("playerAnimationType").getAsInt():0);
										
										innerJsonObject.put("playerAnimationStyleName", (rootObject.get("playerAnimationStyleName") != null)?rootObject.get("playerAnimationStyleName").getAsString():"-");
										innerJsonObject.put("purchaseType", (rootObject.get("purchaseType") != null)?rootObject.get("purchaseType").getAsInt():0);
										innerJsonObject.put("purchaseValue", (rootObject.get("purchaseValue") != null)?rootObject.get("purchaseValue").getAsInt():0);
										innerJsonObject.put("playerDLCBlobName_HighEnd", (rootObject.get("playerDLCBlobName_HighEnd") != null)?rootObject.get("playerDLCBlobName_HighEnd").getAsString():"-");
										innerJsonObject.put("playerDLCBlobName_LowEnd", (rootObject.get("playerDLCBlobName_LowEnd") != null)?rootObject.get("playerDLCBlobName_LowEnd").getAsString():"-");
																				
										jsonArray.put(innerJsonObject);
									}

									// Logged with its full content before being sent.
									final JSONObject jsonObject = new JSONObject();
									jsonObject.put("PlayerAnimationDLCData", jsonArray);
									showDebuglog(TAG, jsonObject.toString());
									handleCallBack(MobileServiceDefines.kEventFetchPlayerAnimationDLCDataSuccess,"", jsonObject.toString(),callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(MobileServiceDefines.kEventFetchPlayerAnimationDLCDataFailed,m_sServerErrorMessage,"",callBackId);
							}
						} else {
							handleCallBack(MobileServiceDefines.kEventFetchPlayerAnimationDLCDataFailed,m_sServerErrorMessage,"",callBackId);
						}
					}
				});
	}

	/**
	 * Copies the live Cocos2dxPrefsFile.xml from shared_prefs to the writable path, where
	 * uploadPersistentFilestoServer archives it. A missing source is only logged.
	 */
	public static void copySharedPrefsFilesToWritablePath() {
		try {
			File prefsdir = new File(
					context.getApplicationInfo().dataDir, "shared_prefs");
			String fromFilepath = prefsdir.getAbsolutePath() + "/Cocos2dxPrefsFile.xml";
			File file = new File(fromFilepath);
			// Runs only when the preferences file exists.
			if(file == null || (file != null && file.exists())) {
				int size = (int) file.length();
				byte[] bytes = new byte[size];
				FileInputStream in = new FileInputStream(file);
				in.read(bytes);
				in.close();

				// Overwrites any previous copy in the writable path.
				String toFilepath = m_sWritablePath + "Cocos2dxPrefsFile.xml";
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(toFilepath));
				bos.write(bytes);
				bos.flush();
				bos.close();
				showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] Successfully copied files!");
			} else {
				showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] File doesn't exist");
			}
		} catch (Exception e) {
			showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] Got exception! " + e);
		}
	}

	/**
	 * Deletes the gifts listed in data, which must be {"GiftIds":[...]}. It returns
	 * {"UserGiftsDeleteResponse":[{"id":...}]}, and an empty server list counts as failure.
	 */
	public static void deleteUserGifts(String data,final String callBackId) {

		JsonObject rootObject = new JsonObject();

		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);

		Gson gson = new Gson();
		// Parsing happens outside any try; malformed input throws to the caller.
		JsonElement element = gson.fromJson(data, JsonElement.class);

		JsonArray innerJsonArray = element.getAsJsonObject()
				.getAsJsonArray("GiftIds");
		rootObject.add("GiftIds", innerJsonArray);

		showDebuglog(TAG, "[DeleteUserGifts] calling client api");
		mClient.invokeApi("DeleteUserGifts", rootObject,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(MobileServiceDefines.kEventDeleteUserGiftsFailed,
									m_sServerErrorMessage, "",callBackId);
						} else {
							if (jsonElement != null) {
								try {
									JsonArray rootArray = jsonElement.getAsJsonArray();
									// Zero deleted ids is reported as failure.
									if (rootArray.size() == 0) {
										handleCallBack(MobileServiceDefines.kEventDeleteUserGiftsFailed,
												m_sServerErrorMessage, "",callBackId);
									}else{
										JSONArray jsonArray = new JSONArray();
										for(int i = 0; i < rootArray.size(); i++) {
											JsonObject obj =  rootArray.get(i).getAsJsonObject();
											JSONObject innerJsonObject = new JSONObject();
											// Absent ids become "-".
											innerJsonObject.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "-");
											jsonArray.put(innerJsonObject);
										}
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("UserGiftsDeleteResponse", jsonArray);
										handleCallBack(MobileServiceDefines.kEventDeleteUserGiftsSuccess, "", jsonObject.toString(), callBackId);
									}
								} catch (Exception e) {
									handleCallBack(MobileServiceDefines.kEventDeleteUserGiftsFailed,
											m_sServerErrorMessage, "", callBackId);
								}
							} else {
								handleCallBack(MobileServiceDefines.kEventDeleteUserGiftsFailed,
										m_sServerErrorMessage, "", callBackId);
							}
						}
					}
				});
	}


	/**
	 * Fetches the numbers of pending gifts and pending friend requests. It returns
	 * {"FetchUserGiftsAndFriendRequestsCount":[{pendingGiftRequestCount,pendingFriendRequestCount}]},
	 * with absent counts as 0.
	 */
	public static void fetchUserGiftsAndFriendRequestsCount(final String callBackId) {
	    if(m_sUserGuid == "na") {
	          handleCallBack(MobileServiceDefines.kEventFetchGiftAndFriendRequestCountFailed,
				        m_sServerErrorMessage, "",callBackId);
	    } else {
		JsonObject request = new JsonObject();
		request.addProperty("Id", m_sUserGuid);
		request.addProperty("EntityId", m_tUserEntityId);
		showDebuglog(TAG, "[fetchUserGiftsAndFriendRequestsCount] calling client api");
		mClient.invokeApi("FetchUserGiftsAndFriendRequestsCount", request,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(MobileServiceDefines.kEventFetchGiftAndFriendRequestCountFailed,
							      m_sServerErrorMessage, "",callBackId);
						} else {
							if (jsonElement != null) {
								try {
									JsonObject obj = jsonElement.getAsJsonObject();
									JSONArray resultArray = new JSONArray();
									JSONObject resultDict = new JSONObject();
									// A missing count is 0, so native code cannot tell "none" from
									// "not sent".
									resultDict.put("pendingGiftRequestCount", obj.get("pendingGiftRequestCount") != null ? obj.get("pendingGiftRequestCount").getAsInt() : 0);
									resultDict.put("pendingFriendRequestCount", obj.get("pendingFriendRequestCount") != null ? obj.get("pendingFriendRequestCount").getAsInt() : 0);
									resultArray.put(resultDict);
									
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("FetchUserGiftsAndFriendRequestsCount", resultArray);
									handleCallBack(MobileServiceDefines.kEventFetchGiftAndFriendRequestCountSuccess, "", jsonObject.toString(), callBackId);
								} catch (Exception e) {
									e.printStackTrace();
									handleCallBack(MobileServiceDefines.kEventFetchGiftAndFriendRequestCountFailed,
									      m_sServerErrorMessage, "",callBackId);
								}
							} else {
								handleCallBack(MobileServiceDefines.kEventFetchGiftAndFriendRequestCountFailed,
							          	m_sServerErrorMessage, "",callBackId);
							}
						}
					}
				});
	    }
	}

	/**
	 * Fetches the current game event's details for the user. It returns {"GameEvents":[record]}
	 * with "na", 0 or false defaults.
	 */
	public static void fetchGameEvents(final String callBackId, boolean isStaging) {
	    if(m_sUserGuid == "na") {
	    	handleCallBack(MobileServiceDefines.kEventFetchEventsFailed,
	    			m_sServerErrorMessage, "",callBackId);
	    } else {
			JsonObject request = new JsonObject();
			request.addProperty("Id", m_sUserGuid);
			request.addProperty("EntityId", m_tUserEntityId);
			showDebuglog(TAG, "[fetchGameEvents] calling client api");

			// Without isStaging this calls FetchGameEventsDebug; with it, FetchGameEventsStaging.
			String operation = "FetchGameEventsDebug";

			if (isStaging)
				operation = "FetchGameEventsStaging";
			mClient.invokeApi(operation, request,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement,
								Exception exception, ServiceFilterResponse response) {
							if (exception != null) {
								showDebuglog(TAG, "GameEvents: ex 1111");
								handleCallBack(MobileServiceDefines.kEventFetchEventsFailed,
										m_sServerErrorMessage, "", callBackId);
							} else {
								showDebuglog(TAG, "GameEvents: result: " + jsonElement);
								if (jsonElement != null) {
									try {
										// The result is one object, not a list; it is wrapped in a
										// one-element array for native code.
										JsonObject obj = jsonElement.getAsJsonObject();
										JSONArray resultArray = new JSONArray();
										JSONObject resultDict = new JSONObject();
										resultDict.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "na");
										resultDict.put("title", obj.get("title") != null ? obj.get("title").getAsString() : "na");
										resultDict.put("description", obj.get("description") != null ? obj.get("description").getAsString() : "na");
										resultDict.put("reward", obj.get("reward") != null ? obj.get("reward").getAsString() : "na");
										resultDict.put("prizeImage", obj.get("prizeImage") != null ? obj.get("prizeImage").getAsString() : "na");
										resultDict.put("leaderBoardCriteria", obj.get("leaderBoardCriteria") != null ? obj.get("leaderBoardCriteria").getAsInt() : 0);
										resultDict.put("gameModeAbv", obj.get("gameModeAbv") != null ? obj.get("gameModeAbv").getAsInt() : 0);
										resultDict.put("progress", obj.get("progress") != null ? obj.get("progress").getAsInt() : 0);
										resultDict.put("startsAt", obj.get("startsAt") != null ? obj.get("startsAt").getAsString() : "na");
										resultDict.put("endsAt", obj.get("endsAt") != null ? obj.get("endsAt").getAsString() : "na");
										resultDict.put("isParticipant", obj.get("isParticipant") != null ? obj.get("isParticipant").getAsBoolean() : false);
										resultDict.put("participantStartDate", obj.get("participantStartDate") != null ? obj.get("participantStartDate").getAsString() : "na");
										resultDict.put("systemDate", obj.get("systemDate") != null ? obj.get("systemDate").getAsString() : "na");
										// timeDifferenceInSeconds is read as a double and defaults
										// to 0.
										resultDict.put("timeDifferenceInSeconds", obj.get("timeDifferenceInSeconds") != null ? obj.get("timeDifferenceInSeconds").getAsDouble() : 0);

										resultArray.put(resultDict);		

										showDebuglog(TAG, "GameEvents: " + obj);

										JSONObject jsonObject = new JSONObject();
										jsonObject.put("GameEvents", resultArray);
										handleCallBack(MobileServiceDefines.kEventFetchEventsSuccess, "", jsonObject.toString(), callBackId);

									} catch (Exception e) {
										showDebuglog(TAG, "GameEvents: ex"+e);
										e.printStackTrace();
										handleCallBack(MobileServiceDefines.kEventFetchEventsFailed,
												m_sServerErrorMessage, "", callBackId);
									}
								} else {
									showDebuglog(TAG, "GameEvents: result: is null");
									handleCallBack(MobileServiceDefines.kEventFetchEventsFailed,
											m_sServerErrorMessage, "", callBackId);
								}
							}
						}
					});
		}
	}

	/**
	 * Enrolls the user in the current event. It returns
	 * {"EventParticipantsResponse":[{eventId,isEnrolled,responseSummary}]}. There is no signed-out
	 * guard, so the stored guid and entity id are sent as they are.
	 */
	public static void participateUserToEvent(final String callBackId, boolean isStaging) {
		JsonObject request = new JsonObject();
		request.addProperty("Id", m_sUserGuid);
		request.addProperty("EntityId", m_tUserEntityId);

		// isStaging selects ParticipateUserToEventStaging.
		String operation = "ParticipateUserToEvent";

		if (isStaging)
			operation = "ParticipateUserToEventStaging";

		showDebuglog(TAG, "[participateUserToEvent] calling client api");
		mClient.invokeApi(operation, request,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							showDebuglog(TAG, "[participateUserToEvent] 1111 : exception"+exception);
							handleCallBack(MobileServiceDefines.kEventUserParticipationFailed,
							      m_sServerErrorMessage, "",callBackId);
						} else {
							showDebuglog(TAG, "[participateUserToEvent] result: " + jsonElement);
							if (jsonElement != null) {
								try {
									JsonObject obj = jsonElement.getAsJsonObject();
									JSONArray resultArray = new JSONArray();
									JSONObject resultDict = new JSONObject();
									// isEnrolled defaults to false, so a response without it reads
									// as not enrolled while still using the success event.
									resultDict.put("eventId", obj.get("eventId") != null ? obj.get("eventId").getAsString() : "na");
									resultDict.put("isEnrolled", obj.get("isEnrolled") != null ? obj.get("isEnrolled").getAsBoolean() : false);
									resultDict.put("responseSummary", obj.get("responseSummary") != null ? obj.get("responseSummary").getAsString() : "na");
									resultArray.put(resultDict);
									
									showDebuglog(TAG, "EventParticipantsResponse: " + new JSONObject().put("EventParticipantsResponse", resultArray).toString());
									
									handleCallBack(MobileServiceDefines.kEventUserParticipationSuccess, "", new JSONObject().put("EventParticipantsResponse", resultArray).toString(), callBackId);

								} catch (Exception e) {
									showDebuglog(TAG, "[participateUserToEvent] 22222 ex: "+e);
									e.printStackTrace();
									handleCallBack(MobileServiceDefines.kEventUserParticipationFailed,
											m_sServerErrorMessage, "", callBackId);
								}
							} else {
								showDebuglog(TAG, "[participateUserToEvent] 33333333 ex: ");
								handleCallBack(MobileServiceDefines.kEventUserParticipationFailed,
									m_sServerErrorMessage, "", callBackId);
							}
						}
					}
				});
	}


	/**
	 * Fetches rewards the user earned in events. It returns {"ContestUserGifts":[...]}, or the
	 * no-result event for an empty list.
	 */
	public static void	fetchContestUserGifts(final String callBackId, boolean isStaging) {
	    if(m_sUserGuid == "na") {
	         handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsFailed,
	             	    m_sServerErrorMessage, "",callBackId);
	    } else {
		    JsonObject request = new JsonObject();
			request.addProperty("Id", m_sUserGuid);
			request.addProperty("EntityId", m_tUserEntityId);
			showDebuglog(TAG, "[fetchContestUserGifts] calling client api");

			String operation = "FetchContestUserGifts";

			if (isStaging)
				operation = "FetchContestUserGiftsStaging";

			mClient.invokeApi(operation, request,
			   new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement jsonElement,
						Exception exception, ServiceFilterResponse response) {
					if (exception != null) {
						handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsFailed,
						      m_sServerErrorMessage, "",callBackId);
					} else {
						if (jsonElement != null) {
							try {
								JsonArray rootElement = jsonElement.getAsJsonArray();
								
								// An empty list is reported separately from failure.
								if (rootElement.size() == 0)
									handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsSuccessWithNoResult, "", "",callBackId);
								else {
									JSONArray alertArray = new JSONArray();
									for(int i = 0; i < rootElement.size(); i++) {
										JsonObject obj = rootElement.get(i).getAsJsonObject();
										JSONObject resultDict = new JSONObject();
										resultDict.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "-");
										resultDict.put("eventId", obj.get("eventId") != null ? obj.get("eventId").getAsString() : "-");
										resultDict.put("gifttype", obj.get("gifttype") != null ? obj.get("gifttype").getAsInt() : 0);
										resultDict.put("giftvalue", obj.get("giftvalue") != null ? obj.get("giftvalue").getAsInt() : 0);
										resultDict.put("title", obj.get("title") != null ? obj.get("title").getAsString() : "na");
										resultDict.put("description", obj.get("description") != null ? obj.get("description").getAsString() : "na");
										resultDict.put("prizeImage", obj.get("prizeImage") != null ? obj.get("prizeImage").getAsString() : "na");
										resultDict.put("rank", obj.get("rank") != null ? obj.get("rank").getAsInt() : 0);
										alertArray.put(resultDict);
									}
									// Success carries "na" as its message.
									handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsSuccess, "na", new JSONObject().put("ContestUserGifts", alertArray).toString(),callBackId);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsFailed,
								      m_sServerErrorMessage, "",callBackId);
							}
						} else {
							handleCallBack(MobileServiceDefines.kEventFetchContestUserGiftsFailed,
						          	m_sServerErrorMessage, "",callBackId);
						}
					}
				}
			});
	    }
	}

	/**
	 * Marks one event reward, sId, as received. It returns
	 * {"AcknowledgeContestUserGifts":[{"Id":...}]}.
	 */
	public static void	acknowledgeContestUserGifts(final String sId, final String callBackId) {

			JsonObject rootObject = new JsonObject();

			rootObject.addProperty("Id", sId);
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", m_tUserEntityId);

			showDebuglog(TAG, "acknowledgeContestUserGifts rootObject: " + rootObject);

			showDebuglog(TAG, "[acknowledgeContestUserGifts] calling client api");
			mClient.invokeApi("AcknowledgeContestUserGifts", rootObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception ex, ServiceFilterResponse response) {
					if (ex != null){
						handleCallBack(MobileServiceDefines.kEventAcknowledgeContestUserGiftsFailed,
						      	m_sServerErrorMessage, "",callBackId);   
					} else {
						try {
							JsonArray jsonArray = result.getAsJsonArray();
							JSONArray alertArray = new JSONArray();
							for(int i = 0; i < jsonArray.size(); i++) {
								// Each row must carry id; a missing one fails the call in the
								// catch.
								String Id = jsonArray.get(i).getAsJsonObject().get("id").getAsString();
								alertArray.put(new JSONObject().put("Id", Id));
							}

							handleCallBack(MobileServiceDefines.kEventAcknowledgeContestUserGiftsSuccess, "",new JSONObject().put("AcknowledgeContestUserGifts", alertArray).toString(), callBackId);
							
						}
						catch (Exception e) {
							e.printStackTrace();
							handleCallBack(MobileServiceDefines.kEventAcknowledgeContestUserGiftsFailed,
						      	m_sServerErrorMessage, "",callBackId);  
						}
					}
				}
			});
	}


	/**
	 * mActivity must be a NautilusCricket2014. Passing true forces a reload before the increment.
	 */
	public static void submitEvent(final String eventId){
	    // Any exception, such as a disconnected client, is printed and the increment is skipped.
	    try {
	        Games.Events.load(((NautilusCricket2014) mActivity).getApiClient(), true);
	        // The increment is sent only when connected; the load call above runs either way.
	        if (((NautilusCricket2014) mActivity).getApiClient().isConnected()) {
	            Games.Events.increment(((NautilusCricket2014) mActivity).getApiClient() 
	            		,eventId, 1);
	        }
	    } catch(Exception ex) {
	        System.out.println("-- error while submitEvent("+eventId+") --");
	        ex.printStackTrace();
	    }
	}
	  
	/**
	 * Unlocks an achievement through the activity's Games client; errors are only logged.
	 */
	public static void unlockAchievement(final String achievementId) {
	    try {
	    	Games.Achievements.unlock(((NautilusCricket2014)mActivity).getApiClient(),
	    		                achievementId);
	    } catch (Exception e) {
            showDebuglog("unlock achievement", e.toString());
        }		    
	}

	 // Generate a random integer between min and max
	public static int randInt(int min, int max) {
	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    Random rand = new Random();
	    // With min 3 and max 5, nextInt(3) gives 0 to 2, and adding 3 gives 3 to 5.
	    return rand.nextInt((max - min) + 1) + min;
	}

    /**
     * Starts a Timer that runs at once and then every 30 seconds. Each run drops the entries
     * submitted last time and submits up to two queued Google leaderboard scores. Each call starts
     * another timer on its own thread.
     */
    public static void scheduleGoogleLeaderboard()
    {
    	Timer timer = new Timer();
        // Example: with A, B and C queued, the first run submits A and B; the second removes A and
        // B and submits C; the third removes C.
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {	
            	// Drop the entries that were submitted during the previous run
            	for(Iterator<LeaderBoardData> iterator = mLeaderboardDatas.iterator(); iterator.hasNext();)
            	{
            		LeaderBoardData currentObject = iterator.next();
            		// An entry is removed when its Id matches any recorded id.
            		for(Iterator<String> iterator1 = mIdsToRemove.iterator(); iterator1.hasNext();)
                	{
            			String Id = iterator1.next();
            			if(Id.equals(currentObject.Id))
            			{
            				iterator.remove();
            			}            			
                	}
            		
            	}
            	// Cleared after the sweep so ids recorded in this run apply only to the next.
            	mIdsToRemove.clear();
            	
            	
            	// Limit to submitting only two GooglePlayServices leaderboard scores at a time
            	int count = 0;
            	// The counter caps each run at two submissions; the rest wait for later runs.
            	for(Iterator<LeaderBoardData> iterator = mLeaderboardDatas.iterator(); iterator.hasNext(); )
            	{            		
            		if(count == 2)
            		{
            			break;
            		}
            		
            		count++;
            		
            		LeaderBoardData currentObject = iterator.next();
            		
            		String Id = currentObject.Id;
            		String LEADERBOARD_ID = currentObject.leaderboardId;
            		float score = currentObject.score;
            		int timeSpan = currentObject.timeSpan;
            		boolean incrementScore = currentObject.incrementScore;
            		boolean submitImmediate = currentObject.submitImmediate;
            		
            		showDebuglog(TAG, "Submitting Score for:   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore+ "\tSubmitImmediate: "+submitImmediate);
            		
        			// The client must belong to a GoogleGPSBaseActivity host.
        			GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
        			try 
        			{
        				final GoogleApiClient googleApiClient1 = googleApiClient;
        				// The id is recorded before the submission starts, so the entry leaves the
        				// queue next run whether or not the submission succeeds.
        				mIdsToRemove.add(Id);
        				if(incrementScore)
        				{
        					// Increment mode loads the player's current score for the time span
        					// and adds the queued score to it.
        					Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, LEADERBOARD_ID, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<LoadPlayerScoreResult>()
        					{
        						@Override
        						public void onResult(LoadPlayerScoreResult loadPlayerScoreResult)
        						{
        							long currentScore = 0;
        							if (loadPlayerScoreResult != null) 
        							{
        								if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
        								{
        									if (loadPlayerScoreResult.getScore() != null) 
        									{
        										currentScore = loadPlayerScoreResult.getScore().getRawScore();
        									}
        									
        									// The long plus float is truncated back to long: 120
        									// plus 30.5 gives 150.
        									currentScore += score;
        									final long _currentScore = currentScore;
        									
        									if(!submitImmediate)
        									{
        										// submitScore queues the score in the Games client;
        										// submitScoreImmediate sends it at once and reports
        										// the status, which is only logged here.
        										Games.Leaderboards.submitScore(googleApiClient1, LEADERBOARD_ID, _currentScore);		
        									}
        									else
        									{
        										Games.Leaderboards.submitScoreImmediate(googleApiClient1, LEADERBOARD_ID, _currentScore).setResultCallback(new ResultCallback<SubmitScoreResult>()
        										{
        											@Override
        											public void onResult(SubmitScoreResult submitScoreResult)
        											{								
        												if (submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
        												{										
        													showDebuglog(TAG, "[Success 111]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        												}
        												else
        												{										
        													showDebuglog(TAG, "[failed 111]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        												}										
        											}								
        										});		
        									}									
        								}
        							}
        							else
        							{
        								// A null result is logged; a non-OK status submits nothing
        								// and logs nothing.
        								showDebuglog(TAG, "[failed 333]: no result   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        							}								
        						}
        					});	
        				}
        				else
        				{
        					if(!submitImmediate)
        					{
        						// The cast truncates: 42.9 is submitted as 42.
        						Games.Leaderboards.submitScore(googleApiClient1, LEADERBOARD_ID, (long)score);		
        					}
        					else
        					{
        						Games.Leaderboards.submitScoreImmediate(googleApiClient1, LEADERBOARD_ID, (long)score).setResultCallback(new ResultCallback<SubmitScoreResult>()
        						{
        							@Override
        							public void onResult(SubmitScoreResult submitScoreResult)
        							{								
        								if (submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
        								{										
        									showDebuglog(TAG, "[Success 222]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        								}
        								else
        								{										
        									showDebuglog(TAG, "[failed 222]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        								}										
        							}								
        						});		
        					}        						
        				}
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();				
        			}            		            		
                }
            }            
        };
        //We have set timer for 30 seconds
    	timer.scheduleAtFixedRate(task, 0, 30000);
    }    
    
    
    /**
     * Opens the Games leaderboard UI for leaderBoardId with GOOGLE_LEADERBOARD_RESULT_CODE. If
     * building the intent fails, typically when disconnected, it starts a reconnect instead and
     * shows nothing.
     */
    public static void showLeaderBoard(String leaderBoardId)
    {
    	System.out.println("-- showLeaderBoard( ) --");
    	try
    	{    		
    		((NautilusCricket2014)mActivity).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(((NautilusCricket2014) mActivity).getApiClient(), leaderBoardId), GOOGLE_LEADERBOARD_RESULT_CODE);       	
    	}
    	catch(Exception e)
    	{    		    		
    		((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient().connect();
    	}    	
 	}
    
    /**
     * Empty; submitScore and the timer queue do the submissions.
     */
    public static void submitScoreToGoogleLeaderboard()
    {
    }
	
	/**
	 * Submits one score right away, with the same increment and immediate rules the
	 * scheduleGoogleLeaderboard timer applies to queued entries. Errors are printed.
	 */
	public static void submitScore(String LEADERBOARD_ID, float score, int timeSpan, boolean incrementScore, boolean submitImmediate)
	{
		GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
		try
		{
			final GoogleApiClient googleApiClient1 = googleApiClient;
			showDebuglog(TAG, "[submitScore]: LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore + "  submitImmediate" + submitImmediate);
			
			// Increment mode first loads the current public score for timeSpan.
			if(incrementScore)
			{
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, LEADERBOARD_ID, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<LoadPlayerScoreResult>()
				{
					@Override
					public void onResult(LoadPlayerScoreResult loadPlayerScoreResult)
					{
						long currentScore = 0;
						if (loadPlayerScoreResult != null) 
						{
							if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
							{
								if (loadPlayerScoreResult.getScore() != null) 
								{
									currentScore = loadPlayerScoreResult.getScore().getRawScore();
								}
								
								// As in the timer, 120 plus 30.5 truncates to 150.
								currentScore += score;
								final long _currentScore = currentScore;
								
								if(!submitImmediate)
								{
									Games.Leaderboards.submitScore(googleApiClient1, LEADERBOARD_ID, _currentScore);		
								}
								else
								{
									Games.Leaderboards.submitScoreImmediate(googleApiClient1, LEADERBOARD_ID, _currentScore).setResultCallback(new ResultCallback<SubmitScoreResult>()
									{
										@Override
										public void onResult(SubmitScoreResult submitScoreResult)
										{								
											if (submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
											{										
												showDebuglog(TAG, "[Success 111]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
											}
											else
											{										
												showDebuglog(TAG, "[failed 111]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
											}										
										}								
									});		
								}									
							}
						}
						else
						{
							showDebuglog(TAG, "[failed 333]: no result   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
						}								
					}
				});	
			}
			else
			{
				if(!submitImmediate)
				{
					// Plain mode casts the float score to long, dropping any fraction.
					Games.Leaderboards.submitScore(googleApiClient, LEADERBOARD_ID, (long)score);		
				}
				else
				{
					Games.Leaderboards.submitScoreImmediate(googleApiClient, LEADERBOARD_ID, (long)score).setResultCallback(new ResultCallback<SubmitScoreResult>()
					{
						@Override
						public void onResult(SubmitScoreResult submitScoreResult)
						{
							if (submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
							{										
								showDebuglog(TAG, "[Success 222]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
							}
							else
							{										
								showDebuglog(TAG, "[failed 222]: " + submitScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
							}										
						}								
					});		
				}        						
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}
	
	/**
	 * Adds score to the player's all-time public score on leaderboardId and submits the sum. If
	 * the load fails or returns a non-OK status, nothing is submitted.
	 */
	public static void submitScore2(String leaderboardId, int score) {
		GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
		final GoogleApiClient googleApiClient1 = googleApiClient;							
		final String leaderboardId1 = leaderboardId;
		final int score1 =score;

		Games.Leaderboards.loadCurrentPlayerLeaderboardScore( googleApiClient1,leaderboardId1,LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<LoadPlayerScoreResult>() {
			@Override
			public void onResult(LoadPlayerScoreResult loadPlayerScoreResult) {
				showDebuglog(TAG, "loadPlayerScoreResult: "+loadPlayerScoreResult);
				if (loadPlayerScoreResult != null) 
				{
					if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) 
					{
						long currentscore = 0;
						if (loadPlayerScoreResult.getScore() != null) 
						{
							currentscore = loadPlayerScoreResult.getScore().getRawScore();	
							showDebuglog(TAG, "currentscore: "+currentscore);
						}
						showDebuglog(TAG, "submitScore: "+(score1 + currentscore));
						// An absent current score counts as 0, so 25 is submitted as 25; with 100
						// stored, 125 is submitted.
						Games.Leaderboards.submitScore(googleApiClient1, leaderboardId1, score1 + currentscore);
					}
				}
			}
		});
	}
	
	/**
	 * Opens the Games achievements UI with request code 0; errors are only logged.
	 */
	public static void showAchievements()
	{		
		try
		{
			System.out.println("-- showAchievements( ) --");
			
			((NautilusCricket2014)mActivity).startActivityForResult(Games.Achievements.getAchievementsIntent(((NautilusCricket2014) mActivity).getApiClient()), 0);		
		}
		catch(Exception e)
		{
			showDebuglog("show achievement", e.toString());
		}		
 	}
	
	/**
	 * Current time in the device's default time zone as "yyyy-MM-dd HH:mm:ss"; "" if formatting
	 * throws.
	 */
	public static String getCurrentDate()
    {
    	String strDate = "";
    	try
    	{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        	strDate = sdf.format(new Date());		
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	return strDate;
    }
	
	/**
	 * Fetches the user's rank for one challenge level. The rank is returned as a decimal string in
	 * the data slot: rank 7 gives "7".
	 */
	public static void fetchUserRankChallengeMode(String callBackId, final int level)
    {
        if (m_sUserGuid == "na")
        {
        	handleCallBack(MobileServiceDefines.kEventFetchUserRankChallengeModeFailed, m_sServerErrorMessage, "", callBackId);				// Error
        }
        else
        {
			final JsonObject rootObject = new JsonObject();
            rootObject.addProperty("LevelID", level);
            rootObject.addProperty("SenderID", m_sUserGuid);
            
            showDebuglog(TAG, "[fetchUserRankChallengeMode] calling client api");
            
            // Sends LevelID and SenderID only; no entity id.
            mClient.invokeApi("FetchUserRankChallengeMode", rootObject,
                    new ApiJsonOperationCallback()
                    {
                        @Override
                        public void onCompleted(
                                JsonElement result, Exception error,
                                ServiceFilterResponse response)
                        {
                        	if (error != null)
                            {
                        		handleCallBack(MobileServiceDefines.kEventFetchUserRankChallengeModeFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                            } 
                        	else
                            {
                        		try
                        		{
                        			// rank is required; without it the call reports failure.
                        			int rank = result.getAsJsonObject().get("rank").getAsInt();
                        			handleCallBack(MobileServiceDefines.kEventFetchUserRankChallengeModeSuccess, "", Integer.toString(rank), callBackId);										
                        		}
                        		catch (Exception ex)
                            	{
                        			ex.printStackTrace();
                            		handleCallBack(MobileServiceDefines.kEventFetchUserRankChallengeModeFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                            	}
                            }
                        }
                    });

        }
    }
	
	/**
	 * Asks the server to recompute global ranks for one level. Success carries no data.
	 */
	public static void recalculateGlobalRanksChallengeModes(String callBackId, int level)
    {		
		final JsonObject rootObject = new JsonObject();
        rootObject.addProperty("LevelID", level);
        
        showDebuglog(TAG, "[recalculateGlobalRanksChallengeModes] calling client api");
        
        mClient.invokeApi("RecalculateGlobalRanksChallengeModes", rootObject,
                new ApiJsonOperationCallback()
                {
                    @Override
                    public void onCompleted(
                            JsonElement result, Exception error,
                            ServiceFilterResponse response)
                    {
                    	if (error != null)
                        {
                    		handleCallBack(MobileServiceDefines.kEventRecalculateRanksChallengeModeFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                        } 
                    	else
                        {
                    		try
                    		{                    			
                    			handleCallBack(MobileServiceDefines.kEventRecalculateRanksChallengeModeSuccess, "", "", callBackId);										
                    		}
                    		catch (Exception ex)
                        	{
                    			ex.printStackTrace();
                        		handleCallBack(MobileServiceDefines.kEventRecalculateRanksChallengeModeFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                        	}
                        }
                    }
                });

         
    }
	
	/**
	 * Submits the user's score for one chapter of the challenge leaderboard. Success carries no
	 * data.
	 */
	public static void UpdateRCPLChallengeLeaderBoard(final int chapterId, final int score, String callBackId)
	{
		if (m_sUserGuid == "na")
		{
			handleCallBack(MobileServiceDefines.kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "", callBackId);				// Error
		}
		else
		{
			final JsonObject rootObject = new JsonObject();
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", m_tUserEntityId);
			rootObject.addProperty("ChapterId", chapterId);
			rootObject.addProperty("Score", score);

			showDebuglog(TAG, "UpdateRCPLChallengeLeaderBoard rootObject: " + rootObject);

			showDebuglog(TAG, "[UpdateRCPLChallengeLeaderBoard] calling client api");

			mClient.invokeApi("UpdateRCPLChallengeLeaderBoard", rootObject,
			new ApiJsonOperationCallback()
			{
				@Override
				public void onCompleted(
				JsonElement result, Exception error,
				ServiceFilterResponse response)
				{
					if (error != null)
					{
                		handleCallBack(MobileServiceDefines.kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                    } 
                	else
                    {
                		try
                		{                    			
                			handleCallBack(MobileServiceDefines.kEventRCPLChallengeModeLBUpdateSuccess, "", "", callBackId);										
                		}
                		catch (Exception ex)
                    	{
                			ex.printStackTrace();
                    		handleCallBack(MobileServiceDefines.kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                    	}
                    }
				}
			});
		}
	}
	
	/**
	 * Fetches the user's rank in one chapter's leaderboard. chapterID is sent under the LevelID
	 * key, and the rank comes back as a decimal string.
	 */
	public static void FetchUserRankRCPLChallengeModeLB(String callBackId, int chapterID)
	{
		if (m_sUserGuid == "na")
		{
			handleCallBack(MobileServiceDefines.kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "", callBackId);				// Error
		}
		else
		{
			final JsonObject rootObject = new JsonObject();
			rootObject.addProperty("LevelID", chapterID);
			rootObject.addProperty("SenderID", m_sUserGuid);

			showDebuglog(TAG, "[FetchUserRankRCPLChallengeModeLB] calling client api");

			mClient.invokeApi("FetchUserRankRCPLChallengeModeLB", rootObject,
			new ApiJsonOperationCallback()
			{
				@Override
				public void onCompleted(
				JsonElement result, Exception error,
				ServiceFilterResponse response)
				{
					if (error != null)
					{
                		handleCallBack(MobileServiceDefines.kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                    } 
                	else
                    {
                		try
                		{
                			int rank = result.getAsJsonObject().get("rank").getAsInt();
                			handleCallBack(MobileServiceDefines.kEventFetchUserRankRCPLChallengeLBSuccess, "", Integer.toString(rank), callBackId);										
                		}
                		catch (Exception ex)
                    	{
                			ex.printStackTrace();
                    		handleCallBack(MobileServiceDefines.kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "", callBackId);			// Error	
                    	}
                    }
				}
			});
		}
	}

    /**
     * Fetches the user's stats rows, each with its own frequency label. It returns
     * {"UserAllStats":[...]} with numeric defaults of 0 and string defaults of "-".
     */
    public static void FetchUserAllStats(String _callBackId) {
        final String callBackId = _callBackId;
        JsonObject json = new JsonObject();
        json.addProperty("Id", m_sUserGuid);
        json.addProperty("EntityId", m_tUserEntityId);

        showDebuglog(TAG, "[FetchUserAllStats] calling client api");

        mClient.invokeApi("FetchUserAllStats", json, new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventFetchUserAllStatsFailed, m_sServerErrorMessage, "", callBackId);
                } else if (result != null) {
                    try {
                        // The result must be an array; an object throws and falls through to the
                        // failure event below.
                        JsonArray jsonArrayResult = result.getAsJsonArray();

                        JSONArray jsonArrayReturn = new JSONArray();
                        for (int i = 0; i < jsonArrayResult.size(); i++) {
                            JsonObject jsonObj = jsonArrayResult.get(i).getAsJsonObject();
                            JSONObject jsonObjReturn = new JSONObject();
                            jsonObjReturn.put("matchesplayed", jsonObj.get("matchesplayed") != null ? jsonObj.get("matchesplayed").getAsInt() : 0);
                            jsonObjReturn.put("matchwon", jsonObj.get("matchwon") != null ? jsonObj.get("matchwon").getAsInt() : 0);
                            jsonObjReturn.put("totalrunstaken", jsonObj.get("totalrunstaken") != null ? jsonObj.get("totalrunstaken").getAsInt() : 0);
                            jsonObjReturn.put("wicketstaken", jsonObj.get("wicketstaken") != null ? jsonObj.get("wicketstaken").getAsInt() : 0);
                            jsonObjReturn.put("highestindividualScore", jsonObj.get("highestindividualScore") != null ? jsonObj.get("highestindividualScore").getAsInt() : 0);
                            jsonObjReturn.put("bestbowling", jsonObj.get("bestbowling") != null ? jsonObj.get("bestbowling").getAsString() : "-");
                            jsonObjReturn.put("highestinningstotal", jsonObj.get("highestinningstotal") != null ? jsonObj.get("highestinningstotal").getAsInt() : 0);
                            jsonObjReturn.put("lowestoppopnenttotal", jsonObj.get("lowestoppopnenttotal") != null ? jsonObj.get("lowestoppopnenttotal").getAsInt() : 0);
                            jsonObjReturn.put("battingaverage", jsonObj.get("battingaverage") != null ? jsonObj.get("battingaverage").getAsFloat() : 0.0f);
                            jsonObjReturn.put("bowlingaverage", jsonObj.get("bowlingaverage") != null ? jsonObj.get("bowlingaverage").getAsFloat() : 0.0f);
                            jsonObjReturn.put("strikerate", jsonObj.get("strikerate") != null ? jsonObj.get("strikerate").getAsFloat() : 0.0f);
                            jsonObjReturn.put("economyrate", jsonObj.get("economyrate") != null ? jsonObj.get("economyrate").getAsFloat() : 0.0f);
                            jsonObjReturn.put("totalhundreds", jsonObj.get("totalhundreds") != null ? jsonObj.get("totalhundreds").getAsInt() : 0);
                            jsonObjReturn.put("totalfifties", jsonObj.get("totalfifties") != null ? jsonObj.get("totalfifties").getAsInt() : 0);
                            jsonObjReturn.put("longestsix", jsonObj.get("longestsix") != null ? jsonObj.get("longestsix").getAsFloat() : 0.0f);
                            jsonObjReturn.put("sixesscored", jsonObj.get("sixesscored") != null ? jsonObj.get("sixesscored").getAsInt() : 0);
                            jsonObjReturn.put("foursscored", jsonObj.get("foursscored") != null ? jsonObj.get("foursscored").getAsInt() : 0);
                            jsonObjReturn.put("bestquizscore", jsonObj.get("bestquizscore") != null ? jsonObj.get("bestquizscore").getAsInt() : 0);
                            jsonObjReturn.put("frequency", jsonObj.get("frequency") != null ? jsonObj.get("frequency").getAsString() : "-");

                            jsonArrayReturn.put(jsonObjReturn);
                        }

                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("UserAllStats", jsonArrayReturn);

                        // return skips the failure event below.
                        handleCallBack(MobileServiceDefines.kEventFetchUserAllStatsSuccessful, "", jsonObj1.toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        // falls through to the error callback below
                    }
                }

                // Reached on a null result or any parse exception.
                handleCallBack(MobileServiceDefines.kEventFetchUserAllStatsFailed, m_sServerErrorMessage, "", callBackId);
            }
        });
    }

    /**
     * Deletes the local save files and user config without touching preferences or sign-in state.
     * It removes the same files as logout's file deletions, plus RoadToRCPLSaveFile_auction.
     */
    public static void purgeGameDataAtPersistentPath() {
        showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: " + deleteFile("Cocos2dxPrefsFile.xml"));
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
        // Logged under the TourModeStatsConfigFile label while deleting
        // AuctionStatsConfigFile.dat.
        showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("AuctionStatsConfigFile.dat"));

        for (int i = 2008; i <= 2015; i++)
        {
            String rcpl_levelSaveFileName = "levelSaveFile_" + i;
            deleteFile(rcpl_levelSaveFileName);

            String rcpl_levelStatFileName = "levelStatFile_" + i;
            deleteFile(rcpl_levelStatFileName);
        }

        deleteFile("RoadToRCPLSaveFile_default");

        for (int i = 2008; i <= 2016; i++)
        {
            String rcpl_levelDataFileName = "RoadToRCPLSaveFile_" + i;
            deleteFile(rcpl_levelDataFileName);
        }

        // The auction save is deleted here but not by logout.
        deleteFile("RoadToRCPLSaveFile_auction");
    }

    /**
     * Fetches the current server time, the leaderboard reset time and a header text. It returns
     * {"RCPLLeaderBoardTime":[{currentTime,resetTime,headerText}]}.
     */
    public static void fetchRCPLLeaderBoardTime(String _callBackId) {
        final String callBackId = _callBackId;

        // This overload sends no body.
        mClient.invokeApi("FetchRCPLLeaderBoardTime", new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventRCPLLeaderBoardTimeFailed, m_sServerErrorMessage, "", callBackId);
                } else if (result != null) {
                    try {
                        JsonObject jsonObj = result.getAsJsonObject();

                        JSONArray jsonArrayReturn = new JSONArray();
                        JSONObject jsonObjReturn = new JSONObject();
                        // Absent values become "-".
                        jsonObjReturn.put("currentTime", jsonObj.get("currentTime") != null ? jsonObj.get("currentTime").getAsString() : "-");
                        jsonObjReturn.put("resetTime", jsonObj.get("resetTime") != null ? jsonObj.get("resetTime").getAsString() : "-");
                        jsonObjReturn.put("headerText", jsonObj.get("headerText") != null ? jsonObj.get("headerText").getAsString() : "-");

                        jsonArrayReturn.put(jsonObjReturn);

                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("RCPLLeaderBoardTime", jsonArrayReturn);

                        handleCallBack(MobileServiceDefines.kEventRCPLLeaderBoardTimeSuccessful, "", jsonObj1.toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        showDebuglog(TAG, "RCPLLeaderBoardTime ex" + e);
                        e.printStackTrace();
                    }
                } else {
                    showDebuglog(TAG, "RCPLLeaderBoardTime result is null");
                }

                // Reached for a null result or a parse exception.
                handleCallBack(MobileServiceDefines.kEventRCPLLeaderBoardTimeFailed, m_sServerErrorMessage, "", callBackId);
            }
        });
    }

    /**
     * Loads the signed-in player's score and the public top scores for one Games leaderboard and
     * time span in two parallel requests. Both results go to handleGoogleLeaderBoardResult, which
     * replies once after the second arrives.
     */
    public static void fetchVodafoneUGoogleLeaderboard(String _leaderboardId, int _scoreSpan, int _maxNoOfPlayers, String _callBackId) {
        final int maxNoOfScoresToFetch = _maxNoOfPlayers;
        final int scoreSpan = _scoreSpan;
        final String leaderboardId = _leaderboardId;
        final String callBackId = _callBackId;

        // Needs a signed-in guid and a network connection; otherwise it fails at once without
        // starting either load.
        if (m_sUserGuid != "na" && isNetworkAvailable()) {
            PendingResult<Leaderboards.LoadPlayerScoreResult> resultPlayer;
            PendingResult<Leaderboards.LoadScoresResult> resultTop;

            // Public collection, for the requested time span.
            resultPlayer = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(((NautilusCricket2014) mActivity).getApiClient(), leaderboardId, scoreSpan, LeaderboardVariant.COLLECTION_PUBLIC);
            resultPlayer.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult score) {
                    // span 0 is daily, 1 weekly, 2 all time
                    String frequency = "Daily";
                    // TIME_SPAN_WEEKLY gives "Weekly", TIME_SPAN_ALL_TIME gives "Alltime", and any
                    // other value, daily included, gives "Daily".
                    if (scoreSpan == LeaderboardVariant.TIME_SPAN_WEEKLY) {
                        frequency = "Weekly";
                    } else if (scoreSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                        frequency = "Alltime";
                    }
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Any status other than STATUS_OK yields an empty list rather than an
                        // error.
                        if (score != null && score.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            // The player can have no score, which leaves the list empty.
                            LeaderboardScore sc = score.getScore();
                            if (sc != null) {
                                JSONObject json = new JSONObject();
                                json.put("id", sc.getScoreHolder().getPlayerId());
                                json.put("rank", sc.getDisplayRank());
                                json.put("score", sc.getDisplayScore());
                                json.put("fullname", sc.getScoreHolderDisplayName());
                                json.put("url", sc.getScoreHolder().hasIconImage() ? sc.getScoreHolder().getIconImageUrl() : "na");
                                // The player's row is marked isUser true for native code.
                                json.put("isUser", true);
                                jsonArray.put(json);
                            }
                            // Every path, including errors, reports to the merge so the two-call
                            // count still completes.
                            handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                        } else {
                            handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                    }
                }
            });

            // forceReload is true, so scores come from the server rather than the local cache.
            resultTop = Games.Leaderboards.loadTopScores(((NautilusCricket2014) mActivity).getApiClient(), leaderboardId, scoreSpan, LeaderboardVariant.COLLECTION_PUBLIC, maxNoOfScoresToFetch, true);
            resultTop.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult scores) {
                    String frequency = "Daily";
                    if (scoreSpan == LeaderboardVariant.TIME_SPAN_WEEKLY) {
                        frequency = "Weekly";
                    } else if (scoreSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                        frequency = "Alltime";
                    }
                    JSONArray jsonArray = new JSONArray();
                    try {
                        if (scores != null && scores.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            LeaderboardScoreBuffer scoreBuffer = scores.getScores();
                            // Each top score becomes a row with isUser false; the merge later
                            // marks the player's own row.
                            for (int i = 0; i < scoreBuffer.getCount(); i++) {
                                LeaderboardScore sc = scoreBuffer.get(i);
                                JSONObject json = new JSONObject();
                                json.put("id", sc.getScoreHolder().getPlayerId());
                                json.put("rank", sc.getDisplayRank());
                                json.put("score", sc.getDisplayScore());
                                json.put("fullname", sc.getScoreHolderDisplayName());
                                json.put("url", sc.getScoreHolder().hasIconImage() ? sc.getScoreHolder().getIconImageUrl() : "na");
                                json.put("isUser", false);
                                jsonArray.put(json);
                            }
                            // The buffer is closed after copying, since the rows no longer
                            // reference it.
                            scoreBuffer.close();
                            handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                        } else {
                            handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                    }
                }
            });
        } else {
            // Fails without a request when signed out or offline.
            handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
        }
    }

    /**
     * Collects the two partial results of the leaderboard load and replies once both have arrived.
     * The player's row is merged into the top list: marked when already present, appended when
     * not. Uses shared static state, so only one such fetch should be in flight at a time.
     */
    public static void handleGoogleLeaderBoardResult(JSONArray jsonArray, boolean isPlayerScore, String frequency, String callBackId)
    {
        // First call stores its array and returns; the second triggers the reply.
        methodCalls++;
        if (isPlayerScore) {
            jsonArrayPlayerScores = jsonArray;
        } else {
            jsonArrayTopScores = jsonArray;
        }

        // wait until both the player score and the top scores have arrived
        if (methodCalls >= 2) {
            // With no network by then, 155 is sent instead of the scores.
            if (!isNetworkAvailable()) {
                // Rechecks the network when the second result arrives.
                handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
            } else {
                try {
                    // Four cases: both empty gives the no-result event; both present are merged;
                    // otherwise the non-empty list is sent alone.
                    if (jsonArrayPlayerScores.length() == 0 && jsonArrayTopScores.length() == 0) {
                        handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardWithNoResult, "Currently, this data is unavailable. Please try again later", "", callBackId);
                    } else if (jsonArrayPlayerScores.length() > 0 && jsonArrayTopScores.length() > 0) {
                        // The player's row is the first and only entry of its array.
                        JSONObject playerJSON = jsonArrayPlayerScores.getJSONObject(0);
                        boolean isUserExist = false;
                        for (int i = 0; i < jsonArrayTopScores.length(); i++) {
                            JSONObject jsonObj = jsonArrayTopScores.getJSONObject(i);
                            // Matching on player id: if the player is 3rd of 10, that row gets
                            // isUser true and nothing is appended.
                            if (jsonObj.getString("id").equals(playerJSON.getString("id"))) {
                                jsonObj.put("isUser", true);
                                isUserExist = true;
                                break;
                            }
                        }

                        // If the player is not in the top 10, their row is appended as the 11th
                        // entry.
                        if (!isUserExist)
                            jsonArrayTopScores.put(playerJSON);

                        // The frequency label travels in the message slot of the success event.
                        handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardSuccess, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayTopScores).toString(), callBackId);
                    } else if (jsonArrayPlayerScores.length() == 0 && jsonArrayTopScores.length() > 0) {
                        handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardSuccess, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayTopScores).toString(), callBackId);
                    } else if (jsonArrayPlayerScores.length() > 0 && jsonArrayTopScores.length() == 0) {
                        handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardSuccess, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayPlayerScores).toString(), callBackId);
                    }
                } catch (Exception e) {
                    handleCallBack(MobileServiceDefines.kEventFetchGoogleLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
                }
            }

            //Reset data
            methodCalls = 0;
            // Reset after every reply so the next fetch starts counting from zero. If only one of
            // the two loads ever reports, the count stays at 1 until another result arrives.
            jsonArrayTopScores = null;
            jsonArrayPlayerScores = null;
        }
    }

    /**
     * Fetches gifts earned through the leaderboard program for the user. It returns a list under a
     * single key with rank, claim state, leaderboard type and date, coupon and SMS number, or the
     * no-result event for an empty list.
     */
    public static void fetchVodafoneUGifts(String _callBackId, boolean isStaging) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventFetchVodafoneUGiftsFailed, m_sServerErrorMessage, "", _callBackId);
        } else {
            final String callBackId = _callBackId;
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("Id", m_sUserGuid);
            jsonObj.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchVodafoneUGifts] calling client api");

            String apiPath = "FetchVodafoneUserGifts";

            mClient.invokeApi(apiPath, jsonObj, new ApiJsonOperationCallback() {
                public void onCompleted(JsonElement element, Exception exception, ServiceFilterResponse response) {
                    if (exception != null) {
                        handleCallBack(MobileServiceDefines.kEventFetchVodafoneUGiftsFailed, m_sServerErrorMessage, "", callBackId);
                    } else if (element != null) {
                        try {
                            JsonArray jsonArray = element.getAsJsonArray();
                            // An empty list reports the no-result event and returns.
                            if (jsonArray.size() == 0) {
                                handleCallBack(MobileServiceDefines.kEventFetchVodafoneUGiftsSuccessWithNoResult, "", "", callBackId);
                            } else {
                                JSONArray jsonArrayReturn = new JSONArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonElement = jsonArray.get(i).getAsJsonObject();
                                    JSONObject jsonObject = new JSONObject();
                                    // Absent string fields become "-", giftClaimed false and
                                    // leaderBoardType 0.
                                    jsonObject.put("id", jsonElement.get("id") != null ? jsonElement.get("id").getAsString() : "-");
                                    jsonObject.put("userDisplayRank", jsonElement.get("userDisplayRank") != null ? jsonElement.get("userDisplayRank").getAsString() : "-");
                                    jsonObject.put("giftClaimed", jsonElement.get("giftClaimed") != null ? jsonElement.get("giftClaimed").getAsBoolean() : false);
                                    jsonObject.put("leaderBoardType", jsonElement.get("leaderBoardType") != null ? jsonElement.get("leaderBoardType").getAsInt() : 0);
                                    jsonObject.put("leaderBoardDate", jsonElement.get("leaderBoardDate") != null ? jsonElement.get("leaderBoardDate").getAsString() : "-");
                                    jsonObject.put("vodafoneUCoupon", jsonElement.get("vodafoneUCoupon") != null ? jsonElement.get("vodafoneUCoupon").getAsString() : "-");
                                    jsonObject.put("vodafoneUSMSNumber", jsonElement.get("vodafoneUSMSNumber") != null ? jsonElement.get("vodafoneUSMSNumber").getAsString() : "-");

                                    jsonArrayReturn.put(jsonObject);
                                }

                                // Success carries "na" as its message.
                                handleCallBack(MobileServiceDefines.kEventFetchVodafoneUGiftsSuccess, "na", new JSONObject().put("VodafoneUGifts", jsonArrayReturn).toString(), callBackId);
                            }
                            // return skips the failure event; an exception falls through to it.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached for a null result or a parse exception.
                    handleCallBack(MobileServiceDefines.kEventFetchVodafoneUGiftsFailed, m_sServerErrorMessage, "", callBackId);
                }
            });
        }
    }

    /**
     * Acknowledges one leaderboard-program gift. The id and callback id are also kept in static
     * fields for code outside this method.
     */
    public static void acknowledgeVodafoneUGift(String _id, String _callBackId) {
        // Stored before the request, so they hold the latest request even while it is pending.
        _ackVUId = _id;
        _ackVUCallBackId = _callBackId;

        final String callBackId = _callBackId;
        final String id = _id;

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("Id", id);
        jsonObj.addProperty("SenderId", m_sUserGuid);
        jsonObj.addProperty("SenderEntityId", m_tUserEntityId);

        showDebuglog(TAG, "[acknowledgeVodafoneUGift] calling client api");

        mClient.invokeApi("AcknowledgeVodafoneUGift", jsonObj, new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement element, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventAcknowledgeVodafoneUGiftFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    try {
                        JsonArray jsonArray = element.getAsJsonArray();
                        JSONArray jsonArrayReturn = new JSONArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each response row must have id; a missing one ends in the failure
                            // event below.
                            String Id = jsonArray.get(i).getAsJsonObject().get("id").getAsString();
                            jsonArrayReturn.put(new JSONObject().put("Id", Id));
                        }

                        handleCallBack(MobileServiceDefines.kEventAcknowledgeVodafoneUGiftSuccess, "", new JSONObject().put("AcknowledgeVodafoneUGifts", jsonArrayReturn).toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached only after an exception in the try above.
                    handleCallBack(MobileServiceDefines.kEventAcknowledgeVodafoneUGiftFailed, m_sServerErrorMessage, "", callBackId);
                }
            }
        });
    }

	/**
	 * Sends a text message and reports SMS success as soon as sendTextMessage returns. Sent and
	 * delivered outcomes arrive later as broadcasts that only show toasts.
	 */
	public static void sendSMS(String phoneNumber, String message, final String callBackId) {		
		// Action strings that tie the PendingIntents to the receivers registered below.
		String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        try {
        	// Request code 0 and flags 0 are used for both broadcasts; the separate action strings
        	// tell them apart.
        	PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
            new Intent(SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
            new Intent(DELIVERED), 0);
            
            //---when the SMS has been sent---
            context.registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                            // Each receiver answers one message, so a later SMS does not reach it.
                            context.unregisterReceiver(this);
                            // Result codes from the radio layer map to fixed toasts; unlisted
                            // codes show nothing.
                            switch (getResultCode())
                            {
                                    case Activity.RESULT_OK:
                                            showToast("SMS to Vodafone was sent. Awaiting delivery status.");
                                            break;
                                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                            showToast("SMS to Vodafone could not be sent. Error: Generic failure.");
                                            break;
                                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                                            showToast("SMS to Vodafone could not be sent. Error: No service.");
                                            break;
                                    case SmsManager.RESULT_ERROR_NULL_PDU:
                                            showToast("SMS to Vodafone could not be sent. Error: Null PDU.");
                                            break;
                                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                                            showToast("SMS to Vodafone could not be sent. Error: Radio off.");
                                            break;
                            }
                    }
            }, new IntentFilter(SENT));

            //---when the SMS has been delivered---
            context.registerReceiver(new BroadcastReceiver(){
                    // The delivery receiver also removes itself after its first broadcast.
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                            context.unregisterReceiver(this);
                            switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                    showToast("SMS to Vodafone was successfully delivered.");
                                    break;
                            case Activity.RESULT_CANCELED:
                                    showToast("SMS to Vodafone could not be delivered.");
                                    break;
                            }
                    }
            }, new IntentFilter(DELIVERED));

                // Long messages are not split; sendTextMessage sends the text as given.
                SmsManager sms = SmsManager.getDefault();
                sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
                // Reported before the sent broadcast, so success here means only that the request
                // was handed to the system.
                handleCallBack(MobileServiceDefines.kEventSMSSendingSuccess, "", "", callBackId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions, such as a missing SMS permission, report the SMS failure event.
            handleCallBack(MobileServiceDefines.kEventSMSSendingFailed, "", "", callBackId);
        }
	}

    /**
     * Loads the public top scores for one time span and forwards them to the server in a single
     * array. It calls back 165 on success and 166 on every failure path: bad status, no scores,
     * exception, or server error.
     */
    public static void submitGoogleLeaderboardScoreToServer(final String leaderBoardId, final int timeSpan, final int maxPlayers, final String callBackId) {
        Games.Leaderboards.loadTopScores(((NautilusCricket2014)mActivity).getApiClient(), leaderBoardId, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC, maxPlayers, true).setResultCallback(
                new ResultCallback<Leaderboards.LoadScoresResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadScoresResult result) {
                        // Same time-span mapping as the other leaderboard loads.
                        String _frequency = "Daily";
                        if (timeSpan == LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            _frequency = "Weekly";
                        } else if (timeSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            _frequency = "Alltime";
                        }
                        final String frequency = _frequency;
                        final JsonArray jsonArray = new JsonArray();
                        try {
                            if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                LeaderboardScoreBuffer scores = result.getScores();
                                for (int i = 0; i < scores.getCount(); i++) {
                                    LeaderboardScore lbScore = scores.get(i);
                                    final JsonObject jsonObject = new JsonObject();
                                    // Each score is forwarded with player id, display name,
                                    // leaderboard id, the time span as LeaderBoardType, display
                                    // score and both ranks.
                                    jsonObject.addProperty("PlayerId", lbScore.getScoreHolder().getPlayerId());
                                    jsonObject.addProperty("GamerName", lbScore.getScoreHolder().getDisplayName());
                                    jsonObject.addProperty("LeaderBoardId", result.getLeaderboard().getLeaderboardId());
                                    jsonObject.addProperty("LeaderBoardType", timeSpan);
                                    jsonObject.addProperty("Score", lbScore.getDisplayScore());
                                    jsonObject.addProperty("DisplayRank", lbScore.getDisplayRank());
                                    // NumericRank is the numeric rank, while DisplayRank is the
                                    // formatted text.
                                    jsonObject.addProperty("NumericRank", lbScore.getRank());
                                    jsonArray.add(jsonObject);
                                }
                                // The buffer is closed once the rows are copied.
                                scores.close();

                                // An empty leaderboard never reaches the server and is reported as
                                // failure 166.
                                if (jsonArray.size() > 0) {
                                    // A toast shows the submission state together with the
                                    // frequency label.
                                    showToast("kEventVodafoneUGoogleLeaderboardSubmittingScore" + frequency);
                                    // The whole array goes in one call.
                                    mClient.invokeApi("UpdateVodafoneULeaderBoard", jsonArray, new ApiJsonOperationCallback() {
                                        @Override
                                        public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse serviceFilterResponse) {
                                            if (exception != null) {
                                                handleCallBack(MobileServiceDefines.kEventVodafoneUGoogleLeaderboardSubmitFailed, "", "", callBackId);
                                                showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                                            } else {
                                                handleCallBack(MobileServiceDefines.kEventVodafoneUGoogleLeaderboardSubmitSuccess, "", "", callBackId);
                                                showToast("kEventVodafoneUGoogleLeaderboardSubmitSuccess " + frequency);
                                            }
                                        }
                                    });
                                } else {
                                    handleCallBack(MobileServiceDefines.kEventVodafoneUGoogleLeaderboardSubmitFailed, "", "", callBackId);
                                    showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                                }
                            } else {
                                handleCallBack(MobileServiceDefines.kEventVodafoneUGoogleLeaderboardSubmitFailed, "", "", callBackId);
                                showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventVodafoneUGoogleLeaderboardSubmitFailed, "", "", callBackId);
                            showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                        }
                    }
                }
        );
    }

    /**
     * Sends the current Google Play Games player id and name for the signed-in user. The player id
     * is returned as data on success.
     */
    public static void updateGooglePlayerId(final String callBackId, boolean isStaging) {
        try {
            // Throws if the API client is not connected. The catch then reconnects and reports 167.
            GoogleApiClient mGoogleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
            // getCurrentPlayer is called twice, once for the id and once for the name.
            final String playerId = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
            final String playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();

            // The server receives both the Games identity and the user's guid and entity id.
            final JsonObject request = new JsonObject();
            request.addProperty("PlayerId", playerId);
            request.addProperty("GooglePlayerName", playerName);
            request.addProperty("Id", m_sUserGuid);
            request.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[updateGooglePlayerId] calling client api");
            mClient.invokeApi("UpdateGooglePlayerId", request, new ApiJsonOperationCallback() {
                @Override
                public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse serviceFilterResponse) {
                    if (exception != null) {
                        handleCallBack(MobileServiceDefines.kEventUpdateGooglePlayerIdFailed, m_sServerErrorMessage, "", callBackId);
                    } else {
                        // The player id returned as data lets native code store it without another
                        // Games call.
                        handleCallBack(MobileServiceDefines.kEventUpdateGooglePlayerIdSuccess, "", playerId, callBackId);
                    }
                }
            });
        } catch (Exception e1) {
           ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient().connect();
           // The reconnect has been started, but this call still reports failure; the caller must
           // retry.
           handleCallBack(MobileServiceDefines.kEventUpdateGooglePlayerIdFailed, m_sServerErrorMessage, "", callBackId);
        }
    }

    /**
     * Creates an asynchronous battle against an opponent. The server's JSON result is returned
     * unparsed as the success payload.
     */
    public static void createAsynchronousBattle(final String callBackId, int opponentIdType, final String opponentId, final String payloadRequest, final String facebookDPId, final String googleDPId) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventCreateBattleFailed, m_sServerErrorMessage, "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("OpponentIdType", opponentIdType);
        request.addProperty("CreatorId", m_sUserGuid);
        request.addProperty("CreatorEntityId", m_tUserEntityId);
        // The creator name comes from getUserName, so it follows the same per-login-type rules.
        request.addProperty("CreatorName", getUserName());
        request.addProperty("CreatorFBDPID", facebookDPId);

        request.addProperty("CreatorGoogleDPID", googleDPId);
        request.addProperty("OpponentId", opponentId);
        request.addProperty("Payload", payloadRequest);

        showDebuglog(TAG, "[CreateAsyncronousBattle] calling client api");
        String apiPath = "CreateAsyncronousBattle";
        // The API name is spelled CreateAsyncronousBattle and must match the server.
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventCreateBattleFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            // The raw JSON text is passed as data; native code parses it.
                            handleCallBack(MobileServiceDefines.kEventCreateBattleSuccess, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventCreateBattleFailed, m_sServerErrorMessage, "", callBackId);
                        }
                    } else {
                        handleCallBack(MobileServiceDefines.kEventCreateBattleFailed, m_sServerErrorMessage, "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Updates a battle's status, optionally with a response payload and a winner. The server's
     * JSON result is returned unparsed.
     */
    public static void updateAsynchronousBattleStatus(final String callBackId, int status, final String battleId, final String payloadResponse, final String winnerId) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventUpdateBattleStatusFailed, m_sServerErrorMessage, "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("UserId", m_sUserGuid);
        request.addProperty("BattleId", battleId);
        request.addProperty("Status", status);

        // "na" means not given, and the key is left out of the request.
        if (!"na".equals(payloadResponse)) {
            request.addProperty("PayloadResponse", payloadResponse);
        }

        if (!"na".equals(winnerId)) {
            request.addProperty("WinnerId", winnerId);
        }

        showDebuglog(TAG, "[UpdateAsyncronousBattleStatus] calling client api");
        String apiPath = "UpdateAsyncronousBattleStatus";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventUpdateBattleStatusFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(MobileServiceDefines.kEventUpdateBattleStatusSuccess, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventUpdateBattleStatusFailed, m_sServerErrorMessage, "", callBackId);
                        }
                    } else {
                        handleCallBack(MobileServiceDefines.kEventUpdateBattleStatusFailed, m_sServerErrorMessage, "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's battles since dateTime. It returns {"AsyncronousBattles":[...]} with "-"
     * or 0 defaults, or the no-result event.
     */
    public static void fetchAsynchronousBattles(final String callBackId, final String dateTime) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventFetchBattlesFailed, m_sServerErrorMessage, "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("UserId", m_sUserGuid);
        request.addProperty("Date", dateTime);

        // Logged through Log.d directly, so these lines appear even when showDebuglog output is
        // off.
        Log.d(TAG, "[FetchAsyncronousBattles] calling client api");
        Log.d(TAG, "[FetchAsyncronousBattles] m_sUserGuid: " + m_sUserGuid);
        Log.d(TAG, "[FetchAsyncronousBattles] Date: " + dateTime);
        String apiPath = "FetchAsyncronousBattles";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventFetchBattlesFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    Log.d(TAG, "[FetchAsyncronousBattles] result: " + jsonElement);
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            // The result must be an array; an object throws and is reported as
                            // failure.
                            JsonArray array = score.getAsJsonArray();
                            Log.d(TAG, "[FetchAsyncronousBattles] array size: " + array.size());
                            if (array.size() == 0) {
                                handleCallBack(MobileServiceDefines.kEventFetchBattlesSuccessWithNoResult, "", "", callBackId);
                            } else {
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject element = array.get(i).getAsJsonObject();
                                    JSONObject jsonObject = new JSONObject();
                                    // Each battle keeps creator, opponent, status, both payloads,
                                    // winner and creator DP ids.
                                    jsonObject.put("battleId", element.get("battleId") != null ? element.get("battleId").getAsString(): "-");
                                    jsonObject.put("creatorId", element.get("creatorId") != null ? element.get("creatorId").getAsString() : "-");
                                    jsonObject.put("creatorName", element.get("creatorName") != null ? element.get("creatorName").getAsString() : "-");
                                    jsonObject.put("opponentName", element.get("opponentName") != null ? element.get("opponentName").getAsString(): "-");
                                    jsonObject.put("opponentId", element.get("opponentId") != null ? element.get("opponentId").getAsString() : "-");
                                    jsonObject.put("status", element.get("status") != null ? element.get("status").getAsInt() : 0);
                                    jsonObject.put("payloadRequest", element.get("payloadRequest") != null ? element.get("payloadRequest").getAsString(): "-");
                                    jsonObject.put("payloadResponse", element.get("payloadResponse") != null ? element.get("payloadResponse").getAsString(): "-");
                                    jsonObject.put("winnerId", element.get("winnerId") != null ? element.get("winnerId").getAsString() : "-");
                                    jsonObject.put("creatorFBDPID", element.get("creatorFBDPID") != null ? element.get("creatorFBDPID").getAsString(): "-");
                                    jsonObject.put("creatorGoogleDPID", element.get("creatorGoogleDPID") != null ? element.get("creatorGoogleDPID").getAsString(): "-");

                                    jsonArray.put(jsonObject);
                                }
                                Log.d(TAG, "[FetchAsyncronousBattles] array content: " + new JSONObject().put("AsyncronousBattles", jsonArray).toString());
                                // Success carries "na" as its message.
                                handleCallBack(MobileServiceDefines.kEventFetchBattlesSuccess, "na", new JSONObject().put("AsyncronousBattles", jsonArray).toString(), callBackId);
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, "[FetchAsyncronousBattles] ex1: " + ex.toString());
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventFetchBattlesFailed, m_sServerErrorMessage, "", callBackId);
                        }
                    } else {
                        handleCallBack(MobileServiceDefines.kEventFetchBattlesFailed, m_sServerErrorMessage, "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Sends the user's share count to a leaderboard API and returns the server's JSON as data.
     * Needs a signed-in guid.
     */
    public static void UpdateKazoolinkLeaderboard(final String callBackId, int shareCount) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventUpdateKazoolinkLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("SenderId", m_sUserGuid);
        request.addProperty("SenderEntityId", m_tUserEntityId);
        request.addProperty("ShareCount", shareCount);

        showDebuglog(TAG, "[UpdateKazoolinkLeaderboard] calling client api");
        String apiPath = "KazoolinkLeaderboard/UpdateKazoolinkLeaderboard";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventUpdateKazoolinkLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(MobileServiceDefines.kEventUpdateKazoolinkLeaderboardSuccess, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventUpdateKazoolinkLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
                        }
                    } else {
                        handleCallBack(MobileServiceDefines.kEventUpdateKazoolinkLeaderboardFailed, m_sServerErrorMessage, "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Sends the auction session count and time for the user. The server's JSON is returned
     * unparsed on success.
     */
    public static void UpdateAuctionSessionData(final String callBackId, int sessionCount, int sessionTime) {
        if (m_sUserGuid == "na") {
            handleCallBack(MobileServiceDefines.kEventUpdateAuctionSessionDataFailed, m_sServerErrorMessage, "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("SenderId", m_sUserGuid);
        request.addProperty("SenderEntityId", m_tUserEntityId);
        // Both values are sent as given, with no unit conversion.
        request.addProperty("SessionCount", sessionCount);
        request.addProperty("SessionTime", sessionTime);

        showDebuglog(TAG, "[UpdateAuctionSessionData] calling client api");
        String apiPath = "AuctionSession/UpdateAuctionSession";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(MobileServiceDefines.kEventUpdateAuctionSessionDataFailed, m_sServerErrorMessage, "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(MobileServiceDefines.kEventUpdateAuctionSessionDataSuccess, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(MobileServiceDefines.kEventUpdateAuctionSessionDataFailed, m_sServerErrorMessage, "", callBackId);
                        }
                    } else {
                        handleCallBack(MobileServiceDefines.kEventUpdateAuctionSessionDataFailed, m_sServerErrorMessage, "", callBackId);
                    }
                }
            }
        });
    }

    /*
    ** Handle a callback on the OpenGL Thread
    */
    public static void handleCallBack(final int callId, final String message, final String data, final String callBackId) {
        // Queued so callback runs on the GL thread. This is the channel from network, timer,
        // AsyncTask and UI threads back to native code.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Arguments are final captures, fixed when the event was queued.
                callback(callId, message, data, callBackId);
            }
        });
    }

    /**
     * Economy variant of handleCallBack; the two extra integers reach native code in the same
     * GL-thread order.
     */
    public static void handleCallBackUserEconomy(final int callId, final String message, final String data,
                                  final int economyType, final int economyValue) {
        // Queued in the same view queue as handleCallBack, so the two channels keep their relative
        // order.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callBackUserEconomyUpdation(callId, message, data, economyType, economyValue);
            }
        });
    }

    /**
     * Cached guid: "na" when signed out.
     */
    public static String getUserUniqueId() {
        return m_sUserGuid;
    }

    /**
     * Cached entity id: -1 when signed out.
     */
    public static int getUserEntitiyId() {
        return m_tUserEntityId;
    }

    /**
     * Native receiver for UpdateUserEconomy results. This class fills its economyType and
     * economyValue slots with the coin and ticket totals.
     */
    public static native void callBackUserEconomyUpdation(int callId, String message, String dataPacket,
        int economyType, int economyValue);
    /**
     * Main native receiver, called through handleCallBack. data is usually a JSON string or "",
     * and CallBackId echoes the id the request came with.
     */
    public static native void callback(int callId, String Message, String DataPacket, String CallBackId);
    /**
     * Native receiver for leaderboard results. This class fills the slots by position, and that
     * use does not match the parameter names: the second carries a message, the third to fifth
     * carry expEarned, rank and criteria or game mode, the sixth a frequency, the seventh and
     * tenth JSON text, and the last seekFriendsData.
     */
    public static native void callbackLeaderBoardResults(int callId, String leaderboardId, int timeSpan,
        int numericRank, int displayRank, String playerId, String gamerName, String score, String rank, String numericRank2, boolean isCurrentPlayer);
}
