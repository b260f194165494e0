/*
 * Chooses the app's display locale and applies it to contexts, application resources and the
 * default Locale. resolveLocale maps the short code saved under "local_language" to a Locale, and
 * falls back to the system locale when nothing matches. changeLanguage applies a Language at once
 * and then saves its code, so later wrapContext, initLanguage and updateAppLocale calls resolve
 * the same language. getLanguageCode returns that code as a string.
 */
package org.sydetix.foundation.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 多语言管理
 */
public class LocaleUtil {

    private static final String PREF_NAME = "language";

    /**
     * 包裹Context
     */
    public static Context wrapContext(Context context) {
        return updateContextLocale(context, resolveLocale(context));
    }

    /**
     * Maps a Language to its Locale; CHINESE_TRADITIONAL gives Locale.TAIWAN, and null or any
     * other value falls back to English.
     */
    private static Locale toLocale(Language language) {
        if (language == Language.CHINESE_SIMPLIFIED) {
            return Locale.CHINA;
        } else if (language == Language.CHINESE_TRADITIONAL) {
            return Locale.TAIWAN;
        } else if (language == Language.ENGLISH){
            return Locale.ENGLISH;
        } else {
            return  Locale.ENGLISH;
        }
    }

    /**
     * Matches the saved short code against each Language. An empty or unknown value yields the
     * system locale; getLanguagePref returns an empty value when nothing is saved or the read
     * fails.
     */
    private static Locale resolveLocale(Context context) {
        String lang = getLanguagePref(context, "local_language");
        if (TextUtils.equals(lang, Language.CHINESE_SIMPLIFIED.getShortName())) {
            return Locale.CHINA;
        } else if (TextUtils.equals(lang, Language.CHINESE_TRADITIONAL.getShortName())) {
            return Locale.TAIWAN;
        } else if (TextUtils.equals(lang, Language.ENGLISH.getShortName())) {
            return Locale.ENGLISH;
        } else {
            return getSystemLocale(context);
        }
    }

    /**
     * 当前语言对应的code
     */
    public static String getLanguageCode(Context context) {
        String lang = getLanguagePref(context, "local_language");
        // With nothing saved, the code is built from the system locale, e.g. language "en" and
        // country "US" give "en_US".
        if (TextUtils.isEmpty(lang)) {
            Locale locale = getSystemLocale(context);
            lang = locale.getLanguage().concat("_").concat(locale.getCountry());
        }

        // 繁体 zh_TW 统一转为 zh_HK
        if (TextUtils.equals(lang, "zh_TW")) {
            lang = "zh_HK";
        }

        return lang;

    }

    /**
     * Returns the string saved under name, or "" when it is missing or the preference read throws.
     */
    public static String getLanguagePref(Context context, String name) {
        try {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * From API 24 (N) the first entry of the configuration's locale list is used; older versions
     * read the single locale field.
     */
    private static Locale getSystemLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }


    /**
     * 初始化语言
     */
    public static void initLanguage(Context context) {
        // Only the side effects of wrapContext apply here, mainly setting the default Locale; the
        // context it returns is not kept.
        wrapContext(context);
        updateAppLocale(context);
    }

    /**
     * 保存语言首选项
     *
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    public static void setLanguagePref(Context context, String key, String value) {
        try {
            // commit writes synchronously, so the value is saved before this returns and the next
            // read sees it; failures are only printed.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新应用语言设置
     */
    public static void updateAppLocale(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = new Configuration(resources.getConfiguration());
        Locale locale = resolveLocale(context);
        config.locale = locale;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            LocaleList list = new LocaleList(locale);
            LocaleList.setDefault(list);
            config.setLocales(list);
        }
        context.getApplicationContext().createConfigurationContext(config);
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);
    }


    /**
     * 设置语言
     */
    public static void setLocale(Context context, Language language) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Unlike updateAppLocale, this edits the configuration object returned by getConfiguration
        // rather than a copy, then passes it to updateConfiguration.
        Configuration config = resources.getConfiguration();
        Locale locale = toLocale(language);
        config.locale = locale;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            LocaleList list = new LocaleList(locale);
            LocaleList.setDefault(list);
            config.setLocales(list);
        }
        context.getApplicationContext().createConfigurationContext(config);
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);
    }

    /**
     * 切换语言
     */
    public static void changeLanguage(Context context, Language language) {
        // The locale is applied first and the short code saved second, so later resolveLocale
        // calls pick the same language.
        setLocale(context, language);
        setLanguagePref(context, "local_language", language.getShortName());
    }

    private static Context updateContextLocale(Context context, Locale locale) {
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        // From API 17 a new configuration context is returned; below that the given context's
        // resources are updated in place and the same context comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
            if (context.getApplicationContext() != null && context != context.getApplicationContext()) {
                context.getApplicationContext().createConfigurationContext(configuration);
            }
        } else {
            configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            LocaleList list = new LocaleList(locale);
            LocaleList.setDefault(list);
            configuration.setLocales(list);
        }
        return context;
    }

}
