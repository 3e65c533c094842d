/*
 * Base support-library Fragment that takes its view from a layout looked up by key through
 * ResourceProvider and offers helpers that style buttons, text views, edit texts, image views and
 * list dividers with drawables fetched by name. A subclass calls the two-argument onCreate, which
 * caches the provider in crMgmt and builds contentRootView. onCreateView then hands that prebuilt
 * view to the framework, and onActivityCreated passes it to the initView and setViewStyle hooks.
 * Because onCreate runs before onCreateView, the view already exists when the framework asks for
 * it.
 */
package com.welbelix.fusionsdk.resource.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class BaseFragment extends Fragment
{
    protected View contentRootView;

    protected ResourceProvider crMgmt;

    /**
     * This is an overload, not an override: the framework calls only onCreate(Bundle), so a
     * subclass must call this from its own onCreate, at which point the fragment is attached and
     * getActivity() returns the host.
     */
    protected void onCreate(Bundle savedInstanceState, String  layoutKey)
    {
        super.onCreate(savedInstanceState);

        if (crMgmt == null) {
            // Here the provider comes from the host Activity, not from the application context as
            // in BaseActivity.
            crMgmt = ResourceProvider.getInstance(getActivity());
        }

        if (!TextUtils.isEmpty(layoutKey)) {
            // With a null or empty key, contentRootView stays null, so onCreateView returns null
            // and the fragment shows no UI.
            contentRootView = ResourceProvider.getInstance(getActivity()).getLayout(layoutKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The inflater and container are not used; the view was built in onCreate and is returned
        // as it is.
        return contentRootView;
    }

    public void initView(View view)
    {
        //覆盖该方法完成View的初始化工作
    }

    public void setViewStyle()
    {
        //覆盖该方法完成View的style和BackGround设置工作
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated comes after onCreateView in the lifecycle, so the hooks see the same
        // root the framework displays, or null when no layout key was given.
        initView(contentRootView);
        setViewStyle();
    }

    public void setCommonButtonStyle(Button button, String textString)
    {
        button.setText(textString);
        // Size 15 is in sp, the unit setTextSize(float) uses.
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#ffffff"));
        ResourceUtils.setBackground(button, crMgmt.getStatusDrawable("mk_exit_button_bg", "mk_exit_bt", true));
    }

    // 橙色背景按钮
    public void setCommonButtonStyle2(Button button, String textString)
    {
        button.setText(textString);
        button.setTextColor(Color.parseColor("#000000"));
        ResourceUtils.setBackground(button, crMgmt.getStatusDrawable("mk_btn_orange", "mk_btn_orange_press", true));
    }

    public void setViewBackground(View view, String backgroudSrc)
    {
        ResourceUtils.setBackground(view, crMgmt.getPngDrawable(backgroudSrc));
    }

    /**
     * The image loads the same way whatever ninePng says. Text is applied only when the view is a
     * Button or a subclass of it; other views get just the background.
     */
    public void setViewBackground(View view, String textString, String backgroudSrc, boolean ninePng)
    {
        ResourceUtils.setBackground(view, crMgmt.getPngDrawable(backgroudSrc));
        if (view instanceof Button) {
            ((Button)view).setText(textString);
        }
    }

    /**
     * Loads the background as an XML drawable through getDrawable, not as an image.
     */
    public void setViewBackgroundDRXML(View view, String backgroudSrc)
    {
        ResourceUtils.setBackground(view, crMgmt.getDrawable(backgroudSrc));
    }

    public void setImageViewSrc(ImageView imageView, String backgroudSrc)
    {
        ResourceUtils.setImageViewSrc(imageView, crMgmt.getPngDrawable(backgroudSrc));
    }

    public void setImageButtonSrc(ImageButton imageView, String backgroudSrc)
    {
        ResourceUtils.setImageButtonSrc(imageView, crMgmt.getPngDrawable(backgroudSrc));
    }

    public void setTextViewStyle(TextView tv, String textString, String textColor)
    {
        tv.setText(textString);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        tv.setTextColor(Color.parseColor(textColor));
        tv.setSingleLine(true);
    }

    public void setTextViewDrawableLeft(TextView tv,  String resKey)
    {
        tv.setSingleLine(true);
        Drawable left = crMgmt.getPngDrawable(resKey);
        // setCompoundDrawables draws a drawable only within its bounds, which start empty, so they
        // are set here to the drawable's minimum size; without this the icon would not show.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());

        tv.setCompoundDrawables(left, null, null, null);
    }



    public void setEditTextStyle(EditText editText, String hintStr, String backgroudSrc, String textColor, boolean ninePng)
    {
        editText.setHint(hintStr);
        // The hint and the typed text share one color.
        editText.setHintTextColor(Color.parseColor(textColor));
        editText.setTextColor(Color.parseColor(textColor));

        ResourceUtils.setBackground(editText, crMgmt.getPngDrawable(backgroudSrc));
    }


    /**
     * Unlike the other overload, this one leaves the hint text unset and adds
     * side insets. The transparent drawable is placed left and right as
     * horizontal inset for the text. It needs bounds for the same reason as in
     * setTextViewDrawableLeft.
     */
    public void setEditTextStyle(EditText editText, String backgroudSrc, String textColor)
    {
        editText.setHintTextColor(Color.parseColor(textColor));
        editText.setTextColor(Color.parseColor(textColor));
        Drawable margin = crMgmt.getPngDrawable("mk_transparent_bg");
        margin.setBounds(0, 0, margin.getMinimumWidth(), margin.getMinimumHeight());
        editText.setCompoundDrawables(margin, null, margin, null);

        ResourceUtils.setBackground(editText, crMgmt.getPngDrawable(backgroudSrc));

    }
    public void setListViewDivider(ListView listView, String backgroudSrc)
    {
        ResourceUtils.setDivider(listView, crMgmt.getPngDrawable(backgroudSrc));
    }
}
