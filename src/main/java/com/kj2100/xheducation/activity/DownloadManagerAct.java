/*
 * Turns a course's chapter list, passed in the Intent with the course name and a media type, into
 * DownloadInfo entries shown with checkboxes, and queues the checked ones in DLManager. Media type
 * 0 builds video entries with .mp4 paths under the movies directory; 1 builds audio entries with
 * .mp3 paths under the music directory. Row taps and check-all keep selectedCount and the
 * adapter's checkedStates in step, and both drive the confirm button's label. Confirming also
 * stores every chapter as JSON in a disk cache keyed by course name and refreshes the count of
 * loading tasks; tapping the header row opens DownloadListAct and closes this page.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ChapterAdapter2;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.util.DiskCache;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面
 */
public class DownloadManagerAct extends BaseAct implements View.OnClickListener {

    /**
     * Made visible by updateTaskCount only when DLManager has at least one loading task.
     */
    private TextView countText;   //文本 显示size
    private LinearLayout cacheLayout;  //跳转到下载任务列表
    private ListView chapterList;
    private Button checkAllButton, confirmButton;  //全选，确定缓存
    private ChapterAdapter2 chapterAdapter;

    /**
     * Changed by row taps and check-all; with 3 rows checked the confirm button reads "确定缓存[3]".
     */
    private int selectedCount = 0; // 选中的课程章节个数

    /**
     * Any other value leaves the title unchanged and downloadInfos empty, since buildDownloadInfos
     * handles only 0 and 1.
     */
    private int mediaType;  // 媒体类型 0视频 1音频

