// Stand-in for the GrowingIO agent (not served): ViewTraveler, called for each node of a traversed view tree.
package com.growingio.android.sdk.models;

public abstract class ViewTraveler {

    public abstract void visit(ViewNode node);
}
