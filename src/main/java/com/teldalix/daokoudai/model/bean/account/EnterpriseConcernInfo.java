/*
 * Parses one followed-enterprise entry from JSON. A null object yields an instance with defaults
 * (0, false, null strings) rather than null.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

/**
 *  	核心企业对象
 */
public class EnterpriseConcernInfo {
    /** 核心企业ID */
    public long enterpriseId;
    /** 关注数;用户数 */
    public long concernNum;
    /** 是否关注了该企业,true:关注,false:不关注 */
    public boolean concerned;
    /** 企业LOGO URL */
    public String enterpriseLogo;
    /** 企业简称 */
    public String enterpriseShortName;

    public static EnterpriseConcernInfo fromJson(JSONObject json){
        EnterpriseConcernInfo info = new EnterpriseConcernInfo();
        if(json == null){
            return info;
        }

        // 核心企业ID
        info.enterpriseId = json.optLong("id");
        // Missing numeric and boolean keys read as 0 and false, and missing strings read as empty
        // strings.
        info.concernNum = json.optLong("concernNum");
        info.concerned = json.optBoolean("concerned");
        info.enterpriseLogo = json.optString("enterpriseLogo");
        info.enterpriseShortName = json.optString("enterpriseShortName");

        return info;
    }
}
