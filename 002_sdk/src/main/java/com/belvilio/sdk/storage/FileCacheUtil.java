/*
 * Stores and reads strings in app-private files. Each file is named by DigestUtil.md5String of a
 * logical name and holds the value encrypted with StringCipher, as UTF-8 bytes. The write and read
 * methods use the same name hashing and a matching encrypt/decrypt pair, so a value written under
 * a name reads back under that name. deleteFile rebuilds the same hashed name to remove the file.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.DigestUtil;
import com.belvilio.sdk.util.IoUtil;
import com.belvilio.sdk.util.StringCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCacheUtil {

	/** 将str写入到应用内文件fileName中，成功返回true，失败返回false */
	public static boolean writeEncryptedFile(Context context, String fileName,String value) 
	{
		if (value == null)
		{
			return false;
		}
		// Empty names and values are refused. This also keeps encrypt, which returns null for
		// empty text, from being reached with empty input.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(value))
		{
			return false;
		}
		FileOutputStream fos = null;
		try 
		{
			String hashFileName = DigestUtil.md5String(fileName);
			
			// MODE_PRIVATE replaces any existing file, so each write overwrites the previous value
			// for that name.
			fos = context.openFileOutput(hashFileName, Context.MODE_PRIVATE);
			String encryptValue = encrypt(value);
			byte[] content = encryptValue.getBytes("utf-8");
			fos.write(content);
			fos.flush();
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			IoUtil.closeQuietly(fos);
		}
		return false;
	}

	/** 从应用内文件fileName中读取字符串，如果读取失败则返回空字符串 */
	public static String readEncryptedFile(Context context, String fileName) 
	{
		String encryptedText = "";
		if (context != null && !TextUtils.isEmpty(fileName)) 
		{
			FileInputStream fis = null;
			try 
			{
				String hashFileName = DigestUtil.md5String(fileName);
				fis = context.openFileInput(hashFileName);
				byte[] tmp = new byte[512];
				String text = "";
				int len;
				// Reads until read returns -1, appending each chunk to text.
				while ((len = fis.read(tmp)) > -1) 
				{
					text += (new String(tmp, 0, len, "utf-8"));
				}
				encryptedText = text;
			} 
			catch (Exception e) 
			{

			} 
			finally 
			{
				IoUtil.closeQuietly(fis);
			}

			// A missing file or any read error is swallowed by the catch above and leaves
			// encryptedText empty, so the result is an empty string.
			if (TextUtils.isEmpty(encryptedText)) 
			{
				return "";
			}

			return decrypt(encryptedText);
		}
		return "";
	}
	
	/** 删除应用内文件fileName，成功返回true */
	public static boolean deleteFile(Context context, String fileName)
	{
		DebugLog.logError("clear content from app file called");
		// The path is rebuilt from getFilesDir and the same hashed name that openFileOutput used.
		String filePath = context.getFilesDir().getAbsolutePath()+ File.separator + DigestUtil.md5String(fileName);
		if (!TextUtils.isEmpty(filePath)) 
		{
			try 
			{
				File f = new File(filePath);
				if (f.exists()) 
				{
					// Returns false both when deletion fails and when no such file exists.
					return f.delete();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	// 加密
	private static String encrypt(String text) 
	{
		if (TextUtils.isEmpty(text)) 
		{
			return null;
		}
		StringCipher stringCipher = new StringCipher();
		return stringCipher.encryptString(text);
	}

	// 解密
	private static String decrypt(String text) 
	{
		if (TextUtils.isEmpty(text)) 
		{
			return null;
		}
		StringCipher stringCipher = new StringCipher();
		return stringCipher.decryptString(text);
	}
}
