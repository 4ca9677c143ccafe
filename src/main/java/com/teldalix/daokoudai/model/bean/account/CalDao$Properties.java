/*
 * Declares two greenDAO property descriptors for entity Cal: ordinal 0 string key as primary key,
 * ordinal 1 string jsonStr.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Cal.
 */
public class CalDao$Properties {
    static {
        new Property(0, String.class, "key", true, "KEY");
        new Property(1, String.class, "jsonStr", false, "JSON_STR");
    }
}
