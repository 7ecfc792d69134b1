/*
 * Downloads the update package from UpdateManager.m_strApkURL into a down folder under /sdcard/
 * named by GetUpdateFileName, reporting through UpdateManager messages. The content length goes
 * out as the progress maximum, then byte counts at least every 500 KB, then a close message. An
 * install message follows only when the stream reached its end.
 */
package com.zalrefen.mobile.share;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread
{
    @Override
    public void run()
    {
		// Set only when read reports end of stream, so a cancel or an IOException skips the
		// install message.
		boolean bNeedInstall = false;
    	//查看SD卡是否存在并且可用
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
				try
				{
					URL url=new URL(UpdateManager.m_strApkURL);
					try
					{
						//打开网络连接
						HttpURLConnection conn=(HttpURLConnection)url.openConnection();
						conn.connect();
						//取得文件大小
						int length=conn.getContentLength();
						UpdateManager.SendMessage(UpdateManager.MSG_PROC_MAX, length, 0);
						//创建输入流
						InputStream is=conn.getInputStream();
						
						String strPath="/sdcard/";

						//拼接下载目录
						strPath+=UpdateManager.GetUpdateFileName();
						strPath+="/down";

						//创建目录
						File file=new File(strPath);
						if(!file.exists())
						{
							file.mkdirs();
						}
						
						   //创建apk文件
						file=new File(strPath,"sdqxz.apk");
						FileOutputStream fos=new FileOutputStream(file);
						int count=0;
						byte[] buffer=new byte[1024*1024];
						int numread=0;
						int size = 0;
						while(true)
						{
							numread=is.read(buffer);
							if(numread<=0)
							{
								bNeedInstall = true;
								UpdateManager.SendMessage(UpdateManager.MSG_PROC_VALUE, count, 0);
								break;
							}
							count+=numread;
							size+=numread;
							// size counts bytes since the last report; reads of 300000 and 250000
							// reach 550000, so count is sent and size resets to 0.
							if(size>=1024*500)
							{
								UpdateManager.SendMessage(UpdateManager.MSG_PROC_VALUE, count, 0);
								size = 0;
							}
							
							fos.write(buffer,0,numread);
							
							// Cancel is checked after the write, so the chunk just read is still
							// saved.
							if(UpdateManager.m_bCancalUpdate)
							{
								break;
							}
						}
						fos.close();
						is.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
				}
		}
		// Sent on every path, including when no SD card is mounted.
		UpdateManager.SendMessage(UpdateManager.MSG_PROC_CLOSE, 0, 0);
		if(bNeedInstall)
		{
			UpdateManager.SendMessage(UpdateManager.MSG_INSTALL, 0, 0);
		}
    }
}
