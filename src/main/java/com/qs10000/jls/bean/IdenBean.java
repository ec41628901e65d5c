/*
 * Response with a string xiyiFlag and an int roleFlag.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class IdenBean extends BaseBean<IdenBean>{

    public String xiyiFlag;
    public int roleFlag;
}
