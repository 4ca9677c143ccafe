/*
 * An empty subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.teldalix.daokoudai.view.widget;

import android.support.v4.content.FileProvider;

public class FileProviderUtils extends FileProvider{
}
