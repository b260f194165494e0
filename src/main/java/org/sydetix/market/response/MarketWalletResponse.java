/*
 * Holds one page of market wallet entries: a list of DataBean rows plus a haveMore flag, with
 * plain getters and setters and no other logic. Each DataBean row carries a symbol, a unit, a
 * price, a rate, timestamps kept as strings, and sort, hit, status and favorite integers. DataBean
 * is Serializable, so a row can be put into an Intent or Bundle as an extra.
 */
package org.sydetix.market.response;

import java.io.Serializable;
import java.util.List;

public class MarketWalletResponse {

    private List<DataBean> data;

    /**
     * True when more rows exist beyond this page. It defaults to false, so a response that never
     * sets it reads as the last page.
     */
    private boolean haveMore;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    /**
     * compareTo returns 0 for every pair, so all rows compare equal and a stable sort such as
     * Collections.sort keeps the incoming order. Ordering by sort, price or hit needs a separate
     * Comparator.
     */
    public static class DataBean implements Comparable<DataBean>, Serializable {
        private double price;
        private int hit;
        private String symbol;
        private String unit;
        private int sort;
        private int id;
        private String createTime;
        /**
         * rate, createTime and updateTime are strings, so any arithmetic or time comparison has to
         * parse them first.
         */
        private String rate;
        private String updateTime;
        private int favoriteId;
        private int status;

        public String getCreateTime() {
            return createTime;
        }

        public int getFavorite() {
            return favorite;
        }

        /**
         * favorite and favoriteId are two separate ints, each with its own getter and setter;
         * setting one leaves the other unchanged.
         */
        private int favorite;

        public int getFavoriteId() {
            return favoriteId;
        }

        public int getHit() {
            return hit;
        }

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public String getRate() {
            return rate;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getUnit() {
            return unit;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public void setFavoriteId(int favoriteId) {
            this.favoriteId = favoriteId;
        }

        public void setHit(int hit) {
            this.hit = hit;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public int compareTo(DataBean o) {
            return 0;
        }
    }
}
