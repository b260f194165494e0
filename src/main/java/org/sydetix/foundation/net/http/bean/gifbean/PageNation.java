package org.sydetix.foundation.net.http.bean.gifbean;

/**
 * Paging of a GIF search: which page this is, its size, and the totals.
 */
public class PageNation {
    public int allCount;
    public int pageCount;
    public int pageNumber;
    public int pageSize;
}
