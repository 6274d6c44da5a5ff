package com.selraro.whale.appmanage.api;

import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.ApiBean;
import com.selraro.whale.appmanage.util.HttpTool;

public class ApiTool {

    /**
     * Tag values are passed into ApiBean together with each request URL.
     */
    public static final String TAG_SYSTEM_GET_APP_VERSION = "1002";
    public static final String TAG_SYSTEM_UPLOAD_LOG = "1003";
    public static final String TAG_SYSTEM_UPLOAD_IMAGE = "1004";
    public static final String TAG_SYSTEM_UPLOAD_VIDEO = "1005";
    public static final String TAG_SYSTEM_GET_ORDER_NUMBER = "2001";
    public static final String TAG_SYSTEM_GET_PICK_NUMBER = "2002";

    /**
     * 验证服务器连接是否正常
     * @param bean 检查的 apiBean
     * @throws ApiException 抛出出现的错误
     */
    public static void isApiRunNormally(ApiBean<?> bean) throws ApiException {
        // Checks run in order. CALL_NOT_NET, CALL_NOT_TOKEN, 424 and 426 must come before the
        // generic non-success test, or they would get its message. The result code is checked
        // only once HTTP succeeded, so returning normally means both succeeded.
        if (bean == null) {
            throw new ApiException(BaseApi.API_UNKNOWN_ERROR, MyApplication.getResString(R.string.text_error_none));
        } else if (bean.getHttp() == HttpTool.CALL_NOT_NET) {
            throw new ApiException(bean.getHttp(), MyApplication.getResString(R.string.text_error_not_net));
        } else if (bean.getHttp() == HttpTool.CALL_NOT_TOKEN) {
            throw new ApiException(bean.getHttp(), MyApplication.getResString(R.string.text_error_not_cache));
        } else if(bean.getHttp() == 424) {
            // 424 passes the server's code and message through; 426 keeps the code but shows local
            // text.
            throw new ApiException(bean.getCode(), bean.getMessage());
        } else if(bean.getHttp() == 426) {
            throw new ApiException(bean.getCode(), MyApplication.getResString(R.string.text_error_not_user_password));
        } else if (bean.getHttp() != HttpTool.CALL_SUCCESS) {
            throw new ApiException(bean.getHttp(), MyApplication.getResString(R.string.text_error_server_call_failure) + ":" + bean.getHttp());
        } else if (bean.getCode() != BaseApi.API_SUCCESS) {
            throw new ApiException(bean.getCode(), bean.getMessage());
        }
    }

}
