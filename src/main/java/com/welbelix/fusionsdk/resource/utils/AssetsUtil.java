/*
 * Loads files from the app's assets folder: plain text as one UTF-8 string, images as
 * density-scaled Drawables, and XML drawables and layouts through an XML resource parser. A single
 * lazily created instance holds the Resources and AssetManager of the first Context it was given.
 * Each public loader opens its stream or parser, closes it in a finally block, and on failure logs
 * and returns null.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil
{
    /**
     * Log lines are tagged with ResourceProvider's name, not this class's.
     */
    private static final String LOG_TAG = ResourceProvider.class.getSimpleName();

    private static AssetsUtil mAssetsUtil = null;

    Context mContext;
    Resources mResouces;
    AssetManager mAssetManager;

    private AssetsUtil(Context context)
    {
        this.mContext = context;
        mResouces = mContext.getResources();
        mAssetManager = mResouces.getAssets();
    }

    /**
     * Double-checked creation keeps the Context from the first call; contexts passed on later
     * calls are ignored.
     */
    public static AssetsUtil getInstance(Context context)
    {
        if (mAssetsUtil != null) {
            return mAssetsUtil;
        }
        synchronized (AssetsUtil.class)
        {
            if (mAssetsUtil == null) {
                mAssetsUtil = new AssetsUtil(context);
            }
        }
        return mAssetsUtil;
    }

    public Drawable getDrawable(String resname)
    {
        // DENSITY_HIGH is 240 dpi, so images are treated as hdpi artwork and scaled to the screen;
        // on a 480 dpi screen a 100-pixel-wide image becomes 200 pixels wide.
        return getDrawable(resname, DisplayMetrics.DENSITY_HIGH);
    }

    public String getString(String name)
    {
        InputStream inputStream = null;
        try {
            inputStream = mAssetManager.open(name);
            return getStringFromInputStream(inputStream);

        } catch (Exception e) {
            Log.w(LOG_TAG, "" + e);
            // A missing or unreadable asset yields null here, whereas a read error inside
            // getStringFromInputStream yields the text read so far.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private String getStringFromInputStream(InputStream inputStream)
    {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators and none are added back, so an asset with the
                // lines "a" and "b" comes back as "ab".
                builder.append(line);
            }

        } catch (IOException e) {
            Log.e(LOG_TAG, "" + e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return builder.toString();
    }

    public Drawable getDrawable(String name, int nDensity)
    {
        InputStream inputStream = null;

        try {

            inputStream = mAssetManager.open(name);

            TypedValue typeValue = new TypedValue();
            // This density tells createFromResourceStream what density the image was made for,
            // which sets the scaling factor to the display density.
            typeValue.density = nDensity;
            Drawable dr = Drawable.createFromResourceStream(mResouces, typeValue, inputStream, null);
            return dr;
        } catch (Exception e) {
            Log.d(LOG_TAG, "", e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }


    public Drawable getXMLDrawable(Resources resources, String name)
    {
        XmlResourceParser xrp = null;
        try{
            // openXmlResourceParser resolves paths from the package root, so the assets/ prefix is
            // added here, while AssetManager.open takes names relative to assets.
            xrp = mAssetManager.openXmlResourceParser("assets/"+name);
            // Uses the caller's Resources rather than the cached mResouces.
            return Drawable.createFromXml(resources, xrp);

        } catch (Exception e) {
            Log.d(LOG_TAG, "", e);
            return null;
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
    }

    public View getLayout(String name, ViewGroup root)
    {
        XmlResourceParser xml = null;

        try {
            xml = mAssetManager.openXmlResourceParser("assets/" + name);
            // With a non-null root, the inflated tree is attached to root and root is returned;
            // with null, the new tree's own root is returned.
            return LayoutInflater.from(mContext).inflate(xml, root);

        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return null;
        } finally {
            if (xml != null) {
                try {
                    xml.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    public static class StateListDrawableBuilder
    {
    }
}
