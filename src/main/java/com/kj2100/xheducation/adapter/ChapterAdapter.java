/*
 * Binds chapter rows with name, credits and a circular progress view. Passed chapters (getL_Result
 * 1) show CircleView.PASSED. Others show the progress stored in the local xUtils database for the
 * lesson path and the user identity read from UserPrefs.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.view.progressbar.CircleView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ChapterAdapter extends BaseListAdapter<ChapterBean.CourseChapterListEntity> {

    private DbManager dbManager = MApplication.getDbManager();
    private int sourceType;
    private String studentId;
    private String yearNum;
    private int unionId;

    public ChapterAdapter(Context context, List<ChapterBean.CourseChapterListEntity> data, int layoutResId, int sourceType) {
        super(context, data, layoutResId);
        this.sourceType = sourceType;
        // The user identity is read once here, so every later bind queries with these values.
        studentId = UserPrefs.getSid();
        yearNum = UserPrefs.getYearNum();
        unionId = UserPrefs.getUnionId();
    }

    @Override
    public void convert(ViewHolder holder, ChapterBean.CourseChapterListEntity chapter, int position) {
        holder.setText(R.id.tv_coursechapter, chapter.getL_Name());
        holder.setText(R.id.tv_coursechapter_score, chapter.getL_Count() + "学分");
        CircleView cpsv = holder.findView(R.id.cv_lprogress);
        if (chapter.getL_Result() == 1) {
            cpsv.setProgress(CircleView.PASSED);
        } else {
            try {
                // sourceType 0 selects getVideo_Path; any other value selects getAuto_Path.
                String lessonPath = sourceType == 0 ? chapter.getVideo_Path() : chapter.getAuto_Path();
                // findFirst returns the first row matching lesson URL, student, union and year, or
                // null when none matches.
                ProgressBean progressBean = dbManager.selector(ProgressBean.class).where("url", "=", lessonPath).and("S_ID", "=", studentId).and("UnionID", "=", unionId).and("YearNum", "=", yearNum).findFirst();
                if (progressBean != null) {
                    cpsv.setProgress(progressBean.getProgress());
                } else {
                    // Setting 0 explicitly keeps a recycled view from showing another chapter's
                    // progress.
                    cpsv.setProgress(0);
                }
            } catch (DbException e) {
                // On a database error the view keeps whatever progress it showed before.
                e.printStackTrace();
            }
        }
    }
}
