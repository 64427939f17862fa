/*
 * Plain holder for one downloaded course folder: its name, the file names inside it and a file
 * count.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

/**
 * 已下载课程文件夹: 文件夹名, 课件文件名, 文件个数
 */
public class FolderBean {
    private String folderName;
    private List<String> files;
    /**
     * Stored as a separate string that nothing here derives from files, so it only matches the
     * list if the caller sets both.
     */
    private String fileNum;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }
}
