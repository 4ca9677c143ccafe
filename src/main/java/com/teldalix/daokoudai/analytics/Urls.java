/*
 * Builds the base address for each server the app calls, and fixed page addresses under the web
 * base. Each base is chosen once, when the class loads: debug builds add a path to the
 * configurable API server, and release builds use fixed hosts. The page constants are then built
 * from those bases in declaration order. isOwnDomain decides whether a given address belongs to
 * the app's own servers.
 */
package com.teldalix.daokoudai.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.teldalix.daokoudai.control.app.AppRoot;

import java.util.Locale;

/**
 * 涉及网络请求域名的工具类
 */
@SuppressWarnings("WeakerAccess")
public class Urls {

    /**
     * In a debug build the result is the API server string followed by the path, so that string
     * needs a trailing slash: a server of X/ gives X/api/2.0/. The choice is made once and does
     * not follow later changes to the setting.
     */
    public static final String API_V2_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "api/2.0/"
            : "https://www.lendapp.example/api/2.0/";

    public static final String API_V3_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "api/3.0/"
            : "https://www.lendapp.example/api/3.0/";

    public static final String BIGDATA_V1_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "bigdata/1.0/"
            : "https://www.lendapp.example/bigdata/1.0/";

    public static final String BIGDATA_V2_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "bigdata/2.0/"
            : "https://www.lendapp.example/bigdata/2.0/";

    /**
     * In release builds the open platform has its own host rather than a path, so its suffix
     * differs from the debug form; the gateway constant below is appended to it.
     */
    public static final String OPEN_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "open/"
            : "https://open.lendapp.example/";

    /**
     * Must stay declared above the page constants: they read it through the class name, and a
     * static field read before its initializer runs is still null, which would make those
     * addresses start with null.
     */
    public static final String WAP_BASE = AppRoot.isDebugBuild() ? AppRoot.getApiServer() + "wap/"
            : "https://wap.lendapp.example/";
    //公告列表
    public static final String NOTICE_LIST_URL = Urls.WAP_BASE + "notice/list?app=android";
    //公告详情
    public static final String NOTICE_DETAIL_URL = Urls.WAP_BASE + "notice/detail?app=android";
    //授权协议
    public static final String AUTHORIZATION_AGREEMENT_URL = Urls.WAP_BASE + "agreement/authorization?app=android";
    //托管完成协议
    public static final String TRUSTEESHIP_AGREEMENT_URL = Urls.WAP_BASE + "agreement/trusteeship?app=android";
    //关于我们
    public static final String ABOUT_NOTICE_URL = Urls.WAP_BASE + "notice/about?app=android";
    //调查问卷
    public static final String QUESTIONNAIRE_URL = Urls.WAP_BASE + "account/questionnaire?app=android";
    //常见问题
    public static final String FAQ_URL = Urls.WAP_BASE + "help/frequentlyAskedQuestions?app=android";

    // 风险提示
    public static final String RISK_TIP_URL = Urls.WAP_BASE + "help/riskTip?app=android";

    //被禁言的行为
    public static final String FORBID_ACTION_URL = Urls.WAP_BASE + "help/forbidAction?app=android";

    //我的财务
    public static final String FINANCE_URL = Urls.WAP_BASE + "account/finance?app=android";
    //注册协议
    public static final String REGISTER_AGREEMENT_URL = Urls.WAP_BASE + "agreement/register?app=android";
    //隐私
    public static final String PRIVACY_URL = Urls.WAP_BASE + "agreement/privacy";
    //充值规则
    public static final String CHARGE_RULES_URL = Urls.WAP_BASE + "help/chargeRules?app=android";
    //提现规则
    public static final String WITHDRAW_RULES_URL = Urls.WAP_BASE + "help/withdrawRules?app=android";
    //闪电快线
    public static final String SHKX_URL = Urls.WAP_BASE + "help/shkx?app=android";
    //银行代扣需知
    public static final String BANK_WITHHOLD_URL = Urls.WAP_BASE + "help/bankWithholdPayDemand?app=android";
    //邀请
    public static final String INVITE_URL = Urls.WAP_BASE + "invite/invite?app=android";
    //分享
    public static final String SHARE_URL = Urls.WAP_BASE + "invite/share?app=android";

    //转让规则
    public static final String TRANSFER_RULE_URL = Urls.WAP_BASE + "transferProject/transferRule?app=android";

    //转让风险提示
    public static final String TRANSFER_RISK_TIP_URL = Urls.WAP_BASE + "transferProject/transferRiskTip?app=android";

    //转让须知
    public static final String TRANSFER_FREE_SECRET_URL = Urls.WAP_BASE + "transferProject/transferFreeSecret?app=android";

    //居间服务协议
    public static final String INVEST_AGREEMENT_URL = Urls.WAP_BASE + "agreement/investAgreement/YSZ?app=android";

    //授权确权协议
    public static final String AUTHORIZATION_CONTRACT_URL = Urls.WAP_BASE + "agreement/authorizationEstablishContract";

    //首次评估
    public static final String STATISTIC_URL = Urls.WAP_BASE + "help/statistic";

    //风险等级评估及出借权限获取确认书
    public static final String RISK_AND_BAN_TIP_URL = Urls.WAP_BASE + "help/riskAndBanTip";

    // 开户问题解决方法
    public static final String SOLUTION_URL = Urls.WAP_BASE + "help/solution?app=android";

    //open平台 网关通道
    public static final String OPEN_GATE_WAY = Urls.OPEN_BASE + "open-api/gateway";



    /**
     * Compares only the lowercased host. It matches a fixed debug IP, the configured API server
     * host in debug builds, or any host whose last two labels form one of three listed domains.
     */
    public static boolean isOwnDomain(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // getHost is null or empty for strings without a scheme and authority, such as a bare
        // path, so those count as foreign.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) return false;
        // Locale.US keeps lowercasing the same whatever the device language is.
        host = host.toLowerCase(Locale.US);
        // the debug server: 10.10.0.8, or the one the api.server setting names
        if (host.equals("10.10.0.8") || AppRoot.isDebugBuild() && host.equals(Uri.parse(AppRoot.getApiServer()).getHost())) return true;
        String[] labels = host.split("\\.");
        if (labels.length < 2) return false;
        // Only the last two labels count: a.b.x.example matches x.example at any depth, while
        // x.example.other.com reduces to other.com and notx.example stays notx.example, so neither
        // of those two matches.
        String domain = labels[labels.length - 2] + "." + labels[labels.length - 1];
        return domain.equals("lendapp.example") || domain.equals("lendplan.example") || domain.equals("lendcloud.example");
    }
}
