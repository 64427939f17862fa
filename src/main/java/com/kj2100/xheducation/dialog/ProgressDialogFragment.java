/*
 * Loading dialog with a spinner, an optional message and a confirm button. The state lives in
 * fields, and updateViews pushes it to the views. updateViews does nothing until onCreateView has
 * built the views and runs again there, so the setters work before or after the dialog appears.
 * Cancelability and gravity travel in the arguments, while the message is only a field.
 */
package com.kj2100.xheducation.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.LoadingDialogHelper;

/**
 * 加载框: 进度圈和消息; 不可取消且不显示进度时是消息框, 点确定关闭
 */
public class ProgressDialogFragment extends DialogFragment {

    private ProgressBar progressBar;
    private TextView messageText;
    private Button confirmButton;
    /**
     * Starts true, so a new dialog shows the spinner until setProgressVisible(false) is called.
     */
    private boolean progressVisible = true;
    private String message;

    public static ProgressDialogFragment newInstance(boolean cancelable, int gravity, String msg) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putInt("gravity", gravity);
        fragment.setArguments(args);
        // Kept in a field rather than the arguments, so a recreated fragment starts without a
        // message.
        fragment.message = msg;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(getArguments().getBoolean("cancelable"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // here, before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        progressBar = view.findViewById(R.id.pb_dialog_progress);
        messageText = view.findViewById(R.id.tv_dialog_progress);
        confirmButton = view.findViewById(R.id.btn_dialog_progress);
        // Closes the dialog through LoadingDialogHelper rather than calling dismiss directly.
        confirmButton.setOnClickListener(v -> LoadingDialogHelper.dismissLoading());
        updateViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog's window is ready by then.
        getDialog().getWindow().setGravity(getArguments().getInt("gravity"));
    }

    /** 立即显示, 紧接着的 setMessage 和再次显示的判断就能用到对话框 */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Runs the pending commit now instead of later on the main thread, so the dialog and its
        // views exist when show returns.
        manager.executePendingTransactions();
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        updateViews();
    }

    public void setMessage(String msg) {
        message = msg;
        updateViews();
    }

    private void updateViews() {
        // The views are null until onCreateView, which calls this method once they are built.
        if (messageText == null) {
            return;
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        messageText.setText(message);
        messageText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        // Example: with cancelable false, setProgressVisible(false) hides the spinner and shows
        // the confirm button, turning the dialog into a message box. While the spinner shows, or
        // when cancelable is true, the button stays hidden.
        confirmButton.setVisibility(!progressVisible && !isCancelable() ? View.VISIBLE : View.GONE);
    }
}
