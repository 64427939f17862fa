/*
 * Shows the regional unions this app supports, fetched from a web service and grouped by province,
 * and lets the user pick one to log in with. initView binds the views and makes the loading view a
 * retry button, and initData starts the first load. A successful response is parsed into parallel
 * per-province lists, a name-to-union map and a flat list of area names. These feed the expandable
 * list, a header grid of top-flagged cities and the search box. The search box can only be wired
 * up after that parse, because choosing a suggestion looks up the stored union, saves it and opens
 * the login screen.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.HotCityAdapter;
import com.kj2100.xheducation.adapter.SearchSuggestionAdapter;
import com.kj2100.xheducation.adapter.UnionListAdapter;
import com.kj2100.xheducation.util.AppVersion;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.UnionBean;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.view.LoadingLayout;
import com.kj2100.xheducation.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 展示支持的城市
 */

public class UnionselectionAct extends BaseAct {

    private ExpandableListView expandListView;
    private TextView versionText;
    private LoadingLayout loadingLayout;
    private List<String> provinces;
    /**
     * City names per province: cities.get(i) belongs to provinces.get(i), and loginTypes and
     * unionIds hold the login type and union ID of the same city at the same two indexes.
     */
    private List<List<String>> cities;
    private List<List<Integer>> loginTypes;
    private List<List<Integer>> unionIds;
    /**
     * Cities whose TopState was 1, in response order; they fill the header grid.
     */
    private List<UnionBean> topUnions;
    /**
     * Every area name of every province in one flat list, in response order with duplicates kept;
     * it feeds the search suggestions.
     */
    private List<String> allAreaNames;
    private NoScrollGridView hotCityGrid;
    private LinearLayout searchLayout;
    private AutoCompleteTextView searchInput;
    private ImageButton searchButton;
    /**
     * Maps an area name to its union record so a picked suggestion can be resolved; a later city
     * with the same name replaces the earlier entry.
     */
    private Map<String, UnionBean> unionMap;
    private Intent loginIntent;


