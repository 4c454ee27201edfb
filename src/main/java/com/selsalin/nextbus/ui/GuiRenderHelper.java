/*
 * Static drawing helpers for views and Google Maps: rounded coloured backgrounds, drawables
 * rasterised into marker icons, distance strings in the configured unit, vehicle markers, and stop
 * pins joined by a route line. Every setRoundedCorner variant ends in the ColorStateList overload,
 * which builds a MaterialShapeDrawable with all corners rounded. Marker icons come from
 * getBitmapDescriptorWithSize, which paints a drawable onto a square bitmap; drawStopPins reuses
 * one small icon for ordinary stops and can fill a caller's id-to-marker map.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.utils.AppProperties;

import java.util.List;
import java.util.Map;

public class GuiRenderHelper {
    /**
     * Icon sizes in pixels, used as both bitmap width and height.
     */
    public static final int DEFAULT_STOP_PIN_SIZE = 32;
    public static final int SELECTED_STOP_PIN_SIZE = 48;
    public static final int VEHICLE_SIZE = 75;

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    public static void setRoundedCorner(View v, String color) {
        int bk = Color.parseColor(color);
        setRoundedCorner(v, bk);
    }

    public static void setRoundedCornerWithDefaultBackground(View v, Context ctx) {
        setRoundedCornerUseResourceId(v, ctx, R.color.round_text);
    }

    public static void setRoundedCornerUseResourceId(View v, Context ctx, int resid) {
        // A colour state list resource may vary by view state, while the int overloads wrap one
        // colour for every state.
        ColorStateList bk = ctx.getColorStateList(resid);
        setRoundedCorner(v, bk);
    }

    public static void setRoundedCorner(View v, int bk) {
        ColorStateList bkList = ColorStateList.valueOf(bk);
        setRoundedCorner(v, bkList);
    }

    public static void setRoundedCorner(View v, ColorStateList bkList) {
        // The 15 is an absolute corner size applied to all four corners.
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 15).build();

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(bkList);

        ViewCompat.setBackground(v, shapeDrawable);
    }

    /**
     * Unlike the other helpers this is an instance method, so it needs a GuiRenderHelper object.
     */
    public void setRoundedCornerWithRoute(View v, Route r) {
        int bk = Color.parseColor(r.getRouteBkColor());
        setRoundedCorner(v, bk);
    }

    public static BitmapDescriptor getBitmapDescriptor(Context ctx, int drawableId) {
        // Uses the 48-pixel selected-stop size for whatever drawable is passed.
        return getBitmapDescriptorWithSize(ctx, drawableId, SELECTED_STOP_PIN_SIZE);
    }

    public static BitmapDescriptor getBitmapDescriptorForSelectedStop(Context ctx) {
        return getBitmapDescriptorWithSize(ctx, R.drawable.ic_stop_marker2, SELECTED_STOP_PIN_SIZE);
    }

    public static BitmapDescriptor getBitmapDescriptorWithSize(Context ctx, int drawableId, int size) {
        Drawable drawable = ctx.getDrawable(drawableId);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle;
        // stretching to size by size ignores its aspect ratio.
        drawable.setBounds(0,0,size,size);
        // ARGB_8888 keeps the area around the icon shape transparent.
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bmp);
    }

    public static String getDistance(Context ctx, float distanceInMeters) {
        AppProperties props  = AppProperties.getInstance(ctx);
        DisplayUnit unit = props.getDisplayUnit();
        switch(unit) {
            case Metric:
                // 1500 metres gives "1.50" plus the km abbreviation; String.format uses the
                // default locale, so the decimal separator can be a comma.
                return String.format("%.2f", distanceInMeters / 1000.0) + ctx.getString(R.string.km_abbr);
            case US:
            default:
                // 0.000621371 miles per metre; 1500 metres gives "0.93". Any unit other than
                // Metric is shown in miles.
                return String.format("%.2f", 0.000621371 * distanceInMeters) + ctx.getString(R.string.mile_abbr);
        }
    }

    public static Marker drawVehicle(Context ctx, GoogleMap map, VehicleLocation vehicle) {
        GeoCoordinate c = vehicle.getLocations();
        LatLng latLng = new LatLng(c.getGeoLatitude(), c.getGeoLongtitude());
        BitmapDescriptor descriptor = GuiRenderHelper.getBitmapDescriptorWithSize(
                ctx,
                vehicle.hasBearing() ? R.drawable.ic_bus_top_view : R.drawable.ic_bus_no_direction,
                VEHICLE_SIZE
        );

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .snippet(vehicle.getId())
                .icon(descriptor)
                .anchor(0.5f, 0.5f);

        if (vehicle.hasBearing()) {
            // Bearing and marker rotation both turn clockwise from north.
            markerOptions.rotation((float) vehicle.getBearing());
        }

        Marker marker = map.addMarker(markerOptions);
        // When addMarker returns null, the null is passed back to the caller.
        if (marker != null) {
            marker.setSnippet(String.valueOf(vehicle.getId()));
        }

        return marker;
    }

    public static void drawStopPins(Context ctx, GoogleMap gmap, List<Stop> stops, Stop selectedStop, Map<Integer, Marker> markerMap, boolean drawLines) {
        // Only the first stop in list order gets the first-stop icon, and only when lines are
        // drawn.
        boolean isFirst = true;
        BitmapDescriptor smallBitmapDescriptor = getBitmapDescriptorWithSize(ctx, R.drawable.ic_stop_marker, DEFAULT_STOP_PIN_SIZE);
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.color(ctx.getColor(R.color.route_line));
        lineOptions.startCap(new SquareCap());
        // Line width in screen pixels.
        lineOptions.width(5);
        for(Stop s : stops) {
            GeoCoordinate c = new GeoCoordinate(s.getLatitude(), s.getLongtitude());
            LatLng latLng = new LatLng(c.getGeoLatitude(), c.getGeoLongtitude());

            BitmapDescriptor bitmapDescriptor = smallBitmapDescriptor;
            // Without drawLines every stop gets the small icon, the selected stop included.
            if(drawLines) {
                lineOptions.add(latLng);
                if (isFirst) {
                    bitmapDescriptor = getBitmapDescriptorWithSize(ctx, R.drawable.ic_first_stop, SELECTED_STOP_PIN_SIZE);
                    isFirst = false;
                }
                else if (selectedStop != null && s.getId() == selectedStop.getId()) {
                    bitmapDescriptor = getBitmapDescriptorForSelectedStop(ctx);
                }

            }
            Marker marker = gmap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .snippet(String.valueOf(s.getId()))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f));
            if (marker != null) {
                marker.setSnippet(String.valueOf(s.getId()));
            }

            if(markerMap != null) {
                // Keyed by stop id, so a later stop with the same id replaces the earlier entry.
                markerMap.put(s.getId(), marker);
            }
        }
        if(drawLines) {
            // Added once after all pins, joining the stops in list order.
            gmap.addPolyline(lineOptions);
        }
    }
}
