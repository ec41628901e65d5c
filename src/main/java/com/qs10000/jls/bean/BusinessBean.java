/*
 * Business status response: audit state, two flags and a response text, all strings.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class BusinessBean extends BaseBean<BusinessBean> {

    public String auditState;
    public String doBusiness;
    public String yajinFlag;
    public String responseContent;
}
