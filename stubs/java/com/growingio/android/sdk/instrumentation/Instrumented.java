// Stand-in for the GrowingIO agent (not served): @Instrumented, the marker its build plugin puts on instrumented code.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
