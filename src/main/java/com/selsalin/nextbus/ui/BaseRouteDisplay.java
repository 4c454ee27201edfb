/*
 * Shared rendering for IRouteDisplay: it picks the badge text, colours and rounds the route badge,
 * and shows or hides the long description and a service-alert button. Subclasses supply getDisplay
 * and getDisplayNoAgent. The context and app properties captured in the constructor are used by
 * every rendering method. renderAlert asks the real-time service factory for an alert service and,
 * when it returns an alert for the route, makes the button open a dialog with the message.
 */
package com.selsalin.nextbus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;
import com.selsalin.nextbus.utils.AppProperties;

import java.io.IOException;

public abstract class BaseRouteDisplay implements IRouteDisplay {
    private static final String TAG = BaseRouteDisplay.class.getName();
    private final Context context;
    private final AppProperties props;

    public BaseRouteDisplay(Context ctx) {
        this.context = ctx;
        this.props = AppProperties.getInstance(ctx);
    }

    /**
     * Lets subclasses read the properties captured at construction, as DefaultRouteDisplay does
     * for displayAgent.
     */
    public AppProperties getProps() { return this.props; }

    @Override
    public String getRouteText(Route r) {
        if(r != null){
            String shortName = r.getShortName();
            // An empty short name falls back to the long name, so short name "" and long name
            // "Harbour Loop" give "Harbour Loop".
            return shortName.isEmpty() ? getRouteDescription(r) : shortName;
        }
        // A null route yields an empty string rather than throwing.
        return "";
    }

    @Override
    public String getRouteDescription(Route r) {
        if(r != null)
            return  r.getLongName();
        return "";
    }

    @Override
    public void renderRouteView(Route r, TextView agentIcon, @NonNull TextView routeTextView, TextView descriptionView)
    {
        if(r == null) return;

        if(agentIcon != null) {
            // A new selector is created on every call; its class comes from the configured
            // selector class name.
            IAgentDrawableSelector iconSelector = AgentIconFactory.createAgentDrawableSelector(context);
            Drawable icon = iconSelector.getRouteDisplayIcon(r.getAgentId());
            agentIcon.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        String text = getRouteText(r);
        routeTextView.setText(text);

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // both route colours must be valid strings such as "#FFFFFF".
        routeTextView.setTextColor(Color.parseColor(r.getRouteTxtColor()));
        int bk = Color.parseColor(r.getRouteBkColor());
        // The 15 is an absolute corner size, the same as in GuiRenderHelper.setRoundedCorner.
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED,15).build();

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(bk));

        ViewCompat.setBackground(routeTextView, shapeDrawable);

        String desc = getRouteDescription(r);
        // The description shows only when it differs from the badge text; with an empty short name
        // both come from the long name, so the row is hidden rather than repeating it.
        if(!text.equals(desc) && descriptionView != null) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desc);
        } else {
            if(descriptionView != null)
                descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * WARN and ALERT get their own icons; any other severity falls through to the info icon.
     */
    private Drawable getAlertIcon(@NonNull ServiceAlert a) {
        switch (a.getSeverity()) {
            case WARN: return context.getDrawable(R.drawable.ic_warning);
            case ALERT:
                return context.getDrawable(R.drawable.ic_alert);
            default: return context.getDrawable(R.drawable.ic_info);
        }
    }

    @Override
    public void renderAlert(ImageButton imageButton, Route route) {
        // Stays false for a null factory, a null service, no alert and an IOException, so the
        // button is hidden in each of those cases.
        boolean alertFound = false;
        AbstractRtServiceFactory factory = RtServiceFactoryBuilder.create(context);
        if(factory != null) {
            try {
                IBusAlertService alertService = factory.createAlertService();
                if(alertService != null) {
                    ServiceAlert alert = alertService.getAlert(route);
                    if (alert != null) {
                        imageButton.setVisibility(View.VISIBLE);
                        imageButton.setTag(alert.getMessage(""));
                        final Drawable alertIcon = getAlertIcon(alert);
                        imageButton.setBackground(alertIcon);

                        // The listener captures this alert and its icon, so the dialog shows the
                        // alert as rendered, titled with the severity's enum name.
                        imageButton.setOnClickListener(view -> {
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setMessage(alert.getMessage(""))
                                    .setTitle(alert.getSeverity().name())
                                    .setIcon(alertIcon)
                                    .create();
                            dialog.show();
                        });
                        alertFound = true;
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "renderAlert: ", e);
            }
        }
        if(!alertFound) {
            imageButton.setVisibility(View.GONE);
        }
    }
}
