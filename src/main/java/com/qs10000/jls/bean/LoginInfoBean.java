/*
 * Login response: avatar, user token, user id, nickname, an int role flag and sendAgreeId.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class LoginInfoBean extends BaseBean<LoginInfoBean>{

    public String avatarImg;
    public String userToken;
    public String userId;
    public String userNick;
    public int roleFlag;
    public String sendAgreeId;

}
