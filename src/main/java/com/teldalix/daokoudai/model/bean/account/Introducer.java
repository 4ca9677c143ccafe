/*
 * Parses an introducer profile (name, image, duty, foreword, reply) from JSON into a read-only
 * object.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class Introducer implements Serializable {
    private String name;
    private String headImg;
    private String duty;
    private String foreword;
    private String reply;

    public String getDuty() {
        return duty;
    }

    public String getForeword() {
        return foreword;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public String getReply() {
        return reply;
    }

    /**
     * A null json returns an instance with all fields null; otherwise missing keys become empty
     * strings. The "introducerId" value is read but not kept.
     */
    public static Introducer fromJson(JSONObject json) {
        Introducer introducer = new Introducer();
        if (json == null) return introducer;

        json.optString("introducerId");
        introducer.name = json.optString("name");
        introducer.headImg = json.optString("headImg");
        introducer.duty = json.optString("duty");
        introducer.foreword = json.optString("foreword");
        introducer.reply = json.optString("reply");
        return introducer;
    }
}
