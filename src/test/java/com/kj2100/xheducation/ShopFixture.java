package com.kj2100.xheducation;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kj2100.stub.ShopEndpoints;
import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.bean.AddressRequestBean;
import com.kj2100.xheducation.bean.OrderRequestBean;
import com.kj2100.xheducation.http.ApiResponse;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.util.DataEncoder;


import java.io.IOException;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;

/** The shop tests' shared steps: a fresh shop in the stand-in, data made through the app's API, views found. */
public final class ShopFixture {

    /**
     * Static helpers only; never instantiated.
     */
    private ShopFixture() {
    }

    /** The stand-in with its data file's shop state, and users[0] signed in. */
    static void start() {
        // Runs in every test's setUp, so each test starts from the same shop state with the same
        // user signed in.
        AppHost.stub();
        ShopEndpoints.reset();
        AppHost.signIn();
    }

    /**
     * Runs the call synchronously and returns its data. A code other than "0" fails the test with
     * the server's msg. IOException is rethrown unchecked so tests need not declare it.
     */
    static <T> T call(Call<ApiResponse<T>> call) {
        try {
            ApiResponse<T> response = call.execute().body();
            assertEquals(response.msg, "0", response.code);
            return response.data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An unpaid order for the 2019 year class (200.00), as SubmitOrderAct sends it. */
    static String pendingOrder() {
        // No books are ordered, so the total equals the year-class money, 200.00.
        OrderRequestBean order = new OrderRequestBean();
        order.setYearStrs("2019");
        order.setCourseStrs("501");
        order.setYearStrsMoney("200.00");
        order.setTotal_fee("200.00");
        // The JSON goes through DataEncoder, as the app encodes it, before the server creates the
        // order.
        return call(ApiService.INSTANCE.getOrderId(DataEncoder.encode(new Gson().toJson(order)))).getOrderID();
    }

    static AddressBean address(String name, String address) {
        // The phone number is fixed because ShopCoursesTest expects 13912345678 beside the
        // address. Returns the first address in the reply.
        return call(ApiService.INSTANCE.updateAddress(new AddressRequestBean(name, "13912345678", "210000", address, "0").transformJson())).get(0);
    }

    static RecyclerView list(Activity activity, int id, int rows) {
        return list(activity.getWindow().getDecorView(), id, rows);
    }

    /** The list once it shows the given number of rows. */
    static RecyclerView list(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        // Waits for the exact row count, not just any rows, so the rows checked afterwards are the
        // complete list.
        AppHost.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** The row's view, once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, hence the wait
        // before reading it.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The first view of the type in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself is checked first, and the first match in that
        // order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the visible text view that shows the text. */
    static void click(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean clickText(View root, String text) {
        // performClick returns false when the view has no click listener. A matching label without
        // one is skipped, and the search goes on.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Presses the positive button of the app's dialog fragment shown under the tag. */
    static void confirm(android.support.v4.app.FragmentActivity activity, String tag) {
        // Waits for the fragment, lets its dialog be created, then presses positive. The second
        // advance lets the click's follow-up run before the caller checks.
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        AppHost.advance(10);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.advance(10);
    }
}
