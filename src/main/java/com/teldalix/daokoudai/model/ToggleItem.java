/*
 * A mutable holder for a title, a subtitle and a checked flag, each read and written only through
 * its getter and setter. Nothing is set at construction.
 */
package com.teldalix.daokoudai.model;

public class ToggleItem {

    private String title;
    private String subtitle;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
