/*
 * Keeps a database record for a key only while its download is paused, using
 * NDatastoreDownloadDbUtil and the context from GlobalUtil. updateDbDataState writes the record
 * with status, provider and current time for the pause status, and deletes any record for every
 * other status. The stored status provider lets isByUserBehavior and deleteDbDataByKeyForUser tell
 * a user-caused pause from one set by another provider. deleteDbDataByKey removes the record
 * whatever its provider. Each method selects the record first and acts only on the result.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadDbUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class NDatastoreDbUtils {
    
    /**
     * 按关键字删除
     * */
    public static void deleteDbDataByKey(String key){
        DatastoreDownloadItem datastoreDownloadItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key); 
        if(datastoreDownloadItem!=null)
            NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
    }
    
    /** 
     * 按关键字删除根据用户行为
     * */
    public static void deleteDbDataByKeyForUser(String key){
        DatastoreDownloadItem datastoreDownloadItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key); 
        // Only records whose provider equals the USER value are removed; pauses recorded by other
        // providers stay in the database.
        if(datastoreDownloadItem!=null && datastoreDownloadItem.getStatusProvider()==DatastoreItemStatusProvider.USER.getValue())
            NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
    }
    
    /** 
     * 是否按用户行为控制下载状态的key保存在数据库中
     * */
    public static boolean isByUserBehavior(String key){
        DatastoreDownloadItem datastoreDownloadItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key); 
        return datastoreDownloadItem!=null && datastoreDownloadItem.getStatusProvider()==DatastoreItemStatusProvider.USER.getValue();
    }
    
    
    /** 更新下载恢复状态
     * @param key 主键
     * @param status 状态
     * @param component 状态提供者
     * */
    public static void updateDbDataState(String key,int status,int component){
       // Only the pause status is persisted. Any other status, such as loading or failed, falls to
       // the else branch and removes the key's record, so a resumed download leaves no stale pause
       // behind.
       if(status==EnumDownloadState.FLAG_PAUSE.getValue()){
           //如果需要存入数据库，先判断数据库中有没有 如果有直接更新
           DatastoreDownloadItem datastoreDownloadItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
           // The select decides between add and update. Both branches set the same fields: id and
           // desc to the key, time to now in milliseconds, and the new provider. A second pause
           // from another provider therefore overwrites the stored provider.
           if(datastoreDownloadItem==null){//添加
               datastoreDownloadItem = new DatastoreDownloadItem();
               datastoreDownloadItem.setStatusProvider(component);
               datastoreDownloadItem.setLastModifyStatusTime(System.currentTimeMillis());
               datastoreDownloadItem.setStatus(status);
               datastoreDownloadItem.setId(key);
               datastoreDownloadItem.setDesc(key);
               NDatastoreDownloadDbUtil.add(GlobalUtil.getContext(), datastoreDownloadItem);
           }else{//更新
               datastoreDownloadItem.setStatusProvider(component);
               datastoreDownloadItem.setLastModifyStatusTime(System.currentTimeMillis());
               datastoreDownloadItem.setStatus(status);
               datastoreDownloadItem.setId(key);
               datastoreDownloadItem.setDesc(key);
               NDatastoreDownloadDbUtil.update(GlobalUtil.getContext(), datastoreDownloadItem);
           }
       }else{//如果不是需要保存的key 且数据库 中有数据 删除数据库数据
           DatastoreDownloadItem datastoreDownloadItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
           if(datastoreDownloadItem!=null)//如果不是我们需要保存的状态 删除数据库中该key的值
               NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
       }
    }
}
