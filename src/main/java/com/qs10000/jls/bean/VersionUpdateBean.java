/*
 * Holds a version string, a url, an info text and an int flag.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

/**
 * @Classname VersionUpdateBean
 * 获取版本信息
 */
public class VersionUpdateBean extends BaseBean<VersionUpdateBean> {
    public String versionNo;
    public String url;
    public String info;
    public int flag;
}
