/*
 * Fills the navigation drawer list: position 0 is a header with the user's photo and name, and
 * each later position is a menu row built from parallel arrays of string and drawable resource
 * IDs. getItemViewType picks header or item, onCreateViewHolder inflates the matching layout, and
 * ViewHolder records the type in Holderid. onBindViewHolder reads Holderid to decide which fields
 * to fill, shifting item positions back by one for the header.
 */
package com.zenmevo.app.brcarwash.driver.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and copied into Holderid.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * String resource IDs for the row titles, passed to setText(int) as resources. mIcons needs at
     * least as many entries, because the row count comes from this array.
     */
    private int[] mNavTitles;
    private int[] mIcons;
    /**
     * Name and photo URL for the header, fixed at construction.
     */
    private String name;
    private String profile;
    private Activity mActivity;

    public NavigationAdapter(MainActivity mainActivity, int[] navigationTitles, int[] icons, String mUserName, String mProfile) {
        this.mActivity = mainActivity;
        mNavTitles = navigationTitles;
        name = mUserName;
        mIcons = icons;
        profile = mProfile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever yields these two codes.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_navigation, parent, false);
            return new ViewHolder(v, viewType);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false);
            return new ViewHolder(v, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holderid TYPE_ITEM marks an item row. Positions are shifted by one for the header, so
        // position 3 shows mNavTitles[2] and mIcons[2].
        if (holder.Holderid == TYPE_ITEM) {
            holder.textView.setText(mNavTitles[position - 1]);
            holder.imageView_menu.setImageResource(mIcons[position - 1]);
        } else {
            if (profile != null && !profile.equals("")) {
                // error() shows the user drawable if the load fails, and placeholder() shows it
                // while the load is in progress.
                Picasso.with(mActivity).load(profile).placeholder(R.drawable.user).fit().error(R.drawable.user).into(holder.mImageProfile);
            } else {
                holder.mImageProfile.setImageResource(R.drawable.user);
            }

            if (name != null && !name.equals("")) {
                holder.mTextUsername.setText(name);
            } else {
                // Setting empty text clears a name left over from a recycled header.
                holder.mTextUsername.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three titles give four rows, at positions 0 to 3.
        return mNavTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The type is set at creation, so a bind can branch on the holder without asking the
         * adapter again.
         */
        int Holderid;
        TextView textView;
        ImageView imageView_menu;
        View view_divider;

        TextView mTextUsername;
        ImageView mImageProfile;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            // Only the fields for this holder's own layout are looked up, and the others stay
            // null.
            if (ViewType == TYPE_ITEM) {
                textView = itemView.findViewById(R.id.tv_itemname);
                imageView_menu = itemView.findViewById(R.id.iv_item_image);
                view_divider = itemView.findViewById(R.id.view_divider);
                Holderid = TYPE_ITEM;
            } else {
                mTextUsername = itemView.findViewById(R.id.mTextUsername);
                mImageProfile = itemView.findViewById(R.id.mImageProfile);
                Holderid = TYPE_HEADER;
            }
        }
    }

}
