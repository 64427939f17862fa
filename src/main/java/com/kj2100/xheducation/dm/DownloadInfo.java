/*
 * Describes one download as an xUtils database row: the course and lesson it belongs to, its url
 * and target path, its progress figures and its state, which is one of the four constants.
 * Equality rests on the url alone and ordering on L_ID, which is how DLManager finds tasks and
 * sorts its lists.
 */
package com.kj2100.xheducation.dm;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DownloadInfo")
public class DownloadInfo implements Serializable, Comparable<DownloadInfo> {
    /**
     * Values kept in the state column; DLManager sorts restored rows into its lists by them: 0
     * waiting, 1 downloading, 2 paused, 3 complete.
     */
    public static final int COMPLETE = 3;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE = 2;
    public static final int WAIT = 0;
    @Column(name = "CourseName")
    private String CourseName;
    /**
     * Primary key column of the table.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "L_Count")
    private String L_Count;
    @Column(name = "L_ID")
    private int L_ID;
    @Column(name = "L_Name")
    private String L_Name;
    @Column(name = "L_Result")
    private int L_Result;
    @Column(name = "LectureNotes")
    private String LectureNotes;
    @Column(name = "downloadLength")
    private long downloadLength;
    private long networkSpeed;
    @Column(name = "progress")
    private int progress;
    @Column(name = "state")
    private int state = PAUSE;
    @Column(name = "targetPath")
    private String targetPath;
    @Column(name = "totalLength")
    private long totalLength;
    @Column(name = "url")
    private String url;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        this.CourseName = courseName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getL_Count() {
        return L_Count;
    }

    public void setL_Count(String l_Count) {
        this.L_Count = l_Count;
    }

    public int getL_ID() {
        return L_ID;
    }

    public void setL_ID(int l_ID) {
        this.L_ID = l_ID;
    }

    public String getL_Name() {
        return L_Name;
    }

    public void setL_Name(String l_Name) {
        this.L_Name = l_Name;
    }

    public String getLectureNotes() {
        return LectureNotes;
    }

    public void setLectureNotes(String lectureNotes) {
        this.LectureNotes = lectureNotes;
    }

    public int getL_Result() {
        return L_Result;
    }

    public void setL_Result(int l_Result) {
        L_Result = l_Result;
    }

    /**
     * Only the url is compared, so two objects with the same url are equal whatever their other
     * fields, and two with null urls are equal too. List.contains in DLManager.hasTask depends on
     * this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadInfo) {
            DownloadInfo o = (DownloadInfo) obj;
        if(o != null &&  TextUtils.equals(o.getUrl(),this.url)) return true;
        }
       return false;
    }


    @Override
    public int compareTo(DownloadInfo o) {
        // Orders by L_ID ascending, e.g. L_ID 5 against 7 gives -1; a null argument and equal
        // L_IDs both give 0, so tasks with the same L_ID keep their order when a list is sorted.
        if (o == null) return 0;

        int lhs = getL_ID();
        int rhs = o.getL_ID();
        if (lhs < rhs) {
            return -1;
        } else if (lhs != rhs) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field, including networkSpeed, which is not stored.
        return "DownloadInfo{" +
                "id=" + id +
                ", CourseName='" + CourseName + '\'' +
                ", L_Name='" + L_Name + '\'' +
                ", L_Count=" + L_Count +
                ", L_Result=" + L_Result +
                ", L_ID=" + L_ID +
                ", url='" + url + '\'' +
                ", targetPath='" + targetPath + '\'' +
                ", progress=" + progress +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", LectureNotes='" + LectureNotes + '\'' +
                ", state=" + state +
                ", networkSpeed=" + networkSpeed +
                '}';
    }
}
