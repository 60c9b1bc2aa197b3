/*
 * The game's launcher activity. onCreate stores the static instance and creates the Java-side
 * services, onResume and onPause track visibility and forward to AdMob, and onActivityResult
 * routes each returned screen. Every result first goes to the Facebook callback manager, then by
 * request code to Google account login through AzureManager or to opponent selection. It also
 * drives Google Play real-time multiplayer: rooms report back to this activity, mRoom and
 * mRoomConnected follow the room callbacks, and each room state and message reaches native code on
 * the GL thread. Game-services sign-in outcomes go to AzureManager only while
 * bGoogleSignInInitiated is set.
 */
package org.cocos2dx.NautilusCricket2014;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.nautilus.RealCricketPremierLeague.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.cocos2dx.NautilusCricket2014.Admob.AdmobIntegration;
import org.cocos2dx.NautilusCricket2014.evriria.EvririaHelper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The launcher activity: the game's engine activity, which creates the Java side's parts and sets
 * them going, and hosts Google sign-in and real-time multiplayer for AzureManager.
 */
public class NautilusCricket2014 extends GoogleGPSBaseActivity
        implements RoomUpdateListener, RealTimeMessageReceivedListener, FacebookLoginHandler {

    private static final String TAG = "NautilusCricket2014";
    /**
     * onActivityResult branches on these codes one after another, so they must differ from
     * AzureManager.REQUEST_CODE_PICK_ACCOUNT and from each other.
     */
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_RECOVER_AUTH = 1001;

    /**
     * Assigned in onCreate, so getInstance returns null before the first create.
     */
    public static NautilusCricket2014 pInstance;

    /** Set while a sign-in that AzureManager.googleGPSSignIn started is under way. */
    public static boolean bGoogleSignInInitiated = false;

    /** True while the game is on screen; pushes are shown only while it is not. */
    public static boolean isAppliationVisible = false;

    /** The ad parts the game shows its ads through. */
    public InHouseAdsManager mInHouseAdsManager;
    public AdmobIntegration mAdmobIntegration;
    public EvririaHelper mEvririaHelper;

    /** The account picked for Google sign-in. */
    private String mGoogleAccount;

    /**
     * mRoom is set when a room is entered and cleared when it is left. mRoomConnected turns true
     * only when onRoomConnected reports OK.
     */
    private Room mRoom;
    private boolean mRoomConnected;
    /**
     * Overs of the last startQuickGame, reused as the variant of a friend invite; 0 if no quick
     * game was started.
     */
    private int mOvers;

    public static NautilusCricket2014 getInstance() {
        return pInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else in onCreate, so the parts created below can already reach
        // the activity through getInstance.
        pInstance = this;

        NativeUtils.sharedInstance().configure(this);
        // The files directory is passed with a trailing slash so a file name can be appended to it
        // directly; the service URL and the push sender id come from string resources.
        AzureManager.initialize(this, Cocos2dxGLSurfaceView.getInstance(), this,
                getString(R.string.mobile_service_url), getFilesDir().getAbsolutePath() + "/");
        AppRater.app_launched(this);
        FacebookLogin.setFacebookLoginHandler(this);
        NotificationHubsHandler.mainActivity = this;
        NotificationsManager.handleNotifications(this, getString(R.string.gcm_sender_id), NotificationHubsHandler.class);
        // The three ad parts are created last, after the services they may call are configured.
        mInHouseAdsManager = new InHouseAdsManager(this);
        mAdmobIntegration = new AdmobIntegration(this);
        mEvririaHelper = new EvririaHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before AdMob is resumed; the push handler reads this flag to show pushes only while
        // the game is hidden.
        isAppliationVisible = true;
        mAdmobIntegration.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppliationVisible = false;
        mAdmobIntegration.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdmobIntegration.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers login, share and request results through its callback manager.
        AzureManager.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AzureManager.REQUEST_CODE_PICK_ACCOUNT) {
            // A cancelled or empty pick stores and passes null. A picked account is kept so that a
            // consent retry under RC_RECOVER_AUTH can fetch the token for it again.
            mGoogleAccount = resultCode == Activity.RESULT_OK && data != null
                    ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            AzureManager.getTokenAndLogin(mGoogleAccount);
        } else if (requestCode == RC_RECOVER_AUTH) {
            // Approved on the consent screen, the token is fetched again for the picked account.
            AzureManager.getTokenAndLogin(resultCode == Activity.RESULT_OK ? mGoogleAccount : null);
        } else if (requestCode == RC_SELECT_PLAYERS) {
            onPlayersSelected(resultCode, data);
        }
    }

    /** This is the Google Play build. */
    public boolean isAmazonBuild() {
        return false;
    }

    public boolean isInternetConnected() {
        return AzureManager.isNetworkAvailable();
    }

    public void toastMsg(final String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void toastMsgWithLongDuration(final String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Posts the toast to the UI thread so that both public toast methods can be called from any
     * thread.
     */
    private void showToast(final String msg, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NautilusCricket2014.this, msg, duration).show();
            }
        });
    }

    /** Shows the in-house ad of that position. */
    public void showInhouseAds(String adId) {
        mInHouseAdsManager.showAd(adId);
    }

    /** Hands an ad's reward to the game. */
    public void earningAdFinish(final int coins) {
        // Like every native call in this class, the reward is posted to the GL thread rather than
        // called on the caller's thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeEarningAdFinish(coins);
            }
        });
    }

    /** The push registration id, or null until push registration has given one. */
    public String getGCMRegistrationId() {
        return NotificationHubsHandler.registrationId;
    }

    /** Google sign-in needs the user: the exception's screen asks for it; its result comes back to onActivityResult. */
    public void handleException(final UserRecoverableAuthException e) {
        // The consent screen is started on the UI thread; its result returns under
        // RC_RECOVER_AUTH.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(e.getIntent(), RC_RECOVER_AUTH);
            }
        });
    }

    /** The FacebookLogin screen signed the player in: the quiz loads the player's Facebook details. */
    @Override
    public void loginSuccessful() {
        FacebookWrapper.getInstance().loadFBDetails();
    }

    @Override
    public void loginFailed(String message) {
        // A null or empty message shows no toast, so a silent failure stays silent.
        if (message != null && message.length() > 0) {
            toastMsg(message);
        }
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "Google Play games sign-in succeeded");
        // Only a sign-in that AzureManager started is reported, and only once. The flag is cleared
        // before the callback, so later automatic connects on start stay silent.
        if (bGoogleSignInInitiated) {
            bGoogleSignInInitiated = false;
            AzureManager.handleCallBack(MobileServiceDefines.kEventGoogleLoginSuccessful, "", "", AzureManager.googlecallBackId);
        }
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Google Play games sign-in failed");
        if (bGoogleSignInInitiated) {
            // Same single-shot rule; the text sent is AzureManager's generic server error message.
            bGoogleSignInInitiated = false;
            AzureManager.handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, AzureManager.m_sServerErrorMessage, "", AzureManager.googlecallBackId);
        }
    }

    // Real-time multiplayer: room states (MobileServiceDefines creating_room .. invite_expired) and
    // received messages go to the game through the natives below.

    private RoomConfig.Builder roomConfig() {
        // RoomConfig.builder takes this activity as the room update listener, and the message
        // listener is set as well, so every room built here reports its updates and messages to
        // this activity.
        return RoomConfig.builder(this).setMessageReceivedListener(this);
    }

    /** Auto-matches one opponent; the overs are the room's variant. */
    public void startQuickGame(int overs) {
        mOvers = overs;
        // creating_room is sent before create is called. createAutoMatchCriteria(1, 1, 0) asks for
        // exactly one opponent with no exclusive bit mask. The overs travel as the variant, so
        // only games with the same overs are matched.
        roomState(MobileServiceDefines.creating_room);
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig()
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).setVariant(overs).build());
    }

    public void showSelectFriendUI() {
        // The picker allows exactly one opponent, with minimum 1 and maximum 1. It does not set
        // mOvers, so the invite uses the last quick game's overs.
        startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1), RC_SELECT_PLAYERS);
    }

    private void onPlayersSelected(int resultCode, Intent data) {
        ArrayList<String> invitees = data == null ? null : data.getStringArrayListExtra(RealTimeMultiplayer.EXTRA_PLAYER_IDS);
        // A cancelled picker, missing data or an empty list reports cancelled_player_selection and
        // creates no room.
        if (resultCode != Activity.RESULT_OK || invitees == null || invitees.isEmpty()) {
            roomState(MobileServiceDefines.cancelled_player_selection);
            return;
        }
        roomState(MobileServiceDefines.creating_room);
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig().addPlayersToInvite(invitees).setVariant(mOvers).build());
        // player_invited is sent as soon as create has been called, not when the room exists;
        // onRoomCreated later sends created_room or connection_failed.
        roomState(MobileServiceDefines.player_invited);
    }

    public void acceptInvitation(String invitationId) {
        // The outcome arrives in onJoinedRoom, which reports a failed join as invite_expired.
        Games.RealTimeMultiplayer.join(getApiClient(), roomConfig().setInvitationIdToAccept(invitationId).build());
    }

    public void broadcastScore(boolean reliable, String msg) {
        // With no room, the message is dropped without notice.
        if (mRoom == null) {
            return;
        }
        // Encoded as UTF-8 to match the decoding in onRealTimeMessageReceived, so the text arrives
        // unchanged.
        byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        if (!reliable) {
            Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(getApiClient(), data, mRoom.getRoomId());
            return;
        }
        // Reliable messages go one at a time to each participant except the current player, whose
        // participant id is looked up from the signed-in player id.
        String me = mRoom.getParticipantId(Games.Players.getCurrentPlayer(getApiClient()).getPlayerId());
        for (String participantId : mRoom.getParticipantIds()) {
            if (!participantId.equals(me)) {
                Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), data, mRoom.getRoomId(), participantId);
            }
        }
    }

    public void leaveCurrentRoom() {
        // Nothing is cleared here; onLeftRoom resets the room state when the leave completes.
        if (mRoom != null) {
            Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoom.getRoomId());
        }
    }

    public boolean canStartGame() {
        // Entering a room resets mRoomConnected to false, so a room that is present but not yet
        // connected returns false.
        return mRoom != null && mRoomConnected;
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // A creation that fails is reported as connection_failed, and a failed join as
        // invite_expired; both leave mRoom unchanged.
        onRoomEntered(statusCode, room, MobileServiceDefines.created_room, MobileServiceDefines.connection_failed);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        onRoomEntered(statusCode, room, MobileServiceDefines.player_joined, MobileServiceDefines.invite_expired);
    }

    private void onRoomEntered(int statusCode, Room room, int entered, int failed) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            roomState(failed);
            return;
        }
        mRoom = room;
        // A new room stays unconnected until onRoomConnected reports OK.
        mRoomConnected = false;
        roomState(entered);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // A good connection sends two states in order, connection_established and then
        // starting_game. A failed one sends only connection_failed and keeps mRoom.
        mRoomConnected = statusCode == GamesStatusCodes.STATUS_OK;
        roomState(mRoomConnected ? MobileServiceDefines.connection_established : MobileServiceDefines.connection_failed);
        if (mRoomConnected) {
            roomState(MobileServiceDefines.starting_game);
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // Cleared whatever the status code, so broadcastScore and canStartGame stop using the
        // room.
        mRoom = null;
        mRoomConnected = false;
        roomState(MobileServiceDefines.player_left_room);
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // Decoded on the callback's thread so that only the string is handed to the GL thread.
        final String text = new String(message.getMessageData(), StandardCharsets.UTF_8);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnMessageReceived(text);
            }
        });
    }

    /** Room states reach the game on its GL thread, as AzureManager's results do. */
    private void roomState(final int state) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRoomStateChanged(state);
            }
        });
    }

    /** Implemented in native code: the coins an ad earned. */
    private static native void nativeEarningAdFinish(int coins);

    /** Implemented in native code: a room state of MobileServiceDefines. */
    private static native void nativeOnRoomStateChanged(int state);

    /** Implemented in native code: a message from the opponent. */
    private static native void nativeOnMessageReceived(String message);
}
