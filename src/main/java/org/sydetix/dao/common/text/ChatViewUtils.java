/*
 * Maps chat background names and file extensions to drawable resources, and applies shared text
 * styling to chat TextViews: a color chosen by message direction and a show-or-hide rule for
 * optional text.
 */
package org.sydetix.dao.common.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.sydetix.base.core.SGApplication;
import org.sydetix.lite.R;

public class ChatViewUtils {
    /**
     * Exact, case-sensitive name match; any unknown name gets the default background, and a null
     * name throws on equals.
     */
    public static int getBackgroundRes(String imageName) {
        if (imageName.equals("local_background_one")) {
            return R.drawable.local_background_one;
        } else if (imageName.equals("local_background_two")) {
            return R.drawable.local_background_two;
        } else if (imageName.equals("local_background_three")) {
            return R.drawable.local_background_three;
        } else if (imageName.equals("local_background_four")) {
            return R.drawable.local_background_four;
        } else if (imageName.equals("local_background_five")) {
            return R.drawable.local_background_five;
        }
        return R.drawable.local_background_default;
    }

    /**
     * Accepts a bare extension or a whole file name. With a dot, the text after the last dot is
     * lowercased, so "Report.PDF" gives "pdf" and the PDF icon.
     */
    public static int getFileIconRes(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return R.drawable.ic_file_default;
        }
        // Without a dot nothing is lowercased, so "PDF" matches no branch and gets the default
        // icon, while "pdf" gets the PDF icon.
        if (extension.contains(".")) {
            extension = extension.substring(extension.lastIndexOf(".") + 1).toLowerCase();
        }
        // Only the listed extensions have their own icon; anything else, including "jpg", falls
        // through to the default.
        if (extension.equals("3gp") || extension.equals("mp4")) {
            return R.drawable.ic_file_video;
        } else if (extension.equals("ppt") || extension.equals("xps") || extension.equals("potx") || extension.equals("potm")
                || extension.equals("pot") || extension.equals("ppsm") || extension.equals("pps") || extension.equals("ppam")
                || extension.equals("ppa") || extension.equals("pptx") || extension.equals("pptm")) {
            return R.drawable.ic_file_ppt;
        } else if (extension.equals("xls") || extension.equals("xlsx") || extension.equals("xltx") || extension.equals("xltm")
                || extension.equals("xlt") || extension.equals("xlam") || extension.equals("xla") || extension.equals("xlw")
                || extension.equals("xlsm") || extension.equals("xlsb")) {
            return R.drawable.ic_file_excel;
        } else if (extension.equals("doc") || extension.equals("docx") || extension.equals("dot") || extension.equals("dotx")
                || extension.equals("docm") || extension.equals("dotm")) {
            return R.drawable.ic_file_word;
        } else if (extension.equals("pdf")) {
            return R.drawable.ic_file_pdf;
        } else if (extension.equals("txt")) {
            return R.drawable.ic_file_txt;
        } else if (extension.equals("rar") || extension.equals("zip") || extension.equals("cab") || extension.equals("arj")
                || extension.equals("cab") || extension.equals("lzh") || extension.equals("ace") || extension.equals("tar")
                || extension.equals("7-zip") || extension.equals("gzip") || extension.equals("uue") || extension.equals("bz2")
                || extension.equals("iso") || extension.equals("z") || extension.equals("gz")) {
            return R.drawable.ic_file_rar;
        } else {
            return R.drawable.ic_file_default;
        }
    }

    /**
     * 文本颜色
     * @param out
     * @param textView
     */
    public static void setDirectionalTextColor(boolean out, TextView textView) {
        // True selects the outgoing-message color, false the incoming one.
        int id;
        if (out) {
            id = R.color.chat_text_color_out;
        } else {
            id = R.color.chat_text_color_in;
        }
        // The color is resolved from the application's resources, not from the TextView's own
        // context.
        textView.setTextColor(SGApplication.getInstance().getResources().getColor(id));

    }

    /**
     * A null view is ignored. Empty or null text hides the view without clearing it, so earlier
     * text stays set but unseen.
     */
    public static void setTextOrHide(TextView textView, String text){
        if(textView == null) return;
        if(TextUtils.isEmpty(text)){
            textView.setVisibility(View.INVISIBLE);// 留着留白
        }else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
