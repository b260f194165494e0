/*
 * Base page for screens hosted in BaseActivity. onCreateView wraps the subclass view from initView
 * in a vertical LinearLayout, optionally topped by a header Toolbar. It builds that layout and
 * calls initData only once, so later view creations return the same layout. Permission checks
 * share one request code, and onRequestPermissionsResult turns the answer into granted or denied
 * callbacks for each permission plus an optional settings prompt. Dialog helpers keep one
 * ConfirmDialog at a time, and progress and back-key work are passed to the host BaseActivity.
 */
package org.sydetix.base.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;

public abstract class BaseFragment extends com.trello.rxlifecycle3.components.support.RxFragment {

    private static final String TAG = "BaseFragment";

    /**
     * Request code shared by checkPermission and checkPermissions; onRequestPermissionsResult
     * ignores results with any other code.
     */
    private static final int CHECK_PERMISSION_CODE = 10086;

    /**
     * Built by initView on the first onCreateView and reused after that.
     */
    private View mFragmentView;
    /**
     * Wrapper returned from every onCreateView; creating it is what triggers initData.
     */
    private LinearLayout mParentView;
    /**
     * Stays null when isHideHeader was false at the first view creation; setupHeaderView,
     * updateTitle and addOptionsMenu need it.
     */
    public Toolbar mHeaderView;
    private TextView tvTitle;
    /**
     * The only confirm dialog this fragment tracks; each show method closes the old one first.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * When true, which is the default, a header Toolbar is added above the content.
     */
    private boolean isHideHeader = true;


    /**
     * The host must be an AppCompatActivity and the header must exist; the header becomes the
     * host's action bar with its title hidden.
     */
    protected void addOptionsMenu() {
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 打开系统设置权限设置页
     */
    protected void jump2PermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public abstract void initData();

    public abstract View initView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState);

