/*
 * Drives a list of downloadable voice entries in two modes: an edit mode whose rows only delete
 * their data, and a normal mode whose rows start, resume or select a voice. Every row is inflated
 * fresh in getView, and show and updataUI then set its label, icon, colours and progress bar from
 * the item's download state and type. Clicks reach the download controller through
 * operateDownload, directly or after a confirm dialog on a mobile connection, and then redraw that
 * row. Whenever the list is supplied and not in edit mode, a keyless entry is put at its head and
 * always drawn as 普通话女.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.util.dialog.DownloadConfirmDialog;
import com.ellaza.android.viewer.datastore.DownloadProgressDrawable;

import java.util.ArrayList;

public class DatastoreDialectAdapter extends BaseAdapter {
    /** 可编辑  默认false   不可编辑*/
	private boolean isEditing = false;
		private final Context mContext;
		private OnDownloadStatusChangedListener listener;
		private int defaultColor;
		/**
		 * Changed only by setScreenStatus, so until that is called it stays false and initResource
		 * loads the portrait colours and drawables.
		 */
		private boolean isLandscape;
		/**
		 * Held by reference, not copied, so the default entry that addDefaultDialect inserts also
		 * appears in the caller's list.
		 */
		private ArrayList<LogicDatastoreItem> mDataList;
        private int margin ;
        private LinearLayout.LayoutParams params ;
        private Resources resources;
        private int dividLineColor;
        private int color_used;
        private int color_white;
        /**
         * Background of the state label for paused and failed rows, chosen by initResource from
         * the current orientation.
         */
        private Drawable continueDrawable;
        
		/**
		 * isEditing is still false here, so a non-empty list whose first item has a key always
		 * gets the default entry; initResource runs with isLandscape false and loads portrait
		 * resources.
		 */
		public DatastoreDialectAdapter(Context context, final ArrayList<LogicDatastoreItem> dataList) {
			mContext = context;
		    resources = mContext.getResources();
			mDataList = dataList;
    		addDefaultDialect();
            defaultColor = mContext.getResources().getColor(R.color.transparent);
            margin = LayoutUtils.getPxByDimens(R.dimen.OM1);
            
			params = new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.IS5) ,LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));
			params.setMargins(0, margin, margin, margin);
			
			initResource();
		}
        
        /**
         * 初始化资源
         */
        private void initResource(){
            if(isLandscape){
                dividLineColor =resources.getColor(R.color.divided_line_h);
                color_used = resources.getColor(R.color.FC31);
                color_white = resources.getColor(R.color.BC29);
                continueDrawable =  resources.getDrawable(R.drawable.datastore_continue_bg_land);
            }else{
                color_used = resources.getColor(R.color.FC32);
                color_white = resources.getColor(R.color.white);
                dividLineColor = resources.getColor(R.color.divided_line_v);
                continueDrawable =  resources.getDrawable(R.drawable.datastore_continue_bg_port);
            }
        }

		/**
		 * 非编辑模式下，在列表首位新增一个数据（普通话女数据）
		 */
		private void addDefaultDialect() {
		    // An empty or null list gets no default entry, and getCount then reports zero rows.
		    boolean hasData = mDataList != null && mDataList.size() > 0;
		    if(!hasData){
		        return;
		    }
		    //首项的 key 不为 null 时（列表中尚无普通话女），新增一个普通话女字段，否则不做任何操作
		    boolean hasNomalFemale = mDataList.get(0).getKey() != null;
		    // The default entry has a null key, so a list that already starts with it fails this
		    // check and is never given a second one; in edit mode nothing is added.
		    if(!hasNomalFemale || isEditing){
		        return;
		    }
		    LogicDatastoreItem item = new LogicDatastoreItem();
			item.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
			// Marked as downloaded so that updataUI takes the use/in-use branch for it rather than
			// showing a download icon.
			mDataList.add(0, item);
		}

		/**
		 * Only records the mode; it neither refreshes the list nor adds or removes the default
		 * entry.
		 */
		public void setCurrentStatus(boolean status) {
			isEditing = status;
		}

		@Override
		public int getCount() {
			return mDataList == null ? 0: mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the LogicDatastoreItem at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			View item = null;
			final LogicDatastoreItem dialectItem = mDataList.get(index);
			// convertView is never reused: each call builds a new holder and inflates a new row,
			// so any property a state branch leaves unset keeps the layout's default.
			holder = new ViewHolder();
			// Taken from OrientationUtils for the row background only; labels, colours and icons
			// follow the isLandscape field set through setScreenStatus.
			boolean isLandScape = OrientationUtils.isLandscape();
			if (isEditing) {
			    // Both the portrait and the landscape layout id are handed to LayoutUtils.inflate
			    // on every call.
			    int layoutResId = R.layout.item_edit_datastore_dialect, horizontalRes = R.layout.lay_land_item_edit_datastore_dialect;
				item = LayoutUtils.inflate(layoutResId, horizontalRes , null);

				holder.dialectName = (TextView) item.findViewById(R.id.tv_datastoreDialect_dialect);
				holder.sizeText = (TextView) item.findViewById(R.id.tv_datastoreDialect_size);
				holder.deleteView = item.findViewById(R.id.iv_datastore_delete);
				holder.dividLine = item.findViewById(R.id.v_datastore_divid_line);
                updateDividLineView(holder  ,index);
				edit(holder, dialectItem, index);
			} else {
			    int layoutResId = R.layout.item_datastore_dialect, horizontalRes = R.layout.lay_land_item_datastore_dialect;
			    item = LayoutUtils.inflate(layoutResId, horizontalRes, null);
			    holder.dividLine = item.findViewById(R.id.v_datastore_divid_line);
				holder.sizeText = (TextView) item.findViewById(R.id.tv_datastoreDialect_size);
				holder.downStateText = (TextView) item.findViewById(R.id.tv_datastoreDialect_downState);
				holder.itemLayout = (RelativeLayout) item.findViewById(R.id.rl_datastoreDialect);
				holder.dialectName = (TextView) item.findViewById(R.id.tv_datastoreDialect_dialect);
				holder.progressLine = item.findViewById(R.id.progress_line);
				DownloadProgressDrawable progressDrawable = new DownloadProgressDrawable(mContext);
                holder.progressDrawable =  progressDrawable;
                holder.progressLine.setBackgroundDrawable(progressDrawable);
                //按屏幕方向设置条目背景
				if(isLandScape){
				    holder.itemLayout.setBackgroundDrawable( GlobalUtil.getResources().getDrawable(R.drawable.data_store_item_land_bg));
				}else{
				    holder.itemLayout.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.data_store_item_port_bg));
				}
				updateDividLineView(holder  ,index);
				item.setTag(holder);
				// Row 0 is the default entry and shows no size.
				if(index != 0){
				    String size = FormatUtil.formatSize(dialectItem.getTotalSize());
				    holder.sizeText.setText(size);
				}
				
				// Binds label, state and click handling; the holder stays reachable through the
				// row's tag.
				show(item, holder, index, dialectItem);
			}
			return item;
		}

        /**
         * 设置分割线的颜色，最后一项去掉分割线的边距
         */
        private void updateDividLineView(ViewHolder holder  ,int index) {
            holder.dividLine.setBackgroundColor(dividLineColor);
            // Only the last row gets zero margins on its divider; this cast needs the divider to
            // sit in a RelativeLayout.
            if(index == mDataList.size()-1){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividLine.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                holder.dividLine.setLayoutParams(params);
            }
        }

		class ViewHolder {
			TextView sizeText;
			TextView downStateText;
			View deleteView;
			View itemLayout;
			//进度条
			View progressLine;
			//分割线
			View dividLine;
			//方言名称
			TextView dialectName;
			DownloadProgressDrawable progressDrawable;
		}
        
		/**
		 * 编辑数据模式下数据展示以及删除
		 */
		private void edit(ViewHolder holder, final LogicDatastoreItem item,final int index) {
		    
		    updateDialoectText(holder ,false , item);
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View v) {
					//删除数据对应的文件
					boolean success = DatastoreDialectController.InstanceHolder.INSTANCE.deleteItem2(item.getKey());
					// The item is removed from the list only when the controller reports success;
					// the list is refreshed on both outcomes.
					if (success) {
						DebugToast.showDebugToastNow("删除" + item.getName() + "成功");
						// 更新数据
						mDataList.remove(item);
						notifyDataSetChanged();
					} else {
						DebugToast.showDebugToastNow("删除" + item.getName() + "失败");
					}
					
					// 界面刷新
					notifyDataSetChanged();

				}
			});

		}

		/**
		 * 展示不同下载状态下的文字描述以及背景图片
		 */
		private void show(View view, ViewHolder holder, final int position, final LogicDatastoreItem item) {
			// 更新文字描述以及下载状态
			updateDialoectText(holder ,(position == 0) , item);
			// Draws the state first, so a row already shows its progress and label before any
			// click.
			updataUI(holder, item);
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + item.getState());
			}
			// Row 0 goes straight to operateDownload, skipping the mobile-network check that the
			// other rows get.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// 当前选择数据为普通话女数据
					if(position == 0){
					    //操作下载
					    operateDownload(holder , position , item);
					    return ;
					}
				
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					    Log.d(LogTag.DATA, " -->> speak " + item.getState());
					}
					//此处需要做的操作
					//1.如果此时为移动网络并且为暂停状态或未下载，弹出对话框
					//2.否则正常下载操作进行处理
					
			        boolean isMobileNetStatus = NetStatusManager.getInstance().getNetType().isMobile();
					// Asks for confirmation only on a mobile connection and only for paused or
					// not-downloaded items; a downloading or downloaded item, or any item on a
					// non-mobile network, is handled at once.
					if(isMobileNetStatus && (LogicDatastoreItemStatusUtil.isPaused(item) || LogicDatastoreItemStatusUtil.isNotDownloaded(item))){
					        showNoWifiDialog(holder  ,position ,item);
					}else{
					    operateDownload(holder  ,position ,item);
					}
				}
			});
		}
		
		/**
		 * 操作下载
		 */
		private void operateDownload(ViewHolder holder , int index,LogicDatastoreItem item) {

		    //非普通话女条目才通知监听
		    if(index != 0 && listener != null){
		        // The listener hears of clicks on other rows only, whatever the item's state.
		        listener.downloadStatusChangedListener();
		    }
		    // Clicking a downloaded entry makes its voice the one in use (the default entry's null
		    // name gives 普通话女); edit mode deletes through deleteItem2 with the key.
		    if(LogicDatastoreItemStatusUtil.isDownloaded(item)){
		        DatastoreDialectController.InstanceHolder.INSTANCE.setTTSRole(item.getName());
		        notifyDataSetChanged();
		    }else{
		        NetStatusManager instance = NetStatusManager.getInstance();
		        boolean isConnected = instance.isConnected();
		        // With no connection only a toast is shown and the controller is not asked to
		        // download.
		        if(!isConnected){
		            DebugToast.showToast(GlobalUtil.getContext().getString(R.string.datastore_nonet));
		        }else{		            
		            //点击下载
		            DatastoreDialectController.InstanceHolder.INSTANCE.onVoiceItemClick(item.getKey());
		        }
		    }
		    // Redraws this row's holder straight away, showing whatever state the item holds after
		    // the steps above.
		    updataUI(holder  ,item);
		}
		
		   /**
		    * The dialog is built once and its callback reads these three fields, so they must hold
		    * the row of the latest showNoWifiDialog call.
		    */
		   private DownloadConfirmDialog netDialogHelper;
	        
		    private int position;
		    private LogicDatastoreItem naviData;
		    private ViewHolder holder;

	        /**
	         * Stores the clicked row before showing the dialog; confirming then runs
	         * operateDownload for the most recently stored row.
	         */
	        private void showNoWifiDialog(ViewHolder holder, int position, LogicDatastoreItem item) {
	            this.holder = holder;
	            this.position = position; 
	            naviData = item;        
                // Created lazily on first use, so the callback object is shared by every later
                // call.
                if (netDialogHelper == null) {
                    netDialogHelper = new DownloadConfirmDialog();
                    netDialogHelper.setCallback(new DownloadConfirmDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            operateDownload(DatastoreDialectAdapter.this.holder ,DatastoreDialectAdapter.this.position , DatastoreDialectAdapter.this.naviData);
                        }
                    });
                }
                netDialogHelper.show();
            }

		private void updataUI(ViewHolder holder , LogicDatastoreItem item) {
		    EnumDownloadState state = item.getState();
		    // Progress counts only for states whose value is at most FLAG_PAUSE's, otherwise it is
		    // 0; FLAG_APPLYING uses install progress and other states use download progress,
		    // scaled by 100 and truncated, so 0.457 gives 45.
		    int alreadyProgress = state.getValue() <= EnumDownloadState.FLAG_PAUSE.getValue() 
		                        ? (int)((state != EnumDownloadState.FLAG_APPLYING ? item.getDownloadProgress() :item.getInstallProgress()) * 100) : 0 ;
		    StringBuilder sb = new StringBuilder();
			switch (item.getState()) {
			case FLAG_LOADING:
				// The percent prefix is added only above zero, giving for example 45%下载中, or just
				// 下载中 at 0.
				if (alreadyProgress > 0) {
					sb.append(alreadyProgress);
					sb.append("%");
				}
				sb.append("下载中");
				//根据不同屏幕状态，设置不同的icon，并且设置icon的位置
				if(isLandscape){
				    holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null ,mContext.getResources().getDrawable(R.drawable.ic_datastore_pause_land), null);
				    holder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.BC29));
				}else{
				    holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null ,mContext.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
                    holder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.FC30));
				}
				holder.downStateText.setText(sb.toString());
				holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
				holder.progressDrawable.setProgress((int) (item.getDownloadProgress() * 100));
				break;
			case FLAG_WAITING_LOAD:
				if (alreadyProgress > 0) {
					sb.append(alreadyProgress);
					sb.append("%");
				}
				sb.append("待下载");
				holder.downStateText.setText(sb.toString());
				holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
				holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null ,null, null);
                holder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.FC30));
				holder.progressDrawable.setProgress((int) (item.getDownloadProgress() * 100));
				break;
			// A failed download is drawn exactly like a paused one, including the continue icon
			// and background.
			case FLAG_PAUSE:
			case FLAG_FAILED:
			    //失败也显示已暂停
			    if (alreadyProgress > 0) {
                    sb.append(alreadyProgress);
                    sb.append("%");
                }
			    sb.append("已暂停");
			    holder.downStateText.setText(sb.toString());
			    if(isLandscape){
			        holder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.data_storage_btn_color_h));
			        holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null ,mContext.getResources().getDrawable(R.drawable.ic_datastore_continue_land), null);
                }else{
                    holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null ,mContext.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
                    holder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.BC31));
                }
			    holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			    holder.downStateText.setBackgroundDrawable(continueDrawable);
			    holder.progressDrawable.setProgress((int) (item.getDownloadProgress() * 100));
			    break;
			case FLAG_APPLYING:
				// In both install states the progress line gets the transparent colour instead of
				// the progress drawable.
				holder.progressLine.setBackgroundColor(defaultColor);
				holder.downStateText.setText("安装中");
				holder.progressDrawable.setProgress((int) (item.getDownloadProgress() * 100));
				break;
			case FLAG_WAITING_APPLY:
				holder.progressLine.setBackgroundColor(defaultColor);
				holder.downStateText.setText("安装");
				break;
			// FLAG_NONE covers both never-downloaded items and installed ones; the download type
			// chooses between a download icon and the use buttons.
			case FLAG_NONE:
			    //展示未下载的ui界面
			    if(item.getDownloadType() == EnumDownloadType.TYPE_NONE){
			        //未下载
                    holder.progressLine.setBackgroundColor(defaultColor);
                    holder.downStateText.setText("");
                    if(isLandscape){
                        holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.ic_datastore_download_land), null);
                    }else{
                        holder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.ic_datastore_download), null);
                    }
                }else{
                    holder.progressLine.setBackgroundColor(defaultColor);
                    String currentRoleName = DatastoreDialectController.InstanceHolder.INSTANCE.getRoleName();
                    // && binds tighter than ||, so a row is in use when the role is 普通话女 and the
                    // key is null (the default entry), or when it is downloaded and its name
                    // equals the role name.
                    if(currentRoleName.equals("普通话女") && item.getKey() == null || (LogicDatastoreItemStatusUtil.isDownloaded(item) && currentRoleName.equals(item.getName()))){
                        showState(holder , 1);
                    }else{
                        showState(holder , 2);
                    }
                }
				break;
			default:
				break;
			}
		}

		/**
		 * 1 draws the in-use label and 2 the use label; any other value leaves the label
		 * unchanged. Landscape clears the background and portrait sets a drawable.
		 */
		private void showState(ViewHolder holder, int state) {
		    if(state == 1){
	            //使用中
		        if(isLandscape){
		        	holder.downStateText.setBackgroundColor(resources.getColor(R.color.transparent));
		            holder.downStateText.setText("使用中");
		            holder.downStateText.setTextColor(color_used);
		        }else{
		        	holder.downStateText.setBackgroundResource(R.drawable.datastore_using_bg);
		            holder.downStateText.setText("使用中");
		            holder.downStateText.setTextColor(color_used);
		        }
	        }else if(state == 2){
	            // 使用
	            if (isLandscape) {
	            	//当屏幕为横屏时，背景色设置为透明
	            	holder.downStateText.setBackgroundColor(resources.getColor(R.color.transparent));
                    holder.downStateText.setText("使用");
                    holder.downStateText.setTextColor(color_white);
	            }else{
	            	holder.downStateText.setBackgroundResource(R.drawable.datastore_normal_blue_bg);
                    holder.downStateText.setText("使用");
                    holder.downStateText.setTextColor(color_white);
	            }
	        }
        }

		/**
		 * 更新文字描述，首项显示普通话女
		 */
        private void updateDialoectText(ViewHolder holder ,boolean isFirstItem, LogicDatastoreItem item) {
			// Edit mode always passes false, so there every row, including the first, shows its
			// item's own name.
			if(isFirstItem){ 
			    holder.dialectName.setText("普通话女");
			}else{
			    holder.dialectName.setText(item.getName());
			}
        }
        
        /**
         * 接口回调
         */
        public interface OnDownloadStatusChangedListener{
            void downloadStatusChangedListener();
        }
        
        /**
         * Only one listener is held; a later call replaces it and null stops the notifications.
         */
        public void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener listener){
            this.listener =  listener;
        }
        

        /**
         * 更新数据
         */
        public void updateData(ArrayList<LogicDatastoreItem> mDataList) {
            // Replaces the reference and adds the default entry as the constructor does, unless
            // edit mode is on; it does not call notifyDataSetChanged.
            this.mDataList = mDataList;
            addDefaultDialect();
        }
        
        /**
         * 设置屏幕状态
         */
        public void setScreenStatus(boolean isLandscape){
        	// Reloads the orientation colours and drawables at once; rows already drawn keep their
        	// old look until they are rebuilt.
        	this.isLandscape = isLandscape;
        	initResource();
        }
}
