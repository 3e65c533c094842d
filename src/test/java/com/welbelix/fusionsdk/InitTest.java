/*
 * Robolectric tests of SDK init, mostly started from the demo under the RunApp harness with a
 * local FusionServer. Options such as --api-key, --app-version and --no-server set how that server
 * behaves. Results are read from the toasts and from the server's log of received requests.
 * Helpers pick the last init answer and find the reconnect dialog by its title. Two tests bypass
 * the demo: one checks that the adapter lookup works in a Turkish locale, and one checks
 * HttpClient's retries and timeout against raw local servers.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.sun.net.httpserver.HttpServer;
import com.welbelix.fusionsdk.adapter.SDKmikeAdapter;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.net2.HttpClient;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionserver.FusionServer;
import com.welbelix.run.RunApp;
import com.welbelix.sdkdemo.SDKDemoListener;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Init through the demo: the channel SDK, the signed server init, the update answer and the reconnect dialog. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Prefixes of the demo listener's failure and success toasts; tests compare whole toasts or
     * their starts against them.
     */
    private static final String FAILED = "(>_<)调用Init函数失败：type=";
    private static final String SUCCEEDED = "调用init函数成功,msg:";
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        app.stop();
    }

    private void start(String... options) throws Exception {
        // The options are handed to the harness as given, e.g. "--no-server" starts the app with
        // no server listening.
        app.start("demo", new ArrayList<String>(Arrays.asList(options)));
    }

    private String lastToast() {
        return app.toasts.get(app.toasts.size() - 1);
    }

    /** The server's answer to the last init. */
    private JSONObject initAnswer() throws Exception {
        // reduce((a, b) -> b) keeps the last matching request, so after several inits only the
        // newest answer is read.
        FusionServer.Request init = app.server().received().stream().filter(r -> r.method().equals("init"))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no init reached the server"));
        return new JSONObject(init.answer());
    }

    /** The showing reconnect dialog of an unreachable server, or null. */
    private static AlertDialog reconnectDialog() {
        // The reconnect dialog is told apart from other dialogs only by its title being the
        // fs_msg_net_connect_failed text, and it must still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && ResourceString.getString("fs_msg_net_connect_failed")
                    .contentEquals(shadowOf((AlertDialog) dialog).getTitle())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** A game's own init, with the reconnect type the demo leaves at 0. */
    private void initWithReconnectType(int type) throws Exception {
        FsInitParams params = new FsInitParams();
        // The demo's own init leaves this at 0, so only this path can test types 1 and 2.
        params.networkErrorReconnectType = type;
        FusionSDK.getInstance().init(app.top(), params, new SDKDemoListener(app.top()));
        // Waits for the asynchronous init to finish before the caller inspects dialogs or toasts.
        app.settle(1000);
    }

    @Test
    public void demoInitButtonHearsTheChannelAndCreativeTheServerSent() throws Exception {
        start();
        app.steps("click", "init_btn");

        JSONObject answer = initAnswer();
        assertEquals(0, answer.getInt("errorCode"));
        // The success toast carries the channel name and whatever creative the server answered
        // with, so the expected text is rebuilt from the answer.
        assertEquals(SUCCEEDED + "{\"channelName\":\"mike\",\"creative\":\"" + answer.getString("creative") + "\"}", lastToast());
    }

    @Test
    public void serverWithAnotherApiKeyRefusesTheSignAndChannelSdkFailureNeverAsksIt() throws Exception {
        // With a different API key the server rejects the signature: it answers 1001, and the app
        // reports 11002 with "sign error".
        start("--api-key", "another-key");
        app.steps("click", "init_btn");

        assertEquals(1001, initAnswer().getInt("errorCode"));
        assertTrue(app.toasts.contains(ResourceString.getString("fs_init_filed") + " sign error"));
        assertEquals(FAILED + "聚合服务器错误,errCode=11002,errMsg=sign error", lastToast());

        // Remembers how many requests had arrived, so only those after the second click are
        // checked.
        int requests = app.server().received().size();
        MkSDK.failInit = true;
        app.steps("click", "init_btn");

        assertEquals(FAILED + "渠道SDK错误,errCode=31001,errMsg=init failed", lastToast());
        // When the channel SDK init fails, no new init request reaches the server.
        assertTrue(app.server().received().subList(requests, app.server().received().size()).stream()
                .noneMatch(r -> r.method().equals("init")));
    }

    @Test
    public void newerAppVersionShowsAForcedUpdateThatDownloadsAndEndsTheAppOnClose() throws Exception {
        // An app version of 2 makes the server answer versionStatus 1, a forced update. It shows
        // the update dialog instead of any success or failure toast.
        start("--app-version", "2");
        app.steps("click", "init_btn");

        JSONObject answer = initAnswer();
        assertEquals(1, answer.getInt("versionStatus"));
        assertTrue(app.toasts.stream().noneMatch(t -> t.startsWith(SUCCEEDED) || t.startsWith(FAILED)));
        assertTrue(((TextView) app.find("update_dialog_title_tv")).getText().toString()
                .endsWith(ResourceString.getString("game_update_title_txt")));
        assertEquals(ResourceString.getString("game_update_version_txt") + "2",
                ((TextView) app.find("update_dialog_version_tv")).getText().toString());
        assertEquals(ResourceString.getString("game_update_size_txt") + answer.getString("size"),
                ((TextView) app.find("update_dialog_size_tv")).getText().toString());

        app.find("update_dialog_download_btn").performClick();
        // The download button opens the answer's downloadUrl with ACTION_VIEW.
        Intent download = shadowOf(app.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(answer.getString("downloadUrl"), download.getDataString());

        // Closing a forced update dialog ends the process with status 0.
        assertEquals(0, assertThrows(RunApp.ExitCalled.class, () -> app.steps("click", "update_dialog_delete_im")).status);
    }

    @Test
    public void unreachableServerWithReconnectType0FailsInitAtOnce() throws Exception {
        start("--no-server");
        app.steps("click", "init_btn");

        // Reconnect type 0 shows no dialog and fails init at once with the network failure
        // message.
        assertNull(reconnectDialog());
        assertEquals(FAILED + "聚合服务器错误,errCode=11002,errMsg=" + ResourceString.getString("fs_msg_request_net_failed"),
                lastToast());
    }

    @Test
    public void unreachableServerWithReconnectType1OffersRetryOrCancelAndCancelFailsInit() throws Exception {
        start("--no-server");
        initWithReconnectType(MkConstant.API_NERWORK_ERR_RECONN_OKCANCEL);

        AlertDialog dialog = reconnectDialog();
        // Type 1 shows both buttons; choosing cancel turns the dialog into an init failure.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.settle(1000);

        assertTrue(lastToast().startsWith(FAILED + "聚合服务器错误,errCode=11002"));
    }

    @Test
    public void unreachableServerWithReconnectType2OffersRetryOnlyAndRetrySucceedsOnceTheServerIsUp() throws Exception {
        start("--no-server");
        initWithReconnectType(MkConstant.API_NERWORK_ERR_RECONN_ONLYOK);

        AlertDialog dialog = reconnectDialog();
        // Type 2 hides the cancel button, leaving only retry.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The server is started only after the dialog is up, so the retry is what succeeds.
        app.steps("server-start");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(1000);

        assertEquals(0, initAnswer().getInt("errorCode"));
        assertTrue(lastToast().startsWith(SUCCEEDED));
    }

    @Test
    public void sdkNameWithACapitalIFindsItsAdapterInATurkishLocale() throws Exception {
        // Starts from a fresh SDK state so the config set below is the one the factory reads.
        RunApp.resetSdk();
        Field config = FusionConfigParamsHelper.class.getDeclaredField("config");
        config.setAccessible(true);
        // Puts sdk_name straight into the helper's private config. The wrapped context below has
        // no config file, so nothing overwrites it.
        config.set(FusionConfigParamsHelper.getInstance(), new JSONObject("{\"sdk_name\":\"MIKE\"}"));
        // Without the config file in its assets the name set above stays.
        Context noConfig = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        Locale locale = Locale.getDefault();
        // In the tr-TR locale, String.toLowerCase turns "I" into a dotless ı. The assertions show
        // that "MIKE" still maps to SDKmikeAdapter there.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(AdapterFactory.createAdapter(noConfig) instanceof SDKmikeAdapter);
            assertTrue(AdapterManager.initAdapter(noConfig) instanceof SDKmikeAdapter);
        } finally {
            // Restored in finally so the other tests do not run under the Turkish locale.
            Locale.setDefault(locale);
        }
    }

    /** Waits for the one answer of a request sent through HttpClient. */
    static class Answer extends CountDownLatch implements MkRequestCallback {
        volatile boolean succeeded = true;

        Answer() {
            super(1);
        }

        public boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result) {
            succeeded = isNetworkSucc;
            countDown();
            return false;
        }

        public HashMap<String, Object> getDataMap(FsInitParams fsInitParams) {
            return null;
        }
    }

    @Test
    public void serverErrorIsAskedAgainOverOneConnectionAndASilentServerFailsWithinItsTimeout() throws Exception {
        // Records the client port of every request; a thread-safe list, as the server's handler
        // threads add to it.
        List<Integer> connections = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            connections.add(exchange.getRemoteAddress().getPort());
            byte[] body = "busy".getBytes();
            // Every request gets a 500 answer, which the client treats as a failure and asks
            // again.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        Answer refused = new Answer();
        try {
            HttpClient.getInstance().get("http://127.0.0.1:" + failing.getAddress().getPort() + "/", 1, refused);
            assertTrue(refused.await(10, TimeUnit.SECONDS));
        } finally {
            failing.stop(0);
        }
        assertFalse(refused.succeeded);
        // The request is sent four times in all before the callback reports failure.
        assertEquals(4, connections.size());
        // Every attempt came from the same client port, so all four went over one connection.
        assertEquals(1, Set.copyOf(connections).size());

        // Accepts the connection and never answers: the request fails after its 10000 ms.
        Answer unanswered = new Answer();
        // With a backlog of 1 the connection is accepted by the system without accept() ever being
        // called, so the request is never answered.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            HttpClient.getInstance().get("http://127.0.0.1:" + silent.getLocalPort() + "/", 1, unanswered);
            // The 20-second wait leaves room for the client's 10000 ms timeout.
            assertTrue(unanswered.await(20, TimeUnit.SECONDS));
        }
        assertFalse(unanswered.succeeded);
    }
}
