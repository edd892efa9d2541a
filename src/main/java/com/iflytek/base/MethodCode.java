/*
 * String constants for the app's web pages and upload endpoints. UPDATEUSERIMAGE and
 * REPAIRUPLOAD_URL are static but not final, so code can reassign them at runtime. The other
 * constants are final and fixed when compiled.
 */
package com.iflytek.base;

/**
 * 应用打开的网页地址与上传地址
 */
public class MethodCode {
    /**
     * 文件上传（头像、日志、附件），附带 methodCode 参数提交到网关
     */
    public static String UPDATEUSERIMAGE = "https://portal.example:9443/TyTransService/tytranservice/upload/";
    /**
     * Like UPDATEUSERIMAGE, this is reassignable and uses the same host and port, with a different
     * path.
     */
    public static String REPAIRUPLOAD_URL = "https://portal.example:9443/TyTransService/tytranservice/repairUpload/";
    /**
     * The page constants from here on share one host and port and differ only in path.
     */
    public static final String NEWS_URL = "https://app.example:7443/news/index.html";
    public static final String BUSINESS_CARD_URL = "https://app.example:7443/card/index.html";
    public static final String WELFARE_URL = "https://app.example:7443/welfare/index.html";
    public static final String TRAININGINFOMATION_URL = "https://app.example:7443/training/index.html";
    public static final String SALARIES_URL = "https://app.example:7443/salary/index.html";
    public static final String PERFORMANCE_URL = "https://app.example:7443/performance/index.html";
    public static final String KQSM_URL = "https://app.example:7443/attendance/explain.html";
    public static final String KQGL_URL_NEW = "https://app.example:7443/attendance/manage.html";
    public static final String KQGLQJQJ_URL = "https://app.example:7443/attendance/leave.html";
    public static final String KPXX_URL = "https://app.example:7443/invoice/index.html";
    public static final String DIA_URL = "https://app.example:7443/dial/index.html";
    public static final String DIDI_DOWNLOAD_URL = "https://app.example:7443/download/didi.apk";
}
