/*
 * An empty class with no fields or methods, carrying no data.
 */
package com.teldalix.daokoudai.model;

public class PlaceholderBean {

}
