package com.renronor.easyplay;

/**
 * 用户资料相关页面（设置、个人主页、资料查看和修改）的基类
 */
public class ActivityBase extends BaseActivity {

}
