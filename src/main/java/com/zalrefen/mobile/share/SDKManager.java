/*
 * Bridges native code and GameSDK. Public static entry points store their string in a static field
 * and post a message to MsgHandler, whose handleMessage does the work and reports back through the
 * native result methods. Init answers nativeInitResult(0, "") directly. Login initializes GameSDK
 * with a packet id read from the app meta-data and reports the outcome through nativeLoginResult.
 * Pay parses at least four fields and starts a payment. SetActivity must be called before login or
 * pay messages are handled.
 */
package com.zalrefen.mobile.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import mobi.shoumeng.sdk.game.GameSDK;
import mobi.shoumeng.sdk.game.GameSDKLoginListener;
import mobi.shoumeng.sdk.game.GameSDKPaymentListener;
import mobi.shoumeng.sdk.game.object.UserInfo;

public class SDKManager 
{
	private static Activity oActivity = null;
	private static GLSurfaceView oGLView = null;
	private static String Tag = "SDKManager";
	
	public static void SetActivity(Activity activity) 
	{
		oActivity = activity; 
	}
	
	public static void SetGLView(GLSurfaceView oView) 
	{
		oGLView = oView;
	}

	private static String m_strInitPara;
	public static void Init(String strPara) 
	{
		m_strInitPara = strPara;
		Message msg = new Message();
		msg.what = MSG_INIT;
		MsgHandler.sendMessage(msg);
	}
	
	public static void Uninit() 
	{
	}
	
	public final static int LOGLEVEL_ERROR = 0;
	public final static int LOGLEVEL_WARN = 1;
	public final static int LOGLEVEL_DEBUG = 2;
	public static void SetLogLevel(int nLevel) 
	{
	}

	private final static int MSG_LOGIN = 1;
	private static String m_strLoginData;
	public static void Login(String strData) 
	{
		m_strLoginData = strData;
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		MsgHandler.sendMessage(msg);
	}
	
	public static void GetUserInfo()
	{
	}

	public static String GetID() 
	{
		return "";
	}
	
	private static final int MSG_LOGOUT = 8;
	public static void Logout() 
	{
		Message msg = new Message();
		msg.what = MSG_LOGOUT;
		MsgHandler.sendMessage(msg);
	}
	
	/**
	 * Public; the login success callback sets it to true, and nothing in this class sets it back.
	 */
	public static boolean m_bLogin = false;
	public static boolean IsLogin()
	{
		return m_bLogin;
	}
	
	public static void SetRoleInfo(String strInfo)
	{
	}
	
	public static void SetProtrait(int nProtrait)
	{
	}

	private final static int MSG_PAY = 2;
	private static String m_strPayData;
	public static void Pay(String strData)
	{
		m_strPayData = strData;
		Message msg = new Message();
		msg.what = MSG_PAY;
		MsgHandler.sendMessage(msg);
	}

	public static void OtherPay()
	{
	}
	
    private static final int MSG_UPDATE = 6;
	public static void Update() 
	{
		Log.d(Tag, "Update");
		Message msg = new Message();
		msg.what = MSG_UPDATE;
		MsgHandler.sendMessage(msg);
	}
	
	public static void OpenMain()
	{
	}
	
	public static void IsVIP()
	{
	}
	
	private final static int MSG_ACCOUNT_TRANS = 7;
	private static String m_strAccountTransPara;
	public static void AccountTrans(String strPara)
	{
		m_strAccountTransPara = strPara;
		Message msg = new Message();
		msg.what = MSG_ACCOUNT_TRANS;
		MsgHandler.sendMessage(msg);
	}
	
	public static void OpenForm(String strData)
	{
	}
	
	public static void SendCustomData(String strData)
	{
	}

