/*
 * Backs the friend ListView with two lists: all friends kept in ascending pinyin order, and the
 * rows actually shown, which is either that same list or a filtered copy while a filter is set.
 * Callers change the full list with insertValue or deleteValue and then call updateShowData, which
 * rebuilds the shown rows and a map from each initial letter to the first row that carries it.
 * That map drives both the letter headers in getView and getIndex for the alphabet bar. Avatars
 * load through a PhotoLoader that is paused during a fling.
 */
package cn.com.mirarex.android.navidog.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.mapnavictrl.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalFriendListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	/**
	 * setData adopts the caller's list instead of copying it, and later inserts and deletes change
	 * that list.
	 */
	private List<FriendInfo> mAllData;
	/**
	 * The same object as mAllData when no filter is set, otherwise a separate list; null until the
	 * first updateShowData.
	 */
	private List<FriendInfo> mShowData;
	private String mFilter;
	private LayoutInflater mInflater;
	private HashMap<String, Integer> mAlphaIndex;
	private PhotoLoader mPhotoLoader;
	
	public PersonalFriendListAdapter(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mAllData = new ArrayList<FriendInfo>();
		mAlphaIndex=new HashMap<String, Integer>();
		this.mPhotoLoader = new PhotoLoader(R.drawable.personalcente_icon_empty);
	}
	public List<FriendInfo> getData()
	{
		return mAllData;
	}
	public List<FriendInfo> getShowData()
	{
		return mShowData;
	}
	public void setData(List<FriendInfo> data)
	{
		this.mAllData = data;
		updateShowData();
	}
	public void clearData() 
	{
		mAllData.clear();
		updateShowData();
	}
	public void updateShowData()
	{
		if(mAllData!=null){
			if (TextUtils.isEmpty(mFilter)) {
				// A separate filtered list is emptied before it is dropped; the identity check
				// keeps the full list from being cleared here.
				if (mShowData != null && mShowData != mAllData) {
					mShowData.clear();
					mShowData = null;
				}
				mShowData = mAllData;
			} else {
				// The filtered list is reused or newly created, and never left as mAllData, since
				// filling it would add to the full list.
				if (mShowData != null && mShowData != mAllData) {
					mShowData.clear();
				} else {
					mShowData = new ArrayList<FriendInfo>(); 
				}
				
				// A friend matches if the nickname contains the filter, the phone starts with it,
				// or the pinyin matches the lowercased filter. The subset keeps the sorted order.
				for (FriendInfo info : mAllData) {
					if (info.pNickName != null && info.pNickName.contains(mFilter)) {
						mShowData.add(info);
					} else if (info.pTelphone != null && info.pTelphone.startsWith(mFilter)) {
						mShowData.add(info);
					} else if (!TextUtils.isEmpty(info.mPinYin))
					{
						if (info.mPinYin != null && Utils.matcher(mFilter.toLowerCase(), info.mPinYin)) {
							mShowData.add(info);
						}
					}
				}
			}
			
			mAlphaIndex.clear();
			// Records the first row of each letter run, and row 0 is compared with a space.
			// Example: letters A, A, B, D give {A=0, B=2, D=3}.
			for (int i = 0; i < mShowData.size(); i++)
			{
				String currentAlpha = Utils.getAlpha(mShowData.get(i).mPinYin);
				String previewAlpha = (i >= 1) ? Utils.getAlpha(mShowData.get(i-1).mPinYin) : " ";
				if (!previewAlpha.equals(currentAlpha))
				{
					mAlphaIndex.put(currentAlpha, i);
				}
			}
			notifyDataSetChanged();
		}
	}
	public void filter(String filter)
	{
		mFilter = filter;
		if (mFilter != null) {
			mFilter = mFilter.trim();
		}
		updateShowData();
	}
	public void insertValue(FriendInfo info)
	{
		String infoPinyin = info.mPinYin;
		
		// Inserts before the first entry whose pinyin sorts after the new one, so equal keys keep
		// arrival order; adding "li" to [chen, wang] gives [chen, li, wang]. Every stored entry
		// needs a non-null mPinYin.
		for (int i = 0; i < mAllData.size(); i++) {
			FriendInfo inner = mAllData.get(i);
			if (inner.mPinYin.compareTo(infoPinyin) > 0) {
				mAllData.add(i, info);
				return;
			}
		}
		mAllData.add(info);
		return;
	}
	public void deleteValue(String userID)
	{
		for (FriendInfo info : mAllData) {
			if (info.pFuid.equals(userID)) {
				// Stopping right after remove avoids moving on in the for-each over a changed
				// list, which would throw ConcurrentModificationException, so only the first match
				// is removed. Rows are not refreshed here, and callers call updateShowData.
				mAllData.remove(info);
				break;
			}
		}
	}
	public void updateInfo(FriendInfo info)
	{
		// Every entry with the same id is overwritten in place; both lists share these objects, so
		// shown rows change too.
		for (FriendInfo friend : mAllData)
		{
			if (friend.pFuid.equals(info.pFuid))
			{
				updateInfo(friend, info);
			}
		}
		notifyDataSetChanged();
	}
	private void updateInfo(FriendInfo dest, FriendInfo source)
	{
		dest.pAid = source.pAid;
		dest.pHeadPath = source.pHeadPath;
		dest.pFuid = source.pFuid;
		dest.pTelphone = source.pTelphone;
		dest.pNickName = source.pNickName;
		dest.mPinYin = source.mPinYin;
		dest.pAddrName = source.pAddrName;
	}
	// 非ASCII字符按两个宽度计算，超过12个宽度时截断并加省略号
	private String getShowName(String name)
	{
		if(name!=null){
			int count = 0;
	        for(int i = 0; i < name.length(); i++)
	        {
	            if(name.charAt(i) > 128) {
	            	count += 2;
	            } else {
	            	count ++;
	            }
	            // Example: with seven Chinese characters the count reaches 14 at the seventh, so
	            // six are kept and the ellipsis is added.
	            if(count > 12) {
	                name = name.substring(0, i) + "…";
	                break;
	            }
	        }
		}
		else{
			name="";
		}
        return name;
	}
	public int getIndex(String currentAlpha)
	{
		// Returns -1 when the letter has no row in the current list.
		return mAlphaIndex.get(currentAlpha)!=null ? mAlphaIndex.get(currentAlpha) : -1;
	}
	@Override
	public int getCount()
	{
		return mShowData == null ? 0 : mShowData.size();
	}
	@Override
	public Object getItem(int position)
	{
		return mShowData.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		// A recycled row is reused only if it carries a ViewHolder tag.
		if (convertView!=null&&convertView.getTag()!=null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.personal_friend_list_item, null);
			vh = new ViewHolder();
			vh.mIndexer = (TextView) convertView.findViewById(R.id.personal_friend_list_item_indexer);
			vh.mNickName = (TextView) convertView.findViewById(R.id.personal_friend_list_item_nickname);
			vh.mAvatar = (ImageView) convertView.findViewById(R.id.personal_friend_list_item_avatar);
			
			convertView.setTag(vh);
		}
		FriendInfo info = mShowData.get(position);
		
		vh.mNickName.setText(TextUtils.isEmpty(info.pAddrName) ? getShowName(info.pNickName) : (getShowName(info.pNickName) + "  (" + info.pAddrName+")"));
		
		// Only a row that starts a letter run in mAlphaIndex shows its letter header.
		if (mAlphaIndex.containsValue(position)) {
			vh.mIndexer.setVisibility(View.VISIBLE);
			vh.mIndexer.setText(Utils.getAlpha(mShowData.get(position).mPinYin));
		} else {
			vh.mIndexer.setVisibility(View.GONE);
		}
		// An empty path or one ending in default.jpg is passed to the loader as null instead of
		// the path.
		if (TextUtils.isEmpty(info.pHeadPath) || info.pHeadPath.endsWith("default.jpg")) {
			mPhotoLoader.loadPhoto(vh.mAvatar, null);
		} else {
			mPhotoLoader.loadPhoto(vh.mAvatar, info.pHeadPath);
		}
		return convertView;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loading pauses while the list flings and resumes for touch scrolling or idle.
		if (scrollState == SCROLL_STATE_FLING) {
			mPhotoLoader.pause();
		} else {
			mPhotoLoader.resume();
		}
	}
	private class ViewHolder
	{
		TextView mIndexer;
		TextView mNickName;
		ImageView mAvatar;
	}
}
