/*
 * Carries a single sign string, null until it is assigned.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

/**
 * @Classname PayInfoBean
 */
public class PayInfoBean extends BaseBean<PayInfoBean> {
    public String sign;
}
