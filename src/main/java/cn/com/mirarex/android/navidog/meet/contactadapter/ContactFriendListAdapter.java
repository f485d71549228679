/*
 * Feeds a contact list view from a master list plus a shown list. setData, clearData and filter
 * all go through updateShowData, which picks the shown rows, rebuilds a letter-to-position map and
 * notifies the view; getView and getIndex then read that map. With no filter both fields hold the
 * same list object.
 */
package cn.com.mirarex.android.navidog.meet.contactadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.meet.viewadapter.ContactItem;
import cn.com.mirarex.android.navidog.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactFriendListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private LayoutInflater mInflater = null;
	// 保存全部数据
	private List<ContactItem> mAllData = null;
	// 显示数据
	private List<ContactItem> mShowData = null;
	// 键是字母索引，值是显示数据列表的位置
	private HashMap<String, Integer> mAlphaIndex = null;
	// 过滤字符串
	private String mFilter;

	public ContactFriendListAdapter(Context pCt) {
		this.mInflater = LayoutInflater.from(pCt);
		this.mAllData = new ArrayList<ContactItem>();
		this.mAlphaIndex = new HashMap<String, Integer>();
	}

	public List<ContactItem> getData() {
		return mAllData;
	}

	public List<ContactItem> getShowData() {
		return mShowData;
	}

	public void setData(List<ContactItem> pData) {
		this.mAllData = pData;
		updateShowData();
	}

	/**
	 * With no filter this also empties the shown list, since both fields then hold one list.
	 */
	public void clearData() {
		this.mAllData.clear();
		updateShowData();
	}

	public void updateShowData() {
		if (mAllData == null) {
			return;
		}

		if (TextUtils.isEmpty(mFilter)) {
			// A filtered copy is cleared only when it is not the master list; clearing the shared
			// list would erase all data.
			if (mShowData != null && mShowData != mAllData) {
				mShowData.clear();
				mShowData = null;
			}
			mShowData = mAllData;
		} else {
			if ((mShowData != null) && (mShowData != mAllData)) {
				mShowData.clear();
			} else {
				mShowData = new ArrayList<ContactItem>();
			}
			// An item is added at most once: its name contains the filter, its phone number starts
			// with it, or Utils.matcher accepts the lowercased filter against its pinyin.
			Iterator<ContactItem> ir = mAllData.iterator();
			ContactItem info = null;
			while (ir.hasNext()) {
				info = ir.next();
				if (info.pAddrName != null && info.pAddrName.contains(mFilter)) {
					mShowData.add(info);
					continue;
				}
				if (info.pTelphone != null && info.pTelphone.startsWith(mFilter)) {
					mShowData.add(info);
					continue;
				}
				if (!TextUtils.isEmpty(info.mPinYin) && info.mPinYin != null
						&& Utils.matcher(mFilter.toLowerCase(), info.mPinYin)) {
					mShowData.add(info);
				}
			}
		}
		// Maps each Utils.getAlpha value to the row where its run starts, with " " before row 0;
		// letters A, A, B give {A=0, B=2}. A letter recurring after another run keeps its later
		// start.
		mAlphaIndex.clear();
		for (int i = 0; i < mShowData.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = Utils.getAlpha(mShowData.get(i).mPinYin);
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? Utils.getAlpha(mShowData
					.get(i - 1).mPinYin) : " ";
			if (!previewStr.equals(currentStr)) {
				mAlphaIndex.put(currentStr, i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Trimmed, so a null, empty or blank filter shows every item.
	 */
	public void filter(String pFilter) {
		mFilter = pFilter;
		if (mFilter != null) {
			mFilter = mFilter.trim();
		}
		updateShowData();
	}

	/**
	 * Copies new values into each stored item with the same non-null phone number. The letter map
	 * is not rebuilt, so a changed pinyin does not regroup rows.
	 */
	public void updateInfo(ContactItem pInfo) {
		ContactItem oldInfo = null;
		Iterator<ContactItem> ir = mAllData.iterator();
		while (ir.hasNext()) {
			oldInfo = ir.next();
			if (oldInfo.pTelphone != null && oldInfo.pTelphone.equals(pInfo.pTelphone)) {
				updateInfo(oldInfo, pInfo);
			}
		}
		notifyDataSetChanged();
	}

	private void updateInfo(ContactItem pOldInfo, ContactItem pNewInfo) {
		pOldInfo.pAid = pNewInfo.pAid;
		pOldInfo.pHeadPath = pNewInfo.pHeadPath;
		pOldInfo.pFuid = pNewInfo.pFuid;
		pOldInfo.pTelphone = pNewInfo.pTelphone;
		pOldInfo.pNickName = pNewInfo.pNickName;
		pOldInfo.mPinYin = pNewInfo.mPinYin;
		pOldInfo.pAddrName = pNewInfo.pAddrName;
		pOldInfo.mState = pNewInfo.mState;
		pOldInfo.pHeadUrl = pNewInfo.pHeadUrl;
	}

	/**
	 * Inserts before the first item whose pinyin sorts after the new one, so a pinyin-sorted list
	 * stays sorted; a null pinyin appends. Nothing is refreshed or notified here.
	 */
	public void insertValue(ContactItem pInfo) {
		String mPinYin = pInfo.mPinYin;
		ContactItem pFrdInfo = null;
		for (int i = 0; i < mAllData.size(); i++) {
			pFrdInfo = mAllData.get(i);
			if (mPinYin != null && pFrdInfo.mPinYin != null
					&& pFrdInfo.mPinYin.compareTo(mPinYin) > 0) {
				mAllData.add(i, pInfo);
				return;
			}
		}
		mAllData.add(pInfo);
	}

	/**
	 * Returns -1 when no shown row starts that letter's group.
	 */
	public int getIndex(String pAlpha) {
		return mAlphaIndex.get(pAlpha) != null ? mAlphaIndex.get(pAlpha) : -1;
	}

	@Override
	public int getCount() {
		// mShowData is null until updateShowData first runs, so the count starts at 0.
		return mShowData == null ? 0 : mShowData.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = this.mInflater.inflate(
					R.layout.contact_friend_list_item, null);
			holder = new ViewHolder();
			holder.mIndexer = (TextView) convertView
					.findViewById(R.id.contact_friend_list_item_indexer);
			holder.pContactName = (TextView) convertView
					.findViewById(R.id.contact_friend_list_item_nickname);
			holder.number = (TextView) convertView
					.findViewById(R.id.contact_friend_list_item_number);
			convertView.setTag(holder);
		}
		ContactItem info = mShowData.get(position);
		if (info.pAid == null) {
			holder.pContactName.setText(info.pAddrName);
		} else {
			holder.pContactName.setText(info.pAddrName + "(" + info.pNickName
					+ ")");
		}
		holder.number.setText(info.pTelphone);
		// Only the first row of each letter group shows a header letter.
		if (mAlphaIndex.containsValue(position)) {
			holder.mIndexer.setVisibility(View.VISIBLE);
			holder.mIndexer.setText(Utils.getAlpha(mShowData.get(position).mPinYin));
		} else {
			holder.mIndexer.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private class ViewHolder {
		TextView mIndexer;
		TextView pContactName;
		TextView number;
	}
}
