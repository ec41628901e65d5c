package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class UserInfoBean extends BaseBean<UserInfoBean> {
    public String integralSum;      //总积分
    /**
     * The flag codes are 1 for no ID or health certificate uploaded, 2 for uploaded, 3 for
     * approved and 4 for rejected.
     */
    public int flag;               //是否实名认证 1未上传身份证和健康证 2已经上传 3审核通过 4审核不通过
    public String orderSum;         //订单数量
    /**
     * Counts and amounts arrive as Strings and must be parsed before any arithmetic.
     */
    public String creditSum;        //押金
    public String permissionsSum;   //专项权限金币
    public String money;   //零钱
    public int rank;   //等级
    public String userName;         //昵称
    public String avatarImg;        //头像URL

}
