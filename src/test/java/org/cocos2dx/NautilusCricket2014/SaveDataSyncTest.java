/*
 * Checks AzureManager's save-data and resource transfers against a local Azurite blob store, which
 * both the app and the blob helper reach through the storage SDK. Each test launches the game,
 * writes files into the writable folder and starts a transfer with a call id. It then waits for
 * the engine callback, whose recorded text shows the result code, message, blob name and callback
 * id. A success reports the call id plus one and a failure the call id plus two. When a transfer
 * succeeds, the test compares the stored blob or the local file with what was written, byte for
 * byte or entry by entry.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.microsoft.azure.storage.CloudStorageAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.host.EngineLog;
import org.junit.Before;
import org.junit.Test;

/** Save-data sync through blob storage (Azurite on 127.0.0.1:10000, started by .ci/run). */
public class SaveDataSyncTest extends GameTestCase {

    /**
     * Runs before every test and checks only the TCP connect, so a refused connection fails the
     * test here with the hint.
     */
    @Before
    public void blobStorageIsUp() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 10000)) {
            socket.isConnected();
        } catch (java.io.IOException e) {
            throw new AssertionError("Azurite is not running on 127.0.0.1:10000 (see README)", e);
        }
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Reads a blob straight from the emulator through the development-storage connection string,
     * apart from the app's own upload code, and buffers the whole blob in memory.
     */
    private static byte[] blob(String container, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CloudStorageAccount.parse("UseDevelopmentStorage=true").createCloudBlobClient()
                .getContainerReference(container).getBlockBlobReference(name).download(out);
        return out.toByteArray();
    }

    @Test
    public void saveFilesAreZippedAndUploaded() throws Exception {
        launchSignedIn();
        Files.write(file("levelSaveFile").toPath(), "level 3".getBytes());
        Files.write(file("PSLSaveFile").toPath(), "psl".getBytes());

        // Call id 20 comes back as 21 on success and as 22 on failure.
        AzureManager.uploadPersistentFilestoServer("", "guid-1-data.dat", "userdata", 20, "upload");
        assertEquals("AzureManager.callback(21, \"\", \"\", \"upload\")", awaitCall("AzureManager.callback("));

        List<String> entries = new ArrayList<String>();
        // The archive is stored under the requested name with _temp before the extension, so
        // guid-1-data.dat becomes guid-1-data_temp.dat.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(blob("userdata", "guid-1-data_temp.dat")))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // List equality also checks order, so levelSaveFile must be zipped first and no other
        // entry may be added.
        assertEquals(java.util.Arrays.asList("levelSaveFile", "PSLSaveFile"), entries);

        // A save that cannot be read leaves no archive: nothing is uploaded and the failure code comes back.
        assertTrue(file("levelStatFile").mkdir());
        // The next wait matches any callback id that starts with 2, and the 21 already logged
        // would satisfy it, so the log is cleared first; the save cannot be read because
        // levelStatFile is now a directory.
        EngineLog.clear();
        AzureManager.uploadPersistentFilestoServer("", "guid-1-data.dat", "userdata", 20, "broken");
        assertEquals("AzureManager.callback(22, \"\", \"\", \"broken\")", awaitCall("AzureManager.callback(2"));
    }

    @Test
    public void downloadedBlobEqualsTheUploadedFile() throws Exception {
        launchSignedIn();
        File source = file("quiz.json");
        Files.write(source.toPath(), "{\"questions\":[1,2,3]}".getBytes());
        AzureManager.uploadBlob("resources", source.getPath(), "quiz.json", 30, "up");
        // Only a 31 result matches this prefix, so the download below starts after the blob has
        // been stored.
        awaitCall("AzureManager.callback(31, ");

        File folder = new File(file("downloads"), "");
        folder.mkdirs();
        AzureManager.downloadBlob("resources", folder.getPath() + "/", "quiz.json", 40, "down", true);
        // Call id 40 succeeds as 41, with the blob name as the data packet.
        assertEquals("AzureManager.callback(41, \"\", \"quiz.json\", \"down\")", awaitCall("AzureManager.callback(4"));
        assertArrayEquals(read(source), read(new File(folder, "quiz.json")));

        // A blob missing from the container fails with 42 and an empty message, unlike the offline
        // case, which carries m_sServerErrorMessage.
        AzureManager.downloadBlob("resources", folder.getPath() + "/", "missing.json", 40, "gone", true);
        assertEquals("AzureManager.callback(42, \"\", \"missing.json\", \"gone\")", awaitCall("AzureManager.callback(42"));
    }

    @Test
    public void offlineTransfersFailAtOnceWithTheBlobName() {
        NautilusCricket2014 activity = launchSignedIn();
        // With no active network info, the shadowed ConnectivityManager reports the device as
        // offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AzureManager.uploadBlob("resources", file("x").getPath(), "x", 30, "up");
        // An offline upload reports an empty blob name, while the offline download below names the
        // blob.
        assertEquals("AzureManager.callback(32, \"\", \"\", \"up\")", awaitCall("AzureManager.callback(32"));
        AzureManager.downloadBlob("resources", AzureManager.getWritablePath(), "quiz.json", 40, "down", true);
        assertEquals("AzureManager.callback(42, \"" + AzureManager.m_sServerErrorMessage + "\", \"quiz.json\", \"down\")",
                awaitCall("AzureManager.callback(42"));
    }

    @Test
    public void dataRevisionRewritesTheConfigurationKeepingTheVodafoneTerms() throws Exception {
        launchSignedIn();
        // Backslash-quote in the Java literal leaves \" in the file, because the terms are JSON
        // held as an escaped string value.
        String terms = "{ \\\"VodafoneUTermsAndConditions\\\":[\\\"Be fair\\\"]}";
        Files.write(file("GlobalConfiguration.dat").toPath(), ("{\"GlobalConfiguration\":[{\"id\":\"config-1\",\"appversion\":\"1.1\","
                + "\"vodafoneUTermsAndCondition\":\"" + terms + "\"}]}").getBytes());

        AzureManager.UpdateUserDataRevision(1, "revision");
        String result = awaitCall("AzureManager.callback(66, ");
        // Revision 1 is sent, and 2 is expected back as the new blob revision.
        assertTrue(result, result.contains("\"newBlobRevision\":2"));
        String saved = new String(read(file("GlobalConfiguration.dat")));
        // The escaped terms must come through the rewrite exactly as written.
        assertTrue(saved, saved.contains("\"vodafoneUTermsAndCondition\":\"" + terms + "\""));
        assertEquals("1.1", AzureManager.getAppVersionServer());
    }

    @Test
    public void prefsFileIsCopiedBothWaysAndPurgedWithTheSaves() throws Exception {
        NautilusCricket2014 activity = launchSignedIn();
        // The engine's preferences file lives under the app's data folder, outside the writable
        // path.
        File prefsFile = new File(activity.getApplicationInfo().dataDir, "shared_prefs/Cocos2dxPrefsFile.xml");
        prefsFile.getParentFile().mkdirs();
        Files.write(prefsFile.toPath(), "<map><int name=\"level\" value=\"3\" /></map>".getBytes());

        AzureManager.copySharedPrefsFilesToWritablePath();
        assertArrayEquals(read(prefsFile), read(file("Cocos2dxPrefsFile.xml")));

        Files.write(file("Cocos2dxPrefsFile.xml").toPath(), "<map><int name=\"level\" value=\"9\" /></map>".getBytes());
        // The edited copy (value 9) must replace the original, the reverse direction of the copy
        // above.
        AzureManager.overWriteUserPersistentFiles();
        assertArrayEquals(read(file("Cocos2dxPrefsFile.xml")), read(prefsFile));

        // A season-suffixed save file must be purged along with the copied preferences.
        Files.write(file("levelSaveFile_2010").toPath(), "old season".getBytes());
        AzureManager.purgeGameDataAtPersistentPath();
        assertFalse(file("Cocos2dxPrefsFile.xml").exists());
        assertFalse(file("levelSaveFile_2010").exists());
    }

    @Test
    public void unzipRefusesAnEntryOutsideItsFolderAndDeletesOnlyAfterSuccess() throws Exception {
        launch();
        // unzip is private and static, so the test reaches it by reflection and invokes it with a
        // null receiver.
        Method unzip = AzureManager.class.getDeclaredMethod("unzip", String.class, String.class);
        unzip.setAccessible(true);
        String folder = AzureManager.getWritablePath();

        writeZip(file("evil.zip"), "../escaped");
        assertFalse((Boolean) unzip.invoke(null, folder, "evil.zip"));
        assertTrue(file("evil.zip").exists());
        // ../escaped would resolve to the writable folder's parent, so nothing may appear there.
        assertFalse(new File(file("").getParentFile(), "escaped").exists());

        writeZip(file("good.zip"), "restored");
        assertTrue((Boolean) unzip.invoke(null, folder, "good.zip"));
        // The archive is deleted only after extraction succeeds, while the rejected one above
        // stays.
        assertFalse(file("good.zip").exists());
        assertEquals("data", new String(read(file("restored"))));
    }

    /**
     * Writes an archive with a single entry holding the text data, under any entry name, including
     * one that contains ..
     */
    private static void writeZip(File zipFile, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("data".getBytes());
        }
    }
}
