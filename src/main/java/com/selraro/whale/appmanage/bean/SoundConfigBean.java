/*
 * Holds six int switches for alert sounds: new orders, assignment, transfer, review, refund
 * requests and delivery problems. Each starts at 1, so a new instance has every alert at the value
 * its comment lists.
 */
package com.selraro.whale.appmanage.bean;

public class SoundConfigBean extends ViewBean {
    // 提示音配置状态
    // 新单/重大异常提醒    :1
    private int newOrder = 1;
    // 待指派订单提醒   :    1
    private int waitAssign = 1;
    // 待转待配订单提醒     :1
    private int waitTurn = 1;
    // 待复核提醒    :1
    private int waitReview = 1;
    // 申请退货提醒    :1
    private int refundAudit = 1;
    // 配送异常提醒    :1
    private int deliveryAbnormal = 1;

    public int getNewOrder() {
        return newOrder;
    }

    /**
     * The setters accept any int; nothing restricts values to 1 or another code, and changing one
     * flag leaves the others untouched.
     */
    public void setNewOrder(int newOrder) {
        this.newOrder = newOrder;
    }

    public int getWaitAssign() {
        return waitAssign;
    }

    public void setWaitAssign(int waitAssign) {
        this.waitAssign = waitAssign;
    }

    public int getWaitTurn() {
        return waitTurn;
    }

    public void setWaitTurn(int waitTurn) {
        this.waitTurn = waitTurn;
    }

    public int getWaitReview() {
        return waitReview;
    }

    public void setWaitReview(int waitReview) {
        this.waitReview = waitReview;
    }

    public int getRefundAudit() {
        return refundAudit;
    }

    public void setRefundAudit(int refundAudit) {
        this.refundAudit = refundAudit;
    }

    public int getDeliveryAbnormal() {
        return deliveryAbnormal;
    }

    /**
     * This is the last of the six pairs; each getter returns exactly what its setter stored.
     */
    public void setDeliveryAbnormal(int deliveryAbnormal) {
        this.deliveryAbnormal = deliveryAbnormal;
    }
}
