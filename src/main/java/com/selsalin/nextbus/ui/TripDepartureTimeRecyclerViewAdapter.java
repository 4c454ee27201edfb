/*
 * Shows one card per trip in a RecyclerView. Each card has a coloured header and a nested ListView
 * of that trip's departure times, filled by TripScheduleItemAdapter2. The header colours are
 * passed into each holder when it is created, so both setters must be called with colour strings
 * that Color.parseColor accepts before the RecyclerView creates its holders.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.model.TripDepartureTimesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Trip and departure time adapter using recyclerview
 *
 */
public class TripDepartureTimeRecyclerViewAdapter extends RecyclerView.Adapter<TripDepartureTimeRecyclerViewAdapter.ItemRowHolder> {


    /**
     * A null list is treated as empty: the count is 0 and binding does nothing.
     */
    private final List<TripDepartureTimesModel> allTrips;
    private final Context context;
    private String tripHeaderBkColor;
    private String tripHeaderTextColor;

    public TripDepartureTimeRecyclerViewAdapter(List<TripDepartureTimesModel> allTrips, Context context) {
        this.allTrips = allTrips;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.trip_departure_time_recycler_view_item, parent, false);
        // The colours are read at creation time, so changing them later affects only holders
        // created afterwards.
        return new ItemRowHolder(v, this.tripHeaderBkColor, this.tripHeaderTextColor);
    }

    public void setTripHeaderBkColor(String color) {
        this.tripHeaderBkColor = color;
    }

    public void setTripHeaderTextColor(String color) {
        this.tripHeaderTextColor = color;
    }

    @Override
    public void onBindViewHolder(@NonNull TripDepartureTimeRecyclerViewAdapter.ItemRowHolder holder, int position) {

        if ( allTrips == null )
            return;

        TripDepartureTimesModel trip = allTrips.get(position);
        holder.tripHeader.setText(trip.getTripHeader());
        List<Time> departureTimes = trip.getDepartureTimes().getDepartureTimes();
        // The times are copied into a new list, and a new list adapter is made on each bind.
        ArrayList<Time> times = new ArrayList<>(departureTimes);

        // render the ListView here
        ListAdapter listAdapter = new TripScheduleItemAdapter2(context, times);

        holder.tripTimes.setAdapter(listAdapter);
    }

    @Override
    public int getItemCount() {
        return allTrips == null ? 0 : allTrips.size();
    }
    /**
     * Holder
     *
     */
    public static class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tripHeader;
        protected ListView tripTimes;


        /**
         * Color.parseColor throws IllegalArgumentException for an unknown colour string.
         */
        public ItemRowHolder(@NonNull View v, String headerBkColor, String headerTextColor) {
            super(v);
            tripHeader = v.findViewById(R.id.trip_header);
            tripHeader.setTextColor(Color.parseColor(headerTextColor));
            GuiRenderHelper.setRoundedCorner(tripHeader, headerBkColor);
            tripTimes = v.findViewById(R.id.fullScheduleList);
        }
    }
}
