/*
 * Plain in-memory holder of the login session, read and written through getters and setters with
 * no checks. Nothing here is persisted, so a new process starts logged out. HttpTool reads the
 * token from here to decide whether a request may go out and to build the Authorization header.
 * Values set to null stay null, and HttpTool's TextUtils.isEmpty check treats a null token the
 * same as "".
 */
package com.selraro.whale.appmanage.util;

import com.selraro.whale.appmanage.bean.OrderCountBean;
import com.selraro.whale.appmanage.bean.PickCountBean;
import com.selraro.whale.appmanage.bean.SoundConfigBean;

/**
 * The logged-in session in memory. The strings start as "" (not logged in), the counts as null
 * (not fetched yet).
 */
public class CacheData {
    // 登录令牌
    private String token = "";
    // 账号类型
    private int type;
    // 拣货模式
    private int pickMode;
    // 是否复核
    private int isReview;
    /**
     * The four identity strings start as "", not null, so reading them before login never returns
     * null.
     */
    private String nickName = "";
    private String userId = "";
    private String shopId = "";
    private String tenantId = "";
    // 提示音配置
    private SoundConfigBean soundConfig = new SoundConfigBean();
    // 订单数量
    private OrderCountBean orderCount;
    // 拣货数量
    private PickCountBean pickCount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Setting "" or null is what later makes HttpTool answer 1001 without sending a request.
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPickMode() {
        return pickMode;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public SoundConfigBean getSoundConfig() {
        return soundConfig;
    }

    public void setSoundConfig(SoundConfigBean soundConfig) {
        this.soundConfig = soundConfig;
    }

    public OrderCountBean getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCountBean orderCount) {
        this.orderCount = orderCount;
    }

    public PickCountBean getPickCount() {
        return pickCount;
    }

    public void setPickCount(PickCountBean pickCount) {
        this.pickCount = pickCount;
    }
}
