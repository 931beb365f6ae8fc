/*
 * Holds the string keys the program uses for a verification result's code and message, for SDK
 * configuration values, and for the fields of submitted alarm and error reports. The report fields
 * carry the player's account, role, server and scene details alongside the error itself.
 */
package com.lorveren.ttyx.pingce;

/**
 * 常量交互标识类
 */
public class UConstants {

	/**
	 * These are compile-time constants, so Java copies their values into any class that uses them;
	 * changing a value only reaches those classes once they are recompiled.
	 */
	public final static String VERIFY_CODE = "code";
	public final static String VERIFY_MSG = "message";

	public final static String CONFIG_SDKVERSION = "sdkVersion";//sdkVersion
	public final static String CONFIG_SDKMAC = "sdkMac"; // mac地址
	public final static String CONFIG_SDKDEV = "sdkDev";
	public final static String CONFIG_SDKIMEI = "sdkIMEI"; // IMEI
	public final static String CONFIG_MDID = "mdID";
	public final static String CONFIG_APPID = "appID";
	public final static String CONFIG_CCHID = "cchID";

	/**
	 * Field names describing the error itself in an alarm or error report.
	 */
	public final static String GM_SUBMIT_ALARM_TYPE = "gmAlarmType";//发送告警类型字段名
	public final static String GM_SUBMIT_ERROR_MESSAGE = "errorMessage";//发送错误信息字段名
	public final static String GM_SUBMIT_ERROR_TRACE = "errorTrace";//发送错误堆栈信息字段名
	public final static String GM_SUBMIT_ERROR_TYPE = "errorType";//发送错误类型字段名

	/**
	 * Field names for the player context sent with a report: account, role, server, scene, level
	 * and step.
	 */
	public final static String GM_SUBMIT_LORVEREN_OPEN_ID = "lorverenOpenId";//发送用户OpenID字段名
	public final static String GM_SUBMIT_ROLE_ID = "roleId";//发送角色ID字段名
	public final static String GM_SUBMIT_ROLE_NAME = "roleName";//发送角色名称字段名
	public final static String GM_SUBMIT_SERVER_NAME = "serverName";//发送服务器名称字段名
	public final static String GM_SUBMIT_SERVER_ID = "serverId";//发送服务器ID字段名
	public final static String GM_SUBMIT_SCENE_ID = "sceneId";//发送场景ID字段名
	public final static String GM_SUBMIT_SCENE_NAME = "sceneName";//发送场景名称字段名
	public final static String GM_SUBMIT_SUB_SCENE_ID = "subSceneId";//发送子场景ID字段名
	public final static String GM_SUBMIT_SUB_SCENE_NAME = "subSceneName";//发送子场景名称字段名
	public final static String GM_SUBMIT_ROLE_LEVEL = "roleLevel";//发送角色级别字段名
	public final static String GM_SUBMIT_STEP = "step";//发送步骤字段名
	public final static String GM_SUBMIT_ERROR_CODE = "errorCode";//发送错误码字段名
    public final static String GM_SUBMIT_ERROR_TAG = "errorTag";//发送错误标签字段名
	public final static String TY_SDK_CALL_BACK_GAMEOBJECT = "TYSDKCallBack";


}
