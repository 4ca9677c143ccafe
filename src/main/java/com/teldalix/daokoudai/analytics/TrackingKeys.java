/*
 * Defines the string keys that name tracked events, grouped by screen: account, home, invest list,
 * project detail, enterprise media and invite. Each value is the lowercase form of its field name,
 * so a new key should follow that rule.
 */
package com.teldalix.daokoudai.analytics;

/**
 * The fields are static but not final, so they are not compile-time constants and cannot serve as
 * switch case labels or annotation values; any code can also reassign them at run time.
 */
public class TrackingKeys {

    /**
     * Keys for recharge by transfer and fast withdrawal, kept apart from the plain recharge and
     * withdraw keys further down.
     */
    public static String ACCOUNT_RECHARGE_TRANSFER = "account_recharge_transfer";
    public static String ACCOUNT_WITHDRAW_FAST = "account_withdraw_fast";

    //邀请有礼
    public static String COMMON_INVITE = "common_invite";

    // 充值
    public static String ACCOUNT_RECHARGE = "account_recharge";

    // 提现
    public static String ACCOUNT_WITHDRAW = "account_withdraw";

    // 广告落地页
    public static String WELCOME_WELCOME_LOGIN = "welcome_welcome_login";

    // 首页 banner
    public static String HOME_BANNER = "home_banner";

    // 首页平台说明
    public static String HOME_PLATFORM_DATA = "home_platform_data";

    // 企业项目入口
    public static String HOME_ENTERPRISE_ENTRY = "home_enterprise_entry";

    // 个人项目入口
    public static String HOME_PERSON_ENTRY = "home_person_entry";

    //首页新闻
    public static String HOME_HOME_MEDIA = "home_home_media";

    // 投资列表
    public static String INVEST_ENTERPRISE_TAB = "invest_enterprise_tab";
    /**
     * Falls under the investment list comment together with the tab key above, while the person
     * tab key below has its own comment.
     */
    public static String INVEST_ENTERPRISE_NAME ="invest_enterprise_name";

    // 投资列表——个人标
    public static String INVEST_PERSON_TAB = "invest_person_tab";

    // 标的详情分享
    public static String INVEST_TARGET_SHARE = "invest_target_share";

    // 标的详情项目成比例
    public static String INVEST_TARGET_PROPORTION_ENTERPRISE = "invest_target_proportion_enterprise";

    // 投资结果后分享推荐按钮
    public static String INVEST_RESULT_RECOMMEND = "invest_result_recommend";

    //  动态
    public static String ENTERPRISE_TRENDS_TAB = "enterprise_trends_tab";

    //  平台媒体
    public static String ENTERPRISE_PLATFORM_TAB = "enterprise_platform_tab";

    //平台媒体搜索
    public static String ENTERPRISE_PLATFORM_SEARCH = "enterprise_platform_search";

    //平台媒体换一批
    public static String ENTERPRISE_PLATFORM_VIDEO = "enterprise_platform_video";


    // 总收益
    public static String ACCOUNT_INCOME = "account_income";

    // 可用余额
    public static String ACCOUNT_BALANCE = "account_balance";

    // 待聚投资
    public static String ACCOUNT_INVEST = "account_invest";

    //投资日历
    public static String ACCOUNT_CALENDER = "account_calender";

    //对账单
    public static String ACCOUNT_CALENDER_BILL = "account_calender_bill";

    //投资占比
    public static String ACCOUNT_INVEST_PROPORTION = "account_invest_proportion";


    //卡片赠送 邀请
    public static String ACCOUNT_COUPON_INVITE = "account_coupon_invite";
    //卡片赠送 绑卡
    public static String ACCOUNT_RECHARGE_WITHHOLD = "account_recharge_withhold";
}
