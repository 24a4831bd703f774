/*
 * Copies bundled assets or raw resources into files on disk, each only when the target does not
 * exist yet, and loads an XML file into an XmlPullParser. Both copy methods use copyStream, which
 * moves bytes in 1024-byte chunks and leaves closing the streams to its caller.
 */
package com.belvilio.sdk.selector;

import android.content.Context;

import com.belvilio.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileIOUtil {
    private static final String TAG = "FileIOUtil";


    public static String copyAssetToFile(Context context, String fileIn, File pathOut) throws IOException {
        String absPathOut = "";
        int fileIndex = fileIn.lastIndexOf(File.separator);
        // The kept name starts at the separator, so "fonts/a.ttf" gives "/a.ttf", which
        // File(pathOut, child) resolves to pathOut/a.ttf. A name without a separator is used
        // whole.
        String fileNameOut = (fileIndex != -1) ? fileIn.substring(fileIndex) : fileIn;
        File fileOut = new File(pathOut, fileNameOut);
        // An existing target is returned unchanged, so a changed asset is not copied over it.
        if (!fileOut.exists()) {
            InputStream is = context.getAssets().open(fileIn);
            OutputStream os = new FileOutputStream(fileOut);
            copyStream(is, os);
            is.close();
            os.close();
        }
        absPathOut = fileOut.getAbsolutePath();
        return absPathOut;
    }

    /**
     * Unlike copyAssetToFile, pathOut here is the target file itself, not a directory. Any
     * failure, including a raw name that resolves to id 0, returns an empty string.
     */
    public static String copyRawResToFile(Context context, String rawFile, File pathOut) {
        if (pathOut.exists()) {
            return pathOut.getAbsolutePath();
        }
        try {
            InputStream is = context.getResources().openRawResource(
                    ResourceUtil.getRawId(context, rawFile));
            OutputStream os = new FileOutputStream(pathOut);
            copyStream(is, os);
            is.close();
            os.close();
            return pathOut.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void copyStream(InputStream is, OutputStream os) {
        final int bufferSize = 1024;
        try {
            byte[] bytes = new byte[bufferSize];
            for (; ; ) {
                int count = is.read(bytes, 0, bufferSize);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (IOException ex) {
            Logger.logErrorTagged(TAG, ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Each line is read back with its line break, so tags and text spanning lines keep their
     * whitespace. The reader uses the default charset, then re-encodes with default bytes but tells
     * the parser UTF-8. Returns null on IO failure.
     */
    public static XmlPullParser parseXmlFile(File file) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String buf = null;
            StringBuffer sb = new StringBuffer();
            while ((buf = br.readLine()) != null) {
                sb.append(buf).append('\n');
            }
            String content = sb.toString();
            Logger.logInfoTagged(TAG, content);
            // The parser keeps this in-memory stream, so closing the file reader afterwards does
            // not affect later parsing.
            ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
            parser.setInput(in, "utf-8");
            br.close();
            return parser;
        } catch (FileNotFoundException e) {
            Logger.logErrorTagged(TAG, "FileNotFoundException = " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logErrorTagged(TAG, "IOException = " + e.toString());
            e.printStackTrace();
        }
        return null;
    }
}
