/*
 * Robolectric tests of login, logout and switch login, driven either through the demo buttons or
 * through calls the Unity bridge receives, against the harness's FusionServer. Results are checked
 * in the server's login answers, the toasts, the UsLocalSaveHelper state and the JSON messages
 * sent to UnityPlayer. The MkSDK stub's userIndex and failLogin fields choose which channel user
 * logs in and whether the channel login fails. One test swaps in a server with another key to see
 * a refused login.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mk.sdk.MkSDK;
import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionserver.FusionServer;
import com.welbelix.run.RunApp;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login, logout and switch login through the demo and the Unity bridge, and the failed logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Both permissions are granted after startup, as in the other tests, so the permission prompts
     * do not block the steps.
     */
    private static final String[] GRANT = {"grant", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private final RunApp app = new RunApp();
    /**
     * Set only by the test that replaces the server, and stopped after it.
     */
    private FusionServer otherServer;

    @After
    public void stop() {
        app.stop();
        if (otherServer != null) {
            otherServer.stop();
        }
    }

    private void start(String mode) throws Exception {
        app.start(mode, new ArrayList<String>());
        app.steps(mode.equals("unity") ? new String[] {"call", "IninFusionSDK"} : new String[0]);
        app.steps(GRANT);
    }

    /** The answer the server gave to the last login. */
    private JSONObject lastLoginAnswer() throws Exception {
        List<FusionServer.Request> all = app.server().received();
        // Walks backwards so the newest login answer is returned.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method().equals("login")) {
                return new JSONObject(all.get(i).answer());
            }
        }
        throw new AssertionError("no login reached the server");
    }

    private String lastToast() {
        return app.toasts.get(app.toasts.size() - 1);
    }

    private JSONObject lastUnity(String method) throws Exception {
        String prefix = "AndroidCommunicationObj." + method + "(";
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String m = UnityPlayer.messages.get(i);
            // A message looks like "AndroidCommunicationObj.OnLoginCallBack({...})". The prefix
            // and the final ")" are cut off, leaving the JSON.
            if (m.startsWith(prefix)) {
                return new JSONObject(m.substring(prefix.length(), m.length() - 1));
            }
        }
        throw new AssertionError("Unity got no " + method + ": " + UnityPlayer.messages);
    }

    @Test
    public void demoLoginGivesTheServersAccountOnePerChannelUser() throws Exception {
        start("demo");
        app.steps("click", "login_btn");

        JSONObject answer = lastLoginAnswer();
        assertEquals(0, answer.getInt("errorCode"));
        // The toast text is rebuilt from the server's userId and accessToken, with the channel
        // user mk_user1 and UID 100001.
        assertEquals("调用login函数成功,platformName=mike\r\n,LoginUserInfo=LoginUserInfo{accountID=" + answer.getInt("userId")
                + ", accountName=mk_user1, accessToken=" + answer.getString("accessToken") + ", channelUID=100001}", lastToast());
        assertEquals(answer.getString("token"), UsLocalSaveHelper.getInstance().getFusionToken());
        int account = answer.getInt("userId");

        app.steps("click", "login_btn");
        // Logging in again as the same channel user gives the same account.
        assertEquals(account, lastLoginAnswer().getInt("userId"));
        assertEquals(account, UsLocalSaveHelper.getInstance().getAccountID());

        // Channel user 2 gets a new account, named mk_user2 with UID 100002.
        MkSDK.userIndex = 2;
        app.steps("click", "login_btn");
        assertNotEquals(account, lastLoginAnswer().getInt("userId"));
        assertTrue(lastToast(), lastToast().contains("accountName=mk_user2"));
        assertEquals("100002", UsLocalSaveHelper.getInstance().getSdkAdapterUid());
    }

    @Test
    public void demoLogoutTellsTheGameWhichLogsInAgain() throws Exception {
        start("demo");
        app.steps("click", "login_btn");
        int account = UsLocalSaveHelper.getInstance().getAccountID();
        MkSDK.calls.clear();
        // Toast count before logout, so the two new toasts are found by index.
        int toasts = app.toasts.size();

        app.steps("click", "logout_btn");

        assertEquals("调用Logout函数成功，接下来调用login函数", app.toasts.get(toasts));
        assertTrue(app.toasts.get(toasts + 1), app.toasts.get(toasts + 1).startsWith("调用login函数成功,platformName=mike"));
        // Logout is followed at once by a fresh channel login for user 1.
        assertEquals(List.of("MkSDK: mkLogout", "MkSDK: mkLogin userIndex=1"), MkSDK.calls);
        // The same channel user gets back the same account, and the saved state is no longer
        // logged out.
        assertEquals(account, UsLocalSaveHelper.getInstance().getAccountID());
        assertFalse(UsLocalSaveHelper.getInstance().isLogoutState());
    }

    @Test
    public void unityGetsTheLoginAndLogoutJson() throws Exception {
        start("unity");
        app.steps("call", "LoginFusion");

        JSONObject answer = lastLoginAnswer();
        JSONObject login = lastUnity("OnLoginCallBack");
        assertEquals("1", login.getString("success"));
        assertEquals(String.valueOf(answer.getInt("userId")), login.getString("accountID"));
        assertEquals("mk_user1", login.getString("accountName"));
        assertEquals(answer.getString("accessToken"), login.getString("accessToken"));
        assertEquals("100001", login.getString("channelUID"));
        assertEquals("mike", login.getString("platformName"));

        // Logout through the bridge takes an empty argument; Unity gets success "1", and the saved
        // state stays logged out.
        app.steps("call", "FusionSDKUtils.logout", "");
        assertEquals("{\"success\":\"1\"}", lastUnity("OnLogoutCallBack").toString());
        assertTrue(UsLocalSaveHelper.getInstance().isLogoutState());
    }

    @Test
    public void failedLoginsReachUnityWithTheirTypeAndCode() throws Exception {
        start("unity");
        // A failed channel login reaches Unity as type 2 with code 32002, and no login request is
        // sent to the server.
        MkSDK.failLogin = true;
        app.steps("call", "LoginFusion");

        JSONObject failed = lastUnity("OnLoginCallBack");
        assertEquals("0", failed.getString("success"));
        assertEquals("2", failed.getString("type"));
        assertEquals("32002", failed.getString("errCode"));
        assertEquals("mike", failed.getString("platformName"));
        assertTrue(app.server().last("login") == null);

        // A server that signs with another key refuses the login: a tip, then type 3 and 12002.
        MkSDK.failLogin = false;
        app.server().stop();
        // The replacement server listens on the port taken from fusion_url, so the app reaches it
        // without any change to its config.
        int port = URI.create(FusionConfigParamsHelper.getInstance().getConfigParam("fusion_url")).getPort();
        otherServer = FusionServer.start(port, "another-key", 1);
        UnityPlayer.messages.clear();
        app.steps("call", "LoginFusion");

        // The server's refusal reaches Unity as type 3 with code 12002 and the message "sign
        // error", which is also shown as a toast.
        failed = lastUnity("OnLoginCallBack");
        assertEquals("0", failed.getString("success"));
        assertEquals("3", failed.getString("type"));
        assertEquals("12002", failed.getString("errCode"));
        assertEquals("sign error", failed.getString("errMsg"));
        assertTrue(app.toasts.toString(), app.toasts.contains("sign error"));
        assertTrue(otherServer.last("login") != null);
    }
}
