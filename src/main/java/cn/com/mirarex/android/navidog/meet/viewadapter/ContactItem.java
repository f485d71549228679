/*
 * Holds one contact with friend details as public string fields and carries it between Android
 * components as a Parcelable. Its head photo is decoded from the local pHeadPath; writeToParcel
 * and the Parcel constructor move all nine fields in the same order.
 */
package cn.com.mirarex.android.navidog.meet.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.mirarex.api.FileClass;

public class ContactItem implements Parcelable {
    public String pAid;
	public String pFuid; // 好友ID
	public String mPinYin; // 拼音
	public String pAddrName; // 通讯录名字
	public String pHeadPath; // 头像本地地址
	public String pNickName; // 好友昵称
	public String pTelphone; // 好友电话
	public String mState;
	public String pHeadUrl; // 头像云端地址

    public ContactItem() {

    }

	/**
	 * Uses the local path only; pHeadUrl is not consulted.
	 */
	public Bitmap getPhoto(Context ct) {
		return loadImageFromUrl(ct, pHeadPath);
	}

    /**
	 * 从本地头像路径解码bitmap对象，路径为空或解码失败时返回null
	 */
	public synchronized static Bitmap loadImageFromUrl(Context ct,
			String photo_id) {
		Bitmap headPhoto = null;

		if (photo_id == null || photo_id.equals("")) {
			return null;
		}
		try {
			// Converted with FileClass.libToJavaPath before decoding; since the method is static
			// synchronized, decodes across all callers run one at a time.
			String photoPath = FileClass.libToJavaPath(photo_id);
			headPhoto = BitmapFactory.decodeFile(photoPath);
		} catch (Exception e) {
		}
		return headPhoto;

	}

	public static final Parcelable.Creator<ContactItem> CREATOR = new Parcelable.Creator<ContactItem>() {
		@Override
		public ContactItem createFromParcel(Parcel source) {
			return new ContactItem(source);
		}

		@Override
		public ContactItem[] newArray(int size) {
			return new ContactItem[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
	 * both together.
	 */
	public ContactItem(Parcel source) {
        pAid = source.readString();
        pFuid = source.readString();
		mPinYin = source.readString();
		pAddrName = source.readString();
		pHeadPath = source.readString();
		pNickName = source.readString();
        pTelphone = source.readString();
		mState = source.readString();
		pHeadUrl = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pAid);
		dest.writeString(pFuid);
		dest.writeString(mPinYin);
		dest.writeString(pAddrName);
		dest.writeString(pHeadPath);
		dest.writeString(pNickName);
		dest.writeString(pTelphone);
		dest.writeString(mState);
		dest.writeString(pHeadUrl);
	}
}
