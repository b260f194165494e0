/*
 * Formats dates, durations and numbers for chat display and looks up localized resource strings. A
 * lazily created singleton holds the chosen locale and a set of DateFormatter instances. On
 * construction it picks one of three fixed languages and builds its formatters through setLanguage
 * and refreshFormatters. It also registers a receiver that rebuilds the formatters when the system
 * time zone changes. Methods such as formatChatDate and formatLastSeen read those shared
 * formatters through getInstance. The fixed-pattern helpers instead create a new SimpleDateFormat
 * on each call, using the default locale and time zone. Lookup and formatting failures are logged
 * and turned into LOC_ERR strings.
 */
package app.chat.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.locale.LocaleUtil;
import org.sydetix.lite.R;
import app.chat.display.time.DateFormatter;

public class LocaleManager {

    /**
     * Volatile, so the double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile LocaleManager instance = null;
    private Locale systemLocale;
    private Locale currentLocale;
    /**
     * Static, and rewritten by every refreshFormatters call.
     */
    public static boolean isRtl = false;

    /**
     * refreshFormatters replaces all of these together. They stay null until a refresh completes;
     * the constructor starts the first one through setLanguage.
     */
    public DateFormatter timeFormatter;
    public DateFormatter weekFormatter;
    public DateFormatter shortDateFormatter;
    public DateFormatter monthYearFormatter;
    public DateFormatter yearFormatter;

    /**
     * Filled only in the constructor, with the keys en, zh_CN and zh_HK. setLanguage splits these
     * keys on the underscore.
     */
    public HashMap<String, Language> languagesByCode = new HashMap<>();
    public ArrayList<Language> languages = new ArrayList<>();

    /**
     * Cuts the start of str so the first case-insensitive match appears near the front, after
     * "...". The threshold defaults to 10. Example: "cat" found at index 20 with threshold 10
     * gives a cut at 20 - 10 + 3 = 13, keeping 7 chars before the match. A match at or before the
     * threshold, or no match at all (index -1), leaves str unchanged. A match longer than the
     * threshold is cut exactly at its start.
     */
    public static String trimAroundMatch(String str, String match, int... length) {
        int threshold = length != null && length.length > 0 ? length[0] : 10;
        int indexOfMatch = str.toLowerCase().indexOf(match.toLowerCase());
        if (indexOfMatch > threshold) {
            if (match.length() <= threshold) {
                indexOfMatch = indexOfMatch - threshold + match.length();
            }
            str = "..." + str.substring(indexOfMatch);
        }
        return str;
    }

