/*
 * Holds one user's account, profile, follow counts, status and linked-account flags as a
 * serializable bean with package-private fields and plain accessors. No serialVersionUID is
 * declared, so Java derives one from the class shape, and changing the fields breaks reading of
 * earlier serialized copies.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

public class User implements Serializable {
	String account;
	/**
	 * The counts are ints that start at 0, and the setters accept negative values without checks.
	 */
	int fansNO;
	int followNO;
	String nickName;
	String pictureURL;
	String sex;                 //0 - 男    1 - 女
	String status;              // 用户状态(0:新用户；1:完善资料；2:正常用户;3:账号冻结，需要激活)
	//被关注状态（FOLLOWED：已关注,未互相关注;FOLLOWEDE：已关注,已互相关注，没关注(根据已关注排除);
	String followStatus;
	/**
	 * ures_id is a String here, while Article keeps a field of that name as an int, so moving the
	 * value between them needs conversion.
	 */
	String ures_id;
	int uid;
	boolean isBindQQAccount;
	boolean isBindWeiXinAccount;
	boolean isBindWeiboAccount;
    /**
     * The alias type and the alias are separate strings, and no link between them is enforced.
     */
    String umPushAliasType;
	String umPushAlias;

	public String getUmPushAliasType() {
		return umPushAliasType;
	}

	public void setUmPushAliasType(String umPushAliasType) {
		this.umPushAliasType = umPushAliasType;
	}

	public String getUmPushAlias() {
		return umPushAlias;
	}

	public void setUmPushAlias(String umPushAlias) {
		this.umPushAlias = umPushAlias;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
	public String getPictureURL() {
		return pictureURL;
	}
	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUres_id() {
		return ures_id;
	}
	public void setUres_id(String ures_id) {
		this.ures_id = ures_id;
	}
	public int getFansNO() {
		return fansNO;
	}
	public void setFansNO(int fansNO) {
		this.fansNO = fansNO;
	}
	public int getFollowNO() {
		return followNO;
	}
	public void setFollowNO(int followNO) {
		this.followNO = followNO;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * Under JavaBeans naming, this getter gives the property bindQQAccount but setIsBindQQAccount
	 * gives isBindQQAccount, so bean tools see two one-way properties; the WeiXin and Weibo pairs
	 * behave the same way.
	 */
	public boolean isBindQQAccount() {
		return isBindQQAccount;
	}

	public void setIsBindQQAccount(boolean isBindQQAccount) {
		this.isBindQQAccount = isBindQQAccount;
	}

	public boolean isBindWeiXinAccount() {
		return isBindWeiXinAccount;
	}

	public void setIsBindWeiXinAccount(boolean isBindWeiXinAccount) {
		this.isBindWeiXinAccount = isBindWeiXinAccount;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public boolean isBindWeiboAccount() {
		return isBindWeiboAccount;
	}
	public void setIsBindWeiboAccount(boolean isBindWeiboAccount) {
		this.isBindWeiboAccount = isBindWeiboAccount;
	}
}
