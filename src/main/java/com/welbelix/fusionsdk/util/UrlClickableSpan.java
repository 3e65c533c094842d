/*
 * Clickable text span that opens its URL through MkUtil.turnToBrowserUrl. Taps reach it only when
 * the TextView has a LinkMovementMethod set, as PolicyTipDialog does.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

final class UrlClickableSpan extends ClickableSpan {

	UrlClickableSpan(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		MkUtil.turnToBrowserUrl(activity, url);
	}

	final Activity activity;
	final String url;
}
