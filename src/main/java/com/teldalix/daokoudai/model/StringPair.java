/*
 * Two public mutable strings with no behavior; both start null.
 */
package com.teldalix.daokoudai.model;

public class StringPair {

    public String first;
    public String second;

}
