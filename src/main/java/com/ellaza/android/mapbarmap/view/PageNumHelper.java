/*
 * Maps flat list positions onto an ordered run of pages, each made of head, content and foot
 * items, and keeps a running count of all items in total. Pages form a linked chain whose first
 * link is a StartOffsetPage sentinel, so the start offset decides where numbering begins. Each
 * page lazily computes and caches its first position, last position and size from its predecessor.
 * Changing a count or the offset clears the caches of every later page through resetNext, so they
 * are recomputed on the next query. The sentinel exists only between the first addPage and the
 * next clear, so setStartOffset and isOuterTop need a page first.
 */
package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;

public class PageNumHelper {
	/**
	 * Marks a cached value as not yet computed; as the sentinel's default it makes the first page
	 * start at position 0.
	 */
	public static final int NO_POSITION = -1;
	/** 用于提供总页数 */
	private ArrayList<PageInfo> pageInfos = new ArrayList<PageInfo>();
	/** 总条目数 */
	private int total = 0;
	
	/**
	 * Holds the position just before the first page; created by the first addPage and dropped by
	 * clear.
	 */
	private StartOffsetPage startOffsetPage;
	
	/** 移除该页 */
	private void removePage(int pageIndex) {
		PageInfo pageInfo = pageInfos.get(pageIndex);
		// The following page is linked back to this page's predecessor so the chain stays unbroken
		// once this page leaves the list.
		pageInfo.getNext().setPrev(pageInfo.getPrev());
		pageInfos.remove(pageIndex);
		total -= pageInfo.getTotal();
	}
	
	private void setContentCount(int pageIndex,int contentCount) {
		PageInfo pageInfo = pageInfos.get(pageIndex);
		// total moves by the difference, so changing a page's content from 5 to 8 adds 3 without
		// recounting every page.
		total += contentCount - pageInfo.getContentCount();
		pageInfo.setContentCount(contentCount);
	}
	
	private void setFootCount(int pageIndex,int footCount) {
		PageInfo pageInfo = pageInfos.get(pageIndex);
		total += footCount - pageInfo.getFootCount();
		pageInfo.setFootCount(footCount);
		
	}
	
	private void setHeadCount(int pageIndex,int headCount) {
		PageInfo pageInfo = pageInfos.get(pageIndex);
		total += headCount - pageInfo.getHeadCount();
		pageInfo.setHeadCount(headCount);
		
	}
	
	public void setStartOffset(int startOffset) {
		// The sentinel stores one less than the offset, so setStartOffset(3) makes the first page
		// start at 3; resetNext then clears every cached position down the chain.
		startOffsetPage.position = startOffset - 1;
		startOffsetPage.resetNext();
	}
	/** 增加一页 */
	public PageInfo addPage(int contentCount, int headCount, int footCount) {
		PageInfo pageInfo = new PageInfo(contentCount, headCount, footCount);
		// Only the first page links to a fresh sentinel; later pages link to the current last
		// page.
		if (pageInfos.size() > 0) {
			pageInfo.setPrev(pageInfos.get(pageInfos.size() - 1));
		} else {
			startOffsetPage = new StartOffsetPage();
			pageInfo.setPrev(startOffsetPage);
		}
		pageInfos.add(pageInfo);
		total += pageInfo.getTotal();
		return pageInfo;
	}

	public void clear() {
		pageInfos.clear();
		startOffsetPage = null;
		total = 0;
	}

