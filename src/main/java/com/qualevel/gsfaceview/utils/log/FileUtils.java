package com.qualevel.gsfaceview.utils.log;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * All three zip helpers set DEFLATE at normal level and add no encryption or password despite
 * their names.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * I: 对指定目录压缩
     *
     * @param folder              压缩目录
     * @param outputZipFilePath   压缩后生成的文件路径
     * @return File
     */
    public static File doZipFolderWithPassword(File folder, String outputZipFilePath) {
        File result = null;
        // A missing folder returns null; failures inside zip4j also return null after logging.
        if (!folder.exists()) {
            return null;
        }
        // 压缩参数
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // 压缩文件
        try {
            File zipFile = new File(outputZipFilePath);
            // Unlike the single-file and list variants, an existing output file is kept, so the
            // folder is added into the existing archive. A missing one is left for zip4j to create.
            ZipFile zip = new ZipFile(zipFile);
            zip.addFolder(folder, parameters);
            result = zip.getFile();
        } catch (ZipException e) {
            L.e(TAG, "日志文件压缩失败，" + e.getMessage());
        }
        return result;
    }

    /**
     * I: 对指定文件压缩
     *
     * @param file                压缩文件
     * @param outputZipFilePath   压缩后生成的文件路径
     * @return File
     */
    public static File doZipFileWithPassword(File file, String outputZipFilePath) {
        File result = null;
        if (!file.exists()) {
            return null;
        }
        // 压缩参数
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // 压缩文件
        try {
            File outputFile = new File(outputZipFilePath);
            if (outputFile.exists()) {
                // The old archive is deleted first so the result holds only this file rather than
                // appending to prior entries.
                outputFile.delete();
            }
            ZipFile zip = new ZipFile(outputZipFilePath);
            zip.addFile(file, parameters);
            result = zip.getFile();
        } catch (ZipException e) {
            L.e(TAG, "日志文件压缩失败，" + e.getMessage());
        }
        return result;
    }

    /**
     * I: 对文件列表压缩
     *
     * @param files               压缩文件列表
     * @param outputZipFilePath   压缩后生成的文件路径
     * @return File
     */
    public static File doZipFilesWithPassword(ArrayList<File> files, String outputZipFilePath) {
        File result = null;
        // 压缩参数
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // 压缩文件
        try {
            File outputFile = new File(outputZipFilePath);
            if (outputFile.exists()) {
                // Deleted up front for the same reason; an empty list still reaches addFiles and
                // is left to zip4j.
                outputFile.delete();
            }
            ZipFile zip = new ZipFile(outputZipFilePath);
            zip.addFiles(files, parameters);
            result = zip.getFile();
        } catch (ZipException e) {
            L.e(TAG, "日志文件压缩失败，" + e.getMessage());
        }
        return result;
    }

    /**
     * I: 解压缩文件
     * @param zipFile 解压文件
     * @param passwd 解压密码，可为null
     * @param outputDir 解压输出目录
     */
    public static boolean unZip(File zipFile, String passwd, String outputDir) {
        boolean result = false;
        try {
            ZipFile zipFile1 = new ZipFile(zipFile);
            // A password is set only for encrypted archives and only when non-empty; otherwise
            // extraction proceeds without one.
            if (zipFile1.isEncrypted() && passwd != null && !passwd.isEmpty()) {
                zipFile1.setPassword(passwd);
            }
            zipFile1.extractAll(outputDir);
            // True only when extractAll finished without a ZipException.
            result = true;
        } catch (ZipException e) {
            L.e(TAG, "日志文件解压缩失败，" + e.getMessage());
        }
        return result;
    }

 }
