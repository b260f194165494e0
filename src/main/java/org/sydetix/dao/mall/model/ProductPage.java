/*
 * One page of products: a total count and the items as strings.
 */
package org.sydetix.dao.mall.model;

import java.util.List;

public class ProductPage {
    public int total;
    public List<String> items;
}
