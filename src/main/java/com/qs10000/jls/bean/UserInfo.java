/*
 * Holds a user's id, token, nickname, avatar and an int role flag.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class UserInfo extends BaseBean<UserInfo> {
    public String userId;
    public String userToken;
    public String userNick;
    public String avatarImg;
    public int roleFlag;
}
