/*
 * Account response fields: money as text, a nullable Double balance and an int deposit flag.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

public class AccountBean extends BaseBean<AccountBean> {
    public String money;
    public Double accountBalance;
    public int cashDepositFlag;

}
