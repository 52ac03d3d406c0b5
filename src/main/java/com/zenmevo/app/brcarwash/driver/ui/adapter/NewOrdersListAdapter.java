/*
 * Binds new orders into rows, each with an action button whose label depends on the order's
 * status. The caller's one click listener is set on every button, with the row position stored as
 * the button's tag, so the listener can find the order in mOrderList from the tag. Customer photos
 * load through Picasso with a placeholder drawable, and distances are formatted as kilometres or
 * metres.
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
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.GetNewOrdersModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewOrdersListAdapter extends RecyclerView.Adapter<NewOrdersListAdapter.Viewholder> {

    /**
     * The caller's list, read on each bind. Its positions must match the tags stored on the
     * buttons.
     */
    public ArrayList<GetNewOrdersModel.DataBean> mOrderList;
    Activity mActivity;
    /**
     * Shared by every action button. It receives the pressed button as the clicked view.
     */
    private View.OnClickListener onClickListener;

    public NewOrdersListAdapter(FragmentActivity activity, ArrayList<GetNewOrdersModel.DataBean> orderList, View.OnClickListener onClickListener) {
        this.mOrderList = orderList;
        this.mActivity = activity;
        this.onClickListener = onClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_order, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        GetNewOrdersModel.DataBean mDataBean = mOrderList.get(position);
        holder.mTextMakeModel.setText(mDataBean.getMake_name() + "/" + mDataBean.getModel_name());
        holder.mTextAddress.setText(mDataBean.getPickup_drop_address());
        holder.mTextDate.setText(mDataBean.getOrder_date());
        holder.mTextCustomerName.setText(mDataBean.getCustomer_name());
        holder.mTextVehicleNumber.setText(mDataBean.getCar_number());

        // A null or empty URL skips the network load. Otherwise the user drawable shows until the
        // photo arrives.
        if (mDataBean.getCustomer_image() != null && !mDataBean.getCustomer_image().equals("")) {
            Picasso.with(mActivity).load(mDataBean.getCustomer_image()).placeholder(R.drawable.user).fit().into(holder.mImageCustomer);
        } else {
            // Cancelling any pending load for this recycled ImageView stops an earlier row's photo
            // from arriving after the placeholder is set.
            Picasso.with(mActivity).cancelRequest(holder.mImageCustomer);
            holder.mImageCustomer.setImageResource(R.drawable.user);
        }

        // Values from 1000 up are shown as rounded kilometres: 1499 shows "1 KM". Values between 0
        // and 1000 are shown as rounded metres: 999.4 shows "999 Mtr". Zero or negative shows the
        // not-available text.
        double mDistance = mDataBean.getDistance();
        if (mDistance >= 1000) {
            mDistance = mDistance / 1000;
            // Math.round returns a long here, narrowed to int for display.
            int roundedDistance = (int) Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " KM");
        } else if (mDistance > 0 && mDistance < 1000) {
            long roundedDistance = Math.round(mDistance);
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + roundedDistance + " Mtr");
        } else {
            holder.mTextDistance.setText(mActivity.getString(R.string.dis_) + mActivity.getString(R.string.not_available));
        }

        // getStatus() must be non-null. A task assigned for pickup labels the button out for
        // pickup, and one assigned for delivery out for delivery. Any other status clears the
        // button text, as a new row has none.
        if (mDataBean.getStatus().equals(Constants.ORDER_STATUS_ASSIGNED_TO_DRIVER)) {
            holder.mButtonAction.setText(R.string.out_for_pickup);
        } else if (mDataBean.getStatus().equals(Constants.ORDER_STATUS_ASSIGN_TO_DRIVER_FOR_DELIVERY)) {
            holder.mButtonAction.setText(R.string.out_for_delivery);
        } else {
            holder.mButtonAction.setText("");
        }

        // The listener and tag are reset on every bind so that a recycled button reports its
        // current row. For example, a row bound at position 4 carries the Integer tag 4.
        holder.mButtonAction.setOnClickListener(onClickListener);
        // The tag holds the position at bind time and stays unchanged until the row is bound
        // again.
        holder.mButtonAction.setTag(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return mOrderList.size();
    }

    /**
     * Holds one row's views, found once at creation.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        TextView mTextCustomerName, mTextDistance, mTextDate, mTextAddress, mTextMakeModel, mTextVehicleNumber;
        Button mButtonAction;
        ImageView mImageCustomer;

        public Viewholder(View itemView) {
            super(itemView);
            mTextCustomerName = itemView.findViewById(R.id.mTextCustomerName);
            mTextDistance = itemView.findViewById(R.id.mTextDistance);
            mTextDate = itemView.findViewById(R.id.mTextDate);
            mTextAddress = itemView.findViewById(R.id.mTextAddress);
            mTextMakeModel = itemView.findViewById(R.id.mTextMakeModel);
            mTextVehicleNumber = itemView.findViewById(R.id.mTextVehicleNumber);
            // mButtonAction must exist in item_new_order, because every bind sets its text,
            // listener and tag.
            mButtonAction = itemView.findViewById(R.id.mButtonAction);
            mImageCustomer = itemView.findViewById(R.id.mImageCustomer);
        }
    }
}
