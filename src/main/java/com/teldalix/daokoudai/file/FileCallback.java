/*
 * Callback told which file was written once a write finishes.
 */
package com.teldalix.daokoudai.file;

import java.io.File;

/**
 * 写文件回调函数
 */
public interface FileCallback {
    void onFileWritten(File f);
}
