/*
 * Caches strings as UTF-8 files in one directory. Each file is named by Md5Util.md5Hex of its key,
 * so any key string maps to a file name. put overwrites the file and getAsString reads it back;
 * both print I/O errors and go on.
 */
package com.kj2100.xheducation.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 存在文件夹里的字符串缓存, 每个key一个文件
 */
public class DiskCache {

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static DiskCache get(File dir) {
        // Creates the directory and any missing parents before the first put; the boolean result
        // is not checked.
        dir.mkdirs();
        return new DiskCache(dir);
    }

    public void put(String key, String value) {
        try {
            Files.write(new File(dir, Md5Util.md5Hex(key)).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回null */
    public String getAsString(String key) {
        File file = new File(dir, Md5Util.md5Hex(key));
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            e.printStackTrace();
            // Callers cannot tell a failed read from an entry that was never stored.
            return null;
        }
    }
}
