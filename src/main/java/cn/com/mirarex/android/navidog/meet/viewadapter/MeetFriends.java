/*
 * Makes the inherited FriendInfo fields parcelable and decodes the friend's head photo from its
 * local path. Only seven string fields go through the parcel, written and read in the same order,
 * so only those seven survive a round trip.
 */
package cn.com.mirarex.android.navidog.meet.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.mapnavictrl.FriendInfo;

public class MeetFriends extends FriendInfo implements Parcelable {

	public MeetFriends() {
	}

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
			// Same path conversion and swallowed exceptions as in ContactItem; static synchronized
			// means one decode at a time for this class.
			String photoPath = FileClass.libToJavaPath(photo_id);
			headPhoto = BitmapFactory.decodeFile(photoPath);
		} catch (Exception e) {
		}
		return headPhoto;

	}

	public static final Parcelable.Creator<MeetFriends> CREATOR = new Parcelable.Creator<MeetFriends>() {
		@Override
		public MeetFriends createFromParcel(Parcel source) {
			return new MeetFriends(source);
		}

		@Override
		public MeetFriends[] newArray(int size) {
			return new MeetFriends[size];
		}
	};

	/**
	 * Must read the same seven fields in the same order as writeToParcel, or values land in the
	 * wrong fields.
	 */
	public MeetFriends(Parcel source) {
        pAid = source.readString();
		pFuid = source.readString();
		mPinYin = source.readString();
		pAddrName = source.readString();
        pHeadPath = source.readString();
		pNickName = source.readString();
		pTelphone = source.readString();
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
	}

}
