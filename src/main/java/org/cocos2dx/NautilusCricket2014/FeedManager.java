/*
 * Fetches a Twitter account's recent timeline and hands the tweet texts to native code.
 * requestTweets goes through the lazily made singleton to downloadTweets, which starts an
 * AsyncTask only when the activity reports a connection. In the background the task trades the
 * consumer key and secret for a bearer token, then fetches the timeline with that token. On the UI
 * thread it reduces each tweet to its text and calls the native method. The static status field
 * links the two phases: getResponseBody writes it and onPostExecute reads it.
 */
package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedManager {
	
	/**
	 * Gson fills these two fields by name from the token endpoint's JSON reply.
	 */
	public class Authenticated {
		String token_type;
		String access_token;
	}
	
	final int tweetsDownloadedSuccessfully = 100;
	
	//Twitter Keys
	final static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	final static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	final static String TwitterTokenURL = "https://api.twitter.com/oauth2/token";
	/**
	 * The screen name is appended right after "screen_name=", and count=20 limits the reply to at
	 * most 20 tweets.
	 */
	final static String TwitterStreamURL = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=20&screen_name=";
	final static String TwitterScreenName = "nautilusmobile";
	
	final static String FACEBOOK_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	final static String FACEBOOK_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	final static String FACEBOOKTokenURL = "https://api.twitter.com/oauth2/token";
	final static String FACEBOOKStreamURL = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=20&screen_name=";
	
	static final String LOG_TAG = "Feeds";
	
	DownloadTwitterFeeds twitterFeeds;
	
	static FeedManager _instance;
	
	/**
	 * Every construction overwrites _instance, so getInstance returns the most recently built
	 * object.
	 */
	public FeedManager(){
		_instance = this;
	}
	
	public static FeedManager getInstance(){
		if(_instance == null){
			_instance = new FeedManager();
		}
		return _instance;
	}
	
	/**
	 * Receives the HTTP status and a JSON string shaped as {"Tweets":[{"tweet":"..."}, ...]}.
	 */
	public native static void nativePassTweetsToManager(int _status, String _tweets);

	public static void requestTweets(){
		getInstance().downloadTweets();
	}
	
	public void downloadTweets() {
		// With no connection no task is started and the native side is never called.
		if (NautilusCricket2014.getInstance().isInternetConnected())
		{
			//Instantiate twitter feeds
			twitterFeeds = new DownloadTwitterFeeds();
			// doInBackground runs off the UI thread, then onPostExecute runs on the UI thread with
			// its return value.
			twitterFeeds.execute(TwitterScreenName);
		}
	}
	
	/**
	 * Holds the code of the last request made. That is the timeline GET once a bearer token was
	 * obtained, otherwise the token POST. If the POST gives 200 but token_type is not "bearer",
	 * status is 200 and the result is null.
	 */
	static int status;
	static String reason;
	
	private class DownloadTwitterFeeds extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... screenNames) {
            // Stays null when no screen name is passed or an exception escapes getTwitterStream.
            String response = null;
			try {
				if(screenNames.length > 0)
				    response = getTwitterStream(screenNames[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return response;
        }
        @Override
        protected void onPostExecute(String result) {	        	
        	// Only a 200 with a timeline is passed on; anything else leaves native code uncalled.
        	if(status == 200 && result != null)
        	{
        		JSONArray tweetsArray;
				try {
					// The body must be a JSON array. A parse failure or a tweet without "text"
					// throws JSONException, so the native method is not called.
					tweetsArray = new JSONArray(result);
					JSONArray jsonArray = new JSONArray();
					JSONObject newJsonObj = new JSONObject();
					for(int i=0;i<tweetsArray.length();i++){
						JSONObject jo = (JSONObject) tweetsArray.get(i);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("tweet",jo.getString("text"));
						jsonArray.put(jsonObject);
					}
					newJsonObj.put("Tweets", jsonArray);
					nativePassTweetsToManager(status,newJsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}	        		         		
        	}
        }

		/**
		 * Returns the timeline body, or null when no bearer token is obtained. Only encoding and
		 * illegal-state exceptions are swallowed here; others reach doInBackground's catch.
		 */
		String getTwitterStream(String screenName) {		      
		      String results = null;

		      // Step 1: Encode consumer key and secret
		      try {
		        // URL encode the consumer key and secret
		        String urlApiKey = URLEncoder.encode(TWITTER_CONSUMER_KEY, "UTF-8");
		        // Key and secret are URL-encoded before being joined with a colon and
		        // Base64-encoded.
		        String urlApiSecret = URLEncoder.encode(TWITTER_CONSUMER_SECRET, "UTF-8");

		        // Concatenate the encoded consumer key, a colon character, and the
		        //encoded consumer secret
		        String combined = urlApiKey + ":" + urlApiSecret;

		        // Base64 encode the string
		        String base64Encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);

		        // Step 2: Obtain a bearer token
		        HttpPost httpPost = new HttpPost(TwitterTokenURL);
		        // NO_WRAP keeps the Base64 value on one line, as a header value needs.
		        httpPost.setHeader("Authorization", "Basic " + base64Encoded);
		        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		        httpPost.setEntity(new StringEntity("grant_type=client_credentials"));                
		        String rawAuthorization = getResponseBody(httpPost);
		        Authenticated auth = new Authenticated();
		        // getResponseBody returns "" on a non-200 reply or an I/O error, which leaves
		        // token_type null so the bearer check fails.
		        if(rawAuthorization!=null && rawAuthorization.length()>0)
		        	auth = new Gson().fromJson(rawAuthorization, Authenticated.class);

		        // Applications should verify that the value associated with the
		        // token_type key of the returned object is bearer
		        if (auth != null && "bearer".equals(auth.token_type)) {
		        	//Before HttpGet is instantiated, reset the results string
		        	results = null;
		          // Step 3: Authenticate API requests with bearer token
		        	
		          HttpGet httpGet = new HttpGet(TwitterStreamURL + screenName);
		          // construct a normal HTTPS request and include an
		          // Authorization header with the value of Bearer <> token
		          httpGet.setHeader("Authorization", "Bearer " + auth.access_token);
		          httpGet.setHeader("Content-Type", "application/json");
		          // update the results with the body of the response
		          results = getResponseBody(httpGet);
		        }
		        
		        return results;
		      }
		      catch (UnsupportedEncodingException ex) {
		      } 
		      catch (IllegalStateException ex1) {
		      }
		      return results;
		    }
		
		  /**
		   * Resets status to 0 first, so an IOException before any reply leaves status at 0. Lines
		   * are joined without separators, which keeps JSON intact.
		   */
		  private String getResponseBody(HttpRequestBase request) {		    
		      reason = null;
		      status = 0;			      
		      StringBuilder sb = new StringBuilder();		      
	        try {	                
	            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());	                
	            HttpResponse response = httpClient.execute(request);		              
	            status = response.getStatusLine().getStatusCode();
	            reason = response.getStatusLine().getReasonPhrase();
	            
	            Log.v(LOG_TAG, "status " + status);
	            
	            //If the status is 200 that is "Success!"
	            if (status == 200) {		        	
	                HttpEntity entity = response.getEntity();
	                InputStream inputStream = entity.getContent();
	                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
	                String line = null;
	                while ((line = bReader.readLine()) != null) {
	                    sb.append(line);
	                }	              
	            }
	            else{
	            	// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a
	            	// non-200 reply never reaches native code.
	            	cancel(true);
	            }
	        } catch (IOException e) {
	        }  
	        // Empty on a non-200 reply or an I/O error.
	        return sb.toString();
	        
		}
	}		

}
