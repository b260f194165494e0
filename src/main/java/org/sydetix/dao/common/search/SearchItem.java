/*
 * One search result: its value and type tag, plus an optional title and subtitle.
 */
package org.sydetix.dao.common.search;

public class SearchItem {
    public byte type;
    public Object value;
    public String title;
    public String subtitle;

    /**
     * Title and subtitle stay null here; the longer constructors set them in turn.
     */
    public SearchItem(Object value, byte type) {
        this.value = value;
        this.type = type;
    }

    public SearchItem(Object value, byte type, String title) {
        this.value = value;
        this.type = type;
        this.title = title;
    }

    public SearchItem(Object value, byte type, String title, String subtitle) {
        this.value = value;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }
}
