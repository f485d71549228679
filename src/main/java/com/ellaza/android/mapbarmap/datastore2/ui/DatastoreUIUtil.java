/*
 * Turns download type and download state enums into the short Chinese status labels shown in the
 * downloaded list, the city list and the downloading list. It also formats byte counts with binary
 * units and picks which size to show for a datastore item. Each label method first takes a label
 * from the type and then lets the state replace it for some types. No state is kept, so every
 * method can be called on its own.
 */
package com.ellaza.android.mapbarmap.datastore2.ui;

import androidx.annotation.NonNull;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;

public class DatastoreUIUtil {
	
    /**
     * Returns null for any type other than TYPE_DOWNLOADED or TYPE_NEED_UPDATE unless the state
     * step below sets a label, so TYPE_NONE with FLAG_NONE yields null.
     */
    public static String getFriendlyDownlodStatusInDownloadedList(EnumDownloadType type, EnumDownloadState state) {
        String ret = null;
        switch (type) {
        case TYPE_DOWNLOADED:
        	ret = "已下载";
            break;
        case TYPE_NEED_UPDATE:
    		ret = "更新";
            break;
        }
        if (type == EnumDownloadType.TYPE_NONE || 
        		type == EnumDownloadType.TYPE_DOWNLOADED ||
        		type == EnumDownloadType.TYPE_NEED_UPDATE) {
        	 // For these three types the state takes priority over the type label. FLAG_NONE keeps
        	 // the type label, and states not listed, such as FLAG_PAUSE, fall to the paused
        	 // label.
        	 switch (state) {
                 case FLAG_NONE:
                     break;
                 case FLAG_LOADING:
                	 ret = "下载中";
                     break;
                 case FLAG_WAITING_LOAD:
                	 ret = "等待中";
                     break;
                 case FLAG_FAILED:
                	 ret = "下载失败";
                     break;
                 case FLAG_DELETED:
                	 ret = "删除中";
                     break;
                 case FLAG_WAITING_APPLY:
                 case FLAG_APPLYING:
                 case FLAG_WAITING_RENAME:
                	 ret = "安装中";
                     break;
                 default:
                	 ret = "已暂停";
                     break;
             }
        }
       
        return ret;
    }
    
    
    

	/**
	 * Never returns null, because every type gets a label in the first switch.
	 */
	@NonNull
	public static String getFriendlyDownlodStatusInCityList(EnumDownloadType type, EnumDownloadState state) {
        String ret;
        switch (type) {
        case TYPE_DOWNLOADED:
        	ret = "已下载";
            break;
        case TYPE_NEED_UPDATE:
    		ret = "更新";
            break;
        case TYPE_ALL_NOT_NONE:
        	ret = "";
        	break;
        // TYPE_NONE and any type not named above show the plain download label.
        default:
			ret = "下载";
			break;
        }
        
        // TYPE_DOWNLOADED items ignore the state and always show the downloaded label. Here
        // FLAG_FAILED reads as waiting to retry, not as failed.
        if (type == EnumDownloadType.TYPE_NEED_UPDATE || type == EnumDownloadType.TYPE_NONE) {
        	 switch (state) {
                 case FLAG_NONE:
                     break;
                 case FLAG_LOADING:
                     ret = "下载中";
                     break;
                 case FLAG_APPLYING:
                 case FLAG_WAITING_APPLY:
                	 ret = "安装中";
                     break;
                 case FLAG_WAITING_LOAD:
                     ret = "等待中";
                     break;
                 case FLAG_PAUSE:
                     ret = "已暂停";
                     break;
                 case FLAG_FAILED:
                     ret = "待重试";
                     break;
                 case FLAG_DELETED:
                     ret = "删除中";
                     break;
                 case FLAG_WAITING_RENAME:
                     ret = "安装中";
                     break;
                 // States not listed above show the downloading label.
                 default:
                     ret = "下载中";
                     break;
             }
        }
        return ret;
    }
    
    
    
	/**
	 * Divides by 1024 with integer truncation until the value drops below 1024. For example, 1536
	 * gives "1KB", and 3,000,000 becomes 2929 and then 2, giving "2MB".
	 */
	public static String getFriendlySize(long length) {
		StringBuilder builder = new StringBuilder();
		long size = length;
		int i = 0;
		String[] descs = { "B", "KB", "MB", "GB" };
		// Zero skips the loop and prints "0B". A negative length also stays in bytes, since it is
		// never at least 1024.
		while (size != 0) {

			if (size >= 1024) {
				size = size / 1024;
				++i;
			} else {
				break;
			}
		}
		builder.append(size).append(descs[i]);
		return builder.toString();
	}
	
	 /**
	  * FLAG_NONE and any state not matched below both show the paused label.
	  */
	 public static String getFriendlyStatusInDownloadingList(EnumDownloadState state) {
	        String ret;
	        if (state == EnumDownloadState.FLAG_NONE) {
	            ret = "已暂停";
	        } else if (state == EnumDownloadState.FLAG_FAILED) {
	            ret = "下载失败";
	        } else if (state == EnumDownloadState.FLAG_WAITING_LOAD) {
	            ret = "等待中";
	        } else if (state == EnumDownloadState.FLAG_LOADING) {
	            ret = "下载中";
            } else if (state == EnumDownloadState.FLAG_APPLYING
            		|| state == EnumDownloadState.FLAG_WAITING_APPLY
            		|| state == EnumDownloadState.FLAG_WAITING_RENAME) {
                ret = "安装中";
            }else {
	            ret = "已暂停";
	        }
	        return ret;
	    }

	 // Items that need an update show the size of the incremental update instead of the full size.
	 public static long getVisibleFriendlySize(LogicDatastoreItem datastoreItem) {
        long sizeResult = 0L;
	     // A null item counts as zero bytes rather than throwing.
	     if (datastoreItem == null) {
            return 0L;
        }
	     datastoreItem.getState();
	     if (datastoreItem.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
	    	 sizeResult = datastoreItem.getIncrementUpdateDataSize();
	     } else {
	         sizeResult = datastoreItem.getTotalSize();
	     }
	        return sizeResult;
	    }
}