    /**
     * Builds language_country_variant and adds an underscore only when something follows it. For
     * example, zh with CN gives zh_CN, and en alone gives en. A null locale, or one with neither
     * language nor country, yields en.
     */
    private String localeToTag(Locale locale) {
        if (locale == null) {
            return "en";
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        if (language.length() == 0 && country.length() == 0) {
            return "en";
        }

        StringBuilder result = new StringBuilder(11);
        result.append(language);
        if (country.length() > 0 || variant.length() > 0) {
            result.append('_');
        }
        result.append(country);
        if (variant.length() > 0) {
            result.append('_');
        }
        result.append(variant);

        return result.toString();
    }

    /**
     * Types 1 to 6 map to fixed strings, and any other type gets the same text as type 1. Only
     * type 5 uses day, formatting it as yyyy/M/d, so day is epoch milliseconds.
     */
    public static String getOnlineStatus(int type, long day) {
        if (type == 1) {
            return getLocalizedString("OnlineIn2Hour", R.string.OnlineIn2Hour);
        } else if (type == 2) {
            return getLocalizedString("OnlineToday", R.string.OnlineToday);
        } else if (type == 3) {
            return getLocalizedString("OnlineYesterday", R.string.OnlineYesterday);
        } else if (type == 4) {
            return getLocalizedString("OnlineRecent", R.string.OnlineRecent);
        } else if (type == 5) {
            return String.format(getLocalizedString("OnlineDate", R.string.OnlineDate),
                    formatSlashDate(day));
        } else if (type == 6) {
            return getLocalizedString("Online", R.string.Online);
        } else {
            return getLocalizedString("OnlineIn2Hour", R.string.OnlineIn2Hour);
        }
    }

    /**
     * 获取resource中string语言
     */
    public static String getString2(int tid) {
        return getAppContext().getString(tid);
    }

    public static String getStringWithArg(int tid, String arg) {
        return getAppContext().getString(tid, arg);
    }

    public static String getStringWithArgs(int tid, String... arg) {
        return getAppContext().getString(tid, arg);
    }

    /**
     * The key is used only to build the LOC_ERR: text when the resource lookup throws, so the
     * output shows which string failed.
     */
    public static String getLocalizedString(String key, int tid) {
        String result = null;
        try {
            result = getAppContext().getString(tid);
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }
        if (result == null) {
            result = "LOC_ERR:" + key;
        }
        return result;
    }

    public static String getString(int tid) {
        return getString2(tid);
    }

    public static String getString(String key, int tid) {
        return getLocalizedString(key, tid);
    }

    public static String getEscapedUserAgent() {
        String ua = DensityUtil.getClientName(getAppContext()) + getAgentSuffix();
        StringBuilder escaped = new StringBuilder();
        int length = ua.length();
        for (int i = 0; i < length; i++) {
            char c = ua.charAt(i);
            if (c > 31 && c < 127) {
                escaped.append(c);
            } else {
                escaped.append(String.format("\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }

    /**
     * Compares yyyyMMdd numbers in the default time zone. The test is therefore the same calendar
     * day, not the last 24 hours.
     */
    public static boolean isSameDay(long timeMillis) {
        long day1 = getDayNumber(timeMillis);
        long day2 = getDayNumber(System.currentTimeMillis());
        return day1 == day2;
    }

    // 输入秒数
    public static String formatLastSeen(long seconds) {
        // Reads today's day of year and year first, then reuses the same Calendar for the target
        // time, so both come from the default time zone. A different year uses yearFormatter.
        try {
            Calendar cal = Calendar.getInstance();
            int dateDay = cal.get(Calendar.DAY_OF_YEAR);
            int curYear = cal.get(Calendar.YEAR);

            long millis = seconds * 1000l;
            cal.setTimeInMillis(millis);

            int date = cal.get(Calendar.DAY_OF_YEAR);
            int currentYear = cal.get(Calendar.YEAR);
            if (curYear != currentYear) {
                return getInstance().yearFormatter.formatDate(new Date(millis));
            }
            // 跟当前年同年， 1、昨天： 小于8小时，显示时间
            int distOne = date - dateDay;
            // Shows only the time for today, or for yesterday when the time is under 28800 seconds
            // (8 hours) ago. Older times in this year use yearFormatter. distOne can be -1 only
            // within one year, because a date in the prior year already returned above.
            if (distOne == 0 || (distOne == -1 && ((int) (System.currentTimeMillis() / 1000)) - seconds < 28800)) {
                return getInstance().timeFormatter.formatDate(new Date(millis));
            } else {
                return getInstance().yearFormatter.formatDate(new Date(millis));
            }
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }
        return "LOC_ERR";
    }

    /**
     * A null or empty format falls back to defaultFormat, and a pattern that DateFormatter rejects
     * is retried with defaultFormat. The time zone is fixed when the formatter is created, which
     * is why the formatters are rebuilt when the zone changes.
     */
    private DateFormatter createFormatter(Locale locale, String format, String defaultFormat) {
        if (format == null || format.length() == 0) {
            format = defaultFormat;
        }
        DateFormatter formatter;
        try {
            formatter = DateFormatter.getInstance(format, TimeZone.getDefault(), locale);
        } catch (Exception e) {
            formatter = DateFormatter.getInstance(defaultFormat, TimeZone.getDefault(), locale);
        }
        return formatter;
    }

    public static String formatFullDateTime(long day) {
        // The input is epoch milliseconds despite the parameter name, as in the fixed-pattern
        // helpers below. Each call builds its own SimpleDateFormat, so no instance of that mutable
        // class is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(day));
    }

    public static String formatDateMinutes(long day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(day));
    }

    /**
     * The input is seconds. Today shows the time, and the previous day shows the localized
     * Yesterday plus the time. Two to six days back in the same year shows the weekday. Anything
     * else, including future times and other years, uses the short date. Example: today is day 100
     * and the message is on day 96, so distDays is 4 and weekFormatter is used.
     */
    public static String formatChatDate(long seconds) {
        try {
            Calendar cal = Calendar.getInstance();
            int dateDay = cal.get(Calendar.DAY_OF_YEAR);
            int curYear = cal.get(Calendar.YEAR);

            long millis = seconds * 1000l;
            cal.setTimeInMillis(millis);

            int date = cal.get(Calendar.DAY_OF_YEAR);
            int currentYear = cal.get(Calendar.YEAR);
            // Rebuilds every formatter when the default zone's display name no longer matches the
            // zone weekFormatter was built with.
            if (!TimeZone.getDefault().getDisplayName().equals(getInstance().weekFormatter.getTimeZone().getDisplayName())) {
                getInstance().refreshFormatters();
            }
            if (date == dateDay && curYear == currentYear) {
                return getInstance().timeFormatter.formatMillis(millis);
            } else if (date + 1 == dateDay && curYear == currentYear) {
                return getLocalizedString("Yesterday", R.string.Yesterday) + " " + getInstance().timeFormatter.formatMillis(millis);
            } else {
                int distDays = dateDay - date;
                if (distDays >= 2 && distDays < 7 && curYear == currentYear) {
                    return getInstance().weekFormatter.formatMillis(millis);
                } else {
                    return getInstance().shortDateFormatter.formatMillis(millis);
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }
        return "LOC_ERR: formatDate";
    }

    public static String formatDate(long day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(day));
    }

    public static String formatYearMonth(long day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(new Date(day));
    }

    public static String formatMonthDay(long day) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(day));
    }

    public static String formatHourMinute(long day) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(day));
    }

    public static String formatTimeSeconds(long day) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(day));
    }

