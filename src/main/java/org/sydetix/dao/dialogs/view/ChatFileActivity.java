/*
 * Shows a chat's shared media on two tabs: page 1 lists images and videos, page 2 lists files,
 * each as a fragment given the dialog id. The image/video fragment is always added first; an
 * intent extra under initSelectedPageKey equal to 2 then switches to files. Tabs call showPage,
 * which creates a page's fragment on first use and afterwards shows it by tag. A toolbar "Choose"
 * item toggles selection mode on the image/video fragment and is visible only on that page while
 * it has items.
 */
package org.sydetix.dao.dialogs.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.view.fragment.ChatFileFileFragment;
import org.sydetix.dao.dialogs.view.fragment.ChatFileImgVideoFragment;
import org.sydetix.lite.R;

public class ChatFileActivity extends BaseActivity {
    private boolean chooseMode = false;
    /**
     * Intent extra key for the starting page; 2 opens files and any other value leaves images and
     * videos showing.
     */
    public static String initSelectedPageKey = "initSelectedPage";
    /**
     * 1 for images and videos, 2 for files; updated by showPage.
     */
    private int selectedPage = 1;
    private MenuItem chooseMenuItem;
    /**
     * Fragment now on screen; menu visibility and choose mode compare it against imgVideoFragment.
     */
    private BaseFragment currentFragment;
    private ChatFileImgVideoFragment imgVideoFragment;
    private ChatFileFileFragment fileFragment;
    private long dialogId;
    private int initialPage;
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tab_chatfile_imgvideo)
    View mTabImgVideo;
    @BindView(R.id.line_chatfile_imgvideo)
    View mLineImgVideoSelected;
    @BindView(R.id.tab_chatfile_file)
    View mTabFile;
    @BindView(R.id.line_chatfile_file)
    View mLineFileSelected;

    public ChatFileActivity() {
        String imgAndVideo = LocaleManager.getLocalizedString("ImageAndVideo", R.string.ImageAndVideo);
        String file = LocaleManager.getLocalizedString("File", R.string.File);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatfile);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setSwipeEnabled(false);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("ChatFiles", R.string.ChatFiles), true);
        initFragments();
    }

    private void initFragments() {
        // The dialog id defaults to 0 when the extra is missing and is passed to every page
        // fragment.
        dialogId = getIntent().getLongExtra("dialogId", 0);
        initialPage = getIntent().getIntExtra(initSelectedPageKey, 1);
        imgVideoFragment = new ChatFileImgVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        imgVideoFragment.setArguments(bundle);
        currentFragment = imgVideoFragment;
        String className = ChatFileImgVideoFragment.class.getSimpleName();
        initFragmentContainer(R.id.layout_chatfile_container, currentFragment, className);
        // Switching through clickFilePage also moves the tab underline; the options menu may not
        // exist yet, which that method tolerates.
        if (initialPage == 2) {
            clickFilePage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        chooseMenuItem = menu.findItem(R.id.toolbar_right_icon);
        // The icon is cleared so the item shows as the text "Choose".
        chooseMenuItem.setIcon(null);
        chooseMenuItem.setTitle(R.string.Choose);
        if (currentFragment != null) {
            // Visible only while the image/video page is current and its list has entries.
            if (currentFragment == imgVideoFragment && imgVideoFragment.getListSize() > 0) {
                chooseMenuItem.setVisible(true);
            } else {
                chooseMenuItem.setVisible(false);
            }
        } else {
            chooseMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Each tap flips choose mode and renames the item; only the image/video fragment
            // receives the new mode.
            setChooseMode(!chooseMode);
            if (currentFragment != null) {
                if (currentFragment == imgVideoFragment) {
                    imgVideoFragment.setSelectionMode(chooseMode);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPage(int page) {
        selectedPage = page;
        String className = "";
        if (page == 1) {
            // Fragments are created once on first use and reused, so a page keeps its state across
            // tab switches.
            if (imgVideoFragment == null) {
                imgVideoFragment = new ChatFileImgVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("dialogId", dialogId);
                imgVideoFragment.setArguments(bundle);
            }
            currentFragment = imgVideoFragment;
            className = ChatFileImgVideoFragment.class.getSimpleName();
        } else if (page == 2) {
            if (fileFragment == null) {
                fileFragment = new ChatFileFileFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("dialogId", dialogId);
                fileFragment.setArguments(bundle);
            }
            currentFragment = fileFragment;
            className = ChatFileFileFragment.class.getSimpleName();
        }
        // A fragment not yet found under its class-name tag is added; otherwise the existing one
        // is shown by tag. A page other than 1 or 2 leaves the tag empty and currentFragment
        // unchanged.
        if (findFragment(className) == null) {
            addFragmentIfAbsent(currentFragment, className);
        } else {
            showFragmentByTag(className, false);
        }
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public MenuItem getChooseMenuItem() {
        return chooseMenuItem;
    }

    /**
     * Sets the flag and the item title, "CancelChoose" while choosing and "Choose" otherwise;
     * before the menu exists only the flag changes.
     */
    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        if (chooseMenuItem != null) {
            if (chooseMode) {
                chooseMenuItem.setTitle(LocaleManager.getLocalizedString("CancelChoose", R.string.CancelChoose));
            } else {
                chooseMenuItem.setTitle(LocaleManager.getLocalizedString("Choose", R.string.Choose));
            }
        }
    }

    @OnClick(R.id.tab_chatfile_imgvideo)
    public void clickImgVideoPage() {
        mLineImgVideoSelected.setVisibility(View.VISIBLE);
        mLineFileSelected.setVisibility(View.GONE);
        // Choose appears here only when the image/video list already has items.
        if (imgVideoFragment != null && imgVideoFragment.getListSize() > 0) {
            chooseMenuItem.setVisible(true);
        } else {
            chooseMenuItem.setVisible(false);
        }
        showPage(1);
    }

    @OnClick(R.id.tab_chatfile_file)
    public void clickFilePage() {
        mLineFileSelected.setVisibility(View.VISIBLE);
        mLineImgVideoSelected.setVisibility(View.GONE);
        // The check covers the call from initFragments, which can run before the options menu is
        // created.
        if (chooseMenuItem != null) {
            chooseMenuItem.setVisible(false);
        }
        showPage(2);
    }
}
