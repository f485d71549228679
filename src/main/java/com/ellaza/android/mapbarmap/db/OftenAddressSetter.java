/*
 * Decides how a POI is stored into a numbered slot ("trench") of often-used addresses through
 * FavoriteProviderUtil. check looks up the saved record for the POI and the record already in the
 * slot, then reduces the two to one of four outcome codes. strategy1 and strategy2 act on that
 * code by setting up, erasing or declining, and report through an Event that carries both a
 * strategy code and an operation code to an OnEventListener. An instance holds a slot number and a
 * wrapped listener. Its SetterResultListener feeds a Poi result into strategy2, using the viewer
 * that strategy2 last stored in a static field.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.LayDialogViewer;

/**
 * 
 * <DL>
 * <DD>说明：常用地址设置者
 * </DL>
 */
public class OftenAddressSetter {

	public static final String SEARCH_SELECTED_POINT = "搜索选点";

	/**
	 * Static and shared by all instances: strategy2 overwrites it on every call and
	 * SetterResultListener passes it back into strategy2.
	 */
	private static BaseViewer baseViewer;
	private static LayDialogViewer layDialogViewer = BasicManager.getInstance().getOrCreateViewer(LayDialogViewer.class);

	/**
	 * 检查常用地址可用性
	 * <DL>
	 * <DD>说明：根据匹配需要检查当前poi拉链情况
	 * </DL>
	 * @param poi
	 * @param trench
	 * @return
	 */
	public static OftenAddressCheckOutcome check(Poi poi, int trench) {
		// savedPOI is the stored record matching this POI, and trenchPOI is whatever record the
		// slot currently holds.
		Poi savedPOI = FavoriteProviderUtil.queryOftenAddressByUniqueness(GlobalUtil.getContext(), poi);
		Poi trenchPOI = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), trench, false);

		// The saved record wins: if it is available and not marked "delete", the result is EQUAL
		// when its slot matches and OTHER_EXIST otherwise. Only then is the slot checked: a live
		// record there gives DIFFERENT, otherwise NONE. E.g. a POI saved in slot 2, checked for
		// slot 1, yields OTHER_EXIST (-1).
		return new OftenAddressCheckOutcome(savedPOI, trenchPOI, 
				// 已设为常用地址
				savedPOI != null && savedPOI.isAvailable() && !"delete".equals(savedPOI.getSynchroState()) ?
						(savedPOI.getOftenAddressTrench() == trench // 在当前拉链中
								? CHECK_OUTCOME_TRENCH_EQUAL 		// 在另一个拉链中
								: CHECK_OUTCOME_OTHER_EXIST)
								// 当前拉链已经设有另一个
								: (trenchPOI != null && trenchPOI.isAvailable() && !"delete".equals(trenchPOI.getSynchroState())
										? CHECK_OUTCOME_TRENCH_DIFFERENT:
											// 拉链完全没有值
											CHECK_OUTCOME_TRENCH_NONE));

	}

	public static final int ACTION_CONDITION_MODULE_HD = 1;

	/**
	 * Created lazily by initMaskWindow and shared by all callers; showDialog requires it to exist.
	 */
	private static MaskWindow maskWindow;

	/** 拉链中没有值 */
	public static final int CHECK_OUTCOME_TRENCH_NONE = 0;
	/** 此poi已设在当前拉链中 */
	public static final int CHECK_OUTCOME_TRENCH_EQUAL = 1;
	/** 其它拉链已经设有此poi */
	public static final int CHECK_OUTCOME_OTHER_EXIST = -1;
	/** 该拉链已经设有另一个poi */
	public static final int CHECK_OUTCOME_TRENCH_DIFFERENT = 2;

	/**
	 * 按检查结果设置或删除常用地址
	 * @param poi
	 * @param trench
	 * @param listener
	 */
	public static void strategy1(Context ctx, Poi poi, int trench, final OnEventListener listener) {
		// A new Event is built for each call, so listeners never see state left over from an
		// earlier call.
		Event event = new Event();
		event.setPoi(poi);
		OftenAddressCheckOutcome outcome = check(poi, trench);

		event.setCheckResult(outcome);
		int outcomeCode = outcome.getOutcomeCode();
		// OTHER_EXIST, DIFFERENT and any unrecognised code share this branch.
		switch (outcomeCode) {
		case CHECK_OUTCOME_OTHER_EXIST:
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
		default:
			// 只准备对话框内容，对话框不在此处显示
			View dialogView = initDialog(ctx, R.layout.lay_dialog_single_bottom);
			TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_single_title);
			TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_txt1);
			TextView tvConfirm = (TextView) dialogView.findViewById(R.id.dialog_single_confirm);
			TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_txt1);

			// Confirming on OTHER_EXIST only reports a cancel; confirming on DIFFERENT overwrites
			// the slot with this POI and reports a setup along with its operation result.
			android.content.DialogInterface.OnClickListener confirmListener = new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (outcomeCode == CHECK_OUTCOME_OTHER_EXIST) {
						event.setStrategyResultCode(Event.STRATEGY_CANCEL);
						listener.onEvent(event);
					} else if (outcomeCode == CHECK_OUTCOME_TRENCH_DIFFERENT) {
						int setupResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, trench);

						event.setStrategyResultCode(Event.STRATEGY_SETUP);
						event.setOperationResultCode(Event.convertFavoriteProviderCode(setupResultCode));
						listener.onEvent(event);
					}
				}
			};

			android.content.DialogInterface.OnClickListener cancelListener = new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					event.setStrategyResultCode(Event.STRATEGY_CANCEL);
					listener.onEvent(event);
				}
			};

			if (outcomeCode == CHECK_OUTCOME_OTHER_EXIST) {
				// getSavedPOI is non-null here, because check returns OTHER_EXIST only for a
				// non-null saved record; the same holds for getTrenchPOI under DIFFERENT.
				tvContent.setText("　　已设置为常用地址“" + outcome.getSavedPOI().getFitName() + "”，不可重复设置！");
			} else if (outcomeCode == CHECK_OUTCOME_TRENCH_DIFFERENT) {
				tvContent.setText("　　常用地址“" + outcome.getTrenchPOI().getFitName() + "”已经设置，是否更改为新地址？");
			}

			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			// The POI already occupies this slot, so this call toggles it off by erasing the slot.
			int erasureResultCode = FavoriteProviderUtil.erasureOftenAddress(GlobalUtil.getContext(), trench, null);

			event.setStrategyResultCode(Event.STRATEGY_ERASURE);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(erasureResultCode));
			listener.onEvent(event);
			
			break;
		case CHECK_OUTCOME_TRENCH_NONE:
			// The slot is empty and the POI is not saved elsewhere, so it is set up without
			// asking.
			int setupResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, trench);

			event.setStrategyResultCode(Event.STRATEGY_SETUP);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(setupResultCode));
			listener.onEvent(event);

			break;
		}

	}

	/**
	 * Unlike strategy1, this never prompts and never erases: EQUAL reports a cancel, DIFFERENT
	 * overwrites the slot, and OTHER_EXIST returns without calling the listener. The listener may
	 * be null.
	 */
	public static void strategy2(Context ctx, Poi poi, int trench, final OnEventListener listener, BaseViewer baseViewer) {
		OftenAddressSetter.baseViewer = baseViewer;
		Event event = new Event();
		// This modifies the caller's Poi and assigns the slot before check runs.
		poi.setOftenAddressTrench(trench);
		event.setPoi(poi);
		OftenAddressCheckOutcome outcome = check(poi, trench);

		event.setCheckResult(outcome);
		int outcomeCode = outcome.getOutcomeCode();
		int setupResultCode;
		switch (outcomeCode) {
		case CHECK_OUTCOME_TRENCH_EQUAL:
			if (listener != null) {
				event.setStrategyResultCode(Event.STRATEGY_CANCEL);
				listener.onEvent(event);
			}
			break;
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
			setupResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, trench);
			if (listener != null) {
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(setupResultCode));
				listener.onEvent(event);
			}
			// A provider code of 0 means success, the same value convertFavoriteProviderCode maps
			// to OPERATION_SUCCESS. The listener has already been notified before showPoi runs.
			if(setupResultCode == 0){
				VoiceControlManager.InstanceHolder.instance.showPoi(poi, trench, 1);
			}
			break;
		case CHECK_OUTCOME_OTHER_EXIST:
			break;
		case CHECK_OUTCOME_TRENCH_NONE:
			setupResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, trench);
			if (listener != null) {
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(setupResultCode));
				listener.onEvent(event);
			}
			if(setupResultCode == 0){
				VoiceControlManager.InstanceHolder.instance.showPoi(poi, trench, 1);
			}
			break;
		}
	}

	/**
	 * Non-static with a private constructor, so a Result can only be created inside
	 * OftenAddressSetter, and only with an enclosing instance.
	 */
	public class Result {
		private Object data;

		/**
		 * @param data the data to set
		 */
		public void setData(Object data) {
			this.data = data;
		}

		/**
		 * @return the data
		 */
		public Object getData() {
			return data;
		}

		private Result(Object data) {
			this.data = data;
		}

	}

	/**
	 * Holds both looked-up records next to the code; both records stay null unless they are passed
	 * in.
	 */
	public static class OftenAddressCheckOutcome {
		private Poi savedPOI = null;
		private Poi trenchPOI = null;
		private int outcomeCode = CHECK_OUTCOME_TRENCH_NONE;

		/**
		 * @param savedPOI
		 * @param trenchPOI
		 * @param outcomeCode
		 */
		public OftenAddressCheckOutcome(Poi savedPOI, Poi trenchPOI, int outcomeCode) {
			super();
			this.savedPOI = savedPOI;
			this.trenchPOI = trenchPOI;
			this.outcomeCode = outcomeCode;
		}

		/**
		 * @return the outcomeCode
		 */
		public int getOutcomeCode() {
			return outcomeCode;
		}

		/**
		 * @return the savedPOI
		 */
		public Poi getSavedPOI() {
			return savedPOI;
		}

		/**
		 * @return the trenchPOI
		 */
		public Poi getTrenchPOI() {
			return trenchPOI;
		}

		/**
		 * @param outcomeCode the outcomeCode to set
		 */
		public void setOutcomeCode(int outcomeCode) {
			this.outcomeCode = outcomeCode;
		}

		/**
		 * @param savedPOI the savedPOI to set
		 */
		public void setSavedPOI(Poi savedPOI) {
			this.savedPOI = savedPOI;
		}

		/**
		 * @param trenchPOI the trenchPOI to set
		 */
		public void setTrenchPOI(Poi trenchPOI) {
			this.trenchPOI = trenchPOI;
		}

	}

	/** 设置拉链事件 */
	public static class Event {
		/**
		 * 成功操作
		 */
		public static final int OPERATION_SUCCESS = 0;
		/** 操作失败 */
		public static final int OPERATION_FAILED = -1;

		/** 策略取消 */
		public static final int STRATEGY_CANCEL = 0;
		/** 设置了POI */
		public static final int STRATEGY_SETUP = 1;
		/** 删除了POI */
		public static final int STRATEGY_ERASURE = 2;

		private int strategyResultCode = STRATEGY_CANCEL;
		/**
		 * Events that never get an operation code, such as cancels, report failure, so the
		 * wrapper's success toast is not shown for them.
		 */
		private int operationResultCode = OPERATION_FAILED;
		private Poi poi = null;
		private OftenAddressCheckOutcome checkResult = null;

		/**
		 * @return the checkResult
		 */
		public OftenAddressCheckOutcome getCheckResult() {
			return checkResult;
		}

		/**
		 * @return the operationResultCode
		 */
		public int getOperationResultCode() {
			return operationResultCode;
		}

		/**
		 * @return the poi
		 */
		public Poi getPoi() {
			return poi;
		}

		/**
		 * @return the strategyResultCode
		 */
		public int getStrategyResultCode() {
			return strategyResultCode;
		}

		/**
		 * @param checkResult the checkResult to set
		 */
		public void setCheckResult(OftenAddressCheckOutcome checkResult) {
			this.checkResult = checkResult;
		}

		/**
		 * @param operationResultCode the operationResultCode to set
		 */
		public void setOperationResultCode(int operationResultCode) {
			this.operationResultCode = operationResultCode;
		}

		/**
		 * @param poi the poi to set
		 */
		public void setPoi(Poi poi) {
			this.poi = poi;
		}

		/**
		 * @param strategyResultCode the strategyResultCode to set
		 */
		public void setStrategyResultCode(int strategyResultCode) {
			this.strategyResultCode = strategyResultCode;
		}

		/**
		 * Only 0 counts as success; any other provider code, e.g. -3, becomes OPERATION_FAILED
		 * (-1).
		 */
		public static int convertFavoriteProviderCode(int favoriteCode) {
			int code = OPERATION_FAILED;
			switch (favoriteCode) {
			case 0: // 成功
				code = OPERATION_SUCCESS;
				break;
			}

			return code;
		}
	}

	public static interface OnEventListener {
		void onEvent(Event event);
	}

	public static interface ResultListener {
		void onResult(Result result);
	}

	/**
	 * Always stores the wrapper built by setOnEventListener, never the raw listener.
	 */
	private OnEventListener onEventListener;

	private final class SetterResultListener implements ResultListener {

		@Override
		public void onResult(Result result) {
			
			Object resultData = result.getData();
			if(resultData == null || !(resultData instanceof Poi)){
				return;
			}
			// Uses this instance's slot together with the shared static viewer.
			strategy2(GlobalUtil.getContext(),(Poi) resultData, mOftenAddressTrench, onEventListener,baseViewer);

		}

	}

	/**
	 * Returns the wrapper, not the listener that was passed to setOnEventListener.
	 */
	public OnEventListener getOnEventListener() {
		return onEventListener;
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = new OnEventListenerWrappage(onEventListener);
	}

	public class OnEventListenerWrappage implements OnEventListener {

		private OnEventListener setterEventListener;

		public OnEventListenerWrappage(OnEventListener setterEventListener) {
			this.setterEventListener = setterEventListener;
		}

		@Override
		public void onEvent(Event event) {
			// The wrapped listener runs first and must be non-null; the toast follows only for
			// successful operations.
			this.setterEventListener.onEvent(event);
			if (event.getOperationResultCode() == Event.OPERATION_SUCCESS) {
				DebugToast.showDebugToastRes(R.string.often_address_setup_success_tips);
			}
		}
	}

	private int mOftenAddressTrench;
	/**
	 * Each instance gets its own result listener bound to its slot.
	 */
	private ResultListener resultListener = new SetterResultListener();

	private OftenAddressSetter(int trench) {
		this.mOftenAddressTrench = trench;
	}



	private static View initDialog(Context ctx, int layout) {
		LayoutInflater inflater = LayoutInflater.from(ctx);

		// Inflating with a null root means the root's layout_* attributes are not applied until
		// the view is added to a parent.
		return inflater.inflate(layout, null);
	}

	private static void initMaskWindow(Context ctx, BaseViewer baseViewer) {
		// Created and configured only on the first call; later calls keep the existing window.
		if (maskWindow == null) {
			
			maskWindow = MaskWindow.getMaskWindow();
			
			maskWindow.setDisappear(true);

			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		}
	}

	private static void showDialog(BaseViewer baseViewer, View view) {
		// initMaskWindow must have run first, or maskWindow is null here.
		maskWindow.setContentView(view);

		maskWindow.showAtLocation(baseViewer,
				new ViewAlignmentShifter.Align(maskWindow.getRootContainer(), ViewAlignmentShifter.Mode.CenterVertical, 0),
				new ViewAlignmentShifter.Align(maskWindow.getRootContainer(), ViewAlignmentShifter.Mode.CenterHorizontal, 0));
	}

	private Poi getOftenAddressPOI() {
		Poi poi = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), mOftenAddressTrench, true);
		return poi;
	}

	private void toMap() {

	}

	private void toSearch() {
	}

	private void toEdit() {
		LayoutInflater inflater = LayoutInflater.from(GlobalUtil.getContext());
		getOftenAddressPOI().isAvailable();
	}

}
