/*
 * Fetches the logged-in driver's completed orders from the REST client and shows them in a
 * RecyclerView with pull-to-refresh and an empty-state text. A fetch starts either when the view
 * is created or when the ViewPager makes the page visible, as decided by isActive. Replies are
 * handled in onSuccessResponseWithAll, which switches on the request id. mOrderList is shared with
 * the adapter through its public mOrderList field and is swapped for the server's list on each
 * successful fetch. A logout code, in either the body or the HTTP status, clears the stored "uid"
 * and restarts at LoginActivity.
 */
package com.zenmevo.app.brcarwash.driver.ui.fragments;

import android.app.Activity;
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
import com.zenmevo.app.brcarwash.driver.model.GetCompletedOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.ResponseMessageModel;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.adapter.CompletedOrdersListAdapter;

import java.util.ArrayList;

import retrofit2.Response;

public class CompletedOrdersFragment extends BaseFragment implements View.OnClickListener, ApiHitListener {

    private RecyclerView mRecyclerOrders;
    private CompletedOrdersListAdapter mAdapter;
    private TextView mTextNoOrders;
    private RestClient mRestClient;
    private Activity mActivity;
    /**
     * Rows shown by the adapter; the same reference is handed to the adapter in setRecyclerView,
     * and both are pointed at the new list after each successful fetch.
     */
    private ArrayList<GetCompletedOrdersModel.DataBean> mOrderList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts false, so a page that never got a visibility hint fetches in onCreateView; true means
     * the fetch is left to setUserVisibleHint.
     */
    private boolean isActive;
    private String order_id;
    private String wash_status;
    /**
     * Row index removed from mOrderList when an ID_ORDER_STATUS reply reports success.
     */
    private int position_to_remove;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_new_orders, container, false);

        findViews(rootView);
        setRecyclerView();
        initSwipeToRefresh();
        // Skipped when setUserVisibleHint already ran with the page hidden, so an offscreen page
        // does not fetch until it is shown.
        if (!isActive) {
            getCompletedOrders(true);
        }

        return rootView;
    }

    /**
     * Three cases: visible with a view fetches now; visible before the view exists sets isActive
     * false so onCreateView fetches; hidden sets isActive true so creation skips the fetch.
     * Example: the pager creates a page off screen with hint false, isActive becomes true,
     * onCreateView skips the call, and the fetch waits for the swipe that makes it visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            isActive = true;
            getCompletedOrders(true);
        } else if (isVisibleToUser && getView() == null) {
            isActive = false;
        } else {
            isActive = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the ConnectionDetector checks in the network calls.
        this.mActivity = activity;
    }


    private void findViews(View rootView) {

        // The client is built here so it exists before any fetch; callback(this) on each call
        // routes the reply back to this fragment.
        mRestClient = new RestClient(getActivity());
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        mRecyclerOrders = rootView.findViewById(R.id.mRecyclerOrders);
        mRecyclerOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTextNoOrders = rootView.findViewById(R.id.mTextNoOrders);

    }

    @Override
    public void onClick(View v) {

    }

    private void initSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Passes false so only the swipe spinner shows; the reply handlers then stop
                    // the spinner instead of dismissing a progress bar.
                    getCompletedOrders(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void setRecyclerView() {
        // The adapter gets this fragment as its click listener, whose onClick here has no body.
        mAdapter = new CompletedOrdersListAdapter(getActivity(), mOrderList, this);
        mRecyclerOrders.setAdapter(mAdapter);
    }

    /**
     * Without a connection it stops the swipe spinner and shows an error dialog without calling
     * the server. Credentials come from the stored login user data and are sent with every
     * request.
     */
    public void getCompletedOrders(boolean isProgressDisplay) {
        if (ConnectionDetector.isNetAvail(mActivity)) {

            if (isProgressDisplay) {
                displayProgressBar(false);
            }
            String email = AppPrefs.getLoginUserData(getActivity()).getEmail();
            String pass = AppPrefs.getLoginUserData(getActivity()).getPassword();

            mRestClient.callback(this).getCompletedOrders(email, pass);

        } else {
            swipeRefreshLayout.setRefreshing(false);
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }


    /**
     * Unlike getCompletedOrders, credentials are read from the "email" and "password" key-value
     * preferences; the reply arrives as ID_ORDER_STATUS.
     */
    private void changeOrderStatus(String orderID, String status_id) {
        if (ConnectionDetector.isNetAvail(mActivity)) {
            displayProgressBar(false);

            String email = AppPrefs.getStringKeyvaluePrefs(getActivity(), "email");
            String pass = AppPrefs.getStringKeyvaluePrefs(getActivity(), "password");

            mRestClient.callback(this).changeOrderStatus(email, pass, orderID, status_id);

        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, Object body) {
        // Closes whichever indicator the request opened: a pull-to-refresh shows the spinner,
        // other calls the progress bar.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            dismissProgressBar();
        }
    }

    @Override
    public void onSuccessResponseWithAll(int requestCode, Object body, Object rawResponse) {

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            dismissProgressBar();
        }

        if (requestCode == ApiIds.ID_COMPLETED_ORDERS) {

            // Unchecked cast: relies on the RestClient passing the Retrofit Response for this
            // request id as rawResponse.
            Response<GetCompletedOrdersModel> response = (Response<GetCompletedOrdersModel>) rawResponse;

            if (response.isSuccessful()) {

                GetCompletedOrdersModel data = (GetCompletedOrdersModel) body;
                if (data != null) {
                    if (data.getCode() == Constants.SUCCESS_CODE) {

                        // clear() empties the previous list object before the field is pointed at
                        // the list parsed from the body; the adapter's field is then set to that
                        // same list.
                        mOrderList.clear();
                        mOrderList = data.getData();

                        // An empty list hides the RecyclerView and shows mTextNoOrders; the
                        // adapter is not updated in that case.
                        if (mOrderList.size() > 0) {
                            mAdapter.mOrderList = mOrderList;
                            mAdapter.notifyDataSetChanged();

                            mTextNoOrders.setVisibility(View.GONE);
                            mRecyclerOrders.setVisibility(View.VISIBLE);
                        } else {
                            mTextNoOrders.setVisibility(View.VISIBLE);
                            mRecyclerOrders.setVisibility(View.GONE);
                        }
                    } else if (data.getCode() == Constants.LOGOUT_CODE) {
                        // Clearing "uid" and calling finishAffinity sends the driver back to
                        // LoginActivity with this task's other activities closed.
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finishAffinity();
                    } else {
                        // Any other body code is shown as an empty list.
                        mTextNoOrders.setVisibility(View.VISIBLE);
                        mRecyclerOrders.setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-2xx HTTP status only leads to logout when it equals LOGOUT_CODE; other
                // failures leave the list unchanged with the indicator closed.
                if (response.code() == Constants.LOGOUT_CODE) {

                    AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finishAffinity();

                    Log.e("code", response.code() + "----");
                }
            }

        } else if (requestCode == ApiIds.ID_ORDER_STATUS) {

            Response<ResponseMessageModel> response = (Response<ResponseMessageModel>) rawResponse;

            if (response.isSuccessful()) {

                ResponseMessageModel data = (ResponseMessageModel) body;
                if (data != null) {
                    if (data.getCode() == Constants.SUCCESS_CODE) {

                        // Removes the row locally and rebinds the adapter, so the row disappears
                        // without a refetch.
                        mOrderList.remove(position_to_remove);
                        mAdapter.mOrderList = mOrderList;
                        mAdapter.notifyDataSetChanged();

                    } else if (data.getCode() == Constants.LOGOUT_CODE) {
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finishAffinity();
                    } else {
                        // Other body codes show the server's message as a toast.
                        showToast(data.getMessage());
                    }
                }
            } else {
                if (response.code() == Constants.LOGOUT_CODE) {

                    AppPrefs.setStringKeyvaluePrefs(getActivity(), "uid", "");

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finishAffinity();

                    Log.e("code", response.code() + "----");
                }
            }

        }

    }

    @Override
    public void onFailResponse(int requestCode, String response) {
        // Both indicators are closed, since the failing call could have opened either; the
        // client's error text is shown in a dialog.
        swipeRefreshLayout.setRefreshing(false);
        dismissProgressBar();
        displayErrorDialog("Error", response);

    }


}
