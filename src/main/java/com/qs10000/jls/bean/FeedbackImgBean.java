/*
 * Response with a single id string.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class FeedbackImgBean extends BaseBean<FeedbackImgBean> {

    public String id;
}
