/*
 * Computes MD5 digests of strings, byte arrays, signing certificates and files, returned as
 * lowercase hex. Errors are swallowed: the result is an empty string, or null for getFileMd5,
 * instead of an exception.
 */
package com.belvilio.rely.util;

import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util
{

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String toHexString(byte[] b)
	{
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++)
		{
			// Each byte becomes two hex digits, high nibble first; e.g. byte 0xA5 gives a then 5,
			// and the 16 digest bytes give 32 characters.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String md5encode(String str)
	{
		String result = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Encodes the string with the platform default charset before hashing.
			digest.update(str.getBytes());
			result = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static String md5encode(byte[] bytes)
	{
		String result = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			result = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static String signatureMD5(Signature[] signatures)
    {
		String signatureMd5 = "";
        try
		{         
	        MessageDigest digest = MessageDigest.getInstance("MD5"); 
	        // All certificates feed one running digest in array order, so reordering them changes
	        // the result. A null array yields the digest of empty input.
	        if(signatures != null)
	        {
	        	for (Signature signature : signatures) {  
	        		digest.update(signature.toByteArray());  
				}
	        }        
	        signatureMd5 = toHexString(digest.digest());
		} catch (Exception e) {
		}
        return signatureMd5;
    }
    
    public static String getFileMd5(File file)
    {
    	String md5 = null;  
        // Returns null for a path that does not exist or that names a directory.
        if (!file.exists() || !file.isFile())  
        {  
            return md5;  
        } 
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];  
        int len;    
        try
        {
        	digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            // Streams the file in 1 KB chunks, so large files are hashed without loading them
            // whole. A read error closes the stream and returns null.
            while ((len = in.read(buffer)) != -1)
    		{
    			digest.update(buffer, 0, len);  
    		}
    		in.close();  
        }catch(Exception e)
        {
        	e.printStackTrace();
        	try { if (in != null) in.close(); } catch (Exception ignored) { }
        	return md5;  
        }
		md5 = toHexString(digest.digest());  
        return md5;  
    }

}