    @Override
    protected void initView() {
        initTitleBar("示例教育网", false);
        expandListView = (ExpandableListView) findViewById(R.id.expand_union);
        expandListView.setGroupIndicator(null);
        versionText = (TextView) findViewById(R.id.tv_union_version);
        versionText.setText("版本号：" + AppVersion.getVersionName());
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_unionlist);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchButton = (ImageButton) findViewById(R.id.ibtn_union_search);
        searchInput = (AutoCompleteTextView) findViewById(R.id.autotv_searchresult);
        // Posted so the widths are read after layout, when they are measured. Shifting the
        // dropdown left by the button width and giving it the row's width lines it up under the
        // whole search row.
        searchLayout.post(new Runnable() {
            @Override
            public void run() {
                searchInput.setDropDownHorizontalOffset(-searchButton.getWidth());
                searchInput.setDropDownWidth(searchLayout.getWidth());
                searchInput.clearFocus();   //让其他控件获取焦点
            }
        });
        // After setLoadFail or showLoadFail the loading view acts as a retry button.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                loadUnionList();
            }
        });
    }


    @Override
    protected void initData() {
        //获取支持城市联盟网列表
        loadingLayout.showLoading();
        loadUnionList();
    }

    /**
     * Runs only from onSuccess, after a parse that succeeded, because the suggestion adapter takes
     * allAreaNames and the click handler reads unionMap.
     */
    private void setupSearch() {
        //搜索建议
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The suggestion text is used as the key into unionMap, so it must match an
                // AreaName from the response exactly.
                String item = (String) adapterView.getAdapter().getItem(position);
                int loginType = unionMap.get(item).getLoginType();
                int unionID = unionMap.get(item).getUnionID();
                //缓存data
                UserShareBean updateCurUnionBean = new UserShareBean();
                updateCurUnionBean.setUnionID(unionID);
                updateCurUnionBean.setLoginType(loginType);
                // The chosen union is saved before LoginAct starts, and LoginAct also gets the
                // same login type and union ID as extras.
                UserPrefs.saveLoginInfo(updateCurUnionBean);
                //跳转登陆界面
                loginIntent = new Intent(UnionselectionAct.this, LoginAct.class);
                loginIntent.putExtra("LoginType", loginType);
                loginIntent.putExtra("UnionID", unionID);
                startActivity(loginIntent);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only writes the typed text back into the field; returning false
                // leaves the keyboard's default handling of the action in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: //输入法的搜索键
                        String text = searchInput.getText().toString();
                        searchInput.setText(text);
                        break;
                }
                return false;
            }
        });
        SearchSuggestionAdapter searchAdapter = new SearchSuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line, allAreaNames, -1);
        searchInput.setAdapter(searchAdapter);
    }

    private void loadUnionList() {
        // Returns early once a list has been parsed, so a tap on the loading view after success
        // does not fetch again. provinces is only assigned when the response code is "0" and is
        // cleared again on an error, so a failed load can still be retried.
        if (provinces != null) {
            return;
        }

        if (!NetworkStatus.isNetworkAvailable(this)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            return;
        }

        RequestParams requestParams = new RequestParams("http://api.edu-sample.example/UnionAreaDisplay.asmx/UnionList");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                // Code "0" means success; any other code puts the server's Msg on the failure view
                // and leaves provinces null, so the list can be fetched again.
                String code = jsonObject.get("Code").getAsString();
                String msg = jsonObject.get("Msg").getAsString();
                if (TextUtils.equals(code, "0")) {
                    JsonArray jsonArray = jsonObject.get("Data").getAsJsonArray();
                    // All collections are created anew together, so the parallel lists stay in
                    // step and nothing from an earlier response is mixed in.
                    provinces = new ArrayList<>();
                    cities = new ArrayList<>();
                    loginTypes = new ArrayList<>();
                    unionIds = new ArrayList<>();
                    topUnions = new ArrayList<>();
                    allAreaNames = new ArrayList<>();
                    unionMap = new HashMap<>();
                    // Example: Data [{AProvince:"P", CitysList:[A, B]}] gives provinces ["P"],
                    // cities [["A","B"]], loginTypes and unionIds each [[typeA, typeB]] or [[idA,
                    // idB]], and allAreaNames ["A","B"].
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject provinceObject = jsonArray.get(i).getAsJsonObject();
                        JsonArray cityArray = provinceObject.get("CitysList").getAsJsonArray();
                        List<String> areaNames = new ArrayList<>();
                        List<Integer> cityLoginTypes = new ArrayList<>();
                        List<Integer> cityUnionIds = new ArrayList<>();

                        for (int j = 0; j < cityArray.size(); j++) {
                            JsonObject cityObject = cityArray.get(j).getAsJsonObject();
                            String areaName = cityObject.get("AreaName").getAsString();
                            int type = cityObject.get("LoginType").getAsInt();
                            int id = cityObject.get("UnionID").getAsInt();
                            int top = cityObject.get("TopState").getAsInt();
                            UnionBean unionBean = new UnionBean();
                            unionBean.setAreaName(areaName);
                            unionBean.setLoginType(type);
                            unionBean.setUnionID(id);
                            unionBean.setTopState(top);
                            // Entries are keyed by name only, so two cities named alike in
                            // different provinces share one map entry, the last one parsed.
                            unionMap.put(areaName, unionBean);  //建立搜索栏缓存
                            areaNames.add(areaName);
                            allAreaNames.add(areaName);
                            cityLoginTypes.add(type);
                            cityUnionIds.add(id);
                            // Only a TopState of exactly 1 puts a city in the hot-city grid; any
                            // other value leaves it only in the province list.
                            if (top == 1) {
                                topUnions.add(unionBean);
                            }
                        }
                        // The province name is read after its cities, but it is added at the same
                        // index as the city lists below, so the indexes still match.
                        String province = provinceObject.get("AProvince").getAsString();
                        provinces.add(province);
                        cities.add(areaNames);
                        loginTypes.add(cityLoginTypes);
                        unionIds.add(cityUnionIds);
                    }
                    // Search is set up before the adapters are built, now that allAreaNames and
                    // unionMap are complete.
                    setupSearch();
                    UnionListAdapter unionListAdapter = new UnionListAdapter(provinces, cities, loginTypes, unionIds);
                    HotCityAdapter hotCityAdapter = new HotCityAdapter(topUnions);
                    // The grid is inflated with the list as parent but not attached to it, so it
                    // gets layout params that suit the list. addHeaderView is called before
                    // setAdapter, the order older Android list views require.
                    hotCityGrid = (NoScrollGridView) LayoutInflater.from(UnionselectionAct.this).inflate(R.layout.header_hotcity, expandListView, false);
                    hotCityGrid.setAdapter(hotCityAdapter);
                    expandListView.addHeaderView(hotCityGrid);
                    expandListView.setAdapter(unionListAdapter);
                    // Opens the first province in the response so some cities show without a tap.
                    expandListView.expandGroup(0);
                    // Hiding the loading view reveals the list; the early return in loadUnionList
                    // then stops later taps from fetching again.
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setLoadFail(msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network or parse errors thrown in the request show the generic failure view,
                // which can be tapped to retry; a list parsed only in part is dropped for it.
                provinces = null;
                // showLoadFail shows the generic failure view, unlike the server-message path
                // above that uses setLoadFail.
                loadingLayout.showLoadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the ids looked up in initView.
        return R.layout.activity_unionselection;
    }

}
