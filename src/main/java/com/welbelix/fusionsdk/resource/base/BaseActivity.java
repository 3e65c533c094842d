/*
 * Base Activity that builds its screen from a layout looked up by key through ResourceProvider and
 * offers helpers that style buttons, text views, edit texts and image views with drawables fetched
 * by name. A subclass calls the two-argument onCreate, which caches the provider in crMgmt, sets
 * the looked-up view as content and then runs the initView and setViewStyle hooks in that order.
 * The drawable-based helpers read crMgmt, so they are meant for use after that onCreate has run.
 */
package com.welbelix.fusionsdk.resource.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

/**
 * 基本Activity基类
 *
 */
public class BaseActivity extends Activity
{
    protected View contentRootView;
    protected ResourceProvider crMgmt;


    /**
     * This is an overload, not an override: the framework calls only onCreate(Bundle), so a
     * subclass must call this itself from its own onCreate. The provider is cached from the
     * application context, while the layout is fetched through getInstance(this).
     */
    protected void onCreate(Bundle savedInstanceState, String layoutKey)
    {
        super.onCreate(savedInstanceState);
        if (crMgmt == null) {
            crMgmt = ResourceProvider.getInstance(this.getApplicationContext());
        }

        // With a null or empty key, no content view is set and neither hook runs.
        if (!TextUtils.isEmpty(layoutKey)) {
            contentRootView = ResourceProvider.getInstance(this).getLayout(layoutKey);
            this.setContentView(contentRootView);

            // The hooks run after setContentView, so findViewById on the activity already finds
            // children of the inflated root.
            initView(contentRootView);
            setViewStyle();
        }
    }

    public void initView(View view)
    {
        //覆盖该方法完成View的初始化工作
    }


    public void setViewStyle()
    {
        //覆盖该方法完成View的style和BackGround设置工作
    }



    public void setCommonButtonStyle(Button button, String textString)
    {
        button.setText(textString);
        button.setTextColor(Color.parseColor("#ffffff"));
        // Throws NullPointerException if crMgmt is still null, which is the case before the
        // two-argument onCreate unless a subclass set it.
        ResourceUtils.setBackground(button, crMgmt.getStatusDrawable("mk_exit_bt", "mk_exit_button_bg", true));
    }

    public void setViewBackground(View view, String backgroudSrc)
    {
        ResourceUtils.setBackground(view, crMgmt.getPngDrawable(backgroudSrc));
    }

    public void setImageViewSrc(ImageView imageView, String backgroudSrc)
    {
        ResourceUtils.setImageViewSrc(imageView, crMgmt.getPngDrawable(backgroudSrc));
    }

    public void setTextViewStyle(TextView tv, String textString, float textSize, String textColor)
    {
        tv.setText(textString);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse; setTextSize(float) takes scaled
        // pixels (sp).
        tv.setTextColor(Color.parseColor(textColor));
        tv.setTextSize(textSize);
        tv.setSingleLine(true);
    }



    public void setEditTextStyle(EditText editText, String hintStr, String backgroudSrc)
    {
        editText.setHint(hintStr);
        editText.setHintTextColor(Color.parseColor("#ffffff"));
        editText.setTextColor(Color.parseColor("#ffffff"));

        ResourceUtils.setBackground(editText, crMgmt.getPngDrawable(backgroudSrc));
    }
}
