/*
 * Shows the user's navigation mileage records in a list and lets the user claim credits or clear
 * records that can no longer be claimed. Each row shows the record's credits, distance, start time
 * and a claim button. The adapter reads `mileageInfos`, and its `notifyDataSetChanged` override
 * reloads that list from the controller's info holder and rechecks whether the clear button and
 * divider are shown. A claim goes through `obtainCredits`, which either sends the user to login or
 * uploads the record with `exchangeCallback`. The `pending` flag makes a second claim wait while
 * one is running. The callback updates the record through `MileageCreditManager`, then posts the
 * list refresh and any dialog to `GlobalUtil`'s handler.
 */
package com.ellaza.android.viewer.mileage;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.controller.MileageIntegralController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.mileage.MileageCreditManager;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.TimeFormatUtil;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import org.aspectj.runtime.reflect.Factory;

/**
 * 导航里程详细页.
 */
@ViewerSetting(layoutIds = R.layout.lay_navi_score_detail)
public class MileageDetailViewer extends ViewerBase {

	// Runs the initialization advice of MileageDetailViewerAspect.
	public MileageDetailViewer() {
		// Field initializers run before this body, so the controller fields are already set when
		// `onConstruct` is called; `onConstruct` creates `titleViewer` and `emptyViewer` only when
		// they are still null.
		MileageDetailViewerAspect.getInstance().onConstruct(Factory.makeJP(null, this, this));
	}

	/**
	 * Optional sub-viewer; the aspect binds it to its view only while it is non-null, and `appear`
	 * sets its title text on orientation change.
	 */
	@OptionalFieldId(value=R.id.score_title)
	TitleViewer titleViewer;

	// 导航里程列表
	@FieldId(value=R.id.mileage_detail_list)
	ListView mileageListView;
	
	// 导航里程列表空数据
	@OptionalFieldId(value=R.id.empty_view)
	HintViewer emptyViewer;

	// 清除无效积分按钮
	@FieldId(value=R.id.tv_clear_invalid_score)
	View clearScoreView;
	
	/**
	 * Shown and hidden together with `clearScoreView` by `updateClearButtonVisibility`.
	 */
	@FieldId(value=R.id.divided_line)
	View dividedLine;


	/**
	 * `getView` fills the placeholder with the text from `GISUtils.formatDistance`.
	 */
	private final String distanceFormat = "导航距离:%s";

	/**
	 * Shared controller: `uploadMileage` is called on it for each claim, and its info holder
	 * supplies the list data.
	 */
	private MileageIntegralController mileageController = MileageIntegralController.getInstance();
	/** 导航里程数据控制层数据源. */
	private MileageIntegralController.MileageInfoHolder mileageDataSource = mileageController.getInfoHolder();
	/** 导航列表集合. */
	private ArrayList<MileageInfo> mileageInfos = new ArrayList<MileageInfo>();

	/**
	 * In the shown code this is used only to reach the login manager below.
	 */
	private UserController controllerManager = UserController.InstanceHolder.INSTANCE;

	/**
	 * In `obtainCredits`, `isLogin` decides whether a claim is uploaded or the login page opens.
	 */
	private LoginInfoManager userManager = controllerManager.getLoginManager();

	/**
	 * 是否处于领取积分流程中
	 */
	private boolean pending = false;

