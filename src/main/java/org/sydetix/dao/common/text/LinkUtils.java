/*
 * Turns plain text into SpannableStrings with clickable spans: fixed keywords that report back
 * through OnSpanClickListener, and URLs and phone numbers found by regular expressions. Keyword
 * spans are CallbackSpan instances that carry the keyword and an id to the listener. URL spans
 * open the in-app web page screen. Phone spans open a menu to dial, copy, or add the number to
 * contacts, the last through showContactDialog. The two URL/phone methods differ only in color
 * source, menu flag and pattern limits.
 */
package org.sydetix.dao.common.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.chat.ClickableLinkSpan;

/**
 * 链接
 */
public class LinkUtils {
    /**
     * Receives the span's keyword text and id; the id is 0 when none was supplied.
     */
    public interface OnSpanClickListener {
        void onClick(String text, long id);
    }

    /**
     * Links only the first, case-sensitive occurrence, and if the keyword is absent the text comes
     * back unstyled. The span uses the default color, no underline and id 0.
     */
    public static SpannableString linkifyKeyword(String text, String keyword, OnSpanClickListener listener) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(keyword);
        int end = start + keyword.length();

        if (start != -1) {
            spannableString.setSpan(new CallbackSpan(keyword, listener), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Keywords are searched in array order, each from the end of the previous match, so they must
     * appear in that order. For "Alice and Bob" with {"Bob", "Alice"}, Bob links at 10..13. Alice
     * is then searched from 13 and is not found.
     */
    public static SpannableString linkifyKeywords(String text, String[] keywords, List<Long> ids, int color, boolean underline, OnSpanClickListener listener) {
        SpannableString spannableString = new SpannableString(text);
        int lastEnd = 0;
        for (int i = 0, len = keywords.length; i < len; i++) {
            int start = text.indexOf(keywords[i], lastEnd);
            int end = start + keywords[i].length();
            if (start != -1) {
                long id = 0;
                // ids pairs with keywords by index; a null or short list gives id 0 for the
                // remaining keywords.
                if (ids != null && ids.size() > i) {
                    id = ids.get(i);
                }
                spannableString.setSpan(new CallbackSpan(keywords[i], id, listener, color, underline), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Only a found keyword advances lastEnd, so a missing one does not shift the
                // search for later ones.
                lastEnd = end;
            }
        }
        return spannableString;
    }

    /**
     * Finds the first match ignoring case and styles it with the default span color. The span has
     * no listener, so clicks on it do nothing.
     */
    public static SpannableString highlightIgnoreCase(String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.toLowerCase().indexOf(keyword.toLowerCase());
        // The span length is the keyword's own length, which matches the lowercased search only
        // while lowercasing keeps the length unchanged.
        int end = start + keyword.length();

        if (start != -1) {
            spannableString.setSpan(new CallbackSpan(keyword, null), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Keyword span that forwards clicks with its text and id. The two-argument constructor keeps
     * the default color and no underline; the five-argument one sets both.
     */
    static class CallbackSpan extends ClickableLinkSpan {
        private OnSpanClickListener listener;
        private String text;
        private long id;
        //前台色
        private int color = SGApplication.getInstance().getResources().getColor(R.color.text_assistant_addfriend_name);
        private boolean underline = false;

        public CallbackSpan(String text, OnSpanClickListener listener) {
            this.listener = listener;
            this.text = text;
        }

        @Override
        public void onLongClick(View widget) {
            // A long press only clears any tag set on the host view.
            Object tag = widget.getTag();
            if (tag != null) {
                widget.setTag(null);
            }
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(text, id);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            // bgColor 0 removes any background highlight the base drawing may have set.
            ds.bgColor = 0;
            ds.setUnderlineText(underline);
        }

        public CallbackSpan(String text, long id, OnSpanClickListener listener, int color, boolean underline) {
            this.listener = listener;
            this.color = color;
            this.underline = underline;
            this.text = text;
            this.id = id;
        }
    }

    /**
     * URLs are matched first, then phone numbers, and each match gets a span in the link color.
     * hideMenu is inverted and passed to the URL span as its showMenu flag.
     */
    public static CharSequence linkifyText(final Context context, String text, boolean hideMenu) {
        // 1.创建正则表达式对象 作用:验证字符串是否符合规则 compile:编译
        Pattern urlPattern = Pattern
                .compile("((http|https|Http|Https|http|www)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,100})|([0-9]{1," +
                        "3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,5})*(/[a-zA-Z0-9\\&#,!%_\\./-~-]*)?");

        // 特定7~18位数字、'数字+固定电话长度不固定'、'固定格式 4-3-5 数据量比较大，又要转义'
        Pattern phonePattern = Pattern
                .compile("\\d{7,18}|\\d{3,4}-\\d{7,18}|\\d{5,6}-\\d{3,6}|(\\d{3,6}-){2,3}\\d{3,6}");

        SpannableString ss = new SpannableString(text);
        int left;

        Matcher urlMatcher = urlPattern.matcher(ss);
        while (urlMatcher.find()) {
            String matchText = urlMatcher.group();
            left = urlMatcher.start();
            int color = ContextCompat.getColor(context, R.color.text_link_in);
            ss.setSpan(new UrlSpan(context, matchText, color, !hideMenu), left, left + matchText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Alternatives are tried left to right at each position. "13812345678" matches the plain
        // 7-18 digit form. "010-12345678" fails that form, since only 3 digits come before the
        // dash, and matches the area-code form instead.
        Matcher phoneMatcher = phonePattern.matcher(ss);
        while (phoneMatcher.find()) {
            String number = phoneMatcher.group();
            left = phoneMatcher.start();
            int color = ContextCompat.getColor(context, R.color.text_link_in);
            ss.setSpan(new PhoneClickSpan(context, number, color), left, left + number.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;

    }

    /**
     * Same flow as linkifyText, but the caller's color and showMenu flag are passed straight
     * through. Its URL pattern is tighter: the domain suffix takes 2 to 6 letters and the port 1
     * to 4 digits. So "example.technology" links only "example.techno" here, but links whole in
     * linkifyText.
     */
    public static SpannableString linkifyWithColor(final Context context, String text, int color, boolean showMenu) {
        Resources resources = context.getResources();
        // 1.创建正则表达式对象 作用:验证字符串是否符合规则 compile:编译
        Pattern urlPattern = Pattern
                .compile("((http|https|Http|Https|http|www)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1," +
                        "3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&#,!%_\\./-~-]*)?");

        // 特定7~18位数字、'数字+固定电话长度不固定'、'固定格式 4-3-5 数据量比较大，又要转义'
        Pattern phonePattern = Pattern
                .compile("\\d{7,18}|\\d{3,4}-\\d{7,18}|\\d{5,6}-\\d{3,6}|(\\d{3,6}-){2,3}\\d{3,6}");

        SpannableString ss = new SpannableString(text);
        int left;

        Matcher urlMatcher = urlPattern.matcher(ss);
        while (urlMatcher.find()) {
            String matchText = urlMatcher.group();
            left = urlMatcher.start();
            ss.setSpan(new UrlSpan(context, matchText, color, showMenu), left, left + matchText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Matcher phoneMatcher = phonePattern.matcher(ss);
        while (phoneMatcher.find()) {
            String number = phoneMatcher.group();
            left = phoneMatcher.start();
            ss.setSpan(new PhoneClickSpan(context, number, color), left, left + number.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;

    }

    /**
     * Link span for a matched URL; a click opens the web page screen with the address and the menu
     * flag.
     */
    private static class UrlSpan extends ClickableLinkSpan {
        private String url;
        private int color;
        private Context context;
        private boolean showMenu;

        UrlSpan(Context context, String url, int color, boolean showMenu) {
            this.context = context;
            this.url = url;
            this.color = color;
            this.showMenu = showMenu;
        }

        @Override
        public void onClick(View widget) {
            Log.e("rd96", "url 点击事件！！！！");
            Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
            intent.putExtra("title", "网页");
            intent.putExtra("key.page", (byte) 3);
            String url_str = url;
            if (!url.regionMatches(true, 0, "http", 0, 4)) {
                url_str = "http" + "://" + url;
            }
            intent.putExtra("showMenu", showMenu);
            intent.putExtra("key.url", url_str);
            context.startActivity(intent);
        }

        @Override
        public void onLongClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so only the text color is set here.
            ds.setColor(color);
        }
    }

    /**
     * Phone-number span whose click opens a three-item menu: dial, copy, or add to contacts.
     */
    private static class PhoneClickSpan extends ClickableLinkSpan {
        private String phoneNumber;
        private int color;
        private Context context;

        PhoneClickSpan(Context context, String phoneNumber, int color) {
            this.context = context;
            this.phoneNumber = phoneNumber;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Log.e("rd96", "手机号码 点击事件！！！！");
            ArrayList<String> items = new ArrayList<String>();
            items.add(LocaleManager.getLocalizedString("call_up", R.string.call_up));
            items.add(LocaleManager.getLocalizedString("copy_phone", R.string.copy_phone));
            items.add(LocaleManager.getLocalizedString("add_to_mobile_book", R.string.add_to_mobile_book));
            final ListDialog dialog = new ListDialog(context, items);
            dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String item) {
                    // The action is chosen by comparing the clicked label with the same localized
                    // strings used to build the menu.
                    if (item.equals(LocaleManager.getLocalizedString("call_up", R.string.call_up))) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        // The new-task flag lets the dial screen start from a context that is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (item.equals(LocaleManager.getLocalizedString("copy_phone", R.string.copy_phone))) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("label", phoneNumber));
                        Toast.makeText(context, LocaleManager.getLocalizedString("AlreadyCopy", R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                    } else if (item.equals(LocaleManager.getLocalizedString("add_to_mobile_book", R.string.add_to_mobile_book))) {
                        LinkUtils.showContactDialog(context, phoneNumber);
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onLongClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }
    }

    /**
     * Offers two choices: create a new contact with the number stored as a work phone, or open the
     * system insert-or-edit picker to add it to an existing contact.
     */
    private static void showContactDialog(final Context context, final String phone) {
        ArrayList<String> items = new ArrayList<String>();
        items.add(LocaleManager.getLocalizedString("create_new_contact", R.string.create_new_contact));
        items.add(LocaleManager.getLocalizedString("add_exist_contact", R.string.add_exist_contact));
        ListDialog dialog = new ListDialog(context, items);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                if (item.equals(LocaleManager.getLocalizedString("create_new_contact", R.string.create_new_contact))) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone
                            .TYPE_WORK);
                    context.startActivity(intent);
                } else if (item.equals(LocaleManager.getLocalizedString("add_exist_contact", R.string.add_exist_contact))) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }
}
