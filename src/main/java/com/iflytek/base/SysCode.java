/*
 * Application-wide constants: server endpoints, request codes sent to the server, map or
 * preference keys, request and result codes, status flags, and file paths on external storage. The
 * path constants are built from Environment.getExternalStorageDirectory() when the class first
 * loads and are fixed after that. Most members are final; FILE_UPLOAD_URL,
 * KEYTASK_FILE_UPLOAD_URL, PROTAL_IP, UPLOADGPS and capturePath are plain static fields that any
 * code may reassign at runtime, and every reader sees whatever value was stored last. Keep the
 * numeric codes unique within their group, since callers compare them to tell outcomes or requests
 * apart.
 */
package com.iflytek.base;

import android.os.Environment;

public class SysCode
{
	/**
	 * Endpoint for requests identified by the B-prefixed codes below.
	 */
	public final static String SERVER_URL                         = "http://speech.example:1028/msp.do";
	public final static String OA_URL                             = "http://oamobile.example:89/verifyLogin.do";
	public final static String OA_PWD                             = "OA_PASSWORD_PLACEHOLDER";
	public final static String PICTURE                            = "picture";
	public final static String AUTH_AND_ANNLIST                   = "AuthAndAnnList";
	public final static String VIDEO                              = "video";
	public final static String IFLYSSEPLATFORM                    = "IFlyApp";
	public final static String Exception                          = "Exception";
	public final static String LOG                                = "Log";
	public final static String TEMP                               = "temp";
	public final static String APP_ISUPDATA                       = "app_isupdata";
	public final static String DOWNLOAD                           = "download";
	public final static String HEADIMG                            = "headImg";
	public final static String IS_DEVICE_VERIFIED = "setting_is_device_verified";
	/**
	 * Not final, so this and the other upload and portal addresses can be swapped at runtime, for
	 * example to point at another server.
	 */
	public static String FILE_UPLOAD_URL                        = "http://192.168.57.28/ReportIS/rest/yxinfo/upload.do";
	public static String KEYTASK_FILE_UPLOAD_URL                        = "http://keytask.example/taskfile/Control/AppFileHandler.ashx";
	/**
	 * Codes beginning with B identify the operation a request asks the server to perform; each
	 * must match what the server expects.
	 */
	public final static String REMINDORDERMEAL                    = "B100030024";//提醒下单
	public final static String GETHANDLESWITCH                    = "B100010039";//获取开关状态
	public final static String SETHANDLESWITCH                    = "B100010040";//设置开关状态
	/**
	 * Keys naming fields in the order-related request and response data.
	 */
	public final static String ENDTIME						      = "ENDTIME";//结束时间
	public final static String STARTTIME						  = "STARTTIME";//开始时间
	public final static String FREQUENCY						  = "FREQUENCY";//请假周期
	public final static String ISSTOP							  = "ISSTOP";//是否停单
	public final static String INVALIDTIME						  = "INVALIDTIME";//不可提交起始时间戳
	public final static String EFFICTIVETIME						  = "EFFICTIVETIME";//可提交起始时间戳
	public final static String RESET							  = "RESET";//返回结果
	public final static String ISAGREE							  = "ISAGREE";//是否协议同意
	public static String PROTAL_IP                                = "https://portal.example:9443/TyTransService/tytranservice/transfer/";
	public final static String DEFAULTPASSWORD                    = "DEFAULT_PASSWORD_PLACEHOLDER";
	public final static String APPNAME                            = "iflyapp.apk";
	public final static String DIDIAPPNAME                        = "didi.apk";
	public final static String FORUM_URL                          = "http://forum.example/forum.php?mod=guide&view=hot&mobile=2";
	/**
	 * Flags 11 to 13 report the outcome of face or word registration to the caller.
	 */
	public final static int FLAG_REG_FACE_SUCCEED = 11;// 成功录入人脸标记
	public final static int FLAG_REG_WORD_SUCCEED = 12;// 成功录入文字标记
	public final static int FLAG_REG_INTERRUPT = 13;// 中断标记
	public final static int PHOTOMESSAGE                          = 65540;
	public final static String FINDEPASSWORD                      = "B100010023";//找回密码
	public final static String RESETPASSWORD                      = "B100010026";//重设密码
	public final static String SEDNVERCODE                        = "B100010024";//发送验证码
	public final static String VERCODEVER                         = "B100010025";//验证验证码
	public final static String OLDPASSWORD                        = "B100060005";//修改密码
	public final static String EDITPASSWORD                       = "B100010027";//修改密码
	public static final String GETGREETINGS                       = "B100000022";
	public static final String SIGNCONTENTWORD                    = "B100000019";
	public static final String ObtainCOLVOICE                     = "B100000018";
	public static final String REGISTERSUCC                       = "B100000016";
	public static final String REGISTERWORD                       = "B100000015";
	public static final String UPLOADSIGNSUCC                     = "B100000020";
	public static String UPLOADGPS                      	  = "http://203.0.113.47:8089/web-gps/gpsDateCtl/uploadGPS";
	public static final String UPLOADVOICEFILE                    = "B100000021";
	public static final String REMINDCOLVOICE                     = "B100000017";
	public static final String GETREMINDSETTING                   = "B100030025";
	/**
	 * Evaluated once, when SysCode is first loaded; a storage location that changes later is not
	 * picked up.
	 */
	public static final String IFLYSSEPLATFORM_PATH               = Environment.getExternalStorageDirectory().getPath() + "/"+ IFLYSSEPLATFORM;
	/**
	 * The log, zip, download, image and exception paths have no trailing slash, so callers must
	 * add "/" before a file name; the temp, picture, video, repair and gps paths already end with
	 * one.
	 */
	public static final String IFLYSSEPLATFORM_LOG_PATH           = IFLYSSEPLATFORM_PATH + "/" + LOG;
	public static final String IFLYSSEPLATFORM_LOG_ZIP_PATH       = IFLYSSEPLATFORM_PATH + "/log.zip";
	public final static String IFLYSSEPLATFORM_DOWNLOAD_PATH      = IFLYSSEPLATFORM_PATH + "/" + DOWNLOAD;
	public final static String IFLYSSEPLATFORM_IMG_PATH              = IFLYSSEPLATFORM_PATH + "/" + HEADIMG;
	public final static String IFLYSSEPLATFORM_TEMP_PATH          = IFLYSSEPLATFORM_PATH + "/" + TEMP + "/";
	public final static String IFLYSSEPLATFORM_PICTURE_PATH       = IFLYSSEPLATFORM_PATH + "/" + PICTURE + "/";
	public final static String IFLYSSEPLATFORM_VIDEO_PATH         = IFLYSSEPLATFORM_PATH + "/" + VIDEO + "/";
	public final static String IFLYSSEPLATFORM_REPAIR_PICTURE_PATH         = IFLYSSEPLATFORM_PATH + "/REPAIR/";
	public final static String IFLYSSEPLATFORM_GPS_PATH         = IFLYSSEPLATFORM_PATH + "/gps/";
	/**
	 * Not initialised here, so it stays null until some code assigns it.
	 */
	public static String capturePath;
	public final static String IFLYSSEPLATFORM_EXCEPTION_PATH     = IFLYSSEPLATFORM_PATH + "/" + Exception;
	public final static String SIGNLOG                            = "sign.log";
	public final static String GPS                                = "gps";
	/**
	 * Request and result codes 0x43 to 0x49 (67 to 73) must stay distinct so that each returned
	 * result can be matched to its request.
	 */
	public final static int    REQUEST_CODE_REQUEST_SET_GESTURE_FOR_OPEN = 0x43; // 67
	public final static int    RESULT_CODE_SET_GESTURE_FOR_OPEN_SUCCEED = 0x44; // 68
	public static final int REQUEST_CODE_CHECK_PASSWORD = 0x45; // 69
	public static final int REQUEST_CODE_HOME_CHECK_GESTURE = 0x46; // 70
	public static final int REQUEST_CODE_PHONE_MODIFY = 0x47; // 71
	public static final int REQUEST_CODE_PERSON_RESPONSIBILITY_MODIFY = 0x48; // 72
	public static final int REQUEST_CODE_CARD_OCR_TAKE_PICTURE = 0x49; // 73

	/**
	 * Keys under which the gesture password and its on or off status are stored.
	 */
	public final static String SETTING_GESTURE_PASSWORD_KEY = "GESTURE_PASSWORD_KEY";
	public final static String SETTING_GESTURE_STATUS_KEY = "GESTURE_STATUS_KEY";

	/**
	 * Values stored under SETTING_GESTURE_STATUS_KEY: 100 means the gesture lock is on, 101 means
	 * it is off.
	 */
	public final static int FLAG_GESTURE_STATUS_OPENED = 100;
	public final static int FLAG_GESTURE_STATUS_CLOSED = 101;

	/**
	 * Setting key for the first-registration flag.
	 */
	public final static String SETTING_FIRST_REG_NEW = "FIRST_REG_NEW";

	/**
	 * Setting key for the saved device identifier.
	 */
	public static final String SETTING_DEVICE_ID = "setting_device_id";
}
