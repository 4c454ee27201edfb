/*
 * Contract for turning a route into label strings and rendering its badge, description and alert
 * button into views.
 */
package com.selsalin.nextbus.ui;

import android.widget.ImageButton;
import android.widget.TextView;

import com.selsalin.nextbus.data.Route;

public interface IRouteDisplay {
    String getDisplay(Route r);
    String getRouteText(Route r);
    String getRouteDescription(Route r);
    String getDisplayNoAgent(Route r);
    void renderRouteView(Route r, TextView agentIcon, TextView routeTextView, TextView descriptionView);
    void renderAlert(ImageButton alertButton, Route r);
}
