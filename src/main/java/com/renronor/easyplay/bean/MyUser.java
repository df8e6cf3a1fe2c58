/*
 * User record that extends BmobUser with profile, verification and location fields, each with a
 * plain getter and setter and no validation. The coded values are Integers, so any of them can be
 * null on a record that never set them. Code that unboxes them to int must check for null first.
 */
package com.renronor.easyplay.bean;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobGeoPoint;

import java.io.Serializable;
import java.util.List;

/**
 * 用户：在 BmobUser（用户名、密码、手机号）之上加个人资料，与 ChatUser 共用 _User 表
 */
public class MyUser extends BmobUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;// 昵称
	private String headPic;// 头像地址
	/**
	 * Only the value 1 is female, so null, 0 and 2 all read as male.
	 */
	private Integer sex;// 性别：1 女，其余为男
	private Integer age;// 年龄
	/**
	 * There are three known levels; any other value, null included, matches none of them.
	 */
	private Integer starLevel;// 星级：1 新秀，2 模特，3 明星
	private String personalitySign;// 个性签名
	private String birthday;// 生日 yyyy-MM-dd
	private String realName;// 真实姓名
	private String idnum;// 身份证号
	/**
	 * These are addresses of uploaded ID photos, and the list is null when none were set.
	 */
	private List<String> idcPicList;// 身份证照片地址
	/**
	 * Null, or any value other than 1 or 2, matches neither state.
	 */
	private Integer idVerified;// 实名认证：1 待审核，2 已认证
	/**
	 * Height and weight are Strings, so they must be parsed before any numeric comparison.
	 */
	private String height;// 身高 cm
	private String weight;// 体重 kg
	/**
	 * All three measurements share one string, so reading one means splitting at '|'; "86|62|90"
	 * gives 86, 62 and 90.
	 */
	private String bwh;// 三围，如 "86|62|90"
	private String locAddress;// 所在地
	private String receiveAddress;// 收货地址
	/**
	 * The location is stored as a BmobGeoPoint, not as text like locAddress.
	 */
	private BmobGeoPoint location;// 当前位置

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Integer starLevel) {
		this.starLevel = starLevel;
	}

	public String getPersonalitySign() {
		return personalitySign;
	}

	public void setPersonalitySign(String personalitySign) {
		this.personalitySign = personalitySign;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public List<String> getIdcPicList() {
		return idcPicList;
	}

	public void setIdcPicList(List<String> idcPicList) {
		this.idcPicList = idcPicList;
	}

	public Integer getIdVerified() {
		return idVerified;
	}

	public void setIdVerified(Integer idVerified) {
		this.idVerified = idVerified;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBwh() {
		return bwh;
	}

	public void setBwh(String bwh) {
		this.bwh = bwh;
	}

	public String getLocAddress() {
		return locAddress;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public BmobGeoPoint getLocation() {
		return location;
	}

	public void setLocation(BmobGeoPoint location) {
		this.location = location;
	}
}
