/*
 * Icon selector used when no selector class is configured; it returns the same bus drawable
 * whatever agency id it is given.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selsalin.nextbus.lib.R;

public class DefaultIconSelector implements IAgentDrawableSelector {
    private Context context;
    public DefaultIconSelector(Context ctx) {
        this.context = ctx;
    }

    @Override
    public Drawable getRouteDisplayIcon(int agencyId) {
        return context.getDrawable(R.drawable.ic_bus);
    }
}
