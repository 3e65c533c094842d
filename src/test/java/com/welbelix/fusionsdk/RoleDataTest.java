/*
 * Checks where submitted role data goes: the demo's submit screen sends the typed fields with a
 * metric, and by the metric the SDK reports the role (reportRole with a type code), the action
 * (reportAction), both, or neither, and shows a titled tip dialog for each success. sent, tips and
 * logged read back what the fake server got, which tips showed and what was logged, and field
 * opens private statics so a test can run the beat task and edit the live config. It also checks
 * GameRoleInfo's parsing and the extra network details a CDN error report carries. Each test ends
 * by closing BiTrackingUtil, then stopping the app.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mk.sdk.MkSDK;
import com.tencent.bugly.proguard.aa;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionserver.FusionServer;
import com.welbelix.run.RunApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Role data and BI reports: the demo's submit screen, each route GameDataType gives, the heartbeat, the CDN report. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {
    /**
     * JUnit builds a new instance per test, so each test has its own RunApp.
     */
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        // BiTrackingUtil is a singleton whose beat task sits in a static field, so it is closed
        // after every test before the app stops.
        BiTrackingUtil.getInstance().close();
        app.stop();
    }

    /** Starts the demo, lets init go on, logs in (or not) and opens the submit screen. */
    private void open(boolean login) throws Exception {
        app.start("demo", new ArrayList<String>());
        // Granting the two permissions lets the demo's init go on before any click.
        app.steps("grant", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        if (login) {
            app.steps("click", "login_btn");
        }
        // Opens the submit screen, whose fields start with defaults such as roleId 10001 and
        // roleName demoRole, as the tests below expect.
        app.steps("click", "submit_game_info_btn");
    }

    private void submit(String metric) throws Exception {
        // The metric is typed into the ext_datatype_spr spinner, then the submit button (its tag
        // is spelled sumbit_gameinfo_btn) is clicked.
        app.steps("type", "ext_datatype_spr", metric, "click", "sumbit_gameinfo_btn");
    }

    /** The fields of each request the server got with this method (and metric, when given). */
    private List<Map<String, String>> sent(String method, String metric) {
        List<Map<String, String>> found = new ArrayList<>();
        for (FusionServer.Request request : app.server().received()) {
            // A null metric matches any request of the method; a request without a metric param
            // never matches a given metric.
            if (request.method().equals(method) && (metric == null || metric.equals(request.params().get("metric")))) {
                found.add(request.params());
            }
        }
        return found;
    }

    /** The tip dialogs' titles, each with its message. */
    private static Map<String, String> tips() {
        Map<String, String> tips = new HashMap<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only titled alert dialogs count; a later dialog with the same title replaces the
            // earlier one in the map.
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle() != null) {
                // String.valueOf turns a missing message into the text "null" rather than failing.
                tips.put(shadowOf((AlertDialog) dialog).getTitle().toString(), String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
        return tips;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A substring match over every log item of any tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        // setAccessible is needed since the fields read this way are private.
        field.setAccessible(true);
        return field;
    }

    @Test
    public void fusionRouteSendsTheTypedRoleToTheServerOnly() throws Exception {
        open(true);
        ((EditText) app.find("ext_rolename_et")).setText("Ann");
        ((EditText) app.find("ext_rolelevel_et")).setText("7");
        submit("logout");

        Map<String, String> role = app.server().last("reportRole");
        // Type codes seen in these tests: 3 for startGame, 4 for levelUp, 5 for logout.
        assertEquals("5", role.get("type"));
        assertEquals("Ann", role.get("roleName"));
        assertEquals("7", role.get("roleLevel"));
        // roleId was not typed, so the screen's default 10001 is sent.
        assertEquals("10001", role.get("roleId"));
        // logout goes only to reportRole, with no action report.
        assertTrue(sent("reportAction", "logout").isEmpty());
        assertTrue(tips().get("Fusion logout 数据上报成功").contains("\"roleName\": \"Ann\""));
    }

    @Test
    public void selectServerReportsTheActionOnlyWithAFusionTip() throws Exception {
        open(true);
        submit("selectServer");

        List<Map<String, String>> actions = sent("reportAction", "selectServer");
        assertEquals(1, actions.size());
        // The action's ext field holds the role JSON, here with the screen's default roleName.
        assertEquals("demoRole", new JSONObject(actions.get(0).get("ext")).getString("roleName"));
        assertNull(app.server().last("reportRole"));
        assertTrue(tips().containsKey("Bi selectServer 数据上报成功"));
        assertTrue(tips().containsKey("Fusion selectServer 数据上报成功"));
    }

    @Test
    public void unknownMetricIsAttachDataShownButNotSent() throws Exception {
        open(true);
        // The request count before submitting; an unknown metric must leave it unchanged.
        int before = app.server().received().size();
        submit("enterGuild");

        assertEquals(before, app.server().received().size());
        // The AttachData tip shows the role JSON even though nothing was sent.
        assertTrue(tips().get("AttachData enterGuild 数据上报成功").contains("\"roleID\": \"10001\""));
    }

    @Test
    public void containsRouteSendsRoleAndActionWithATipEach() throws Exception {
        open(true);
        submit("levelUp");

        // levelUp takes both routes: a role report with type 4 and one action report, each with
        // its own tip.
        assertEquals("4", app.server().last("reportRole").get("type"));
        assertEquals(1, sent("reportAction", "levelUp").size());
        assertTrue(tips().containsKey("Fusion levelUp 数据上报成功"));
        assertTrue(tips().containsKey("Bi levelUp 数据上报成功"));
    }

    @Test
    public void startGameSavesTheRoleAndBeatsOnlyForALoggedInRoleInFront() throws Exception {
        // Not logged in, so startGame below reports nothing, logs the failure and starts no beat.
        open(false);
        submit("startGame");
        assertNull(app.server().last("reportRole"));
        assertTrue(logged("提交聚合数据失败"));
        assertTrue(sent("GET", null).isEmpty());

        // back closes the submit screen so it can be reopened after login.
        app.steps("back", "click", "login_btn", "click", "submit_game_info_btn");
        ((EditText) app.find("ext_roleid_et")).setText("r2");
        submit("startGame");
        assertEquals("3", app.server().last("reportRole").get("type"));
        // The startGame role is also saved with the channel, carrying the typed roleId r2.
        assertTrue(MkSDK.calls.stream().anyMatch(c -> c.startsWith("MkSDK: mkSaveRole roleId=r2 roleName=demoRole")));
        // Bugly is not started here (no app id), so only its info store shows the user id.
        assertEquals("r2", aa.a(app.top()).f());
        List<Map<String, String>> beats = sent("GET", null);
        assertEquals(1, beats.size());
        assertEquals("Beat", beats.get(0).get("metric"));
        // The beat carries the login's userid 10001, not the role's id r2.
        assertTrue(beats.get(0).get("jsonString").contains("\"userid\":\"10001\""));

        // The loop's tick beats again only while its setting is "true" and the app is in front.
        TimerTask tick = (TimerTask) field(BiTrackingUtil.class, "beatTrackingTask").get(null);
        tick.run();
        app.settle(500);
        // Loop on and app in front: the second beat is sent.
        assertEquals(2, sent("GET", null).size());
        // The config JSON is edited in place, so the tick's next read sees the changed setting.
        JSONObject params = ((JSONObject) field(FusionConfigParamsHelper.class, "config")
                .get(FusionConfigParamsHelper.getInstance())).getJSONObject("params");
        // With the setting "false" this tick must send nothing.
        params.put("mk_bi_beat_tracking_loop", "false");
        tick.run();
        app.settle(500);
        params.put("mk_bi_beat_tracking_loop", "true");
        // A process list holding only this package at IMPORTANCE_CACHED makes the app count as not
        // in front.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.top().getPackageName(), 1, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.top().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(behind));
        tick.run();
        app.settle(500);
        // Neither the tick with the loop off nor the tick with the app behind sent a beat, so the
        // count stays 2.
        assertEquals(2, sent("GET", null).size());
    }

    @Test
    public void emptyMetricOrJsonIsLoggedAndNothingSent() throws Exception {
        open(true);
        field(GameRoleInfo.class, "paramsIsEmpty").set(null, true); // no role data yet, as in a new process
        int before = app.server().received().size();
        // One call with an empty metric, one with an empty JSON; each must be logged and dropped.
        app.steps("call", "FusionSDKUtils.submitGameRoleInfo", "", "{\"roleID\":\"1\"}",
                "call", "FusionSDKUtils.submitGameRoleInfo", "levelUp", "");

        assertTrue(logged("参数为空"));
        assertEquals(before, app.server().received().size());
    }

    @Test
    public void roleInfoAppliesOnlyTheKnownKeysAndKeepsTheJson() throws Exception {
        // serverID is a number, payMoney a string, friendList an array, and dataType and a
        // lower-case roleid are extra keys.
        String json = "{\"roleID\":\"r1\",\"roleLevel\":\"12\",\"serverID\":5,\"payMoney\":\"6.5\","
                + "\"friendList\":[{\"id\":1}],\"dataType\":\"startGame\",\"roleid\":\"no\"}";
        // The metric is passed apart from the JSON, and the JSON's own dataType must not replace
        // it.
        GameRoleInfo info = GameRoleInfo.getInstance("levelUp", json);

        assertEquals("r1", info.getRoleID());
        // The string "12" is parsed to the int 12.
        assertEquals(12, info.getRoleLevel());
        assertEquals(5, info.getServerID());
        assertEquals(6.5, info.getPayMoney(), 0);
        assertEquals(1, info.getFriendList().length());
        assertEquals("levelUp", info.getDataTypeStr());
        // The JSON is kept verbatim, unknown keys included.
        assertEquals(json, info.getJsonData());

        // Text that is no number is refused; the field keeps its value.
        GameRoleInfo.getInstance("levelUp", "{\"roleLevel\":\"high\"}");
        assertEquals(12, info.getRoleLevel());
    }

    @Test
    public void cdnErrorWithAnAddressCarriesTheTracerouteAndTheDns() throws Exception {
        open(true);
        DhcpInfo dhcp = new DhcpInfo();
        // The dns1 set here shows up as the first entry of the dns field asserted below, and the
        // unset dns2 as the second.
        dhcp.dns1 = 0x0101A8C0;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // trackEvent goes through BiDataReporter, submitted role data through BiTrackingUtil.
        // Later errors, through either route, are traced and reported with their own details.
        app.steps("call", "FusionSDKUtils.trackEvent", "loadingCDNResError", "{\"fileURL\":\"f1\",\"inetAddress\":\"127.0.0.1\"}",
                "call", "FusionSDKUtils.submitGameRoleInfo", "loadingCDNResError", "{\"fileURL\":\"f2\",\"inetAddress\":\"127.0.0.2\"}",
                "call", "FusionSDKUtils.trackEvent", "loadingCDNResError", "{\"fileURL\":\"f3\"}",
                "call", "FusionSDKUtils.trackEvent", "loadingCDNResError", "{\"fileURL\":\"f4\",\"inetAddress\":\"127.0.0.4\"}",
                "call", "FusionSDKUtils.submitGameRoleInfo", "loadingCDNResError", "{\"fileURL\":\"f5\",\"inetAddress\":\"127.0.0.5\"}");

        // Reports keyed by fileURL; each file name is sent once, so none is replaced.
        Map<String, JSONObject> reports = new HashMap<>();
        for (Map<String, String> action : sent("reportAction", "loadingCDNResError")) {
            JSONObject ext = new JSONObject(action.get("ext"));
            reports.put(ext.getString("fileURL"), ext);
        }
        for (String withAddress : new String[] {"f1", "f2", "f4", "f5"}) {
            // The address is rebuilt from the file's digit: f4 gives 127.0.0.4.
            String address = "127.0.0." + withAddress.substring(1);
            String traceroute = reports.get(withAddress).getString("traceroutePing");
            assertEquals(address, reports.get(withAddress).getString("inetAddress"));
            // The traceroute text opens with a header naming the address and a 40-hop limit.
            assertTrue(traceroute, traceroute.startsWith("traceroute to " + address + ", 40 hops max\n"));
            // More than one line means at least one hop was traced after the header.
            assertTrue(traceroute, traceroute.split("\n").length > 1);
            assertEquals("192.168.1.1;0.0.0.0", reports.get(withAddress).getString("dns"));
        }
        // f3 had no inetAddress, so it is still reported, with an empty traceroute.
        assertEquals("", reports.get("f3").getString("traceroutePing"));
    }
}
