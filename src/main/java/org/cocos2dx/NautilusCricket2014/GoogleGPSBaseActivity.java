package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base class for games. This class takes care of connecting to Google Play
 * game services through GoogleGPSHelper, when enabled in GoogleGPSConfig.
 */
public abstract class GoogleGPSBaseActivity extends Cocos2dxActivity implements
        GoogleGPSHelper.GameHelperListener {

    // The game helper object. This class is mainly a wrapper around this object.
    protected GoogleGPSHelper mHelper;
    
    /**
     * Static, so shared by every instance. onCreate sets both fields only when game services are
     * enabled; onStart loads preferences itself if they are still null.
     */
    public static SharedPreferences preferences;
    private int showGoogle;
    public static Context baseGameContextGoogle;
    
    // Client flags
    public static final int CLIENT_GAMES = 1;
    /**
     * Bit flags combined with |.
     */
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

    /**
     * Default is games plus Plus: 1|2 = 3.
     */
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_PLUS;

    protected boolean mDebugLog = true;
    
    /**
     * Constructs a BaseGameActivity with the default clients.
     */
    protected GoogleGPSBaseActivity() {
    }

    /**
     * Constructs a BaseGameActivity with the requested clients.
     * 
     * @param requestedClients
     *            The requested clients (a combination of CLIENT_GAMES,
     *            CLIENT_PLUS and CLIENT_APPSTATE).
     */
    protected GoogleGPSBaseActivity(int requestedClients) {

        // With game services off, the argument is ignored and the default clients remain.
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
            setRequestedClients(requestedClients);
    }

    /**
     * Sets the requested clients. This must be called before onCreate or
     * getGameHelper() in order to have any effect.
     * 
     * @param requestedClients
     *            A combination of the flags CLIENT_GAMES, CLIENT_PLUS
     *            and CLIENT_APPSTATE, or CLIENT_ALL to request all available clients.
     */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Returns the game helper, creating it on first use.
     */
    public GoogleGPSHelper getGameHelper() {
        // The helper copies mRequestedClients when it is created, so later setRequestedClients
        // calls do not change an existing helper.
        if (mHelper == null) {
            mHelper = new GoogleGPSHelper(this, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
    
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
        {
        	baseGameContextGoogle=getApplicationContext();
        	GoogleGPSBaseActivity.preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	if(mHelper==null)
        		getGameHelper();
        	
        	// Setup has to happen here, before onStart hands the activity to mHelper.onStart.
        	mHelper.setup(this);      
        }
    }
    
    @Override
    protected void onStart() {
         super.onStart();
        
         if(GoogleGPSBaseActivity.preferences==null){
         GoogleGPSBaseActivity.preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         }
         if(GoogleGPSBaseActivity.preferences!=null){
        	 // Defaults to GOOGLE_ENABLE_ONSTART when nothing is stored, so the connection on
        	 // start happens unless another value was saved.
        	 showGoogle = GoogleGPSBaseActivity.preferences.getInt(GoogleGPSConfig.SHOW_GOOGLE_CONFIRMATION,GoogleGPSConfig.GOOGLE_ENABLE_ONSTART);
        	 Log.d("BaseGameActivity", "onStart--- preferences not null showGoogle Value = "+showGoogle);
         }
         
         // Connecting on start needs both the config switch and a stored flag of exactly
         // GOOGLE_ENABLE_ONSTART.
         if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES && showGoogle==GoogleGPSConfig.GOOGLE_ENABLE_ONSTART) {
        	 Log.d("BaseGameActivity", "onStart start Google GameCenter___________");
        	 System.out.println("Bascegame Activity onStart_________________");
        	 mHelper.onStart(this);
         } 
         
    }

    @Override
    protected void onStop() {
       super.onStop();
       // Forwarded even when onStart skipped the helper because of the stored flag.
       if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
       mHelper.onStop();
       Log.d("BaseGameActivity", "onStop stop Google GameCenter___________");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent responseIntent) {
    	Log.d("GoogleGPSBaseActivity","[GMS] onActivityResult: request: "+requestCode+"  response: "+resultCode);
        super.onActivityResult(requestCode, resultCode, responseIntent); 
        
        // Sign-in resolution results come back through here and go on to the helper.
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
        	mHelper.onActivityResult(requestCode, resultCode, responseIntent);
    }

    /**
     * mHelper is created only in onCreate when game services are enabled. This and the wrappers
     * below return a neutral value when the services are off.
     */
    protected GoogleApiClient getApiClient() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return null;
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return false;
        return mHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
    	Log.d("BaseGameActivity", "beginUserInitiatedSignIn______________");
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
        mHelper.signOut();
    }

    protected void showAlert(String message) {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
        mHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
    	Log.d("GoogleGPSBaseActivity", "[showAlert] title: "+title+"\tmessage: "+message);
        mHelper.makeSimpleDialog(title, message).show();
    }

    protected void enableDebugLog(boolean enabled) {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
        
        mDebugLog = enabled;
        // Before the helper exists, only mDebugLog is kept; getGameHelper later applies it as the
        // debug-log setting.
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
            // Error dialogs are shown only while debug logging is on.
            mHelper.setShowErrorDialogs(mDebugLog); // show error dialogs iff debug mode
        }
    }

    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
        Log.w("GoogleGPSBaseActivity", "BaseGameActivity.enabledDebugLog(bool,String) is "
                + "deprecated. Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    protected String getInvitationId() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return null;
    	
        return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
        mHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return false;
        
    	return mHelper.hasSignInError();
    }

    protected GoogleGPSHelper.SignInFailureReason getSignInError() {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return null;
        
    	return mHelper.getSignInError();
    }
   
    protected void getNextBatchResultGooglePlus(String pageToken,int remaining)
    {
    	if(!GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
    		return;
    	 mHelper.getNextBatchResultsGooglePlus(pageToken,remaining);
    }
    
    protected void shareOnGoogle(String subject, String title, String imagePath, String link)
    {
    	
    }
    
    protected void fetchUserDetails()
    {
    	
    }
}
