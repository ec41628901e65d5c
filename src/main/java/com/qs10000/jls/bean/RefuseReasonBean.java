/*
 * Wraps a list of entries, each carrying one info text string.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class RefuseReasonBean extends BaseBean<RefuseReasonBean> {
    public List<JlrjjdtosBean> jlrjjdtos;

    public class JlrjjdtosBean {
        public String info;
    }
}
