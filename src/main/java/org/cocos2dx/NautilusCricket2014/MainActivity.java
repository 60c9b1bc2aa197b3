/*
 * A full-screen in-house ad driven by intent extras: adType 1 plays a video file, 0 shows an image
 * read from a file path, and any other value finishes at once. In video mode two java.util.Timer
 * objects run beside playback. One reveals the close button after 3 s, and the other counts down
 * on a button label once the video is prepared. Timer tasks run on background threads, so each
 * posts its view changes through a Handler to the UI thread. Each exit the activity starts itself
 * clears InHouseAdsManager.isAdShow before finish, and onDestroy cancels whatever timers are still
 * running.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nautilus.RealCricketPremierLeague.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Activity{
	VideoView video;
	ImageButton closeBtn;
	ImageView interAds;
	ImageButton bg;
	private static GLSurfaceView mGLSurfaceView;
	/**
	 * timer reveals the close button and videoLength drives the countdown. Each is replaced rather
	 * than reused, because a cancelled Timer cannot take new tasks.
	 */
	Timer timer, videoLength;
	TimerTask timerTask;
	TimerTask showLengthTask;
	String imageInSD;
	long duration=0;
	boolean isVideo = false;
	/**
	 * Both handlers are made while the activity is constructed on the main thread, so runnables
	 * posted to them run there and may touch views.
	 */
	final Handler handler = new Handler();
	final Handler tHandler = new Handler();
	/**
	 * Seconds left on the countdown. It goes negative after the countdown ends and keeps falling
	 * until videoLength is cancelled.
	 */
	int time;
	Button timerText ;
	boolean isSchedule = false;
	String SrcPath = "/sdcard/offline_ads/video.3gp";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pathTemp = getIntent().getStringExtra("adName");
		// A missing adType defaults to 2, which takes the finish branch.
		int iAdType=getIntent().getIntExtra("adType", 2);
		sAdsLink=getIntent().getStringExtra("adsLink");

			mGLSurfaceView=Cocos2dxGLSurfaceView.getInstance();
		time=0;
		if(iAdType==1)
			playVideoAds(pathTemp);
		else if(iAdType==0)
			showInterstitialAds(pathTemp);
		else
		{
			InHouseAdsManager.isAdShow=false;
			finish();
		}
	}
/**
 * Field initializers run before onCreate, so this default is overwritten by the adsLink extra,
 * which is null when absent.
 */
String sAdsLink="";
public void showInterstitialAds(String pathTemp)
{
	imageInSD = pathTemp;
    setContentView(R.layout.nautilus_interstitial_ads);
    closeBtn=(ImageButton) findViewById(R.id.imageButton1);

	closeBtn.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Swaps the close button image while it is pressed. Returning false leaves the touch
			// unconsumed, so the button's click handling still runs.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				closeBtn.setImageResource(R.drawable.button);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				closeBtn.setImageResource(R.drawable.button_normal);
			}
			return false;
		}
	});

    interAds = (ImageView) findViewById(R.id.imageView2);

    // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
    // ImageView empty.
    Bitmap bmp = BitmapFactory.decodeFile(imageInSD);
      
    interAds.setImageBitmap(bmp);
    interAds.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(
					android.content.Intent.ACTION_VIEW, Uri.parse(sAdsLink));
			MainActivity.this.startActivity(myIntent);
		}
	});
}
public void showVideoLength()
{
	// A video prepared again after a pause replaces the countdown of the first preparation.
	if(videoLength!=null)
		videoLength.cancel();
	videoLength = new Timer();
	initTimeVideo();
	// The first tick comes one second later, so setting time to 15 after scheduling is still in
	// time. Ticks show 14, 13 and so on down to 0, and from the sixteenth tick on (time -1) the
	// label is hidden.
	videoLength.schedule(showLengthTask, 1000, 1000);
	time=15;
}
public void initTimeVideo()
{
	// A fresh task is built each time, since a TimerTask can be scheduled only once.
	showLengthTask = new TimerTask() {
		public void run() {
			tHandler.post(new Runnable() {
				
				@Override
				public void run() {
					time--;
					if(time>=0)
					{
					timerText.setText("            "+time);
					timerText.setVisibility(View.VISIBLE);
					}
					else
					timerText.setVisibility(View.INVISIBLE);
					System.out.println("time=sec========"+time);
					isSchedule = true;
				}
			});
		}

	};
}
public void startTimer(){
    timer = new Timer();
    
    initializeTimerTask();
    
    //first run after 3000ms, then every 3000ms
    timer.schedule(timerTask, 3000, 3000);
}
public void initializeTimerTask() {

	timerTask = new TimerTask() {
        public void run() {

            //show the close button on the UI thread
            handler.post(new Runnable() {
                public void run() {                	
                	// This repeats every 3 s, so the button is set visible again on each tick.
                	closeBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    };
}

public void playVideoAds(String pathTemp)
{
	try
	{
		isVideo = true;
		setContentView(R.layout.nautilus_video_ads);
		closeBtn = (ImageButton) findViewById(R.id.imageButton1);
		timerText=(Button)findViewById(R.id.imageButn);
		// Both views start hidden; startTimer and the prepared callback reveal them later.
		closeBtn.setVisibility(View.INVISIBLE);
		timerText.setVisibility(View.INVISIBLE);

		video = (VideoView) findViewById(R.id.myvideoview);
		video.setVideoPath(pathTemp);
		video.requestFocus();
		video.start();
		
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(videoLength!=null)
					videoLength.cancel();
				InHouseAdsManager.isAdShow=false;

				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});

		//we also set an setOnPreparedListener in order to know when the video file is ready for playback
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = video.getDuration();
				showVideoLength();
			}
		});
		startTimer();

		}
		catch(Exception e)
		{
			// Any setup failure shows the close button at once so the ad can still be left.
			closeBtn.setVisibility(View.VISIBLE);
		}
}
@Override
public void onBackPressed() {
	System.out.print("MainActivity  onBackPressed");
	// Back closes the ad only once the close button is on screen. Otherwise the press does
	// nothing, since super is not called.
	if(closeBtn.isShown())
	{
		System.out.print("MainActivity  onBackPressed isPlaying()==true");
		if(isVideo)
		{
			if(videoLength!=null)
				videoLength.cancel();
			video.stopPlayback();
			video.clearFocus();			
		}
		InHouseAdsManager.isAdShow=false;
		finish();
	}
	
	
}
@Override
protected void onResume() {
	super.onResume();
	// Resumes playback after a pause. For image ads video stays null.
	if(video!=null)
		video.start();
}

@Override
protected void onPause() {
	super.onPause();
	//Visible of the close button
	closeBtn.setVisibility(View.VISIBLE);
	
	if(video!=null)
	video.pause();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// The close-button timer and the countdown repeat until cancelled.
	if(timer!=null)
		timer.cancel();
	if(videoLength!=null)
		videoLength.cancel();
}

/**
 * Has the signature Android needs for a layout onClick handler. It closes without checking button
 * visibility and leaves the countdown to onDestroy after finish.
 */
public void closeAd(View view)
{
	System.out.print("MainActivity  onBackPressed isPlaying()==true");
	if(isVideo)
	{
		video.stopPlayback();
		video.clearFocus();			
	}
	
	InHouseAdsManager.isAdShow=false;
	finish();
}

	
}
