// Stand-in for the GrowingIO agent (not served): ViewNode, a view with its xpath, list index and text.
package com.growingio.android.sdk.models;

import android.view.View;

public class ViewNode {
    public View view;
    public String xpath;
    /** Position in the enclosing list, or -1 outside lists. */
    public int index;
    /** The view's text or content description, "" if it has none. */
    public String content;
}
