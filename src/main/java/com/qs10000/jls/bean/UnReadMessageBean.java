/*
 * Carries one int count, sum, which stays 0 until it is assigned.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class UnReadMessageBean extends BaseBean<UnReadMessageBean> {
    public int sum;
}
