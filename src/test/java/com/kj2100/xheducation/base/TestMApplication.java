package com.kj2100.xheducation.base;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.xutils.DbManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric creates this in place of MApplication for every test (its "Test" prefix). On a phone
 * each start is a new process; here one JVM runs all tests, so the app's static state is cleared
 * first, as a new process would have it.
 */
public class TestMApplication extends MApplication {

    /**
     * Classes whose static, non-final, non-String fields are reset before each test; a name not in
     * the build is skipped.
     */
    private static final String[] STATEFUL = {
            "com.kj2100.xheducation.util.UserPrefs", "com.kj2100.xheducation.util.LoadingDialogHelper",
            "com.kj2100.xheducation.util.ToastHelper", "com.kj2100.xheducation.utils.ShareUtil",
            "com.kj2100.xheducation.utils.SystemInfo", "com.kj2100.xheducation.dm.DLManager",
            "com.kj2100.xheducation.activity.MainAct", "com.kj2100.xheducation.activity.AudioAct",
            "com.kj2100.xheducation.activity.DownloadListAct", "com.kj2100.xheducation.fragment.CourseListFrag",
            "com.kj2100.xheducation.fragment.LearningRecordFrag", "com.kj2100.xheducation.activity.CourseChapterAct",
            "org.xutils.x$Ext", "com.kj2100.xheducation.http.UpdateChecker", "com.liulishuo.okdownload.OkDownload",
    };

    @Override
    public void onCreate() {
        try {
            // Closed before it is dropped, so the last test's database is not left open.
            Field db = MApplication.class.getDeclaredField("dbManager");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((DbManager) db.get(null)).close();
            }
            db.set(null, null);
            for (String name : STATEFUL) {
                clearStatics(name);
            }
        } catch (ReflectiveOperationException | IOException e) {
            // Any reflection failure stops the test at start rather than letting it run on the
            // last test's state.
            throw new IllegalStateException(e);
        }
        // The system creates the manifest's content providers before the application; Robolectric does not.
        Robolectric.setupContentProvider(OkDownloadProvider.class, getPackageName() + ".com.liulishuo.okdownload");
        // Runs only after the reset, so the app sets itself up on cleared statics.
        super.onCreate();
    }

    private static void clearStatics(String className) throws IllegalAccessException {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException notInBuild) {
            return;
        }
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Finals and Strings keep their values; primitives go back to false or zero,
            // references to null.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().equals(String.class)) {
                field.setAccessible(true);
                if (field.getType().isPrimitive()) {
                    field.set(null, field.getType() == boolean.class ? (Object) false
                            : field.getType() == long.class ? (Object) 0L : (Object) 0);
                } else {
                    field.set(null, null);
                }
            }
        }
    }
}
