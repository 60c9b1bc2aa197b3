package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends GameTestCase {

    @Test
    public void launcherComesUpWithItsPartsJoined() {
        NautilusCricket2014 activity = launch();

        assertSame(activity, NautilusCricket2014.getInstance());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertNotNull(activity.getGameHelper().getApiClient());
        assertEquals(1L, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertTrue(activity.getGameHelper().hasSignInError());
    }
}
