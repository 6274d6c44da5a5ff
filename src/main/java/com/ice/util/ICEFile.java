/*
 * Static helpers for checking, creating, writing, appending and reading files by path string. Each
 * write first calls createDir for the parent directory of the target path, then opens a buffered
 * output stream, so writing to a new nested path can succeed. Writes replace the file, and appends
 * add to its end. Errors are logged and swallowed rather than thrown, so callers cannot tell
 * whether anything was written, and readFile returns an empty string on failure. The existence
 * checks add a leading "/" to relative names, while writes and reads use the path as given.
 */
package com.ice.util;

import com.ice.debug.ICELog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 类名 : ICEFile  文件读取操作类
 */
public class ICEFile {
    private static final String TAG = "ICEFile";

    /**
     * 判断文件是否存在，只要文件夹和文件存在一个，就可以返回true
     *
     * @param sFileName 文件名
     * @return true-文件存在
     * false-文件不存在
     */
    public static boolean isExists(String sFileName) {
        // True for a directory or a regular file; a path that does not exist gives false.
        if (isDirectory(sFileName)) {
            return true;
        }

        if (isFile(sFileName)) {
            return true;
        }

        return false;
    }

    /**
     * 判断文件夹是否存在
     *
     * @param sFileName 文件目录
     * @return true-文件存在
     * false-文件不存在
     */
    public static boolean isDirectory(String sFileName) {
        // A name without a leading slash is treated as absolute: "sdcard/data" is checked as
        // "/sdcard/data".
        if (sFileName.indexOf("/") != 0) {
            sFileName = "/" + sFileName;
        }

        File file = new File(sFileName);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否存在
     *
     * @param sFileName 文件目录
     * @return true-文件存在
     * false-文件不存在
     */
    public static boolean isFile(String sFileName) {
        if (sFileName.indexOf("/") != 0) {
            sFileName = "/" + sFileName;
        }
        File file = new File(sFileName);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param sDirName 目录名称
     */
    public static void createDir(String sDirName) {
        if (sDirName.indexOf("/") != 0) {
            sDirName = "/" + sDirName;
        }

        //取最后一个"/"之前的上级目录路径
        String strSubDirName = sDirName.substring(0, sDirName.lastIndexOf("/"));
        File file = new File(strSubDirName);
        // The result of mkdirs is not checked; if the directory is still missing, opening the
        // output stream later fails and the error is logged.
        file.mkdirs();
    }

    /**
     * 将BufferInputStream的数据写入文件
     *
     * @param tPath 文件目录
     * @param bis   BufferInputStream的流数据
     */
    public static void writeFile(String tPath, BufferedInputStream bis) {
        try {
            createDir(tPath);
            // Opened without append, so an existing file is truncated; closed also on an error.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tPath))) {
                int bytesRead;
                byte[] buffer = new byte[1024 * 16];
                // Copies in 16 KB chunks until read returns -1; the input stream is not closed
                // here, so the caller still owns it.
                while ((bytesRead = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                bos.flush();
            }
        } catch (Exception e) {
            ICELog.e(TAG, "写入SD卡数据流失败.原因为" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将字节数组写入文件
     *
     * @param sPath  文件目录
     * @param buffer 字节数组
     */
    public static void writeFile(String sPath, byte[] buffer) {
        try {
            createDir(sPath);
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(sPath))) {
                // A null buffer throws NullPointerException, which the catch below logs.
                bos.write(buffer, 0, buffer.length);
                bos.flush();
            }
        } catch (Exception e) {
            ICELog.e(TAG, "写入SD卡数据数组失败.原因为" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将InputStream的数据写入文件
     *
     * @param sPath 文件目录
     * @param is    InputStream的流数据
     */
    public static void writeFile(String sPath, InputStream is) {
        try {
            createDir(sPath);
            // Same truncating write as the BufferedInputStream overload; is is left open for the
            // caller.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(sPath))) {
                int bytesRead;
                byte[] buffer = new byte[1024 * 16];
                while ((bytesRead = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                bos.flush();
            }
        } catch (Exception e) {
            ICELog.e(TAG, "写入SD卡数据流失败.原因为" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将字符串写入文件
     *
     * @param sPath 文件目录
     * @param sText 字符串（UTF-8编码）
     */
    public static void writeFile(String sPath, String sText) {
        try {
            // Encodes as UTF-8 and delegates to the byte overload, which creates the directory and
            // truncates the file.
            writeFile(sPath, sText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字符串写入文件
     *
     * @param sPath     文件目录
     * @param sText     字符串
     * @param sEncoding 编码
     */
    public static void writeFile(String sPath, String sText, String sEncoding) {
        try {
            // An unknown encoding name throws UnsupportedEncodingException, which is printed, and
            // nothing is written.
            writeFile(sPath, sText.getBytes(sEncoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加保存文件
     *
     * @param sPath  文件目录
     * @param buffer 字节数组
     */
    public static void appendFile(String sPath, byte[] buffer) {
        try {
            createDir(sPath);
            // The true flag opens the file in append mode, so existing content stays and buffer
            // goes after it; a missing file is created.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(sPath, true))) {
                bos.write(buffer, 0, buffer.length);
                bos.flush();
            }
        } catch (Exception e) {
            ICELog.e(TAG, "写入SD卡数据数组失败.原因为" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 追加保存文件
     *
     * @param sPath 文件目录
     * @param sText 字符串（UTF-8编码）
     */
    public static void appendFile(String sPath, String sText) {
        try {
            appendFile(sPath, sText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加保存文件
     *
     * @param sPath     文件目录
     * @param sText     字符串
     * @param sEncoding 编码
     */
    public static void appendFile(String sPath, String sText, String sEncoding) {
        try {
            appendFile(sPath, sText.getBytes(sEncoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取SD卡内容
     *
     * @param sPath     文件路径
     * @param sEncoding 编码
     * @return 文本值字符串
     */
    public static String readFile(String sPath, String sEncoding) {
        String sText = "";
        try (FileInputStream is = new FileInputStream(sPath)) {      //文件流在读取结束或出错时关闭
            // The array is sized by available() and filled with a single read call.
            byte[] bytes = new byte[is.available()];         // 获取文件大小
            is.read(bytes);                                  // 将文件内容读取到字节数组中
            sText = new String(bytes, Charset.forName(sEncoding)); //按指定编码转换为字符串
        } catch (IOException e) {
            ICELog.e(TAG, "读取SD卡字符串失败.原因为" + e.getMessage());
            e.printStackTrace();
        }
        // On IOException, including a missing file, the empty string set above is returned.
        return sText;
    }

    /**
     * 读取SD卡内容
     *
     * @param sPath 文件路径
     * @return 文本值字符串（默认编码：UTF-8）
     */
    public static String readFile(String sPath) {
        // Defaults to UTF-8 and gives the same empty-string result on failure.
        return readFile(sPath, "UTF-8");
    }
}
