/*
 * Audit response fields: a state string and a response text.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class AuditInfoBean extends BaseBean<AuditInfoBean> {
    public String auditState;
    public String responseContent;
}
