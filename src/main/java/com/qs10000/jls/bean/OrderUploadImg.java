/*
 * Pairs an uploaded image path with a goodsInfoId string.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class OrderUploadImg extends BaseBean<OrderUploadImg> {
    public String path;
    public String goodsInfoId;

}
