/*
 * Binds in-progress orders into item_running_order rows. Each row has an action button labelled
 * with the next step for the order's status, plus a clickable order area. Both views get the
 * caller's single listener and the row position as a tag, so the listener can tell them apart by
 * the clicked view and find the order through the tag. Customer photo and distance are shown the
 * same way as in the other order lists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.GetRunningOrdersModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RunningOrdersListAdapter extends RecyclerView.Adapter<RunningOrdersListAdapter.Viewholder> {

    /**
     * The caller's list, read on each bind and count. Its positions must match the tags set during
     * binding.
     */
    public ArrayList<GetRunningOrdersModel.DataBean> mOrderList;
    Activity mActivity;
    /**
     * Shared by the button and the order area of every row. The clicked view shows which of the
     * two was pressed.
     */
    private View.OnClickListener onClickListener;

    public RunningOrdersListAdapter(FragmentActivity activity, ArrayList<GetRunningOrdersModel.DataBean> orderList, View.OnClickListener onClickListener) {
        this.mOrderList = orderList;
        this.mActivity = activity;
        this.onClickListener = onClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A separate running-order layout, which also provides the mLinearOrder area.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running_order, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        GetRunningOrdersModel.DataBean mDataBean = mOrderList.get(position);
        holder.mTextMakeModel.setText(mDataBean.getMake_name() + "/" + mDataBean.getModel_name());
        holder.mTextAddress.setText(mDataBean.getPickup_drop_address());
        holder.mTextDate.setText(mDataBean.getOrder_date());
        holder.mTextCustomerName.setText(mDataBean.getCustomer_name());
        holder.mTextVehicleNumber.setText(mDataBean.getCar_number());

        // A non-empty URL loads with the user drawable as a placeholder. A null or empty URL sets
        // that drawable directly.
        if (mDataBean.getCustomer_image() != null && !mDataBean.getCustomer_image().equals("")) {
            Picasso.with(mActivity).load(mDataBean.getCustomer_image()).placeholder(R.drawable.user).fit().into(holder.mImageCustomer);
        } else {
            holder.mImageCustomer.setImageResource(R.drawable.user);
        }

        // Values from 1000 up are shown as rounded kilometres: 12500 shows "13 KM". Values between 0
        // and 1000 are shown as rounded metres: 80.2 shows "80 Mtr". Zero or negative shows the
        // not-available text.
        double mDistance = mDataBean.getDistance();
        if (mDistance >= 1000) {
            mDistance = mDistance / 1000;
            // Math.round returns a long, which is narrowed to int for the kilometre text.
            int roundedDistance = (int) Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " KM");
        } else if (mDistance > 0 && mDistance < 1000) {
            long roundedDistance = Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " Mtr");
        } else {
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + mActivity.getString(R.string.not_available));
        }

        // A String switch calls equals, so getStatus() must be non-null. Each case labels the
        // button with the status that it moves the task on to. Any other status keeps the
        // button's current text.
        switch (mDataBean.getStatus()) {
            case Constants.ORDER_STATUS_PICKED_UP:
                holder.mButtonAction.setText(R.string.arrived);
                break;

            case Constants.ORDER_STATUS_OUT_FOR_PICKUP:
                holder.mButtonAction.setText(R.string.pickedup);
                break;

            case Constants.ORDER_STATUS_ASSIGN_TO_DRIVER_FOR_DELIVERY:
                holder.mButtonAction.setText(R.string.out_for_delivery);
                break;

            case Constants.ORDER_STATUS_OUT_FOR_DELIVERY:
                holder.mButtonAction.setText(R.string.delivered);
                break;
        }

        // Listener and tag are set again on every bind so that a recycled row points at its
        // current position.
        holder.mButtonAction.setOnClickListener(onClickListener);
        holder.mButtonAction.setTag(position);

        // The order area carries the same position tag as the button, so one handler serves both
        // views.
        holder.mLinearOrder.setOnClickListener(onClickListener);
        holder.mLinearOrder.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, and an empty list shows nothing.
        return mOrderList.size();
    }

    /**
     * Holds one row's views, found once at creation so that binds avoid repeated lookups.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        TextView mTextCustomerName, mTextDistance, mTextDate, mTextAddress, mTextMakeModel, mTextVehicleNumber;
        Button mButtonAction;
        ImageView mImageCustomer;
        LinearLayout mLinearOrder;

        public Viewholder(View itemView) {
            super(itemView);
            mTextVehicleNumber = itemView.findViewById(R.id.mTextVehicleNumber);
            mTextCustomerName = itemView.findViewById(R.id.mTextCustomerName);
            mTextDistance = itemView.findViewById(R.id.mTextDistance);
            mTextDate = itemView.findViewById(R.id.mTextDate);
            mTextAddress = itemView.findViewById(R.id.mTextAddress);
            mTextMakeModel = itemView.findViewById(R.id.mTextMakeModel);
            mButtonAction = itemView.findViewById(R.id.mButtonAction);
            mImageCustomer = itemView.findViewById(R.id.mImageCustomer);
            // mLinearOrder must exist in item_running_order, because every bind sets a listener on
            // it.
            mLinearOrder = itemView.findViewById(R.id.mLinearOrder);
        }
    }
}
