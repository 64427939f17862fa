/*
 * Backs a chapter list for a video course, building each row once and keeping it per position so
 * later calls return that same view. Each row shows the chapter name, its credit count, whether
 * getMp4Path found a local MP4, and a CircleView progress value. The progress comes from the
 * chapter's result flag or from the local ProgressBean table. Callers can reach a drawn row's
 * circle or view through getCircleView and getView(int) to update progress from outside.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.utils.SDCardUtils;
import com.kj2100.xheducation.utils.ShareUtil;
import com.kj2100.xheducation.view.progressbar.CircleView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class Mp4Adapter extends BaseAdapter {

    private Context context;
    private List<ChapterBean.CourseChapterListEntity> data;
    private String CourseName;

    /**
     * Both are keyed by list position and filled only in getView, so a position has entries only
     * after its row has been drawn.
     */
    private SparseArray<CircleView> circleViews;
    private SparseArray<View> views;

    private DbManager db = MApplication.getDB();
    /**
     * Read once in the constructor from ShareUtil; together with the video path they select this
     * user's ProgressBean row.
     */
    private int unionID;
    private String userID;
    private String yearNum;

    public Mp4Adapter(Context context, List<ChapterBean.CourseChapterListEntity> data, String CourseName) {
        circleViews = new SparseArray<>(data.size());
        views = new SparseArray<>(data.size());
        this.CourseName = CourseName;
        this.context = context;
        this.data = data;
        unionID = ShareUtil.getUnionID();
        userID = ShareUtil.getS_Id();
        yearNum = ShareUtil.getYearNum();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are cached per position and convertView is not used, so each position is inflated
        // once. Later calls return the same view without refreshing its labels or progress.
        View view = views.get(position);
        if (view == null) {
            ChapterBean.CourseChapterListEntity courseChapterListEntity = data.get(position);
            view = LayoutInflater.from(context).inflate(R.layout.item_mp4chapter, parent, false);

            TextView lnameTV = (TextView) view.findViewById(R.id.tv_mp4chapter_lname);
            lnameTV.setText(courseChapterListEntity.getL_Name());
            TextView lcountTV = (TextView) view.findViewById(R.id.tv_mp4chapter_lcount);
            lcountTV.setText(courseChapterListEntity.getL_Count() + "学分");
            TextView cachetypeTV = (TextView) view.findViewById(R.id.tv_mp4chapter_cachetype);
            CircleView lprogress = circleViews.get(position);
            if (lprogress == null) {
                lprogress = (CircleView) view.findViewById(R.id.cv_playprogress);
                circleViews.append(position, lprogress);
            }
            // TextUtils.isEmpty treats both null and an empty path from getMp4Path as no local
            // file for this chapter.
            String mp4Path = SDCardUtils.getMp4Path(context, CourseName, courseChapterListEntity.getL_Name());
            if (TextUtils.isEmpty(mp4Path)) {
                cachetypeTV.setText("未缓存");
            } else {
                cachetypeTV.setText("已缓存");
            }
            // A result flag of 1 sets 101 directly and skips the database. Otherwise the first
            // ProgressBean matching video path, user, union and year gives the value, or 0 when
            // none matches; on a DbException no progress is set.
            if (courseChapterListEntity.getL_Result() == 1) {
                lprogress.setProgress(101);
            } else {
                try {
                    ProgressBean progressBean = db.selector(ProgressBean.class).
                            where("url", "=", courseChapterListEntity.getVideo_Path()).and("S_ID", "=", userID).and("UnionID", "=", unionID).and("YearNum", "=", yearNum).findFirst();
                    if (progressBean != null) {
                        lprogress.setProgress(progressBean.getProgress());
                    } else {
                        lprogress.setProgress(0);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            views.append(position,view);
        }
        return view;
    }

    /**
     * Both return null for a position whose row getView has not built yet.
     */
    public CircleView getCircleView(int position) {
        return circleViews.get(position);
    }
    public View getView(int position) {
        return views.get(position);
    }

}
