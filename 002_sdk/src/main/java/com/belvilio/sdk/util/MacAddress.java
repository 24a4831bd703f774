/*
 * Reads the device MAC address from sysfs. It first reads the wlan0 address through a cat
 * subprocess and keeps the first line, trimmed. If that gives nothing, it reads the eth0 address
 * file directly, uppercases it and cuts it to 17 characters. Failures at either step are
 * swallowed, so the result is "" when neither source can be read.
 */
package com.belvilio.sdk.util;

import android.text.TextUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;

/**
 * wlan0 Mac地址工具类
 */
public class MacAddress {

    public static String readMacAddress() {
        String mac = "";
        Process process = null;
        Reader reader = null;
        LineNumberReader lnr = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            reader = new InputStreamReader(process.getInputStream());
            lnr = new LineNumberReader(reader);

            String line = "";
            // The loop ends after the first line. If the output is empty, readLine returns null at
            // once and mac stays "".
            for (; line != null; ) {
                line = lnr.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the readers and destroying the subprocess in finally frees them even when
            // reading throws.
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(lnr);
            if (process != null) {
                process.destroy();
            }
        }

        if (TextUtils.isEmpty(mac)) {
            try {
                String path = "/sys/class/net/eth0/address";
                // 17 characters is the length of a colon-separated MAC, six two-digit groups plus
                // five colons, so the trailing newline is cut off. A shorter file makes substring
                // throw; that is ignored and mac stays empty.
                mac = readFileText(path).toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception ignored) {

            }
        }

        return mac;
    }

    /**
     * 从源文件中读取文件内容
     *
     * @param file 源文件
     * @return 文件内容
     * @throws Exception 异常
     */
    private static String readFileText(String file) throws Exception {
        FileReader fileReader = new FileReader(file);
        String text = readAll(fileReader);
        IoUtil.closeQuietly(fileReader);
        return text;
    }


    private static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] cache = new char[4096];
        // read returns -1 at end of stream, which ends the loop; each pass appends only the i
        // characters actually read.
        for (int i = reader.read(cache); i >= 0; i = reader.read(cache)) {
            sb.append(cache, 0, i);
        }
        return sb.toString();
    }
}
