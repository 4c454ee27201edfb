/*
 * Builds route labels from short name, long name and optionally the agency name; getDisplay
 * follows the displayAgent property while getDisplayNoAgent always omits the agency.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.utils.AppProperties;

public class DefaultRouteDisplay extends BaseRouteDisplay {

    public DefaultRouteDisplay(Context ctx) {
        super(ctx);
    }

    @Override
    public String getDisplay(Route r) {
        return getDisplayString(r, getProps().displayAgent());
    }

    protected String getDisplayString(@NonNull Route r, boolean displayAgent) {
        String shortname = r.getShortName();
        String longname = r.getLongName();

        if (displayAgent) {
            AppProperties props = getProps();
            int agencyId = r.getAgentId();
            String agencyName = props.getAgentName(agencyId);
            // A null agency name adds nothing; short name "12", long name "Main St" and agency
            // "Metro" give "12 - Main St - Metro".
            String agencyNameSpec = agencyName != null ? " - " + agencyName : "";
            if (shortname.length() > 0) {
                return shortname + " - " + longname + agencyNameSpec;
            } else {
                return longname + agencyNameSpec;
            }

        } else if (shortname.length() > 0) {
            return shortname + " - " + longname;
        } else {
            return longname;
        }
    }

    @Override
    public String getDisplayNoAgent(Route r) {
        return getDisplayString(r, false);
    }
}
