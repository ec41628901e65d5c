package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

/**
 * @Classname WXUserInfoBean
 */
public class WXUserInfoBean extends BaseBean {
    /**
     * openid	普通用户的标识，对当前开发者帐号唯一
     * nickname	普通用户昵称
     * sex	普通用户性别，1为男性，2为女性
     * province	普通用户个人资料填写的省份
     * city	普通用户个人资料填写的城市
     * country	国家，如中国为CN
     * headimgurl	用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空。若用户更换头像，原有头像URL将失效。
     * unionid
     * privilege	用户特权信息，json数组，如微信沃卡用户为（chinaunicom
     */
    public String openid;
    public String nickname;
    /**
     * Sex is 1 for male and 2 for female.
     */
    public int sex;
    public String province;
    public String city;
    public String country;
    /**
     * The trailing number in this URL selects the avatar size, and 0 gives 640x640. The URL is
     * empty when the user has no avatar.
     */
    public String headimgurl;
    /**
     * Privilege entries arrive as a JSON array.
     */
    public List<String> privilege;
    public String unionid;

}
