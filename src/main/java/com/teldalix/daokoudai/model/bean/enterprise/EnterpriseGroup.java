/*
 * Holds one enterprise's profile text as read from a server JSON object with two nested sections:
 * core info (schoolmateFormatted, information) and business registration details such as
 * registration number, industry, dates, capital and address. fromJson copies each value as a raw
 * string, with no parsing or checks, so dates and amounts stay exactly as the server sent them.
 * The *Str getters turn a null or empty value into the placeholder "--" for display, so callers
 * choose the raw or the display form per field.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is a String, so Java serialization covers the whole object.
 */
public class EnterpriseGroup implements Serializable {

    /******************** coreEnterpriseInfoVO<BR> ********************/
    private          String schoolmateFormatted; // 注册就读
    private          String information; // 实控信息

    /******************** industryCommerceInformationVO<BR> ********************/
    private          String orgCode;// 工商注册号
    private          String flag;
    private          String industry; // 所属行业
    private          String openDate; // 开业日期
    private          String corpTypeCaption; // 企业类型
    private          String artificialName; // 法定代表人
    private          String registFund; // 注册资本
    private          String registerDepartment; // 登记机关
    private          String address; // 注册地址
    private          String manageRange; // 经营范围
    private          String manageBeginDate;
    private          String manageEndDate; // 经营期限
    /**
     * Has a getter but no setter; only fromJson writes it.
     */
    private String unit;//企业单位

    /**
     * o must not be null, since it is dereferenced straight away. A section that is absent or not
     * a JSON object leaves all its fields null, while a present section with a missing key gives
     * that field an empty string through optString; the Str getters show "--" in both cases.
     */
    public static EnterpriseGroup fromJson(JSONObject o) {
        EnterpriseGroup instance = new EnterpriseGroup();

        // When the core section is absent, schoolmateFormatted and information stay null, and
        // neither has a Str fallback, so their getters return null.
        if (o.optJSONObject("coreEnterpriseInfoVO") != null) {
            instance.setSchoolmateFormatted(o.optJSONObject("coreEnterpriseInfoVO").optString("schoolmateFormatted"));
            instance.setInformation(o.optJSONObject("coreEnterpriseInfoVO").optString("information"));
        }
        JSONObject jNoJSONObject = o.optJSONObject("industryCommerceInformationVO");
        if (jNoJSONObject != null) {

            instance.setOrgCode(jNoJSONObject.optString("orgCode"));
            instance.setFlag(jNoJSONObject.optString("flag"));
            instance.setIndustry(jNoJSONObject.optString("industry"));
            instance.setOpenDate(jNoJSONObject.optString("openDate"));
            instance.setCorpTypeCaption(jNoJSONObject.optString("corpTypeCaption"));
            instance.setArtificialName(jNoJSONObject.optString("artificialName"));
            instance.setRegistFund(jNoJSONObject.optString("registFund"));
            instance.setRegisterDepartment(jNoJSONObject.optString("registerDepartment"));
            instance.setAddress(jNoJSONObject.optString("address"));
            instance.setManageRange(jNoJSONObject.optString("manageRange"));
            instance.setManageBeginDate(jNoJSONObject.optString("manageBeginDate"));
            instance.setManageEndDate(jNoJSONObject.optString("manageEndDate"));
            // unit has no setter, so it is assigned directly; getUnit returns "" rather than null
            // when the section exists but the key is missing.
            instance.unit = jNoJSONObject.optString("unit");
        }
        return instance;
    }

    public String getAddress() {
        return address;
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so null or "" gives "--" while a
     * blank such as " " is returned unchanged; the other Str getters use the same rule.
     */
    public String getAddressStr(){
        return TextUtils.isEmpty(address) ? "--" : address;

    }

    public String getArtificialName() {
        return artificialName;
    }
    public String getArtificialNameStr(){
        return TextUtils.isEmpty(artificialName) ? "--" : artificialName;

    }

    public String getCorpTypeCaption() {
        return corpTypeCaption;
    }
    public String getCorpTypeCaptionStr(){
        return TextUtils.isEmpty(corpTypeCaption) ? "--" : corpTypeCaption;

    }

    public String getFlag() {
        return flag;
    }
    public String getFlagStr(){
        return TextUtils.isEmpty(flag) ? "--" : flag;

    }

    public String getIndustry() {
        return industry;
    }
    public String getIndustryStr(){
        return TextUtils.isEmpty(industry) ? "--" : industry;

    }

    public String getInformation() {
        return information;
    }

    /**
     * The term dates have no Str variant; callers get null or "" exactly as fromJson left them.
     */
    public String getManageBeginDate() {
        return manageBeginDate;
    }

    public String getManageEndDate() {
        return manageEndDate;
    }

    public String getManageRange() {
        return manageRange;
    }
    public String getManageRangeStr(){
        return TextUtils.isEmpty(manageRange) ? "--" : manageRange;

    }

    public String getOpenDate() {
        return openDate;
    }
    public String getOpenDateStr(){
        return TextUtils.isEmpty(openDate) ? "--" : openDate;

    }

    public String getOrgCode() {
        return orgCode;
    }
    public String getOrgCodeStr(){
        return TextUtils.isEmpty(orgCode) ? "--" : orgCode;

    }

    /**
     * No Str variant; registFund comes back raw, and is null when the registration section was
     * missing.
     */
    public String getRegistFund() {
        return registFund;
    }

    public String getRegisterDepartment() {
        return registerDepartment;
    }

    public String getRegisterDepartmentStr(){
        return TextUtils.isEmpty(registerDepartment) ? "--" : registerDepartment;

    }


    public String getSchoolmateFormatted() {
        return schoolmateFormatted;
    }



    public String getUnit() { return unit; }


    /**
     * Setters are plain assignments with no trimming or null check; fromJson uses them for every
     * field except unit.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setArtificialName(String artificialName) {
        this.artificialName = artificialName;
    }

    public void setCorpTypeCaption(String corpTypeCaption) {
        this.corpTypeCaption = corpTypeCaption;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setManageBeginDate(String manageBeginDate) {
        this.manageBeginDate = manageBeginDate;
    }

    public void setManageEndDate(String manageEndDate) {
        this.manageEndDate = manageEndDate;
    }

    public void setManageRange(String manageRange) {
        this.manageRange = manageRange;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setRegistFund(String registFund) {
        this.registFund = registFund;
    }

    public void setRegisterDepartment(String registerDepartment) {
        this.registerDepartment = registerDepartment;
    }

    public void setSchoolmateFormatted(String schoolmateFormatted) {
        this.schoolmateFormatted = schoolmateFormatted;
    }
}
