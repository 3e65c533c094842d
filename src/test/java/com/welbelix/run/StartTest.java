/*
 * Starts the app in both modes through RunApp under Robolectric and checks where each lands: the
 * demo start must show SDKDemoMainActivity with the SDK name "mike" and its eight buttons, and the
 * unity start, after a TestGetMsg call, must have sent ReceiveMsg to Unity.
 */
package com.welbelix.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welbelix.sdkdemo.SDKDemoMainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both starts, as run.sh makes them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void demoStartsAtItsMainScreenWithTheSdkNameAndButtons() throws Exception {
        app.start("demo", new ArrayList<String>());

        assertTrue(app.top() instanceof SDKDemoMainActivity);
        assertEquals("mike", ((TextView) app.find("tvSdkName")).getText().toString());
        for (String id : new String[] {"init_btn", "login_btn", "logout_btn", "show_floatview_btn",
                "submit_game_info_btn", "paytest_btn", "getchannel_btn", "exit_btn"}) {
            assertTrue(id, app.find(id) instanceof Button);
        }
    }

    @Test
    public void unityTestGetMsgAnswersUnity() throws Exception {
        app.start("unity", new ArrayList<String>());
        app.steps("call", "TestGetMsg", "hi");

        // The check uses contains rather than equality because UnityPlayer.messages is a static
        // list that other calls may also have filled.
        assertTrue(UnityPlayer.messages.contains("AndroidCommunicationObj.ReceiveMsg(message from android)"));
    }
}
