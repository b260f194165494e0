/*
 * Base activity that shows one shared loading dialog and one confirm dialog, manages a stack of
 * BaseFragment pages in a single container, and routes the back key to the visible page first.
 * Subclasses call initFragmentContainer before any other fragment helper. It records the container
 * id and seeds currentFragment; addFragment, showFragmentByTag and addFragmentIfAbsent then
 * reassign currentFragment, and a back-stack listener works it out again after pops. Progress
 * calls may come from any thread and are moved to the main thread before they touch the dialog. On
 * creation, if the stored "hadCrash" flag is set, the logged-in user's stores are reloaded on a
 * background thread.
 */
package org.sydetix.base.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.belrovo.libeasyemoji.core.EmojiManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.emoji.EmojiParser;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.locale.LocaleUtil;
import org.sydetix.foundation.ui.swipeback.SwipeBackHelper;
import org.sydetix.foundation.ui.swipeback.SwipeBackLayout;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LoadingDialog;
import org.telegram.ui.Components.LongTextLoadingDialog;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Built and initialised in onCreate and finished in onPostCreate; setSwipeEnabled and
     * getSwipeBackLayout read its layout, so they need it to exist first.
     */
    private SwipeBackHelper swipeBackHelper;
    /**
     * The page asked first in onKeyUp to handle the back key; it is null until
     * initFragmentContainer or a fragment helper sets it.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Container view id recorded by initFragmentContainer; addFragment and addFragmentIfAbsent add
     * their pages into it.
     */
    private int containerId;
    /**
     * Created on the first showProgress and reused after that, so the first message shown decides
     * whether it is the short-text or long-text kind.
     */
    private LoadingDialog progressDialog;
    /**
     * Holds only the most recently shown confirm dialog; each show method closes the previous one
     * before replacing it.
     */
    private ConfirmDialog confirmDialog;


    /**
     * Returns at once when no user is logged in; otherwise the reload work is scheduled off the
     * calling thread.
     */
    private void initSession() {
        if (!CurrentUserManager.isLoggedIn()) {
            return;
        }
        // A zero-delay timer observed on the io scheduler moves the whole body onto a background
        // thread.
        Observable.timer(0, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The flag is cleared first, so later onCreate calls skip this reload until
                // something sets the flag again.
                SharedPrefs.putBoolean(SGApplication.appContext, "hadCrash", false);
                MessageStore.getInstance().initialize(SGApplication.appContext, CurrentUserManager.getInstance().getUin());
                // If the store opens but the user has no config, the current user is cleared and
                // nothing else is loaded.
                if (CurrentUserManager.getInstance().getUserConfig() == null) {
                    CurrentUserManager.getInstance().clearCurrentUser();
                    return;
                }

                // The dialog cache is emptied before it is refilled, so entries from an earlier
                // session do not stay behind.
                DialogCenter.getInstance().clearAll();
                DialogCenter.getInstance().updateUserFromContact(CurrentUserManager.getInstance().getUser());
                ContactManager.getInstance().registerContactObserver();
                ContactManager.getInstance().loadContacts();
                ExpressionCache.getInstance().reload(CurrentUserManager.getInstance().getUin());
                EmojiManager.getInstance().setParser(new EmojiParser());

                // While DialogCenter reports paused, the dialog list is not loaded here.
                if (!DialogCenter.getInstance().isPaused()) {
                    // The load is bound to this activity's DESTROY event. Its items are put into
                    // DialogCenter one by one on the main thread, and errors go to an empty
                    // handler and are dropped.
                    DialogSync.loadDialogs().compose(BaseActivity.this.<List<LDialog>>bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LDialog>>() {
                        @Override
                        public void accept(List<LDialog> list) throws Exception {
                            for (LDialog dialog : list) {
                                DialogCenter.getInstance().putDialog(dialog);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
                }
            }
        });
    }

    /**
     * True only while a progress dialog has been created and is on screen.
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Must run on the main thread, which showLoadingProgress arranges. It returns without creating
     * anything if the activity is finishing.
     */
    private void showProgress(boolean cancelOnTouchOutside, boolean cancelable, String content) {
        if (progressDialog == null) {
            if (isFinishing()) {
                return;
            }
            // Longer text picks the wider dialog: "Please wait" (11 chars) gets
            // LongTextLoadingDialog, while "Loading" (7 chars) gets LoadingDialog. This choice is
            // made only when the dialog is first created.
            if(!TextUtils.isEmpty(content) && content.length() > 10) {
                progressDialog = new LongTextLoadingDialog(this,  content);
            } else {
                progressDialog = new LoadingDialog(this, content);
            }
        }
        // The cancel flags are applied on every call, even when the dialog is already up.
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.setCancelable(cancelable);
        // A dialog that is already showing keeps its old message; only a hidden one gets the new
        // text.
        if(!progressDialog.isShowing()) {
            progressDialog.setMessage(content);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // A dismiss that fails, for example after the window is gone, is logged instead of
            // crashing the app.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.errorWithTrace("tmessages", e);
            }
        }
    }

    /**
     * Opens the system details page for this package, where the user can change its permissions.
     */
    public void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * The bottom fragment (index 0 in the manager's list) means the activity itself goes back. Any
     * other position pops the back stack, including a fragment that is not in the list at all
     * (index -1).
     */
    public void handleFragmentBack(BaseFragment fragment) {
        List<Fragment> list = fragmentManager.getFragments();
        int index = list.indexOf(fragment);
        if (index == 0) {
            this.onBackPressed();
        } else {
            popFragment();
        }
    }

    /**
     * fragment出栈
     */
    public void popFragment() {
        // popBackStack is asynchronous. currentFragment is updated by the back-stack listener set
        // in initFragmentContainer.
        fragmentManager.popBackStack();
    }

    /**
     * fragment入栈，打开一个新的fragment
     *
     * @param newFragment
     */
    public void addFragment(BaseFragment newFragment, String tag) {
        // Expects initFragmentContainer to have set containerId and currentFragment already.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        try {
            // Hides the current page, adds the new one on top and records the step on the back
            // stack, so popFragment brings the hidden page back. The four animations are enter,
            // exit, pop-enter and pop-exit, in that order.
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.open_enter, R.anim.open_exit,
                    R.anim.close_enter, R.anim.close_exit);
            transaction.hide(currentFragment);
            transaction.add(containerId, newFragment, tag);
            transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // the step can then be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
            currentFragment.setUserVisibleHint(false);
            // Set right away even though the commit runs later. If the transaction throws,
            // currentFragment is left unchanged.
            currentFragment = newFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the screen to portrait; onCreate calls it, and subclasses may override it to keep
     * another orientation.
     */
    protected void applyOrientationFix() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setSwipeEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    /**
     * Shows a one-button dialog with an empty title and the localized OK label. Null text or a
     * finishing activity shows nothing.
     */
    public void showOkDialog(String text) {
        if (text == null || isFinishing()) {
            return;
        }
        showOkCancelDialog("", text,
                LocaleManager.getLocalizedString("OK", R.string.OK), null);
    }

    /**
     * Two-button dialog; any confirm dialog still on screen is closed first.
     */
    public void showConfirmDialog(String title, String msg, String confirm,
                                  String cancel, ConfirmDialog.CancelListener cancelListener,
                                  ConfirmDialog.ConfirmCallback confirmCallback) {
        dismissLocationDialog();
        confirmDialog = new ConfirmDialog(this, title, msg,
                confirm, cancel, cancelListener, confirmCallback);
        confirmDialog.show();
    }

    /**
     * One-button dialog that closes on back and on an outside touch.
     */
    public void showDialogWithCallbacks(String title, String content, String confirm, ConfirmDialog.CancelListener cancelListener, ConfirmDialog.ConfirmCallback confirmCallback) {
        showDialogFull(title, content, confirm, cancelListener, confirmCallback, true, true);
    }

    /**
     * Only the confirm button is shown.
     */
    public void showDialogFull(String title, String content, String confirm, ConfirmDialog.CancelListener cancelListener,
                               ConfirmDialog.ConfirmCallback confirmCallback, boolean cancelOnTouchOutside, boolean cancelable) {
        dismissLocationDialog();
        confirmDialog = new ConfirmDialog(this, title, content, confirm, null, cancelListener, confirmCallback);
        confirmDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        confirmDialog.setCancelable(cancelable);
        confirmDialog.showOnlyConfirm();
    }

    /**
     * Shows only the confirm button through showDialogFull, with no cancel listener, and can be
     * cancelled by back or an outside touch.
     */
    public void showOkCancelDialog(String title, String msg, String confirm,
                                   ConfirmDialog.ConfirmCallback confirmCallback) {
        showDialogWithFlags(title, msg, confirm, confirmCallback, true, true);
    }

    public void showDialogWithFlags(String title, String msg, String confirm,
                                    ConfirmDialog.ConfirmCallback confirmCallback, boolean cancelOnTouchOutside, boolean cancelable) {
        showDialogFull(title, msg, confirm, null, confirmCallback, cancelOnTouchOutside, cancelable);
    }

    public void showFragmentByTagAnimated(String tag) {
        showFragmentByTag(tag, true);
    }

    /**
     * Makes the fragment with this tag the only visible one; an unknown tag changes nothing.
     * Nothing goes on the back stack, so back does not undo this switch.
     */
    public void showFragmentByTag(String tag, boolean animated) {
        try {
            Fragment tagged = fragmentManager.findFragmentByTag(tag);
            if (tagged != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (animated) {
                    transaction.setCustomAnimations(R.anim.open_enter, R.anim.open_exit, R.anim.close_enter, R.anim.close_exit);
                }
                // The first pass hides every other fragment and clears its visible hint; the
                // second shows the tagged one and makes it currentFragment. If the tagged fragment
                // is not a BaseFragment, the cast throws, the catch swallows it and nothing is
                // committed.
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments) {
                    if (!(fragment == null || fragment == tagged)) {
                        transaction.hide(fragment);
                        fragment.setUserVisibleHint(false);
                    }
                }
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment == tagged) {
                        transaction.show(fragment);
                        fragment.setUserVisibleHint(true);
                        this.currentFragment = (BaseFragment) fragment;
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingProgress(final boolean cancelOnTouchOutside, final boolean cancelable, String ... content) {
        final String msg;
        // Only exactly one non-empty string is used as the text. No argument, an empty string or
        // two strings all fall back to the localized "Loading".
        if(content == null || content.length != 1 || TextUtils.isEmpty(content[0])) {
            msg = LocaleManager.getLocalizedString("Loading", R.string.Loading);
        } else {
            msg = content[0];
        }
        // Compares against the main looper's thread; from any other thread the dialog work is
        // posted to the main thread.
        if (Thread.currentThread() != SGApplication.mainHandler.getLooper().getThread()) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(cancelOnTouchOutside, cancelable, msg);
                }
            });
        } else {
            showProgress(cancelOnTouchOutside, cancelable, msg);
        }
    }

    /**
     * Same as showLoadingProgress with both outside-touch and back cancel enabled.
     */
    public void showLoadingProgressDefault(String ... content) {
        showLoadingProgress(true, true, content);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Replaces the incoming override with the base context's current configuration and keeps
        // only its uiMode, so the override can change the night mode while every other value, the
        // locale included, comes from the base context.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity's resources come from the context that LocaleUtil.wrapContext returns, so
        // the app's locale setting applies.
        super.attachBaseContext(LocaleUtil.wrapContext(newBase));
    }

    /**
     * Does nothing for a null view or when the input method manager has no active view.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive()) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Adds the page with no back-stack entry after hiding every existing fragment. A tag that is
     * already present leaves everything as it is.
     */
    public void addFragmentIfAbsent(BaseFragment newFragment, String tag) {
        if(findFragment(tag) != null) {
            return;
        }

        try {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if(fragment != null) {
                    transaction.hide(fragment);
                    fragment.setUserVisibleHint(false);
                }
            }

            transaction.add(containerId, newFragment, tag);
            transaction.commitAllowingStateLoss();
            currentFragment = newFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info("BaseActivity", " ---------------> onConfigurationChanged " + getClass().getSimpleName() + hashCode() + "\n newConfig: " + newConfig.toString());
    }

    /**
     * The fragment manager is cached here before subclasses call fragment helpers, and the swipe
     * helper is built here so that onPostCreate can finish it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("BaseActivity", " ---------------> onCreate " + getClass().getSimpleName() + hashCode());

        fragmentManager = getSupportFragmentManager();
        applyOrientationFix();
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.init();
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // The session reload runs only when the flag was left true; initSession then resets it.
        if(SharedPrefs.getBoolean(this, "hadCrash", false)) {
            initSession();
        }
    }

    /**
     * Both dialogs are closed before super.onDestroy so that their windows do not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        dismissLocationDialog();
        LogUtils.error("BaseActivity", " ---------------> onDestroy " + getClass().getSimpleName() + hashCode());
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, uncancelled back release. The current fragment is asked first;
        // BaseFragment.onBackPressed returns true, so unless a subclass returns false,
        // handleBackPress and the default handling are skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            if (currentFragment != null && currentFragment.onBackPressed()) {
                return true;
            } else {
                if (handleBackPress()) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hook for subclasses; return true to consume a back press that the current fragment did not
     * handle.
     */
    protected boolean handleBackPress() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        this.setIntent(intent);
        LogUtils.info("BaseActivity", " ---------------> onNewIntent " + getClass().getSimpleName() + hashCode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.info("BaseActivity", " ---------------> onPause " + getClass().getSimpleName() + hashCode());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Finishes the swipe-back setup once the view hierarchy exists.
        swipeBackHelper.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info("BaseActivity", " ---------------> onResume " + getClass().getSimpleName() + hashCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.info("BaseActivity", " ---------------> onStop " + getClass().getSimpleName() + hashCode());
    }

    public void retryRequest() {
    }

    /**
     * GONE also frees the bar's layout space; a layout without header_bar is left alone.
     */
    public void setTitleBarVisible(boolean visible) {
        View bar = findViewById(R.id.header_bar);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Closes the confirm dialog only if it is showing; the field still refers to it afterwards.
     */
    public void dismissLocationDialog() {
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return;
        }
    }

    /**
     * Returns null when no fragment has the tag or when the tagged one is not a BaseFragment.
     */
    public BaseFragment findFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getLayout();
    }

    //线程安全的关闭等待视图
    public void dismissProgressOnMainThread() {
        // From any thread other than the main looper's, the dismiss is posted to the main thread;
        // on the main thread it runs at once.
        if (Thread.currentThread() != SGApplication.mainHandler.getLooper().getThread()) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        } else {
            dismissProgress();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as an implicit request rather than one the user made directly.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtils.info("BaseActivity", " ---------------> startActivity " + getClass().getSimpleName() + hashCode() + " intent: " + intent.toString());
        super.startActivity(intent);
    }

    /**
     * Reports whether the view is the input method's active target, which is not the same as the
     * keyboard being on screen; a null view gives false.
     */
    public boolean isKeyboardActive(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive(view);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Works from whichever view has focus; with no focused view nothing is hidden.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = this.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Needs a layout with a Toolbar header_bar and a TextView tv_header_title. It sets the title
     * text itself and turns off the action bar's own title so the title is not shown twice; isBack
     * only adds the back icon.
     */
    protected void setupHeader(String title, boolean isBack) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.header_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText(title);
        if (isBack) {
            toolbar.setNavigationIcon(R.drawable.main_chats_back);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Must run before addFragment and the other fragment helpers. currentFragment becomes the
     * passed fragment even when the tag already exists, as after recreation. Each call registers
     * another listener.
     */
    protected void initFragmentContainer(int containerId, BaseFragment fragment, String tag) {
        this.containerId = containerId;
        currentFragment = fragment;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // The listener keeps the last visible fragment in the manager's list as currentFragment,
        // so the page revealed by a pop gets back-key handling. It casts each visible fragment, so
        // every fragment in this manager must be a BaseFragment.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // add OnBackStackChangedListener to find currentFragment when stack changed
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragments = fragmentManager.getFragments();

                for (Fragment fragment : fragments) {
                    if(fragment != null && fragment.isVisible()){
                        currentFragment = (BaseFragment) fragment;
                    }
                }
            }
        });

        // After recreation the manager already holds the tagged fragment, so it is not added
        // again.
        if(fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.add(containerId, fragment, tag);
            transaction.commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before this method returns.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the confirm dialog is on screen.
     */
    public boolean shouldSkipLocation() {
        return confirmDialog != null && confirmDialog.isShowing();
    }
}
