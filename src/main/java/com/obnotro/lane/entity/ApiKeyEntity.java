/*
 * Carries the result of a login or key request: the session token, RTMToken, user id, app key,
 * push alias, a nested RCToken record, expiry and profile basics, all through plain accessors.
 * RCToken is a non-static inner class, so each instance belongs to an enclosing ApiKeyEntity.
 */
package com.obnotro.lane.entity;

public class ApiKeyEntity {
	private String token;
	private String RTMToken;
	private int uid;
	private String appkey;
	private String jpushAlias;
	/**
	 * The field has the same name as its type. Inside this class the plain name means the field
	 * where a value is expected and the type where a type is expected.
	 */
	private RCToken RCToken;
	private long expire;
	private boolean freeGift;
	private String freeGiftMsg;
	private String portrait;
	private String nickname;
	private boolean newCreated;

	public boolean isNewCreated() {
		return newCreated;
	}

	public void setNewCreated(boolean newCreated) {
		this.newCreated = newCreated;
	}

	public String getAppkey() {
		return appkey;
	}
	public long getExpire() {
		return expire;
	}
	public String getFreeGiftMsg() {
		return freeGiftMsg;
	}
	public String getJpushAlias() {
		return jpushAlias;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPortrait() {
		return portrait;
	}
	public String getRTMToken() {
		return RTMToken;
	}
	/**
	 * The accessors are named getRcToken and setRcToken, which differ in case from the RCToken
	 * field they read and write.
	 */
	public RCToken getRcToken() {
		return RCToken;
	}
	public String getToken() {
		return token;
	}
	public int getUid() {
		return uid;
	}
	public boolean isFreeGift() {
		return freeGift;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setExpire(long expire) {
		this.expire = expire;
	}
	public void setFreeGift(boolean freeGift) {
		this.freeGift = freeGift;
	}
	public void setFreeGiftMsg(String freeGiftMsg) {
		this.freeGiftMsg = freeGiftMsg;
	}
	public void setJpushAlias(String jpushAlias) {
		this.jpushAlias = jpushAlias;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public void setRTMToken(String rTMToken) {
		RTMToken = rTMToken;
	}
	/**
	 * Here RCToken refers to the field, not the class, so this assigns the passed record.
	 */
	public void setRcToken(RCToken token) {
		RCToken = token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * Because this class is not static, creating one needs an enclosing instance, for example
	 * outer.new RCToken().
	 */
	public class RCToken {
		private int code;
		private String token;
		private String userId;
		public int getCode() {
			return code;
		}
		public String getToken() {
			return token;
		}
		public String getUserId() {
			return userId;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
