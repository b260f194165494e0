/*
 * Supplies a sectioned country list grouped by the first letter of a language-dependent sort key.
 * The constructor builds the index at once if the repository reports state 3, otherwise it
 * subscribes to loadCountryList and builds it on the main thread when that emits. Section i maps
 * to initials.get(i) and its list in countriesByInitial; each section except the last ends with
 * one divider row. Names shown and sort order follow languageMode: native name for simplified
 * Chinese, HK name for traditional Chinese, English otherwise.
 */
package org.sydetix.dao.login.countrypicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.contacts.adapter.SectionedBaseAdapter;
import app.chat.display.LocaleManager;
import app.chat.display.MainThread;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.login.countrydata.CountryRepository;
import org.sydetix.foundation.event.SortKeyUtil;
import org.sydetix.foundation.locale.LocaleUtil;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.ui.Cells.DividerCell;
import org.telegram.ui.Cells.LetterSectionCell;
import org.telegram.ui.Cells.TextSettingsCell;

public class CountryListAdapter extends SectionedBaseAdapter {

    private Context context;
    /**
     * Maps each uppercase initial to its countries, sorted in buildIndex.
     */
    private HashMap<String, ArrayList<SGLoginRpc.GetCountryListResp.Country>> countriesByInitial = new HashMap<>();
    /**
     * Section order; holds each key of countriesByInitial once, sorted.
     */
    private ArrayList<String> initials = new ArrayList<>();
    int languageMode = 1;   //当前语言: 1 英文, 2 简体中文, 3 繁体中文

    public CountryListAdapter(Context context) {
        this.context = context;
        // 数据未就绪时异步加载, buildIndex 方法在其回调中执行
        loadCountries();
    }

    //建立首字母索引
    private void buildIndex() {
        CountryRepository mCountryHelper = CountryRepository.getInstance();
        // Any other language code leaves languageMode at 1, so English names and enSort are used.
        String language = LocaleUtil.getLanguageCode(SGApplication.appContext);
        switch (language) {
            case "zh_CN":
                languageMode = 2;
                break;
            case "zh_TW":
            case "zh_HK":
                languageMode = 3;
                break;
        }

        Set<String> keys = new HashSet<String>();
        // Keys are copied first, then each record is fetched by key from the repository map.
        keys.addAll(mCountryHelper.countries.keySet());
        for (String name : keys) {
            SGLoginRpc.GetCountryListResp.Country country = mCountryHelper.countries.get(name);
            String nameEn = SortKeyUtil.getSortKey(languageMode == 2 ? country.getNativeName() : languageMode == 3 ? country.getHkName() : country.getEnglishName());
            try {
                // An empty sort key makes substring throw, and that country is logged and left out
                // of the list.
                nameEn = nameEn.substring(0, 1).toUpperCase();
            } catch (Exception ex) {
                Log.d("异常结果为:", nameEn + "===" + country.getHkName() + "===" + country.getNativeName());
                continue;
            }

            ArrayList<SGLoginRpc.GetCountryListResp.Country> countryNameList = countriesByInitial.get(nameEn);
            if (countryNameList == null) {
                countryNameList = new ArrayList<>();
                countriesByInitial.put(nameEn, countryNameList);
                initials.add(nameEn);
            }
            countryNameList.add(country);
        }

        // 对索引进行排序
        Collections.sort(initials, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // 对国家列表中的国家进行排序
        for (ArrayList<SGLoginRpc.GetCountryListResp.Country> list : countriesByInitial.values()) {
            Collections.sort(list, new Comparator<SGLoginRpc.GetCountryListResp.Country>() {
                @Override
                public int compare(SGLoginRpc.GetCountryListResp.Country lhs, SGLoginRpc.GetCountryListResp.Country rhs) {
                    // Within a section, a lower language-specific sort value comes first, e.g.
                    // enSort 1 before 5, whatever the names; equal values fall back to comparing
                    // sort keys.
                    int lsort = languageMode == 2 ? lhs.getCnSort()
                            : languageMode == 3 ? lhs.getHkSort() : lhs.getEnSort();
                    int rsort = languageMode == 2 ? rhs.getCnSort()
                            : languageMode == 3 ? rhs.getHkSort() : rhs.getEnSort();
                    int cm = lsort != rsort ? Integer.compare(lsort, rsort) : 0;
                    return cm != 0 ? cm : SortKeyUtil.getSortKey(languageMode == 2 ? lhs.getNativeName()
                            : languageMode == 3 ? lhs.getHkName() : lhs.getEnglishName())
                            .compareTo(SortKeyUtil.getSortKey(languageMode == 2 ? rhs.getNativeName()
                                    : languageMode == 3 ? rhs.getHkName() : rhs.getEnglishName()));
                }
            });
        }
        // Needed because the build can finish asynchronously after the list has already asked for
        // its counts.
        notifyDataSetChanged();
    }

    private void loadCountries() {
        CountryRepository mCountryHelper = CountryRepository.getInstance();
        // 状态 3 表示国家数据已就绪
        if (mCountryHelper.getState() == 3) {
            buildIndex();
        } else {
            // buildIndex runs for any emitted value, including 1, when the repository map may be
            // empty and the list shows no sections.
            mCountryHelper.loadCountryList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<Byte>() {
                        @Override
                        public void accept(Byte aByte) throws Exception {
                            buildIndex();
                        }
                    });
        }
    }

