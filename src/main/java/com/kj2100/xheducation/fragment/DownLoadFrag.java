/*
 * Shows the downloaded course files found in the video and music storage directories. Each tab has
 * two levels: a list of course folders, and the lesson files inside one chosen folder. Edit mode
 * lets the user pick entries and delete them through DLManager. initListeners registers with
 * EventBus and gets the directories once storage permission is held, then calls refreshData, which
 * scans both directories and opens the video folder page. switchTab builds a new adapter for the
 * requested page each time, passing editMode, so changing edit mode or deleting redraws by calling
 * it again. Folder clicks set courseName, completeTasks and fileNames, which the lesson pages,
 * playback and deleteLesson depend on.
 */
package com.kj2100.xheducation.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.AudioAct;
import com.kj2100.xheducation.activity.DownloadListAct;
import com.kj2100.xheducation.activity.VideoAct;
import com.kj2100.xheducation.adapter.FolderNameAdapter;
import com.kj2100.xheducation.adapter.FolderAdapter;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.util.FileUtils;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.base.BaseFrag;
import com.kj2100.xheducation.bean.AnyEventType;
import com.kj2100.xheducation.bean.FolderBean;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;
import com.kj2100.xheducation.view.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownLoadFrag extends BaseFrag implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The page values serve both as currentTab states and as switch case labels, which is allowed
     * because each is a constant variable.
     */
    private final int mp4FolderPage = 0;
    private final int mp3FolderPage = 1;
    private final int mp4LessonPage = 2;
    private final int mp3LessonPage = 3;
    /**
     * These tab values are read only by updateTabColors, which checks for mp4FolderIndex alone.
     */
    private final int mp4FolderIndex = 0;
    private final int mp3FolderIndex = 1;
    private final int mp4LessonIndex = 2;
    private final int mp3LessonIndex = 3;

    private LoadingLayout loadingLayout;
    private TextView mp4Tab;
    private TextView mp3Tab;
    private View mp4Indicator;
    private View mp3Indicator;
    private ListView listView;
    private TextView taskCountText;
    private FolderNameAdapter lessonAdapter;
    private String courseName;
    /**
     * Lesson file names of the folder opened last, taken from its FolderBean in onItemClick;
     * lesson deletes remove entries from it by position.
     */
    private List<String> fileNames;
    private List<FolderBean> mp3Folders;
    private List<FolderBean> mp4Folders;
    private FolderAdapter folderAdapter;
    private File videoDir;
    private File musicDir;
    /**
     * Unfinished download tasks from DLManager, used to show the pending count and to decide the
     * empty state.
     */
    private List<DownloadInfo> loadingTasks;
    /**
     * Completed tasks of the opened course with the matching extension; deleteLesson searches them
     * by target file name.
     */
    private List<DownloadInfo> completeTasks;
    /**
     * Holds one of the four page constants and drives the back button, check-all, delete and item
     * clicks.
     */
    private int currentTab;
    private MenuItem editMenuItem;
    private Boolean editMode = false;
    private LinearLayout editLayout;
    private Button checkAllButton;
    private Button confirmButton;
    /**
     * Number of checked rows in the current list; onItemClick and check-all keep it up to date,
     * and delete compares it with the row count.
     */
    private int checkedCount;

    @Override
    protected void initViews(View view) {
        initToolbar(view);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.lol_frag_download);
        mp3Tab = (TextView) view.findViewById(R.id.tv_frag_download_mp3);
        mp4Tab = (TextView) view.findViewById(R.id.tv_frag_download_mp4);
        mp3Indicator = view.findViewById(R.id.v_frag_download_mp3);
        mp4Indicator = view.findViewById(R.id.v_frag_download_mp4);
        listView = (ListView) view.findViewById(R.id.lv_frag_download);
        taskCountText = (TextView) view.findViewById(R.id.tv_frag_download_num);
        editLayout = (LinearLayout) view.findViewById(R.id.ll_view_edit);
        // The edit bar stays hidden until toggleEditMode shows it.
        editLayout.setVisibility(View.GONE);
        checkAllButton = (Button) view.findViewById(R.id.btn_downloadmanager_checkall);
        confirmButton = (Button) view.findViewById(R.id.btn_downloadmanager_confirm);
        confirmButton.setText("删除");
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText("已下载课件");
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        // The up arrow starts off; switchTab turns it on only for the lesson pages.
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getActivity().setTitle("");
        // Without this call the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_moreyears, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is kept so refreshData can hide it when nothing is downloaded; it is null until
        // the menu has been prepared, hence the null checks there.
        editMenuItem = menu.findItem(R.id.menu_moreyears);
        if (editMode) {
            editMenuItem.setTitle("取消");
        } else
            editMenuItem.setTitle("编辑");
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is enabled only on lesson pages, so pressing it returns to the folder page of the
        // same media type; on folder pages nothing happens.
        if (item.getItemId() == android.R.id.home) {
            switch (currentTab) {
                case mp4LessonPage:
                    switchTab(mp4FolderPage);
                    break;
                case mp3LessonPage:
                    switchTab(mp3FolderPage);
                    break;
            }
        } else if (item.getItemId() == R.id.menu_moreyears) {
            toggleEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both directions end with switchTab(currentTab), so the list is rebuilt with an adapter that
     * knows the new editMode; leaving edit mode also clears the count, the check-all state and the
     * delete button.
     */
    private void toggleEditMode() {
        if (editMode) {
            //编辑模式->非编辑模式
            editMode = false;
            checkedCount = 0;
            checkAllButton.setSelected(false);
            checkAllButton.setText("全选");
            confirmButton.setEnabled(false);
            confirmButton.setText("删除");
            editLayout.setVisibility(View.GONE);
            switchTab(currentTab);
        } else {
            //非编辑模式->编辑模式
            editMode = true;
            editLayout.setVisibility(View.VISIBLE);
            switchTab(currentTab);
        }
        // Invalidating the menu reruns onPrepareOptionsMenu, which relabels the edit item for the
        // new mode.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void initData() {
        // The fragment is the single listener for both tabs, the task count label, the loading
        // layout (tap to rescan), list rows and both edit buttons.
        mp3Tab.setOnClickListener(this);
        mp4Tab.setOnClickListener(this);
        taskCountText.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        checkAllButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Registered here and unregistered in onDestroy; onMessageEvent receives the events.
        EventBus.getDefault().register(this);
        mp3Folders = new ArrayList<>();
        mp4Folders = new ArrayList<>();
        currentTab = mp4FolderPage;
        // Without the permission both directories stay null, which scanFolders treats as nothing
        // to scan; they are filled in onPermissionGranted1 instead.
        if (hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            videoDir = StorageUtils.getStorageDir(getActivity(), Environment.DIRECTORY_MOVIES);
            musicDir = StorageUtils.getStorageDir(getActivity(), Environment.DIRECTORY_MUSIC);
            refreshData();
        } else {
            loadingLayout.setLoadFail("暂无下载内容");
            requestPermissionsSafely(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onPermissionGranted1() {
        // Same as the granted branch of initListeners, so the lists appear right after the user
        // allows access.
        videoDir = StorageUtils.getStorageDir(getActivity(), Environment.DIRECTORY_MOVIES);
        musicDir = StorageUtils.getStorageDir(getActivity(), Environment.DIRECTORY_MUSIC);
        refreshData();
    }

    @SuppressLint("DefaultLocale")
    private void refreshData() {
        // The label shows the count through the format, for example 3 unfinished tasks give
        // "3个下载任务".
        loadingTasks = DLManager.getInstance().getLoadingTask();
        if (loadingTasks.size() == 0) {
            taskCountText.setVisibility(View.GONE);
        } else
            taskCountText.setText(String.format("%d个下载任务", loadingTasks.size()));
        // Both directories are rescanned so the empty-state check below uses current folder lists.
        scanFolders(videoDir);
        scanFolders(musicDir);
        // The empty message shows only when there is no video folder, no audio folder and no
        // unfinished task; the edit item is hidden then, since there is nothing to select.
        if ((mp4Folders == null || mp4Folders.size() == 0)
                && (mp3Folders == null || mp3Folders.size() == 0)
                && loadingTasks.size() == 0) {
            loadingLayout.setLoadFail("暂无下载内容");
            if (editMenuItem != null)
                editMenuItem.setVisible(false);
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (editMenuItem != null) {
                editMenuItem.setVisible(true);
            }
        }
        // A refresh always lands on the video folder page, whichever tab was open.
        switchTab(mp4FolderPage);
    }

    /**
     * Each branch sets currentTab and the up arrow, then installs a new adapter built with the
     * current editMode. Folder pages rescan their directory first, so deletions made through
     * DLManager show up. Lesson pages reuse fileNames as edited in place by delete.
     */
    private void switchTab(int index) {
        switch (index) {
            case mp4FolderPage:
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
                currentTab = mp4FolderPage;
                scanFolders(videoDir);
                folderAdapter = new FolderAdapter(activity, mp4Folders, R.layout.item_download_folder, editMode);
                listView.setAdapter(folderAdapter);
                break;
            case mp3FolderPage:
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
                currentTab = mp3FolderPage;
                scanFolders(musicDir);
                folderAdapter = new FolderAdapter(activity, mp3Folders, R.layout.item_download_folder, editMode);
                listView.setAdapter(folderAdapter);
                break;
            case mp4LessonPage:
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
                currentTab = mp4LessonPage;
                lessonAdapter = new FolderNameAdapter(activity, fileNames, R.layout.item_download_folder, editMode);
                listView.setAdapter(lessonAdapter);
                break;
            case mp3LessonPage:
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
                currentTab = mp3LessonPage;
                lessonAdapter = new FolderNameAdapter(activity, fileNames, R.layout.item_download_folder, editMode);
                listView.setAdapter(lessonAdapter);
                break;
        }
    }

    //扫描目录下含已下载课件的课程文件夹
    private void scanFolders(File file) {
        // 未获存储权限时目录为空,没有可扫描的
        if (file == null)
            return;
        // Each entry directly inside the directory becomes a FolderBean named after it; lesson
        // files are collected only for entries that are directories.
        List<FolderBean> folders = new ArrayList<>();
        if (file.exists() && file.isDirectory()) {
            // list() returns null when the directory cannot be read, and the method then returns
            // before replacing the stored lists.
            String[] files = file.list();
            if (files == null)
                return;
            for (String path : files) {
                FolderBean folder = new FolderBean();
                folder.setFolderName(path);
                File courseFolder = new File(file.getPath() + File.separator + path);
                if (courseFolder.exists() && courseFolder.isDirectory()) {
                    String[] lessionFiles = courseFolder.list();
                    List<String> fileNames = new ArrayList<>();
                    for (String lessionFile : lessionFiles) {
                        // A name with ".tmp" anywhere is skipped before the extension test, so
                        // "a.tmp.mp4" is dropped while "b.mp3" and "c.mp4" are kept; either
                        // extension is accepted in either directory.
                        if (lessionFile.contains(".tmp"))
                            continue;
                        if (lessionFile.endsWith(".mp4") || lessionFile.endsWith(".mp3"))
                            fileNames.add(lessionFile);
                    }
                    folder.setFiles(fileNames);
                    folder.setFileNum("" + fileNames.size());
                }
                // Folders whose lesson count is "0" are left out of the list.
                if (!TextUtils.equals(folder.getFileNum(), "0"))
                    folders.add(folder);
            }
        }
        // The result is stored by matching the scanned path against musicDir first, then videoDir;
        // a path matching neither discards the scan.
        if (file.getPath().equals(musicDir.getPath()))
            mp3Folders = folders;
        else if (file.getPath().equals(videoDir.getPath()))
            mp4Folders = folders;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_downloadmanager_checkall: // 全选/取消全选
                boolean selectAll;
                // The button's selected flag records whether everything is currently checked, so
                // each press flips between select-all and clear.
                if (checkAllButton.isSelected()) {
                    // 取消全选
                    checkAllButton.setText("全选");
                    checkAllButton.setSelected(false);
                    checkedCount = 0;
                    selectAll = false;
                } else {
                    // 全选
                    checkAllButton.setText("取消全选");
                    checkAllButton.setSelected(true);
                    // Select-all counts every row of the adapter now shown, so checkedCount equals
                    // the row count and a following delete counts as delete-all.
                    checkedCount = listView.getAdapter().getCount();
                    selectAll = true;
                }
                // Folder pages keep their checks in folderAdapter and lesson pages in
                // lessonAdapter; every row's entry is set, and notifyDataSetChanged redraws the
                // checkboxes.
                if (currentTab == mp3FolderPage || currentTab == mp4FolderPage) {
                    for (int i = 0; i < folderAdapter.getCount(); i++) {
                        folderAdapter.checkedStates.put(i, selectAll);
                    }
                    folderAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < lessonAdapter.getCount(); i++) {
                        lessonAdapter.checkedStates.put(i, selectAll);
                    }
                    lessonAdapter.notifyDataSetChanged();
                }
                // The delete button is disabled with no selection and otherwise shows the count,
                // for example 4 checked gives "删除[4]".
                if (checkedCount == 0) {
                    confirmButton.setEnabled(false);
                    confirmButton.setText("删除");
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setText(String.format("删除[%d]", checkedCount));
                }
                break;
            case R.id.btn_downloadmanager_confirm:
                // Computed before anything is removed, because deleting changes the lists; when
                // every row was checked, edit mode is left afterwards.
                boolean deleteAll = checkedCount == listView.getAdapter().getCount();
                // Deleting a folder asks DLManager, by URL, to delete every completed task of that
                // course name with the ".mp3" extension; switchTab then rescans the directory to
                // rebuild the list.
                if (currentTab == mp3FolderPage) {
                    for (int i = 0; i < folderAdapter.getCount(); i++) {
                        if (folderAdapter.checkedStates.get(i)) {
                            List<DownloadInfo> tasks = DLManager.getInstance().getCompleteTasks(mp3Folders.get(i).getFolderName(), ".mp3");
                            for (DownloadInfo task : tasks) {
                                DLManager.getInstance().deleteTask(task.getUrl());
                            }
                        }
                    }
                    switchTab(mp3FolderPage);
                    if (deleteAll) {
                        toggleEditMode();
                    }
                }
                else if (currentTab == mp4FolderPage) {
                    for (int i = 0; i < folderAdapter.getCount(); i++) {
                        if (folderAdapter.checkedStates.get(i)) {
                            // Same as the audio branch, using the course's ".mp4" tasks.
                            List<DownloadInfo> tasks = DLManager.getInstance().getCompleteTasks(mp4Folders.get(i).getFolderName(), ".mp4");
                            for (DownloadInfo task : tasks) {
                                DLManager.getInstance().deleteTask(task.getUrl());
                            }
                        }
                    }
                    switchTab(mp4FolderPage);
                    if (deleteAll) {
                        toggleEditMode();
                    }
                }
                else {
                    if (currentTab == mp3LessonPage) {
                        // Walking from the last row down keeps the remaining positions valid while
                        // fileNames.remove(i) shifts later items. With rows 1 and 3 of 5 checked,
                        // row 3 goes first and row 1 still points at its file. Walking upward,
                        // removing row 1 would move the old row 3 into slot 2.
                        for (int i = lessonAdapter.getCount() - 1; i >= 0; i--) {
                            if (lessonAdapter.checkedStates.get(i)) {
                                deleteLesson(fileNames.get(i));
                                fileNames.remove(i);
                            }
                        }
                        switchTab(mp3LessonPage);
                        if (deleteAll) {
                            // With every lesson deleted, edit mode is left and the folder page is
                            // rebuilt; its rescan drops the folder that now has no lessons.
                            toggleEditMode();
                            switchTab(mp3FolderPage);
                        }
                    } else {
                        for (int i = lessonAdapter.getCount() - 1; i >= 0; i--) {
                            if (lessonAdapter.checkedStates.get(i)) {
                                deleteLesson(fileNames.get(i));
                                fileNames.remove(i);
                            }
                        }
                        switchTab(mp4LessonPage);
                        if (deleteAll) {
                            toggleEditMode();
                            switchTab(mp4FolderPage);
                        }
                    }
                }
                // The selection is reset because the rebuilt adapter shows no checks.
                checkedCount = 0;
                confirmButton.setText("删除");
                break;
            // Tapping the loading layout, shown when nothing is found, rescans storage.
            case R.id.lol_frag_download:
                loadingLayout.showLoading();
                refreshData();
                break;
            // Switching tabs also recolours the tab titles and indicator bars.
            case R.id.tv_frag_download_mp3:
                switchTab(mp3FolderPage);
                updateTabColors(mp3FolderIndex);
                break;
            case R.id.tv_frag_download_mp4:
                switchTab(mp4FolderPage);
                updateTabColors(mp4FolderIndex);
                break;
            // Opens the list of unfinished downloads shown by the count label.
            case R.id.tv_frag_download_num:
                startActivity(new Intent(activity, DownloadListAct.class));
                break;
        }
    }

    // 按文件找到课时的下载任务并删除
    private void deleteLesson(String fileName) {
        // A task matches when the file-name part of its target path equals the lesson file name;
        // every matching task is deleted, not just the first.
        for (DownloadInfo task : completeTasks) {
            if (new File(task.getTargetPath()).getName().equals(fileName)) {
                DLManager.getInstance().deleteTask(task.getUrl());
            }
        }
    }

    /**
     * Any index other than mp4FolderIndex highlights the audio tab.
     */
    private void updateTabColors(int index) {
        if (index == mp4FolderIndex) {
            mp4Tab.setTextColor(getResources().getColor(R.color.green));
            mp4Indicator.setBackgroundResource(R.color.green);
            mp3Tab.setTextColor(getResources().getColor(R.color.block));
            mp3Indicator.setBackgroundResource(R.color.grey);
        } else {
            mp3Tab.setTextColor(getResources().getColor(R.color.green));
            mp3Indicator.setBackgroundResource(R.color.green);
            mp4Tab.setTextColor(getResources().getColor(R.color.block));
            mp4Indicator.setBackgroundResource(R.color.grey);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode, a folder row opens its lesson page and stores courseName,
        // completeTasks and fileNames for later playback and deletion. A lesson row starts the
        // video or audio player with the course name and the lesson name from
        // FileUtils.getFileBaseName.
        if (!editMode) {
            switch (currentTab) {
                case mp4FolderPage:
                    courseName = mp4Folders.get(position).getFolderName();
                    completeTasks = DLManager.getInstance().getCompleteTasks(courseName, ".mp4");
                    fileNames = mp4Folders.get(position).getFiles();
                    switchTab(mp4LessonPage);
                    break;
                case mp3FolderPage:
                    courseName = mp3Folders.get(position).getFolderName();
                    completeTasks = DLManager.getInstance().getCompleteTasks(courseName, ".mp3");
                    fileNames = mp3Folders.get(position).getFiles();
                    switchTab(mp3LessonPage);
                    break;
                case mp4LessonPage:
                    Intent intentMp4 = new Intent(getActivity(), VideoAct.class);
                    intentMp4.putExtra("CourseName", courseName);
                    intentMp4.putExtra("L_Name", FileUtils.getFileBaseName(fileNames.get(position)));
                    startActivity(intentMp4);
                    break;
                case mp3LessonPage:
                    Intent intentMp3 = new Intent(getActivity(), AudioAct.class);
                    intentMp3.putExtra("CourseName", courseName);
                    intentMp3.putExtra("L_Name", FileUtils.getFileBaseName(fileNames.get(position)));
                    startActivity(intentMp3);
                    break;
            }
        } else {
            // In edit mode the row's checkbox, found through the ViewHolder in the view tag, is
            // toggled directly instead of opening anything.
            ViewHolder holder = (ViewHolder) view.getTag();
            CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_item_folder);
            checkBox.toggle();
            if (checkBox.isChecked()) {
                // The count follows each toggle, so checking row 2 and then unchecking it brings
                // checkedCount back to where it was.
                checkedCount++;
            } else {
                checkedCount--;
            }
            if (checkedCount == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setText("删除");
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setText(String.format("删除[%d]", checkedCount));
            }
            // The new state is stored by position in the current adapter's checkedStates, which
            // check-all and delete read.
            switch (currentTab) {
                case mp4FolderPage:
                    folderAdapter.checkedStates.put(position, checkBox.isChecked());
                    break;
                case mp3FolderPage:
                    folderAdapter.checkedStates.put(position, checkBox.isChecked());
                    break;
                case mp4LessonPage:
                    lessonAdapter.checkedStates.put(position, checkBox.isChecked());
                    break;
                case mp3LessonPage:
                    lessonAdapter.checkedStates.put(position, checkBox.isChecked());
                    break;
            }
        }
    }

    /**
     * Runs on the main thread, so the label can be updated directly; any AnyEventType event causes
     * the unfinished tasks to be fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnyEventType event) {
        loadingTasks = DLManager.getInstance().getLoadingTask();
        if (loadingTasks.size() == 0) {
            taskCountText.setVisibility(View.GONE);
        } else {
            taskCountText.setVisibility(View.VISIBLE);
            taskCountText.setText(String.format("%d个下载任务", loadingTasks.size()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_download;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListeners, so no more events arrive once the fragment
        // is gone.
        EventBus.getDefault().unregister(this);
    }
}
