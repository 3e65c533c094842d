package com.welbelix.fusionsdk.resource.core;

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

import java.io.InputStream;

/**
 * Loads drawables and layouts from the app's assets folder, as a fallback when no compiled
 * resource exists. One instance is shared, built from the first Context passed in. Each loader
 * opens its stream or parser, builds the object, and closes it in a finally block. On failure it
 * logs the exception and returns null, so callers must handle null.
 */
public class ResourceLoader {
	
    /**
     * The tag is taken from ResourceProvider's class name, so log lines appear under that name.
     */
    private static final String logTag = ResourceProvider.class.getSimpleName();
	Context context;
	
	AssetManager assets;
	
	Resources resources;

    private static ResourceLoader instance;
    	
	/**
	 * Keeps the context's Resources and AssetManager for every later load.
	 */
	private ResourceLoader(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.assets = this.resources.getAssets();
	}
	
	/**
	 * [To obtain the singleton object]
	 * 
	 * @param context
	 * @return
	 */
	public static ResourceLoader getInstance(Context context)
	{
	    // Later calls return the existing instance and ignore their context argument.
	    if (instance != null)
	    {
	        return instance;
	    }
	    synchronized(ResourceLoader.class)
	    {
	        if (instance == null)
	        {
	            instance = new ResourceLoader(context);
	        }
	    }
	    return instance;
	}

	public final Drawable loadDrawable(String path) {
		InputStream is = null;
		Drawable dr = null;
		
		try {
			is = this.assets.open(path);
            TypedValue typedValue = new TypedValue();  
            // Marks the stream as high-density, so the bitmap is scaled as an hdpi resource would
            // be for the device's screen.
            typedValue.density = DisplayMetrics.DENSITY_HIGH;
            dr = Drawable.createFromResourceStream(this.resources, typedValue, is, null);
			return dr;
		} catch (Exception e) {
			Log.d(ResourceLoader.logTag, "", e);
			return null;
		} finally {
            // Closing errors are swallowed so they cannot replace the drawable already being
            // returned.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
		}
	}

	public final Drawable loadDrawableXml(Resources resource, String path) {
		XmlResourceParser parser = null;
		try {
			// The parser is opened by a path that includes the "assets/" prefix, so
			// "drawable/a.xml" becomes "assets/drawable/a.xml".
			parser = this.assets.openXmlResourceParser("assets/" + path);
			return Drawable.createFromXml(resource, parser);
		} catch (Exception e) {
			Log.d(ResourceLoader.logTag, "", e);
		} finally {
			if (parser != null)
				parser.close();
		}
		// Reached only after an exception; the parser is still closed by the finally block.
		return null;
	}

	public final View inflateLayout(String path) {
		View view = null;
		XmlResourceParser parser = null;
		try {
			parser = this.assets.openXmlResourceParser("assets/" + path);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent, so the caller attaches the view.
			view = inflater.inflate(parser, null);
			return view;
		} catch (Exception ex) {
			Log.e(ResourceLoader.logTag, "", ex);
			return null;
		} finally {
			try {
				if (parser != null)
					parser.close();
			} catch (Exception e) {
			}
		}
	}
}
