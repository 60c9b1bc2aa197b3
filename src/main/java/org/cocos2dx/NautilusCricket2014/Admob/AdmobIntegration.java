/*
 * Manages Google Mobile Ads for the game: a fixed set of interstitials chosen by integer position
 * codes, one rewarded video, and passing activity lifecycle events to the ad objects. The
 * constructor builds the interstitial objects on the calling thread and queues creation and the
 * first load of the rewarded video on the UI thread. Interstitials load only when the game calls
 * requestNewInterstitial with a mapped code, and they are shown through showInterstiatialAd or
 * showAd. Several codes share one InterstitialAd, and most codes do nothing in either switch.
 * Closing any interstitial while the shared trigger flag is set credits 50 coins through the game
 * activity, and closing the rewarded video reports 0 coins and reloads it when online.
 */
package org.cocos2dx.NautilusCricket2014.Admob;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.nexage.NexageAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

/**
 * Implements RewardedVideoAdListener so the single rewarded video instance reports its events back
 * to this object; creatRewardedVideoAd registers it.
 */
public class AdmobIntegration implements RewardedVideoAdListener{
	/**
	 * Position codes that the game passes to requestNewInterstitial, showInterstiatialAd, showAd
	 * and showHouseAd. Each switch uses them as case labels, and Java rejects duplicate case
	 * labels, so the values must stay distinct. A new code also needs a case in every switch that
	 * should act on it, because a code with no case is ignored without any error.
	 */
	public static final int POSITION_INTERSTITIAL_LOGO = 0;
	public static final int POSITION_INTERSTITIAL_SQUAD_INTER = 1;
	public static final int POSITION_INTERSTITIAL_LOADING_PAGE = 2;
	public static final int POSITION_INTERSTITIAL_AUTO_PLAY = 3;
	public static final int POSITION_INTERSTITIAL_INNINGS_COMPLETED = 4;
	public static final int POSITION_INTERSTITIAL_AFTER_3_OVERS = 5;
	public static final int POSITION_INTERSTITIAL_AFTER_3_WICKETS = 6;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU = 7;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = 8;
	public static final int POSITION_INTERSTITIAL_PAUSE = 9;
	public static final int POSITION_INTERSTITIAL_SCORE_CARD = 10;
	public static final int POSITION_INTERSTITIAL_ENTER_TOURNAMENT = 11;
	public static final int POSITION_INTERSTITIAL_FIXTURES_ENTRY = 12;
	public static final int POSITION_INTERSTITIAL_STANDINGS_ENTRY = 13;
	public static final int POSITION_INTERSTITIAL_QUIZ = 14;
	public static final int POSITION_INTERSTITIAL_MAINMENU = 15;

	/**
	 * The values do not follow declaration order: EARN_COINS is 16 and AFTER_3_BOUNDARIES is 17,
	 * and no constant here uses 22. Check the numbers, not the line order, when adding a code.
	 */
	public static final int POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES = 17;
	public static final int POSITION_INTERSTITIAL_EARN_COINS = 16;
	public static final int POSITION_INTERSTITIAL_GAME_EXIT = 18;
	public static final int POSITION_INTERSTITIAL_OFFER_WALL = 19;
	public static final int POSITION_INTERSTITIAL_CHALLENGE_MODE = 20;
	public static final int POSITION_INTERSTITIAL_TRIGGER_AD = 21;
	public static final int POSITION_INTERSTITIAL_AFTER_MAIN_MENU = 23;
	
	public static final int POSITION_INTERSTITIAL_EVERY_OVERS = 24;
	public static final int POSITION_INTERSTITIAL_EVERY_WICKET = 25;
	
	public static final int POSITION_INTERSTITIAL_EVERY_3RPLAY_QUIZ = 26;
	public static final int POSITION_INTERSTITIAL_KIT_BAG = 27;
	
