// Stand-in for MPAndroidChart 3.0.3 (not served): Description; no text is ever set, so nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
