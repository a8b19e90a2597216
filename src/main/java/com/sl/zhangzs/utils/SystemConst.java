/*
 * Holds the server host, the current version number and two private key strings.
 */
package com.sl.zhangzs.utils;

public class SystemConst
{

    public static final String HOST = "http://api.example/";
    public static final int VER = 1; //当前版本



    private final String blKey = "YOUR_BL_KEY"; //数据的生产安全key
    private final String cpKey = "YOUR_CP_KEY"; //app的生产安全key

}