    public static String formatMonthDayTime(long day) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(new Date(day));
    }

    /**
     * Keeps the first before chars and the last after chars and replaces the rest with stars. For
     * example, (3, 4, "abcdefghijk") gives "abc****hijk". When before + after reaches the length,
     * str is returned unmasked.
     */
    public static String maskMiddle(int before, int after, String str) {
        if (before + after >= str.length()) {
            return str;
        }
        String sFront = str.substring(0, before);
        String sBack = str.substring(str.length() - after, str.length());
        int maskSize = str.length() - before - after;
        String sMask = "";
        for (int i = 0; i < maskSize; i++) {
            sMask += "*";
        }
        return sFront + sMask + sBack;
    }

    /**
     * Always prints two fraction digits, with DecimalFormat's default half-even rounding and the
     * default locale's decimal separator. For example, 2 prints as 2.00.
     */
    public static String formatTwoDecimals(float data) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(data);
    }

    /**
     * For example, 1234 ms becomes 1.234 seconds and prints as 1.23.
     */
    public static String formatSecondsFromMillis(long millis) {
        return formatTwoDecimals(millis / 1000.0F);
    }

    /**
     * Formats the placeholders with currentLocale when one is set. A missing resource, or
     * arguments that don't fit the format, are logged and give LOC_ERR: followed by the key.
     */
    public static String getFormattedString(String key, int tid, Object... args) {
        try {
            String format = getAppContext().getString(tid);
            if (getInstance().currentLocale != null) {
                return String.format(getInstance().currentLocale, format, args);
            } else {
                return String.format(format, args);
            }
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }
        return "LOC_ERR: " + key;
    }


    public static class Language {
        public String languageName;
        public String languageCode;
    }

    /**
     * Splits off whole hours, then minutes and seconds from the remainder, padding each to two
     * digits. The hour part is dropped when it is 00. Example: 3725000 ms is 3725 s, so 01:02:05.
     * For 65000 ms the result is 01:05.
     */
    public static String formatDuration(long ms) {
        long sec = ms / 1000;
        String hour = (sec / 3600) + "";
        sec = sec % 3600;
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String minute = sec / 60 + "";
        String seconds = sec % 60 + "";
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        if (seconds.length() < 2) {
            seconds = "0" + seconds;
        }
        String res;
        if (TextUtils.equals("00", hour)) {
            res = minute + ":" + seconds;
        } else {
            res = hour + ":" + minute + ":" + seconds;
        }
        return res;
    }

    /**
     * Seconds are truncated and hours are not wrapped. For example, 3725000 ms gives 01:02 and
     * 90000000 ms gives 25:00.
     */
    public static String formatShortDuration(long ms) {
        long sec = ms / 1000;
        String hour = (sec / 3600) + "";
        String minute = sec % 3600 / 60 + "";
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        return hour + ":" + minute;
    }

    /**
     * Returns the yyyyMM digits as one number, so months compare numerically. A failed parse
     * leaves 0.
     */
    public static long getYearMonthNumber(long dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        String day = format.format(new Date(dateTime));
        long number = 0;
        try {
            number = Long.valueOf(day);
        } catch (Exception e) {

        }
        return number;
    }

    /**
     * Same approach with yyyyMMdd, giving one number per calendar day in the default time zone.
     * isSameDay relies on it.
     */
    public static long getDayNumber(long dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String day = format.format(new Date(dateTime));
        long number = 0;
        try {
            number = Long.valueOf(day);
        } catch (Exception e) {

        }
        return number;
    }

    /**
     * Same approach with the year alone. formatRelativeDate uses it to tell this year from others.
     */
    public static long getYearNumber(long dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String day = format.format(new Date(dateTime));
        long number = 0;
        try {
            number = Long.valueOf(day);
        } catch (Exception e) {

        }
        return number;
    }

    private static Context getAppContext() {
        return SGApplication.getInstance().getApplicationContext();
    }

    /**
     * Adds the device info, then " Language/" and a tag such as zh_CN. This calls getInstance,
     * which may create the singleton.
     */
    private static String getAgentSuffix() {
        return DensityUtil.getDeviceInfo(getAppContext()) + " Language/" + getInstance().getLanguageTag();
    }

    /**
     * Month and day are not zero-padded here, unlike in formatDate.
     */
    public static String formatSlashDate(long dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
        return format.format(new Date(dateTime));
    }

    /**
     * The input is epoch milliseconds. Today gives the OnlineToday string, another day this year
     * gives MM-dd, and any other year gives yyyy-MM-dd.
     */
    public static String formatRelativeDate(long time) {
        if (isSameDay(time)) {
            return getString2(R.string.OnlineToday);
        }
        long currentDay = getYearNumber(System.currentTimeMillis());
        long lastDay = getYearNumber(time);
        if (currentDay == lastDay) {
            return formatMonthDay(time);
        } else {
            return formatDate(time);
        }
    }

    /**
     * 获取向上取整的时长
     */
    public static String toSecondsCeil(long ms) {
        // Divides as a float and rounds up. So 1001 ms gives "2", 1000 ms gives "1" and 0 gives
        // "0".
        float my = ms * 1.0f / 1000;
        return String.valueOf((int) Math.ceil(my));
    }

    /**
     * The unlocked read handles the common case. The second read inside the lock stops two threads
     * from both constructing, which would also register the time zone receiver twice.
     */
    public static LocaleManager getInstance() {
        LocaleManager localInstance = instance;
        if (localInstance == null) {
            synchronized (LocaleManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new LocaleManager();
                }
            }
        }
        return localInstance;
    }

    public LocaleManager() {
        Language language = new Language();
        language.languageName = "English";
        language.languageCode = "en";
        languages.add(language);
        languagesByCode.put(language.languageCode, language);
        language = new Language();
        language.languageName = "简体中文";
        language.languageCode = "zh_CN";
        languages.add(language);
        languagesByCode.put(language.languageCode, language);
        language = new Language();
        language.languageName = "繁體中文";
        language.languageCode = "zh_HK";
        languages.add(language);
        languagesByCode.put(language.languageCode, language);
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language o1, Language o2) {
                return o1.languageName.compareTo(o2.languageName);
            }
        });

        systemLocale = Locale.getDefault();
        DateFormat.is24HourFormat(getAppContext());
        try {
            Language defaultLanguage = null;
            // Tries, in order: the LocaleUtil code, the bare system language, the full
            // language_country tag, then en. Example: with no LocaleUtil match, a zh-TW system
            // matches neither zh nor zh_TW and ends on English, while zh-CN matches zh_CN at the
            // third step.
            String lang = LocaleUtil.getLanguageCode(getAppContext());
            if (lang != null) {
                defaultLanguage = languagesByCode.get(lang);
            }
            if (defaultLanguage == null && systemLocale.getLanguage() != null) {
                defaultLanguage = languagesByCode.get(systemLocale.getLanguage());
            }
            if (defaultLanguage == null) {
                defaultLanguage = languagesByCode.get(localeToTag(systemLocale));
            }
            if (defaultLanguage == null) {
                defaultLanguage = languagesByCode.get("en");
            }
            // An exception here is only logged, so the singleton can exist with some or all
            // formatters still null.
            setLanguage(defaultLanguage);
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }

        try {
            // If registration fails, only the zone check in formatChatDate notices later time zone
            // changes.
            IntentFilter timezoneFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            TimeZoneReceiver timezoneReceiver = new TimeZoneReceiver();
            getAppContext().registerReceiver(timezoneReceiver, timezoneFilter);
        } catch (Exception e) {
            LogUtils.errorWithTrace("tmessages", e);
        }
    }

    /**
     * Waits 2000 ms on the main handler before rebuilding. The new formatters take whatever
     * TimeZone.getDefault() returns at that moment.
     */
    private static class TimeZoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SGApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInstance().refreshFormatters();
                }
            }, 2000);
        }
    }

    /**
     * For example, zh_HK becomes Locale("zh", "HK") and en becomes Locale("en"); parts after the
     * second are ignored. A null code changes nothing, and a null language throws.
     */
    public void setLanguage(Language language) {
        String langCode = language.languageCode;
        Locale newLocale = null;
        if (langCode != null) {
            String[] args = langCode.split("_");
            if (args.length == 1) {
                newLocale = new Locale(language.languageCode);
            } else {
                newLocale = new Locale(args[0], args[1]);
            }
        }
        if (newLocale != null) {
            currentLocale = newLocale;
            refreshFormatters();
        }
    }

    /**
     * Uses the default locale when none has been chosen. Each pattern comes from string resources,
     * and the hard-coded pattern is used when the resource is empty or rejected; for example,
     * timeFormatter falls back to HH:mm.
     */
    public void refreshFormatters() {
        Locale locale = currentLocale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        if (lang == null) {
            lang = "en";
        }
        // Only the language code ar sets the right-to-left flag; every other language clears it.
        isRtl = lang.toLowerCase().equals("ar");
        lang.toLowerCase().equals("ko");
        createFormatter(locale, getLocalizedString("formatterMonth", R.string.formatterMonth), "dd MMM");

        yearFormatter = createFormatter(locale, getLocalizedString("formatterYearMax", R.string.formatterYearMax), "dd.MM.yyyy");
        createFormatter(locale, getLocalizedString("chatDate", R.string.chatDate), "d MMMM");
        createFormatter(locale, getLocalizedString("chatFullDate", R.string.chatFullDate), "d MMMM yyyy");
        monthYearFormatter = createFormatter(locale, getLocalizedString("formatterMonthYear", R.string.formatterMonthYear), "MMMM yyyy");
        weekFormatter = createFormatter(locale, getLocalizedString("formatterWeek", R.string.formatterWeek24H), "EEE");
        timeFormatter = createFormatter(locale, getLocalizedString("formatterDay24H", R.string.formatterDay24H), "HH:mm");
        shortDateFormatter = createFormatter(locale, getLocalizedString("formatterYear", R.string.formatterYear24H), "dd.MM.yy");
    }

    /**
     * Returns en while no locale has been set.
     */
    public String getLanguageTag() {
        return localeToTag(currentLocale);
    }
}
