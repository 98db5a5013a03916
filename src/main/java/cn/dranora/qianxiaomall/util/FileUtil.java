/*
 * Thin helpers over java.io.File for checking a path and creating a directory tree.
 */
package cn.dranora.qianxiaomall.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 文件或目录是否存在
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 创建目录（连同不存在的上级目录）
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(dirName);
        // The mkdirs result is ignored, so the returned File may not exist; isFileExist can check
        // it.
        dir.mkdirs();
        return dir;
    }
}
