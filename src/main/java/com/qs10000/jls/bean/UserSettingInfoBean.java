/*
 * Holds setting strings, including start and end points whose latitudes and longitudes are kept as
 * Strings rather than numbers, so callers must parse them.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class UserSettingInfoBean extends BaseBean<UserSettingInfoBean> {

    public String setStart;
    public String receivingPattern;
    public String vehicle;
    public String phone;
    public String startLat;
    public String setEnd;
    public String endLat;
    public String endLng;
    public String startLng;
}
