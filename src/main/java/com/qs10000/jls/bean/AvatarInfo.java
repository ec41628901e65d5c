/*
 * Response carrying a single path string.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class AvatarInfo extends BaseBean<AvatarInfo> {
    public String path;
}