	/**
	 * Receives the upload result for a claim and always dismisses the loading dialog first. The
	 * first code updates the record and shows the tip. A group of five other codes shows the
	 * message. Both of these paths clear `pending` and refresh the list, while any other code
	 * leaves `pending` and the list untouched.
	 */
	private MileageManager.ResultCallback exchangeCallback = new MileageManager.ResultCallback() {

		@Override
		public void onResult(MileageManager.MileageResult result) {
			LoadingDialogManager.dismiss();
			switch (result.getResultCode()) {
				case 287453970: {
					// 根据返回值更新状态
					MileageInfo info = result.getInfo();
					if (result != null && info != null) {
						// Prefers the result's task score and falls back to the record's credits
						// when it is 0. For example, task score 0 with credits 15 gives 15, and
						// task score 20 gives 20.
						int score = 0;
						if (result.getTaskScore() == 0) {
							score = info.getCredits();
						} else {
							score = result.getTaskScore();
						}
						try {
							// State 2 changes only the status. State 1 also stores the chosen
							// score as the record's credits. Any other state leaves the record
							// unchanged but still refreshes and shows the tip.
							switch (result.getState()) {
								case 2:
									info.setStatus(19092002);
									MileageCreditManager.getInstance().updateInfo(info);
									break;
								case 1:
									info.setCredits(score);
									// 已领取
									info.setStatus(19092003);
									MileageCreditManager.getInstance().updateInfo(info);
									break;
								default:
									break;
							}
							// 刷新列表
							GlobalUtil.getHandler().post(new Runnable() {
								@Override
								public void run() {
									// Runs through `GlobalUtil`'s handler; the adapter override
									// also reloads `mileageInfos` and rechecks the clear button.
									adapter.notifyDataSetChanged();
								}
							});
							// 显示摘要Tip
							if (!result.isToast()) {
								// `showScoreDialog` parses the tip as HTML.
								showScoreDialog(result.getTip());
							} else {
								showScoreDialog(result.getTip());
							}
						} catch (Exception e) {
							// A failure while updating shows a toast; `pending` is still cleared
							// after the try block.
							DebugToast.showDebugToastRes(R.string.integral_obtain_failed);
							e.printStackTrace();
						}
					}
					// Cleared even when `info` was null or the update failed, so the next claim is
					// allowed.
					setPending(false);
					break;
				}
				// These codes only show the returned message and refresh; the record is not
				// changed here.
				case 287453971:
				case 287453972:
				case 287453973:
				case 287453974:
				case 287453975: {
					DebugToast.showDebugToastOnUi(result.getMessage());
					setPending(false);
					// 刷新列表
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}

					});
					break;
				}
				default: {
					break;
				}
			}
		}
	};
	
	/**
	 * <code>adapter</code> - 导航里程列表适配器.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		/**
		 * {@code ViewHolder} - ViewHolder.
		 */
		class ViewHolder {
			TextView timeText;
			Button actionButton;
			TextView lengthText;
			TextView scoreText;
		}

		private static final int VIEW_TYPE_ITEM = 0;
		private static final int VIEW_TYPE_OTHER = 1;
		// A single span shared by every row, drawing the score digits at twice the text size.
		private RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);
		// Reused by `formatScore`: each call clears and refills it, so a returned value is
		// overwritten by the next call.
		private SpannableStringBuilder builder = new SpannableStringBuilder();

		/**
		 * 格式化Score数字分项.
		 * 
		 * @param score
		 * @return 返回有格式的Score
		 */
		private SpannableStringBuilder formatScore(int score) {
			// Credits of 0 or less throw, and `getView` calls this for every row, so such a record
			// makes `getView` throw.
			if (score <= 0) {
				throw new RuntimeException("score must > 0");
			}
			builder.clear();
			// For score 15 this builds "15 分", with only "15" enlarged.
			SpannableString spannableString = new SpannableString(score + "");
			spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(spannableString);
			builder.append(" 分");
			return builder;
		}

		/**
		 * 是否是最后一个.
		 */
		private boolean isLastItem(int position) {
			// True at the last index or beyond. For example, with 4 items, position 3 gives true
			// and 2 gives false.
			boolean b = position + 1 < getCount() ? false : true;
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> b = " + b);
			}
			return b;
		}

		/**
		 * 通过积分数据更新按钮状态.
		 */
		private void updateButton(Button button, boolean avail) {
			// A record that is not available gets a disabled button, so only available rows can
			// start a claim.
			button.setEnabled(avail);
			button.setText(avail ? "领取" : "已领取"); // 可用才显示领取
		}

		@Override
		public int getCount() {
			// `appear` and the `notifyDataSetChanged` override replace `mileageInfos` with the
			// data source's list, so the count follows that list.
			return mileageInfos == null ? 0 : mileageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the record from `mileageInfos` only while `MileageCreditManager` reports a
			// non-null sorted list, otherwise null.
			if (MileageCreditManager.getInstance().getSortedInfos() != null) {
				return mileageInfos.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Reuses the holder kept in a recycled row's tag; a row without a tag is inflated and
			// gets a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mileage_score_detail, null);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_navi_time);
				holder.actionButton = (Button) convertView.findViewById(R.id.btn_navi_get);
				holder.lengthText = (TextView) convertView.findViewById(R.id.tv_navi_length);
				holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score_num);
				convertView.setTag(holder);
			}

			final MileageInfo info = (MileageInfo) getItem(position);

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 按钮 = " + holder.actionButton);
			}
			// 设置按钮事件
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				/**
				 * 获取积分项.
				 */
				private void onObtainClick() {
					// Captures the record bound at this `getView` call; a recycled row gets a new
					// listener with its new record on every bind.
					obtainCredits(info);
				}

				@Override
				public void onClick(View v) {
					// The analytics event is sent before `obtainCredits`, even when that call then
					// refuses the claim.
					UMengAnalysis.sendEvent("credit", "领取导航积分");

					onObtainClick();
				}
			});

			holder.scoreText.setText(formatScore(info.getCredits()));

			holder.lengthText.setText(String.format(distanceFormat, GISUtils.formatDistance(info.getNaviDistance(), GISUtils.DistanceUnit.EN)));

			holder.timeText.setText(TimeFormatUtil.formatMonthDayMinute(info.getStartTime()));

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> item.isAvail() = " + info.isAvail());
			}

			// Set on every bind because a recycled row can still carry the previous record's
			// button state.
			updateButton(holder.actionButton, info.isAvail());

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> convertView = ");
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			// Reloads the list reference before the base class notifies the `ListView`, so
			// `getCount` and `getItem` read the new data.
			mileageInfos = mileageDataSource.getMileageInfos();
			super.notifyDataSetChanged();
			// 判断是否显示清空无效得分按钮
			updateClearButtonVisibility();
		}
	};
	
	/**
	 * 请求领取积分操作.
	 * 
	 * @param info
	 */
	public void obtainCredits(MileageInfo info) {
		// While a claim is in progress, a new tap only shows a toast.
		if (isPending()) {
			// 提示信息：积分领取中，请稍后重试
			DebugToast.showDebugToastRes(R.string.integral_obtaining);
			return;
		}
		if (userManager.isLogin()) {
			// 此处调用领取积分操作
			if (!NetStatusManager.getInstance().isConnected()) {
				DebugToast.showDebugToastRes(R.string.net_alert_open);
			} else {
				// Set before the upload; `exchangeCallback` clears it for the handled result
				// codes.
				setPending(true);
				LoadingDialogManager.show();
				mileageController.uploadMileage(info, exchangeCallback);
			}
		} else {
			// Keeps the record in the page data and opens the login page with request code 10;
			// this method does not upload it.
			getPageData().setMileageInfo(info);
			// 跳转登录页
			PageManager.goForResult(new UserLoginPage(), 10);
		}
	}
	
	private boolean isPending() {
		return pending;
	}

	private void setPending(boolean pending) {
		this.pending = pending;
	}
	
	/**
	 * 弹出对话框.
	 * 
	 * @param message
	 *            信息
	 */
	private void showScoreDialog(final String message) {
		// Posted to `GlobalUtil`'s handler like the list refresh. The dialog uses the main
		// activity, an empty title, the HTML-parsed message and the `R.string.get` text.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				CustomDialog mDialog = new CustomDialog(GlobalUtil.getMainActivity());
				mDialog.setTitle("");
				mDialog.setMessageText(Html.fromHtml(message));
				mDialog.setMessage(GlobalUtil.getResources().getString(R.string.get));
				mDialog.show();
			}
		});
	}
	
	@Override
	public void appear() {
		// Data is loaded here only on first init; later appearances keep the list until
		// `notifyDataSetChanged` reloads it.
		if (isInitViewer()) {
			mileageInfos = mileageDataSource.getMileageInfos();
			if(Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)){
				Log.d(LogTag.INTEGRAL, " -->> infos = "+Arrays.toString(mileageInfos.toArray()));
			}
		}
		// The title text is set each time `isOrientationChange` is true.
		if (isOrientationChange()) {
			// 更新标题
			titleViewer.setTitleText(getContext().getResources().getString(R.string.navi_score), TitleViewer.TitleArea.MID);// 更改标题文字
		}
		// Wired once for `isInitOrientation`. `setEmptyView` makes the `ListView` show the hint
		// view whenever the adapter count is 0.
		if (isInitOrientation()) {
			// 空数据
			emptyViewer.setClickListener(new HintViewer.IntentClickListener() {
				@Override
				public void onIntentClick() {
					// Tapping the empty hint opens the route planning page.
					PageManager.go(new RoutePlanPage());
				}
			});
			emptyViewer.setHintType(3);
			emptyViewer.setVisible(false);
			// 注册空View
			mileageListView.setEmptyView(emptyViewer.getContentView());
			mileageListView.setAdapter(adapter);
			// 刷新清空按钮的显示状态
			updateClearButtonVisibility();
		}
	}
	
	/**
	 * The aspect's `injectView` also installs a click listener on this view that calls this
	 * method.
	 */
	@MethodIds(value=R.id.tv_clear_invalid_score)
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_clear_invalid_score){
			clearInvalidScores();
		}
	}
	
	private void clearInvalidScores() {
		try {
			// A failed removal is printed and ignored; the list is refreshed either way, which
			// also rechecks the clear button.
			MileageCreditManager.getInstance().removeNonClaimable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新清空按钮的可用状态.
	 */
	public void updateClearButtonVisibility() {
		// Both views switch together: `VISIBLE` when some record is not available, `GONE`
		// otherwise, so an empty list hides both.
		if (hasInvalidItems()) {
			clearScoreView.setVisibility(View.VISIBLE);// 点亮
			dividedLine.setVisibility(View.VISIBLE);
		} else {
			clearScoreView.setVisibility(View.GONE);// 不可用
			dividedLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否有不可领取(过期或已领取)的积分记录.
	 * 
	 * @return 存在不可领取(过期或已领取)的积分记录返回 true ; 否则返回 false
	 */
	public boolean hasInvalidItems() {
		/*
		 * 清空无效里程按钮根据是非要展示，需要遍历判断当前的数据，如果所有数据均为待领取可领取状态，那么不显示清空无效里程按钮；
		 * 如果有一个数据既不是可领取的也不是待领取的，则表明有过期数据或已领取的数据，需要显示清空无效里程按钮可以清空这部分数据。
		 */
		boolean hasClearButton = false;
		// A null or empty list gives false; the loop stops at the first record whose `isAvail` is
		// false.
		if (mileageInfos != null) {
			for (MileageInfo info : mileageInfos) {
				if (!info.isAvail()) {// 如果出现各种状态的里程分
					hasClearButton = true;
					break;
				}
			}
		}
		if(Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)){
			Log.d(LogTag.INTEGRAL, " -->> hasClearButton = "+hasClearButton);
		}
		return hasClearButton;
	}

	@Override
	public MileageDetailPage.MileageDetailData getPageData() {
		// `obtainCredits` uses this page data to store the record before opening login, so the
		// page must supply `MileageDetailData`.
		return (MileageDetailPage.MileageDetailData) super.getPageData();
	}


}
