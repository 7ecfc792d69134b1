/*
 * Checks a remote XML manifest for a newer build, asks the user whether to update, and then drives
 * the download progress and the install step, all through static state and one Handler.
 * SetActivity must run first, because the assets lookup, every dialog and the install intent use
 * oActivity. CheckUpdate stores the URL and posts MSG_CHECK_UPDATE. The handler then runs IsUpdate
 * on a new thread and posts the result back to itself, which ends in either nativeNoNewVersion or
 * the notice dialog. Accepting the update opens the progress dialog and starts DownloadThread,
 * after which MSG_PROC_* messages drive m_oProcDlg and MSG_INSTALL hands the APK to the package
 * installer.
 */
package com.zalrefen.mobile.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateManager {
	private static Activity oActivity = null;
	private static String Tag = "UpdateManager";
	/**
	 * Set only by IsUpdate; it decides whether the dialogs offer quitting the game instead of
	 * postponing or cancelling.
	 */
	private static boolean m_bForceUpdate = false;
	/**
	 * Set when the user dismisses the download dialog; it is public so other code can read it.
	 */
	public static boolean m_bCancalUpdate = false;
	public static String m_strApkURL = "";
	public static String m_strUpdatePara = "";
	public static String m_strUrl = "";
	
	public static void SetActivity(Activity activity) {
		oActivity = activity;
	}
	
	// 由local.xml中的distribute1和distribute2拼出更新文件夹名
	public static String GetUpdateFileName() {
		// Stays "" if local.xml can't be opened or parsed, because the concatenation is then
		// skipped. Example: distribute1 a and distribute2 b give sdqxz_a_b, and a missing tag
		// leaves its part empty, as in sdqxz_a_.
		String strName = "";
		try {
			// 打开assets目录下面的local.xml
			InputStream is = oActivity.getAssets().open("local.xml");
			// 创建解析工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// 创建DOM文档对象解析工具实例
				DocumentBuilder builder = factory.newDocumentBuilder();
				try {
					// 通过文档对象工具实例解析输入流，得到代表整个文档的document对象
					Document doc = builder.parse(is);
					Node root = doc.getDocumentElement();
					NodeList list = root.getChildNodes();
					String strDis1 = "";
					String strDis2 = "";
					// Only direct children of the root are examined, and if a tag repeats, the
					// last one wins.
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
				            if ("distribute1".equals(node.getNodeName())) {// 通过getNodeName获取节点的名字
				            	// The first child is taken as the value, so the text must sit
				            	// directly inside the tag.
				            	strDis1 = node.getFirstChild().getNodeValue();
				            }
				            else if ("distribute2".equals(node.getNodeName())) {// 通过getNodeName获取节点的名字
				            	strDis2 = node.getFirstChild().getNodeValue();
				            }
						}
					}
					strName = "sdqxz_" + strDis1 + "_" + strDis2;
				} catch (SAXException e) {
					e.printStackTrace();
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strName;
	}

	/**
	 * Returns true when the manifest lists a version above the installed one; as side effects it
	 * sets m_strApkURL and possibly m_bForceUpdate. Any bad URL, network error, parse error or
	 * number error raised before bRet is set leaves the result false.
	 */
	private static boolean IsUpdate() {
		boolean bRet = false;
		try {
			// 获取HttpURLConnection连接对象
			URL url = new URL(m_strUrl);
			// The local folder name doubles as the element name looked up under config_package. If
			// it came back empty, no element matches, the version falls back to 0 and the result
			// is false.
			String strName = GetUpdateFileName();
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// 创建解析工厂
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不展开远程文档中的实体引用
				factory.setExpandEntityReferences(false);
				try {
					// 创建DOM文档对象解析工具实例
					DocumentBuilder builder = factory.newDocumentBuilder();
					try {
						// 通过文档对象工具实例解析输入流，得到代表整个文档的document对象
						Document doc = builder.parse(is);
						Node root = doc.getDocumentElement();
						NodeList list = root.getChildNodes();
						ArrayList<String> arrList = new ArrayList<String>();
						String strCurVer = "";
						String strForce = "";
						// 只处理第一个config_package节点
						for (int i = 0; i < list.getLength(); i++) {
							Node node = list.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
					            // Both inner breaks stop at the first match, so a later
					            // config_package or a duplicate entry is ignored.
					            if ("config_package".equals(node.getNodeName())) {// 通过getNodeName获取节点的名字
									NodeList listTemp = node.getChildNodes();
									for (int m = 0; m < listTemp.getLength(); m++) {
										Node temp = listTemp.item(m);
										if (temp.getNodeType() == Node.ELEMENT_NODE) {
											if (strName.equals(temp.getNodeName())) {
												NodeList listChild = temp.getChildNodes();
												for (int j = 0; j < listChild.getLength(); j++) {
													Node nodeChild = listChild.item(j);
													if (nodeChild.getNodeType() == Node.ELEMENT_NODE) {
														if ("version".equals(nodeChild.getNodeName())) {// 通过getNodeName获取节点的名字
															strCurVer = nodeChild.getTextContent();
															Log.d(Tag, "strCurVer:" + strCurVer);
														} else if ("force".equals(nodeChild.getNodeName())) {// 通过getNodeName获取节点的名字
															strForce = nodeChild.getTextContent();
															Log.d(Tag, "strForce:" + strForce);
														} else if ("old_version".equals(nodeChild.getNodeName())) {// 通过getNodeName获取节点的名字
															// Every old_version entry is collected; any one
															// above the installed code forces the update below.
															arrList.add(nodeChild.getTextContent());
														} else if ("url".equals(nodeChild.getNodeName())) {// 通过getNodeName获取节点的名字
															m_strApkURL = nodeChild.getTextContent();
														}
													}
												}
												break;
											}
										}
									}
									break;
					            }
							}
						}
						// A missing version or force text defaults to 0, so with an installed code
						// of 0 or more a missing version never reports an update.
						int nVer = Normal.GetVerCode();
						if (strCurVer.length() == 0) {
							strCurVer = "0";
						}
						if (strForce.length() == 0) {
							strForce = "0";
						}
						int nCurVer = Integer.parseInt(strCurVer);
						Log.d(Tag, "nVer:" + nVer + ", nCurVer:" + nCurVer);	
						// Example: installed 10, version 12, force 0 and old_version [11]: 10 <
						// 12, so an update exists, and 11 > 10 makes it forced; with [9] it stays
						// optional. A non-numeric force or old_version throws after bRet is
						// already true, so the update is reported without being marked forced
						// here.
						if (nVer < nCurVer) {
							bRet = true;
							if (Integer.parseInt(strForce) != 0) {
								m_bForceUpdate = true;
							} else {
								for (int i = 0; i < arrList.size(); i++) {
									if (Integer.parseInt(arrList.get(i)) > nVer) {
										m_bForceUpdate = true;
										break;
									}
								}
							}
						}
					} catch (SAXException | NumberFormatException e) {
						e.printStackTrace();
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * The dialog is non-cancelable, so a button must be picked. When the update is forced, the
	 * only alternative is ending the process; otherwise declining reports no new version to native
	 * code.
	 */
	private static void ShowNoticeDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(oActivity);  
		builder.setTitle("更新");  
		builder.setCancelable(false);
		builder.setMessage("检测到新版本，是否现在更新?");  
		  
		//设置确定按钮的显示内容和监听  
		builder.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {            
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
				ShowDownloadDlg();
			}  
		});
		
		if (m_bForceUpdate) {
			builder.setNegativeButton("退出游戏", new android.content.DialogInterface.OnClickListener() {			  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss(); 
					Cocos2dxActivity.terminateProcess();
				}  
			});
		} else {
			builder.setNegativeButton("稍后更新", new android.content.DialogInterface.OnClickListener() {			  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();    
					UpdateManager.nativeNoNewVersion();
				}  
			});
		}

		Dialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * Builds the dialog that MSG_PROC_* messages update, then starts DownloadThread. It must exist
	 * before those messages arrive, because the handler dereferences m_oProcDlg.
	 */
	private static void ShowDownloadDlg() {
		m_oProcDlg = new ProgressDialog(oActivity);
		m_oProcDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_oProcDlg.setMessage("正在下载..");
		m_oProcDlg.setTitle("更新");
		m_oProcDlg.setCancelable(false);	
		m_oProcDlg.setCanceledOnTouchOutside(false);
		// Starts on a 0–100 scale; MSG_PROC_MAX can replace the maximum.
		m_oProcDlg.setProgress(0);
		m_oProcDlg.setMax(100);
		if (m_bForceUpdate) {
			m_oProcDlg.setButton(ProgressDialog.BUTTON_POSITIVE, "退出游戏", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int i) {  
		        	UpdateManager.m_oProcDlg.dismiss();
		        	// Both branches set the cancel flag before ending the process or telling
		        	// native code there is no new version.
		        	UpdateManager.m_bCancalUpdate = true;
		        	Cocos2dxActivity.terminateProcess();
		        }
			});
		} else {
			m_oProcDlg.setButton(ProgressDialog.BUTTON_POSITIVE, "取消更新", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int i) {  
		        	UpdateManager.m_oProcDlg.dismiss();
		        	UpdateManager.m_bCancalUpdate = true;
		        	UpdateManager.nativeNoNewVersion();
		        }
			});
		}
		m_oProcDlg.show();
		new DownloadThread().start();
	}
	
	/**
	 * Only records the URL and queues a message, so it returns at once; the check itself starts
	 * from the handler.
	 */
	public static void CheckUpdate(String strPara) {
		m_strUpdatePara = strPara;
		SendMessage(MSG_CHECK_UPDATE, 0, 0);
	}
	
	public static void SendMessage(int nMsg, int nArg1, int nArg2) {
		
		// arg1 carries the value for MSG_PROC_MAX and MSG_PROC_VALUE; the other messages ignore
		// both arguments.
		Message msg = new Message();
		msg.what = nMsg;
		msg.arg1 = nArg1;
		msg.arg2 = nArg2;
		m_ProcHandler.sendMessage(msg);
	}
	private static ProgressDialog m_oProcDlg = null;
    public static final int MSG_PROC_MAX = 1;
    public static final int MSG_PROC_VALUE = 2;
    public static final int MSG_PROC_CLOSE = 3;
    public static final int MSG_INSTALL = 4;
    public static final int MSG_CHECK_UPDATE = 5;
    
    public static Handler m_ProcHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case MSG_PROC_MAX:
    			m_oProcDlg.setMax(msg.arg1);
    			break;
    		case MSG_PROC_VALUE:
    			Log.d(Tag, "setProgress:" + msg.arg1);
    			m_oProcDlg.setProgress(msg.arg1);
    			break;
    		case MSG_PROC_CLOSE:
    			m_oProcDlg.dismiss();
    			break;
    		case MSG_CHECK_UPDATE:
    			// The stored parameter becomes the manifest URL that IsUpdate opens.
    			m_strUrl = m_strUpdatePara;
    			// 网络请求放在后台线程，结果回到主线程处理
    			new Thread() {
    				public void run() {
    					// Held in a final variable so the posted Runnable can read it; the dialogs
    					// are then shown on the handler's thread, not on the network thread.
    					final boolean bUpdate = IsUpdate();
    					m_ProcHandler.post(new Runnable() {
    						public void run() {
    							if (bUpdate == false) {
    								UpdateManager.nativeNoNewVersion();
    							} else {
    								ShowNoticeDlg();
    							}
    						}
    					});
    				}
    			}.start();
    			break;
    		case MSG_INSTALL:
    			// The file is expected at /sdcard/ plus the folder name plus /down; for example,
    			// sdqxz_a_b gives /sdcard/sdqxz_a_b/down/sdqxz.apk. A missing file is reported as
    			// no new version rather than as an error.
    			String strDir = "/sdcard/";
				strDir += GetUpdateFileName();
				strDir += "/down";
    			File f = new File(strDir, "sdqxz.apk");
    			if (f.exists() == false) {
    				UpdateManager.nativeNoNewVersion();
    				break;
    			}
    			Log.d(Tag, "file://" + f.toString());
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			// The APK MIME type makes the system offer the package installer for this file.
    			i.setDataAndType(Uri.parse("file://" + f.toString()), "application/vnd.android.package-archive");
    			oActivity.startActivity(i);
    			break;
    		}
    	}
    };
    
    /**
     * Implemented in native code; it is called whenever the flow ends without installing: no
     * update, postponed, cancelled, or no downloaded file.
     */
    public static native void nativeNoNewVersion();
}
