/*
 * Holds one global switch as a boxed Boolean constant, set true.
 */
package com.teldalix.daokoudai.analytics;

public class FeatureFlags {
    public static final Boolean ENABLED = true;
}
