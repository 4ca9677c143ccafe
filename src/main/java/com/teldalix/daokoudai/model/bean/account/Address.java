/*
 * Holds a delivery address read from JSON. fromJson is the only code that writes the six fields,
 * and the getters hand them back unchanged.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收货地址, 字段与 AddressActivity 提交的一致
 */
public class Address implements Serializable {

    private String name;
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String detail;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * A null json gives an address with every field null, so callers can read it without a check.
     */
    public static Address fromJson(JSONObject json) {
        Address address = new Address();
        if (json == null) {
            return address;
        }
        // For a non-null json, optString turns each missing key into an empty string rather than
        // null, so null fields only ever mean that no json was given.
        address.name = json.optString("name");
        address.mobile = json.optString("mobile");
        address.province = json.optString("province");
        address.city = json.optString("city");
        // The district field is read from the "county" key, so a JSON that carries only "district"
        // leaves it empty.
        address.district = json.optString("county");
        address.detail = json.optString("detail");
        return address;
    }
}
