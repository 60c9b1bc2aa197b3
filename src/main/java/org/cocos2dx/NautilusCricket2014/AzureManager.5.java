package org.cocos2dx.NautilusCricket2014;
import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge to the mobile service: mClient must be set before any request, and every request
 * sends the current user guid and entity id. Each operation reports through handleCallBack with
 * its own success and failure codes.
 */
public class AzureManager
{
	private static final String TAG = AzureManager.class.getSimpleName();

	private static Context context = null;
	
	public static MobileServiceClient mClient;
	
    private static String m_sWritablePath;
	/**
	 * "na" marks that no user guid has been set yet.
	 */
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	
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
					handleCallBack(55,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				}
				else
				{
					if(result != null)
					{
						try
						{							
							JsonArray jsonArray = result.getAsJsonArray();
							// An empty gift list gets its own code, 56, so the caller can tell "no
							// gifts" from failure, 55.
							if(jsonArray.size() == 0)
							{
								handleCallBack(56,"","",callBackId);
							}
							else
							{
								JSONArray arr = new JSONArray();
								for(int i = 0; i < jsonArray.size(); i++)
								{
									JsonObject object = jsonArray.get(i).getAsJsonObject();
									JSONObject jsObject = new JSONObject();

									// Absent fields get "-" for strings and 0 for numbers; a
									// present field of the wrong type throws and turns the whole
									// reply into failure 55.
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
								
								JSONObject obj = new JSONObject().put("UserGifts", arr);
								handleCallBack(54,"",obj.toString(),callBackId);
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							handleCallBack(55,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
						}
					}
					else
					{
						handleCallBack(55,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					}
				}
			}
		});
	}
	
	public static void acknowledgeUserGifts(String recipientDatas, final String callBackId)
	{
		JsonObject jsonObject = new JsonObject();
		
		jsonObject.addProperty("SenderId", m_sUserGuid);
		jsonObject.addProperty("SenderEntityId", m_tUserEntityId);

		Gson gson = new Gson();
		// recipientDatas must be a JSON object; parse errors here happen outside the callback and
		// reach the caller as exceptions instead of code 58.
		JsonElement element = gson.fromJson(recipientDatas, JsonElement.class);
		
		// A missing "GiftTransactionsSendeeData" key yields null, which Gson stores as JSON null
		// under "SendeeData".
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
					handleCallBack(58,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				}
				else
				{
					try
					{							
						// A null or non-array result, or an item without "id", throws here and is
						// reported as failure 58.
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
						
						JSONObject obj = new JSONObject().put("AcknowledgedUserGifts", arr);
						handleCallBack(57,"",obj.toString(),callBackId);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						handleCallBack(58,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					}
				}	
			}
		});
	}
	
	public static void updateChallengeModeData(String recipientDatas, final String callBackId)
	{
		// Until a user guid replaces the initial "na", no request is sent and the failure code 60
		// is reported at once.
		if(m_sUserGuid == "na")
		{
			handleCallBack(60,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
		}
		else
		{
			JsonObject jsonObject = new JsonObject();
			
			jsonObject.addProperty("SenderId", m_sUserGuid);
			jsonObject.addProperty("SenderEntityId", m_tUserEntityId);

			Gson gson = new Gson();
			JsonElement element = gson.fromJson(recipientDatas, JsonElement.class);
			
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
						handleCallBack(60,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					}
					else
					{
						// The server result is not read; any reply without an exception counts as
						// success, code 59.
						try
						{							
							handleCallBack(59,"","",callBackId);							
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							handleCallBack(60,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
						}
					}	
				}
			});
		}
	}
	
	// Missing files are skipped; each entry is stored under its bare file name.
	public static void zip(ArrayList<String> _files, String zipFileName) throws IOException 
	{
		final int BUFFER_SIZE = 4096;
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
						ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
						out.putNextEntry(entry);
						int count;
						while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) 
						{
							out.write(data, 0, count);
						}
					} 
					finally 
					{
						origin.close();
					}
				}
			}
		} 
		finally 
		{
			out.close();
		}
	}
	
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
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;

			// Every entry is resolved against path and checked before anything is written, so one
			// entry escaping the folder aborts the whole extraction and the method returns false.
			while ((ze = zis.getNextEntry()) != null) 
			{
				filename = ze.getName();
				File target = new File(path + filename);
				if (!isInsideFolder(path, target)) 
				{
					zis.close();
					throw new IOException("Zip entry outside target folder: " + filename);
				}
				if (ze.isDirectory()) 
				{
					File fmd = target;
					fmd.mkdirs();
					continue;
				}
				// A file entry's parent folder must already exist or come as an earlier directory
				// entry; otherwise this throws and the unzip reports failure.
				FileOutputStream fout = new FileOutputStream(target);
				while ((count = zis.read(buffer)) != -1) 
				{
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			showDebuglog(TAG, "Unzipping File Failed for: "+zipname);
			return false;
		}
		// The archive is deleted only after every entry was extracted; any IOException returns
		// before this point and leaves it in place.
		showDebuglog(TAG, "File Deleted: "+zipname+"    HasDeleted"+deleteFile(zipname));
		showDebuglog(TAG, "Unzipping File Success for: "+zipname);
		return true;
	}
	
	/**
	 * Resolves the folder part of path by appending a dummy name and taking its parent, so
	 * "/data/files/" gives "/data/files" and a path with no separator falls back to the current
	 * directory.
	 */
	private static boolean isInsideFolder(String path, File target) throws IOException 
	{
		File base = new File(path + "x").getParentFile();
		if (base == null) 
		{
			base = new File(".");
		}
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/files2/a" from passing as inside
		// "/data/files".
		if (!basePath.endsWith(File.separator)) 
		{
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	public static void uploadPersistentFilestoServer(String filePath, String blobName, String containerName, int eventType, final String callBackId)
	{
        ArrayList<String> filesList = new ArrayList<String>();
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
        
        // Adds a save and a stat file per year, 16 paths for 2008 to 2015; the list totals 48
        // paths, and any that are absent are skipped by zip.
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
        
        filesList.add(m_sWritablePath+"RoadToRCPLSaveFile_auction");
        
        // Every ".dat" in blobName becomes "_temp.dat", so "save.dat" is zipped to the writable
        // path as "save_temp.dat" and uploaded under that same name.
        String zipfilePath = m_sWritablePath + blobName.replace(".dat", "_temp.dat");
        
        try 
        {
			zip(filesList,zipfilePath);
		} 
        catch (Exception ex) 
        {
			ex.printStackTrace();
			showDebuglog(TAG,"[uploadPersistentFilestoServer] exception: " + ex);	
		}

        uploadBlob(containerName,zipfilePath,blobName.replace(".dat", "_temp.dat"),eventType,callBackId);
	}
	
	public static void overWriteUserPersistentFiles()	
	{
		showDebuglog(TAG,"overWriteUserPersistentFiles");

		try
		{	
			// Copies the prefs file from the writable path over the one in the app's shared_prefs
			// folder; context must be set first.
			File prefsdir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
			String toFilepath = prefsdir.getAbsolutePath() + "/Cocos2dxPrefsFile.xml";
			String fromFilepath = m_sWritablePath + "Cocos2dxPrefsFile.xml";
			
	        // If the source is missing, opening it throws before the target is opened, so the
	        // existing prefs file stays as it was.
	        File file = new File(fromFilepath);

	        int size = (int) file.length();
	        byte[] bytes = new byte[size];

	        FileInputStream in = new FileInputStream(file);
	        in.read(bytes);
	        in.close();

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
}
