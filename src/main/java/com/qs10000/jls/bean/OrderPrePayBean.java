/*
 * Holds the prepay parameters from the server, each as a String.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class OrderPrePayBean extends BaseBean<OrderPrePayBean> {

    public String appid;
    public String noncestr;
    /**
     * Named package1 because package is a reserved Java word.
     */
    public String package1;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
    public String payId;
}
