/*
 * Dialog that lists postage methods in a RecyclerView. The list and the saved method travel in the
 * arguments, so they survive recreation. A tap on an item reports its position and closes the
 * dialog.
 */
package com.kj2100.xheducation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kj2100.xheducation.adapter.PostModeAdapter;
import com.kj2100.xheducation.bean.PostModeBean;

import java.util.ArrayList;

/**
 * 选择邮寄方式: 列出邮寄方式, 已保存的方式选中显示, 点击一项后回调其位置并关闭
 */
public class PostModeDialogFragment extends DialogFragment {

    public interface OnPostModeSelectListener {
        void onSelect(int position);
    }

    /**
     * Not stored in the arguments, so it is null after the system recreates the fragment until set
     * again. Until then a tap only closes the dialog.
     */
    private OnPostModeSelectListener listener;

    public static PostModeDialogFragment newInstance(ArrayList<PostModeBean> postModes, String postMethod) {
        PostModeDialogFragment fragment = new PostModeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("post_modes", postModes);
        args.putString("post_method", postMethod);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnPostModeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The saved method string is passed to PostModeAdapter together with the list.
        PostModeAdapter adapter = new PostModeAdapter(getArguments().getParcelableArrayList("post_modes"),
                getArguments().getString("post_method"));
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                // The position indexes the list given to newInstance, so the caller looks up its
                // own copy at that index.
                listener.onSelect(position);
            }
            dismiss();
        });
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // The dialog has no buttons. It closes on an item tap or through the dialog's normal
        // cancelling.
        return new AlertDialog.Builder(getActivity()).setTitle("邮寄方式").setView(list).create();
    }
}
