package com.selraro.whale.appmanage.api;

import com.google.gson.Gson;
import com.selraro.whale.appmanage.util.JsonHelper;

import java.lang.reflect.Type;

public class BaseApi extends JsonHelper {

    /**
     * Api相关的错误码设置，
     * API_ERROR 为通用的错误码
     * API_SUCCESS 为调用成功
     * API_UNKNOWN_ERROR 为调用出现了未知错误
     * JSON_CODE 为服务器结果中判断的 tag
     */
    public static String JSON_CODE = "code";
    public static int API_ERROR = 9999;
    public static int API_SUCCESS = 0;
    public static int API_UNKNOWN_ERROR = -9999;

    public Gson gson = new Gson();

    /**
     * 将体内信息解析为 数据实体类
     * @param json 体内的整个信息
     * @param type 数据实体 Of type
     * @param <T> 数据实体 bean 类型
     */
    public <T> T onJsonDataAnalyze(String json, Type type) {
        // The result is cast to T unchecked; a type that disagrees with T fails only where the
        // caller uses the value.
        return gson.fromJson(json, type);
    }

}
