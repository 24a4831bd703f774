/*
 * Helpers for files and zip archives: deleting a directory tree, writing a string to a file,
 * extracting one named entry, and unpacking a whole archive under a target folder. The methods are
 * static and share no state. getZipOneFile uses ZipFile random access and stops at the first
 * match, while decompressionWholeZipFile streams every entry through ZipInputStream. Failures come
 * back as false or null, except that getZipOneFile also throws on I/O errors.
 */
package com.belvilio.hotfix;

import com.belvilio.rely.RelyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipFileUtil {


    /**
     * Depth-first: children are deleted before the directory, because File.delete fails on a
     * non-empty one. The first child that cannot be removed stops the walk and returns false,
     * leaving the rest in place. A missing path also returns false.
     */
    public static boolean deleteZipDir(File path) {
        boolean status = false;
        if (path.isDirectory()) {
            String[] list = path.list();
            for (int i = 0; i < list.length; i++) {
                status = deleteZipDir(new File(path, list[i]));
                if (!status) {
                    return status;
                }
            }
        }
        status = path.delete();
        return status;
    }

    public static boolean deleteZipDir(String path) {
        return deleteZipDir(new File(path));
    }


    /**
     * Replaces any existing content of filePath. Any IOException is printed and reported as false.
     */
    public static boolean write(String strcontent, String filePath) {
        try {
            FileWriter fwriter = new FileWriter(filePath);
            BufferedWriter bwriter = new BufferedWriter(fwriter);
            bwriter.write(strcontent);
            bwriter.flush();
            bwriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Matches an entry named fileName or ending in "/" + fileName, so "a/b/x.dex" matches "x.dex"
     * but "a/bx.dex" does not. The match is written flat as nestFolder/fileName, replacing an
     * older file. Returns null if the archive is missing or nothing matches.
     */
    public static File getZipOneFile(File zipfile, String fileName, File nestFolder) throws ZipException, IOException {

        // This runs before the archive check, so the folder is created even when null is returned.
        if (!nestFolder.exists()) nestFolder.mkdirs();

        if (zipfile == null || !zipfile.exists()) return null;

        File outFile = new File(nestFolder, fileName);

        ZipFile zip = new ZipFile(zipfile);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        ZipEntry entry = null;
        byte[] buf = new byte[1024];
        boolean found = false;

        while (entries.hasMoreElements()) {
            //从枚举对象遍历，根据名字判断
            entry = entries.nextElement();
            String entryName = entry.getName();
            if (entryName.equals(fileName) || entryName.endsWith("/" + fileName)) {

                RelyLog.showLogE("ZipEntry Name = " + entryName + " =?= " + fileName);

                InputStream inZipStream = zip.getInputStream(entry);
                //* delete old file
                if (outFile.exists()) outFile.delete();


                FileOutputStream outStream = new FileOutputStream(outFile);//* create new file
                int numReadByte = 0;//*读取字节，则到缓冲区末尾，返回-1
                //循环读取写入
                while ((numReadByte = inZipStream.read(buf)) > 0) {
                    outStream.write(buf, 0, numReadByte);
                }
                inZipStream.close();
                outStream.close();
                found = true;
                break;//找到后退出循环（因为只找一个目标文件）
            }
        }
        // Reached whether or not a match was found; the found flag chooses between the file and
        // null.
        zip.close();
        return found ? outFile : null;
    }


    //该方法用于将一个zip文件解压到指定目录下
    public static boolean decompressionWholeZipFile(File zipFile, File nestFolder) {

        long startTime = System.currentTimeMillis();
        boolean result = true;
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(zipFile);
            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
            // Reads go through this wrapper over zipInputStream, which yields only the current
            // entry's bytes and reports -1 at its end, so one wrapper serves every entry.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);
            try {
                //循环获取其中的文件
                ZipEntry zipEntry;
                // Directory entries are skipped; folders are created from each file's parent
                // below.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    //判断zipEntry是否是目录
                    if (!zipEntry.isDirectory()) {
                        File file = new File(nestFolder, zipEntry.getName());
                        //跳过解压路径超出目标目录的条目
                        if (!file.getCanonicalPath().startsWith(nestFolder.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        //判断文件是否存在，不存在则逐级创建该文件
                        if (!file.exists()) {
                            // Creates the whole parent chain. An existing file is simply
                            // overwritten by the stream below.
                            new File(file.getParent()).mkdirs();
                        }

                        //读文件
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                        int c;
                        while ((c = bufferedInputStream.read()) != -1) {
                            bufferedOutputStream.write(c);
                        }

                        bufferedOutputStream.close();
                        fileOutputStream.close();
                    }
                }
                bufferedInputStream.close();
                zipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        long endTime = System.currentTimeMillis();
        System.out.println("耗费时间： " + (endTime - startTime) + " ms");

        return result;
    }


}
