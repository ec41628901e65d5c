/*
 * Logistics detail: current, start and end coordinates as strings, plus a list of entries.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class LogisticsDetailBean extends BaseBean<LogisticsDetailBean> {
    public String lng;
    public String lat;
    public String startLng;
    public String startLat;
    public String endLng;
    public String endLat;

    public List<ListBean> list;

    /**
     * Each entry has a date string and two info strings.
     */
    public class ListBean {
        public String date;
        public String info;
        public String info1;
    }
}
