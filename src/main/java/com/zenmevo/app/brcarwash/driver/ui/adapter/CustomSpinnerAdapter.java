/*
 * Supplies spinner rows from a list and draws both the closed selection and each drop-down entry
 * with one custom layout whose text view shows the item's toString. getView and getDropDownView
 * both route to getCustomView, which inflates a fresh row on each call rather than reusing
 * convertView.
 */
package com.zenmevo.app.brcarwash.driver.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public Resources res;
    LayoutInflater inflater;
    View row;
    private Activity mactivity;
    /**
     * The list read by getCustomView. The same object is also passed to ArrayAdapter, so both see
     * the same items.
     */
    private ArrayList data;

    public CustomSpinnerAdapter(Activity mActivity, int id, ArrayList data) {
        super(mActivity, id, data);

        this.mactivity = mActivity;
        this.data = data;

        // The inflater is fetched once from the activity and reused for every row.
        inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // Builds the row view for one item, used for both the selected view and the drop-down

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Holds the most recently built row and is overwritten on each call.
        row = inflater.inflate(R.layout.item_spinner, parent, false);
        TextView label = row.findViewById(R.id.tv_item);

        // toString lets any element type be shown. A null element throws here.
        label.setText(data.get(position).toString());

        return row;
    }
}
