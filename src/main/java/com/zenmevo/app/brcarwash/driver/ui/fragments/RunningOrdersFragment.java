/*
 * Shows the driver's running orders in a list and lets the driver move an order to its next status
 * or open its details. onCreateView builds the views, the adapter and the swipe listener, then
 * fetches the list unless setUserVisibleHint has already handled it. The fragment is the callback
 * for both of its requests, and onSuccessResponseWithAll tells them apart by request code. A
 * successful status change starts a fresh list fetch. Both requests send the email and password
 * stored for the logged-in user.
 */
package com.zenmevo.app.brcarwash.driver.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseFragment;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.GetRunningOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.ResponseMessageModel;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.RunningOrderDetailsActivity;
import com.zenmevo.app.brcarwash.driver.ui.adapter.RunningOrdersListAdapter;

import java.util.ArrayList;

import retrofit2.Response;

public class RunningOrdersFragment extends BaseFragment implements View.OnClickListener, ApiHitListener {
    private RecyclerView mRecyclerOrders;
    /**
     * Starts out shared with the adapter. After a successful load it is cleared and replaced by
     * the server's list, and the adapter is pointed at the new list only when that list is
     * non-empty.
     */
    private ArrayList<GetRunningOrdersModel.DataBean> mOrderList = new ArrayList<>();
    private RunningOrdersListAdapter mAdapter;
    private RestClient mRestClient;
    private TextView mTextNoOrders;
    /**
     * Decides whether onCreateView fetches. A visible hint that arrives before the view exists
     * sets it false, so creation fetches. A visible hint after creation fetches by itself and sets
     * it true. A hidden hint also sets it true.
     */
    private boolean isActive;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_orders, container, false);
        findViews(view);
        setRecyclerView();
        initSwipeToRefresh();
        // With the default false, the first creation fetches even if no visibility hint has
        // arrived.
        if (!isActive)
            getRunningOrders(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetching here covers a tab that becomes visible after its view was already built.
        // Without a view, the fetch is left to onCreateView.
        if (isVisibleToUser && getView() != null) {
            isActive = true;
            getRunningOrders(true);
        } else if (isVisibleToUser && getView() == null) {
            isActive = false;
        } else {
            isActive = true;
        }
    }

    private void findViews(View view) {
        // The client is created here so that it exists before onCreateView's first fetch.
        mRestClient = new RestClient(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
        mRecyclerOrders = view.findViewById(R.id.mRecyclerOrders);
        mRecyclerOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTextNoOrders = view.findViewById(R.id.mTextNoOrders);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mButtonAction:
                // The view's tag must hold the row index into mOrderList as an Integer, or this
                // cast throws.
                int pos = (int) v.getTag();
                // Advances the status one step: out for pickup becomes picked up, picked up
                // becomes arrived, assigned for delivery becomes out for delivery, and out for
                // delivery becomes delivered. Any other status sends no request.
                if (Constants.ORDER_STATUS_OUT_FOR_PICKUP.equals(mOrderList.get(pos).getStatus()))
                    changeOrderStatus(mOrderList.get(pos).getOrder_id(), Constants.ORDER_STATUS_PICKED_UP);
                else if (Constants.ORDER_STATUS_PICKED_UP.equals(mOrderList.get(pos).getStatus()))
                    changeOrderStatus(mOrderList.get(pos).getOrder_id(), Constants.ORDER_STATUS_ARRIVED);
                else if (Constants.ORDER_STATUS_ASSIGN_TO_DRIVER_FOR_DELIVERY.equals(mOrderList.get(pos).getStatus()))
                    changeOrderStatus(mOrderList.get(pos).getOrder_id(), Constants.ORDER_STATUS_OUT_FOR_DELIVERY);
                else if (Constants.ORDER_STATUS_OUT_FOR_DELIVERY.equals(mOrderList.get(pos).getStatus()))
                    changeOrderStatus(mOrderList.get(pos).getOrder_id(), Constants.ORDER_STATUS_DELIVERED);
                break;
            case R.id.mLinearOrder:
                int pos1 = (int) v.getTag();
                Intent intent = new Intent(getActivity(), RunningOrderDetailsActivity.class);
                // The whole order bean goes to the details screen under the ORDER_DETAIL key.
                intent.putExtra("ORDER_DETAIL", mOrderList.get(pos1));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }
    }

    private void initSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // Passes false because the swipe spinner already shows progress.
                            // onSuccessResponseWithAll stops that spinner instead of dismissing a
                            // progress bar.
                            getRunningOrders(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void setRecyclerView() {
        mAdapter = new RunningOrdersListAdapter(getActivity(), mOrderList, this);
        mRecyclerOrders.setAdapter(mAdapter);
    }

    /**
     * Only the progress bar depends on showProgress. The request is sent either way whenever the
     * network is available.
     */
    private void getRunningOrders(boolean showProgress) {
        if (ConnectionDetector.isNetAvail(getActivity())) {
            if (showProgress)
                displayProgressBar(false);
            String email = AppPrefs.getLoginUserData(getActivity()).getEmail();
            String password = AppPrefs.getLoginUserData(getActivity()).getPassword();
            mRestClient.callback(this).getRunningOrders(email, password);
        } else {
            // Without a network no callback will arrive, so the swipe spinner is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }

    }

    private void changeOrderStatus(String orderId, String status) {
        if (ConnectionDetector.isNetAvail(mActivity)) {
            displayProgressBar(false);
            String email = AppPrefs.getLoginUserData(getActivity()).getEmail();
            String password = AppPrefs.getLoginUserData(getActivity()).getPassword();
            mRestClient.callback(this).changeOrderStatus(email, password, orderId, status);
        } else displayErrorDialog(R.string.error, R.string.error_internet_connection);
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        // Stops whichever indicator is active: the spinner for a swipe refresh, otherwise the
        // progress bar.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        else
            dismissProgressBar();
    }

    @Override
    public void onSuccessResponseWithAll(int requestCode, Object response, Object allResponse) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        else
            dismissProgressBar();
        // The request code decides how allResponse is cast. A list load expects a
        // GetRunningOrdersModel response, and a status change expects a ResponseMessageModel.
        if (requestCode == ApiIds.ID_RUNNING_ORDERS) {
            Response<GetRunningOrdersModel> rawResponse = (Response<GetRunningOrdersModel>) allResponse;
            if (rawResponse.isSuccessful()) {
                GetRunningOrdersModel getRunningOrdersModel = (GetRunningOrdersModel) response;
                if (getRunningOrdersModel != null) {
                    // A parsed body whose code is not the success code shows the empty-state text,
                    // just as an empty list does.
                    if (getRunningOrdersModel.getCode() == Constants.SUCCESS_CODE) {
                        // The old list is also the adapter's list, so clearing it empties the
                        // adapter before the new list replaces the field.
                        mOrderList.clear();
                        mOrderList = getRunningOrdersModel.getData();
                        if (mOrderList.size() > 0) {
                            mAdapter.mOrderList = mOrderList;
                            mAdapter.notifyDataSetChanged();
                            mTextNoOrders.setVisibility(View.GONE);
                            mRecyclerOrders.setVisibility(View.VISIBLE);
                        } else {
                            mTextNoOrders.setVisibility(View.VISIBLE);
                            mRecyclerOrders.setVisibility(View.GONE);
                        }
                    } else {
                        mTextNoOrders.setVisibility(View.VISIBLE);
                        mRecyclerOrders.setVisibility(View.GONE);
                    }
                }
            } else if (rawResponse.code() == Constants.LOGOUT_CODE) {
                AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finishAffinity();
                Log.e("code", rawResponse.code() + "----");
            }
        } else if (requestCode == ApiIds.ID_ORDER_STATUS) {
            Response<ResponseMessageModel> rawResponse = (Response<ResponseMessageModel>) allResponse;
            if (rawResponse.isSuccessful()) {
                ResponseMessageModel model = (ResponseMessageModel) response;
                if (model != null) {
                    if (model.getCode() == Constants.SUCCESS_CODE) {
                        // Reloads with the progress bar, so the row shows its new status and the
                        // next action.
                        getRunningOrders(true);
                    } else {
                        // For a rejected status change, the server's message is shown and the list
                        // stays as it is.
                        showToast(model.getMessage());
                    }
                }
            } else if (rawResponse.code() == Constants.LOGOUT_CODE) {
                AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finishAffinity();
            }
        }
    }

    @Override
    public void onFailResponse(int requestCode, String message) {
        // Resets both indicators, because a failure can follow either a swipe refresh or a
        // progress-bar request.
        swipeRefreshLayout.setRefreshing(false);
        dismissProgressBar();
        displayErrorDialog("Error", message);
    }

}
