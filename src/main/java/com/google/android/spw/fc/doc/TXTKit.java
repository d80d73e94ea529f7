/*
 * Singleton entry point for opening plain-text files: it rejects files whose leading bytes match
 * known binary document signatures, chooses an encoding, and starts a FileLoadThread to load the
 * file in the background. reopenFile starts a new load with an encoding the caller supplies.
 */
package com.google.android.spw.fc.doc;

import charset.DeferredCell;

import android.os.Handler;

import com.google.android.spw.fc.fs.storage.LittleEndian;
import com.google.android.spw.system.FileLoadThread;
import com.google.android.spw.system.ResourceHost;

import java.io.FileInputStream;
import java.io.IOException;

public class TXTKit
{
	/**
	 * The single shared instance returned by instance(); the class holds no other state.
	 */
	private static TXTKit kit = new TXTKit();
	
	public static TXTKit instance()
	{
		return kit;
	}
	
	public void readText(ResourceHost control, Handler handler, String filePath)
	{
		try
		{
			FileInputStream is = new FileInputStream(filePath);
			
			// Sixteen bytes are requested but only the value LittleEndian.getLong builds at offset
			// 0 is tested; a read failure closes the stream before rethrowing, so the outer catch
			// reports it.
			byte[] head = new byte[16];
			
			try
			{
				is.read(head);
			}
			catch(IOException ex)
			{
				is.close();
				throw ex;
			}
			// The PDF test below masks to the low 56 bits, so a seven-byte signature matches
			// whatever byte follows it.
			long fileHead = LittleEndian.getLong(head, 0);

			// OLE2 compound file and ZIP headers are not plain text
			if(fileHead == 0xE11AB1A1E011CFD0L || fileHead == 0x0006001404034B50L) {
				// Rejected formats are reported through the error handler rather than thrown, and
				// no load thread is started.
				is.close();
				control.getMainControl().getErrorHandler().handleError(new Exception("Format error"), true);
				return;
			}
			// "%PDF-1." header
			if((fileHead & 0xFFFFFFFFFFFFFFL) == 0x2E312D46445025L) {
				is.close();
				control.getMainControl().getErrorHandler().handleError(new Exception("Format error"), true);
				return;
			}
			// The stream served only the header probe; FileLoadThread is handed just the path.
			is.close();
			
			String code = null;
			// A GBK default skips detection; otherwise detection may return null, which falls back
			// to UTF-8 below.
			if(control.isGbkDefault()) {
				code = "GBK";
			} else {
				code = DeferredCell.detectEncoding(filePath);
			}
			
			if(code != null) {
				FileLoadThread task = new FileLoadThread(control, handler, filePath, code);
				task.start();
			} else {
				FileLoadThread task = new FileLoadThread(control, handler, filePath, "UTF-8");
				task.start();
			}
		}
		catch(Exception e)
		{
			// Any exception, including failure to open the file, reaches the error handler with
			// the same flag as the format rejections.
			e.printStackTrace();
			control.getMainControl().getErrorHandler().handleError(e, true);
		}
	}
	
	/**
	 * Skips the header check and encoding detection and loads with the given encoding.
	 */
	public void reopenFile(ResourceHost control, Handler handler, String filePath, String code) {
		FileLoadThread task = new FileLoadThread(control, handler, filePath, code);
		task.start();
	}
}
