package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

/**
 * @Classname WXLoginBean
 */
public class WXLoginBean extends BaseBean {
    /**
     * Token response fields follow the WeChat OAuth response.
     */
    public String access_token;
    /**
     * Lifetime of the access token in seconds.
     */
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    /**
     * Present only when the user has granted userinfo authorization, and null otherwise.
     */
    public String unionid;

    //    access_token	接口调用凭证
//    expires_in	access_token接口调用凭证超时时间，单位（秒）
//    refresh_token	用户刷新access_token
//    openid	授权用户唯一标识
//    scope	用户授权的作用域，使用逗号（,）分隔
//    unionid	当且仅当该移动应用已获得该用户的userinfo授权时，才会出现该字段
}
