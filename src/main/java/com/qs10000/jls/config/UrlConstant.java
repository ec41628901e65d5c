/*
 * Defines every request address the app uses as a string constant: two absolute WeChat OAuth
 * endpoints, plus server endpoints built from a release-dependent base prefix, one of five module
 * segments and an endpoint path. Interface fields are implicitly public static final, so the whole
 * table is computed once, when the interface is first initialized. Callers read the constants as
 * plain strings.
 */
package com.qs10000.jls.config;

public interface UrlConstant {
    /**
     * These two are plain literals and so compile-time constants, which the compiler copies into
     * each caller; editing them takes effect only after those callers are recompiled.
     */
    String WX_LOGIN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    String WX_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * This is not a compile-time constant. The prefix is fetched from ReleaseConfig once, at
     * interface initialization, so a later change in what that method returns reaches neither this
     * field nor any address built from it.
     */
    String BASE_URL = ReleaseConfig.getAppUrlPrefix();
    /**
     * Each module segment starts with a slash and has no trailing slash, and every endpoint path
     * also starts with a slash, so joining segment and path puts exactly one separator between
     * them.
     */
    String SERVICE = "/service";
    String FORDER = "/forder";
    String SORDER = "/sorder";
    String MONEY = "/money";
    String TIMING = "/timing";
    /**
     * Each module base is the prefix followed by its segment. For a prefix P this gives P +
     * "/service", and REGISTER below becomes P + "/service/user/login". These fields must stay
     * after BASE_URL, because Java rejects a simple-name forward reference in a field initializer.
     */
    String MODULE_SERVICE = BASE_URL + SERVICE;
    String MODULE_FORDER = BASE_URL + FORDER;
    String MODULE_SORDER = BASE_URL + SORDER;
    String MODULE_MONEY = BASE_URL + MONEY;
    String MODULE_TIMING = BASE_URL + TIMING;

    // global
    String REGISTER = MODULE_SERVICE + "/user/login";// 注册
    /**
     * Unlike WX_LOGIN and WX_USER_INFO, which are absolute addresses of the WeChat service, this
     * address points at the app's own server under the service module.
     */
    String WX_REGISTER = MODULE_SERVICE + "/user/wx_login";// 微信登录
    String UPDATE_INFO = MODULE_SERVICE + "/user/updateInfo"; // 补充资料
    String SMS_VERIFICATION = MODULE_SERVICE + "/user/code";//验证短信码
    String EDIT_ADDRESS = MODULE_SERVICE + "/user/setaddress";// 修改地址
    String DELETE_ADDRESS = MODULE_SERVICE + "/user/deladdress"; // 删除地址
    String ADDRESS_LIST = MODULE_SERVICE + "/user/addressList";// 地址列表
    String AVATAR_UPLOAD = MODULE_SERVICE + "/upload/avatar";// 头像上传
    String SET_NICK = MODULE_SERVICE + "/user/info";//修改昵称
    String GETFAQ = MODULE_SERVICE + "/user/getHelpList";// 获取相关问题列表
    String UPLOAD_IMG_FEEDBACK = MODULE_SERVICE + "/upload/problem";//图片上传
    String MY_FEEDBACK = MODULE_SERVICE + "/user/feedbacks";// 得到我的反馈列表
    String SUBMIT_FEEDBACK = MODULE_SERVICE + "/user/problemback";//提交反馈
    String ORDER_UPLOAD = MODULE_SERVICE + "/upload/goodsImg"; // 上传图片，服务商，取件码，订单取消
    String CHANGEIDEN = MODULE_SERVICE + "/user/identity";// 角色切换
    /**
     * This is the generic upload address; the other upload entries in this module use their own
     * paths after "/upload".
     */
    String UPLOAD_IMG = MODULE_SERVICE + "/upload/file";
    String SET_AUDIT_INFO = MODULE_SERVICE + "/user/setAuditInfo";// 提交信息认证
    String GET_AUDIT_STATUS = MODULE_SERVICE + "/user/getAuditStatus";// 获取信息认证状态
    String GET_AUDIT_INFO = MODULE_SERVICE + "/user/getAuditInfo";// 获取信息认证信息
    String CHANGE_PHONE = MODULE_SERVICE + "/user/changePhone";// 修改手机号验证原始手机号
    String SET_USER_SETTING = MODULE_SERVICE + "/user/settingUp";// 设置
    String GET_USER_SETTING = MODULE_SERVICE + "/user/getSettingUp";// 得到设置
    String CHANGE_BIND_PHONE = MODULE_SERVICE + "/user/setPhone";// 修改绑定手机号
    String AGREEMENT = MODULE_SERVICE + "/agreementInfo";
    String ORDER_REFUSE_SENDER_IMG = MODULE_SERVICE + "/upload/jjimg";// 收货人拒绝时上传图片
    String AGREE_AGREEMENT = MODULE_SERVICE + "/consent";// 同意最新协议
    String SENDER_DOBUSINESS = MODULE_SERVICE + "/user/doBusiness";// 服务商选择城市
    String GET_BUSINESS = MODULE_SERVICE + "/user/checkDoBusiness";// 获取业务城市
    String RULE = MODULE_SERVICE + "/rule";// 获取规则
    String ISSUE = MODULE_SERVICE + "/issues";// 我的问题
    /**
     * This shares the "/reload/address" path with UPDATE_SENDER_LOCATE, but it sits under the
     * service module, so the two resolve to different addresses: P + "/service/reload/address"
     * versus P + "/timing/reload/address".
     */
    String RELOAD_LOCATE = MODULE_SERVICE + "/reload/address";// 更新定位信息

