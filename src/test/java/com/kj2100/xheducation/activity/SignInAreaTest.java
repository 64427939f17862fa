/*
 * Drives the exam-area selection screen under Robolectric, against the stub data that
 * AppHost.stub() exposes, and checks its list, its loading-view messages, tapping an area, and
 * pinyin search. Each test builds a fresh activity through areas() or loadedAreas(). The second
 * one also waits until the loading view is gone, so the list is filled before any lookup. find()
 * walks the view tree to reach a row by its text. assertLoginFor() checks both the next started
 * intent and the values saved in UserPrefs, so a tap must save the area as well as open login.
 */
package com.kj2100.xheducation.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 exam areas, J6 pick an area, J7 search an area. */
@RunWith(RobolectricTestRunner.class)
public class SignInAreaTest {

    /**
     * Calls AppHost.stub() before the launch, so the activity's first request is answered from the
     * stub data that the tests edit.
     */
    private static UnionselectionAct areas() {
        AppHost.stub();
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UnionselectionAct.class));
    }

    /**
     * Treats a GONE loading view as the list having arrived. It then advances the clock 100 ms so
     * the list and the grid lay out their children and find() can reach them.
     */
    private static UnionselectionAct loadedAreas() {
        UnionselectionAct areas = areas();
        View loading = areas.findViewById(R.id.lol_unionlist);
        AppHost.waitFor(() -> loading.getVisibility() == View.GONE);
        AppHost.advance(100);   // layout
        return areas;
    }

    private static String loadingText(UnionselectionAct areas) {
        return ((TextView) areas.findViewById(R.id.tv_loadingtext)).getText().toString();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the string exactly, or
     * null if none does. A matching view is returned before its children are examined, and the
     * search stops at the first hit, so a later duplicate is never reached.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * getIntExtra defaults to 0, so a missing extra passes only if the expected value is 0. The
     * last two checks require the tap to have written the same type and id to UserPrefs.
     */
    private static void assertLoginFor(int loginType, int unionId) {
        Intent login = AppHost.nextStarted();
        assertEquals(".activity.LoginAct", login.getComponent().getShortClassName());
        assertEquals(loginType, login.getIntExtra("LoginType", 0));
        assertEquals(unionId, login.getIntExtra("UnionID", 0));
        assertEquals(loginType, UserPrefs.getUserInfo().getLoginType());
        assertEquals(unionId, UserPrefs.getUnionId());
    }

    @Test
    public void listsProvincesWithTheirAreasAndHotAreasOnTop() {
        UnionselectionAct areas = loadedAreas();
        String screen = AppHost.screenText(areas.getWindow().getDecorView());
        // The expected block is the hot areas followed by each province and its areas, in screen
        // order. The version label on the same screen is checked separately.
        assertTrue(screen, screen.contains("北京市\n石家庄\n北京\n北京市\n海淀区\n河北\n"));
        assertTrue(screen, screen.contains("版本号：1.2.2"));
    }

    @Test
    public void noNetworkServerMessageAndFailureShowInTheLoadingViewAndTapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clears the active network so the activity reports that there is no connection. The saved
        // info is put back right away so later launches can reach the stub.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("没有网络,请联网后点击重新加载", loadingText(areas()));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Keeps the real union list. The finally block re-adds it even if a wait times out,
        // because the other tests read the same stub data.
        JsonElement unions = AppHost.stub().data.remove("unions");
        try {
            // An empty array must give the "no areas open" message. Removing the key altogether,
            // in the next case, must give the load-failure message instead.
            AppHost.stub().data.add("unions", new JsonArray());
            UnionselectionAct empty = areas();
            AppHost.waitFor(() -> loadingText(empty).equals("暂无开通的考区"));

            AppHost.stub().data.remove("unions");
            UnionselectionAct failed = areas();
            AppHost.waitFor(() -> loadingText(failed).equals("加载失败,点击重新加载"));
            // Restores the list before the tap, so the reload started by clicking the loading view
            // succeeds and hides it.
            AppHost.stub().data.add("unions", unions);
            failed.findViewById(R.id.lol_unionlist).performClick();
            AppHost.waitFor(() -> failed.findViewById(R.id.lol_unionlist).getVisibility() == View.GONE);
        } finally {
            // JsonObject.add replaces an existing member of the same name, so adding the list
            // again after the earlier restore leaves one entry.
            AppHost.stub().data.add("unions", unions);
        }
    }

    @Test
    public void tappingAHotAreaOrAnAreaSavesItAndOpensItsLogin() {
        UnionselectionAct areas = loadedAreas();
        // The hot-area row sits inside the expandable list, and the click goes to the matching
        // text view itself. The expected type 3 and id 13 come from the stub data.
        find(areas.findViewById(R.id.expand_union), "石家庄").performClick();
        assertLoginFor(3, 13);

        GridView cities = areas.findViewById(R.id.gv_union_city);
        View haidian = find(cities, "海淀区");
        // A grid item must be clicked through performItemClick so that the grid's item listener
        // fires. Here the position is the child's index within the grid.
        cities.performItemClick(haidian, cities.indexOfChild(haidian), 0);
        assertLoginFor(2, 12);
    }

    @Test
    public void anAreaFoundByItsPinyinOpensItsLogin() {
        UnionselectionAct areas = loadedAreas();
        AutoCompleteTextView search = areas.findViewById(R.id.autotv_searchresult);
        search.requestFocus();
        search.setText("baoding");
        // The filter results arrive asynchronously, so the test waits until exactly one suggestion
        // matches the pinyin.
        AppHost.waitFor(() -> search.getAdapter().getCount() == 1);
        assertEquals("保定", search.getAdapter().getItem(0));
        search.showDropDown();   // shown by the filter on a phone; Robolectric's window reports itself GONE
        AppHost.advance(100);
        // Selecting row 0 and calling performCompletion replaces the pinyin with the Chinese name
        // and triggers the selection that opens login for type 4, area 14.
        search.setListSelection(0);
        search.performCompletion();
        assertEquals("保定", search.getText().toString());
        assertLoginFor(4, 14);
    }
}
