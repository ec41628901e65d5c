/*
 * Cancel-order response with two money strings and a type; it is Serializable, so it can travel in
 * an Intent.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.io.Serializable;

public class CancelOrderBean extends BaseBean<CancelOrderBean> implements Serializable {

    public String money;
    public String moneyMinus;
    public String type;
}
