/*
 * Binds course chapters to list rows that show the chapter name, its credit count, whether a local
 * video file exists, and a circular play-progress indicator. Progress is worked out lazily per
 * position: a cached value if there is one, otherwise PASSED for completed chapters, otherwise a
 * saved record matched on video URL and the current student, union and year, and 0 if none is
 * found. Circle views are tracked by position, so updateProgress can change a value and redraw the
 * matching visible row directly.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.view.progressbar.CircleView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ChapterAdapter3 extends BaseListAdapter<ChapterBean.CourseChapterListEntity> {
    private String yearNum;
    private String studentId;
    private int unionId;
    private DbManager db;
    private String courseId;

    /**
     * Position-keyed progress values, where 999 marks a position whose progress has not been
     * worked out yet.
     */
    private SparseArray<Integer> progressCache;
    private SparseArray<CircleView> circleViews;

    public ChapterAdapter3(Context context, List<ChapterBean.CourseChapterListEntity> data, int layoutId, String courseId) {
        super(context, data, layoutId);
        db = MApplication.getDbManager();
        // Keys 0..n-1 are appended in order, so each key equals its index, and convert can read by
        // index with valueAt.
        progressCache = new SparseArray<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            progressCache.append(i, 999);
        }
        circleViews = new SparseArray<>(data.size());
        this.courseId = courseId;
        unionId = UserPrefs.getUnionId();
        studentId = UserPrefs.getSid();
        yearNum = UserPrefs.getYearNum();
    }

    @Override
    public void convert(final ViewHolder holder, final ChapterBean.CourseChapterListEntity item, final int position) {
        holder.setText(R.id.tv_mp4chapter_lname, item.getL_Name());
        holder.setText(R.id.tv_mp4chapter_lcount, item.getL_Count()+"学分");
        // An empty path from StorageUtils means no local video file was found, and the row gets
        // the not-cached label instead of the cached one.
        String filePath = StorageUtils.getVideoFilePath(context, courseId, item.getL_Name());
        if (TextUtils.isEmpty(filePath)) {
            holder.setText(R.id.tv_mp4chapter_cachetype, "未缓存");
        }else {
            holder.setText(R.id.tv_mp4chapter_cachetype, "已缓存");
        }
        CircleView circleView = holder.findView(R.id.cv_playprogress);
        // The circle is remembered per position so updateProgress can redraw it without a full
        // rebind; a recycled circle is first dropped from the position it showed before.
        int bound = circleViews.indexOfValue(circleView);
        if (bound >= 0) {
            circleViews.removeAt(bound);
        }
        circleViews.append(position, circleView);
        int progress = progressCache.valueAt(position);
        if (progress == 999) {
            // An L_Result of 1 shows the PASSED state without querying the database.
            if (item.getL_Result() == 1) {
                progress = CircleView.PASSED;
            }else {
                try {
                    // Takes the first saved progress row for this video URL and the current
                    // student, union and year. If no row exists, the chapter has no progress yet
                    // and 0 is shown.
                    ProgressBean progressBean = db.selector(ProgressBean.class).where("url", "=", item.getVideo_Path()).and("S_ID", "=", studentId)
                            .and("UnionID", "=", unionId).and("YearNum", "=", yearNum).findFirst();
                    if (progressBean != null) {
                        progress = progressBean.getProgress();
                    }else {
                        progress = 0;
                    }
                } catch (DbException e) {
                    // On DbException, progress stays 999. That 999 is stored again, so the next bind
                    // queries the database again.
                    e.printStackTrace();
                }
            }
            // append on an existing key replaces its value, so the resolved number overwrites the
            // 999 marker for this position.
            progressCache.append(position, progress);
        }
        circleView.setProgress(progress);
    }

    /**
     * Stores the value first so that a later rebind shows it. The circle is redrawn only if a row
     * is currently bound to this position; otherwise the cached value waits for the next bind.
     */
    public void updateProgress(int position, int progress) {
        CircleView circleView = circleViews.get(position);
        progressCache.append(position, progress);
        if (circleView != null) {
            circleView.setProgress(progress);
        }
    }
}
