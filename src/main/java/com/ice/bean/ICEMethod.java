/*
 * Holds the request kinds as int constants with no instance state; JSON, code 3, is a third kind
 * beside GET and POST.
 */
package com.ice.bean;

import java.io.Serializable;

/**
 *<p>https请求方式</p>
 * GET：请求从服务器特定资源获取信息 <br>
 * POST：根据用户更改的http中Body体参数在创建时修改服务器，如：表单提交、数据编辑等
 */

public class ICEMethod implements Serializable, Cloneable{
    public static final int GET  = 1;
    public static final int POST = 2;
    public static final int JSON = 3;
}
