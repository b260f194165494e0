/*
 * Mutable holder for one order's details: amount, order number, status, pay time, remark, display
 * name and image, plus a delivery address split into id, phone, province, city, area and street
 * line. Every field is public and can also be written through a setter. The address part has a
 * getter only for addressId.
 */
package org.sydetix.dao.mall.model;

public class OrderInfo {
    public long amount;
    public String orderNo;
    public String status;
    public String payTime;
    public String remark;
    public String name;
    public String imageUrl;
    /**
     * A numeric id stored next to the text address fields, which are set through their own
     * setters.
     */
    public long addressId;
    public String phone;
    public String province;
    public String city;
    public String area;
    public String address;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public long getAmount() {
        return amount;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }



    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