    //全民服务商
    String GET_SENDERS = BASE_URL + TIMING + "/add";//代下单获取服务商

    //服务商模块
    String WAIT_GET_ORDER = MODULE_SORDER + "/order/search";  // 等待抢单 （地图上司班  有订单   地图上展示）
    String PENDING_ORDER = MODULE_SORDER + "/order/receive"; // 抢单
    String SENDER_ORDER_DETAIL = MODULE_SORDER + "/order/infomation"; // 订单详情
    String GET_ORDER_LIST = MODULE_SORDER + "/order/lists"; // 获取订单列表
    String ORDER_RECEIVER = MODULE_SORDER + "/order/receiving"; // 开始配送 (开始服务 取件中)
    String ORDER_ARRIVED = MODULE_SORDER + "/order/sending"; // 已到达 配送中
    String TAKE_GOODS_CODE = MODULE_SORDER + "/order/qjm"; //取件码
    String ORDER_HIS_SENDER = MODULE_SORDER + "/order/sjraccomplish"; // 服务商历史订单   查询历史订单
    String ORDER_HIS_SENDER_DEL = MODULE_SORDER + "/order/sjrdelaccomplish";// 删除历史订单
    String ORDER_REFUSE_MINE = MODULE_SORDER + "/order/cannotsend";// 无法送达
    String ORDER_REFUSE_SENDER = MODULE_SORDER + "/order/sjrrejection";//拒绝接单
    String VALIDATE_QR_CODE = MODULE_SORDER + "/order/ewmlist";
    String VALIDATE_QR_CODE_RECEIVE = MODULE_SORDER + "/order/qjewm";// 带二维码
    String GET_REFUSE_REASON = MODULE_SORDER + "/order/JJinfo"; // 获取拒绝理由
    String FINALLY_ARRIVED = MODULE_SORDER + "/order/sdsjr";//最终送达
    //客户
    String GET_RULE = MODULE_FORDER + "/order/rule";
    String GENERATE_ORDER = MODULE_FORDER + "/order/mainOrder";
    String ORDER_CANCEL = MODULE_FORDER + "/order/cancel";
    String ORDER_LIST = MODULE_FORDER + "/order/list";
    String ORDER_DETAIL = MODULE_FORDER + "/order/details";
    String SEND_PUSH_INFO = MODULE_FORDER + "/order/off";
    String PAY_SUCCESS_INVOKE = MODULE_FORDER + "/order/jiguangjlr";//支付成功通知
    String LOGISTIC = MODULE_FORDER + "/order/logistics"; // 路由查询
    String DEL_ORDER = MODULE_FORDER + "/order/delete"; //订单删除

    //money
    String GETACCOUNT = MODULE_MONEY + "/money/getInfo"; // 收支记录列表
    String GET_COUPON = MODULE_MONEY + "/money/coupon"; // 获取优惠券列表
    String PAYMENT = MODULE_MONEY + "/order/payment"; // 保存优惠券信息
    String CHARGE_MONEY = MODULE_MONEY + "/money/chargeCash";
    String RETURNDEPOSIT = MODULE_MONEY + "/money/returnDeposit"; //退还保证金
    String CASHDEPOSIT = MODULE_MONEY + "/money/cashdeposit"; // 获取微信支付相关参数
    String GET_BILL = MODULE_MONEY + "/money/bill"; // 获取发票列表
    String EXTRACTCASH = MODULE_MONEY + "/money/extractcash"; // 提取现金
    /**
     * This is built from the same pieces as GET_BILL, so both resolve to one identical address, P
     * + "/money/money/bill". Editing one does not change the other.
     */
    String BILL = MODULE_MONEY + "/money/bill";
    /**
     * This differs from CASHDEPOSIT only in the letter case of its last segment. The two are
     * separate strings, and neither is derived from the other.
     */
    String PAY_YAJIN = MODULE_MONEY + "/money/cashDeposit";// 立即缴纳押金

