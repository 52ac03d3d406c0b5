/*
 * Renders one order by driving RunningOrdersListAdapter by hand: it creates one view holder, binds
 * position 0 and adds the row view to a LinearLayout, reusing the list's row layout without a
 * RecyclerView.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.GetRunningOrdersModel;
import com.zenmevo.app.brcarwash.driver.ui.adapter.RunningOrdersListAdapter;

import java.util.ArrayList;

/**
 * Shows the running order that RunningOrdersFragment hands on under ORDER_DETAIL, as its row
 * shows it; status changes stay on the list.
 */
public class RunningOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_order_details);

        ((TextView) findViewById(R.id.mTextHeaderTitle)).setText(R.string.running);
        findViewById(R.id.mLinearBack).setOnClickListener(this);

        ArrayList<GetRunningOrdersModel.DataBean> order = new ArrayList<>();
        // The extra is a GetRunningOrdersModel.DataBean put there as Serializable; it becomes the
        // adapter's only item, at position 0.
        order.add((GetRunningOrdersModel.DataBean) getIntent().getSerializableExtra(Constants.ORDER_DETAIL));
        LinearLayout mLinearDetails = findViewById(R.id.mLinearDetails);
        // No click listener is passed, since the row's action button is hidden below.
        RunningOrdersListAdapter adapter = new RunningOrdersListAdapter(this, order, null);
        // mLinearDetails only serves as the parent for inflating; the row is added to it by hand
        // after binding.
        RunningOrdersListAdapter.Viewholder holder = adapter.onCreateViewHolder(mLinearDetails, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.mButtonAction).setVisibility(View.GONE);
        mLinearDetails.addView(holder.itemView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLinearBack) {
            finish();
        }
    }
}
