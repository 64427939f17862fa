/*
 * Shows the downloads still in progress, taken from DLManager, and lets the user check rows and
 * delete those tasks. The options-menu item switches edit mode: it shows or dismisses a popup bar
 * holding the check-all and delete buttons, and rebuilds the adapter with the mode flag. Row taps,
 * check-all and event-bus messages each keep checkedCount, allChecked and the adapter's
 * checkedStates map in step, then repaint the two buttons from checkedCount. Deleting posts an
 * AnyEventType, and every AnyEventType received on the main thread refreshes the list, dropping
 * finished tasks by URL.
 */
package com.kj2100.xheducation.activity;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.DownloadAdapter;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.AnyEventType;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载任务列表（正在下载的）
 */
public class DownloadListAct extends BaseAct implements View.OnClickListener {

    private ListView listView;
    private Button confirmButton;  // 确定删除
    private Button checkAllButton;
    private DownloadAdapter adapter;

    /**
     * Raised and lowered by row taps, set to the row count or 0 by check-all, and reset to 0 after
     * a delete or on leaving edit mode; with 2 rows checked the delete button reads "删除[2]".
     */
    private int checkedCount;     //正在下载的list  选中个数
    private boolean allChecked;     // check all 的选中值
    /**
     * Refetched from DLManager on every loadAdapter call; the delete loop and completion events
     * remove entries from it by position, so its indices must match the adapter's checkedStates
     * keys.
     */
    private List<DownloadInfo> downloadList; //正在下载的任务列表

    //编辑按钮的状态,被选状态
    private Boolean editMode = false;

    /**
     * This activity's edit bar, created in initView and dismissed in onDestroy.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadlist;
    }

    /**
     * Filled by initScreenMetrics during initData: the screen width in pixels and 44dp converted
     * to pixels. showPopup sizes the bar and offsets it upward with them.
     */
    int popupWidth;
    int popupHeight;

    /**
     * Builds the popup bar from view_edit with no size; the size is applied only when showPopup
     * calls update.
     */
    @Override
    protected void initView() {
        initTitleBar("正在下载");
        listView = (ListView) findViewById(R.id.lv_downloadlist);
        View view = getLayoutInflater().inflate(R.layout.view_edit, null);
        popupWindow = new PopupWindow(view);

        checkAllButton = (Button) view.findViewById(R.id.btn_downloadmanager_checkall);
        confirmButton = (Button) view.findViewById(R.id.btn_downloadmanager_confirm);
        // Label with no count, matching the state that is restored whenever nothing is checked.
        confirmButton.setText("删除");
        checkAllButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // listview item 点击事件，点击item，选择checkbox
        listView.setOnItemClickListener(this::onListItemClick);

        //注册事件分发总线
        EventBus.getDefault().register(this);
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are checked only in edit mode, whose adapter starts with nothing checked.
        if (!editMode) return;
        //获取对应的position的checkBox
        ViewHolder holder = (ViewHolder) view.getTag();
        // The row's tag must be the adapter's ViewHolder, which is how the checkbox of the tapped
        // row is found without another lookup.
        CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_download);
        checkBox.toggle();  //checkbox 的选中非选中状态切换

