/*
 * Static helpers around one Activity set by SetActivity: network state, device id, a build
 * description and package version. Calling, browsing and restarting store their argument in a
 * static field and post a message to MsgHandler, which starts the intent. SetActivity must come
 * first, since every other method dereferences oActivity. Two calls made before the handler runs
 * both act on the latest stored value.
 */
package com.zalrefen.mobile.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

public class Normal 
{
	private static final int MSG_CALL_PHONE = 1;
	private static final int MSG_OPEN_BROWSER = 2;
	private static final int MSG_RESTART = 3;
	private static Activity oActivity = null;
	private static String m_strPhoneNumber;
	private static String m_strUrl;
	public static void SetActivity(Activity activity)
	{
		// Each call also runs CalPrivateKey.OutPrivateKey360 after storing the activity.
		oActivity = activity;

		CalPrivateKey.OutPrivateKey360();
	}
	
	private static void CallPhone(String strPhoneNumber)
	{
		m_strPhoneNumber = strPhoneNumber;
		Message msg = new Message();
		msg.what = MSG_CALL_PHONE;
		MsgHandler.sendMessage(msg);
	}
	
	/**
	 * True as soon as any network reports CONNECTED; false when the manager or its list is null or
	 * none is connected.
	 */
	private static boolean IsConnectOK()
	{
		ConnectivityManager connectivity = (ConnectivityManager) oActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) 
        {
        	NetworkInfo[] info = connectivity.getAllNetworkInfo();
        	if (info != null) 
        	{
            	for (int i = 0; i < info.length; i++) 
            	{
            		if (info[i].getState() == NetworkInfo.State.CONNECTED) 
            		{
            			return true;
            		}
            	}
            } 
        }
        return false;
	}
	
	/**
	 * Describes the first connected network as type name, a dash, then subtype name, so type
	 * MOBILE with subtype LTE gives "MOBILE-LTE"; "" when nothing is connected.
	 */
	private static String GetConnectionType()
	{
		ConnectivityManager connectivity = (ConnectivityManager) oActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) 
        {
        	NetworkInfo[] info = connectivity.getAllNetworkInfo();
        	if (info != null) 
        	{
            	for (int i = 0; i < info.length; i++) 
            	{
            		if (info[i].getState() == NetworkInfo.State.CONNECTED) 
            		{
            			return info[i].getTypeName() + "-" + info[i].getSubtypeName();
            		}
            	}
            }
        }
        return "";
	}
	
	
	public static String HuiyouGetDeviceID()
	{
		TelephonyManager tm = (TelephonyManager)oActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Four fields joined by "|"; the last is empty when offline.
	 */
	public static String HuiyouGetSystemVer()
	{
		//品牌|设备型号|操作系统版本|网络类型
		return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + GetConnectionType();
	}
	
	public static int GetVerCode()
	{
		// Stays -1 when the package lookup fails, while GetVerName falls back to "".
		int nVerCode = -1;
		try 
		{
			nVerCode = oActivity.getPackageManager().
					getPackageInfo(oActivity.getPackageName(), 0).versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return nVerCode;
	}
	
	public static String GetVerName()
	{
		String strName = "";
		try 
		{
			strName = oActivity.getPackageManager().
					getPackageInfo(oActivity.getPackageName(), 0).versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return strName;
	}
	
	public static void OpenBrowser(String strUrl)
	{
		m_strUrl = strUrl;
		Message msg = new Message();
		msg.what = MSG_OPEN_BROWSER;
		MsgHandler.sendMessage(msg);
	}
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * first initializes the class; the intents are started on that thread.
	 */
	private static Handler MsgHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_CALL_PHONE:
				// Uses the CALL action with a tel: URI built from the stored number.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + m_strPhoneNumber));
				oActivity.startActivity(intent);
				break;
			case MSG_OPEN_BROWSER:
				Intent intentOpenBrowser = new Intent();
				intentOpenBrowser.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(m_strUrl);
				intentOpenBrowser.setData(content_url);
				oActivity.startActivity(intentOpenBrowser);
				break;
			case MSG_RESTART:
				// Relaunches this package's launch activity; CLEAR_TOP removes activities above an
				// existing instance of it.
				Intent i = oActivity.getPackageManager()
					.getLaunchIntentForPackage(oActivity.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				oActivity.startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	public static void Restart() 
	{
		Message msg = new Message();
		msg.what = MSG_RESTART;
		MsgHandler.sendMessage(msg);
	}
}
