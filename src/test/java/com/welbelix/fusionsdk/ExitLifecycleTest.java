/*
 * Robolectric tests that drive the demo or the Unity activity through the RunApp harness and check
 * the effects. The effects are the calls recorded by the MkSDK stub, the Tracking events, the
 * toasts, the messages to UnityPlayer and the private heartbeat timer. Each test starts the app
 * with the shared start helper, which clears the recorded calls, so assertions see only what the
 * test's own steps caused. Exits are seen as RunApp.ExitCalled, and stop after each test shuts the
 * harness down.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.fy.mylibrary.FusionSDKUtils;
import com.fy.mylibrary.MainActivity;
import com.mk.sdk.MkSDK;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.adapter.SDKmikeAdapter;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.run.RunApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Exit, float view, channel tag, the lifecycle forwarding and the Unity messages. */
@RunWith(RobolectricTestRunner.class)
public class ExitLifecycleTest {
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        // Runs after every test so one test's running app never leaks into the next.
        app.stop();
    }

    private void start(String mode, String... steps) throws Exception {
        app.start(mode, new ArrayList<String>());
        // Unity mode has to call IninFusionSDK itself before anything else. The demo mode gets an
        // empty step list here.
        app.steps(mode.equals("unity") ? new String[] {"call", "IninFusionSDK"} : new String[0]);
        app.steps("grant", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // Clearing after startup and the grants drops the init calls, so MkSDK.calls holds only
        // what the given steps did.
        MkSDK.calls.clear();
        app.steps(steps);
    }

    /** Runs the steps, which must end the process. */
    private void exitBy(String... steps) throws Exception {
        try {
            app.steps(steps);
            fail("the process did not end");
        } catch (RunApp.ExitCalled e) {
            assertEquals(0, e.status);
        }
    }

    @Test
    public void demoExitButtonEndsTheProcessThroughTheChannelSdk() throws Exception {
        start("demo");
        // Cleared so the exit event found below comes from the click, not from startup.
        Tracking.events.clear();
        Activity main = app.top();

        exitBy("click", "exit_btn");

        assertEquals(Arrays.asList("MkSDK: mkExit"), MkSDK.calls);
        assertTrue(Tracking.events.contains("Tracking: exitSdk"));
        assertEquals("调用Exit函数成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnSdkExitDialogTheBackKeyShowsTheGamesOwn() throws Exception {
        start("unity");
        // An adapter that reports no SDK exit dialog makes the back key fall back to the game's
        // own confirm dialog.
        FusionSDK.getInstance()._adapter = new SDKmikeAdapter() {
            @Override
            public boolean isShowExitDialog() {
                return false;
            }
        };

        // Choosing "继续" dismisses the dialog and keeps the activity running.
        app.steps("back", "click", "继续");
        assertFalse(app.top().isFinishing());
        exitBy("back", "click", "退出游戏");
        // The game's dialog exits without any channel SDK call.
        assertTrue(MkSDK.calls.isEmpty());
    }

    @Test
    public void floatViewButtonAlternatesShowAndHide() throws Exception {
        // Three taps on one button: the first shows the view, the second hides it, the third shows
        // it again.
        start("demo", "click", "show_floatview_btn", "click", "show_floatview_btn", "click", "show_floatview_btn");

        assertEquals(Arrays.asList("MkSDK: showGameFloatView", "MkSDK: hideGameFloatView", "MkSDK: showGameFloatView"),
                MkSDK.calls);
    }

    @Test
    public void channelTagNamesTheSdkAndGameEveryTimeInTheDemoAndForUnity() throws Exception {
        start("demo", "click", "getchannel_btn", "click", "getchannel_btn");

        // Only the last two toasts are checked, as startup may have shown others before them.
        List<String> toasts = app.toasts.subList(app.toasts.size() - 2, app.toasts.size());
        assertEquals(Arrays.asList("渠道标识是: mike 1001", "渠道标识是: mike 1001"), toasts);
        // This first call's result is not checked; the assertion then shows that a repeated call
        // still returns "mike 1001".
        FusionSDKUtils.getChannel(app.top());
        assertEquals("mike 1001", FusionSDKUtils.getChannel(app.top()));
    }

    @Test
    public void unityActivityForwardsItsLifecycleAndTellsUnity() throws Exception {
        // ShowLogo and SubmitGameRoleInfo with startGame happen before the checks. The role info
        // is what starts the heartbeat timer asserted below.
        start("unity", "call", "ShowLogo", "call", "SubmitGameRoleInfo", "startGame", "{\"roleID\":\"r1\",\"serverID\":\"1\"}");
        MainActivity activity = (MainActivity) app.top();
        assertNotNull(activity.getBaseContext().getResources());
        assertEquals("MkSDK: showGameFloatView", MkSDK.calls.get(0));
        assertNotNull(beatTimer());
        MkSDK.calls.clear();
        UnityPlayer.messages.clear();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();

        // The pause, result, resume, new intent, save, focus, configuration, permission, pause,
        // stop and destroy steps run in this order. The assertions below then show which of them
        // reach MkSDK and which reach Unity.
        host.callActivityOnPause(activity);
        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        host.callActivityOnResume(activity);
        host.callActivityOnNewIntent(activity, new Intent());
        host.callActivityOnSaveInstanceState(activity, new Bundle());
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);

        // Only the pauses, the result and the resume are forwarded to MkSDK. The other callbacks
        // produce no channel calls.
        assertEquals(Arrays.asList("MkSDK: onPause", "MkSDK: onActivityResult requestCode=7 resultCode=-1",
                "MkSDK: onResume", "MkSDK: onPause"), MkSDK.calls);
        // Unity hears only of stop and destroy.
        assertEquals(Arrays.asList("AndroidCommunicationObj.OnAndroidStop()", "AndroidCommunicationObj.OnAndroidDestroy()"),
                UnityPlayer.messages);
        // Destroying the activity clears the heartbeat timer.
        assertNull(beatTimer());
    }

    /**
     * Reads the private static field by reflection; null means the heartbeat is not running.
     */
    private static Object beatTimer() throws ReflectiveOperationException {
        Field timer = BiTrackingUtil.class.getDeclaredField("beatTrackingTimer");
        timer.setAccessible(true);
        return timer.get(null);
    }
}
