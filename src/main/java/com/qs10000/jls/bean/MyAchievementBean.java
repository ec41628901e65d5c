/*
 * Achievement response: money, distance and done counts as strings, with startTime as an int.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class MyAchievementBean extends BaseBean<MyAchievementBean> {
    public String money;
    public int startTime;
    public String distanceSum;
    public String doneSum;
}
