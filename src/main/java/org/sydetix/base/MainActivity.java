/*
 * Hosts the app's main screen. It shows a tab bar over a pager whose pages are the chat list,
 * contacts, an optional market page and the "Me" page, and it routes incoming shares and launch
 * extras to other screens. onCreate runs a fixed sequence: bind views, build the fragment list
 * with matching title and icon arrays, attach them to the pager, then handle the launch intent.
 * The fragments list and tabTitleList are shared by the pager adapter and the tab listener, so
 * they must stay the same length and order. The "Me" badge is driven by EventBus events, and the
 * chat badge count is set from outside through setChatBadgeCount.
 */
package org.sydetix.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.fragment.ChatListFragment;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.base.fragment.MarketFragment;
import org.sydetix.base.fragment.MineFragment;
import org.sydetix.base.push.PushUtil;
import org.sydetix.base.service.PushReviveService;
import org.sydetix.bean.TypedData;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ThemeUtils;
import org.sydetix.dao.shareauth.AuthLoginActivity;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.EventDispatcher;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.ui.widget.BadgeView;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.NoScrollViewPager;
import org.sydetix.helper.SafePasswordHelper;
import org.sydetix.helper.StartupConfig;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.lite.R;
import org.sydetix.notification.NotificationHelper;
import org.sydetix.tbs.FilePreviewerManager;
import org.telegram.sgnet.SGMediaObject;

public class MainActivity extends BaseActivity {

