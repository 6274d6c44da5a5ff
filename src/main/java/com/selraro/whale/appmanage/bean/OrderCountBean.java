/*
 * Carries order counts for each processing state, plus a total, as mutable int properties on a
 * ViewBean subclass; nothing here computes or validates them.
 */
package com.selraro.whale.appmanage.bean;

/**
 * 订单统计bean
 */
public class OrderCountBean extends ViewBean {
    // 新订单数量
    private int newOrderCount;
    // 待配货数量
    private int waitPrepareCount;
    // 待配送数量
    private int waitDeliveryCount;
    // 配送中数量
    private int deliveringCount;
    // 配送异常数量
    private int abnormalCount;
    // 待审核的退货单数量
    private int refundOrderCount;
    // 订单总数
    private int totalCount;

    public int getNewOrderCount() {
        return newOrderCount;
    }

    /**
     * The setters accept any int, including negatives, and every count is 0 until set.
     */
    public void setNewOrderCount(int newOrderCount) {
        this.newOrderCount = newOrderCount;
    }

    public int getWaitPrepareCount() {
        return waitPrepareCount;
    }

    public void setWaitPrepareCount(int waitPrepareCount) {
        this.waitPrepareCount = waitPrepareCount;
    }

    public int getWaitDeliveryCount() {
        return waitDeliveryCount;
    }

    public void setWaitDeliveryCount(int waitDeliveryCount) {
        this.waitDeliveryCount = waitDeliveryCount;
    }

    public int getDeliveringCount() {
        return deliveringCount;
    }

    public void setDeliveringCount(int deliveringCount) {
        this.deliveringCount = deliveringCount;
    }

    public int getAbnormalCount() {
        return abnormalCount;
    }

    public void setAbnormalCount(int abnormalCount) {
        this.abnormalCount = abnormalCount;
    }

    public int getRefundOrderCount() {
        return refundOrderCount;
    }

    public void setRefundOrderCount(int refundOrderCount) {
        this.refundOrderCount = refundOrderCount;
    }

    /**
     * totalCount is stored on its own rather than summed from the per-state counts, so it matches
     * their sum only if whoever fills the bean sets it that way.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Setting the per-state counts never updates this value.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
