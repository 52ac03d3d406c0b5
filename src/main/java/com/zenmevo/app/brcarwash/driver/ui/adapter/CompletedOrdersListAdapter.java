/*
 * Binds a list of completed order records into RecyclerView rows that use the same row layout as
 * new orders, with the action button hidden. The adapter reads the caller's list on every bind and
 * count, so a caller that changes it must notify the adapter before the RecyclerView lays out
 * again. Each bind fills the customer, vehicle, address, date and distance texts, and it loads the
 * customer photo with Picasso or falls back to a placeholder drawable.
 */
package com.zenmevo.app.brcarwash.driver.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.model.GetCompletedOrdersModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompletedOrdersListAdapter extends RecyclerView.Adapter<CompletedOrdersListAdapter.Viewholder> {

    /**
     * The same list object the caller passed in, not a copy. Changes made by either side show up
     * once the adapter is notified.
     */
    public ArrayList<GetCompletedOrdersModel.DataBean> mOrderList;
    /**
     * Context used for the Picasso loads and the string lookups in onBindViewHolder.
     */
    Activity mActivity;
    private View.OnClickListener onClickListener;

    public CompletedOrdersListAdapter(FragmentActivity activity, ArrayList<GetCompletedOrdersModel.DataBean> orderList, View.OnClickListener onClickListener) {
        this.mOrderList = orderList;
        this.mActivity = activity;
        this.onClickListener = onClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_order, parent, false);
        return new CompletedOrdersListAdapter.Viewholder(view);
    }


    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        GetCompletedOrdersModel.DataBean mDataBean = mOrderList.get(position);
        // The shared row layout has an action button, which completed orders hide with GONE so it
        // takes no space. This is set on every bind so that a recycled row stays hidden too.
        holder.mButtonAction.setVisibility(View.GONE);
        holder.mTextCustomerName.setText(mDataBean.getCustomer_name());
        // Make and model are joined with a slash. Java string concatenation turns a null part into
        // the text null.
        holder.mTextMakeModel.setText(mDataBean.getMake_name() + "/" + mDataBean.getModel_name());
        holder.mTextAddress.setText(mDataBean.getPickup_drop_address());
        holder.mTextDate.setText(mDataBean.getOrder_date());
        holder.mTextVehicleNumber.setText(mDataBean.getCar_number());

        // A null or empty image URL skips Picasso and sets the user drawable directly. A non-empty
        // URL shows that drawable as a placeholder until the load finishes.
        if (mDataBean.getCustomer_image() != null && !mDataBean.getCustomer_image().equals("")) {
            Picasso.with(mActivity).load(mDataBean.getCustomer_image()).placeholder(R.drawable.user).fit().into(holder.mImageCustomer);
        } else {
            holder.mImageCustomer.setImageResource(R.drawable.user);
        }

        // Values from 1000 up are shown as kilometres, rounded to a whole number: 2600 shows "3 KM".
        // Values between 0 and 1000 are shown as rounded metres: 450.6 shows "451 Mtr". Zero or
        // negative shows the not-available text.
        double mDistance = mDataBean.getDistance();
        if (mDistance >= 1000) {
            mDistance = mDistance / 1000;
            // Math.round on a double returns a long, which is narrowed here to int before it is
            // shown.
            int roundedDistance = (int) Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " KM");
        } else if (mDistance > 0 && mDistance < 1000) {
            long roundedDistance = Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " Mtr");
        } else {
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + mActivity.getString(R.string.not_available));
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list size, so an empty list shows no rows.
        return mOrderList.size();
    }


    /**
     * Holds one row's views, found once when the row is created so that each bind avoids
     * findViewById.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        TextView mTextCustomerName, mTextDistance, mTextDate, mTextAddress, mTextMakeModel, mTextVehicleNumber;
        Button mButtonAction;
        ImageView mImageCustomer;

        public Viewholder(View itemView) {
            super(itemView);
            // Each ID must exist in item_new_order. Otherwise findViewById returns null and the
            // bind that uses the field throws.
            mButtonAction = itemView.findViewById(R.id.mButtonAction);
            mTextCustomerName = itemView.findViewById(R.id.mTextCustomerName);
            mTextDistance = itemView.findViewById(R.id.mTextDistance);
            mTextDate = itemView.findViewById(R.id.mTextDate);
            mTextAddress = itemView.findViewById(R.id.mTextAddress);
            mTextMakeModel = itemView.findViewById(R.id.mTextMakeModel);
            mTextVehicleNumber = itemView.findViewById(R.id.mTextVehicleNumber);
            mImageCustomer = itemView.findViewById(R.id.mImageCustomer);
        }
    }
}
