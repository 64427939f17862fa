/*
 * Sends lesson result records to the learning-record endpoint and keeps them in the local database
 * when they are not accepted. Each request wraps the records in a LearningRecordBean carrying a
 * hashed key plus the union ID and year from ShareUtil. The bean is serialized with
 * LearningRecordBeanJsonSerializer and posted as the JSONParameter field. upload sends one record
 * and saves it locally on failure. uploadAll resends a batch of saved records and deletes them
 * once the server answers Code "0".
 */
package com.kj2100.xheducation.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.LearningRecordBean;
import com.kj2100.xheducation.bean.LearningRecordBeanJsonSerializer;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.utils.ShareUtil;
import com.kj2100.xheducation.utils.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Use: 同步学习记录
 */
public class LearningRecordUploader {

    /**
     * Saves the record through saveOrUpdate when there is no network, when the server answers a
     * Code other than "0", on error, or on cancellation. A Code "0" answer stores nothing.
     */
    public static void upload(final LessionResultsEntity resultsEntity) {
        if (!NetworkStatus.isNetworkAvailable(MApplication.getInstance())) {
            saveResultsEntity(resultsEntity);
        } else {
            LearningRecordBean recordBean = new LearningRecordBean();
            recordBean.setKey(Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
            recordBean.setUnionID("" + ShareUtil.getUnionID());
            recordBean.setYearNum(ShareUtil.getYearNum());
            List<LessionResultsEntity> resultsEntitys = new ArrayList<>();
            resultsEntitys.add(resultsEntity);
            recordBean.setLessionResults(resultsEntitys);
            // Registering the serializer makes Gson write the bean through
            // LearningRecordBeanJsonSerializer instead of its default field mapping.
            Gson gson = new GsonBuilder().registerTypeAdapter(LearningRecordBean.class, new LearningRecordBeanJsonSerializer()).create();
            String answer = gson.toJson(recordBean);
            Log.i("fy", "synchronousRecord");
            RequestParams params = new RequestParams(HttpUrlParams.SynchronousLearningRecord);
            params.addParameter("JSONParameter", answer);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("fy", "synchronousRecord: onSuccess" + result);
                    // The answer must be a JSON object with a Code member; any other Code keeps
                    // the record locally for a later batch upload.
                    if (!"0".equals(new JsonParser().parse(result).getAsJsonObject().get("Code").getAsString())) {
                        saveResultsEntity(resultsEntity);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i("fy", "synchronousRecord: onError" + ex.toString());
                    saveResultsEntity(resultsEntity);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    saveResultsEntity(resultsEntity);
                }

                @Override
                public void onFinished() {
                    Log.i("fy", "synchronousRecord: onFinished");
                }
            });
        }
    }

    /**
     * Builds the same request as the one-argument upload, but the caller's callback handles the
     * answer. Only the no-network path saves locally here, and it also shows a toast.
     */
    public static void upload(Context context, final LessionResultsEntity resultsEntity, Callback.CommonCallback<String> callback) {
        if (!NetworkStatus.isNetworkAvailable(context)) {
            saveResultsEntity(resultsEntity);
            SystemInfo.toast("无网络，已记录到本地，联网自动同步！");
        } else {
            LearningRecordBean recordBean = new LearningRecordBean();
            recordBean.setKey(Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
            recordBean.setUnionID("" + ShareUtil.getUnionID());
            recordBean.setYearNum(ShareUtil.getYearNum());
            List<LessionResultsEntity> resultsEntitys = new ArrayList<>();
            resultsEntitys.add(resultsEntity);
            recordBean.setLessionResults(resultsEntitys);
            Gson gson = new GsonBuilder().registerTypeAdapter(LearningRecordBean.class, new LearningRecordBeanJsonSerializer()).create();
            String answer = gson.toJson(recordBean);
            RequestParams params = new RequestParams(HttpUrlParams.SynchronousLearningRecord);
            params.addParameter("JSONParameter", answer);
            x.http().post(params, callback);
        }
    }

    /**
     * Meant for records already in the local database: no network check is made, and an error or
     * cancellation leaves the records stored for a later call.
     */
    public static void uploadAll(List<LessionResultsEntity> resultsEntitys) {
        LearningRecordBean recordBean = new LearningRecordBean();
        recordBean.setKey(Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
        recordBean.setUnionID("" + ShareUtil.getUnionID());
        recordBean.setYearNum(ShareUtil.getYearNum());
        // The whole list goes in one request, so the server accepts or refuses the batch as a
        // unit.
        recordBean.setLessionResults(resultsEntitys);
        Gson gson = new GsonBuilder().registerTypeAdapter(LearningRecordBean.class, new LearningRecordBeanJsonSerializer()).create();
        String answer = gson.toJson(recordBean);
        RequestParams params = new RequestParams(HttpUrlParams.SynchronousLearningRecord);
        params.addParameter("JSONParameter", answer);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A refusal in the answer keeps the records for the next upload.
                if (!"0".equals(new JsonParser().parse(result).getAsJsonObject().get("Code").getAsString())) {
                    return;
                }
                // The toast comes before the delete, so it shows even when removing the records
                // then fails.
                SystemInfo.toast("学习记录已同步");
                try {
                    MApplication.getDbManager().delete(resultsEntitys);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private static void saveResultsEntity(LessionResultsEntity resultsEntity) {
        try {
            MApplication.getDbManager().saveOrUpdate(resultsEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
