/*
 * Lets the user pick a chat text size on a seek bar and previews it on two sample message views
 * before saving. The stored size sets both the seek bar position and the preview on load, and each
 * level change re-applies the preview through ThemeUtils. Save writes the level to the user config
 * and relaunches the main activity.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ThemeUtils;
import org.sydetix.lite.R;
import org.telegram.ui.Components.ScaleSeekBar;

/**
 * 字体大小
 */
public class TextSizeFragment extends BaseFragment {
    @BindView(R.id.tSize_seekBar)
    ScaleSeekBar tSizeBar;
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_out)
    TextView tvOut;
    @BindView(R.id.tv_in)
    TextView tvIn;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_text_size, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getString("Text", R.string.Text));

        // Loads the user's small avatar into the preview, with the default user icon as the
        // placeholder.
        MessageUtils.loadImageInto(icon, CurrentUserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);

        setupSeekBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the shared right-button menu but clears its icon and shows a localized "Save"
        // title, so the button reads as text.
        inflater.inflate(R.menu.header_right_btn, menu);

        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(null);
        item.setTitle(LocaleManager.getString("Save", R.string.Save));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opt) {
        switch (opt.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                // Only the toolbar Save button persists the level; moving the seek bar changes the
                // preview alone.
                saveTextSize();
                break;
        }
        return super.onOptionsItemSelected(opt);
    }

    private void setupSeekBar() {
        int textSize = CurrentUserManager.getInstance().getUserConfig().textSize;
        // The preview is applied before the listener is attached, so on load it shows the saved
        // size without waiting for any seek bar change.
        applyTextSize(textSize);

        tSizeBar.setTextSize(textSize);
        tSizeBar.setOnSeekBarChangeListener(new ScaleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onLevelChanged(int level) {
                // Each level change resizes the sample text right away; nothing is stored until
                // Save is pressed.
                applyTextSize(level);
            }
        });
    }

    private void saveTextSize() {
        // Only when the seek bar is bound is its level stored; the main activity is relaunched
        // either way.
        if (tSizeBar != null) {
            int textSize = tSizeBar.getLevel();
            CurrentUserManager.getInstance().setTextSize(textSize);
        }

        PackageIntent intent = new PackageIntent("org.sydetix.base.MainActivity");
        // CLEAR_TOP clears the activities above the main one, and NEW_TASK lets the intent start
        // from this context, so the main screen is rebuilt with the new size.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void applyTextSize(int level) {
        // ThemeUtils maps the seek bar level to a size in sp, and the same size goes to both the
        // incoming and outgoing samples so they always match.
        int size = ThemeUtils.getTextSizeSp(level);
        tvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

}
