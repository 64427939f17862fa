/*
 * Confirmation dialog made from a Builder. The builder collects a title, a message, button texts
 * and click callbacks. build hands the builder itself to a new fragment, and onCreateDialog reads
 * it to make an AlertDialog. A button appears only when its text is set.
 */
package com.kj2100.xheducation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 统一样式的确认对话框
 */
public class UnifyDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Holds the Builder object itself, so setters called after build but before the dialog is
     * created still take effect.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setMessage(builder.message);
        if (builder.positiveText != null) {
            // The listener is optional, and AlertDialog closes the dialog after the click either
            // way.
            dialog.setPositiveButton(builder.positiveText, (d, which) -> {
                if (builder.positiveListener != null) builder.positiveListener.onClick();
            });
        }
        if (builder.negativeText != null) {
            dialog.setNegativeButton(builder.negativeText, (d, which) -> {
                if (builder.negativeListener != null) builder.negativeListener.onClick();
            });
        }
        return dialog.create();
    }

    /**
     * Every setter returns the builder so calls can be chained. A title or message left null is
     * passed to AlertDialog as null.
     */
    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Each call makes a new fragment that shares this builder.
         */
        public UnifyDialogFragment build() {
            UnifyDialogFragment fragment = new UnifyDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}
