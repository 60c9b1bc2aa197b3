/*
 * Decides on each launch whether to show a rate-the-app dialog, and records the user's answer in
 * the private "apprater" preferences. app_launched counts launches and stores the first-launch
 * time, then calls showRateDialog once both thresholds are met. The dialog's three buttons set the
 * already_rated or dontshowagain flags, or hand off to native code. getRatingStatus reads the same
 * flags so callers can learn the current state without showing anything.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {  
		
	public static void app_launched(Context mContext) {
		 SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);  
		 // Once the user has chosen "No, thanks", launches are no longer counted and the dialog is
		 // not offered from here.
		 if (prefs.getBoolean("dontshowagain", false)) { return ; }  
		 SharedPreferences.Editor editor = prefs.edit();  
		 // Increment launch counter  
		 long launch_count = prefs.getLong("launch_count", 0) + 1;  
		 editor.putLong("launch_count", launch_count);  
		 // Get date of first launch  
		 Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);  
		 // Zero means no first-launch time has been stored yet, so the current time is recorded
		 // once and then kept on later launches.
		 if (date_firstLaunch == 0) {  
			 date_firstLaunch = System.currentTimeMillis();
			 	editor.putLong("date_firstlaunch", date_firstLaunch);
		 }
		 
		 // Wait at least n days before opening  
		 if (launch_count >= LAUNCHES_UNTIL_PROMPT) {  
			 // With DAYS_UNTIL_PROMPT at 2 the offset is 2*24*60*60*1000 = 172,800,000 ms, which
			 // fits in an int. So with a first launch at time t, the dialog appears on the third
			 // or a later launch only once t plus 48 hours has passed.
			 if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {  
				 showRateDialog(mContext, editor);
			 }  
		 }  
		 // Committed after showRateDialog returns, so the counter and first-launch time are saved
		 // whether or not the dialog was shown.
		 editor.commit();  
 }
	
	/**
	 * Reports the stored answer as a string: already_rated wins over dontshowagain, and anything
	 * else, including a fresh install, yields showRatingPopUp. Launch counts and dates are not
	 * checked.
	 */
	public static String getRatingStatus(Context mContext) {
		SharedPreferences prefCurrent = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = prefCurrent.edit();
			
		if(localEditor != null) {
			if (prefCurrent.getBoolean("already_rated", false)) {
				return "already_rated";
			} else if (prefCurrent.getBoolean("dontshowagain", false)) {
				return "dontshowagain";
			}
		} 
		return "showRatingPopUp";
	}
	
	private final static  String APP_TITLE = "Real Cricket™ Premier League";
	private final static String APP_PNAME = "com.nautilus.RealCricketPremierLeague";
	private final static String APP_DECS = "We have made Real Cricket™ Premier League for you!, Please let us know what you think. Thanks for your support!";
	/**
	 * Thresholds read by app_launched (days since first launch and launch count) and by
	 * showRateDialog (the reminder interval of 3 used in its modulo check).
	 */
	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	private final static int REMINDER_INTERVAL = 3;
	
	/**
	 * Builds and shows the dialog unless the user has already rated. The editor passed in is not
	 * used here; the method opens its own editor on the same preferences.
	 */
	public static void showRateDialog(final Context mContext, SharedPreferences.Editor editor) {
		final Dialog dialog_current = new Dialog(mContext);
		final SharedPreferences prefCurrent = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		final SharedPreferences.Editor localEditor = prefCurrent.edit();
		
		// Reads the stored, not yet committed count, so when called from app_launched this yields
		// the same value that its editor has just put.
		long launch_count1 = prefCurrent.getLong("launch_count", 0) + 1;
		localEditor.putLong("launch_count", launch_count1);
		Log.d("NautilusCricket2014","launch_count:: " + launch_count1);
		// The modulo lets a dontshowagain user through on counts 3, 6, 9 and so on; for example
		// count 6 gives 6 % 3 == 0, while count 7 does not. already_rated still blocks the dialog
		// in every case.
		if (!prefCurrent.getBoolean("dontshowagain", false) || (launch_count1 % REMINDER_INTERVAL) == 0) {
			if (!prefCurrent.getBoolean("already_rated", false)) {
				
				dialog_current.setTitle("Rate " + APP_TITLE);
				LinearLayout ll = new LinearLayout(mContext);  
				ll.setOrientation(LinearLayout.VERTICAL);  
				TextView tv = new TextView(mContext);  
				tv.setText(APP_DECS);  
				tv.setWidth(240);  
				tv.setPadding(4, 0, 4, 10);  
				ll.addView(tv);  
				
				Button b1 = new Button(mContext);  
				b1.setText("Rate " + APP_TITLE);
				b1.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						// Amazon builds open the Amazon store, others Google Play
						try {
							if(NautilusCricket2014.getInstance().isAmazonBuild()) {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=[com.nautilus.RealCricketPremierLeague]&showAll=1.")));
							} else {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_PNAME )));
							}
						} catch (ActivityNotFoundException e1) {
							
						} catch (Exception e1) {
							
						}

						// The already_rated flag is written even when starting the store activity
						// threw, since both exceptions above are swallowed.
						if(localEditor != null) {
							localEditor.putBoolean("already_rated", true);
							localEditor.commit();
						}
						
						dialog_current.dismiss();
					}  
				});  
				
				ll.addView(b1);  
				Button b2 = new Button(mContext);  
				b2.setText("Remind me later");  
				b2.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {  
						try {
							dialog_current.dismiss();
							// Writes no preference, so the dialog can appear again on a later
							// qualifying launch; any further reaction is left to the native side.
							AppRater.onRemindMeLaterSelected();
						} catch (Exception e2) {
						}
					}  
				});  
				ll.addView(b2);  
				Button b3 = new Button(mContext);  
				b3.setText("No, thanks");  
				b3.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {  
						if(localEditor != null) {
							// Also stops app_launched from counting launches or prompting again.
							localEditor.putBoolean("dontshowagain", true);
							localEditor.commit();
						}
						try {
							dialog_current.dismiss();
						} catch (Exception e3) {
						}
					}  
				});  
				ll.addView(b3);  
				// Saves the launch count written at the top before the dialog is shown; the button
				// handlers commit their own flags later.
				localEditor.commit();
				try {
					if(ll != null) {
						Log.d("NautilusCricket2014", "Error Null Layer ...");
					}
					dialog_current.setContentView(ll);  
					dialog_current.show();  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Implemented in native code rather than Java; Remind me later calls it right after dismissing
	 * the dialog.
	 */
	private static native void onRemindMeLaterSelected();
}
