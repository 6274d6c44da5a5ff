/*
 * Fetches order and pick count summaries from the main server. Each method sends a GET and records
 * the HTTP status. On HTTP success it parses code and msg from the JSON body and decodes data into
 * the typed bean only when code equals API_SUCCESS. On HTTP failure the raw body becomes the
 * message. ApiTool.isApiRunNormally can then check the returned bean.
 */
package com.selraro.whale.appmanage.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ice.bean.ICEHttpReturnBean;
import com.selraro.whale.appmanage.bean.ApiBean;
import com.selraro.whale.appmanage.bean.OrderCountBean;
import com.selraro.whale.appmanage.bean.PickCountBean;
import com.selraro.whale.appmanage.util.HttpTool;
import com.selraro.whale.appmanage.util.ServerVersion;

public class OrderApi extends BaseApi {

    /**
     * 获取订单数量
     */
    private static final ApiBean<OrderCountBean> apiGetOrderNumber = new ApiBean<>(
            ApiTool.TAG_SYSTEM_GET_ORDER_NUMBER, ServerVersion.getServers(ServerVersion.SERVER_MAIN) + "store/orders/tab-pop");
    public ApiBean<OrderCountBean> getOrderNumber() {
        // Reuses one static bean per endpoint, so every call overwrites and returns the same
        // object, and data from an earlier successful call stays set.
        ApiBean<OrderCountBean> apiBean = apiGetOrderNumber;
        // No query parameters are sent.
        ICEHttpReturnBean httpReturnBean = HttpTool.getInstance().callToMyGet(apiBean.getUrl(), null);
        // 设置状态
        apiBean.setHttp(httpReturnBean.getCode());
        // 判断 http 是否成功
        if (httpReturnBean.getCode() == HttpTool.CALL_SUCCESS) {
            // 转换结果集
            JsonObject json = JsonParser.parseString(httpReturnBean.getBody()).getAsJsonObject();
            apiBean.setCode(getJsonInt(json.get(JSON_CODE)));
            apiBean.setMessage(getJsonString(json.get("msg")));
            // 判断 Api 是否成功
            if (apiBean.getCode() == API_SUCCESS) {
                // A success reply must carry a data member, because its toString output feeds the
                // Gson decode.
                apiBean.setData(onJsonDataAnalyze(json.get("data").toString(), new TypeToken<OrderCountBean>(){}.getType()));
            }
        } else {
            // 失败的操作
            apiBean.setMessage(httpReturnBean.getBody());
        }
        // Callers must inspect http and code, since failure codes are returned rather than thrown.
        return apiBean;
    }

    /**
     * 获取拣货数量
     */
    private static final ApiBean<PickCountBean> apiGetPickNumber = new ApiBean<>(
            ApiTool.TAG_SYSTEM_GET_PICK_NUMBER, ServerVersion.getServers(ServerVersion.SERVER_MAIN) + "store/pick-orders/tab-pop");
    /**
     * Same flow as getOrderNumber, against the pick-orders endpoint.
     */
    public ApiBean<PickCountBean> getPickNumber() {
        ApiBean<PickCountBean> apiBean = apiGetPickNumber;
        ICEHttpReturnBean httpReturnBean = HttpTool.getInstance().callToMyGet(apiBean.getUrl(), null);
        // 设置状态
        apiBean.setHttp(httpReturnBean.getCode());
        // 判断 http 是否成功
        if (httpReturnBean.getCode() == HttpTool.CALL_SUCCESS) {
            // 转换结果集
            JsonObject json = JsonParser.parseString(httpReturnBean.getBody()).getAsJsonObject();
            apiBean.setCode(getJsonInt(json.get(JSON_CODE)));
            apiBean.setMessage(getJsonString(json.get("msg")));
            // 判断 Api 是否成功
            if (apiBean.getCode() == API_SUCCESS) {
                apiBean.setData(onJsonDataAnalyze(json.get("data").toString(), new TypeToken<PickCountBean>(){}.getType()));
            }
        } else {
            // 失败的操作
            apiBean.setMessage(httpReturnBean.getBody());
        }
        return apiBean;
    }


}
