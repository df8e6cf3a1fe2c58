/*
 * Shared static settings: the Bmob application id, activity request codes, folders under external
 * storage, and a broadcast action name.
 */
package com.renronor.easyplay.config;

import android.os.Environment;

public class Config {
	//bmob接口
  public static String applicationId = "YOUR_BMOB_APPLICATION_ID";

    public static final int REQUESTCODE_TAKE_CAMERA = 0x000001;//拍照
    public static final int REQUESTCODE_TAKE_LOCAL = 0x000002;//本地图库
    public static final int REQUESTCODE_TAKE_LOCATION = 0x000003;//位置
    
    
    /**
     * Paths are built once when Config loads and end in a slash, so file names can be appended
     * directly.
     */
    public static String BMOB_PICTURE_PATH = Environment.getExternalStorageDirectory()
            + "/EasyPlay/image/";
    
    public static String MyAvatarDir = Environment.getExternalStorageDirectory()
            + "/EasyPlay/Avatar/";
    public static String UploadPicsDir = Environment.getExternalStorageDirectory()
            + "/EasyPlay/Photo_DT/";
    
    
    //更换头像
    public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 1;//拍照修改头像
    /**
     * These reuse the values 1 to 3 of the request codes above, so one result handler cannot tell
     * the two sets apart by code alone.
     */
    public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 2;//本地相册修改头像
    public static final int REQUESTCODE_UPLOADAVATAR_CROP = 3;//系统裁剪头像
    
    
    public static final String ACTION_REGISTER_SUCCESS_FINISH = "register.success.finish";//完成注册

}
