package com.welbelix.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INSTALL_PACKAGES;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.welbelix.fusionserver.FusionServer;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.run.RunApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Runtime permissions: the SDK's requests before init (demo start), then the library on its own. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /** A game activity that hands the library its results, as the library asks of its host. */
    public static class Host extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // answerPermissionRequest delivers its answer through receiveResult, which lands here;
            // without this forwarding the handler never learns the outcome.
            MkPermissionHandler.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The overlay and install settings pages come back through this forwarding, which the
            // last test depends on.
            MkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Records the callbacks in their order. */
    static class Calls extends ArrayList<String> implements IMkPermissionCallback {
        public void onGranted(List<String> permissions) {
            // List.toString gives "[a, b]", so the tests compare whole strings, order included.
            add("granted " + permissions);
        }

        public void onRefused(List<String> permissions) {
            add("refused " + permissions);
        }

        public void onAllGranted() {
            add("all");
        }
    }

    /**
     * JUnit builds a new test instance per test, so each test gets its own activity stack, toast
     * counters and server.
     */
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        // Without this, the next test would still run under NoExit and beside a leftover server.
        app.stop();
    }

    private void startDemo() throws Exception {
        // With no options, the server starts and the demo launcher runs, then settles for 3000 ms.
        app.start("demo", new ArrayList<String>());
    }

    /** Grants those permissions, then answers the waiting request. */
    private void answer(String... granted) {
        // Granting must come first because the answer reads checkSelfPermission at answer time;
        // with no arguments, every permission not already granted is denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // A request that was already answered is skipped with a printed notice, so each call
        // answers only a new request.
        RunApp.answerPermissionRequest(app.top());
        // Gives the app time to react, for example by showing a tip or asking again.
        app.settle(1000);
    }

    private static List<String> requested(Activity activity) {
        // Only the latest request is kept, so this shows the most recent ask.
        return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static ShadowPackageManager packageManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private String tip() {
        return ((TextView) app.find("tip_dialog_content_tv")).getText().toString();
    }

    private static boolean initStarted() {
        // start calls resetSdk, which resets MkSDK, so a match means init began in this test.
        return MkSDK.calls.stream().anyMatch(call -> call.contains("mkInit"));
    }

    private String report(String metric) {
        for (FusionServer.Request request : app.server().received()) {
            if (metric.equals(request.params().get("metric"))) {
                // The first received request with that metric wins; null means the server never
                // got one.
                return request.params().get("ext");
            }
        }
        return null;
    }

    @Test
    public void initAsksForTheManifestsDangerousPermissionsThenGoesOnWhenTheCustomOnesAreGranted() throws Exception {
        startDemo();
        // These four are asked for in manifest order, in one request.
        assertEquals(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO), requested(app.top()));

        // READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE stay denied, yet init still goes on.
        answer(CAMERA, RECORD_AUDIO);

        assertTrue(app.toasts.toString(), app.toasts.stream().anyMatch(t -> t.startsWith("调用init函数成功")));
        assertTrue(report("phoneAuthNew").contains("\"actionStatus\":\"1\""));
        String result = report("phoneAuthResult");
        assertTrue(result, result.contains("\"" + CAMERA + "\":\"1\"") && result.contains("\"" + READ_PHONE_STATE + "\":\"0\""));
    }

    @Test
    public void withEverythingDeclaredGrantedInitGoesOnAtOnceLeavingOutTheUndeclaredCustomPermission() throws Exception {
        // READ_CONTACTS is in the config but not in the manifest: it is never granted nor asked for.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // Granted before start, so the demo finds nothing to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO);
        startDemo();

        // Null means the top activity never made a request.
        assertNull(shadowOf(app.top()).getLastRequestedPermission());
        assertTrue(initStarted());
    }

    @Test
    public void deniedCameraIsExplainedAskedAgainThenGrantedInSettingsLetsInitGoOn() throws Exception {
        startDemo();
        // Denying everything makes the demo ask again for only CAMERA and RECORD_AUDIO, in an
        // order the set comparison leaves open.
        answer();
        assertEquals(Set.of(CAMERA, RECORD_AUDIO), Set.copyOf(requested(app.top())));
        // With a rationale for CAMERA, the next denial shows the explaining tip instead of the
        // settings one.
        packageManager().setShouldShowRequestPermissionRationale(CAMERA, true);

        answer();
        assertEquals("FusionSDKDemo正常运行需要被授予相机权限，用来拍摄头像和分享截图。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限！", tip());
        // find looks in the showing dialogs first, so the button is matched by its text there.
        app.steps("click", "确定");
        // RECORD_AUDIO (state false) is not asked again.
        assertEquals(List.of(CAMERA), requested(app.top()));
        // A denial without a rationale leads to the tip offering the settings page.
        packageManager().setShouldShowRequestPermissionRationale(CAMERA, false);

        answer();
        assertTrue(tip(), tip().contains("允许 相机 权限"));
        assertEquals("取消|设置", ((TextView) app.find("tip_dialog_content_cancel_btn")).getText() + "|"
                + ((TextView) app.find("tip_dialog_content_confirm_btn")).getText());
        assertFalse(initStarted());
        // The settings page has no com. component, so follow keeps it as pending, and back returns
        // RESULT_CANCELED to the demo, which then rechecks CAMERA.
        app.steps("click", "tip_dialog_content_confirm_btn");
        // Granted on the settings page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        app.steps("back");

        assertTrue(initStarted());
    }

    @Test
    public void stillDeniedAfterSettingsShowsTheTipAgainAndCancelEndsTheApp() throws Exception {
        startDemo();
        answer();
        answer();
        // Returning without a grant makes the recheck show the same tip again.
        app.steps("click", "tip_dialog_content_confirm_btn", "back");
        assertTrue(tip(), tip().contains("允许 相机 权限"));

        try {
            // Cancel ends the app through System.exit, which NoExit turns into ExitCalled.
            app.steps("click", "tip_dialog_content_cancel_btn");
            fail("the app goes on");
        } catch (RunApp.ExitCalled e) {
            assertEquals(0, e.status);
        }
        assertFalse(initStarted());
    }

    @Test
    public void selfRequestAsksOnlyForTheDeniedOnesAndOnceMoreWhenAllowed() throws Exception {
        // No start runs here, so the singletons, MkPermissionHandler's included, are cleared
        // directly.
        RunApp.resetSdk();
        Activity host = Robolectric.setupActivity(Host.class);
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        Calls calls = new Calls();
        Map<String, String> tips = new HashMap<>(Map.of(RECORD_AUDIO, "语音聊天需要麦克风"));

        // CAMERA is already granted, so only RECORD_AUDIO is asked for.
        MkPermissionHandler.getInstance().requestSelfPermission(host, new String[] {CAMERA, RECORD_AUDIO}, tips, true, true, calls);
        assertEquals(List.of(RECORD_AUDIO), requested(host));
        // This denies RECORD_AUDIO without a rationale; the handler shows a toast built from
        // "Tips", the permission and its tip entry, then asks once more.
        RunApp.answerPermissionRequest(host);

        // Denied for good: the tip toast; then the second request.
        assertEquals("Tips\n" + RECORD_AUDIO + "\n语音聊天需要麦克风", RunApp.toastText(ShadowToast.getLatestToast()));
        assertEquals(List.of(RECORD_AUDIO), requested(host));
        // No callback fires until the second answer.
        assertTrue(calls.isEmpty());
        shadowOf(host.getApplication()).grantPermissions(RECORD_AUDIO);
        RunApp.answerPermissionRequest(host);

        // The two granted permissions come in one granted call, after an empty refused call and
        // before all.
        assertEquals(List.of("refused []", "granted [" + CAMERA + ", " + RECORD_AUDIO + "]", "all"), calls);
    }

    @Test
    public void manifestRequestWithoutARequestCodeAsksAndAnswers() throws Exception {
        RunApp.resetSdk();
        Activity host = Robolectric.setupActivity(Host.class);
        Calls calls = new Calls();

        // Passing null as the request code still asks for the manifest's dangerous permissions.
        MkPermissionHandler.getInstance().createPermissionHandler(host, null, calls);
        assertEquals(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO), requested(host));
        shadowOf(host.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO);
        RunApp.answerPermissionRequest(host);

        assertEquals(List.of("refused []", "granted [" + READ_PHONE_STATE + ", " + WRITE_EXTERNAL_STORAGE + ", "
                + CAMERA + ", " + RECORD_AUDIO + "]", "all"), calls);
    }

    @Test
    public void overlayAndInstallPermissionsComeBackThroughOnActivityResult() throws Exception {
        RunApp.resetSdk();
        PackageInfo info = packageManager().getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> declared = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        declared.addAll(List.of(SYSTEM_ALERT_WINDOW, REQUEST_INSTALL_PACKAGES));
        // Both permissions are added to the package info the shadow PackageManager serves before
        // Host starts.
        info.requestedPermissions = declared.toArray(new String[0]);
        Activity host = Robolectric.setupActivity(Host.class);
        MkPermissionHandler handler = MkPermissionHandler.getInstance();
        ShadowSettings.setCanDrawOverlays(false);
        // Both start out not allowed, so each request opens its settings page.
        packageManager().setCanRequestPackageInstalls(false);
        Calls overlay = new Calls();
        Calls install = new Calls();

        handler.requestOverlaysPermission4OverOs6(host, overlay);
        // Reading the started intent consumes it, so each page is taken right after its own
        // request.
        Intent overlayPage = shadowOf(host).getNextStartedActivityForResult().intent;
        handler.requestInstallPermission4OverOs8(host, install);
        Intent installPage = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayPage.getAction());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, installPage.getAction());
        assertFalse(handler.checkSelfPermission(host, SYSTEM_ALERT_WINDOW));

        // Only the overlay becomes allowed; install stays refused.
        ShadowSettings.setCanDrawOverlays(true);
        // Both pages return RESULT_CANCELED, so the callbacks below follow the state rechecked in
        // onActivityResult.
        shadowOf(host).receiveResult(overlayPage, Activity.RESULT_CANCELED, null);
        shadowOf(host).receiveResult(installPage, Activity.RESULT_CANCELED, null);

        assertTrue(handler.checkSelfPermission(host, SYSTEM_ALERT_WINDOW));
        assertEquals(List.of("granted [" + SYSTEM_ALERT_WINDOW + "]", "all"), overlay);
        // The install refusal is reported under INSTALL_PACKAGES, not REQUEST_INSTALL_PACKAGES.
        assertEquals(List.of("refused [" + INSTALL_PACKAGES + "]"), install);
    }
}
