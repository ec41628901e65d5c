/*
 * Order response with mainOrderId and sonorderId strings.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class EnsureOrderBean extends BaseBean<EnsureOrderBean> {
    public String mainOrderId;
    public String sonorderId;
}
