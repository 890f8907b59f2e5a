/*
 * Holds a user's profile and account figures, filled in two passes: parseJson sets the identity
 * fields, and readExtraJson sets the balance, coupon, record and link fields. The two sets do not
 * overlap, so the calls can run in either order. The Parcel constructor and writeToParcel must
 * keep the same field order. toJson writes most fields under the same server keys.
 */
package com.talteren.onepunch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfo implements Parcelable, JsonParsable {

	private float balance = 0;

	private String generateId;

	private String userName;

	private String avatar;

	/**
	 * Never set from JSON or Parcel here; only setAvatarUpload fills it, and toJson sends it as
	 * avatarupload.
	 */
	private String avatarUpload;

	private String phoneNum;

	private int latestWinningRecordId;

	private int latestCouponId;

	private int couponCount;

	private String redBagUrl;

	private String rechargeUrl;
	
	/**
	 * Read only from the extra JSON; it is neither parcelled nor written by toJson, so it is 0
	 * after unparcelling.
	 */
	private long showAwardLast;

	public UserInfo() {}

	public String getGenerateId() {
		return generateId;
	}

	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * @return the avatarUpload
	 */
	public String getAvatarUpload() {
		return avatarUpload;
	}

	/**
	 * @param avatarUpload the avatarUpload to set
	 */
	public void setAvatarUpload(String avatarUpload) {
		this.avatarUpload = avatarUpload;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public String getRedBagUrl() {
		return redBagUrl;
	}

	public void setRedBagUrl(String redBagUrl) {
		this.redBagUrl = redBagUrl;
	}

	public String getRechargeUrl() {
		return rechargeUrl;
	}

	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}
	
	public long getShowAwardLast() {
        return showAwardLast;
    }
	
	/**
     * Restores the object from a parcel.
     */
    UserInfo(Parcel in) {
		// Reads fields in the exact order writeToParcel writes them; avatarUpload and
		// showAwardLast are not parcelled and stay at their defaults.
		generateId = in.readString();
		userName = in.readString();
		avatar = in.readString();
		balance = in.readFloat();
		phoneNum = in.readString();
		latestWinningRecordId = in.readInt();
		latestCouponId = in.readInt();
		couponCount = in.readInt();
		redBagUrl = in.readString();
		rechargeUrl = in.readString();
	}

	/**
	 * The creator is set to UserInfoCreator.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(generateId);
		out.writeString(userName);
		out.writeString(avatar);
		out.writeFloat(balance);
		out.writeString(phoneNum);
		out.writeInt(latestWinningRecordId);
		out.writeInt(latestCouponId);
		out.writeInt(couponCount);
		out.writeString(redBagUrl);
		out.writeString(rechargeUrl);
	}

	@Override
	public void parseJson(JSONObject object) {
		if(object != null){
			// The null fallback makes a missing key set the field to null instead of an empty
			// string.
			setGenerateId(object.optString("generateid", null));
			setUserName(object.optString("username", null));
			setPhoneNum(object.optString("mobnum", null));
			setAvatar(object.optString("avatar", null));
		}
	}

	public void readExtraJson(JSONObject object) {
		if(object != null){
			latestWinningRecordId = object.optInt("winningrecordlast");
			latestCouponId = object.optInt("couponlast");
			// A missing balance makes optDouble return NaN, which is then stored as the float NaN.
			balance = (float) object.optDouble("balance");
			couponCount = object.optInt("couponcount");
			// Missing link keys give empty strings here, unlike parseJson's null fallback.
			redBagUrl = object.optString("redbagurl");
			rechargeUrl = object.optString("rechargeurl");
			showAwardLast = object.optLong("showawardlast");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		// Null values remove the key, so unset string fields are absent from the result.
		object.put("generateid", getGenerateId());
		object.put("username", getUserName());
		// JSONObject rejects NaN or infinite numbers, so a NaN balance makes this throw
		// JSONException.
		object.put("balance", getBalance());
		object.put("mobnum", getPhoneNum());
		object.put("avatar", getAvatar());
		object.put("avatarupload", getAvatarUpload());
		object.put("winningrecordlast", latestWinningRecordId);
		object.put("couponlast", latestCouponId);
		object.put("couponcount", couponCount);
		object.put("redbagurl", redBagUrl);
		object.put("rechargeurl", rechargeUrl);
		return object;
	}

	@Override
	public String toString() {
		// Omits avatarUpload, the two links and showAwardLast.
		return "UserInfo{" +
				"mId='" + generateId + '\'' +
				", mUserName='" + userName + '\'' +
				", mIcon='" + avatar + '\'' +
				", mBalance=" + balance +
				", mPhoneNum='" + phoneNum + '\'' +
				", mLatestWinningRecordId=" + latestWinningRecordId +
				", mLatestCouponId=" + latestCouponId +
				", couponcount=" + couponCount +
				'}';
	}
}
