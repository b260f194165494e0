/*
 * Serializable holder for one goods entry: an id, a name, an image and a long price.
 */
package org.sydetix.dao.mall.model;

import java.io.Serializable;

public class OrderGoods implements Serializable {

	public String goodsId;
	public String goodsName;
	public String goodsImage;
	public long goodsPrice;
	
}
