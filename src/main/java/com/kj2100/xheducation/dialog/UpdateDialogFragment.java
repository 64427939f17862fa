/*
 * Shows an update prompt for the UpdateBean handed in through newInstance, downloads the package
 * with okdownload into the app's downloads directory and passes the finished file to the
 * installer. While the view is built, a Retrofit request fetches only the package size to label
 * the positive button. The positive button's text works as the dialog's state: onClick picks its
 * action by comparing the current label, and the download listener and the network check rewrite
 * the labels to move to the next step. The dialog ignores touches outside it and the back key, so
 * it closes only through the negative button.
 */
package com.kj2100.xheducation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.HttpUrlParams;
import com.kj2100.xheducation.http.UpdateChecker;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.util.FileUtils;
import com.kj2100.xheducation.util.NetworkUtils;
import com.kj2100.xheducation.bean.UpdateBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.text.NumberFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {


    /**
     * Absolute path of app_update.apk in the app's downloads directory, the same directory and
     * file name that createDownloadTask gives the download.
     */
    private String apkPath;
    /**
     * Built once by createDownloadTask and then reused, so a pause and a later resume act on the
     * same task and file.
     */
    private DownloadTask downloadTask;


    TextView titleView;
    TextView contentView;
    Button   negativeButton;
    Button   positiveButton;
    private UpdateBean updateBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        apkPath = FileUtils.getFileDir(getActivity(), Environment.DIRECTORY_DOWNLOADS)
               .getAbsolutePath() + File.separator + "app_update.apk";

        // The dialog cannot be cancelled by a touch outside, and the key listener consumes the
        // back key, so it closes only through the negative button's dismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return isBackKey(dialog, keyCode, event);
        });
        View view = inflater.inflate(R.layout.view_alert_update, container);
        titleView = view.findViewById(R.id.tv_updatedialog_titile);
        contentView = view.findViewById(R.id.tv_updatedialog_content);
        negativeButton = view.findViewById(R.id.btn_updatedialog_negative);
        positiveButton = view.findViewById(R.id.btn_updatedialog_positive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The key must match the one newInstance writes; without arguments updateBean stays
            // null and the layout's own texts are kept.
            updateBean = (UpdateBean) bundle.get("argument_UpdateDialogFragment");
        }

        if(updateBean != null) {
            // A mandatory update is marked by the string "1"; hiding the negative button removes
            // the only way to dismiss. getMandatoryUpdate() must not be null here.
            if(updateBean.getMandatoryUpdate().equals("1")) {
                negativeButton.setVisibility(View.GONE);
            }
            contentView.setText(updateBean.getUpdateContent());
        }
        
        // Fetches only the size of the package to show on the button. On failure, on an error
        // response or on one without a Content-Length header, the button keeps its layout text.
        ApiService.INSTANCE.getFileLenght().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                String length = response.headers().get("Content-Length");
                // The header value is parsed as a long byte count, e.g. "1048576" reaches
                // formatSize as 1048576.
                if (response.isSuccessful() && length != null)
                    positiveButton.setText("立即升级（"+ FileUtils.formatSize(Long.parseLong(length))+")");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
        return view;
    }

    /**
     * The bean goes into the arguments Bundle as a Serializable, so it comes back with the
     * fragment; onCreateView reads it under the same key.
     */
    public static UpdateDialogFragment newInstance(UpdateBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_UpdateDialogFragment",bean);
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        updateDialogFragment.setArguments(bundle);
        return updateDialogFragment;
    }

    /**
     * 创建下载任务
     */
    private void createDownloadTask() {
        // Only the first call builds the task. The progress callback runs at most once per 500 ms,
        // and a file that already completed is downloaded again rather than passed.
        if(downloadTask == null)
            downloadTask = new DownloadTask.Builder(HttpUrlParams.APPDOWNLOAD,  FileUtils.getFileDir(getActivity(), Environment.DIRECTORY_DOWNLOADS))
               .setFilename("app_update.apk")
               .setMinIntervalMillisCallbackProcess(500)
               .setPassIfAlreadyCompleted(false).build();
    }

    /**
     * Each call enqueues the same task with a new listener; the listener sets the labels that
     * onClick reads on the next click.
     */
    private void startDownload() {
        createDownloadTask();
        downloadTask.enqueue(new DownloadListener1() {
            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {
                // Hiding the negative button leaves no way to close the dialog while downloading;
                // the "暂停" label makes the next positive click cancel the task.
                contentView.setText("准备下载...");
                negativeButton.setVisibility(View.GONE);
                positiveButton.setText("暂停");
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Bytes so far over total, formatted as a percent, e.g. 512 KB of 1024 KB gives
                // 0.5 and shows 50%.
                contentView.setText("正在下载..."+ NumberFormat.getPercentInstance().format((double) currentOffset/totalLength));
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {

                // Each label set here sends the next positive click to checkNetworkAndDownload,
                // except "安装", which installs. End causes not listed leave the texts unchanged.
                switch (cause) {
                    case ERROR:
                        contentView.setText("下载失败");
                        positiveButton.setText("升级");
                        break;
                    // Reached after the "暂停" branch of onClick cancels the task.
                    case CANCELED:
                        contentView.setText("已暂停");
                        positiveButton.setText("继续下载");
                        break;
                    case COMPLETED:
                        // The task can end as completed while its file is missing, so the file is
                        // checked before installing.
                        if(downloadTask.getFile().exists()) {
                            contentView.setText("下载完成");
                            positiveButton.setText("安装");
                            installApk();
                        } else {
                            contentView.setText("下载失败");
                            positiveButton.setText("重试");
                        }
                        break;
                }

            }
        });

    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Installs from the task's own file, so a task must exist; the "安装" label is only set
        // after the task completed.
        DensityUtils.installApk(getActivity(),downloadTask.getFile().getAbsolutePath());
    }

    /**
     * 检测网络状态
     */
    private void checkNetworkAndDownload() {

        // Without a connection the click does nothing and the labels stay as they were.
        if(!NetworkUtils.isNetworkConnected()) {
            return;
        }
            // On mobile data the dialog asks first; the positive button becomes "继续升级" and the
            // negative button is shown again so the user can go back. The tags keep the label and
            // visibility they had.
            if(!NetworkUtils.isWifiConnected()) {
                titleView.setText("提示");
                contentView.setText("当前是移动网络，建议连接到wifi升级，土豪随意");
                negativeButton.setTag(negativeButton.getVisibility());
                negativeButton.setVisibility(View.VISIBLE);
                positiveButton.setTag(positiveButton.getText());
                positiveButton.setText("继续升级");
            } else startDownload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updatedialog_negative:
                // Here the negative button means "back" from the mobile-data warning, restoring
                // the update text and both buttons as they were instead of closing.
                if(positiveButton.getText().equals("继续升级")){
                    // The tag holds the Integer visibility saved in checkNetworkAndDownload, the
                    // only place that sets the "继续升级" label, so it is present here.
                    negativeButton.setVisibility((Integer) negativeButton.getTag());
                    titleView.setText("检测到有新版本");
                    contentView.setText(updateBean.getUpdateContent());
                    positiveButton.setText((CharSequence) positiveButton.getTag());
                } else {
                    // Skipping the update notifies the listener held by UpdateChecker, when one is
                    // set, before the dialog closes.
                    if(UpdateChecker.getListener() != null)
                        UpdateChecker.getListener().pass();
                    dismiss();
                }

                break;
            case R.id.btn_updatedialog_positive:
                // The current label decides the action: "继续升级" starts the download without another
                // network check, "安装" installs, "暂停" cancels, and any other label goes through the
                // network check.
                if(positiveButton.getText().equals("继续升级"))
                        startDownload();
                else if(positiveButton.getText().equals("安装")) {
                    installApk();
                } else if(positiveButton.getText().equals("暂停")) {
                    if(downloadTask != null)
                    downloadTask.cancel();
                } else
                checkNetworkAndDownload();
                break;
        }
    }

    /**
     * 屏蔽返回按键
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the back key never reaches the dialog; every other
        // key returns false and is handled normally.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else return false;
    }
}
