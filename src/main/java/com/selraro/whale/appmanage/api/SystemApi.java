/*
 * Wraps system endpoints on the main server that fetch the latest app version and upload image or
 * video files. Each call records the HTTP status in its endpoint's shared static bean and, on HTTP
 * success, reads code and msg from the JSON body. data is filled only when code equals
 * API_SUCCESS; a failed HTTP call stores the raw body as the message instead. The version call
 * decodes data into AppVersionBean, while both uploads keep data as a JSON string.
 */
package com.selraro.whale.appmanage.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ice.ICEApplication;
import com.ice.bean.ICEHttpReturnBean;
import com.ice.bean.ICELinkedMap;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.bean.ApiBean;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.util.HttpTool;
import com.selraro.whale.appmanage.util.ServerVersion;

import java.io.File;

public class SystemApi extends BaseApi {

    /**
     * 获取版本
     */
    private static final ApiBean<AppVersionBean> apiGetAppVersion = new ApiBean<>(
            ApiTool.TAG_SYSTEM_GET_APP_VERSION, ServerVersion.getServers(ServerVersion.SERVER_MAIN) + "store/app/versions/latest");
    public ApiBean<AppVersionBean> getAppVersion() {
        // Shared static bean: each call overwrites and returns the same instance.
        ApiBean<AppVersionBean> apiBean = apiGetAppVersion;
        ICELinkedMap<String, String> param = new ICELinkedMap<>();
        // Sends the cached shop id and the installed version code as query parameters;
        // getCacheData needs MyApplication.onCreate to have run.
        param.put("shopId", MyApplication.getCacheData().getShopId());
        param.put("currentVersion", String.valueOf(ICEApplication.getVersionCode()));
        ICEHttpReturnBean httpReturnBean = HttpTool.getInstance().callToMyGet(apiBean.getUrl(), param);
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
                // data must be present on success, because its toString output is handed to Gson.
                apiBean.setData(onJsonDataAnalyze(json.get("data").toString(), new TypeToken<AppVersionBean>(){}.getType()));
            }
        } else {
            // 失败的操作
            apiBean.setMessage(httpReturnBean.getBody());
        }
        return apiBean;
    }

    /**
     * 上传图片
     */
    private static final ApiBean<String> apiUploadImage = new ApiBean<>(
            ApiTool.TAG_SYSTEM_UPLOAD_IMAGE, ServerVersion.getServers(ServerVersion.SERVER_MAIN) + "store/files/upload");
    /**
     * Returns the upload result's data object as raw JSON text rather than a decoded bean.
     */
    public ApiBean<String> uploadImage(File file) {
        ApiBean<String> apiBean = apiUploadImage;
        // Sends the file through callToMyUploadFile under the field name file, with type
        // image/jpeg.
        ICEHttpReturnBean httpReturnBean = HttpTool.getInstance().callToMyUploadFile(apiBean.getUrl(), file, "file", "image/jpeg");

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
                // data must be a JSON object here: a missing member makes toString throw, and any
                // other JSON type fails the cast.
                apiBean.setData(json.getAsJsonObject("data").toString());
            }
        } else {
            // 失败的操作
            apiBean.setMessage(httpReturnBean.getBody());
        }
        return apiBean;
    }

    /**
     * 上传视频
     */
    private static final ApiBean<String> apiUploadVideo = new ApiBean<>(
            ApiTool.TAG_SYSTEM_UPLOAD_VIDEO, ServerVersion.getServers(ServerVersion.SERVER_MAIN) + "store/files/video/upload");
    /**
     * Same as uploadImage, but against the video endpoint with its own shared bean.
     */
    public ApiBean<String> uploadVideo(File file) {
        ApiBean<String> apiBean = apiUploadVideo;
        ICEHttpReturnBean httpReturnBean = HttpTool.getInstance().callToMyUploadFile(apiBean.getUrl(), file, "file", "video/*");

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
                // data must be a JSON object here, as in uploadImage.
                apiBean.setData(json.getAsJsonObject("data").toString());
            }
        } else {
            // 失败的操作
            apiBean.setMessage(httpReturnBean.getBody());
        }
        return apiBean;
    }
}
