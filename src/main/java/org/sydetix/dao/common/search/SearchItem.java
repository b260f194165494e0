package org.sydetix.dao.common.search;

/**
 * One search hit. The type byte tags what value holds, and title and subtitle stay null unless a
 * longer constructor sets them.
 */
public class SearchItem {
    public byte type;
    public Object value;
    public String title;
    public String subtitle;

    public SearchItem(Object obj, byte type) {
        value = obj;
        this.type = type;
    }

    public SearchItem(Object obj, byte type, String title) {
        value = obj;
        this.type = type;
        this.title = title;
    }

    public SearchItem(Object obj, byte type, String title, String subtitle) {
        value = obj;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }
}
