/*
 * Level and score response: two int counts and a list of entries.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class LevelScoreBean extends BaseBean<LevelScoreBean> {

    public int num;
    public int sum;
    public List<ListBean> list;

    /**
     * Static nested, unlike most entry classes here, so entries can be built without an outer
     * bean.
     */
    public static class ListBean {

        public int yl2;
        public int creditFlag;
        public long updataDate;
        public int rank;
        public int yl1;
        public int integralFlag;
    }

}
