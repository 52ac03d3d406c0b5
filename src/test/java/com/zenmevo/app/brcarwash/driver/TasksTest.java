/*
 * Drives MainActivity's three order tabs (new, running and completed) under Robolectric, against
 * the inherited test server, and checks each row's customer name, details and action button as
 * orders move from one tab's list to the next. Helpers find HomeTabsFragment in frame_container
 * and each page among its child fragments. They read a page's RecyclerView as "name|button"
 * strings, which waitFor compares until they match. The last test binds the three list adapters
 * directly to beans built with Gson, to pin how distance and status become text.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.model.GetCompletedOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.GetNewOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.GetRunningOrdersModel;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.RunningOrderDetailsActivity;
import com.zenmevo.app.brcarwash.driver.ui.adapter.CompletedOrdersListAdapter;
import com.zenmevo.app.brcarwash.driver.ui.adapter.NewOrdersListAdapter;
import com.zenmevo.app.brcarwash.driver.ui.adapter.RunningOrdersListAdapter;
import com.zenmevo.app.brcarwash.driver.ui.fragments.CompletedOrdersFragment;
import com.zenmevo.app.brcarwash.driver.ui.fragments.HomeTabsFragment;
import com.zenmevo.app.brcarwash.driver.ui.fragments.NewOrdersFragment;
import com.zenmevo.app.brcarwash.driver.ui.fragments.RunningOrdersFragment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h1600dp")
public class TasksTest extends AppTest {

    /**
     * The cast throws ClassCastException if a fragment other than the tabs fragment sits in
     * frame_container.
     */
    private static HomeTabsFragment tabs(MainActivity main) {
        return (HomeTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Returns the first child fragment of the tabs fragment that has the given type. A page that
     * has not been added there ends in an AssertionError naming the type.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment fragment : tabs(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The cast also covers the action button, since a Button is a TextView, which is how its label
     * is read.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows that the page's list shows, one "name|button" each ("name|-" when the button is hidden). */
    private static List<String> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerOrders);
        List<String> rows = new ArrayList<>();
        // A list that is hidden or gone counts as no rows, so an empty page reads as an empty
        // list.
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row without a view holder has not been laid out, so this marker list makes the
            // comparison in waitForRows fail rather than read a half-built list; the h1600dp
            // config gives room for every row.
            if (holder == null) return List.of("not laid out yet");
            View row = holder.itemView;
            View button = row.findViewById(R.id.mButtonAction);
            // A row for Maria Lopez whose visible button reads Out for pickup gives "Maria
            // Lopez|Out for pickup"; an invisible or gone button gives "Maria Lopez|-".
            rows.add(text(row, R.id.mTextCustomerName) + "|" + (button.getVisibility() == View.VISIBLE ? text(row, R.id.mButtonAction) : "-"));
        }
        return rows;
    }

    private static void waitForRows(Fragment page, String... expected) {
        // The match is exact in count and order, so an extra row or a swapped pair keeps the
        // condition false.
        waitFor(() -> rows(page).equals(List.of(expected)));
    }

    /**
     * Unlike rows, this assumes every row has a view holder, and a row not laid out throws
     * NullPointerException. Call it only after a wait has seen the rows.
     */
    private static View row(Fragment page, String customer) {
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerOrders);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.mTextCustomerName).equals(customer)) return row;
        }
        throw new AssertionError("no row of " + customer);
    }

    private static void swipeToRefresh(Fragment page) throws Exception {
        // Reads the listener that the page registered from SwipeRefreshLayout's private field
        // mListener and calls onRefresh() directly, in place of a pull gesture. This depends on
        // that field name in the support library, and a rename throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.swipe_to_refresh))).onRefresh();
    }

    @Test
    public void newTasksMoveOnAndReload() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        NewOrdersFragment tasks = page(main, NewOrdersFragment.class);
        waitForRows(tasks, "Maria Lopez|Out for pickup", "John Kim|Out for delivery");
        View maria = row(tasks, "Maria Lopez");
        assertEquals("Toyota/Corolla", text(maria, R.id.mTextMakeModel));
        assertEquals("350 5th Ave, New York, NY 10118", text(maria, R.id.mTextAddress));
        assertEquals("2026-12-18 09:00", text(maria, R.id.mTextDate));
        assertEquals("NYC 4821", text(maria, R.id.mTextVehicleNumber));
        assertEquals("Distance: 1 KM", text(maria, R.id.mTextDistance));

        // Each new order's button takes it off the New list: first Maria Lopez, then John Kim.
        maria.findViewById(R.id.mButtonAction).performClick();
        waitForRows(tasks, "John Kim|Out for delivery");
        row(tasks, "John Kim").findViewById(R.id.mButtonAction).performClick();
        // With no orders left, the empty-state text appears and the RecyclerView is GONE, which
        // rows() reads as an empty list.
        waitFor(() -> tasks.getView().findViewById(R.id.mTextNoOrders).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.getView().findViewById(R.id.mRecyclerOrders).getVisibility());
    }

    @Test
    public void runningTasksMoveOnToCompleted() throws Exception {
        MainActivity main = signIn(EMAIL, PASSWORD);
        NewOrdersFragment newTasks = page(main, NewOrdersFragment.class);
        RunningOrdersFragment running = page(main, RunningOrdersFragment.class);
        // Switches to the second tab, the running page, before waiting for its rows.
        tabs(main).viewPager.setCurrentItem(1);
        waitForRows(running, "Priya Shah|Picked up", "Tom Becker|Arrived", "Lena Novak|Delivered");
        assertEquals("Distance: 93 Mtr", text(row(running, "Priya Shah"), R.id.mTextDistance));

        // A running row's button moves the order one step. Priya Shah goes from Picked up to
        // Arrived, and a second click takes her off the list, as one click does for Lena Novak on
        // Delivered. Both show on the completed tab further down.
        row(running, "Priya Shah").findViewById(R.id.mButtonAction).performClick();
        waitForRows(running, "Priya Shah|Arrived", "Tom Becker|Arrived", "Lena Novak|Delivered");
        row(running, "Priya Shah").findViewById(R.id.mButtonAction).performClick();
        waitForRows(running, "Tom Becker|Arrived", "Lena Novak|Delivered");
        row(running, "Lena Novak").findViewById(R.id.mButtonAction).performClick();
        waitForRows(running, "Tom Becker|Arrived");

        tabs(main).viewPager.setCurrentItem(0);
        waitForRows(newTasks, "Maria Lopez|Out for pickup", "John Kim|Out for delivery");
        row(newTasks, "Maria Lopez").findViewById(R.id.mButtonAction).performClick();
        waitForRows(newTasks, "John Kim|Out for delivery");
        // The swipe reloads the running page, which then lists Maria Lopez, picked up on the new
        // tab just before, ahead of Tom Becker with the status Picked up.
        swipeToRefresh(running);
        waitForRows(running, "Maria Lopez|Picked up", "Tom Becker|Arrived");

        CompletedOrdersFragment completed = page(main, CompletedOrdersFragment.class);
        tabs(main).viewPager.setCurrentItem(2);
        // Completed rows hide their action button, so each reads "-". Priya Shah and Lena Novak,
        // finished above, come before two other orders.
        waitForRows(completed, "Priya Shah|-", "Lena Novak|-", "Omar Haddad|-", "Grace Liu|-");

        // Frees the port of url, then binds a server there that answers every request with 503 and
        // no body (length -1), so the next status change fails.
        server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            tabs(main).viewPager.setCurrentItem(1);
            row(running, "Tom Becker").findViewById(R.id.mButtonAction).performClick();
            // The latest dialog is taken to be the progress dialog that the click opened, so
            // waiting for it to close waits for the failed request to end.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            // After the failure the stored user id is still "1", and no activity has been started
            // from main.
            assertEquals("1", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void runningRowOpensItsDetails() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        RunningOrdersFragment running = page(main, RunningOrdersFragment.class);
        tabs(main).viewPager.setCurrentItem(1);
        // All three running rows must be laid out before one is looked up and clicked.
        waitFor(() -> rows(running).size() == 3);
        // A click on the row itself, not its button, opens the details screen for that order,
        // which shows Tom Becker's name, car, address and distance.
        row(running, "Tom Becker").performClick();
        RunningOrderDetailsActivity details = next(main, RunningOrderDetailsActivity.class);
        View shown = details.getWindow().getDecorView();
        assertEquals("Tom Becker", text(shown, R.id.mTextCustomerName));
        assertEquals("BMW/320i", text(shown, R.id.mTextMakeModel));
        assertEquals("11 Wall St, New York, NY 10005", text(shown, R.id.mTextAddress));
        assertEquals("Distance: 6 KM", text(shown, R.id.mTextDistance));
        // The back area finishes the details activity.
        details.findViewById(R.id.mLinearBack).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void driverWithoutTasksSeesNoOrders() {
        // An account with no orders gets the empty-state text on the new tab and a GONE list.
        MainActivity main = signIn(IDLE_EMAIL, IDLE_PASSWORD);
        NewOrdersFragment tasks = page(main, NewOrdersFragment.class);
        waitFor(() -> tasks.getView().findViewById(R.id.mTextNoOrders).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.getView().findViewById(R.id.mRecyclerOrders).getVisibility());
    }

    /**
     * Parses each JSON string, in order, into one bean of the given type. Gson's lenient parsing
     * accepts the unquoted keys and single-quoted strings used below.
     */
    private static <B> List<B> beans(Class<B> type, String... json) {
        List<B> beans = new ArrayList<>();
        for (String one : json) beans.add(new Gson().fromJson(one, type));
        return beans;
    }

    /** Binds each bean as row i and returns "distance|button" per row ("-" for a hidden button). */
    private static List<String> bind(RecyclerView.Adapter adapter, Activity activity) {
        List<String> shown = new ArrayList<>();
        // Each row gets a fresh holder of view type 0, created in a throwaway FrameLayout parent,
        // so no RecyclerView layout is needed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            View button = holder.itemView.findViewById(R.id.mButtonAction);
            shown.add(text(holder.itemView, R.id.mTextDistance).replace("Distance: ", "") + "|"
                    + (button.getVisibility() == View.VISIBLE ? text(holder.itemView, R.id.mButtonAction) : "-"));
        }
        return shown;
    }

    @Test
    public void distanceTextAndButtonLabels() {
        // Built but not set up, the activity only serves as the Context for inflating rows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Distances are metres: 0 shows "Not available", 999.4 shows "999 Mtr", and from 1000 on
        // the value is shown in whole kilometres (1000 and 1499 give 1 KM, 2600 gives 3 KM). The
        // status codes label the button per adapter. On the new list, 3 and 9 give Out for pickup
        // and Out for delivery, and the rest a visible empty label. On the running list, 9, 4, 6
        // and 10 give Out for delivery, Picked up, Arrived and Delivered, and 3 gives an empty
        // label. The completed list hides every button.
        String[] json = {"{distance:0,status:'3'}", "{distance:999.4,status:'9'}", "{distance:1000,status:'4'}",
                "{distance:1499,status:'6'}", "{distance:2600,status:'10'}"};
        assertEquals(List.of("Not available|Out for pickup", "999 Mtr|Out for delivery", "1 KM|", "1 KM|", "3 KM|"),
                bind(new NewOrdersListAdapter(activity, new ArrayList<>(beans(GetNewOrdersModel.DataBean.class, json)), null), activity));
        assertEquals(List.of("Not available|", "999 Mtr|Out for delivery", "1 KM|Picked up", "1 KM|Arrived", "3 KM|Delivered"),
                bind(new RunningOrdersListAdapter(activity, new ArrayList<>(beans(GetRunningOrdersModel.DataBean.class, json)), null), activity));
        assertEquals(List.of("Not available|-", "999 Mtr|-", "1 KM|-", "1 KM|-", "3 KM|-"),
                bind(new CompletedOrdersListAdapter(activity, new ArrayList<>(beans(GetCompletedOrdersModel.DataBean.class, json)), null), activity));
    }
}
