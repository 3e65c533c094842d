package com.welbelix.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mk.sdk.MkSDK;
import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionserver.FusionServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo app (or the Unity-hosted MainActivity) under Robolectric, its host here, with the
 * fusion server stand-in, runs the steps given on the command line and prints what the screen
 * shows: each screen, toast and dialog as it appears (the Unity stand-in prints each
 * UnitySendMessage). Not a unit test: surefire's default includes don't match its name.
 *   ./run.sh demo|unity [--log] [--api-key K] [--app-version N] [--no-server] [steps...]
 * Steps: click TARGET | type TARGET TEXT | call METHOD [ARGS...] | back | grant PERMISSION... |
 * deny | wait MS | screen | server-stop | server-start. A TARGET is a view id name, a tag or a
 * text, looked up in the top dialog first. call runs a public method of the current activity, or
 * FusionSDKUtils.METHOD of its package, with the arguments converted to the parameter types.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    static final List<String> KEYWORDS = Arrays.asList("click", "type", "call", "back", "grant", "deny",
            "wait", "screen", "server-stop", "server-start");

    /**
     * Thrown in place of System.exit, which the app calls to end itself. An Error, so that the
     * app's catch (Exception) blocks don't go on as if the process had not ended.
     */
    public static final class ExitCalled extends Error {
        public final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Allows everything but leaving the JVM. */
    public static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new ExitCalled(status);
        }
    }

    /**
     * Robolectric's PackageManager counts each permission the app's own manifest requests as
     * granted; a device answers with the app's grant state, as Context.checkPermission does here.
     * Registered for every run and test in robolectric.properties.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DevicePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String permission, String packageName) {
            return RuntimeEnvironment.getApplication().checkPermission(permission, Process.myPid(), Process.myUid());
        }
    }

    private static ShadowActivity.PermissionsRequest answered;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private int dialogsSeen;
    private int logsSeen;
    private boolean printLog;
    private Intent pendingForResult;
    private Activity pendingRequester;
    private FusionServer server;
    private String apiKey;
    private int appVersion = 1;
    private SecurityManager previousSecurityManager;
    /** Every toast text shown so far. */
    public final List<String> toasts = new ArrayList<>();

    public static void main(String[] args) throws java.io.IOException {
        if (args.length == 0 && System.getProperty("runapp.argsFile") != null) {
            // NUL after each argument, so an empty one stays
            String all = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("runapp.argsFile"))), "UTF-8");
            args = all.isEmpty() ? new String[0] : all.substring(0, all.length() - 1).split("\u0000", -1);
        }
        System.setProperty("runapp.args", String.join("\u0001", args));
        Result r = JUnitCore.runClasses(RunApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread would keep the JVM alive.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("runapp.args", "demo").split("\u0001", -1)));
        try {
            start(args.isEmpty() ? "demo" : args.remove(0), args);
            steps(args);
            System.out.println("=== screen at the end");
            dump(top().getWindow().getDecorView(), "  ");
        } catch (ExitCalled e) {
            report();
            System.out.println("=== the app ended the process: " + e.getMessage());
        } finally {
            stop();
        }
    }

    /**
     * Starts the server stand-in (unless --no-server) and the demo's launcher or, with mode
     * "unity", MainActivity; the options are taken off the front of args. System.exit turns into
     * ExitCalled until stop().
     */
    public void start(String mode, List<String> args) throws Exception {
        boolean startServer = true;
        while (!args.isEmpty() && args.get(0).startsWith("--")) {
            String option = args.remove(0);
            if (option.equals("--log")) {
                printLog = true;
            } else if (option.equals("--no-server")) {
                startServer = false;
            } else if (option.equals("--api-key")) {
                apiKey = args.remove(0);
            } else if (option.equals("--app-version")) {
                appVersion = Integer.parseInt(args.remove(0));
            }
        }
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        resetSdk();
        if (startServer) {
            startServer();
        }
        previousSecurityManager = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        launch(Class.forName(mode.equals("unity") ? "com.fy.mylibrary.MainActivity" : "com.welbelix.sdkdemo.SDKDemoLaunchActivity"), null);
        settle(3000);
    }

    /** Runs the steps, each word list as on the command line, letting the app work after each. */
    public void steps(List<String> args) throws Exception {
        for (int i = 0; i < args.size(); ) {
            String step = args.get(i++);
            List<String> stepArgs = new ArrayList<>();
            int fixed = step.equals("click") || step.equals("wait") ? 1 : step.equals("type") ? 2 : 0;
            while (i < args.size() && (stepArgs.size() < fixed || (fixed == 0 && !KEYWORDS.contains(args.get(i))))) {
                stepArgs.add(args.get(i++));
            }
            System.out.println("> " + step + (stepArgs.isEmpty() ? "" : " " + String.join(" ", stepArgs)));
            step(step, stepArgs);
            settle(Math.max(1000, step.equals("wait") ? Integer.parseInt(stepArgs.get(0)) : 0));
        }
    }

    public void steps(String... args) throws Exception {
        steps(new ArrayList<>(Arrays.asList(args)));
    }

    public void stop() {
        System.setSecurityManager(previousSecurityManager);
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Forgets what an earlier start left in the SDK's singletons, so each start in one JVM begins
     * as a new process would.
     */
    public static void resetSdk() throws ReflectiveOperationException {
        FusionSDK.getInstance()._adapter = null; // it keeps the Application the start handed it
        BiTrackingUtil.getInstance().close();
        Field noRole = GameRoleInfo.class.getDeclaredField("paramsIsEmpty");
        noRole.setAccessible(true);
        noRole.set(null, true);
        String[][] singletons = {{"fusionsdk.helper.UsLocalSaveHelper", "instance"},
                {"fusionsdk.baseadapter.AdapterFactory", "cachedAdapter"}, {"fusionsdk.helper.MkPermissionHelper", "instance"},
                {"permission.MkPermissionHandler", "instance"}, {"permission.helper.MkPermissionHelper", "instance"},
                {"permission.helper.PermissionHelper", "instance"}, {"fusionsdk.helper.SDKAdapterHelper", "instance"},
                {"fusionsdk.util.BiTrackingUtil", "instance"}, {"fusionsdk.util.BiDataReporter", "instance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName("com.welbelix." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field lastPayTime = Class.forName("com.welbelix.fusionsdk.pay.PayLauncher").getDeclaredField("lastPayTime");
        lastPayTime.setAccessible(true);
        lastPayTime.set(null, 0L);
        MkSDK.reset();
        UnityPlayer.messages.clear();
    }

    public FusionServer server() {
        return server;
    }

    private void startServer() {
        Application app = RuntimeEnvironment.getApplication();
        FusionConfigParamsHelper.getInstance().setFusionConfig(app);
        String key = apiKey != null ? apiKey : FusionConfigParamsHelper.getInstance().getConfigParam("fusion_api_key");
        int port = URI.create(FusionConfigParamsHelper.getInstance().getConfigParam("fusion_url")).getPort();
        server = FusionServer.start(port, key, appVersion);
    }

    private void step(String step, List<String> args) throws Exception {
        Activity activity = top();
        switch (step) {
            case "click":
                find(args.get(0)).performClick();
                break;
            case "type":
                View view = find(args.get(0));
                if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    for (int i = 0; i < spinner.getCount(); i++) {
                        if (String.valueOf(spinner.getItemAtPosition(i)).equals(args.get(1))) {
                            spinner.setSelection(i);
                        }
                    }
                } else {
                    ((EditText) view).setText(args.get(1));
                }
                break;
            case "call":
                call(activity, args.get(0), args.subList(1, args.size()));
                break;
            case "back":
                if (pendingForResult != null) {
                    shadowOf(pendingRequester).receiveResult(pendingForResult, Activity.RESULT_CANCELED, null);
                    pendingForResult = null;
                } else {
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "grant":
                shadowOf(activity.getApplication()).grantPermissions(args.toArray(new String[0]));
                answerPermissionRequest(activity);
                break;
            case "deny":
                answerPermissionRequest(activity);
                break;
            case "server-stop":
                server.stop();
                server = null;
                break;
            case "server-start":
                startServer();
                break;
            case "screen":
                dump(activity.getWindow().getDecorView(), "  ");
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Answers the activity's last permission request with each permission's state now. */
    public static void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("  (no permission request is waiting)");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        answered = request;
        // through the activity's own dispatch, as the system answers, so it may ask again at once
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, data);
    }

    private static void call(Activity activity, String name, List<String> args) throws Exception {
        Class<?> owner = activity.getClass();
        Object target = activity;
        if (name.contains(".")) {
            owner = Class.forName(activity.getClass().getPackage().getName() + "." + name.substring(0, name.lastIndexOf('.')));
            target = null;
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        for (Method method : owner.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            long fromArgs = Arrays.stream(types).filter(t -> !t.isInstance(activity)).count();
            if (!method.getName().equals(name) || fromArgs != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i].isInstance(activity) ? activity : convert(types[i], args.get(a++));
            }
            Object answer = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  => " + answer);
            }
            return;
        }
        throw new IllegalArgumentException("no public method " + name + " with " + args.size() + " arguments in " + owner.getName());
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        }
        return value;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Class<?> cls, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        stack.add(controller);
        controller.setup();
        System.out.println("=== screen " + cls.getSimpleName());
        dump(controller.get().getWindow().getDecorView(), "  ");
    }

    /**
     * Lets the app work for about the given time: runs the main looper with its clock moving on,
     * follows started activities and finished ones, prints new toasts, dialogs and log lines.
     */
    public void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end || busy()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
            follow();
            sleep(20);
        }
        // what a request posted while the last pass slept
        shadowOf(Looper.getMainLooper()).idle();
        report();
        follow();
    }

    private static boolean busy() {
        try {
            Field field = Class.forName("com.welbelix.fusionsdk.net2.HttpClient").getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client != null && client.dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private void follow() {
        Activity activity = top();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            String cls = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (cls != null && cls.startsWith("com.")) {
                try {
                    launch(Class.forName(cls), next);
                } catch (ClassNotFoundException e) {
                    System.out.println("started: " + next);
                }
            } else {
                System.out.println("started: " + next);
                // A permission request is answered by grant or deny, not by back.
                if (forResult != null && forResult.intent == next && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    pendingForResult = next;
                    pendingRequester = activity;
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                done.pause().stop().destroy();
                if (i == stack.size()) {
                    stack.get(i - 1).restart().resume();
                    System.out.println("=== back to screen " + top().getClass().getSimpleName());
                }
            }
        }
    }

    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            this.toasts.add(toastText(toasts.get(toastsSeen)));
            System.out.println("toast: " + toastText(toasts.get(toastsSeen)));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("dialog:");
            dump(dialogs.get(dialogsSeen).getWindow().getDecorView(), "  ");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printLog && logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.tag.equals("FusionSDK") || item.tag.equals("MkPermission") || item.tag.equals("Debug")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }

    public static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(shadowOf(toast));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with that id name, tag or text, in the top showing dialog first, then the screen. */
    public View find(String target) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View view = find(dialogs.get(i).getWindow().getDecorView(), target);
                if (view != null) {
                    return view;
                }
            }
        }
        View view = find(top().getWindow().getDecorView(), target);
        if (view == null) {
            throw new IllegalArgumentException("nothing on screen is called " + target);
        }
        return view;
    }

    static View find(View view, String target) {
        if (view.getVisibility() == View.VISIBLE && (target.equals(idName(view)) || target.equals(view.getTag())
                || view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        Object tag = view.getTag();
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof Spinner) {
            text = " [" + ((Spinner) view).getSelectedItem() + "]";
        }
        if (!id.isEmpty() || !text.isEmpty() || tag instanceof String) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (tag instanceof String ? " (" + tag + ")" : "") + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
