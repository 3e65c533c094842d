/*
 * Thin wrappers that set a given Drawable as a View's background, an ImageView's or ImageButton's
 * image, or a ListView's divider; none checks for null, so a null view throws
 * NullPointerException.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Puts drawables loaded by name onto views.
 */
public class ResourceUtils
{
    /**
     * View.setBackground needs API 16 or later.
     */
    public static void setBackground(View view, Drawable drawable)
    {
        view.setBackground(drawable);
    }

    public static void setImageViewSrc(ImageView view, Drawable drawable)
    {
        view.setImageDrawable(drawable);
    }

    public static void setImageButtonSrc(ImageButton view, Drawable drawable)
    {
        view.setImageDrawable(drawable);
    }

    public static void setDivider(ListView view, Drawable drawable)
    {
        view.setDivider(drawable);
    }
}
