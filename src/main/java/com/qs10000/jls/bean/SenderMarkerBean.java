/*
 * Holds a list of points, each a lat and lng pair stored as doubles.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class SenderMarkerBean extends BaseBean<SenderMarkerBean> {

    public List<ListBean> list;

    public class ListBean {
        public double lat;
        public double lng;
    }
}
