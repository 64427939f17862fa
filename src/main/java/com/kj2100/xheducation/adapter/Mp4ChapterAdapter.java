/*
 * Binds chapter rows for a video course through BaseListAdapter's ViewHolder scheme, showing name,
 * credit count, local MP4 status and a progress circle. Progress per position is cached, seeded
 * with 999 as a not-yet-loaded marker, so the result flag or database is consulted only the first
 * time a row is bound. circleViews tracks which recycled CircleView currently shows which
 * position. setCP overwrites the cache and updates that circle if one is bound.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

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

public class Mp4ChapterAdapter extends BaseListAdapter<ChapterBean.CourseChapterListEntity> {

    private Context context;
    private String CourseName;

    private SparseArray<CircleView> circleViews;

    private DbManager db = MApplication.getDB();
    /**
     * Progress per position; the value 999 means it has not yet been read from the result flag or
     * the database.
     */
    private SparseArray<Integer> progresss;
    private int unionID;
    private String userID;
    private String yearNum;

    public Mp4ChapterAdapter(Context context, List<ChapterBean.CourseChapterListEntity> data, int layoutId, String CourseName) {
        super(context, data, layoutId);
        progresss = new SparseArray<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            Log.i("fy", "position" + i);
            progresss.append(i, 999);
        }
        circleViews = new SparseArray<>(data.size());
        this.CourseName = CourseName;
        this.context = context;
        unionID = ShareUtil.getUnionID();
        userID = ShareUtil.getS_Id();
        yearNum = ShareUtil.getYearNum();
    }

    @Override
    public void convert(ViewHolder mViewHolder, ChapterBean.CourseChapterListEntity courseChapterListEntity, int position) {
        mViewHolder.setText(R.id.tv_mp4chapter_lname, courseChapterListEntity.getL_Name());
        mViewHolder.setText(R.id.tv_mp4chapter_lcount, courseChapterListEntity.getL_Count() + "学分");

        String mp4Path = SDCardUtils.getMp4Path(context, CourseName, courseChapterListEntity.getL_Name());
        if (TextUtils.isEmpty(mp4Path)) {
            mViewHolder.setText(R.id.tv_mp4chapter_cachetype, "未缓存");
        } else {
            mViewHolder.setText(R.id.tv_mp4chapter_cachetype, "已缓存");
        }

        CircleView lprogress = (CircleView) mViewHolder.getView(R.id.cv_playprogress);
        // A recycled row brings its CircleView along, so that circle's old position entry is
        // removed first. Otherwise setCP for the old position would move a circle that now shows
        // another chapter.
        int bound = circleViews.indexOfValue(lprogress);
        if (bound >= 0) {
            circleViews.removeAt(bound);
        }
        circleViews.append(position, lprogress);
        // valueAt reads by index, not key. The constructor appends keys 0 to size-1 in order, so
        // index and position coincide.
        int progress = progresss.valueAt(position);
        // First bind only: a result flag of 1 gives 101, otherwise the matching ProgressBean's
        // progress or 0. The result is stored so later binds of this position skip the lookup.
        if (progress == 999) {
            if (courseChapterListEntity.getL_Result() == 1) {
                progress = 101;
            } else {
                try {
                    ProgressBean progressBean = db.selector(ProgressBean.class).
                            where("url", "=", courseChapterListEntity.getVideo_Path()).and("S_ID", "=", userID).and("UnionID", "=", unionID).and("YearNum", "=", yearNum).findFirst();
                    if (progressBean != null) {
                        progress = progressBean.getProgress();
                    } else {
                        progress = 0;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            progresss.append(position, progress);
        }
        lprogress.setProgress(progress);
    }

    /**
     * For example, setCP(3, 40) stores 40 for position 3 so a later bind shows it, and updates a
     * circle immediately only if a row for position 3 is currently bound.
     */
    public void setCP(int position, int Progress) {
        CircleView circleView = circleViews.get(position);
        progresss.append(position, Progress);
        if (circleView != null) {
            circleView.setProgress(Progress);
        }
    }

}
