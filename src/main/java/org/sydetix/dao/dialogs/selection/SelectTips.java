/*
 * Serializable bean holding three package-private strings (title, summary and detail), read and
 * written only through plain getters and setters, so it can be stored with Java object
 * serialization.
 */
package org.sydetix.dao.dialogs.selection;

import java.io.Serializable;

public class SelectTips implements Serializable {
    String title;   //标题
    String summary;  //概述
    String detail;  //详情

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
