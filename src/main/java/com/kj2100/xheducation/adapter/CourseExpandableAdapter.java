/*
 * Feeds an ExpandableListView of course groups and their courses. Group rows show the name and a
 * plus or minus icon for the expansion state. Child rows decode the course name with DataEncoder
 * and render it as HTML. Each img source is looked up as a file under the app's pictures
 * directory. A missing image shows a loading drawable and starts one xUtils download into that
 * directory; on success the list is invalidated, so the rows are rebound and the saved file is
 * found.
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
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.CourseListBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CourseExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> groupNames;
    private List<List<CourseListBean.CourseTypeListEntity.CourseListEntity>> groupChildren;
    private ImageView iconView;
    /**
     * Absolute path of the pictures storage directory, fixed at construction; every image name is
     * resolved against it.
     */
    private String pictureDir;
    /**
     * One image request per file; a failed one is dropped so the next bind requests it again.
     */
    private Map<String, Callback.Cancelable> imageRequests = new HashMap<>();

    public CourseExpandableAdapter(Context context, List<String> groupNames, List<List<CourseListBean.CourseTypeListEntity.CourseListEntity>> groupChildren) {
        this.groupNames = groupNames;
        this.groupChildren = groupChildren;
        pictureDir = StorageUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return groupChildren.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupNames.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groupChildren.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are the position within the group alone.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        String parentName = groupNames.get(i);
        // A fresh group row is inflated on each call; the view passed in is not reused.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_expandparent, viewGroup,false);
        // The iconView field is overwritten on each call, so it holds the icon of the latest group
        // row built.
        iconView = convertView.findViewById(R.id.iv_course_expandicon);
        ((TextView) convertView.findViewById(R.id.tv_course_expandparent)).setText(parentName);
        if (b) {
            //展开
            iconView.setImageResource(R.mipmap.icon_minus);
        } else {
            iconView.setImageResource(R.mipmap.icon_plus);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        CourseListBean.CourseTypeListEntity.CourseListEntity courseChild = groupChildren.get(groupPosition).get(childPosition);
        String name = courseChild.getC_Name();
        String lScore = courseChild.getLScore();
        String score = courseChild.getScore();
        ViewHolder viewHolder = ViewHolder.obtain(viewGroup.getContext(), view, viewGroup, R.layout.item_course_expandchild, childPosition);
        TextView nameView = viewHolder.findView(R.id.tv_course_expandchild);
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String s) {
                Drawable picture;
                String filePath = pictureDir + File.separator + s;
                File file = new File(filePath);
                // A src that resolves outside the directory, for example through "../", gets only
                // the loading drawable and is never downloaded.
                boolean inPictureDir = isInPictureDir(file);
                if (inPictureDir && file.exists()){
                    picture = Drawable.createFromPath(filePath);
                    // Cached images are drawn at four times their intrinsic size.
                    picture.setBounds(0, 0, picture.getIntrinsicWidth() * 4, picture.getIntrinsicHeight() * 4);
                }else {
                    // 图片未下载时先显示加载图，并开始下载
                    picture = MApplication.getInstance().getResources().getDrawable(R.mipmap.loading);
                    // The loading drawable is drawn at half its intrinsic size.
                    picture.setBounds(0, 0, picture.getIntrinsicWidth() / 2, picture.getIntrinsicHeight() / 2);
                    if (inPictureDir) {
                        // loadImage skips a path that already has a request, so rebinding while a
                        // download runs starts no second request.
                        loadImage(s,filePath,nameView,name);
                    }
                }
                return picture;
            }
        };
        String decodedText = DataEncoder.decode(name);
        // Html.fromHtml calls imageGetter synchronously for each img tag while it parses.
        nameView.setText(Html.fromHtml(decodedText, imageGetter, null));
        TextView scoreView = viewHolder.findView(R.id.tv_course_score);
        // With getLScore "2" and getScore "10", the row shows a bold red 2 followed by "/10".
        scoreView.setText(Html.fromHtml("<font color=\"#FF0000\"><strong>" + lScore + "</strong></font>/" + score));
        return viewHolder.getRootView();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private boolean isInPictureDir(File file) {
        try {
            String base = new File(pictureDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is added to the base before the prefix test, so a sibling such as
            // ".../Pictures2/x" does not pass as being inside ".../Pictures".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // If canonical paths cannot be resolved, the file counts as outside and is neither
            // shown nor downloaded.
            return false;
        }
    }

    private void loadImage(String url, String filePath, TextView courseName, String name) {
        if (!imageRequests.containsKey(filePath)) {
            RequestParams requestParams = new RequestParams(url);
            requestParams.setSaveFilePath(filePath);
            // The request is stored under the file path as soon as it starts, before any response
            // arrives.
            imageRequests.put(filePath, x.http().get(requestParams, new Callback.CommonCallback<File>() {

                @Override
                public void onSuccess(File file) {
                    // Invalidating makes the list rebuild its rows, so getChildView runs again and
                    // finds the saved file; a successful entry stays in the map.
                    notifyDataSetInvalidated();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    imageRequests.remove(filePath);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            }));
        }
    }
}
