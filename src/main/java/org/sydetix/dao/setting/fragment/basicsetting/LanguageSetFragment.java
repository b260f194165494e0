/*
 * Language picker offering English, Simplified Chinese and a Traditional Chinese choice as three
 * radio buttons, identified by the indexes 0, 1 and 2. initData reads the current locale to check
 * a button and records that index as both the initial and the selected choice. Taps update the
 * selected index and enable the toolbar Save item only while it differs from the initial one.
 * Saving maps the chosen entry to a locale change, stores it in LocaleManager and restarts the
 * main activity in a fresh task.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.locale.Language;
import org.sydetix.foundation.locale.LocaleUtil;
import org.sydetix.lite.R;

public class LanguageSetFragment extends BaseFragment {

    @BindView(R.id.select_english)
    RadioButton btnEnglish;
    @BindView(R.id.select_rcn)
    RadioButton btnRCN;
    @BindView(R.id.select_rhk)
    RadioButton btnRHK;

    private MenuItem saveMenuItem;
    /**
     * Copy of LocaleManager's language list. A radio button's index is used as a position in this
     * list, so entries 0, 1 and 2 must line up with the English, rcn and rhk buttons.
     */
    private ArrayList<LocaleManager.Language> languageOptions;

    /**
     * Index checked when the screen opened; Save stays disabled while the selection equals it.
     */
    private int initialLanguageIndex;
    private int selectedLanguageIndex;

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("Language", R.string.Language));
        initSelectionFromLocale();
    }

    /**
     * Uses the bound radio buttons, so it must run after initView has called ButterKnife.bind.
     */
    private void initSelectionFromLocale() {
        languageOptions = new ArrayList<>();
        languageOptions.addAll(LocaleManager.getInstance().languages);

        switch (LocaleUtil.getLanguageCode(this.getContext())) {
            case "zh_CN":
                btnRCN.setChecked(true);
                selectedLanguageIndex = 1;
                break;
            // Both zh_TW and zh_HK select the rhk button. Any other code falls back to English at
            // index 0.
            case "zh_TW":
            case "zh_HK":
                btnRHK.setChecked(true);
                selectedLanguageIndex = 2;
                break;
            default:
                btnEnglish.setChecked(true);
                selectedLanguageIndex = 0;
        }
        initialLanguageIndex = selectedLanguageIndex;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_language_set, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        saveMenuItem = menu.findItem(R.id.toolbar_right_icon);
        saveMenuItem.setIcon(null);
        saveMenuItem.setTitle(LocaleManager.getLocalizedString("Save", R.string.Save));
        // Disabled at creation, because the selection starts equal to the initial index.
        saveMenuItem.setEnabled(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                saveLanguageSelection();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveLanguageSelection() {
        // Saving the language already in use does nothing, not even the restart.
        if (selectedLanguageIndex == initialLanguageIndex) {
            return;
        }

        LocaleManager.getStringWithArgs(R.string.SessionKilledTips, "mCurrentUser.phone", "qqw");

        // The code of the list entry, not the radio button, picks the locale change. A code other
        // than en, zh_CN or zh_HK skips LocaleUtil.changeLanguage but is still stored below.
        LocaleManager.Language selectedLanguage = languageOptions.get(selectedLanguageIndex);
        switch (selectedLanguage.languageCode) {
            case "en":
                LocaleUtil.changeLanguage(getContext(), Language.ENGLISH);
                break;
            case "zh_CN":
                LocaleUtil.changeLanguage(getContext(), Language.CHINESE_SIMPLIFIED);
                break;
            case "zh_HK":
                LocaleUtil.changeLanguage(getContext(), Language.CHINESE_TRADITIONAL);
                break;
        }

        LocaleManager.getInstance().setLanguage(selectedLanguage);

        Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
        // CLEAR_TASK together with NEW_TASK removes the existing activities and starts
        // MainActivity as the root of a new task, so the screens are rebuilt under the new
        // language.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick({R.id.select_english, R.id.select_rcn, R.id.select_rhk})
    public void onRadioButtonClicked(RadioButton button) {
        // English keeps the default of 0. The index is adopted only if the options list has an
        // entry at that position; otherwise the previous selection stands.
        int index = 0;
        switch (button.getId()) {
            case R.id.select_english:
                break;
            case R.id.select_rcn:
                index = 1;
                break;
            case R.id.select_rhk:
                index = 2;
                break;
        }

        if (index < languageOptions.size()) {
            selectedLanguageIndex = index;
        }

        // Example: the screen opens in zh_CN, so initial is 1. Tapping English sets 0 and enables
        // Save, and tapping rcn again sets 1 and disables it.
        if (selectedLanguageIndex == initialLanguageIndex) {
            saveMenuItem.setEnabled(false);
        } else {
            saveMenuItem.setEnabled(true);
        }
    }
}
