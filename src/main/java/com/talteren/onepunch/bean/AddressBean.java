/*
 * Holds one delivery address and moves it between server JSON, Parcel and form input. parseJson
 * and toJson share the server key names, with district stored under region and the phone under
 * mobnum. The Parcel constructor and writeToParcel must list fields in the same order. status is
 * not parcelled, so an unparcelled address always starts with STATE_ON.
 */
package com.talteren.onepunch.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息
 *
 */
public class AddressBean implements Parcelable, JsonParsable {
    
    private static final int FLAG_ON = 1;

    private static final int FLAG_OFF = 0;
    
    private static final int STATE_ON = 1;

    private static final int STATE_OFF = 0;
    
    public long id;

    public String receiver;

    public String phoneNumber;

    public String province;

    public String city;

    public String district;

    public String detail;

    /**
     * Kept as the raw server integer; only 1 counts as default, and setDefault rewrites it to
     * exactly 0 or 1.
     */
    private int defaultFlag = FLAG_OFF;
    
    /**
     * Sent by toJson but never read by parseJson or the Parcel constructor; invalidate sets it to
     * STATE_OFF.
     */
    public int status = STATE_ON;

    public static final Parcelable.Creator<AddressBean> CREATOR = new AddressBeanCreator();

    // 构造函数
    public AddressBean() {

    }

    AddressBean(Parcel in) {
        id = in.readLong();
        receiver = in.readString();
        phoneNumber = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        detail = in.readString();
        defaultFlag = in.readInt();
    }

    /**
     * 生成一个完整的地址
     * 
     * @return 地址的字符串，前面不含姓名
     */
    public String getFullAddress() {
        // Joined with no separators; a null part appears as the text null.
        return province + city + district + detail;
    }
    
    /**
     * 将地址设置为无效状态
     */
    public void invalidate(){
        status = STATE_OFF;
    }
    
    /**
     * 由从服务器返回的JSON来构造地址
     * 
     * @param object 返回的JSON
     */
    @Override
    public void parseJson(JSONObject object) {
        id = object.optLong("id");
        receiver = object.optString("receiver");
        phoneNumber = object.optString("mobnum");
        province = object.optString("province");
        city = object.optString("city");
        district = object.optString("region");
        detail = object.optString("address");
        // status is not read here, so a parsed address keeps its current status.
        defaultFlag = object.optInt("isdefault");
    }

    /**
     * 将本地址转换为JSON对象
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // put with a null value removes the key, so null string fields are left out of the result.
        object.put("id", id);
        object.put("province", province);
        object.put("city", city);
        object.put("region", district);
        object.put("mobnum", phoneNumber);
        object.put("address", detail);
        object.put("isdefault", defaultFlag);
        object.put("status", status);
        object.put("receiver", receiver);

        return object;
    }

    /**
     * Trims the typed fields before they are sent.
     */
    public void prepareForSubmit() {
        // Only the three hand-typed fields are trimmed; null stays null.
        receiver = trim(receiver);
        phoneNumber = trim(phoneNumber);
        detail = trim(detail);
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * 地址的信息是否完整
     * 
     * @return 如果收件人 电话 省 市 详细地址完整，那么返回true，否则返回false
     */
    public boolean isComplete() {
        // district is not required, so an address without it still counts as complete.
        return !TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(phoneNumber)
                && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(detail);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(receiver);
        dest.writeString(phoneNumber);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(detail);
        dest.writeInt(defaultFlag);
    }

    public boolean isDefault() {
        return defaultFlag == FLAG_ON;
    }

    public void setDefault(boolean isDefault) {
        defaultFlag = isDefault ? FLAG_ON : FLAG_OFF;
    }

    @Override
    public String toString() {
        // The receiver is printed under the label title.
        return "AddressBean{" + "addressId=" + id + ", title='" + receiver + '\'' + ", detail='" + detail + '\'' + ", phoneNumber='"
                + phoneNumber + '\'' + ", province='" + province + '\'' + ", city='" + city + '\'' + ", district='" + district + '\'' + ", isDefault="
                + defaultFlag + ", status=" + status + "}";
    }

    /**
     * 判断两个地址是否相同
     */
    public boolean isSameAddress(AddressBean bean) {
        // Returns false whenever any of this address's six fields is null, even if the other
        // address has the same nulls; bean must be non-null once those checks pass. Default flag
        // and status are not compared.
        return receiver != null && phoneNumber != null && province != null && city != null && district != null && detail != null
                && receiver.equals(bean.receiver) && phoneNumber.equals(bean.phoneNumber) && province.equals(bean.province)
                && city.equals(bean.city) && district.equals(bean.district) && detail.equals(bean.detail);
    }
}
