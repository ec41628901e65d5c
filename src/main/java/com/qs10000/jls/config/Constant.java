/*
 * Shared app constants: int request and result codes, WeChat app credentials, the page size for
 * lists, and a pipe-separated list of POI search categories.
 */
package com.qs10000.jls.config;

public interface Constant {
    int SENDER_LEVEL = 18888; //等级请求
    int SCORE_RECORD = 19999;//评分记录
    int ADD_TAG = 16666;
    int ADD_TAG_BACK = 16667;
    int WITHDRAW_SUC_REQUEST = 22342 ;//提现成功
    int WITHDRAW_SUC_RESULT = 22343;
    int SENDER_ORDER_DETAIL_CODE = 17777;//带result code的订单详情
    String WX_APP_ID = "YOUR_WX_APP_ID";//微信APP ID
    String WX_App_Secret = "YOUR_WX_APP_SECRET";//微信APP secret
    int NUM_PER_PAGE = 50;
    String POI_SEARCH = "120000|190100|190108|190109|190200|190400|190401|190402|190403|190500|190600|190700";
}
