package com.welbelix.fusionsdk.resource.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Resolves drawables and layouts by name. It first tries the app's compiled resources, and only
 * when none exists does it load the matching file from assets through ResourceLoader. It is a
 * singleton bound to the application context, and it shares ResourceLoader's single instance.
 * Lookups that fall back to assets can return null.
 */
public class ResourceProvider {
	
	private Context context;

	private Resources resources;

	private ResourceLoader assetLoader;	

	private String packageName;

	private LayoutInflater inflater;
	
	private static volatile ResourceProvider instance;

	public static boolean flagEnabled;
	
	private ResourceProvider(Context context) {
		// Keeps the application context, so the singleton does not hold a reference to the
		// caller's Activity.
		this.context = context.getApplicationContext();
		this.assetLoader = ResourceLoader.getInstance(this.context);
		this.resources = this.context.getResources();
		this.packageName = this.context.getApplicationInfo().packageName;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public static ResourceProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (ResourceProvider.class) {
				if (instance == null) {
					instance = new ResourceProvider(context);
				}
			}
		}
		return instance;
	}

	public final Drawable getDrawable(String name) {
		// getIdentifier returns 0 when no such drawable exists in this package. That is the signal
		// to fall back to an XML file under assets.
		int id = this.resources.getIdentifier(name, "drawable", this.packageName);
		if (id == 0)
            return this.assetLoader.loadDrawableXml(this.resources, "drawable/" + name + ".xml");
		else
			return this.resources.getDrawable(id);
	}

	public final View getLayout(String name) {
		int id = this.resources.getIdentifier(name, "layout", this.packageName);
		// Example: getLayout("fs_dialog") with no compiled layout reads "layout/fs_dialog.xml",
		// which ResourceLoader opens as "assets/layout/fs_dialog.xml".
		if (id == 0)
            return this.assetLoader.inflateLayout("layout/" + name + ".xml");
		else
			return this.inflater.inflate(id, null);
	}

    public final Drawable getPngDrawable(String name) {
        int id = this.resources.getIdentifier(name, "drawable", this.packageName);
        // Without a compiled drawable, it loads "drawable/<name>.png" from assets at high density.
        if(id == 0)
            return this.assetLoader.loadDrawable("drawable/" + name + ".png");
        else
            return this.resources.getDrawable(id);
    }

    /**
     * The pressed image while the view is pressed, the normal one otherwise. Both load like
     * getPngDrawable, which serves nine-patch and plain images alike.
     */
    public final Drawable getStatusDrawable(String normal, String pressed, boolean ninePng) {
        StateListDrawable states = new StateListDrawable();
        // States are matched in the order they are added, and the empty state set below matches
        // everything. The pressed entry must therefore come first, or it would never be chosen.
        states.addState(new int[] {android.R.attr.state_pressed}, getPngDrawable(pressed));
        states.addState(new int[0], getPngDrawable(normal));
        return states;
    }
}