    //定位模块
    String UPDATE_SENDER_LOCATE = MODULE_TIMING + "/reload/address";
    //全民服务商同步
    String RULE_HTML = MODULE_SERVICE + "/agreement/fjr";
    String SENDER_RULE_HTML = MODULE_SERVICE + "/agreement/jlr";
    String GET_RULE_INFORMATION = MODULE_SERVICE + "/rule/list/app";
    //服务商等级
    String USER_INFO = MODULE_SERVICE + "/check/info";
    String GET_LEVEL_SCORE = MODULE_SERVICE + "/check/integral";
    String GET_CREDIT_SCORE = MODULE_SERVICE + "/check/credit";
    String GET_LEVEL_SCORE_LIST = MODULE_SERVICE + "/integral/list";
    String GET_CREDIT_SCORE_LIST = MODULE_SERVICE + "/credit/list";

    //支付
    String PAY_INFO_ALI = MODULE_MONEY + "/prePaymentInfo"; // 获取预支付模型信息
    /**
     * Relative to MODULE_MONEY, this path is "/app/getAliPayNotify", while SENDER_GET_MONEY_RESULT
     * uses "/pay/getAliPayNotify". They are different addresses despite the shared last segment.
     */
    String PAY_STATUS_ALI = MODULE_MONEY + "/app/getAliPayNotify";// 支付回调地址(阿里)
    String GET_WX_PREPAY_INFO = MODULE_MONEY + "/wxPrePaymentInfo";// 获取微信支付时的信息

    //服务商押金
    String SENDER_DEPOSIT = MODULE_MONEY + "/allpay/cashDeposit";// 服务商保存预支付模型信息
    String CHARGE = MODULE_MONEY + "/allPay/chargeCash";

    /**
     * This sits directly under MODULE_MONEY, like the other money-module entries, giving P +
     * "/money/pay/getAliPayNotify".
     */
    String SENDER_GET_MONEY_RESULT = MODULE_MONEY + "/pay/getAliPayNotify"; // 押金支付回调地址

    //留言
    String MESSAGE_LIST = MODULE_SERVICE + "/message/list";
    //全部已读
    String MESSAGE_READ_ALL = MODULE_SERVICE + "/message/updAll";
    //标记已读
    String MESSAGE_READ = MODULE_SERVICE + "/message/upd";
    //删除留言
    String MESSAGE_DEL = MODULE_SERVICE + "/message/del";
    //提交提现 支付宝&微信
    String WITHDRAW_CASH = MODULE_MONEY + "/withdraw/cash";

    //我的未读消息总数
    String MESSAGE_UNREAD_SUM = MODULE_SERVICE + "/message/sum";

    //邀请好友
    String INVITE_FIRENDS = MODULE_SERVICE + "/yqhy";
    //我的成就
    String MY_ACHIEVEMENT = MODULE_SERVICE + "/achievements";
    //更新
    String VERSION_UPDATE = MODULE_SERVICE + "/popup/check/version";
    //绑定手机号
    String WX_BIND_PHONE = MODULE_SERVICE + "/bd_phone";
    //微信验证
    String VERIFY_WX = MODULE_SERVICE + "/yz_wx";
    //解绑微信
    String UNTIE_WX = MODULE_SERVICE + "/jb_wx";
    //绑定新微信
    String BIND_WX = MODULE_SERVICE + "/bd_wx";

    //红包弹窗
    String POPUP_COUPON = MODULE_SERVICE + "/popup/check/coupons";
    //系统消息弹窗
    String POPUP_SYS_MESSAGE = MODULE_SERVICE + "/popup/check/system_message";
    //领取优惠券
    String COLLECT_COUPON = MODULE_SERVICE + "/popup/receive/coupon";
    //转单
    String ORDER_TRANSFER = MODULE_SORDER + "/order/zhuandan";
    //历史总信息
    String HISTORY_INFO = MODULE_MONEY + "/withdraw/cash/check";

}
