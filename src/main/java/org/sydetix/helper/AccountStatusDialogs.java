/*
 * Shows account-status prompts on a BaseActivity: a frozen notice that finishes the screen with
 * result code 11 however it is closed, and a locked notice whose wording depends on the remaining
 * request limit.
 */
package org.sydetix.helper;

import app.chat.display.LocaleManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.ui.widget.ConfirmDialog.CancelListener;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;

/**
 * 账号封禁 / 锁定提示
 */
public class AccountStatusDialogs {

    /**
     * 封禁弹窗
     * - 两个回调均：关闭弹窗并 finish（setResult(11)）
     */
    public static void showFrozenDialog(BaseActivity activity) {
        // The result is set before the dialog appears, so the caller receives 11 whichever button
        // or back action ends the activity.
        activity.setResult(11);
        activity.showDialogWithCallbacks("", LocaleManager.getLocalizedString("group_chat_frozen", R.string.group_chat_frozen),
                LocaleManager.getLocalizedString("OK", R.string.OK),
                new CancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancel and confirm take the same path: dismiss the dialog, then finish
                        // the activity.
                        activity.dismissLocationDialog();
                        activity.finish();
                    }
                }, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        activity.dismissLocationDialog();
                        activity.finish();
                    }
                });
    }

    /**
     * 锁定提示
     * - 仅文案，无跳转
     */
    public static void showLockedDialog(BaseActivity activity, int requestLimits) {
        // A positive count is formatted into the Account_Locked text, e.g. 3 becomes the string
        // "3"; zero or a negative value selects the Locked_No_appealTimes text with no number.
        if (requestLimits > 0) {
            activity.showOkDialog(LocaleManager.getFormattedString("Account_Locked",
                    R.string.Account_Locked, requestLimits + ""));
        } else {
            activity.showOkDialog(LocaleManager.getFormattedString("Locked_No_appealTimes",
                    R.string.Locked_No_appealTimes));
        }
    }
}
