/*
 * Shows the user's learning records from a paged web service in a list with pull-to-refresh and
 * load-more on scroll. loadRecords posts the user's IDs, year, pageIndex and a page size of 15. On
 * success it either creates the adapter (first response) or hands the page to showRecords, which
 * clears on page 1 and appends otherwise. loadState coordinates the flows: 1 while a pull refresh
 * runs, 2 while a next page loads or after a failure, 0 once records are shown; onRefresh and
 * onScroll return early in states that would overlap. showFooterMessage moves pageIndex back when
 * a later page fails or is empty.
 */
package com.kj2100.xheducation.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.LearnRecordAdapter;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.BaseFrag;
import com.kj2100.xheducation.bean.LearnRecordBean;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学习记录
 */
public class LearningRecordFrag extends BaseFrag implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
    private ListView recordList;
    private List<LearnRecordBean> records;
    private LearnRecordAdapter recordAdapter;
    private LoadingLayout loadingLayout;
    /**
     * Page to request: onScroll increases it, onRefresh resets it to 1, and showFooterMessage
     * moves it back after a failed later page.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 0 means idle with records shown, 1 means a pull refresh is running, 2 means a next page is
     * loading or paging is blocked.
     */
    public int loadState;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * The last state reported by onScrollStateChanged; onScroll uses it to decide between loading
     * now and showing the release prompt.
     */
    private int scrollState;

    @Override
    protected void initViews(View view) {
        TextView title=(TextView)view.findViewById(R.id.toolbar_title);
        title.setText("学习记录");
        recordList = (ListView) view.findViewById(R.id.lv_learnrecord);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.lol_learnrecord);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // The footer stays in the list and is hidden or shown by switching its visibility and its
        // top padding.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_list_load, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_footertext);//加载文字提示
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_footer);
        recordList.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        loadingLayout.setOnClickListener(this);
        recordList.setOnScrollListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.green,
                R.color.green_orimarydark, R.color.light_green);
    }

    @Override
    protected void initListeners() {
        loadRecords();
    }

    private void loadRecords() {
        // With no network, the request is skipped and any running refresh is ended so the user can
        // pull again.
        if (!NetworkStatus.isNetworkAvailable(activity)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            hideRefreshing();
            return;
        }
        RequestParams params = new RequestParams("http://api.edu-portal.example/InsertExameResult.asmx/GetCourseLessionResult");
        params.addParameter("UserID", UserPrefs.getSid());
        params.addParameter("YearNum", UserPrefs.getYearNum());
        params.addParameter("UnionID", UserPrefs.getUnionId());
        params.addParameter("PageIndex", "" + pageIndex);
        params.addParameter("PageSize", "15");
        // Key is the MD5 hex digest of a fixed string, sent with every request.
        params.addParameter("Key", Md5Util.md5Hex("YOUR_KEY_SALT"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(result).getAsJsonObject();
                // A Code of "0" means success, and the Data array is then parsed into
                // LearnRecordBean items.
                if (TextUtils.equals(root.get("Code").getAsString(), "0")) {
                    Gson gson = new Gson();
                    records = gson.fromJson(root.get("Data").getAsJsonArray()
                            , new TypeToken<List<LearnRecordBean>>() {
                            }.getType());
                    // The first successful response builds the adapter with its records; later
                    // responses go through showRecords, which replaces or appends according to
                    // pageIndex.
                    if (recordAdapter == null && records != null) {
                        recordAdapter = new LearnRecordAdapter(activity, records, R.layout.item_learnrecordlist);
                        recordList.setAdapter(recordAdapter);
                    } else
                        showRecords(records);
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    // A non-zero Code takes the same rollback path as a network error, then shows
                    // the server's Msg in the loading layout.
                    showFooterMessage("没有更多数据");
                    hideRefreshing();
                    loadingLayout.setLoadFail(root.get("Msg").getAsString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the page number is rolled back, the refresh is ended and the loading
                // layout shows its failure view, which can be tapped to retry.
                showFooterMessage("加载失败");
                hideRefreshing();
                loadingLayout.showLoadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lol_learnrecord://网络错误点击重新加载数据
                loadRecords();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull that arrives while a refresh is still running is ignored.
        if (loadState == 1)
            return;
        // A refresh jumps to the top and restarts from page 1, so showRecords will clear the list.
        recordList.setSelection(0);
        showRefreshing();
        pageIndex = 1;
        loadRecords();
    }

    protected void showRefreshing() {
        // Disabling the swipe layout and setting loadState to 1 block both a second pull and
        // load-more until hideRefreshing runs.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            loadState = 1;
            swipeRefresh.setEnabled(false);
        }
    }

    protected void hideRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            // A refresh that ended without records (showRecords sets 0) may be pulled again;
            // loading more waits, as after a failed page, until a refresh brings page 1.
            if (loadState == 1)
                loadState = 2;
        }
    }

    /**
     * Page 1 replaces the records and later pages are appended; the footer collapses by moving its
     * top padding up by its own height.
     */
    protected void showRecords(List<LearnRecordBean> newRecords) {
        if (recordAdapter != null) {
            if (pageIndex == 1) {
                recordAdapter.clearRecords();
            }
            loadState = 0;
            recordAdapter.addRecords(newRecords);
            footerView.setPadding(0, -footerView.getHeight(), 0, 0);
            footerView.setVisibility(View.GONE);
            hideRefreshing();
        }
    }

    protected void showFooterMessage(String message) {
        // Only later pages roll back: if page 3 fails, pageIndex goes back to 2 so the next scroll
        // asks for page 3 again. The message stays for one second (1 * 1000 ms) before the footer
        // collapses.
        if (pageIndex != 1) {
            pageIndex--;
            footerProgress.setVisibility(View.GONE);
            footerText.setText(message);
            footerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    footerView.setPadding(0, -footerView.getHeight(), 0, 0);
                    footerView.setVisibility(View.GONE);
                }
            }, 1 * 1000);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        boolean isLastRow = false;
        // The end is reached when the visible range covers every row, footer included; for example
        // first 10, visible 6 and total 16.
        if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
            isLastRow = true;
        }
        if (isLastRow) {
            // Paging only starts after the first page has produced rows.
            if (recordAdapter == null || recordAdapter.getCount() == 0) {
                return;
            }
            if (loadState == 2 || loadState == 1) {
                return;
            }
            // Loading starts only when the list is idle or flinging; during a touch drag the
            // footer just shows the release prompt.
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                pageIndex = pageIndex + 1;
                // Setting state 2 before the request stops repeated onScroll calls from asking for
                // more pages until showRecords sets it back to 0.
                loadState = 2;
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText("加载中");
                footerView.setPadding(0, 0, 0, 0);
                footerView.setVisibility(View.VISIBLE);
                loadRecords();
            } else {
                footerProgress.setVisibility(View.GONE);
                footerText.setText("松开加载更多");
                footerView.setPadding(0, 0, 0, 0);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_learningrecord;
    }
}
