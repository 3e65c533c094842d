/*
 * Checks the demo's launch activity, once with splash frames and once without, and that either way
 * it hands over to the main screen and finishes. Then checks that the ApplicationProxy passes
 * Application callbacks to the game's Application, named in manifest metadata, and logs when that
 * name is wrong or missing. log() finds SDK log lines by prefix, so each check reads the first
 * matching line.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welbelix.fusionsdk.helper.ApplicationProxy;
import com.welbelix.sdkdemo.SDKDemoLaunchActivity;
import com.welbelix.sdkdemo.SDKDemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The demo's launcher (splash, then the main screen) and the game's proxy Application. */
@RunWith(RobolectricTestRunner.class)
public class SplashProxyTest {

    /** The demo's launcher in an app without splash frames: they are looked up in a package that has none. */
    public static class NoFrames extends SDKDemoLaunchActivity {
        @Override
        public ApplicationInfo getApplicationInfo() {
            // Copies the real ApplicationInfo and changes only packageName, so frame lookups by
            // package find nothing while everything else stays real.
            ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
            info.packageName = "com.example.noframes";
            return info;
        }
    }

    @Test
    public void splashShowsItsFrameThenOpensTheMainScreenAndWithoutFramesAtOnce() {
        for (Class<? extends Activity> launcher : java.util.List.of(SDKDemoLaunchActivity.class, NoFrames.class)) {
            // setup() runs the activity through create, start and resume, so the splash has done
            // its work before the checks.
            Activity splash = Robolectric.buildActivity(launcher).setup().get();
            ImageView frame = splash.getWindow().getDecorView().findViewWithTag("image_view_splash");
            boolean hasFrames = launcher == SDKDemoLaunchActivity.class;

            // One frame fades in and out (two passes), then the splash hands over and finishes.
            assertEquals(hasFrames, frame.getDrawable() != null);
            // A repeat count of 1 is expected with frames; with none there is no animation, and
            // null is expected.
            assertEquals(hasFrames ? Integer.valueOf(1) : null, frame.getAnimation() == null ? null : frame.getAnimation().getRepeatCount());
            assertEquals(SDKDemoMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // The back key is consumed, so it cannot close the splash.
            assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        }
    }

    @Test
    public void applicationProxyRunsTheGamesApplicationAndLogsAMissingOrWrongName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK holds the very Application Robolectric created.
        assertSame(app, FusionSDK.getInstance().getApplication());
        // The demo Application logs its cache dir, which shows the proxy ran its startup.
        assertEquals("SDKDemoApplication application " + app.getCacheDir(), log("SDKDemoApplication application"));
        assertTrue(log("SDKDemoApplication context ").contains(app.getPackageName()));
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertNotNull(log("fsGameOnConfigurationChanged"));
        assertNotNull(log("fsGameOnTerminate"));

        // The installed package's metaData is mutable, so the next attachBaseContext reads the
        // name set here.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("FS_GAME_PROXY_APPLICATION_NAME", "com.welbelix.sdkdemo.NoSuchApplication");
        // Cleared so log() sees only lines written after this point.
        ShadowLog.clear();
        ApplicationProxy.getInstance().attachBaseContext(app);
        ApplicationProxy.getInstance().onCreate(app);
        assertNotNull(log("找不到游戏代理Application类 com.welbelix.sdkdemo.NoSuchApplication"));
        // A class that cannot be found is logged and no game onCreate runs.
        assertNull(log("fsGameOnCreate"));

        meta.remove("FS_GAME_PROXY_APPLICATION_NAME");
        // With the name removed, attach logs that it could not get the name.
        ApplicationProxy.getInstance().attachBaseContext(app);
        assertNotNull(log("获取游戏代理Application名称失败"));
    }

    /** The first SDK log line that starts with the prefix. */
    private static String log(String prefix) {
        // Only the FusionSDK tag is scanned; null means no line matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionSDK")) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }
}