        if (checkBox.isChecked()) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        // Three cases repaint the buttons. For example, with 3 rows and 2 already checked,
        // checking the third makes checkedCount 3, equal to getCount, so check-all shows "取消全选"
        // and delete shows "删除[3]".
        if (checkedCount == 0) {  //没有选中
            confirmButton.setEnabled(false);
            confirmButton.setText("删除");
            confirmButton.setBackgroundResource(R.color.grey);
            checkAllButton.setText("全选");
            checkAllButton.setSelected(false);
            allChecked = false;
        } else if (checkedCount == adapter.getCount()) {  //全选
            checkAllButton.setText("取消全选");
            checkAllButton.setSelected(true);
            allChecked = true;
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.color.green);
            confirmButton.setText(String.format("删除[%d]", checkedCount));
        } else {  // 选中一部分
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.color.green);
            confirmButton.setText(String.format("删除[%d]", checkedCount));
        }

        //设置item 的 checkbox 的状态
        adapter.checkedStates.put(position, checkBox.isChecked());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_moreyears item is reused as the single edit/cancel toggle; only its title
        // changes.
        getMenuInflater().inflate(R.menu.menu_moreyears, menu);
        menu.findItem(R.id.menu_moreyears).setTitle("编辑");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu, so the title follows editMode: "取消" while editing,
        // "编辑" otherwise.
        if (editMode) {
            menu.findItem(R.id.menu_moreyears).setTitle("取消");
        } else {
            menu.findItem(R.id.menu_moreyears).setTitle("编辑");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving edit mode resets buttons, count and bar; entering it shows the bar. Both
        // branches then call loadAdapter so the new adapter gets the current editMode.
        if (item.getItemId() == R.id.menu_moreyears) {
            //编辑
            if (editMode) {
                //如果处于编辑模式，则取消编辑
                editMode = false;
                checkAllButton.setSelected(false);
                checkAllButton.setText("全选");
                confirmButton.setEnabled(false);
                confirmButton.setText("删除");
                confirmButton.setBackgroundResource(R.color.grey);
                checkedCount = 0;
                dismissPopup();
                loadAdapter();   //重新显示视图
            } else {
                editMode = true;
                showPopup();
                loadAdapter();  //重新显示视图
            }
            // Forces onPrepareOptionsMenu to run again and retitle the item.
            invalidateOptionsMenu();  //刷新菜单
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initData() {
        // The adapter is built first, then the screen size used by showPopup is read.
        loadAdapter();
        // 初始化屏幕尺寸
        initScreenMetrics();
    }

    private void loadAdapter() {

        // Takes the current loading tasks on each call, so re-entering or leaving edit mode also
        // picks up tasks added or removed meanwhile.
        downloadList = DLManager.getInstance().getLoadingTask();

        // A new adapter replaces the old one, and any checked states held in the old adapter's map
        // go with it.
        adapter = new DownloadAdapter(DownloadListAct.this, downloadList, R.layout.item_download_manager_list, editMode);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_downloadmanager_confirm:
                // The iterator allows it.remove() during the walk, while i keeps counting
                // positions in the list as it was when the loop started; i is the key used in
                // checkedStates.
                Iterator<DownloadInfo> it = downloadList.iterator();
                for (int i = 0; it.hasNext(); i++) {
                    DownloadInfo info = it.next();
                    if (adapter.checkedStates.get(i)) {
                        // Each checked task is deleted from DLManager by its URL before it is
                        // removed from the list.
                        DLManager.getInstance().deleteTask(info.getUrl());
                        //从UI中移除
                        it.remove();
                        //更新checkedStat
                        adapter.checkedStates.put(i, false);
                    }
                }
                // With the checked rows gone, everything returns to the nothing-checked state.
                // This activity is registered on the bus, so the event posted below also reaches
                // its own onMessageEvent, which refreshes the list.
                confirmButton.setEnabled(false);
                confirmButton.setText("删除");
                confirmButton.setBackgroundResource(R.color.grey);
                checkedCount = 0;
                checkAllButton.setText("全选");
                checkAllButton.setSelected(false);
                allChecked = false;
                //发出事件通知更新
                EventBus.getDefault().post(new AnyEventType());
                //刷新listview
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_downloadmanager_checkall:
                // The button's selected flag holds the previous check-all state: selected means
                // clear all, otherwise check every row, and checkedCount becomes 0 or
                // adapter.getCount().
                if (checkAllButton.isSelected()) {  //之前选中，则设为非选中
                    checkAllButton.setText("全选");
                    checkAllButton.setSelected(false);
                    checkedCount = 0;
                    allChecked = false;
                } else {  //全选
                    checkAllButton.setText("取消全选");
                    checkAllButton.setSelected(true);
                    checkedCount = adapter.getCount();
                    allChecked = true;
                }
                //设置所有item的选中状态
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Every position gets the same value, so the map matches checkedCount before
                    // the rows are redrawn.
                    adapter.checkedStates.put(i, allChecked);
                }
                adapter.notifyDataSetChanged();
                // Example: check-all on 4 rows gives checkedCount 4 and "删除[4]"; pressing it again
                // gives 0 and a grey, disabled button.
                if (checkedCount == 0) {  //没有选中
                    confirmButton.setEnabled(false);
                    confirmButton.setText("删除");
                    confirmButton.setBackgroundResource(R.color.grey);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.color.green);
                    confirmButton.setText(String.format("删除[%d]", checkedCount));
                }
                break;
            default:
                break;
        }
    }

    private void showPopup() {
        // Anchors the bar to the list's bottom edge and shifts it up by its own height so it
        // overlaps the list's last strip, then widens it to the screen width.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(listView, 0, -popupHeight);
            popupWindow.update(popupWidth, popupHeight);
        }
    }

    private void dismissPopup() {
        // Only a bar that is showing is dismissed, so onDestroy can call this when edit mode was
        // never entered.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //获取屏幕尺寸
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics into dm; only widthPixels is used.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWidth = dm.widthPixels;
        popupHeight = DensityUtils.dp2px(44.0F);
    }


    //接收事件分发总线的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnyEventType event) {
        // Only finished-download events remove entries, matched by URL. Every event still refreshes the
        // list.
        if (event.getState() == DownloadInfo.COMPLETE) {
            // 删除downloadList中的任务url相对应的任务（倒序遍历，删除后下标不越界）
            for (int i = downloadList.size() - 1; i >= 0; i--) {
                // TextUtils.equals also treats two null URLs as equal.
                if (TextUtils.equals(event.getUrl(), downloadList.get(i).getUrl())) {
                    downloadList.remove(i);
                    // 选中的任务不再计数, 后面任务的选中状态前移一位
                    if (adapter.checkedStates.get(i)) {
                        // A finished task that was checked no longer counts, so the delete button
                        // is repainted from the reduced count, greyed out if it reaches 0.
                        checkedCount--;
                        confirmButton.setEnabled(checkedCount > 0);
                        confirmButton.setBackgroundResource(checkedCount > 0 ? R.color.green : R.color.grey);
                        confirmButton.setText(checkedCount > 0 ? String.format("删除[%d]", checkedCount) : "删除");
                    }
                    // Shifts the states of later rows down one place. Example: with 4 rows,
                    // removing index 1 leaves size 3; j runs 1..2, copying state 2 to 1 and 3 to
                    // 2.
                    for (int j = i; j < downloadList.size(); j++) {
                        adapter.checkedStates.put(j, adapter.checkedStates.get(j + 1));
                    }
                    // The old last key equals the new size, 3 in the example, and is now a
                    // duplicate, so it is removed.
                    adapter.checkedStates.remove(downloadList.size());
                }
            }
        }
        // Runs for every event, not only completions, so progress changes are redrawn as well.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus delivery to a destroyed activity; dismissing the bar avoids
        // leaking a popup window that is still showing.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissPopup();
    }

}
