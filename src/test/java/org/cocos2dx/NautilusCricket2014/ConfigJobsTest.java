/*
 * Covers the global-configuration download and the NativeUtils helpers. fetchGlobalConfiguration
 * saves the server's answer to GlobalConfiguration.dat and reports code 12; when the server has no
 * data it reports 13 and saves nothing. The update alert answers with 15 when continuing is
 * allowed; when it is not, it starts the store activity and stays on screen. Plain alerts, the
 * network check and folder creation are checked against the launched activity.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConfigJobsTest extends GameTestCase {

    @Test
    public void globalConfigurationIsSavedAndTheVersionsRead() throws Exception {
        launch();
        AzureManager.fetchGlobalConfiguration("config", false);
        // Success is code 12 with empty second and third arguments and the caller's tag last.
        assertEquals("AzureManager.callback(12, \"\", \"\", \"config\")", awaitCall("AzureManager.callback("));
        String saved = new String(Files.readAllBytes(file("GlobalConfiguration.dat").toPath()));
        assertTrue(saved, saved.startsWith("{\"GlobalConfiguration\":[{\"id\":\"config-1\""));
        // Both versions read "1.0", so the server and package versions match in this data.
        assertEquals("1.0", AzureManager.getAppVersionServer());
        assertEquals("1.0", AzureManager.getAppVersionPackage());
    }

    @Test
    public void configurationFailureReportsThirteen() throws Exception {
        launch();
        // Restarting ServerStandIn on a folder that does not exist leaves requests without data;
        // the finally block restarts it on stubs/server so the tests that follow see the normal
        // data.
        ServerStandIn.start(new File("target/no-server-data"));
        try {
            AzureManager.fetchGlobalConfiguration("config", true);
            assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(13, "));
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }
        // A failed fetch must leave no configuration file behind.
        assertFalse(file("GlobalConfiguration.dat").exists());
    }

    @Test
    public void updateAlertContinuesWithFifteenOrOpensTheStore() {
        NautilusCricket2014 activity = launch();
        // With true, the alert offers a positive button that answers with code 15 under the given
        // tag.
        NativeUtils.displayAlertForUpdate("A new version is out", "market://details?id=x", true, "update");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("AzureManager.callback(15, \"\", \"\", \"update\")", awaitCall("AzureManager.callback("));

        // With false, the alert's neutral button starts an activity for the market link, and the
        // alert is still showing afterwards.
        NativeUtils.displayAlertForUpdate("Update needed", "market://details?id=x", false, "update");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=x", store.getDataString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void nativeUtilitiesShowAlertsCheckTheNetworkAndMakeFolders() {
        NautilusCricket2014 activity = launch();
        NativeUtils.displayAlert("Hello");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertTrue(NativeUtils.isNetworkAvailable());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A null active network makes isNetworkAvailable report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NativeUtils.isNetworkAvailable());

        File folder = new File(activity.getFilesDir(), "a/b");
        // The nested folders a/b are created in one call.
        NativeUtils.createDirectory(folder.getPath());
        assertTrue(folder.isDirectory());
    }
}