    /**
     * Refuses files over 50 * 1024 * 1024 = 52,428,800 bytes with a dialog; a file of exactly that
     * size is still forwarded. Otherwise it starts ForwardActivity with mode 6, the file under
     * "data" and the lock-screen flag set.
     */
    public void forwardFile(SGMediaObject.File file) {
        if (file.size > 50 * 1024 * 1024) {
            showOkDialog("抱歉，您分享的文件过大，建议您选择50M以内的文件");
        } else {
            Bundle args = new Bundle();
            args.putInt("mode", 6);
            args.putBoolean("key.lockScreen", true);
            args.putSerializable("data", file);
            Intent intent = new Intent(MainActivity.this, ForwardActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Same launch as forwardFile but with no size limit, using mode 5 and the image as "data".
     */
    public void forwardShareImage(SGMediaObject.ShareImage si) {
        Bundle args = new Bundle();
        args.putInt("mode", 5);
        args.putBoolean("key.lockScreen", true);
        args.putSerializable("data", si);
        Intent intent = new Intent(MainActivity.this, ForwardActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Same launch pattern, using mode 2 and the link as "data".
     */
    public void forwardLink(SGMediaObject.Link link) {
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        args.putBoolean("key.lockScreen", true);
        args.putSerializable("data", link);
        Intent intent = new Intent(MainActivity.this, ForwardActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    @BindView(R.id.vp_main_view)
    NoScrollViewPager mVpLayout;
    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.main_container)
    LinearLayout mainContainer;
    private ContactsFragment contactsFragment;
    private ChatListFragment chatListFragment;
    private MineFragment mineFragment;
    private org.sydetix.base.fragment.MarketFragment marketFragment;
    private List<Fragment> fragments;
    private List<String> tabTitleList;
    /**
     * Default four-tab titles. setupTabsAndFragments replaces this array and tabIcons before
     * setupViewPager reads them, so these initial values only last until then.
     */
    private String[] tabTitles = {LocaleManager.getLocalizedString("Chats", R.string.Chats), LocaleManager.getLocalizedString("Contacts", R.string.Contacts), LocaleManager.getLocalizedString("market", R.string.market), LocaleManager.getLocalizedString("Me", R.string.Me)};
    private int[] tabIcons = {R.drawable.main_tab_icon_chat,
            R.drawable.main_tab_icon_contacts, R.drawable.main_tab_icon_market, R.drawable.main_tab_icon_mine};

    private BadgeView mineBadge;
    private BadgeView chatBadge;
    /**
     * Hold the last security and about flags from handleSettingNotify, so the Me badge is hidden
     * only when both are false.
     */
    private boolean securityNotifyPending;
    private boolean aboutNotifyPending;
    @BindView(R.id.react_rootview_container)
    FrameLayout reactRootviewContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeEnabled(false);
        // The push revive service is started only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(this, PushReviveService.class);
            startService(intent);
        }
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PushUtil.enablePush(this);
        // Views must be bound before setupViewPager and setupTabListener touch mVpLayout and
        // mTabLayout.
        ButterKnife.bind(this);
        ThemeUtils.applyTextSizeTheme(this);
        // Order matters. Fragments are created first, setupTabsAndFragments picks which to show
        // and sets titles and icons to match, and only then does setupViewPager build the adapter
        // and tabs from them.
        initFragments();
        setupTabsAndFragments();
        setupViewPager();
        setupTabListener();
        // Any exception from launch handling is logged under "MainException", so the storage check
        // and previewer init still run. Steps after the throw inside handleLaunchIntent are
        // skipped.
        try {
            handleLaunchIntent();
        } catch (Exception e) {
            LogCache.getInstance().logException("MainException", e);
        }
        checkStorageCapacity();

        FilePreviewerManager.getInstance().preInitX5(this);
    }

    /**
     * Runs at most once per 24 * 60 * 60 * 1000 = 86,400,000 ms. With no stored time the default 0
     * makes the gap huge, so the first launch checks. The timestamp is written before the check,
     * so a day passes before the next one whatever the result. When FileUtils.checkStorageState
     * returns 1 or 2, a dialog offers to open the system internal storage settings; a failure to
     * open them is swallowed, and the dialog is dismissed either way.
     */
    private void checkStorageCapacity() {
        long ts = SharedPrefs.getLong(this, "checkStorageCapacity", 0);
        if (System.currentTimeMillis() - ts < 24 * 60 * 60 * 1000L) {
            return;
        }
        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPrefs.putLong(MainActivity.this, "checkStorageCapacity", System.currentTimeMillis());
                int result = FileUtils.checkStorageState();
                if (result == 1 || result == 2) {
                    showOkCancelDialog("", getString(R.string.storageEmpty), getString(R.string.to_set), new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                    dismissLocationDialog();
                                }
                            }
                    );
                }
            }
        });
    }

    private void handleLaunchIntent() {
        if (ShareManager.getInstance().hasShareObj()) {
            openForwardMode();
        } else if (ShareManager.getInstance().hasShareInfo()) {
            openAuthLogin();
        } else if (ShareManager.getInstance().hasUri()) {
            Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
            String url = ShareManager.getInstance().getUri().toString();
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("key.url", url.replaceFirst("chatlogin", "https"));
                intent.putExtra("key.lockScreen", true);
                startActivity(intent);
                ShareManager.getInstance().clearUri();
            }
        }
        // Independently of the branch above, a "data" extra of type Link, ShareImage or File is
        // forwarded. A true "key.lockScreen" extra then starts the lock screen if needed.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            SGMediaObject obj = (SGMediaObject) args.getSerializable("data");
            if (obj instanceof SGMediaObject.Link) {
                forwardLink((SGMediaObject.Link) obj);
            } else if (obj instanceof SGMediaObject.ShareImage) {
                forwardShareImage((SGMediaObject.ShareImage) obj);
            } else if (obj instanceof SGMediaObject.File) {
                forwardFile((SGMediaObject.File) obj);
            }
            if (args.getBoolean("key.lockScreen", false)) {
                SafePasswordHelper.startLockScreenIfNeeded();
            }
        }
        // These startup calls run on every launch that reaches this point, whatever was shared.
        StartupConfig.fetchAgoraConfig();
        DispatcherCommand.postDispatcherAppSetup();
        DispatcherCommand.postDispatcherLoginChange(true);
        StartupConfig.checkNewVersion(this);
        StartupConfig.showNotificationTip(this);
        StartupConfig.showAutoStartTip(this);
        // A dialogId extra of 0 is ignored; any other value opens that chat.
        if (getIntent().hasExtra("dialogId")) {
            long dialogId = getIntent().getLongExtra("dialogId", 0);
            if (dialogId != 0) {
                Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            }
        }
    }

    /**
     * Position 2 is the market page only in the four-tab layout. With three tabs, position 2 is
     * Me, so the contains check keeps the timer from starting there. Selecting any other position
     * stops the timer.
     */
    private void setupTabListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() != 2) {
                    if (null != marketFragment) {
                        marketFragment.stopRefreshTimer();
                    }
                } else {
                    if (null != marketFragment && fragments.contains(marketFragment)) {
                        marketFragment.startRefreshTimer();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reads the activity's fragments and tabTitleList on every call, so both lists must have the
     * same size and order. getPageTitle supplies the labels that setupWithViewPager puts on the
     * tabs.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }

    /**
     * Copies tabTitles into tabTitleList, then detaches any earlier adapter and listeners before
     * attaching a fresh adapter, so the pager is rebuilt from a clean state.
     */
    private void setupViewPager() {
        tabTitleList = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            tabTitleList.add(tabTitles[i]);
        }
        mVpLayout.setAdapter(null);
        mVpLayout.clearOnPageChangeListeners();
        mVpLayout.clearDisappearingChildren();
        mVpLayout.setNoScroll(false);
        // Keeps every page alive: with four tabs the limit is 3, so no page is destroyed when
        // switching.
        mVpLayout.setOffscreenPageLimit(tabTitleList.size() - 1);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        mVpLayout.setAdapter(adapter);
        // setupWithViewPager creates one tab per page. The loop then replaces each tab's view with
        // a custom title and icon taken from the same index.
        mTabLayout.setupWithViewPager(mVpLayout);
        for (int i = 0; i < tabTitleList.size(); i += 1) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_main_tab);
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setText(tabTitleList.get(i));
                ImageView icon = tab.getCustomView().findViewById(R.id.tab_icon);
                icon.setImageResource(tabIcons[i]);
                final int position = i;
                // Clicks on the custom view select the tab at the captured index.
                tab.getCustomView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tab.getPosition();
                        mTabLayout.getTabAt(position).select();
                    }
                });
            }
        }
        // The chat tab is index 0. A confirmed single tap selects it, and a double tap asks the
        // chat list to scroll to the next unread item. onTouch returns false, so the view still
        // gets its normal touch handling.
        View chatV = mTabLayout.getTabAt(0).getCustomView();
        if (chatV != null) {
            addChatBadge(chatV, 0);
            final GestureDetector gestureDetector = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (chatListFragment != null) {
                        chatListFragment.scrollToNextUnread();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mTabLayout.getTabAt(0).select();
                    return true;
                }
            });
            chatV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }
        // Me is the last tab in both layouts, so its index is size - 1: 3 with the market tab, 2
        // without.
        View meV = mTabLayout.getTabAt(tabTitleList.size() - 1).getCustomView();
        if (meV != null) {
            addMineBadge(meV, tabTitleList.size() - 1);
        }
    }

    // 添加“我”页面红点
    private void addMineBadge(View v, int pos) {
        // The Me badge gets a fixed 10 by 10 dp size. The chat badge below sets none and carries a
        // count through setChatBadgeCount.
        mineBadge = new BadgeView(this);
        mineBadge.setBackgroundResource(R.drawable.bg_unreadnumber);
        mineBadge.setSizeDp(10, 10);
        mineBadge.setMarginsDp(10, 4, 0, 0);
        mineBadge.attachTo(v, pos);
    }

    private void addChatBadge(View v, int pos) {
        chatBadge = new BadgeView(this);
        chatBadge.setBackgroundResource(R.drawable.bg_unreadnumber);
        chatBadge.setMarginsDp(15, 2, 0, 0);
        chatBadge.attachTo(v, pos);
    }

    /**
     * Creates all four fragments, including the market one even when it will not be shown;
     * setupTabsAndFragments decides which go into the list.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        chatListFragment = new ChatListFragment();
        contactsFragment = new ContactsFragment();
        mineFragment = new MineFragment();
        marketFragment = new MarketFragment();
    }

    /**
     * Titles, icons and fragments are set together, so index i in each refers to the same tab. The
     * market entry sits at index 2 only when enabled.
     */
    private void setupTabsAndFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        boolean isWeb3ProEnabled = isWeb3ProEnabled();
        
        if (isWeb3ProEnabled) {
            tabTitles = new String[]{LocaleManager.getLocalizedString("Chats", R.string.Chats), LocaleManager.getLocalizedString("Contacts", R.string.Contacts), LocaleManager.getLocalizedString("market", R.string.market), LocaleManager.getLocalizedString("Me", R.string.Me)};
            tabIcons = new int[]{R.drawable.main_tab_icon_chat, R.drawable.main_tab_icon_contacts, R.drawable.main_tab_icon_market, R.drawable.main_tab_icon_mine};
            fragments.add(chatListFragment);
            fragments.add(contactsFragment);
            fragments.add(marketFragment);
            fragments.add(mineFragment);
        } else {
            tabTitles = new String[]{LocaleManager.getLocalizedString("Chats", R.string.Chats), LocaleManager.getLocalizedString("Contacts", R.string.Contacts), LocaleManager.getLocalizedString("Me", R.string.Me)};
            tabIcons = new int[]{R.drawable.main_tab_icon_chat, R.drawable.main_tab_icon_contacts, R.drawable.main_tab_icon_mine};
            fragments.add(chatListFragment);
            fragments.add(contactsFragment);
            fragments.add(mineFragment);
        }
    }
    
    /**
     * Enabled for any stored value that is non-empty and not exactly "false". "true" or "1" enable
     * it, and so does "False", since equals is case-sensitive. A missing key yields the default
     * and disables it.
     */
    private boolean isWeb3ProEnabled() {
        String web3ProSwitch = SharedPrefs.getString(SGApplication.appContext, "web3.pro.switch", "");
        return !TextUtils.isEmpty(web3ProSwitch) && !web3ProSwitch.equals("false");
    }

    private void openAuthLogin() {
        Intent intent = new Intent(this, AuthLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Mode 3 carries no data extra. CLEAR_TOP removes activities above an existing ForwardActivity
     * in the task.
     */
    private void openForwardMode() {
        Bundle args = new Bundle();
        args.putInt("mode", 3);
        Intent intent = new Intent(MainActivity.this, ForwardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Can only hide the Me badge, and only when both icons are gone; it never shows it. mineBadge
     * must already exist, which setupViewPager provides when the Me tab has a custom view.
     */
    public void updateMineBadgeVisibility(ImageView safeIcon, ImageView aboutIcon) {
        if ((safeIcon.getVisibility() == View.GONE && aboutIcon.getVisibility() == View.GONE) && mineBadge.getVisibility() == View.VISIBLE) {
            mineBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread. Event type 1 carries the security flag and type 2 the about
     * flag; null data is ignored. A true flag shows the badge and the matching notice in
     * MineFragment. A false flag hides the badge only if the other flag is also false. For
     * example, security true then about false leaves the badge visible until security turns false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSettingNotify(TypedData typedData) {
        if (1 == typedData.getEventType()) {
            if (typedData.getData() != null) {
                securityNotifyPending = (boolean) typedData.getData();
                if ((boolean) typedData.getData()) {
                    mineBadge.setVisibility(View.VISIBLE);
                    mineFragment.showSecurityNotify();
                } else if (!aboutNotifyPending) {
                    mineBadge.setVisibility(View.GONE);
                }
            }
        } else if (2 == typedData.getEventType()) {
            if (typedData.getData() != null) {
                aboutNotifyPending = (boolean) typedData.getData();
                if ((boolean) typedData.getData()) {
                    mineBadge.setVisibility(View.VISIBLE);
                    mineFragment.showAboutNotify();
                } else if (!securityNotifyPending) {
                    mineBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null until setupViewPager attaches the chat badge; calls before that are ignored.
     */
    public void setChatBadgeCount(int unreadCount) {
        if (chatBadge != null) {
            chatBadge.setBadgeCount(unreadCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the device model at error level on each resume.
        LogUtils.error("mainActivity", "MobileModel : " + DensityUtil.getDeviceModel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks NotificationHelper to cancel all notifications each time the activity becomes
        // visible.
        NotificationHelper.getInstance().cancelAll();
    }
}
