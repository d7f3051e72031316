/*
 * Shows each location filter as a checkbox whose tick state mirrors and updates the filter's
 * selected flag. Rows are read by position from the static LocationFilter collection, and a click
 * writes the new state straight back into that filter.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldafen.loco.R;
import com.weldafen.loco.data.LocationFilter;

import ua.at.tsvetkov.util.Log;

public class AdtFilters extends BaseAdapter {
    private LayoutInflater inflater;

    public AdtFilters(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return LocationFilter.size();
    }

    @Override
    public Object getItem(int i) {
        return LocationFilter.getFilter(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FilterHolder holder = new FilterHolder();
        // Rows are recycled, with the checkbox cached in the view tag.
        if (view == null) {
            view = inflater.inflate(R.layout.adt_filters, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.adtFiltersCheckBox);
            view.setTag(holder);
        } else {
            holder = (FilterHolder) view.getTag();
        }

        final LocationFilter filter = LocationFilter.getFilter(position);
        Log.v("filter " + filter.getName() + " is " + filter.isSelected());
        holder.checkBox.setText(filter.getName());
        holder.checkBox.setChecked(filter.isSelected());
        // The listener is replaced on each bind, so a recycled checkbox updates the filter now at
        // its position. A click listener fires only on user taps, so the setChecked call above
        // doesn't write back into any filter.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter.setSelected(((CheckBox)v).isChecked());
            }
        });
        return view;
    }

    class FilterHolder {
        CheckBox checkBox;
    }

    private CheckBox.OnCheckedChangeListener getOnCheckedChangeListener(final LocationFilter filter) {
        return new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                filter.setSelected(isChecked);
            }
        };
    }
}
