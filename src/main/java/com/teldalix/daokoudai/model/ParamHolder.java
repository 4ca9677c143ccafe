/*
 * Holds an int code and three optional text values: label, subtitle and detail. Only the text
 * values can be changed after construction.
 */
package com.teldalix.daokoudai.model;

public class ParamHolder {
    private int code;
    private String label;
    private String subtitle;
    private String detail;

    public ParamHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Sets only the label; code stays 0.
     */
    public ParamHolder(String label) {
        this.label = label;
    }

    /**
     * Leaves code at 0 and every text field null.
     */
    public ParamHolder(boolean flag) {}
}
