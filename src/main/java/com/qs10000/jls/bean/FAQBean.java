/*
 * FAQ response: a list of entries, each with a number, a title and content.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class FAQBean extends BaseBean<FAQBean> {
    public List<AdditionDictsBean> additionDicts;

   public class AdditionDictsBean{

        public int no;
        public String title;
        public String content;
        @Override
        public String toString() {
            return "AdditionDictsBean{" +
                    "no=" + no +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

}
