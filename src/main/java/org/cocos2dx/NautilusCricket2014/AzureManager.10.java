package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AzureManager
{
	private static final String TAG = AzureManager.class.getSimpleName();	
    /**
     * The initial "na" marks that no user guid is available; the server calls below report an
     * error instead of sending a request while it holds.
     */
    private static String m_sUserGuid = "na";
    /**
     * Stays -1 until it is set, and is sent as-is as SenderEntityId.
     */
    private static int m_tUserEntityId = -1;
    
    /**
     * Request code for the leaderboard screen, returned to the activity's onActivityResult.
     */
    public static int GOOGLE_LEADERBOARD_RESULT_CODE = 9999;
    
    private static Activity mActivity;
    
    public static MobileServiceClient mClient;
    
    /**
     * Queue of pending Google Play leaderboard submissions, drained two at a time by the timer
     * task.
     */
    private static List<LeaderBoardData> mLeaderboardDatas = new ArrayList<LeaderBoardData>();
    /**
     * Ids sent during the current timer run; they are removed from mLeaderboardDatas at the start
     * of the next run.
     */
    private static List<String> mIdsToRemove = new ArrayList<String>();


    /**
     * Starts a new Timer that runs at once and then every 30 seconds. Each run first drops the
     * entries sent by the previous run, then sends up to two of the entries that are left, in list
     * order. A sent entry therefore stays queued until the next run, 30 seconds later.
     */
    public static void scheduleGoogleLeaderboard()
    {
    	Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {	
            	// Drop the entries that were submitted during the previous run
            	for(Iterator<LeaderBoardData> iterator = mLeaderboardDatas.iterator(); iterator.hasNext();)
            	{
            		LeaderBoardData currentObject = iterator.next();
            		for(Iterator<String> iterator1 = mIdsToRemove.iterator(); iterator1.hasNext();)
                	{
            			String Id = iterator1.next();
            			// Every queued entry whose Id matches is dropped, so entries sharing an Id
            			// leave the queue together.
            			if(Id.equals(currentObject.Id))
            			{
            				iterator.remove();
            			}            			
                	}
            		
            	}
            	// Cleared after pruning so that the marks built during this run cover only what
            	// this run sends.
            	mIdsToRemove.clear();
            	
            	
            	// Limit to submitting only two GooglePlayServices leaderboard scores at a time
            	int count = 0;
            	for(Iterator<LeaderBoardData> iterator = mLeaderboardDatas.iterator(); iterator.hasNext(); )
            	{            		
            		// This check comes before iterator.next(), so no more than two entries are
            		// read per run. With zero or one entry, hasNext() ends the loop first.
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
            		
        			// The cast sits outside the try, so if mActivity is unset or not a
        			// GoogleGPSBaseActivity the exception leaves run(), and java.util.Timer then
        			// stops its thread and every later run.
        			GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
        			try 
        			{
        				final GoogleApiClient googleApiClient1 = googleApiClient;
        				// The Id is marked before the submit call, so an entry is dropped on the
        				// next run even if submission throws or fails; each entry gets one
        				// attempt.
        				mIdsToRemove.add(Id);
        				if(incrementScore)
        				{
        					// For incremental entries, the player's current public score for
        					// timeSpan is read and the sum is submitted, not the raw score.
        					Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, LEADERBOARD_ID, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<LoadPlayerScoreResult>()
        					{
        						@Override
        						public void onResult(LoadPlayerScoreResult loadPlayerScoreResult)
        						{
        							long currentScore = 0;
        							if (loadPlayerScoreResult != null) 
        							{
        								// A status other than STATUS_OK submits nothing and logs
        								// nothing; the entry is still removed on the next run.
        								if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
        								{
        									if (loadPlayerScoreResult.getScore() != null) 
        									{
        										currentScore = loadPlayerScoreResult.getScore().getRawScore();
        									}
        									
        									// The long += float assignment adds in float and then
        									// truncates. For example, stored 120 plus 15.5 gives
        									// 135. With no stored score, 15.5 alone gives 15.
        									currentScore += score;
        									final long _currentScore = currentScore;
        									
        									if(!submitImmediate)
        									{
        										Games.Leaderboards.submitScore(googleApiClient1, LEADERBOARD_ID, _currentScore);		
        									}
        									else
        									{
        										// This callback only logs the outcome; a failed
        										// immediate submit is not queued again.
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
        								showDebuglog(TAG, "[failed 333]: " + loadPlayerScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
        							}								
        						}
        					});	
        				}
        				else
        				{
        					if(!submitImmediate)
        					{
        						// The (long) cast truncates toward zero, so 7.9 is submitted as 7.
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
     * Requires mActivity to be a NautilusCricket2014. If building or starting the intent throws,
     * the API client is asked to connect and the board is not shown on this call.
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
    
    public static void submitScoreToGoogleLeaderboard()
    {
    }
	
	/**
	 * Same submission logic as one timer entry, but run at once with no queue or removal. timeSpan
	 * only matters when incrementScore is true.
	 */
	public static void submitScore(String LEADERBOARD_ID, float score, int timeSpan, boolean incrementScore, boolean submitImmediate)
	{
		GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
		try
		{
			final GoogleApiClient googleApiClient1 = googleApiClient;
			showDebuglog(TAG, "[submitScore]: LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore + "  submitImmediate" + submitImmediate);
			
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
							showDebuglog(TAG, "[failed 333]: " + loadPlayerScoreResult.getStatus().getStatusMessage() + "   LEADERBOARD_ID: "+LEADERBOARD_ID+"\tScore: "+score+"\tIncrementScore: "+incrementScore);				
						}								
					}
				});	
			}
			else
			{
				if(!submitImmediate)
				{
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
	 * Always adds score to the all-time public score and uses the non-immediate submit. For
	 * example, stored 300 plus 25 submits 325. A null result or a status other than STATUS_OK
	 * submits nothing.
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
						Games.Leaderboards.submitScore(googleApiClient1, leaderboardId1, score1 + currentscore);
					}
				}
			}
		});
	}
	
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
	 * Uses the device's default locale and time zone. Returns "" if formatting throws.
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
	 * Result codes: 126 on success, with the rank as a decimal string in the third argument; 127
	 * on any failure, with a user-facing message. While the guid is "na", 127 is reported at once
	 * and no request is made.
	 */
	public static void fetchUserRankChallengeMode(String callBackId, final int level)
    {
        if (m_sUserGuid == "na")
        {
        	String message = "Unable to communicate with server, please check your network connection and try again.";
        	handleCallBack(127, message, "", callBackId);				// Error
        }
        else
        {
			final JsonObject rootObject = new JsonObject();
            // The (Number) cast selects the addProperty(String, Number) overload so the level is
            // sent as a JSON number.
            rootObject.addProperty("LevelID", (Number) level);
            rootObject.addProperty("SenderID", m_sUserGuid);
            
            showDebuglog(TAG, "[fetchUserRankChallengeMode] calling client api");
            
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
                        		String message = "Unable to communicate with server, please check your network connection and try again.";
                        		handleCallBack(127, message, "", callBackId);			// Error	
                            } 
                        	else
                            {
                        		try
                        		{
                        			// The response must be a JSON object with an integer "rank".
                        			// Any other shape throws and is reported as 127.
                        			int rank = result.getAsJsonObject().get("rank").getAsInt();
                        			handleCallBack(126, "", Integer.toString(rank), callBackId);										
                        		}
                        		catch (Exception ex)
                            	{
                        			ex.printStackTrace();
                        			String message = "Unable to communicate with server, please check your network connection and try again.";
                            		handleCallBack(127, message, "", callBackId);			// Error	
                            	}
                            }
                        }
                    });

        }
    }
	
	/**
	 * Result codes: 128 on success and 129 on failure. The response body is ignored, and no guid
	 * check is made before calling.
	 */
	public static void recalculateGlobalRanksChallengeModes(String callBackId, int level)
    {		
		final JsonObject rootObject = new JsonObject();
        rootObject.addProperty("LevelID", (Number) level);
        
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
                    		String message = "Unable to communicate with server, please check your network connection and try again.";
                    		handleCallBack(129, message, "", callBackId);			// Error	
                        } 
                    	else
                        {
                    		try
                    		{                    			
                    			handleCallBack(128, "", "", callBackId);										
                    		}
                    		catch (Exception ex)
                        	{
                    			ex.printStackTrace();
                    			String message = "Unable to communicate with server, please check your network connection and try again.";
                        		handleCallBack(129, message, "", callBackId);			// Error	
                        	}
                        }
                    }
                });

         
    }
	
	/**
	 * Result codes: 131 on success and 130 for both a missing guid and a failed call.
	 */
	public static void UpdateRCPLChallengeLeaderBoard(final int chapterId, final int score, String callBackId)
	{
		if (m_sUserGuid == "na")
		{
			String message = "Unable to communicate with server, please check your network connection and try again.";
			handleCallBack(130, message, "", callBackId);				// Error
		}
		else
		{
			final JsonObject rootObject = new JsonObject();
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", (Number) m_tUserEntityId);
			rootObject.addProperty("ChapterId", (Number) chapterId);
			rootObject.addProperty("Score", (Number) score);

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
                		String message = "Unable to communicate with server, please check your network connection and try again.";
                		handleCallBack(130, message, "", callBackId);			// Error	
                    } 
                	else
                    {
                		try
                		{                    			
                			handleCallBack(131, "", "", callBackId);										
                		}
                		catch (Exception ex)
                    	{
                			ex.printStackTrace();
                			String message = "Unable to communicate with server, please check your network connection and try again.";
                    		handleCallBack(130, message, "", callBackId);			// Error	
                    	}
                    }
				}
			});
		}
	}
	
	/**
	 * Result codes: 135 on success, with the rank as a string, and 136 on failure. The chapter is
	 * sent under the key "LevelID".
	 */
	public static void FetchUserRankRCPLChallengeModeLB(String callBackId, int chapterID)
	{
		if (m_sUserGuid == "na")
		{
			String message = "Unable to communicate with server, please check your network connection and try again.";
			handleCallBack(136, message, "", callBackId);				// Error
		}
		else
		{
			final JsonObject rootObject = new JsonObject();
			rootObject.addProperty("LevelID", (Number) chapterID);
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
                		String message = "Unable to communicate with server, please check your network connection and try again.";
                		handleCallBack(136, message, "", callBackId);			// Error	
                    } 
                	else
                    {
                		try
                		{
                			// As in fetchUserRankChallengeMode, a missing or non-integer "rank"
                			// throws and reports 136.
                			int rank = result.getAsJsonObject().get("rank").getAsInt();
                			handleCallBack(135, "", Integer.toString(rank), callBackId);										
                		}
                		catch (Exception ex)
                    	{
                			ex.printStackTrace();
                			String message = "Unable to communicate with server, please check your network connection and try again.";
                    		handleCallBack(136, message, "", callBackId);			// Error	
                    	}
                    }
				}
			});
		}
	}
}
