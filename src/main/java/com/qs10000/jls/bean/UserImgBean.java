/*
 * Holds three card image strings, each null until it is assigned.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class UserImgBean extends BaseBean<UserImgBean> {
    public String cardBackImg;
    public String cardImg;
    public String cardFrontImg;

}