	public static final int POSITION_INTERSTITIAL_AUCTION = 28;
	public static final int POSITION_INTERSTITIAL_MATCH_SETTING = 29;
	public static final int POSITION_INTERSTITIAL_MILESTONE = 30;	
	public static final int POSITION_INTERSTITIAL_AUCTION_FINALISE_SQUAD = 31;
	public static final int POSITION_INTERSTITIAL_AUCTION_BETWEEN_POOL = 32;
	public static final int POSITION_INTERSTITIAL_BACK_TO_TOURNAMENT_MENU = 33;
	public static final int POSITION_INTERSTITIAL_AUCTION_SKIP_POOL = 34;
	/**
	 * Created on the UI thread by creatRewardedVideoAd, so it stays null until that runnable has
	 * run. Every use below checks for null first.
	 */
	private RewardedVideoAd mRewardedVideoAdFirst;
	
	private AdView adView = null;
	/**
	 * One InterstitialAd per field, each built once in loadInterstitialAd with its own ad unit id
	 * and close listener. requestNewInterstitial loads them and the showAds methods display them.
	 * Those paths dereference the fields without null checks, so loadInterstitialAd must have run
	 * first, which the constructor ensures.
	 */
	private InterstitialAd mInterstitialBackToTournament = null;
	private InterstitialAd mInterstitialEveryOver = null;
	private InterstitialAd mInterstitialEveryWicket = null;
	private InterstitialAd mInterstitialPause = null;
	private InterstitialAd mInterstitialBackToMainMenu= null;
	private InterstitialAd mInterstitialMileStone= null;
	private InterstitialAd mInterstitialAuctionBidding= null;
	/**
	 * Cached availability of the rewarded video, returned by isIncentAdAvailable. Once it is true
	 * it is not read from the SDK again until onRewardedVideoAdClosed sets it back to false.
	 */
	boolean isLoaded = false;
	/**
	 * Cached loaded state of the back-to-tournament interstitial, refreshed on the UI thread by
	 * each isTriggerAdAvailable call.
	 */
	boolean isTriggerAdAvailable = false;
	private String TAG="AdmobIntegration";
	private Activity pInstance;
	private int bannerPosition = BANNER_POSITION_BOTTOM_CENTER;
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	public static final int BANNER_POSITION_TOP_CENTER = 2;

