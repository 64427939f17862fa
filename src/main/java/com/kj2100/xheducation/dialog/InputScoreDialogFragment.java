/*
 * Dialog that asks for a numeric score. The confirm button sends the year, the year course ID and
 * the score to the price query. Only a successful reply passes the score and price to the listener
 * and closes the dialog, while Cancel closes it at once.
 */
package com.kj2100.xheducation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;

/**
 * 填写报考分数: 服务器按分数算出该年度课程的价格, 回调分数和价格后关闭
 */
public class InputScoreDialogFragment extends DialogFragment {

    public interface OnScoreInputListener {
        void onScoreInput(String score, String price);
    }

    /**
     * A plain field, not part of the arguments, so a fragment restored by the system has no
     * listener until setListener is called again. The null check in queryPrice covers that case.
     */
    private OnScoreInputListener listener;

    public static InputScoreDialogFragment newInstance(String yearNum, String yearCourseID) {
        InputScoreDialogFragment fragment = new InputScoreDialogFragment();
        Bundle args = new Bundle();
        args.putString("year_num", yearNum);
        args.putString("year_course_id", yearCourseID);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnScoreInputListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText scoreEdit = new EditText(getActivity());
        // Limits input to the number keyboard, but an empty field still sends an empty score
        // string.
        scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        scoreEdit.setHint("请输入分数");
        // The positive button gets a null listener here and is wired in the show listener instead.
        // getButton returns null before the dialog is shown, and a listener set through the
        // builder would close the dialog on every click.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("填写分数")
                .setView(scoreEdit)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        // 价格返回后才关闭
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> queryPrice(scoreEdit.getText().toString())));
        return dialog;
    }

    private void queryPrice(String score) {
        // The arguments come from newInstance. Errors fall to ApiCallback's defaults: with no
        // loading layout, the server message or the network message is toasted and the dialog
        // stays open.
        ApiService.INSTANCE.getScorePrice(getArguments().getString("year_num"), getArguments().getString("year_course_id"), score)
                .enqueue(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String price) {
                        if (listener != null) {
                            listener.onScoreInput(score, price);
                        }
                        // Allows state loss because the reply can arrive after the activity has
                        // saved its state, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                });
    }
}
