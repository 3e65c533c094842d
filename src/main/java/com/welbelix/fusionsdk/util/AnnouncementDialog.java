/*
 * Shows a fixed-size announcement dialog that cannot be cancelled by the user, holding either a
 * title with HTML-formatted text or a web page in an embedded WebView. The constructor builds the
 * layout through ResourceProvider, finds each view by its tag, styles the views and wires the back
 * and close buttons. setAnnouncementContent then picks the mode from the map's type value and
 * switches which panel is visible, and show puts the dialog on screen. Every close path, including
 * a bad type or a failure while reading the map, goes through dismiss, which also fires the
 * listener's onClose.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

import java.util.Map;

/**
 * 公告Dialog类
 *
 */
public class AnnouncementDialog {
    private Dialog announcementDialog;

    private ScrollView contentScrollView;
    private LinearLayout webLinearLayout;
    private ImageView backImageView;
    private TextView contentTextView;
    private TextView titleTextView;
    private ProgressBar webProgressBar;
    private WebView contentWebView;

    private Activity mActivity;

    private IAnnouncementDialogOnClickLisener dialogOnClickLisener;

    public interface IAnnouncementDialogOnClickLisener {
        void onClose();
    }

    /**
     * Each tag used below must exist in the layout; findViewWithTag returns null for a missing
     * tag, and a missing back or close view makes the setOnClickListener calls in this constructor
     * throw.
     */
    public AnnouncementDialog(Activity activity, IAnnouncementDialogOnClickLisener dialogOnClickLisener) {
        announcementDialog = new Dialog(activity);
        this.mActivity = activity;
        this.dialogOnClickLisener = dialogOnClickLisener;
        // 获取组件对象
        View dialogLayout = ResourceProvider.getInstance(activity).getLayout("mk_game_sdk_announcement_dialog_layout");
        final RelativeLayout headRelativeLayout = (RelativeLayout) dialogLayout.findViewWithTag("announcement_dialog_head_rl");
        final ImageView delImageView = (ImageView) dialogLayout.findViewWithTag("announcement_dialog_delete_im");
        backImageView = (ImageView) dialogLayout.findViewWithTag("announcement_dialog_back_im");
        contentScrollView = (ScrollView) dialogLayout.findViewWithTag("announcement_dialog_name_sl");
        contentTextView = (TextView) dialogLayout.findViewWithTag("announcement_dialog_msg_tv");
        titleTextView = (TextView) dialogLayout.findViewWithTag("announcement_dialog_title_tv");
        webLinearLayout = (LinearLayout) dialogLayout.findViewWithTag("announcement_dialog_web_ly");
        contentWebView = (WebView) dialogLayout.findViewWithTag("announcement_dialog_wv");
        webProgressBar = (ProgressBar) dialogLayout.findViewWithTag("announcement_dialog_web_progress_bar");

        // 设置UI样式
        ResourceUtils.setBackground(contentScrollView, ResourceProvider.getInstance(activity).getDrawable("mk_dr_common_lack_bottom_white_bg"));
        ResourceUtils.setBackground(webLinearLayout, ResourceProvider.getInstance(activity).getDrawable("mk_dr_common_lack_bottom_white_bg"));
        ResourceUtils.setBackground(headRelativeLayout, ResourceProvider.getInstance(activity).getDrawable("mk_dr_common_button_lack_orange_bg"));
        ResourceUtils.setBackground(delImageView, ResourceProvider.getInstance(activity).getPngDrawable("mk_title_delete"));
        ResourceUtils.setBackground(backImageView, ResourceProvider.getInstance(activity).getPngDrawable("mk_title_back_ic"));

        // 设置对话框无标题
        announcementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 其他区域是否可点击
        announcementDialog.setCanceledOnTouchOutside(false);
        // The back key and outside touches are both ignored, so the two buttons and calls to
        // dismiss() are the ways out, and each of these reports onClose.
        announcementDialog.setCancelable(false);
        // 绑定View
        announcementDialog.setContentView(dialogLayout);
        // 设置背景部分透明
        announcementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置控件大小
        Window dialogWindow = announcementDialog.getWindow();
        // Width and height are written into the window's own attribute object, sized as 360 by 288
        // in dip through PixValue.
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.width = PixValue.dip.valueOf(360.0F);
        wl.height = PixValue.dip.valueOf(288.0F);

        // 处理点击事件
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In web mode the back button steps back through the WebView history first, and it
                // closes the dialog only when there is no earlier page.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    dismiss();
                }
            }
        });
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * type must be the String "1" or "2", and any other value dismisses at once. A missing type
     * gives null and a non-String value gives a ClassCastException; both land in the catch, which
     * also dismisses, so onClose can fire even if show was never called.
     */
    public void setAnnouncementContent(Map<String, Object> mapForJson) {
        try {
            String type = (String) mapForJson.get("type");
            if (type.equals("1")) {
                // 以标题、内容的显示方式显示
                setStrInfo((String) mapForJson.get("title"), (String) mapForJson.get("content"));
                contentScrollView.setVisibility(View.VISIBLE);
                webLinearLayout.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
            } else if (type.equals("2")) {
                // 以URL地址的显示方式显示
                setWebInfo((String) mapForJson.get("url"));
                contentScrollView.setVisibility(View.GONE);
                webLinearLayout.setVisibility(View.VISIBLE);
                backImageView.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            dismiss();
            MkLog.e(e.getMessage(), e);
        }
    }

    public void show() {
        try {
            // The guard keeps repeated calls from showing the dialog twice; exceptions raised
            // while showing are logged and swallowed.
            if (announcementDialog != null && !announcementDialog.isShowing()) {
                announcementDialog.show();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void dismiss() {
        try {
            if (announcementDialog != null && announcementDialog.isShowing()) {
                announcementDialog.dismiss();
            }
            // onClose runs on every call, even when the dialog was not showing, so a caller can
            // receive it more than once, for example from the close button and then from a later
            // dismiss.
            if (dialogOnClickLisener != null) {
                dialogOnClickLisener.onClose();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 显示为标题+内容
     */
    private void setStrInfo(String title, String msg) {
        // An empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            contentTextView.setText(msg);
            // The second setText replaces the first: the message is parsed as HTML, so its tags
            // show as styling in the TextView.
            contentTextView.setText(Html.fromHtml(msg));
        }
    }

    /**
     * 显示为URL地址
     */
    private void setWebInfo(String url) {
        // 相关设置
        WebSettings webSettings = contentWebView.getSettings();
        // The settings and both clients below are applied again on each call, and each client
        // replaces the one set before, so repeated calls do not stack listeners.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);

        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // moves it, so a later navigation brings the bar back.
                if (newProgress == 100) {
                    // 网页加载完成
                    webProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // 加载中
                    if (View.INVISIBLE == webProgressBar.getVisibility()) {
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    webProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 包含 qq.com/ 的链接交给外部浏览器打开
                if (url.contains("qq.com/")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                    // Returning true stops the WebView from loading the link itself, so the
                    // announcement page stays in place.
                    return true;
                } else {
                    // Other links fall to the default behaviour, which loads them inside the
                    // WebView and adds them to the history that the back button walks.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // 加载网页
        if (!TextUtils.isEmpty(url)) {
            // An empty url loads nothing, leaving the web panel blank.
            contentWebView.loadUrl(url);
        }
    }
}