    private String courseName;
    private List<ChapterBean.CourseChapterListEntity> chapters;
    /**
     * Built in the same order as chapters, so a position in the list is also the key in
     * chapterAdapter.checkedStates.
     */
    private List<DownloadInfo> downloadInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadmanager;
    }

    @Override
    protected void initView() {
        initTitleBar();
        countText = (TextView) findViewById(R.id.tv_downloadmanager_numhint);
        cacheLayout = (LinearLayout) findViewById(R.id.ll_downloadmanager_viewcache);
        checkAllButton = (Button) findViewById(R.id.btn_downloadmanager_checkall);
        confirmButton = (Button) findViewById(R.id.btn_downloadmanager_confirm);
        // Stays disabled until at least one chapter is checked.
        confirmButton.setEnabled(false);
        chapterList = (ListView) findViewById(R.id.lv_downloadmanager_chapter);

        cacheLayout.setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        chapterList.setOnItemClickListener(new ChapterClickListener());

    }

    @Override
    protected void initData() {

        // Defaults to 0, video, when the Intent has no "MediaType".
        mediaType = getIntent().getIntExtra("MediaType", 0);
        if (mediaType == 0) {
            setTitleText("视频下载");
        } else if (mediaType == 1) {
            setTitleText("音频下载");
        }
        updateTaskCount();
        loadCourseInfo();
    }

    //显示正在下载的任务数
    private void updateTaskCount() {
        // Only the size of DLManager's loading-task list is shown; with 3 tasks the text is "3".
        int taskCount = DLManager.getInstance().getLoadingTask().size();
        if (taskCount > 0) {
            countText.setText(String.format("%d", taskCount));
            countText.setVisibility(View.VISIBLE);
        }
    }

    private void loadCourseInfo() {
        Intent intent = getIntent();
        courseName = intent.getStringExtra("CourseName");//1、获取课程名称
        // courseName and chapters must be set here before buildDownloadInfos, which reads both.
        chapters = (List<ChapterBean.CourseChapterListEntity>) intent.getSerializableExtra("DataList");//2、获取课程对应的章节集合
        buildDownloadInfos();//3.根据课程章节集合生成  DownloadInfo 集合
        chapterAdapter = new ChapterAdapter2(DownloadManagerAct.this, downloadInfos, R.layout.item_downloadmanager_chapter);
        chapterList.setAdapter(chapterAdapter);
    }

    //构建下载DownloadInfo集合
    private void buildDownloadInfos() {
        // A fresh list on each call, so rebuilding never keeps entries from an earlier build.
        downloadInfos = new ArrayList<>();
        if (mediaType == 0) {  //视频
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean.CourseChapterListEntity chapter = chapters.get(i);
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setCourseName(courseName);
                //文件存储路径外部存储器下
                File path = StorageUtils.getStorageDir(DownloadManagerAct.this, Environment.DIRECTORY_MOVIES);
                // The file sits in a folder named after the course; for course "Tax" and chapter
                // "Ch1" the path ends in Tax/Ch1.mp4.
                downloadInfo.setTargetPath(path.getAbsolutePath() + File.separator + courseName
                        + File.separator + chapter.getL_Name() + ".mp4");
                // The URL is the task's identity in DLManager: addDownloadTask checks hasTask with
                // it.
                downloadInfo.setUrl(chapter.getVideo_Path());
                downloadInfo.setL_Name(chapter.getL_Name());
                downloadInfo.setL_ID(chapter.getL_ID());
                downloadInfo.setL_Count(chapter.getL_Count());
                downloadInfo.setL_Result(chapter.getL_Result());

                downloadInfo.setLectureNotes(chapter.getLectureNotes());
                downloadInfos.add(downloadInfo);
            }
        } else if (mediaType == 1) {  /// 音频
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean.CourseChapterListEntity chapter = chapters.get(i);
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setCourseName(courseName);
                // Audio files go under the music directory, one folder per course, ending in .mp3.
                File path = StorageUtils.getStorageDir(DownloadManagerAct.this, Environment.DIRECTORY_MUSIC);
                downloadInfo.setTargetPath(path.getAbsolutePath() + File.separator + courseName
                        + File.separator + chapter.getL_Name() + ".mp3");
                // Audio entries take their URL from the chapter's Auto_Path instead of its
                // Video_Path.
                downloadInfo.setUrl(chapter.getAuto_Path());
                downloadInfo.setL_Name(chapter.getL_Name());
                downloadInfo.setL_ID(chapter.getL_ID());
                downloadInfo.setL_Count(chapter.getL_Count());
                downloadInfo.setL_Result(chapter.getL_Result());

                downloadInfo.setLectureNotes(chapter.getLectureNotes());
                downloadInfos.add(downloadInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_downloadmanager_viewcache: //下载任务列表
                // This page is finished once the task list opens.
                startActivity(new Intent(DownloadManagerAct.this, DownloadListAct.class));
                finish();
                break;
            case R.id.btn_downloadmanager_checkall:
                boolean allChecked;
                // The button's selected flag holds the previous state: selected means clear all;
                // otherwise every chapter is checked and selectedCount becomes the size of
                // downloadInfos.
                if (checkAllButton.isSelected()) {  //之前选中，则设为非选中
                    checkAllButton.setText("全选");
                    checkAllButton.setSelected(false);
                    allChecked = false;
                    selectedCount = 0;
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.color.grey);
                    confirmButton.setText("确定缓存");

                } else {
                    checkAllButton.setText("取消全选");
                    checkAllButton.setSelected(true);
                    allChecked = true;
                    selectedCount = downloadInfos.size();
                }

                //更改checkbox的状态
                for (int i = 0; i < downloadInfos.size(); i++) {
                    // Every position gets the same value, so the map matches selectedCount before
                    // the rows are redrawn.
                    chapterAdapter.checkedStates.put(i, allChecked);
                }
                chapterAdapter.notifyDataSetChanged();
                // Example: check-all on 5 chapters gives "确定缓存[5]"; pressing it again gives 0 and
                // a grey, disabled button.
                if (selectedCount == 0) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.color.grey);
                    confirmButton.setText("确定缓存");
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.color.green);
                    confirmButton.setText(String.format("确定缓存[%d]", selectedCount));
                }
                break;
            case R.id.btn_downloadmanager_confirm:
                //将选中的任务放到下载任务列表中
                for (int i = 0; i < downloadInfos.size(); i++) {
                    // Checked positions index downloadInfos directly, relying on it matching the
                    // adapter's order.
                    if (chapterAdapter.checkedStates.get(i)) {
                        addDownloadTask(downloadInfos.get(i));
                    }
                }
                // After the tasks are queued the button is disabled; then all chapters are cached
                // and the task count at the top is refreshed.
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.color.grey);
                confirmButton.setText("确定缓存");

                // 同时把所有章节信息都缓存到本地
                String chapterJson = new Gson().toJson(chapters);
                // The JSON of every chapter, not only the checked ones, is stored under the course
                // name in the "chaptercache" directory.
                DiskCache.get(StorageUtils.getStorageDir(DownloadManagerAct.this, "chaptercache"))
                        .put(courseName, chapterJson);
                //更新上方缓存数量
                updateTaskCount();
                break;
            default:
                break;
        }
    }


    /**
     * 添加任务到任务列表中，准备下载
     */
    private void addDownloadTask(DownloadInfo downloadInfo) {
        //判断这个下载任务在下载列表中是否存在
        if (!DLManager.getInstance().hasTask(downloadInfo.getUrl())) {
            //当任务不存在时添加
            DLManager.getInstance().addTask(downloadInfo);
        }
    }

    /**
     * Row taps toggle the chapter's checkbox, record it in checkedStates, and adjust selectedCount
     * and the confirm button.
     */
    class ChapterClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 先获取checkbox 并更改状态
            ViewHolder vh = (ViewHolder) view.getTag();
            // The row's tag must be the adapter's ViewHolder, which is how the tapped row's
            // checkbox is found.
            CheckBox checkBox = (CheckBox) vh.findView(R.id.cb_download_chapter);//获取当前选定的checkbox
            checkBox.toggle(); //更改状态
            // Stored before counting so the confirm loop reads the same state the checkbox shows.
            chapterAdapter.checkedStates.put(position, checkBox.isChecked());

            if (checkBox.isChecked()) {
                selectedCount++;
            } else {
                selectedCount--;
            }

            // Example: unchecking the last checked row takes selectedCount from 1 to 0 and greys
            // out the button.
            if (selectedCount == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.color.grey);
                confirmButton.setText("确定缓存");
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.color.green);
                confirmButton.setText(String.format("确定缓存[%d]", selectedCount));
            }

        }
    }
}
