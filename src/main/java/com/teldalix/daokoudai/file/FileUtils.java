/*
 * Helpers for writing, deleting, measuring and naming files. writeAsync checks its arguments on
 * the caller's thread, then queues the write on one shared background thread. writeFile writes
 * synchronously and then calls a FileCallback. deleteDirectory and getSize walk folders
 * recursively.
 */
package com.teldalix.daokoudai.file;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtils {
    public static final String TAG = "d";

    /**
     * A single worker thread runs queued writes one at a time in submission order, so two appends
     * to the same file never interleave.
     */
    private static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 异步将数据写到指定文档
     * 
     * @param fileDir
     *            要写入的目标文档的目录
     * @param fileName
     *            文件名
     * @param contents
     *            内容
     * @param overwrite
     *            是否覆盖已有文档，否则追加到文档
     */
    public static void writeAsync(final String fileDir, final String fileName,
            final byte[] contents, final boolean overwrite) {
        // The checks run before queuing, so bad input fails at once on the caller's thread rather
        // than inside the background task.
        if (isNullOrEmpty(fileDir)) {
            throw new NullPointerException("fileDir不能为空");
        }

        if (isNullOrEmpty(fileName)) {
            throw new NullPointerException("fileName不能为空");
        }

        if (contents == null) {
            throw new NullPointerException("contents不能为空");
        }

        // The task keeps a reference to contents, not a copy, so changes the caller makes before
        // the task runs end up in the file.
        EXECUTOR.execute(new Runnable() {
            public void run() {
                FileOutputStream fos = null;
                StringBuffer path = new StringBuffer().append(fileDir).append(File.separator)
                        .append(fileName);
                try {
                    ensureDir(fileDir);

                    // If the folder still does not exist after ensureDir, nothing is written and
                    // nothing is logged.
                    if (new File(fileDir).exists()) {
                        File file = new File(path.toString());
                        Boolean isExist = file.exists();

                        // Appends only when the file exists and overwrite is false. A missing file
                        // is always created, and an existing file is truncated when overwrite is
                        // true.
                        if (isExist && !overwrite) {
                            fos = new FileOutputStream(file, true); // 追加
                        } else {
                            fos = new FileOutputStream(file);
                        }
                        fos.write(contents);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "无法使用文件的I/O流", e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, "无法关闭文件的I/O流", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes children depth first, then the folder itself. It stops at the first failure and
     * returns false, and whatever was already removed stays removed.
     */
    public static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 删除单个文件
     *
     * @param sPath
     *            被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */

    public static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        return deleteFile(file);
    }

    /**
     * 判断字符串是否为null或者空串
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean fileExists(File file) {
        if(null == file) return false;

        return file.exists();
    }

    /**
     * Returns a file's length, or for a folder the sum of all files below it: a folder with a
     * 10-byte file and a subfolder holding a 5-byte file gives 15.
     */
    public static long getSize(final File file) {
        if(null == file) return 0;

        if(file.isFile()) return file.length();

        long size = 0;
        File[] files = file.listFiles();
        // listFiles is null for a missing or unreadable path, which counts as size 0.
        if (files == null) return 0;
        for (int i = 0; i < files.length; i++){

            if (files[i].isDirectory()){
                size = size + getSize(files[i]);
            }else{
                size = size + files[i].length();
            }
        }

        return size;
    }

    /**
     * 创建文件夹
     */
    public static void ensureDir(String dir) {
        if(isNullOrEmpty(dir)) {
            throw new NullPointerException("dir不能为空");
        }

        File fileDir = new File(dir);
        // mkdirs also creates missing parents. Its result is not checked, so callers test
        // existence themselves, as writeAsync does.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * 获取文件的扩展名
     */
    public static String getExtension(File f) {
        if(!fileExists(f)) {
            return "";
        }

        if(f.isDirectory()) {
            return "";
        }

        String fileName = f.getName();
        int length = fileName.length();
        // Uses the last dot and keeps it: photo.tar.gz gives .gz, name. gives a lone dot, and
        // .bashrc gives the whole name.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return "";
        }
        return fileName.substring(dotIndex, length);
    }

    /**
     * 删除文件
     *
     * @param f
     *            被删除文件的文件名
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteFile(File f) {
        if (f.isFile() && f.exists()) {
            return f.delete();
        } else {
            return false;
        }
    }

    /**
     * 解释目录路径
     * @param givenPath
     *            给定的路径
     * @param defaultPath
     *            默认使用的路径
     * @param hasSlash
     *            末尾是否有斜杠
     * @return 有效的路径
     */
    public static String resolveDirPath(String givenPath, String defaultPath,
            boolean hasSlash) {
        // Uses the given folder's absolute path when the folder exists or mkdirs creates it;
        // otherwise defaultPath is kept.
        File dir = new File(givenPath);
        if (dir.exists()) {
            defaultPath = dir.getAbsolutePath();
        } else {
            // 目录不存在，进行创建
            boolean res = dir.mkdirs();
            if (res) {
                defaultPath = dir.getAbsolutePath();
            } else if (!isNullOrEmpty("")) {
                defaultPath = "";
            }
        }
        // Handles one trailing slash: /data/x with hasSlash true gives /data/x/, and /data/x/ with
        // it false gives /data/x. Only the last slash is cut, so // leaves one.
        if (hasSlash) { // 路径末尾必须有斜杠"/"
            if (!defaultPath.endsWith("/")) {
                defaultPath += "/";
            }
        } else { // 路径末尾必须没有斜杠"/"
            if (defaultPath.endsWith("/")) {
                defaultPath = defaultPath.substring(0,
                        defaultPath.lastIndexOf("/"));
            }
        }
        return defaultPath;
    }

    /**
     * 将数据写到指定文档
     * 
     * @param file
     *            要写入的目标文档
     * @param contents
     *            内容
     */
    public static void writeFile(File file, byte[] contents, FileCallback callback)
            throws IOException {
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        }

        // Opening without append starts the file empty, and the finally block closes it even when
        // the write throws.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(contents);
            fos.flush();
        } finally {
            fos.close();
        }

        // Runs only after a successful write and close, on the caller's thread. The callback must
        // not be null, because it is called without a check.
        callback.onFileWritten(file);
    }

}