    /**
     * Always returns true, which tells BaseActivity.onKeyUp that back was handled. The host then
     * pops this fragment or, for the bottom one, goes back itself. Any failure, such as a host
     * that is not a BaseActivity, is swallowed.
     */
    public boolean onBackPressed() {
        try {
            BaseActivity mAty = (BaseActivity) getActivity();
            mAty.handleFragmentBack(this);
        } catch (Exception e) {
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is reused, so a page coming back from the back stack keeps its view
        // state instead of running initView again.
        if(mFragmentView == null) {
            mFragmentView = initView(inflater, container, savedInstanceState);
        }
        // The wrapper is built and initData is called only on the first call.
        if (null == mParentView) {
            mParentView = new LinearLayout(getActivity());
            mParentView.setOrientation(LinearLayout.VERTICAL);
            // setHideHeaderView must be called before this point to have any effect.
            if (null == mHeaderView && isHideHeader) {
                mHeaderView = (Toolbar) inflater.inflate(R.layout.header_view, null);
                mParentView.addView(mHeaderView);
            }
            mParentView.addView(mFragmentView);
            initData();
        }
        return mParentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: camera granted and storage denied gives onPermissionGranted(camera), then
        // onPermissionDenied(storage), then one settings prompt. An empty result array, which the
        // system gives when a request is interrupted, calls onPermissionFailure instead.
        if (requestCode == CHECK_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                boolean isShow = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    } else {
                        onPermissionDenied(permissions[i]);
                        isShow = true;
                    }
                }
                if (isShow) {//弹窗提示用户打开权限
                    showPermissionSettingsDialog();
                }
            } else {
                onPermissionFailure();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Read only in the first onCreateView, so later calls neither add nor remove the header.
     */
    public void setHideHeaderView(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    /**
     * 单个权限检查
     *
     * @param permissionName
     */
    public void checkPermission(String permissionName, String tips) {
        // A granted permission calls onPermissionGranted at once. With non-empty tips and a
        // permission refused before, a one-button dialog explains the need before the request;
        // otherwise the request is sent straight away.
        if (ContextCompat.checkSelfPermission(getActivity(), permissionName) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permissionName);
        } else if (!TextUtils.isEmpty(tips)) {
            if (shouldShowRequestPermissionRationale(permissionName)) {//是否拒绝过该权限
                showDialogOnlyConfirm(null, tips, LocaleManager.getLocalizedString("request_per", R.string.request_per), new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        requestPermissions(new String[]{permissionName}, CHECK_PERMISSION_CODE);
                        dismissDialog();
                    }
                });

            } else {
                requestPermissions(new String[]{permissionName}, CHECK_PERMISSION_CODE);
            }
        } else {
            requestPermissions(new String[]{permissionName}, CHECK_PERMISSION_CODE);
        }
    }

    /**
     * 多个权限检查
     *
     * @param permissionNames
     */
    public void checkPermissions(String... permissionNames) {
        // Below Android 6.0 this returns without any callbacks. Otherwise each already-granted
        // permission gets onPermissionGranted now and the rest go out in one request; for example,
        // three names with one granted give one callback and a request for the other two.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permissionName : permissionNames) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissionName) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissionName);
            } else {
                permissionList.add(permissionName);
            }
        }
        if (!permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), CHECK_PERMISSION_CODE);
        }
    }

    /**
     * Empty hook for subclasses, called from the check methods and from
     * onRequestPermissionsResult.
     */
    public void onPermissionGranted(String permissionName) {
    }

    public void onPermissionDenied(String permissionName) {
    }

    public void onPermissionFailure() {
    }

    /**
     * Two-button prompt with fixed text. Both buttons close it, and confirm also opens this app's
     * system settings page.
     */
    public void showPermissionSettingsDialog() {
        showDialog(null, "缺少必要权限\n导致功能无法正常使用", "去设置", "取消",
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                },
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        jump2PermissionSettings();
                    }
                });
    }

    //检查用户权限
    public boolean checkMultPermission (String desc, int... grantResults){
        // Returns true for null or empty input. An entry of 2 sets neverShow, which shows a
        // go-to-settings dialog with desc and returns false: {1, 2} gives false plus the dialog,
        // while {1} gives true. Below Android 6.0 a 0 entry makes the result false only after the
        // loop.
        boolean isAllSurport = true;
        boolean denied = false;
        boolean neverShow = false;
        if(grantResults == null || grantResults.length == 0){
            return true;
        }

        boolean belowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == 0) {
                // from Android 6.0 on, the first 0 result fails the check at once
                if (!belowM) {
                    return false;
                }
                denied = true;
            } else if (grantResults[i] == 2) {
                neverShow = true;
            }
        }
        if (!neverShow) {
            if(denied){
                isAllSurport = false;
            }

        } else {
            isAllSurport = false;
            showDialogOnlyConfirm(getString(R.string.request_per), desc, getString(R.string.GoSetting), new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    jump2PermissionSettings();
                }
            });
        }
        return isAllSurport;
    }

    /**
     * Closes only this fragment's own dialog, and only if it is showing.
     */
    public void dismissDialog() {
        if(mConfirmDialog!= null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive()) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Skipped when the fragment is detached or the host is finishing; otherwise it uses the host's
     * thread-safe dismiss.
     */
    public void hideLoadingProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.dismissProgressOnMainThread();
        }
    }

    /**
     * Checks whether the view is the input method's active target, not whether the keyboard is on
     * screen.
     */
    public boolean isKeyboardShowed(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive(view);
    }

    /**
     * Needs the header Toolbar. It adds the back icon, sets the title and installs the header as
     * the action bar.
     */
    protected void setupHeaderView(String titlename){
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        updateTitle(titlename);
        addOptionsMenu();
    }

    /**
     * Two-button dialog that replaces any dialog this fragment is showing.
     */
    public void showDialog(String title, String msg, String confirm,
                           String cancel, ConfirmDialog.CancelListener cancelListener,
                           ConfirmDialog.ConfirmCallback confirmCallback) {
        dismissDialog();
        mConfirmDialog = new ConfirmDialog(getActivity(), title, msg,
                confirm, cancel, cancelListener, confirmCallback);
        mConfirmDialog.show();
    }

    public void showDialogOnlyConfirm(String title,
                                      String msg, String confirm, ConfirmDialog.ConfirmCallback confirmCallback) {
        dismissDialog();
        mConfirmDialog = new ConfirmDialog(getActivity(),
                title, msg, confirm, null, null, confirmCallback);
        mConfirmDialog.showOnlyConfirm();
    }

    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Uses the host's default flags, so back or an outside touch cancels the dialog; skipped when
     * detached or when the host is finishing.
     */
    public void showLoadingProgressDialog(String msg) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoadingProgressDefault(msg);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtils.info(TAG, " ---------------> startActivity " + getClass().getSimpleName() + hashCode() + " intent: " + intent.toString());
        super.startActivity(intent);
    }

    protected void updateTitle(String title) {
        // The title view is looked up once and cached for later calls.
        if(tvTitle == null) {
            tvTitle = mHeaderView.findViewById(R.id.tv_header_title);
        }
        tvTitle.setText(title);
    }

    /**
     * Same as the seven-argument form, with no cancel listener.
     */
    public void showDialogOnlyConfirm(String title,
                                      String msg, String confirm, ConfirmDialog.ConfirmCallback confirmCallback,
                                      boolean cancelOnTouchOutside, boolean cancelable) {
        showDialogOnlyConfirm(title, msg, confirm, null, confirmCallback, cancelOnTouchOutside, cancelable);
    }
    /**
     * content is passed as the single content arg, so null or "" shows the default "Loading" text.
     */
    public void showLoadingProgressDialog(boolean cancelOnTouchOutside, boolean cancelable, String content) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoadingProgress(cancelOnTouchOutside, cancelable, content);
        }
    }

    /**
     * Any showing dialog is replaced.
     */
    public void showDialogOnlyConfirm(String title, String msg, String confirm, ConfirmDialog.CancelListener cancelListener, ConfirmDialog.ConfirmCallback confirmCallback, boolean cancelOnTouchOutside, boolean cancelable) {
        dismissDialog();
        this.mConfirmDialog = new ConfirmDialog(getActivity(), title, msg, confirm, null, cancelListener, confirmCallback);
        this.mConfirmDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        this.mConfirmDialog.setCancelable(cancelable);
        this.mConfirmDialog.showOnlyConfirm();
    }
}
