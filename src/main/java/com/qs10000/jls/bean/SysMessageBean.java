package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

/**
 * System messages, each carrying one info text.
 */
public class SysMessageBean extends BaseBean<SysMessageBean> {

    public List<ListBean> list;

    public static class ListBean {
        public String info;
    }
}
