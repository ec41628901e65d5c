/*
 * Paged message list: sum, num and pageMax are ints alongside the list of messages.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class NewsBean extends BaseBean<NewsBean> {

    public int sum;
    public int num;
    public int pageMax;
    public List<ListBean> list;

    /**
     * Each message has a title, subhead, image, time as a long, ids and type fields; yuliu1,
     * yuliu2 and yl1 are kept as named.
     */
    public class ListBean {
        public String yuliu1;
        public int yl1;
        public String messageImg;
        public String messageSubhead;
        public String messageScope;
        public String phone;
        public long messageTime;
        public int messageId;
        public String messageTitle;
        public String sonOrderId;
        public String pushType;
        public String yuliu2;
        public int messageType;
    }

}
