/*
 * Handles hotfix file storage. It names hotfix files by MD5 hashes, deletes, copies and swaps
 * files in the app's private internal storage, copies directories and assets, and rewrites text in
 * small files. Most methods report failure as a boolean, null or code and log the exception
 * instead of throwing. copyStream is the shared copy loop and closes both streams, so callers hand
 * over any stream they pass to it. writePrivateFileSwap chains writePrivateFileCover calls to move
 * the dex file to the backup name and the temp file to the dex name.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.RelyLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class FileIOUtil {

	private static final String TAG = "FileIOUtil";
	
	/**
	 * The folder is the hotfix base path plus the MD5 hex of the package name, giving each app its
	 * own 32-character folder name.
	 */
	public static String getHotfix_Dex_FileParentPath(Context ctx){
		String path = RelyConfig._HOTFIXFILE_PATH 
				+ MD5Util.md5encode(ctx.getApplicationInfo().packageName);
		RelyLog.showLogE(TAG, "getHotfix_Dex_FileParentPath = " + path);
		return path;
	}
	
	public static String getHotfix_Dex_FileName(Context ctx){
		// Hashing the fixed file name yields a stable 32-character hex name.
		String fileName = MD5Util.md5encode(RelyConfig._HOTFIX_DEX_FILENAME);
		RelyLog.showLogE(TAG, "getHotfix_Dex_FileName = " + fileName);
		return fileName;
	}
	
	public static String getHotfix_Down_FileParentPath(Context ctx){
		// Resolves to the same directory as getHotfix_Dex_FileParentPath, so downloaded and dex
		// files share one folder.
		String path = RelyConfig._HOTFIXFILE_PATH
				+ MD5Util.md5encode(ctx.getApplicationInfo().packageName);
		RelyLog.showLogE(TAG, "getHotfix_Down_FileParentPath = " + path);
		return path;
	}
	
	public static String getHotfix_Down_FileName(Context ctx){
		String fileName = MD5Util.md5encode(RelyConfig._HOTFIX_DOWN_FILENAME);
		RelyLog.showLogE(TAG, "getHotfix_Down_FileName = " + fileName);
		return fileName;
	}
	
	/**
	 * 删除File
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		// Null or missing files return false, so false does not distinguish a failed delete from
		// having nothing to delete.
		boolean isSucceed = false;
		if (null != file && file.exists()) {
			isSucceed = file.delete();
		}
		return isSucceed;
	}

	/**
	 * 删除file
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		boolean isSucceed = false;
		// A null or empty path returns false without touching the file system.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				isSucceed = file.delete();
			}
		}
		return isSucceed;
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDirFile(File dir) {
		boolean isSucceed = false;
		// Children are removed depth-first before the directory itself, because File.delete fails
		// on a non-empty directory. Only the final dir.delete result is reported, and a directory
		// that does not exist counts as success.
		if (null != dir) {
			if (dir.exists()) {
				File files[] = dir.listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDirFile(file);
					} else {
						file.delete();
					}
				}
				isSucceed = dir.delete();
			} else {
				isSucceed = true;
			}
		}
		return isSucceed;
	}

	public static String copyAsset(Context context, String sourceFilename, File outputDir) throws IOException {
		// Keeps the part of the name from the last separator on, e.g. fonts/a.ttf gives /a.ttf,
		// and the file is created under outputDir.
		int in = sourceFilename.lastIndexOf(File.separator);
		String destFilename = in != -1 ? sourceFilename.substring(in) : sourceFilename;
		File outputFile = new File(outputDir, destFilename);
		// An existing output file is reused as is, so a changed asset is not copied again.
		if (!outputFile.exists()) {
			final InputStream source = context.getAssets().open(sourceFilename);
			final OutputStream dest;
			try {
				dest = new FileOutputStream(outputFile);
			} catch (IOException e) {
				closeSilently(source);
				throw e;
			}
			copyStream(source, dest);
			source.close();
			dest.close();
		}
		return outputFile.getAbsolutePath();
	}

	/**
	 * @param ctx
	 * @return 删除内部存储器下-仅对本程序内所有执行 私有权限的File
	 */
	public static boolean deleteAllPrivateFile(Context ctx) {
		boolean dex = false;
		boolean backup = false;
		boolean temp = false;
		// Tries all three deletions in turn. Returns true only when each one removed a file, so a
		// single missing file makes the result false.
		try {
			dex = ctx.deleteFile(RelyConfig._HOTFIX_DEX_FILENAME);
			RelyLog.showLogE(TAG, "deleteAllPrivateFile -> unlock_hotfix_dex deleteFile = " + dex);
			backup = ctx.deleteFile(RelyConfig._HOTFIX_BACKUP_FILENAME);
			RelyLog.showLogE(TAG, "deleteAllPrivateFile -> unlock_hotfix_backup deleteFile = " + backup);
			temp = ctx.deleteFile(RelyConfig._HOTFIX_TEMP_FILENAME);
			RelyLog.showLogE(TAG, "deleteAllPrivateFile -> unlock_hotfix_temp deleteFile = " + temp);
			if(dex&&backup&&temp){
				return true;
			}
		} catch (Exception e) {
			RelyLog.showLogE(TAG, "writePrivateFile = " + e.toString());
		}
		return false;
	}
	
	/**
	 * @param ctx
	 * @return 删除内部存储器下-仅对本程序有执行 私有权限的File
	 */
	public static boolean deletePrivateFile(Context ctx, String filePath) {
		boolean result = false;
		try {
			// Context.deleteFile takes a bare name inside the app's files directory; a name
			// containing a path separator throws, which is caught and reported as false.
			result = ctx.deleteFile(filePath);
		} catch (Exception e) {
			RelyLog.showLogE(TAG, "writePrivateFile = " + e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * 向指定位置复制-文件 | 内部存储器(私有)
	 * 
	 * @param ctx
	 */
	public static void writePrivateFile(Context ctx, String filename, String path) {
		InputStream in = null;
		try {
			// Clears the old private copy, copies the source file in, then deletes the source at
			// path, which makes this a move into private storage.
			deletePrivateFile(ctx, filename);
			in = new FileInputStream(path);
			copyStream(in, ctx.openFileOutput(filename, Context.MODE_PRIVATE));
			deleteFile(path);
		} catch (Exception e) {
			closeSilently(in);
			RelyLog.showLogE(TAG, "writePrivateFile = " + e.toString());
		}
	}

	public static boolean writePrivateFileSwap(Context ctx, String filename, String backToFileName, String swapFileName) {
		// Step one moves the current dex to the backup name. Code 1 or 2 goes on to move the swap
		// file to the dex name, while 0 stops. E.g. on a first install with no dex, opening it
		// yields a null stream, the read throws, the first step returns 2, and the swap file still
		// becomes the dex.
		int coverResult = writePrivateFileCover(ctx, filename, backToFileName);
		if (coverResult == 1) {
			RelyLog.showLogD(TAG, "writePrivateFileSwap : Dex -> Backup success");
			coverResult = writePrivateFileCover(ctx, swapFileName, filename);
			if (coverResult == 1) {
				RelyLog.showLogD(TAG, "writePrivateFileSwap : Temp -> Dex success");
				return true;
			} else {
				RelyLog.showLogE(TAG, "writePrivateFileSwap : Temp -> Dex fail");
			}
		} else if (coverResult == 2) {
			RelyLog.showLogE(TAG, "writePrivateFileSwap : Dex -> Backup fail");
			coverResult = writePrivateFileCover(ctx, swapFileName, filename);
			if (coverResult == 1) {
				RelyLog.showLogD(TAG, "writePrivateFileSwap : Temp -> Dex success");
				return true;
			} else {
				RelyLog.showLogE(TAG, "writePrivateFileSwap : Temp -> Dex fail");
			}
		} else {
			RelyLog.showLogE(TAG, "writePrivateFileSwap : Dex -> Backup fail");
		}
		return false;
	}

	/**
	 * 覆盖File内容
	 * 
	 * @param ctx
	 * @param filename
	 * @param outName
	 * @return 0 == 无结果 |1 == 成功 | 2 == 失败
	 */
	public static int writePrivateFileCover(Context ctx, String filename, String outName) {
		try {
			// The target is removed first so nothing from an older file survives. A missing source
			// gives a null stream whose read throws, and that lands in the catch and returns 2.
			deletePrivateFile(ctx, outName);
			// Success needs the full copy. Only then is the source deleted, and the result of that
			// delete is logged but does not change the return code 1.
			if (copyStream(readPrivateFileInputStream(ctx, filename), ctx.openFileOutput(outName, Context.MODE_PRIVATE))) {
				boolean isDel = deletePrivateFile(ctx, filename);
				RelyLog.showLogE(TAG, outName + " copy = success");
				RelyLog.showLogE(TAG, filename + " delete = " +isDel);
				return 1;
			} else {
				// When copyStream returns false, the partial output is deleted before returning 0.
				RelyLog.showLogE(TAG, outName + " delete = " +deletePrivateFile(ctx, outName));
				return 0;
			}
		} catch (Exception e) {
			RelyLog.showLogE(TAG, "writePrivateFileSwap FileNotFoundException = " + e.toString());
			RelyLog.showLogE(TAG, outName + " delete = " +deletePrivateFile(ctx, outName));
			return 2;
		}
	}

	/**
	 * 向指定位置复制-文件
	 * 
	 * @param ctx
	 * @param outFileName
	 *            -输出文件 - file的名称 , 使用后路径 = /data/data/<包名>/filename
	 * @param is
	 *            -输入的文件输入流
	 * @return
	 */
	public static boolean writePrivateFile(Context ctx, String outFileName, InputStream is) {
		try {
			// The caller's stream is closed here on both paths, by copyStream or by closeSilently,
			// so it must not be reused afterwards.
			deletePrivateFile(ctx, outFileName);
			FileOutputStream fos = ctx.openFileOutput(outFileName, Context.MODE_PRIVATE);
			RelyLog.showLogD(TAG, "writePrivateFile = " + ctx.getFilesDir() + File.separator + outFileName);
			return copyStream(is, fos);
		} catch (Exception e) {
			closeSilently(is);
			RelyLog.showLogE(TAG, "writePrivateFile = " + e.toString());
			return false;
		}
	}

	/**
	 * 向指定位置复制-文件
	 * 
	 * @param ctx
	 * @param filename
	 *            -输入文件 - 内部存储器(私有)中file的名称
	 * @param outPath
	 *            -输出位置-file的绝对路径
	 * @return
	 */
	public static File readPrivateFile(Context ctx, String filename, String outPath) {
		// Copies a private file out to outPath and returns it. Returns null if the name does not
		// exist or the copy fails, and overwrites any file already at outPath.
		InputStream in = null;
		try {
			File fout = new File(outPath);
			in = ctx.openFileInput(filename);
			if (copyStream(in, new FileOutputStream(fout))) {
				return fout;
			} else {
				return null;
			}
		} catch (Exception e) {
			closeSilently(in);
			RelyLog.showLogE(TAG, "readPrivateFile = " + e.toString());
			return null;
		}
	}

	public static File readPrivateFileCache(Context ctx, String filename) {
		InputStream in = null;
		try {
			// The copy gets a .jar suffix in the cache directory, e.g. the name patch becomes
			// cacheDir/patch.jar, overwritten on each call.
			File fout = new File(ctx.getCacheDir(), filename + ".jar");
			in = ctx.openFileInput(filename);
			if (copyStream(in, new FileOutputStream(fout))) {
				return fout;
			} else {
				return null;
			}
		} catch (Exception e) {
			closeSilently(in);
			RelyLog.showLogE(TAG, "readPrivateFile  err = " + e.toString());
			return null;
		}
	}

	/**
	 * 打开内部存储器(私有)文件的输入流, 不存在时返回null
	 * 
	 * @param ctx
	 * @param filename
	 *            -输入文件 - 内部存储器(私有)中file的名称
	 * @return
	 */
	public static InputStream readPrivateFileInputStream(Context ctx, String filename) {
		FileInputStream is = null;
		try {
			is = ctx.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The caller owns the returned stream and must close it.
		return is;
	}

	public static boolean writeFile(InputStream is, File outFile) {
		try {
			// Creates or truncates outFile. If it cannot be opened, the input stream is still
			// closed.
			return copyStream(is, new FileOutputStream(outFile));
		} catch (FileNotFoundException e) {
			closeSilently(is);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 该文件复制方法将inDirFile的文件全部复制到outDirFile文件目录下<br>
	 * 赋值完成后inDirFile位置文件内容不变,
	 * 若指定目标outDirFile不存在会自动递归创建,如果inDirFile目录存在,outDirFile做为源文件则自动创建<br>
	 * 
	 * 
	 * 
	 * @param inDirFile
	 * @param outDirFile
	 * @return
	 */
	public static boolean copyDirFile(File inDirFile, File outDirFile) {
		// Creates outDirFile and its parents first, then copies each child recursively under the
		// same name. A plain file passed as inDirFile is copied into outDirFile. The result is
		// false when inDirFile is null or missing.
		boolean isCopyAllFile = false;
		RelyLog.showLogD(TAG, "copyDirFile() ");
		if (null != outDirFile) {
			if (outDirFile.exists() || outDirFile.mkdirs()) {
				if (null != inDirFile && inDirFile.exists()) {
					if (inDirFile.isDirectory()) {
						File[] children = inDirFile.listFiles();
						RelyLog.showLogD(TAG, "copyDirFile() copy dis file -> dir.length = " + children.length);
						// Starts as true, so an empty directory counts as fully copied. Any failed
						// child clears it, but the loop keeps copying the rest.
						isCopyAllFile = true;
						for (File child : children) {
							File outFile = new File(outDirFile, child.getName());
							if (child.isDirectory()) {
								if (!copyDirFile(child, outFile)) {
									isCopyAllFile = false;
								}
							} else {
								if (copyFile(child, outFile)) {
									RelyLog.showLogD(TAG, "copyDirFile() copy dis file -> FileName = " + child.getName()
											+ " isCopyAllFile = true");
								} else {
									isCopyAllFile = false;
									RelyLog.showLogE(TAG, "copyDirFile() copy dis file -> FileName = " + child.getName()
											+ " isCopyAllFile = false");
								}
							}
						}
					} else if (inDirFile.isFile()) {
						isCopyAllFile = copyFile(inDirFile, new File(outDirFile, inDirFile.getName()));
					}
				} else {
					RelyLog.showLogE(TAG, "copyDirFile() inDirFile = Null | unExist");
				}
			}
		} else {
			RelyLog.showLogE(TAG, "copyDirFile() outDirFile = Null");
		}
		return isCopyAllFile;
	}

	/**
	 * @param inFile
	 * @param outFile 不存在时会自动创建
	 * @return
	 */
	public static boolean copyFile(File inFile, File outFile) {
		boolean isCopyFile = false;
		if (null != outFile) {
			// Requires an existing regular input file. A missing parent directory of outFile makes
			// FileOutputStream throw, which is caught and gives false.
			if (null != inFile && inFile.exists() && inFile.isFile()) {
				InputStream in = null;
				try {
					in = new FileInputStream(inFile);
					isCopyFile = copyStream(in, new FileOutputStream(outFile));
				} catch (FileNotFoundException e) {
					closeSilently(in);
					e.printStackTrace();
				}
			}
		}
		return isCopyFile;
	}

	/**
	 * 复制文件内流-核心方法
	 * 
	 * @param source
	 * @param dest
	 * @return
	 */
    private static boolean copyStream(InputStream source, OutputStream dest)
    {
		// Copies in 1 KB chunks until read returns -1; a 2500-byte source takes reads of 1024,
		// 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int len;
		try
		{
			while ((len = source.read(buffer)) != -1)
			{
				dest.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// These closes run on success, on IOException and on any unchecked exception alike.
			closeSilently(source);
			closeSilently(dest);
		}
		return false;
    }

	/**
	 * Closes without throwing and accepts null, so error paths can call it without a close failure
	 * hiding the original error.
	 */
	private static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException t) {
			t.printStackTrace();
		}
	}

	/**
	 * 替换File内容
	 * 
	 * @param inFile
	 * @param replaceWord
	 * @param newWord
	 * @param outFile
	 * @return
	 */
	public static boolean replaceMiniFileContent(File inFile, String replaceWord, String newWord, File outFile) {
		// Reads the whole input, replaces every literal occurrence of replaceWord with newWord,
		// and writes the result to outFile, deleting any old outFile first.
		boolean isOK = false;
		if (null != inFile && inFile.exists()) {
			if (null == outFile) {
				RelyLog.showLogE(TAG, "replaceFileContent() out_file = Null | unExist");
			} else {
				if (outFile.exists()) {
					outFile.delete();
				}
				File parentFile = outFile.getParentFile();

				parentFile.mkdirs();

				// A null replaceWord becomes an empty target, and String.replace with an empty
				// target inserts newWord between every character, e.g. ab with X gives XaXbX.
				String oldstr = replaceWord == null ? "" : replaceWord;
				try {
					String newstr = newWord == null ? "" : newWord;
					// Sized from the file length, so the whole file is held in memory at once.
					byte[] filecontent = new byte[Long.valueOf(inFile.length()).intValue()];
					FileInputStream in = new FileInputStream(inFile);
					try {
						in.read(filecontent);
					} finally {
						in.close();
					}

					// Bytes are decoded with the platform default charset, and PrintWriter writes
					// with that same default.
					String filestring = new String(filecontent);
					String filestringnew = filestring.replace(oldstr, newstr);

					PrintWriter printWriter = new PrintWriter(outFile);

					printWriter.write(filestringnew.toCharArray());
					printWriter.flush();
					printWriter.close();

					isOK = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			RelyLog.showLogE(TAG, "replaceFileContent() in_file = Null | unExist");
		}
		return isOK;
	}
}
