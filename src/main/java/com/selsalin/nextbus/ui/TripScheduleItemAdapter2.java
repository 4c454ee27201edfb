/*
 * List adapter that shows one row per Time, formatted with the device's locale time format. Rows
 * are reused through convertView.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.lib.R;

import java.text.DateFormat;
import java.util.List;

/**
 *  full schedule item adapter
 *
 */
public class TripScheduleItemAdapter2 extends BaseAdapter
{
    private final LayoutInflater layoutInflater;
    private final List<Time> listData;
    private boolean anItemHilighted = false;

    public TripScheduleItemAdapter2(Context context, List<Time> listData)
    {

        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {

        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
         // The row position doubles as the item id.
         return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Time time = (Time) getItem(position);

        if ( convertView == null ){
            // The row is inflated once and reused on later calls.
            convertView = layoutInflater.inflate(R.layout.schedule_listitem, null);
        }
        // The format is read on each call from the row's context, so it follows the user's current
        // 12- or 24-hour setting.
        DateFormat format = android.text.format.DateFormat.getTimeFormat(convertView.getContext());

        TextView txtTime = convertView.findViewById(R.id.txtTime);
        txtTime.setText(time.toString(format));

        return convertView;

    }
}
