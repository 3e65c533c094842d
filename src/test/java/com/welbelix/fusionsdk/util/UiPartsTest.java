/*
 * Opens each SDK dialog, list and base screen on a bare Robolectric activity and drives it through
 * views found by tag. The test class implements every callback interface those parts take, and
 * each callback appends one word to calls, so comparing calls to a list checks which callbacks
 * fired and in what order. view and text always search the latest shown dialog, so every step must
 * act on the dialog just shown. The last test switches the default locale and clears the two
 * cached language fields to check every text table the code reads.
 */
package com.welbelix.fusionsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.base.BaseActivity;
import com.welbelix.fusionsdk.resource.base.BaseFragment;
import com.welbelix.fusionsdk.resource.core.EnglishStrings;
import com.welbelix.fusionsdk.resource.core.KoreanStrings;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.resource.core.ThaiStrings;
import com.welbelix.fusionsdk.resource.core.TraditionalChineseStrings;
import com.welbelix.fusionsdk.resource.core.VietnameseStrings;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.resource.utils.ResourceStringZH4CN;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's dialogs, list, base screens and string tables, each opened as a game would. */
@RunWith(RobolectricTestRunner.class)
public class UiPartsTest implements ICommonTipDialogCallback, UpdateDialogCallback, GameUpdataDialog.UpdateDialogOnClickLisener,
        AnnouncementDialog.IAnnouncementDialogOnClickLisener, RealNameDailog.IRelaNameDailogOnClickLisener,
        PullLoadMoreListView.IListViewLoadMoreListener {
    /**
     * Words from the callbacks below, in the order they fired; a new list per test.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void open() {
        // A plain activity set up fresh before each test to host the dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void announcementShowsHtmlTextOrAWebPageAndClosesOnOtherTypes() {
        AnnouncementDialog text = new AnnouncementDialog(activity, this);
        // Type "1" shows HTML as text, so the tags are dropped from the message.
        text.setAnnouncementContent(Map.of("type", "1", "title", "News", "content", "<b>Server</b> up"));
        text.show();
        assertEquals("News", text("announcement_dialog_title_tv"));
        assertEquals("Server up", text("announcement_dialog_msg_tv"));
        // The back image is hidden for a text announcement.
        assertEquals(View.GONE, view("announcement_dialog_back_im").getVisibility());

        AnnouncementDialog page = new AnnouncementDialog(activity, this);
        // Type "2" loads the url in the dialog's web view.
        page.setAnnouncementContent(Map.of("type", "2", "url", "https://example.com/n"));
        page.show();
        WebView web = (WebView) view("announcement_dialog_wv");
        ProgressBar bar = (ProgressBar) view("announcement_dialog_web_progress_bar");
        assertEquals("https://example.com/n", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view("announcement_dialog_web_ly").getVisibility());
        // Calling the chrome client by hand drives the progress bar: 40 is shown, and at 100 the
        // bar is made invisible.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Returning true keeps the link out of the web view; it is started as an activity with the
        // url as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://v.qq.com/x"));
        assertEquals("https://v.qq.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // Neither announcement has fired a callback so far.
        assertEquals(List.of(), calls);

        view("announcement_dialog_back_im").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Type "3" closes at once, without show, and reports close.
        new AnnouncementDialog(activity, this).setAnnouncementContent(Map.of("type", "3"));
        assertEquals(List.of("close", "close"), calls);
    }

    @Test
    public void realNameTipsOnAnEmptyNameOrABadIdCardAndHidesCancelWhenMandatory() {
        // Only the show and mandatory levels ask for verification; disable and null do not.
        assertFalse(RealNameDailog.getVerifyStatus(RealNameDailog.LV_DISABLE) || RealNameDailog.getVerifyStatus(null));
        assertTrue(RealNameDailog.getVerifyStatus(RealNameDailog.LV_SHOW) && RealNameDailog.getVerifyStatus(RealNameDailog.LV_MANDATORY));
        new RealNameDailog(activity, RealNameDailog.LV_MANDATORY, this).show();
        // A mandatory dialog hides its cancel button.
        assertEquals(View.GONE, view("real_name_dialog_cancel_btn").getVisibility());
        view("real_name_dialog_certified_btn").performClick();
        assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) view("real_name_dialog_name_et")).setText("张三");
        ((TextView) view("real_name_dialog_num_et")).setText("110105194912310021");
        view("real_name_dialog_certified_btn").performClick();
        assertEquals("请填写有效的身份证号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), calls);
        ((TextView) view("real_name_dialog_num_et")).setText("11010519491231002X");
        view("real_name_dialog_certified_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("success"), calls);

        // The show level keeps cancel, and pressing it closes and reports cancel.
        new RealNameDailog(activity, RealNameDailog.LV_SHOW, this).show();
        view("real_name_dialog_cancel_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("success", "cancel"), calls);
    }

    @Test
    public void idCardValidatorChecksTheCheckDigitAndTheBirthDate() {
        // Check digit X in either case, a plain 18-digit number and the 15-digit form all pass.
        for (String valid : new String[] {"11010519491231002X", "11010519491231002x", "440301199003071230", "110105491231002"}) {
            assertTrue(valid, IDCardValidator.IDCardValidate(valid));
        }
        // A wrong check digit; 30 February; born in 2099 and in 1899; a bad 15-digit date; wrong forms.
        for (String invalid : new String[] {"110105194912310021", "110105194902300020", "110105209901010020", "110105189912310023",
                "110105491301002", "11010519491231002", "1101051949123100X", "1101051949123100221", "", null}) {
            assertFalse(invalid, IDCardValidator.IDCardValidate(invalid));
        }
    }

    @Test
    public void gameUpdataDialogShowsVersionAndSizeAndDownloadsOrCloses() {
        GameUpdataDialog dialog = new GameUpdataDialog(activity, false, this);
        dialog.setTitle("Game");
        dialog.setVersionName("1.2");
        dialog.setFileSize("3MB");
        dialog.show();
        // This dialog's close ends in onCancel, while UpdateDialog's ends in onClose.
        checkUpdateDialog("cancel");
    }

    @Test
    public void updateDialogShowsVersionAndSizeAndDownloadsOrCloses() {
        UpdateDialog dialog = new UpdateDialog(activity, this);
        dialog.setTitle("Game");
        dialog.setVersion("1.2");
        dialog.setSize("3MB");
        dialog.show();
        checkUpdateDialog("close");
    }

    private void checkUpdateDialog(String closed) {
        // The four texts are joined with "|" so one comparison checks them all.
        assertEquals("Game|Version:v1.2|Size:3MB|Download", text("update_dialog_title_tv") + "|" + text("update_dialog_version_tv")
                + "|" + text("update_dialog_size_tv") + "|" + text("update_dialog_download_btn"));
        view("update_dialog_download_btn").performClick();
        // Download reports but keeps the dialog open; only the delete image closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        view("update_dialog_delete_im").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("download", closed), calls);
    }

    @Test
    public void commonTipDialogCancelsAndConfirmsAndDismissesOnConfirmOnlyWhenAsked() {
        // Built with true, which the assertion below shows makes it cancelable.
        CommonTipDialog dialog = new CommonTipDialog(activity, true, this);
        dialog.setTitle("Tip");
        dialog.setContent("Body");
        dialog.setCancelVBtnTxt("No");
        dialog.setConfirmBtnTxt("Yes");
        dialog.show();
        assertEquals("Tip|Body|No|Yes", text("tip_dialog_title_tv") + "|" + text("tip_dialog_content_tv") + "|"
                + text("tip_dialog_content_cancel_btn") + "|" + text("tip_dialog_content_confirm_btn"));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // Method references let one check serve both dialogs that confirm the same way.
        checkButtons(dialog::setAutoDismissDialog, dialog::show);

        CommonTipDialog confirmOnly = new CommonTipDialog(activity, false, this);
        // Confirm-only mode hides the cancel button.
        confirmOnly.setOnlyShowConfirm();
        confirmOnly.show();
        assertEquals(View.GONE, view("tip_dialog_content_cancel_btn").getVisibility());
    }

    /** Confirm keeps the dialog until auto-dismiss is set; cancel closes it. */
    private void checkButtons(Runnable autoDismiss, Runnable show) {
        // Without auto-dismiss, confirm reports but leaves the dialog open.
        view("tip_dialog_content_confirm_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        autoDismiss.run();
        view("tip_dialog_content_confirm_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Shown again so cancel can be checked; cancel both reports and closes.
        show.run();
        view("tip_dialog_content_cancel_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("confirm", "confirm", "cancel"), calls);
    }

    @Test
    public void policyTipDialogOpensItsLinksAndDismissesOnConfirmOnlyWhenEnabled() {
        PolicyTipDialog dialog = new PolicyTipDialog(activity, this);
        dialog.setContent(policy());
        dialog.show();
        openLink();
        // Cancel and the first confirm each report but do not close the dialog.
        view("tip_dialog_content_cancel_btn").performClick();
        view("tip_dialog_content_confirm_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only after this does confirm close the dialog.
        dialog.enableDismissOnConfirm();
        view("tip_dialog_content_confirm_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("cancel", "confirm", "confirm"), calls);
    }

    @Test
    public void policyUserTipDialogOpensItsLinksAndDismissesByEachButtonsFlag() {
        PolicyUserTipDialog dialog = new PolicyUserTipDialog(activity, false, this);
        dialog.setContent(policy());
        dialog.show();
        openLink();
        // Cancel does not close until setCancelAutoDismissDialog; calls is cleared so checkButtons
        // sees only its own three.
        view("tip_dialog_content_cancel_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        calls.clear();
        dialog.setCancelAutoDismissDialog();
        checkButtons(dialog::setConfirmAutoDismissDialog, dialog::show);
    }

    private CharSequence policy() {
        SpannableString policy = new SpannableString("Read the policy");
        // The span covers characters 9 to 15, the word "policy".
        policy.setSpan(new UrlClickableSpan(activity, "https://example.com/policy"), 9, 15, 0);
        return policy;
    }

    private void openLink() {
        TextView content = (TextView) view("tip_dialog_content_tv");
        // A LinkMovementMethod is what makes the span respond to taps.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("https://example.com/policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadingDialogKeepsOneSpinnerAndNoneOnAFinishingActivity() {
        // An empty message is passed to check that the spinner still shows.
        DialogUtil.getInstance().showLoadingDialog(activity, "");
        Dialog first = ShadowDialog.getLatestDialog();
        // The spinner is the first child of the content view's first child.
        assertTrue(((ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        assertFalse(shadowOf(first).isCancelable());
        // A second show dismisses the first dialog, so only one spinner shows.
        DialogUtil.getInstance().showLoadingDialog(activity, "");
        assertFalse(first.isShowing());
        DialogUtil.getInstance().dismissLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // On a finishing activity no dialog is shown, so the count stays at the two shown earlier.
        activity.finish();
        DialogUtil.getInstance().showLoadingDialog(activity, "");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loadingProgressDialogShowsOneTipAtATime() {
        LoadingProgressDialog.getInstance().showProgressDialog(activity);
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The default message is used when none is given.
        assertEquals("页面加载中，请稍后..", shadowOf(first).getMessage().toString());
        LoadingProgressDialog.getInstance().showProgressDialog(activity, "Paying");
        // Showing again with a message replaces the first dialog rather than stacking it.
        assertFalse(first.isShowing());
        assertEquals("Paying", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        LoadingProgressDialog.getInstance().disProgressDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullLoadMoreListViewLoadsOnceAtTheBottomUntilNoMore() {
        PullLoadMoreListView list = new PullLoadMoreListView(activity);
        list.setLoadMoewListener(this);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        // With two items, position 2 is the footer the list adds after them.
        View foot = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, foot.getVisibility());
        // Two scrolls to the bottom make only one load, since a load is already running.
        scrollToBottom(list);
        scrollToBottom(list);
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertEquals(List.of("more"), calls);
        // loadComplete ends the load and hides the footer again.
        list.loadComplete();
        assertEquals(View.GONE, foot.getVisibility());

        // With noMoreLoad set, reaching the bottom starts no load; the footer then shows an image
        // in place of the spinner.
        list.noMoreLoad();
        scrollToBottom(list);
        list.loadComplete();
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertEquals(View.GONE, foot.findViewWithTag("list_item_bottom_pb").getVisibility());
        assertEquals(View.VISIBLE, foot.findViewWithTag("list_item_bottom_im").getVisibility());
        assertEquals(List.of("more"), calls);
    }

    private static void scrollToBottom(PullLoadMoreListView list) {
        // First visible 0 with 3 visible of 3 total is the bottom; the idle state that follows is
        // what starts a load.
        list.onScroll(list, 0, 3, 3);
        list.onScrollStateChanged(list, PullLoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A screen and a part of a game built on the SDK's base classes. */
    public static class Screen extends BaseActivity {
        View initialised;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Passes the layout by its key; the base class shows it and then calls initView and
            // setViewStyle.
            onCreate(savedInstanceState, "mk_game_sdk_tip_dialog_layout");
        }

        @Override
        public void initView(View view) {
            initialised = view;
        }

        @Override
        public void setViewStyle() {
            // Styles the confirm button found by tag in the inflated view with the text "Go".
            setCommonButtonStyle((Button) initialised.findViewWithTag("tip_dialog_content_confirm_btn"), "Go");
        }
    }

    public static class Part extends BaseFragment {
        View initialised;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The fragment version takes the layout key the same way.
            onCreate(savedInstanceState, "mk_game_sdk_list_foot_layout");
        }

        @Override
        public void initView(View view) {
            initialised = view;
        }

        @Override
        public void setViewStyle() {
            // Sets a drawable resource as the root view's background by its key.
            setViewBackgroundDRXML(contentRootView, "mk_dr_common_white_bg");
        }
    }

    @Test
    public void baseActivityAndFragmentShowTheirLayoutByKeyAndStyleIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The layout given to initView is the one placed in the activity's content view.
        assertSame(screen.initialised, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        Button go = screen.initialised.findViewWithTag("tip_dialog_content_confirm_btn");
        assertEquals("Go", go.getText().toString());
        // The common button style sets a state-list background.
        assertTrue(go.getBackground() instanceof StateListDrawable);

        Part part = new Part();
        // commitNow creates the fragment's view before the checks run.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, part).commitNow();
        assertSame(part.initialised, part.getView());
        assertTrue(part.initialised.getBackground() != null);
    }

    @Test
    public void textsFollowTheDeviceCountryForEveryKeyTheCodeReads() throws Exception {
        // The text keys the code reads; each must be non-empty in every table.
        String[] keys = {"fs_init_success", "fs_init_filed", "fs_api_init_tip", "fs_api_login_tip", "fs_api_pay_tip", "fs_api_pay_notify_tip",
                "fs_msg_request_api_failed", "fs_msg_request_net_failed", "fs_msg_net_connect_failed", "fs_msg_check_net", "fs_msg_agree",
                "fs_msg_cancel", "fs_msg_payment_failed", "game_update_err_msg", "game_update_downbtn_txt", "game_update_title_txt",
                "game_update_version_txt", "game_update_size_txt"};
        String k = "game_update_downbtn_txt";
        // The expected download text per country: Traditional Chinese for TW, HK and MO, English
        // for DE, and "Download" with no country.
        String[][] countries = {{"CN", ResourceStringZH4CN.getString(k)}, {"TW", TraditionalChineseStrings.getString(k)},
                {"HK", TraditionalChineseStrings.getString(k)}, {"MO", TraditionalChineseStrings.getString(k)}, {"KR", KoreanStrings.getString(k)},
                {"TH", ThaiStrings.getString(k)}, {"VN", VietnameseStrings.getString(k)}, {"DE", EnglishStrings.getString(k)}, {"", "Download"}};
        HashSet<String> tables = new HashSet<>();
        for (String[] country : countries) {
            // Language "xx" matches nothing, so only the country decides the table.
            Locale.setDefault(new Locale("xx", country[0]));
            for (Class<?> cache : new Class<?>[] {ResourceString.class, LocalizedStrings.class}) {
                Field language = cache.getDeclaredField(cache == ResourceString.class ? "CURRENT_LANGUAGE" : "currentLanguage");
                language.setAccessible(true);
                // Both classes cache the chosen language, under different field names; clearing
                // them makes the next lookup read the new locale.
                language.set(null, "");
            }
            for (String key : keys) {
                assertFalse(country[0] + " " + key, ResourceString.getString(key).isEmpty());
                // Both lookup routes must return the same text for every key.
                assertEquals(ResourceString.getString(key), LocalizedStrings.translate(key));
            }
            assertEquals(country[1], ResourceString.getString(k));
            tables.add(country[1]);
        }
        // Six distinct texts means the English text is the same "Download" the no-country case
        // expects, and the other tables all differ.
        assertEquals(6, tables.size());
    }

    private View view(String tag) {
        // Always searches the latest shown dialog, so it fails if another dialog was shown after
        // the one meant.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }

    private String text(String tag) {
        return ((TextView) view(tag)).getText().toString();
    }

    @Override
    public void onCancel() {
        // Fired by cancel in the tip dialogs, the real-name dialog and GameUpdataDialog's close.
        calls.add("cancel");
    }

    @Override
    public void onConfirm() {
        calls.add("confirm");
    }

    @Override
    public void onClose() {
        calls.add("close");
    }

    @Override
    public void onDownload() {
        calls.add("download");
    }

    @Override
    public void onSuccess() {
        calls.add("success");
    }

    @Override
    public void onLoadMore() {
        calls.add("more");
    }
}
