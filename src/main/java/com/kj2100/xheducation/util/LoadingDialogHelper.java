/*
 * Keeps one shared ProgressDialogFragment in a static field and shows, updates or dismisses it on
 * behalf of any BaseAct. Each show method creates the dialog on first use, reuses it afterwards
 * and resets its progress indicator and message. dismissLoading closes it and clears the field so
 * the next show builds a new one. Every fragment is added under the tag "DialogFragment".
 */
package com.kj2100.xheducation.util;

import android.view.Gravity;

import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.dialog.ProgressDialogFragment;

public class LoadingDialogHelper {
    /**
     * Null means no dialog is held; it is set on first show and cleared only by a successful
     * dismissLoading.
     */
    private static ProgressDialogFragment loadingDialog;

    /**
     * The cancelable flag, gravity and message take effect only when the dialog is created; an
     * existing dialog is returned unchanged.
     */
    private static ProgressDialogFragment getOrCreateDialog(boolean cancelable, int gravity, String msg) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFragment.newInstance(cancelable, gravity, msg);
        }
        return loadingDialog;
    }

    public static void showLoading(BaseAct main) {
        if (loadingDialog == null) {
            ProgressDialogFragment newFragment = getOrCreateDialog(true, Gravity.CENTER, "");
            newFragment.show(main.getSupportFragmentManager(), "DialogFragment");
        } else {
            // 已添加(正在显示)的不能再添加, 只变回加载圈
            if (!loadingDialog.isAdded())
                loadingDialog.show(main.getSupportFragmentManager(), "DialogFragment");
            // The spinner is turned back on and the message cleared, whether the dialog was just
            // shown again or was already visible.
            loadingDialog.setProgressVisible(true);
            loadingDialog.setMessage("");
        }
    }

    public static void showLoadingWithMessage(BaseAct main, String msg) {
        if (loadingDialog == null) {
            ProgressDialogFragment newFragment = getOrCreateDialog(true, Gravity.CENTER, msg);
            newFragment.show(main.getSupportFragmentManager(), "DialogFragment");
        } else if (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.setProgressVisible(true);
            loadingDialog.setMessage(msg);
        } else {
            // isAdded prevents adding the same fragment to the manager twice.
            if (!loadingDialog.isAdded())
                loadingDialog.show(main.getSupportFragmentManager(), "DialogFragment");
            loadingDialog.setProgressVisible(true);
            loadingDialog.setMessage(msg);
        }
    }

    /**
     * 显示一个不可取消的加载框
     */
    public static void showNotCancelableLoading(BaseAct main, String msg) {
        if (loadingDialog == null) {
            ProgressDialogFragment newFragment = getOrCreateDialog(false, Gravity.CENTER, msg);
            newFragment.show(main.getSupportFragmentManager(), "DialogFragment");
        } else if (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            // Only the message is shown here because the progress indicator is hidden; an existing
            // dialog keeps the cancelable flag it was created with.
            loadingDialog.setProgressVisible(false);
            loadingDialog.setMessage(msg);
        } else if (main.getSupportFragmentManager().findFragmentByTag("DialogFragment") == null) {
            loadingDialog.show(main.getSupportFragmentManager(), "DialogFragment");
            loadingDialog.setProgressVisible(false);
            loadingDialog.setMessage(msg);
        }
    }

    /**
     * 关闭加载框
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.getDialog() != null) {
                // Dismissal is skipped when the dialog is not showing or its activity is finishing
                // or destroyed; the field then stays set and the next show call reuses the same
                // fragment.
                if (loadingDialog.getDialog().isShowing() && !loadingDialog.getActivity().isFinishing()) {
                    if (!loadingDialog.getActivity().isDestroyed()) {
                        loadingDialog.dismiss();
                        // Clearing the field makes the next show call build a fresh fragment.
                        loadingDialog = null;
                    }
                }
            }
        }
    }
}
