/*
 * Builds a modal dialog that asks for a real name and an ID card number, with backgrounds taken
 * from ResourceProvider drawables. verifyLevel sets the mode: "2" hides the cancel button so the
 * user can only submit, and getVerifyStatus tells callers that "1" or "2" means the dialog should
 * be shown at all. Submitting checks that the name is not blank and that the card number passes
 * IDCardValidator. On either failure a tip is shown and the dialog stays open. On success or
 * cancel the dialog is dismissed before the listener is told. The dialog is built in the
 * constructor and appears only when show is called.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class RealNameDailog {
	private Dialog realNameDialog;
	/**
	 * Verify levels are compared as strings. With LV_DISABLE or any other value, getVerifyStatus
	 * returns false and the cancel button stays visible.
	 */
	public static String LV_DISABLE = "0";
	public static String LV_SHOW = "1";
	public static String LV_MANDATORY = "2";

	/**
	 * verifyLevel must not be null, because equals is called on it below.
	 */
	@SuppressWarnings("deprecation")
	public RealNameDailog(final Activity activity, String verifyLevel, final IRelaNameDailogOnClickLisener dailogOnClickLisener) {
		realNameDialog = new Dialog(activity);

		View view = ResourceProvider.getInstance(activity).getLayout(
				"mk_game_sdk_real_name_dialog_layout");

		ScrollView contentScrollView = (ScrollView) view.findViewWithTag("real_name_dialog_name_sl");

		final EditText nameEditText = (EditText) view
				.findViewWithTag("real_name_dialog_name_et");
		
		final EditText cardEditText = (EditText) view
				.findViewWithTag("real_name_dialog_num_et");

		final Button cancelButton = (Button) view
				.findViewWithTag("real_name_dialog_cancel_btn");
		
		final Button certifiedButton = (Button) view
				.findViewWithTag("real_name_dialog_certified_btn");
		
		LinearLayout realNameLayout = (LinearLayout) view.findViewWithTag("real_name_dialog_name_ly");
		LinearLayout cardNumLayout = (LinearLayout) view.findViewWithTag("real_name_dialog_num_ly");
		RelativeLayout headRelativeLayout = (RelativeLayout) view.findViewWithTag("real_name_dialog_head_rl");

		ResourceUtils.setBackground(realNameLayout, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_edittext_gray_bg"));
		ResourceUtils.setBackground(cardNumLayout, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_edittext_gray_bg"));
		ResourceUtils.setBackground(contentScrollView, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_white_bg"));
		ResourceUtils.setBackground(cancelButton, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_button_drak_gray_bg"));
		ResourceUtils.setBackground(certifiedButton, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_button_orange_bg"));
		ResourceUtils.setBackground(headRelativeLayout, ResourceProvider.getInstance(activity)
				.getDrawable("mk_dr_common_button_lack_orange_bg"));

		// Android requires the no-title feature to be requested before setContentView. The dialog
		// ignores the back key and outside touches, so the only ways out are its two buttons.
		realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		realNameDialog.setCanceledOnTouchOutside(false);
		realNameDialog.setCancelable(false);
		realNameDialog.setContentView(view);
		// A transparent window background lets the layout's own drawables define the dialog's
		// look.
		realNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = realNameDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = PixValue.dip.valueOf(360F);
		wl.height = PixValue.dip.valueOf(288F);
		
		// At the mandatory level, hiding cancel together with setCancelable(false) leaves
		// submitting valid data as the only way to close the dialog.
		if(verifyLevel.equals(LV_MANDATORY)){
			cancelButton.setVisibility(View.GONE);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			/**
			 * 取消实名验证框
			 */
			@Override
			public void onClick(View arg0) {
				// The dialog is closed before onCancel runs, so the listener sees it already
				// dismissed.
				dismiss();
				if(dailogOnClickLisener != null){
					dailogOnClickLisener.onCancel();
				}
			}
		});

		certifiedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String realName = nameEditText.getText().toString().trim();
				// Lower-casing means any upper-case letter in the number is checked in lower case
				// by IDCardValidator.
				String cardNum = cardEditText.getText().toString().trim().toLowerCase();
				// Each failed check shows a tip and returns, leaving the dialog open for
				// correction.
				if (TextUtils.isEmpty(realName)) {
					MkUtil.showTip(activity, "真实姓名不能为空！");
					return;
				}
				if (!IDCardValidator.IDCardValidate(cardNum)) {
					MkUtil.showTip(activity, "请填写有效的身份证号码！");
					return;
				}
				// Neither the name nor the card number is passed to onSuccess, so the listener
				// only learns that validation passed.
				dismiss();
				if(dailogOnClickLisener != null){
					dailogOnClickLisener.onSuccess();
				}
			}
		});
	}

	/**
	 * 销毁实名验证框
	 */
	public void dismiss() {
		try {
			// The isShowing check makes repeated calls harmless. Any exception from dismissing is
			// logged rather than thrown.
			if (realNameDialog != null && realNameDialog.isShowing()) {
				realNameDialog.dismiss();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * 显示实名验证框
	 */
	public void show() {
		// The isShowing check means calling show twice does not reshow the dialog.
		if (realNameDialog != null && !realNameDialog.isShowing()) {
			realNameDialog.show();
		}
	}


	/**
	 * 根据实名验证等级得到是否需要显示实名验证框
	 * @param verifyLevel
	 * @return
	 */
	public static  boolean getVerifyStatus(String verifyLevel){
		// Putting the constants on the left makes a null level return false instead of throwing.
		// Any level other than "1" or "2" means no dialog.
		return LV_SHOW.equals(verifyLevel) || LV_MANDATORY.equals(verifyLevel);
	}
	
	public interface IRelaNameDailogOnClickLisener {
		public void onSuccess();
		public void onCancel();
	}
}