    @Override
    public int getItemCountForSection(int section) {
        // Example: sections with 4, 2 and 5 countries report 5, 3 and 5 rows; the extra row in
        // each of the first two is the divider.
        return countriesByInitial.get(initials.get(section)).size() + (section == initials.size() - 1 ? 0 : 1);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Type 1 is the divider row, type 0 a country row showing its name and "+code"; the
        // padding is mirrored for right-to-left layouts.
        if (getItemViewTypeAt(section, position) == 1) {
            if (convertView == null) {
                convertView = new DividerCell(context);
                convertView.setPadding(MainThread.dp(LocaleManager.isRtl ? 24.0F : 72.0F), 0, MainThread.dp(LocaleManager.isRtl ? 72.0F : 24.0F), 0);
            }
        } else if (getItemViewTypeAt(section, position) == 0) {
            if (convertView == null) {
                convertView = new TextSettingsCell(context);
                convertView.setPadding(MainThread.dp(LocaleManager.isRtl ? 16.0F : 54.0F), 0, MainThread.dp(LocaleManager.isRtl ? 54.0F : 16.0F), 0);
            }
            SGLoginRpc.GetCountryListResp.Country country = countriesByInitial.get(initials.get(section)).get(position);
            ((TextSettingsCell) convertView).setTextAndValue(languageMode == 2 ? country.getNativeName()
                    : languageMode == 3 ? country.getHkName() : country.getEnglishName(), "+" + country.getLangCode(), false);
        }
        return convertView;
    }

    @Override
    public int getItemViewTypeAt(int section, int position) {
        // Positions at or past the section's country count are the divider.
        return position < countriesByInitial.get(initials.get(section)).size() ? 0 : 1;
    }

    @Override
    public int computeSectionCount() {
        return initials.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new LetterSectionCell(context);
            ((LetterSectionCell) convertView).setCellHeight(MainThread.dp(48.0F));
        }
        ((LetterSectionCell) convertView).setLetter(initials.get(section).toUpperCase());
        return convertView;
    }

    @Override
    public boolean isItemEnabledAt(int section, int position) {
        // Divider rows cannot be selected.
        return position < countriesByInitial.get(initials.get(section)).size();
    }

    @Override
    public int getViewTypeCount() {
        // Two types: country row (0) and divider (1).
        return 2;
    }

    @Override
    public SGLoginRpc.GetCountryListResp.Country getItemAt(int section, int position) {
        // Returns null for a divider position or an out-of-range section.
        if (section >= 0 && section < initials.size()) {
            ArrayList<SGLoginRpc.GetCountryListResp.Country> contries = countriesByInitial.get(initials.get(section));
            if (position >= 0 && position < contries.size()) {
                return contries.get(position);
            }
        }
        return null;
    }
}
