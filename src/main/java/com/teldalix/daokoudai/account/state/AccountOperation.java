package com.teldalix.daokoudai.account.state;

/**
 * Operations on an account. Add new constants at the end so the ordinals of the existing ones stay
 * the same.
 */
public enum AccountOperation {

    /**
     * 开户
     */
    ACCOUNT_OPEN,

    /**
     * 绑定支付卡
     */
    BANK_BIND,

    /**
     * 解绑支付卡
     */
    BANK_UNBIND,

    /**
     * 充值
     */
    RECHARGE,

    /**
     * 提现
     */
    WITHDRAW,

    /**
     * 投资
     */
    INVEST,

    /**
     * 债权转让
     */
    INVEST_ATTORN,

    /**
     * 激活账户
     */
    ACCOUNT_ACTIVATE,

    /**
     * 更换支付卡
     */
    BANK_CHANGE,

    /**
     * 更换手机号
     */
    PHONE_CHANGE,

    /**
     * 修改密码
     */
    PASSWORD_CHANGE
}
