/*
 * Converts between files and Base64 text using Android's Base64 with NO_WRAP, so encoded strings
 * are a single line with no breaks. encodeFileToBase64 reads a whole file into memory and returns
 * its encoding, or null after an IO error. decodeBase64ToFile writes decoded bytes to a named file
 * under SDKConstants.SDCARD_TEST_DIRECTORY. cacheBase64File writes decoded bytes into the app
 * cache directory once and reuses that file on later calls. Errors are printed rather than thrown,
 * so callers see failure as a null result or an empty path.
 */
package com.belvilio.sdk.selector;

import android.content.Context;
import android.util.Base64;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBase64Util {

    /**
     * Encoding and decoding share this value, so a string produced here decodes with the same
     * settings; NO_WRAP leaves out every line terminator.
     */
    private static int base64Flags = Base64.NO_WRAP;

    public static String encodeFileToBase64(File file) {

        String result = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);// 读取文件输入流
            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking. The encoded length is the count that read returned, not the buffer
            // size.
            byte[] buffer = new byte[inputStream.available()];
            result = Base64.encodeToString(buffer, 0, inputStream.read(buffer), base64Flags);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The File is returned once it has been created, even if writing then fails with an
     * IOException. A non-null result therefore does not prove the content was written.
     */
    public static File decodeBase64ToFile(String data, String fileName) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        try {
            file = new File(SDKConstants.SDCARD_TEST_DIRECTORY, fileName);
            // An existing file with this name is reused. Opening the FileOutputStream below
            // truncates it, so old content is replaced rather than appended.
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] decodedBytes = Base64.decode(data, base64Flags);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedBytes);
            int byteRead = 0;
            byte[] buffer = new byte[1024];
            fileOutputStream = new FileOutputStream(file);
            while ((byteRead = byteArrayInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Returns the absolute cache path, or an empty string if writing failed. An existing cache
     * file wins: its path is returned without decoding base64Str. A different string stored under
     * the same name therefore still yields the old file.
     */
    public static String cacheBase64File(Context context, String cacheImageName, String base64Str) {

        String filePath = "";
        try {
            File cacheFile = new File(context.getCacheDir(), cacheImageName);
            if (cacheFile.exists()) {
                Logger.logErrorTagged("FileBase64Util", "cacheFile.length() = " + cacheFile.length());
                filePath = cacheFile.getAbsolutePath();
            } else {
                // Decoding comes before the stream is opened, so a decode error leaves no cache
                // file and no open stream behind.
                byte[] decodedBytes = Base64.decode(base64Str, base64Flags);
                FileOutputStream cacheOutputStream = new FileOutputStream(cacheFile);
                boolean copyStatus = copyStreamChecked(new ByteArrayInputStream(decodedBytes), cacheOutputStream);
                // copyStreamChecked has already closed both streams, so only the path is left to
                // set. On false the empty path is returned.
                if (copyStatus == true) {
                    Logger.logErrorTagged("FileBase64Util", "cacheFile.length() = " + cacheFile.length());
                    filePath = cacheFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErrorTagged("FileBase64Util", "writePrivateFile = " + e.toString());
        }
        return filePath;
    }

    /**
     * Copies until end of stream without closing either side, so the caller owns both streams. An
     * IOException stops the copy and is logged, but it is not reported back.
     */
    private static void copyStream(InputStream is, OutputStream os) {
        final int bufferSize = 1024;
        try {
            byte[] bytes = new byte[bufferSize];
            for (; ; ) {
                int count = is.read(bytes, 0, bufferSize);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (IOException ex) {
            Logger.logErrorTagged("FileBase64Util", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same 1024-byte loop but reports success and closes both streams in finally, whether
     * the copy finished or failed. Example: a 2500-byte input is written as 1024, 1024 and 452
     * bytes, and then true is returned.
     */
    private static boolean copyStreamChecked(InputStream is, OutputStream os) {
        final int bufferSize = 1024;
        try {
            byte[] bytes = new byte[bufferSize];
            for (; ; ) {
                int count = is.read(bytes, 0, bufferSize);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return true;
    }

    /**
     * Closes without failing on null and prints any IOException, so a failed close of one stream
     * never keeps the other from being closed.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
