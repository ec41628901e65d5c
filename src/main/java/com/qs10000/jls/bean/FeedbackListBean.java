/*
 * Feedback list response: each problem has three image strings plus issue and solving texts.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class FeedbackListBean extends BaseBean<FeedbackListBean> {

    public List<Problem> problems;

    public class Problem {
        public String img;
        public String img2;
        public String img3;
        public String issueInfo;
        public String solvingInfo;
    }

}
