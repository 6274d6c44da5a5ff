/*
 * Holds picking-workflow counts as plain int properties: pending sub-states (normal, assigned,
 * transferred), an overall pending count, and counts for picking, review, completion and a shipped
 * total.
 */
package com.selraro.whale.appmanage.bean;

/**
 * No field is derived from another: pendingCount and totalCount are set independently of the
 * sub-counts, so keeping them consistent falls to the caller.
 */
public class PickCountBean extends ViewBean {
    // 正常待配数量
    private int unappropriatedCount;
    // 已指派待配数量
    private int assignCount;
    // 已转待配数量
    private int turnCount;
    // 待配数量
    private int pendingCount;
    // 配货中数量
    private int pickingCount;
    // 已配货审数量
    private int reviewCount;
    // 复核完成数量
    private int completeCount;
    // 已配货出库数
    private int totalCount;

    /**
     * The getters and setters appear in a different order from the field declarations; each pair
     * only reads or writes its own field, and every value starts at 0.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAssignCount() {
        return assignCount;
    }

    public void setAssignCount(int assignCount) {
        this.assignCount = assignCount;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public int getUnappropriatedCount() {
        return unappropriatedCount;
    }

    public void setUnappropriatedCount(int unappropriatedCount) {
        this.unappropriatedCount = unappropriatedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getPickingCount() {
        return pickingCount;
    }

    public void setPickingCount(int pickingCount) {
        this.pickingCount = pickingCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }
}
