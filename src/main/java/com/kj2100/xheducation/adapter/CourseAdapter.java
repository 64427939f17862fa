/*
 * Backs a two-level expandable list whose groups are plain names and whose children are course
 * entries from a parallel list. Group rows show a minus icon when expanded and a plus otherwise.
 * Child rows render the Base64-decoded course name as HTML, with inline images from the app's
 * pictures directory, and the earned score in red over the total. A missing image shows a
 * half-size placeholder while it downloads, one at a time; a finished download invalidates the
 * list so rebuilt rows pick up the saved file.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.CourseListBean;
import com.kj2100.xheducation.utils.EncryptUtil;
import com.kj2100.xheducation.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 二级标签允许独立选中
 */

public class CourseAdapter extends BaseExpandableListAdapter {
    /**
     * Group names; childArray must hold one child list per entry, at the same index.
     */
    private List<String> groupArray;
    private List<List<CourseListBean.CourseTypeListEntity.CourseListEntity>> childArray;

    /**
     * Holds only the icon of the most recently built group row, since each getGroupView call
     * overwrites it.
     */
    private ImageView expandIconIV;

    /**
     * Non-null while an image download is running; downLoadIc starts nothing else until onFinished
     * clears it.
     */
    private Callback.Cancelable cancelable;

    /**
     * Absolute pictures-directory path, fixed at construction; every image source is resolved
     * under it.
     */
    private String icPath;
    public CourseAdapter(Context context,List<String> groupArray, List<List<CourseListBean.CourseTypeListEntity.CourseListEntity>> childArray) {
        this.groupArray = groupArray;
        this.childArray = childArray;
        icPath = SDCardUtils.getFileDirectory(context, Environment.DIRECTORY_PICTURES).getAbsolutePath();

    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String groupName = groupArray.get(groupPosition);
        // A new row is inflated on every call and convertView is never reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_expandparent,parent, false);
        this.expandIconIV = (ImageView) view.findViewById(R.id.iv_course_expandicon);
        TextView textView = (TextView) view.findViewById(R.id.tv_course_expandparent);
        textView.setText(groupName);
        // 判断isExpanded就可以控制是按下还是关闭，同时更换图片
        if (isExpanded) {
            this.expandIconIV.setImageResource(R.mipmap.icon_minus);
        } else {
            this.expandIconIV.setImageResource(R.mipmap.icon_plus);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseListBean.CourseTypeListEntity.CourseListEntity courseListEntity = childArray.get(groupPosition).get(childPosition);

        final String C_Name = courseListEntity.getC_Name();
        String LScore = courseListEntity.getLScore();
        String Score = courseListEntity.getScore();
        ViewHolder holder = ViewHolder.obtain(parent.getContext(), convertView, parent, R.layout.item_course_expandchild, childPosition);

        final TextView courseTypeTV = (TextView) holder.findView(R.id.tv_course_expandchild);
        Html.ImageGetter imageG = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                String path = icPath + File.separator +source;
                File ic = new File(path);
                // A source such as "../x.png" resolves outside the directory, so it gets the
                // placeholder and no download starts.
                if (!isInsideIcDir(ic)) {
                    drawable = MApplication.getInstance().getResources().getDrawable(R.mipmap.loading);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                } else if (ic.exists()){
                    drawable = Drawable.createFromPath(path);
                    // A found image is drawn at four times its natural size, so a 20x20 file gets
                    // 80x80 bounds.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4, drawable.getIntrinsicHeight() * 4);
                }else {
                    drawable = MApplication.getInstance().getResources().getDrawable(R.mipmap.loading);
                    // The placeholder is drawn at half its natural size while the file is fetched,
                    // and the source doubles as the download URL.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight() /2);
                    downLoadIc(source,path,courseTypeTV, C_Name);
                }

                return drawable;
            }
        };
        // After Base64 decoding, Html.fromHtml calls imageG once for each image tag it meets.
        courseTypeTV.setText(Html.fromHtml(EncryptUtil.decryptBASE64(C_Name),imageG, null));

        TextView scoreTV = (TextView) holder.findView(R.id.tv_course_score);
        // An LScore of "80" and a Score of "100" show as a bold red "80" followed by "/100".
        scoreTV.setText(Html.fromHtml("<font color=\"#FF0000\"><strong>" + LScore + "</strong></font>/" + Score));

        return holder.getRootView();
    }

    /**
     * True only when the file's canonical path lies strictly below the directory's. The directory
     * itself, and any path that cannot be resolved, count as outside.
     */
    private boolean isInsideIcDir(File file) {
        try {
            String base = new File(icPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A request made while another download runs is dropped, not queued; the image is requested
     * again the next time its row is bound and the file is still missing.
     */
    private void downLoadIc(String url, String path, TextView textview, final String C_Name) {
        if (cancelable == null)
        {
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(path);
            cancelable = x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Invalidating makes the list rebuild its rows, and the rebuilt row now finds
                    // the saved file.
                    notifyDataSetInvalidated();
                }

                // Failures are ignored; onFinished still runs and clears cancelable, so a later
                // bind retries the image.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // allow the next missing icon to be fetched
                    cancelable = null;
                }
            });
        }
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