	/*
	 * isTriggerAdsCall marks a trigger ad whose closing earns coins
	 * */
	private boolean isTriggerAdsCall = false;
	/**
	 * App id passed to MobileAds.initialize before the rewarded video instance is fetched.
	 */
	private static final String APP_ID= "YOUR_ADMOB_APP_ID"; 
	public boolean  isTrigerAdCall(){
		return isTriggerAdsCall;
	}
	/**
	 * Set this to true before showing an interstitial that should pay coins. Whichever
	 * interstitial close listener runs next reads the flag and resets it.
	 */
	public void setTriggerAdCall(boolean check){
		isTriggerAdsCall = check;
	}
	/**
	 * The order matters here. The interstitial objects are built synchronously on the calling
	 * thread. Creation and the first load of the rewarded video are then handed to runOnUiThread
	 * in that order. Both runnables either run at once on the UI thread or are queued there in
	 * call order, so creation always comes before the load and the load finds a non-null instance.
	 */
	public AdmobIntegration(Activity activty) {
		pInstance = activty;
		loadInterstitialAd();
		pInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				creatRewardedVideoAd();		
			}
		});
		
		loadRewardedVideoAd();
	}
	/**
	 * Must run on the UI thread, which the constructor arranges. Registering this object as the
	 * listener routes onRewardedVideoAdClosed and the other rewarded callbacks here.
	 */
	private void creatRewardedVideoAd(){
		MobileAds.initialize(pInstance, APP_ID);
		mRewardedVideoAdFirst = MobileAds.getRewardedVideoAdInstance(pInstance);
		mRewardedVideoAdFirst.setRewardedVideoAdListener(this);
	}
	/**
	 * Shows the video only if the instance exists and reports a loaded video. Otherwise the call
	 * does nothing, and in that case the game receives no earningAdFinish call.
	 */
	public void showRewardVedioAd(){
		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(mRewardedVideoAdFirst!=null && mRewardedVideoAdFirst.isLoaded()){
					mRewardedVideoAdFirst.show();
				}
			}
		});
	}
	/**
	 * Same behaviour as showRewardVedioAd; both names use the one rewarded video instance.
	 */
	public void showRewardVedioAdSecond(){
		
		showRewardVedioAd();
	}
	/**
	 * Posts the request to the UI thread. The request is skipped when the instance has not been
	 * created yet or already holds a loaded video.
	 */
	public void loadRewardedVideoAd() {
		pInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mRewardedVideoAdFirst!=null && !mRewardedVideoAdFirst.isLoaded()){
					Bundle extras = new Bundle();
					// Extras added with addNetworkExtrasBundle are keyed to AdMobAdapter, so this
					// flag applies only to that adapter's part of the request.
					extras.putBoolean("_noRefresh", true);

					AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
					// The rewarded video passes its ad unit id on every load call. The
					// interstitials instead set theirs once with setAdUnitId.
					mRewardedVideoAdFirst.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",adRequest);
				}
			}
		});
	}
	
	public boolean isIncentAdAvailableSecond(){
		
		return  isIncentAdAvailable();
	}
	/**
	 * Returns the cached isLoaded field and refreshes it in a runnable on the UI thread. Called
	 * from another thread, the runnable is queued and the return reads the field before it runs,
	 * so the refreshed value appears on a later call. Called on the UI thread, the runnable runs
	 * first and the result is current.
	 */
	public boolean isIncentAdAvailable(){
		pInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!isLoaded){
				
					// While the instance is still null because creation has not run yet, the field
					// keeps its last value, which is false at start.
					if (mRewardedVideoAdFirst != null) {
						isLoaded = mRewardedVideoAdFirst.isLoaded();
					}
				}
			}
		});
		return isLoaded;
		
	}
	/**
	 * Works like isIncentAdAvailable: the result is the cached field, and the UI-thread refresh
	 * may still be pending. Here the field is read again on every call, so it can fall back to
	 * false once the ad no longer reports itself as loaded.
	 */
	public boolean isTriggerAdAvailable(){
		pInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mInterstitialBackToTournament!=null){
					isTriggerAdAvailable = mInterstitialBackToTournament.isLoaded();
				}
			}
		});
		return isTriggerAdAvailable;
	}
	
	/**
	 * Builds each interstitial only when its field is null, so a second call keeps the existing
	 * objects and listeners. It only creates and configures the ads and makes no ad request. Each
	 * ad stays unloaded until requestNewInterstitial is called with a code that maps to it.
	 */
	private void loadInterstitialAd() {	

		if (mInterstitialBackToTournament == null) {
			mInterstitialBackToTournament = new InterstitialAd(pInstance);
			mInterstitialBackToTournament
					.setAdUnitId("YOUR_BACK_TO_TOURNAMENT_AD_UNIT_ID");	
			mInterstitialBackToTournament.setAdListener(new AdListener() {
				
				public void onAdClosed() {
				
					
					// All seven interstitials share the trigger flag. Whichever one closes first
					// while the flag is set pays 50 coins through earningAdFinish and clears the
					// flag, so a later close pays nothing. Closing an ad while the flag is unset
					// grants nothing. The same block repeats in each listener below.
					if (isTrigerAdCall()) {
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}
		if (mInterstitialEveryOver == null) {
			mInterstitialEveryOver = new  InterstitialAd(pInstance);
			mInterstitialEveryOver.setAdUnitId("YOUR_EVERY_OVER_AD_UNIT_ID");		
			mInterstitialEveryOver.setAdListener(new AdListener() {
				
				public void onAdClosed() {
				
					if (isTrigerAdCall()) {
					
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}
		if (mInterstitialEveryWicket == null) {
			mInterstitialEveryWicket = new  InterstitialAd(pInstance);
			mInterstitialEveryWicket
					.setAdUnitId("YOUR_EVERY_WICKET_AD_UNIT_ID");
			mInterstitialEveryWicket.setAdListener(new AdListener() {
				
				public void onAdClosed() {
					if (isTrigerAdCall()) {
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}

		if (mInterstitialPause == null) {
			mInterstitialPause = new  InterstitialAd(pInstance);
			mInterstitialPause.setAdUnitId("YOUR_PAUSE_AD_UNIT_ID");		
			mInterstitialPause.setAdListener(new AdListener() {
				
				public void onAdClosed() {
					if (isTrigerAdCall()) {
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
					// The pause ad is the only one that asks for its next ad as soon as it closes.
					// The others stay unloaded until the game calls requestNewInterstitial again.
					requestNewInterstitial(POSITION_INTERSTITIAL_PAUSE);
					
				};
			});
		}
		if (mInterstitialBackToMainMenu == null) {
			mInterstitialBackToMainMenu = new  InterstitialAd(pInstance);
			mInterstitialBackToMainMenu.setAdUnitId("YOUR_BACK_TO_MAIN_MENU_AD_UNIT_ID");		
			mInterstitialBackToMainMenu.setAdListener(new AdListener() {
				
				public void onAdClosed() {
				
					if (isTrigerAdCall()) {
					
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}
		if (mInterstitialMileStone == null) {
			mInterstitialMileStone = new  InterstitialAd(pInstance);
			mInterstitialMileStone.setAdUnitId("YOUR_MILESTONE_AD_UNIT_ID");		
			mInterstitialMileStone.setAdListener(new AdListener() {
				
				public void onAdClosed() {
				
					if (isTrigerAdCall()) {
					
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}
		if (mInterstitialAuctionBidding == null) {
			mInterstitialAuctionBidding = new  InterstitialAd(pInstance);
			mInterstitialAuctionBidding.setAdUnitId("YOUR_AUCTION_BIDDING_AD_UNIT_ID");		
			mInterstitialAuctionBidding.setAdListener(new AdListener() {
				
				public void onAdClosed() {
				
					if (isTrigerAdCall()) {
					
						setTriggerAdCall(false);
						NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
						NautilusCricket2014.pInstance.earningAdFinish(50);
					}
				};
			});
		}
	}

	/**
	 * Starts loading, on the UI thread, the interstitial tied to a position. Only eight codes load
	 * anything: AFTER_3_OVERS, BACK_TO_MAIN_MENU, PAUSE, EVERY_WICKET, MILESTONE,
	 * AUCTION_BETWEEN_POOL, AUCTION_SKIP_POOL and BACK_TO_TOURNAMENT_MENU. Every other code,
	 * including one with no case, returns with no effect. Each load is skipped when that ad
	 * already reports loaded.
	 */
	public void requestNewInterstitial(final int position) {

		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {				

				switch (position) {
				case POSITION_INTERSTITIAL_LOGO:
					break;
				case POSITION_INTERSTITIAL_SQUAD_INTER:
					break;
				case POSITION_INTERSTITIAL_LOADING_PAGE:
					break;
				case POSITION_INTERSTITIAL_AUTO_PLAY:
					break;
				case POSITION_INTERSTITIAL_INNINGS_COMPLETED:

					break;
				// AFTER_3_OVERS (5) is the code that loads the every-over ad; EVERY_OVERS (24)
				// falls into an empty case below. The same code 5 must be used to show this ad.
				case POSITION_INTERSTITIAL_AFTER_3_OVERS:
					if(!mInterstitialEveryOver.isLoaded()){
						Bundle extras1 = new Bundle();
						// The dcn extra goes in a bundle keyed to NexageAdapter, so only that
						// mediation adapter receives it. Each loading case below repeats the same
						// key and value.
						extras1.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest1 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras1)
						.build();
						mInterstitialEveryOver.loadAd(adRequest1);
					}
					break;

				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
					if (!mInterstitialBackToMainMenu.isLoaded()) {
						Bundle extras2 = new Bundle();
						extras2.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest2 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras2)
						.build();
						mInterstitialBackToMainMenu.loadAd(adRequest2);
					}
					break;
				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
					break;
				case POSITION_INTERSTITIAL_AFTER_MAIN_MENU:

					break;
				case POSITION_INTERSTITIAL_PAUSE:
					if (!mInterstitialPause.isLoaded()) {
						Bundle extras3 = new Bundle();
						extras3.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest3 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras3)
						.build();
						mInterstitialPause.loadAd(adRequest3);
					}
					break;
				case POSITION_INTERSTITIAL_SCORE_CARD:

					break;
				case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:

					break;
				case POSITION_INTERSTITIAL_FIXTURES_ENTRY:

					break;
				case POSITION_INTERSTITIAL_STANDINGS_ENTRY:

					break;
				case POSITION_INTERSTITIAL_QUIZ:

					break;
				case POSITION_INTERSTITIAL_MAINMENU:

					break;
				case POSITION_INTERSTITIAL_EVERY_OVERS:

					break;
				case POSITION_INTERSTITIAL_EVERY_WICKET:
					if (!mInterstitialEveryWicket.isLoaded()) {
						Bundle extras5 = new Bundle();
						extras5.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest5 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras5)
						.build();
						mInterstitialEveryWicket.loadAd(adRequest5);
					}
					break;
				case POSITION_INTERSTITIAL_EVERY_3RPLAY_QUIZ:

					break;
				case POSITION_INTERSTITIAL_KIT_BAG:

					break;
				case POSITION_INTERSTITIAL_AUCTION:

					break;

				case POSITION_INTERSTITIAL_EARN_COINS:			

					break;

				case POSITION_INTERSTITIAL_MILESTONE:
					if (!mInterstitialMileStone.isLoaded()) {
						Bundle extras7 = new Bundle();
						extras7.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest7 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras7)
						.build();
						mInterstitialMileStone.loadAd(adRequest7);
					}
					break;

				// Both auction pool codes, 32 here and 34 in the next case, load the single
				// auction bidding ad. An ad loaded through either code can therefore be shown
				// through the other.
				case POSITION_INTERSTITIAL_AUCTION_BETWEEN_POOL:
					if (!mInterstitialAuctionBidding.isLoaded()) {
						Bundle extras8 = new Bundle();
						extras8.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest8 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras8)
						.build();
						mInterstitialAuctionBidding.loadAd(adRequest8);
					}
					break;
				case POSITION_INTERSTITIAL_AUCTION_SKIP_POOL:
					
					if (!mInterstitialAuctionBidding.isLoaded()) {
						Bundle extras8 = new Bundle();
						extras8.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest8 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras8)
						.build();
						mInterstitialAuctionBidding.loadAd(adRequest8);
					}
					break;
				case POSITION_INTERSTITIAL_AUCTION_FINALISE_SQUAD:

					break;

				case POSITION_INTERSTITIAL_TRIGGER_AD:	
				

					break;

				case POSITION_INTERSTITIAL_CHALLENGE_MODE:

					break;
				case POSITION_INTERSTITIAL_BACK_TO_TOURNAMENT_MENU:
					if (!mInterstitialBackToTournament.isLoaded()) {
						Bundle extras9 = new Bundle();
						extras9.putString("dcn", "YOUR_NEXAGE_DCN");
						AdRequest adRequest9 = new AdRequest.Builder()
						.addNetworkExtrasBundle(NexageAdapter.class, extras9)
						.build();
						mInterstitialBackToTournament.loadAd(adRequest9);
					}
					break;

				case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:

					break;

				case POSITION_INTERSTITIAL_OFFER_WALL:

					break;


				case POSITION_INTERSTITIAL_GAME_EXIT:	

					break;
				}

			}
		});

	}


	/**
	 * Passes the activity's resume to the rewarded video and the banner, each only if it is
	 * non-null.
	 */
	public void onResume() {
		if (mRewardedVideoAdFirst != null) {
			mRewardedVideoAdFirst.resume(pInstance);
		}
		if (adView != null) {
		
			adView.resume();
		}

	}

	/**
	 * Passes the activity's pause to the same two objects that onResume resumes.
	 */
	public void onPause() {
		if (mRewardedVideoAdFirst != null) {
			mRewardedVideoAdFirst.pause(pInstance);
		}
		if (adView != null) {
			
			adView.pause();
		}
	}
	
	 /**
	  * Maps a position to the label passed to showInhouseAds. Any position without a case yields
	  * the empty string.
	  */
	 public String Adid(int ad)
		{
			// Example: Adid(9) returns the PAUSE label, while Adid(5) has no case and returns the
			// empty string.
			String adId = "";
			switch(ad)
			{
			case POSITION_INTERSTITIAL_LOADING_PAGE: 
				adId = "POSITION_INTERSTITIAL_LOADING_PAGE";break;
			case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU: 
				adId = "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU";break;
			case POSITION_INTERSTITIAL_PAUSE: 
				adId = "POSITION_INTERSTITIAL_PAUSE";break;
			case POSITION_INTERSTITIAL_EVERY_OVERS: 
				adId = "POSITION_INTERSTITIAL_EVERY_OVERS";break;
			case POSITION_INTERSTITIAL_EVERY_WICKET: 
				adId = "POSITION_INTERSTITIAL_EVERY_WICKET";break;
			case POSITION_INTERSTITIAL_MATCH_SETTING: 
				adId = "POSITION_INTERSTITIAL_MATCH_SETTING";break;
			case POSITION_INTERSTITIAL_KIT_BAG: 
				adId = "POSITION_INTERSTITIAL_KIT_BAG";break;
			case POSITION_INTERSTITIAL_AUCTION: 
				adId = "POSITION_INTERSTITIAL_AUCTION";break;
			case POSITION_INTERSTITIAL_MILESTONE: 
				adId = "POSITION_INTERSTITIAL_MILESTONE";break;
			}
			return adId;

		}
	 /**
	  * Passes the label from Adid to showInhouseAds for nine positions; both case groups make the
	  * same call. Any other position does nothing. For example, 9 passes the PAUSE label, while 33
	  * matches no case and nothing is shown.
	  */
	 public void showHouseAd(int position)
		{
			switch(position)
			{
			case POSITION_INTERSTITIAL_LOADING_PAGE:	
			case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU: 
			case POSITION_INTERSTITIAL_PAUSE: 
			case POSITION_INTERSTITIAL_EVERY_OVERS: 
			case POSITION_INTERSTITIAL_EVERY_WICKET: 	
			case POSITION_INTERSTITIAL_MILESTONE: 				
				NautilusCricket2014.pInstance.showInhouseAds(Adid(position));
				break;
				
				
			case POSITION_INTERSTITIAL_KIT_BAG: 
			case POSITION_INTERSTITIAL_AUCTION: 
			case POSITION_INTERSTITIAL_MATCH_SETTING:				
				NautilusCricket2014.pInstance.showInhouseAds(Adid(position));
				break;

			}        	
			
		}
	/**
	 * Runs on the caller's thread without switching threads; showInterstiatialAd calls it from the
	 * UI thread. Each show method checks isLoaded again, so a code whose ad is not loaded does
	 * nothing. Codes map to the same ads as in requestNewInterstitial: 5 shows the every-over ad,
	 * and 32 and 34 both show the auction bidding ad. EVERY_OVERS (24) has no case here.
	 */
	public void showAd(int position){
		switch (position) {
		case POSITION_INTERSTITIAL_LOADING_PAGE :
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU :
			showAdsBackToMainMenu();
			break;
		case POSITION_INTERSTITIAL_EVERY_WICKET :
			showAdsEveryWicket();

			break;
		case POSITION_INTERSTITIAL_AFTER_3_OVERS :
			showAdsEveryOver();

			break;
		case POSITION_INTERSTITIAL_PAUSE :
			showAdsPause();
			break;

		case POSITION_INTERSTITIAL_MILESTONE :
			showAdsMileStone();
			break;

		case POSITION_INTERSTITIAL_AUCTION_BETWEEN_POOL :
		case POSITION_INTERSTITIAL_AUCTION_SKIP_POOL :
			showAdsAuctionBidding();
			break;
			
		case POSITION_INTERSTITIAL_AUCTION_FINALISE_SQUAD :
			break;
			
		case POSITION_INTERSTITIAL_BACK_TO_TOURNAMENT_MENU :
			showAdsBackToTournament();
			break;



		}
	}	

	/**
	 * Each showAds method reads its field without a null check and relies on loadInterstitialAd
	 * having built it in the constructor. It shows the ad only when the ad reports loaded.
	 */
	public void showAdsBackToTournament(){

		if (mInterstitialBackToTournament.isLoaded()) {
			mInterstitialBackToTournament.show();

		}
	}
	public void showAdsEveryOver() {
		if (mInterstitialEveryOver.isLoaded()) {
			mInterstitialEveryOver.show();

		}

	}

	public void showAdsEveryWicket() {
		if (mInterstitialEveryWicket.isLoaded()) {
			mInterstitialEveryWicket.show();

		}

	}

	public void showAdsPause() {
		if (mInterstitialPause.isLoaded()) {
			mInterstitialPause.show();
		}
	}

	public void showAdsBackToMainMenu() {
		if (mInterstitialBackToMainMenu.isLoaded()) {
			mInterstitialBackToMainMenu.show();
		}
	}
	public void showAdsMileStone() {
		if (mInterstitialMileStone.isLoaded()) {
			mInterstitialMileStone.show();
		}
	}
	public void showAdsAuctionBidding() {
		if (mInterstitialAuctionBidding.isLoaded()) {
			mInterstitialAuctionBidding.show();
		}
	}
	/**
	 * Moves to the UI thread, checks that the ad mapped to the position is loaded, logs, and hands
	 * off to showAd, which checks again before showing. The codes that can show an ad are the same
	 * eight that requestNewInterstitial loads; all other cases are empty.
	 */
	public void showInterstiatialAd(final int position) {
		Log.d(TAG, "showInterstiatialAd");
		pInstance.runOnUiThread(new Runnable() {

			
			public void run() {

				switch (position) {
				case POSITION_INTERSTITIAL_LOGO:
					break;
				case POSITION_INTERSTITIAL_SQUAD_INTER:

					break;
				case POSITION_INTERSTITIAL_LOADING_PAGE:					
				
					break;
				case POSITION_INTERSTITIAL_AUTO_PLAY:

					break;
				case POSITION_INTERSTITIAL_INNINGS_COMPLETED:

					break;
				case POSITION_INTERSTITIAL_AFTER_3_OVERS:
					if(mInterstitialEveryOver.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;

				case POSITION_INTERSTITIAL_AFTER_3_WICKETS:

					break;
				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:	
					if(mInterstitialBackToMainMenu.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;
				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:

					break;
				case POSITION_INTERSTITIAL_AFTER_MAIN_MENU:

					break;
				case POSITION_INTERSTITIAL_PAUSE:
					if (mInterstitialPause.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;
				case POSITION_INTERSTITIAL_SCORE_CARD:

					break;
				case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:

					break;
				case POSITION_INTERSTITIAL_FIXTURES_ENTRY:

					break;
				case POSITION_INTERSTITIAL_STANDINGS_ENTRY:

					break;
				case POSITION_INTERSTITIAL_QUIZ:

					break;
				case POSITION_INTERSTITIAL_MAINMENU:

					break;
				case POSITION_INTERSTITIAL_EVERY_OVERS:

					break;
				case POSITION_INTERSTITIAL_EVERY_WICKET:
					if (mInterstitialEveryWicket.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;
				case POSITION_INTERSTITIAL_EVERY_3RPLAY_QUIZ:

					break;
				case POSITION_INTERSTITIAL_KIT_BAG:

					break;
				case POSITION_INTERSTITIAL_AUCTION:

					break;

				case POSITION_INTERSTITIAL_EARN_COINS:
									
					
					break;

				case POSITION_INTERSTITIAL_MILESTONE:
					if (mInterstitialMileStone.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;

				// Between-pool and skip-pool both test the shared auction bidding ad, so both
				// succeed or fail together.
				case POSITION_INTERSTITIAL_AUCTION_BETWEEN_POOL:
					if (mInterstitialAuctionBidding.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;
				case POSITION_INTERSTITIAL_AUCTION_SKIP_POOL:
					if (mInterstitialAuctionBidding.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;
				case POSITION_INTERSTITIAL_AUCTION_FINALISE_SQUAD:
					break;

				case POSITION_INTERSTITIAL_TRIGGER_AD:								
					
					break;

				case POSITION_INTERSTITIAL_CHALLENGE_MODE:

					break;
				case POSITION_INTERSTITIAL_BACK_TO_TOURNAMENT_MENU:	
					if(mInterstitialBackToTournament.isLoaded()) {
						Log.d(TAG, "Actually showInterstiatialAd");
						showAd(position);
					}
					break;

				case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:

					break;

				case POSITION_INTERSTITIAL_OFFER_WALL:

					break;

				case POSITION_INTERSTITIAL_GAME_EXIT:	

					break;

				}
			}
		});

	}

	/**
	 * Passes the activity's destroy to the banner and the rewarded video. The interstitial objects
	 * receive no call here.
	 */
	public void onDestroy() {

		if (adView != null) {
			
			
			adView.destroy();
		}
		if (mRewardedVideoAdFirst != null) {
			mRewardedVideoAdFirst.destroy(pInstance);
		}
	}

	/**
	 * Logs each banner event under TAG and changes no state.
	 */
	private class BannerAdListener extends AdListener {

		
		public void onAdClosed() {
			Log.d(TAG, "Google Play Services banner ad dismissed.");

		}

		
		public void onAdFailedToLoad(int errorCode) {

			Log.d(TAG, "Google Play Services banner ad failed to load.");
		
		}

		
		public void onAdLeftApplication() {
			Log.d(TAG, "Google Play Services banner ad clicked.");

		}

		
		public void onAdLoaded() {
			Log.d(TAG, "Google Play Services banner ad loaded successfully.");

		}

		
		public void onAdOpened() {
			Log.d(TAG, "Showing Google Play Services banner ad.");

		}
	}

	/**
	 * Logs each interstitial event under TAG and changes no state. The interstitials built in
	 * loadInterstitialAd register their own anonymous listeners instead.
	 */
	private class InterstitialAdListener extends AdListener {

		
		public void onAdClosed() {
			Log.d(TAG, "Google Play Services interstitial ad dismissed.");
			
		
		}

		
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "Google Play Services interstitial ad failed to load.");
			

		}

		
		public void onAdLeftApplication() {
			Log.d(TAG, "Google Play Services interstitial ad clicked.");
		
		}

		
		public void onAdLoaded() {
			Log.d(TAG, "Google Play Services interstitial ad loaded successfully.");
			
		}

		
		public void onAdOpened() {
			Log.d(TAG, "Showing Google Play Services interstitial ad.");
			
		}
	}
	/**
	 * Runs the finish callback with 0 coins and clears the cached availability; the next video is
	 * loaded only while online.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		NautilusCricket2014.pInstance.earningAdFinish(0);
		isLoaded = false;
		// When offline, no reload is requested here, so the next video loads only on a later
		// loadRewardedVideoAd call.
		if(NautilusCricket2014.pInstance.isInternetConnected()){
			loadRewardedVideoAd();
		}
	}
	@Override
	public void onRewardedVideoAdLeftApplication() {

	}
	@Override
	public void onRewardedVideoAdLoaded() {

	}
	@Override
	public void onRewardedVideoAdOpened() {

	}
	/**
	 * Left empty: the amount in RewardItem is never read. The only coin report for the video is
	 * the earningAdFinish(0) call when it closes.
	 */
	@Override
	public void onRewarded(RewardItem rewardItem) {

	}
	@Override
	public void onRewardedVideoStarted() {

	}
	/**
	 * Left empty, so a failed load leaves isLoaded false and starts no retry. Only a later
	 * loadRewardedVideoAd call requests the video again.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}
}