	/**
	 * AddCount's nType is matched against these three values in the MSG_COUNT branch.
	 */
	private final static int MSG_COUNT = 20;
	private final static int COUNT_TYPE_START = 1;
	private final static int COUNT_TYPE_CREATE = 2;
	private final static int COUNT_TYPE_ENTER = 3;
	public static int m_nCountType = 0;
	public static boolean m_bLoginCallback = false;
	public static String m_strCountPara = "";
	public static void AddCount(String strPara, int nType)
	{
		Log.d(Tag, "AddCount para:" + strPara + ", Type:" + nType);
		// Both values go into public static fields before the message is posted, so a second
		// AddCount before handling overwrites the first.
		m_nCountType = nType;
		m_strCountPara = strPara;
		Message msg = new Message();
		msg.what = MSG_COUNT;
		MsgHandler.sendMessage(msg);
	}

	/**
	 * Native methods; their implementation must be loaded by the process before the handler calls
	 * them, or the JVM throws UnsatisfiedLinkError.
	 */
	public native static void nativeInitResult(int nResult, String strPara);
	public native static void nativeLoginResult(int nResult, String strUserID, String strUserName);
	public native static void nativeUpdateResult(int nResult, String strUrl);
	//////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////Message Handler/////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////
	private final static int MSG_INIT = 5;
	/**
	 * Bound to the looper of the thread that first initializes this class, where the GameSDK calls
	 * and native callbacks then run.
	 */
	private static Handler MsgHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_LOGIN:
				ApplicationInfo appInfo = null;
				try 
				{
					appInfo = oActivity.getPackageManager().getApplicationInfo(oActivity.getPackageName(), PackageManager.GET_META_DATA);
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
					e.printStackTrace();
				}
				Log.d(Tag, "metaData:" + appInfo.metaData.toString());
				// Bundle.getInt returns 0 for a missing key; the id is passed to initSDK as text,
				// so 1234 becomes "1234".
				Integer nPacketID = appInfo.metaData.getInt("SHOUMENG_PACKET_ID");
				Log.d(Tag, "packetid:" + nPacketID);
				// Cancel reports -1 with empty strings; success marks the user logged in and
				// reports 0, the login account and, as the third argument, the session id.
				GameSDK.initSDK(oActivity, nPacketID.toString(), new GameSDKLoginListener() 
				{
					@Override
					public void onLoginCancelled() 
					{
						Log.d(Tag, "LoginCancelled");
						nativeLoginResult(-1,  "", "");
					}

					@Override
					public void onLoginSucess(UserInfo oUserInfo)
					{
						String strUserID = oUserInfo.getLoginAccount();
						String strSessionID = oUserInfo.getSessionId();
						m_bLogin = true;
						nativeLoginResult(0, strUserID, strSessionID);
					}
				});
				break;
			case MSG_PAY:
				Log.d(Tag, "m_strPayData:" + m_strPayData);
				ArrayList list = GameFunc.ParseString(m_strPayData);
				Log.d(Tag, "SDKManager:Pay 1");
				// Fewer than four parsed fields logs an error and skips payment.
				if(list.size() < 4)
				{
					Log.e(Tag, "list size error:" + list.size());
					break;
				}
				// Fields are price, server id, coin name and user data; for ["600", "3", "gold",
				// "x"], startPay gets server 3, user data "x", price 600, the fixed 10 and "gold".
				// A non-numeric price or id throws NumberFormatException.
				int nPrice = Integer.parseInt(list.get(0).toString());
				int nServerID = Integer.parseInt(list.get(1).toString());
				String strCoinName = list.get(2).toString();
				String strUserData = list.get(3).toString();
				GameSDK.startPay(oActivity, nServerID, strUserData, nPrice, 10, strCoinName, new GameSDKPaymentListener() {
					@Override
					public void onPayCancelled() 
					{
					}

					@Override
					public void onPayFinished() 
					{
						
					}
				});
				break;
			case MSG_LOGOUT:
				break;
			case MSG_INIT:
				// Reports success without any SDK work; GameSDK is initialized only in the login
				// branch.
				nativeInitResult(0,  "");
				break;
			case MSG_ACCOUNT_TRANS:
				break;
			case MSG_COUNT:
				switch(m_nCountType)
				{
				case COUNT_TYPE_START:
					break;
				case COUNT_TYPE_CREATE:
					break;
				case COUNT_TYPE_ENTER:
					break;
				default:
					break;
				}
				break;
			default:
				break;
					
			}
		}
	};
	
}