	public int getPageCount() {
		int result = pageInfos.size();
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
		}
		return result;
	}

	/**
	 * @return 返回所在页的下标，为没有对应页面的坐标返回-1
	 **/
	public int getPageIndex(final int position) {
		int pageIndex = 0;
		int result = -1;
		// Pages are checked in order, and the first page ending at or after position decides the
		// result. With two 12-item pages from 0, position 15 gives 1, while a position before the
		// first page or past the last gives -1.
		for (PageInfo pageInfo : pageInfos) {
			if (position <= pageInfo.getLastItemPosition()) {
				if (position >= pageInfo.getFirstItemPosition()) {
					result = pageIndex;
					break;
				}
				result = -1;
				break;
			}
			pageIndex++;
		}
		return result;
	}

	/** 根据页码提供页的信息 */
	public PageInfo getPageInfo(int pageIndex) {
		return pageInfos.get(pageIndex);
	}
	public int getTotal() {
		int result = total;
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> , this = " + this + ", result = " + result);
		}
		return result;
	}

	public boolean isFirstItem(int position){
		return pageInfos.get(0).getFirstItemPosition() == position;
	}
	
	/** 是否是本页第一个条目 */
	public boolean isFirstItemInPage(int position) {
		// Pages start in ascending order, so once a page starts after position no later page can
		// match.
		for (PageInfo pageInfo : pageInfos) {
			int firstItemPosition = pageInfo.getFirstItemPosition();
			if (position == firstItemPosition) {
				return true;
			}
			if (position < firstItemPosition) {
				break;
			}
		}
		return false;
	}
	
	public boolean isLastItem(int position){
		return pageInfos.get(getPageCount() - 1).getLastItemPosition() == position;
	}
	
	/** 是否是本页最后一个条目 */
	public boolean isLastItemInPage(int position) {
		for (PageInfo pageInfo : pageInfos) {
			int lastItemPosition = pageInfo.getLastItemPosition();
			if (position == lastItemPosition) {
				return true;
			}
			if (position < lastItemPosition) {
				break;
			}
		}
		return false;
	}

	public boolean isOuterBottom(int position) {
		// Compares against the summed item count in total, not against the last page's last
		// position.
		boolean result = position >= getTotal();
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
		}
		return result;
	}

	public boolean isOuterTop(int position) {
		boolean result = position <= startOffsetPage.getLastItemPosition();
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
		}
		return result;
	}

	public PageInfo getPageInfoByPosition(int position) {
		// When no page holds position, getPageIndex returns -1 and ArrayList.get throws
		// IndexOutOfBoundsException.
		int pageIndex = getPageIndex(position);
		return getPageInfo(pageIndex);
	}

	/**
	 * Common base for real pages and the sentinel; next is the forward link that resetNext walks.
	 */
	private static abstract class PageNode{
		protected PageInfo next = null;
		abstract protected int getLastItemPosition();
		protected void resetNext(){
			// Clears the three caches of each later page in turn, recursing once per page, so
			// their getters recompute from the changed predecessor.
			if(null != next){
				final PageInfo pageInfo = next;
				pageInfo.firstPosition = -1;
				pageInfo.lastPosition = -1;
				pageInfo.total = -1;
				pageInfo.resetNext();
			}
		}
		protected void setNext(PageInfo next) {
			this.next = next;
		}
	}
	
	public static class PageInfo extends PageNode{
		public static enum PAGE_ITEM_TYPE {
			CONTENT,
			HEAD,
			FOOT
		}
		private PageNode prev = null;
		private int contentCount = 0;
		private int headCount = 0;
		private int footCount = 0;
		private int firstPosition = NO_POSITION;
		private int lastPosition= NO_POSITION;
		private int total = NO_POSITION;
		/**
		 * The setters reject negative counts; next is still null here, so their resetNext calls
		 * clear nothing.
		 */
		public PageInfo(int contentCount, int headCount, int footCount) {
			super();
			setContentCount(contentCount);
			setHeadCount(headCount);
			setFootCount(footCount);
		}
		private void checkNum(int num) {
			if (num < 0) {
				throw new RuntimeException("num must >= 0");
			}
		}
		
		private void setContentCount(int contentCount) {
			checkNum(contentCount);
			this.contentCount = contentCount;
			resetNext();
		}
		
		
		private void setFootCount(int footCount) {
			checkNum(footCount);
			this.footCount = footCount;
			resetNext();
		}
		
		private void setHeadCount(int headCount) {
			checkNum(headCount);
			this.headCount = headCount;
			resetNext();
		}
		
		private void setPrev(PageNode prevPage) {
			prevPage.setNext(this);
			this.prev = prevPage;
		}
		
		public int getContentCount() {
			return contentCount;
		}
		public int getFirstItemPosition() {
			// Computed once from the predecessor and kept until resetNext clears it.
			if(firstPosition == NO_POSITION){
				firstPosition = prev.getLastItemPosition() + 1; 
			}
			return firstPosition;
		}
		public int getFootCount() {
			return footCount;
		}
		public int getHeadCount() {
			return headCount;
		}
		
		@Override
		public int getLastItemPosition() {
			if(lastPosition == NO_POSITION){
				// A page starting at 12 with 12 items ends at 23; an empty page ends at first
				// minus one, so the next page starts at the same position.
				lastPosition = getFirstItemPosition() + getTotal() - 1;
			}
			return lastPosition;
		}
		public PageInfo getNext() {
			return next;
		}
		public PAGE_ITEM_TYPE getPageItemType(int position) {
			if (position < getFirstItemPosition() || position > getLastItemPosition()) {
				throw new RuntimeException("position out of bounds");
			}
			// With first position 10 and counts head 2, content 5, foot 1, positions 10 to 11 are
			// HEAD, 12 to 16 CONTENT and 17 FOOT; anything outside 10 to 17 throws.
			if(position < (getFirstItemPosition() + headCount)){
				return PAGE_ITEM_TYPE.HEAD;
			}else if(position < (getFirstItemPosition() + headCount + contentCount)){
				return PAGE_ITEM_TYPE.CONTENT;
			}
			return PAGE_ITEM_TYPE.FOOT;
		}
		
		public PageNode getPrev() {
			return prev;
		}
		public int getTotal() {
			// The sum of the three counts, cached until resetNext sets it back to NO_POSITION.
			if(total == NO_POSITION){
				total = contentCount + headCount + footCount;
			}
			return total;
		}
	}
	
	private class StartOffsetPage extends PageNode{

		private int position = NO_POSITION;

		@Override
		protected int getLastItemPosition() {
			return position;
		}
	}
}
