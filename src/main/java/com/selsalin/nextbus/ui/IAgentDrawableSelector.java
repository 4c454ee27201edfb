/*
 * Chooses the icon shown beside a route for an agency id.
 */
package com.selsalin.nextbus.ui;

import android.graphics.drawable.Drawable;

public interface IAgentDrawableSelector {
    Drawable getRouteDisplayIcon(int agencyId);
}
