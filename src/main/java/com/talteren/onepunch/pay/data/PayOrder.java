/*
 * Mutable order description that PayManager.payOrder copies into the request body under
 * servicetype, orderid, express, type and coupon. It also travels as obj on order-flow status
 * messages. getCoupons returns the stored list itself, and a null list leaves the coupon key out
 * of the request.
 */
package com.talteren.onepunch.pay.data;

import java.util.ArrayList;

public class PayOrder {

    private int serviceType;
    private long orderId;
    private int express;
    private int type;
    private ArrayList<Long> coupons;

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Long> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Long> coupons) {
        this.coupons = coupons;
    }
}
