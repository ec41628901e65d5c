/*
 * Response with three strings: name, yName and code1.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class HistoryInfoBean extends BaseBean<HistoryInfoBean> {

    public String name;
    public String yName;
    public String code1;
}
