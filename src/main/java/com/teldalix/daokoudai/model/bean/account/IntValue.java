/*
 * A mutable, Serializable holder for one int, which starts at 0 and is read and replaced through
 * its getter and setter.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

public class IntValue implements Serializable {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
