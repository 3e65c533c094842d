/*
 * Drives the demo app's pay flow end to end under Robolectric and checks each stage it leaves a
 * trace in: the order the fake FusionServer got, the MkSDK pay call, the Tracking events, the
 * locally saved order and the game's toasts. Each test starts the app through RunApp, then logs in
 * and submits a role before paying, because the pay checks refuse an order without them. orderIds
 * reads the server's answers, so the channel's pay call can be matched to the order id the server
 * made. After each test, stop ends the RunApp.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mk.sdk.MkSDK;
import com.reyun.tracking.sdk.Tracking;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionserver.FusionServer;
import com.welbelix.run.RunApp;
import com.welbelix.sdkdemo.FusionSDKUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay: the game's order goes to the fusion server, then to the channel SDK, and the result back to the game. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Role submitted at startGame; its roleID "7" is the roleId every created order is expected to
     * carry.
     */
    private static final String ROLE = "{\"roleID\":\"7\",\"roleName\":\"r\",\"roleLevel\":\"1\",\"serverID\":\"1\","
            + "\"serverName\":\"S1\",\"vipLevel\":\"0\",\"coinNum\":\"0\",\"familyName\":\"f\"}";
    /**
     * Exact failure toast shown when the channel answers unpaid, with the channel-error type and
     * code 34001; two tests compare against it.
     */
    private static final String UNPAID = "(>_<)调用充值失败：type=渠道SDK错误,errCode=34001,errMsg=支付取消";
    /**
     * JUnit makes a new test instance per test, so each test gets its own RunApp, which stop()
     * ends afterwards.
     */
    private final RunApp app = new RunApp();

    @After
    public void stop() {
        app.stop();
    }

    /** The demo after init, logged in or not, with the role submitted at startGame or none. */
    private void start(boolean login, boolean role) throws Exception {
        app.start("demo", new ArrayList<String>());
        // Granting the two permissions the demo asks for lets init go on before any button is
        // clicked.
        app.steps("grant", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        if (login) {
            app.steps("click", "login_btn");
        }
        if (role) {
            submitRole();
        }
    }

    private void submitRole() {
        // Submits the role on whatever activity is on top; the 1000 ms settle gives the role
        // report time to reach the server before a pay.
        FusionSDKUtils.submitGameRoleInfo(app.top(), "startGame", ROLE);
        app.settle(1000);
    }

    private void pay(String yuan) {
        // pay_money is spliced in as raw JSON text, so "19.99" arrives as a number and "0.004"
        // stays below one fen.
        FusionSDKUtils.pay(app.top(), "{\"goods_id\":\"g1\",\"goods_name\":\"gold\",\"goods_desc\":\"d\",\"pay_money\":"
                + yuan + ",\"exchange_gold_rate\":10}");
        // Settling 1300 ms, longer than the 1200 ms window in which a repeated pay is ignored,
        // lets back-to-back pay() calls each count.
        app.settle(1300);
    }

    private List<String> orderIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (FusionServer.Request r : app.server().received()) {
            // Only createAndroidOrder requests are orders; a refused one still counts here.
            if (r.method().equals("createAndroidOrder")) {
                // optString yields "" for an answer without orderId, so a refused order adds an
                // empty id rather than throwing.
                ids.add(new JSONObject(r.answer()).optString("orderId"));
            }
        }
        return ids;
    }

    private List<String> mkPays() {
        // MkSDK.calls is a static log of every channel call; this keeps only the pay calls, in
        // call order.
        return MkSDK.calls.stream().filter(c -> c.startsWith("MkSDK: mkPay ")).collect(Collectors.toList());
    }

    @Test
    public void payScreenOrdersFromTheServerAndTheChannelAnswersUnpaid() throws Exception {
        start(true, true);
        app.steps("click", "paytest_btn", "type", "paymoney_et", "6", "click", "pay_sdk_btn");

        Map<String, String> order = app.server().last("createAndroidOrder");
        // totalFee is in fen: 6 yuan typed on the pay screen becomes 6 × 100 = 600.
        assertEquals("600", order.get("totalFee"));
        assertEquals("7", order.get("roleId"));
        String pay = mkPays().get(0);
        // The order id matched with a trailing space, so one id cannot pass as a prefix of a
        // longer one; the call text is the failure message.
        assertTrue(pay, pay.startsWith("MkSDK: mkPay orderId=" + orderIds().get(0) + " ") && pay.contains("totalFee=600"));
        assertTrue(pay.endsWith("-> unpaid"));
        assertTrue(app.toasts.contains(UNPAID));
    }

    @Test
    public void paidOrderReachesTheGameWithTrackingAndTheChannelsPrice() throws Exception {
        start(true, true);
        // A static switch that makes the fake channel answer the next pay as paid.
        MkSDK.paid = true;
        pay("19.99");

        assertTrue(app.toasts.contains("调用充值成功"));
        // setOrder carries the server's order id, the currency and the yuan amount as typed.
        assertTrue(Tracking.events.contains("Tracking: setOrder " + orderIds().get(0) + " CNY 19.99"));
        assertTrue(Tracking.events.stream().anyMatch(e -> e.matches("Tracking: setPayment .*default CNY 19\\.99")));
        FsOrderInfo saved = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        assertEquals(19.99, saved.getPayMoney(), 0); // fee 1999 / 100
        assertEquals("gold", saved.getGoodsDesc()); // the channel's order, not the one sent
    }

    @Test
    public void checksStopPayBeforeAnyOrder() throws Exception {
        // Neither logged in nor with a role, so each pay below trips a different check in turn:
        // login, then role, then the 0.004 yuan amount, which is under one fen.
        start(false, false);
        pay("6");
        app.steps("click", "login_btn");
        pay("6");
        submitRole();
        pay("0.004");
        // containsAll ignores order; the real check is that none of the three reached the server.
        assertTrue(app.toasts.containsAll(List.of("暂未登录不可使用充值功能", "角色信息为空 请先传递相关角色信息", "充值金额不能小于1分")));
        assertEquals(0, orderIds().size());

        // A direct call with no settle, so the pay() right after it falls inside the 1200 ms
        // window; a body with only pay_money is enough to make an order.
        FusionSDKUtils.pay(app.top(), "{\"pay_money\":6}");
        pay("6"); // within 1200 ms of the one before: ignored
        assertEquals(1, orderIds().size());
    }

    @Test
    public void refusedOrderFailsWith14002AndMissingAdapterWith24002() throws Exception {
        start(true, true);
        app.steps("server-stop", "server-start"); // the new server knows no session
        pay("6");
        // The server's own message is toasted, and then again inside the game's failure toast with
        // code 14002.
        assertTrue(app.toasts.contains("invalid token"));
        assertTrue(app.toasts.contains("(>_<)调用充值失败：type=聚合服务器错误,errCode=14002,errMsg=invalid token"));

        // Logging in again gives the restarted server a session, so the next order is created.
        app.steps("click", "login_btn");
        // Clearing the static cachedAdapter leaves the pay with no adapter after the order is
        // made, which fails with 24002.
        Field adapter = AdapterFactory.class.getDeclaredField("cachedAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        pay("6");
        assertTrue(app.toasts.contains("(>_<)调用充值失败：type=聚合服务器错误,errCode=24002,errMsg="
                + LocalizedStrings.translate("fs_msg_payment_failed")));
        // Both refused and adapter-less pays made an order, yet neither reached the channel.
        assertEquals(2, orderIds().size());
        assertTrue(mkPays().isEmpty());
    }

    @Test
    public void unityPayHandsOnTheGoodsCount() throws Exception {
        app.start("unity", new ArrayList<String>());
        // The Unity route names its own entry points; goods_count 3 in the pay body is expected on
        // the saved order.
        app.steps("call", "IninFusionSDK", "grant", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "call", "LoginFusion", "call", "SubmitGameRoleInfo", "startGame", ROLE,
                "call", "FusionSDKUtils.pay", "{\"goods_id\":\"g1\",\"goods_count\":3,\"pay_money\":6}");

        assertEquals(1, orderIds().size());
        assertEquals(3, UsLocalSaveHelper.getInstance().getUsOrderInfo().getGoodsCount());
    }

    @Test
    public void invadePayLeavesThePayToTheAdapterWhichPaysTheSavedOrder() throws Exception {
        start(true, true);
        BaseAdapter adapter = (BaseAdapter) AdapterFactory.getAdapter();
        // With the invade flag set, the game's pay makes no order and leaves the pay to the
        // adapter.
        adapter.setIsInvadeFsPay(true);
        pay("6");
        assertEquals(0, orderIds().size());

        // The adapter pays the order that was saved by the ignored pay, so totalFee and roleId
        // match the earlier call.
        adapter.fusionSDKPay(app.top());
        app.settle(1000);
        Map<String, String> order = app.server().last("createAndroidOrder");
        assertEquals("600", order.get("totalFee"));
        assertEquals("7", order.get("roleId"));
        assertTrue(mkPays().get(0).startsWith("MkSDK: mkPay orderId=" + orderIds().get(0) + " "));
        assertTrue(app.toasts.contains(UNPAID));
    }
}
