/*
 * Shows one shared loading dialog for many overlapping callers by keeping a queue of requests,
 * each holding a message resource and a cancelable flag. A show call enqueues a request and, if
 * nothing is on screen, builds or reuses the dialog on the main thread; later requests wait in the
 * queue. A dismiss call removes a request by id and, when that request was the head, shows the
 * next queued message or closes the dialog once the queue is empty. A user cancel runs every
 * registered listener and empties the queue. Requests, listeners and views live in static state,
 * and the queue edits in enqueue, remove and cancel take a single lock object.
 */
package com.ellaza.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.view.LoadingAnimationView;

import java.util.LinkedList;
import java.util.List;

/**
 * loading 对话框的管理类。
 * <p>
 * 使用方法：<br>
 * 直接使用默认信息：LoadingDialogManager.show() LoadingDialogManager.dismiss();<br>
 * 使用指定 resId 的 show 方法并不会在调用 dismiss 方法时去掉队列中 resId 不符的值；<br>
 * 可以取消的 loading 对话框，使用代有 LoadingCancelListener 参数的 show 方法；成功 show
 * 了一次之后需要调用 dismiss 方法并传入指定的 id。<br>
 * 调用 showNotcancelable 方法 loading 对话框将是不可以取消的，用户将不能点击后退键取消，已经代码调用 dismiss 来取消。
 */
public class LoadingDialogManager {
	/**
	 * 默认的提示语 ID
	 */
	@StringRes
	private static final int defaultMessageResId = R.string.please_wait;

	/**
	 * Every request made without a listener shares this id.
	 */
	private static final int DEFAULT_REQUEST_ID = -1988;
	/**
	 * Returned by indexOfId when no request has the id.
	 */
	private static final int INVALID_REQUEST_ID = -1;
	private static final int ZERO_ID = 0x00;

	private static final Context appContext = GlobalUtil.getContext();

	private static class RequestQueueHelper {
		/**
		 * A listener's identity hash becomes the request id handed back to the caller, so passing
		 * the same listener object again gives the same id.
		 */
		private static int identityId(@Nullable final Object object) {
			return object == null ? DEFAULT_REQUEST_ID : System
					.identityHashCode(object);
		}

		private static int indexOfId(
				@NonNull final List<LoadingRequest> requestQueue,
				final int requestId) {
			final int size = requestQueue.size();
			if (size == ZERO_ID) {
				return INVALID_REQUEST_ID;
			}
			// A linear scan that returns the first match, since several default-id requests can be
			// queued at once.
			for (int i = 0; i < size; i++) {
				final LoadingRequest object = requestQueue.get(i);
				if (object.requestId == requestId) {
					return i;
				}
			}
			return INVALID_REQUEST_ID;
		}

		private static boolean containsId(
				@NonNull final List<LoadingRequest> requestQueue,
				final int requestId) {
			final int size = requestQueue.size();
			if (size == ZERO_ID) {
				return false;
			}
			// Default-id requests never count as present, so repeated plain show calls each add an
			// entry; only a repeated listener object is rejected as a duplicate.
			if (requestId == DEFAULT_REQUEST_ID) {
				return false;
			}
			for (int i = 0; i < size; i++) {
				final LoadingRequest object = requestQueue.get(i);
				if (object.requestId == requestId) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 当开启 PleaseWait 对话框时，需要传入一个 cancel 监听器，当对话框取消时会触发该监听器
	 */
	public interface LoadingCancelListener {

		/**
		 * 取消时触发
		 */
		void onCancel();
	}

	private static LinearLayout contentView;

	private static TextView messageView;

	private static LoadingAnimationView animationView;

	/**
	 * Keyed by request id; only requests made with a listener have an entry.
	 */
	private static final SparseArray<LoadingCancelListener> cancelListeners = new SparseArray<LoadingCancelListener>();

	/**
	 * While the dialog shows, the head is the request whose message is on screen; the rest wait in
	 * arrival order.
	 */
	private static final LinkedList<LoadingRequest> pendingQueue = new LinkedList<LoadingRequest>();

	private static final Object lock = new Object();

	/**
	 * 当 loading 显示时的 dialog
	 */
	private static Dialog dialog = null;

	/**
	 * The activity the current dialog was built for.
	 */
	private static Context dialogOwner = null;

	/**
	 * Attached to every dialog that is built; Android calls it when the dialog is cancelled, as by
	 * the back key on a cancelable dialog, not on a plain dismiss.
	 */
	private static DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "loading 被 cancle 了");
			}
			synchronized (lock) {
				final int size = cancelListeners.size();
				for (int i = 0; i < size; i++) {
					// Every waiting caller is told, not only the one whose message is on screen,
					// and the queue is emptied so no further message follows.
					cancelListeners.valueAt(i).onCancel();
				}
				cancelListeners.clear();
				pendingQueue.clear();
			}
		}
	};

	/**
	 * 显示下一个请求，若已经没有请求，则 dismiss 当前的对话框
	 */
	private static void showNextPending() {
		// Runs after the head was removed, so the new head, if any, becomes the visible message.
		if (pendingQueue.size() > 0) {
			final LoadingRequest request = pendingQueue.peek();
			final boolean cancelable = request.cancelable;
			// showDialog reuses the dialog that is already showing and only swaps its text and
			// cancelable flag.
			runOnMainThread(new Runnable() {

				@Override
				public void run() {
					showDialog(request.messageResId, cancelable);
				}
			});

			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "还有需要显示的 loading，现在显示；loading 内容为:"
						+ appContext.getResources().getString(
								request.messageResId));
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "已经没有要显示的 loading 了，现在将 loading 对话框 dismiss 掉");
			}
			// Listeners are dropped without being called, because these requests ended through
			// dismiss rather than a cancel.
			cancelListeners.clear();
			animationView.stop();
			dialog.dismiss();
		}
	}

	private static void runOnMainThread(Runnable runnable) {
		// Runs inline when already on the main looper; otherwise the runnable is posted to the
		// handler from GlobalUtil and runs later, after the caller has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在主线程调用的 loading show");
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在子线程调用的 loading show");
			}
			GlobalUtil.getHandler().post(runnable);
		}
	}

	/**
	 * Returns true only when the removed request was the head, meaning the visible message must
	 * change; a match further back is removed quietly and the result stays false. With several
	 * default-id entries, the head is taken first if it matches, else the first match.
	 */
	private static boolean removeRequest(final int requestId) {
		boolean result = false;
		synchronized (lock) {
			if (pendingQueue.size() == ZERO_ID) {
				return result;
			}
			cancelListeners.remove(requestId);
			if (pendingQueue.peek().requestId == requestId) {
				pendingQueue.poll();
				result = true;
			} else {
				final int index = RequestQueueHelper
						.indexOfId(pendingQueue, requestId);
				if (index != INVALID_REQUEST_ID) {
					pendingQueue.remove(index);
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * 取消显示
	 */
	public static void dismiss() {
		// The request is removed even while the dialog is hidden, so a posted show finds it gone.
		boolean noticeFirst = removeRequest(DEFAULT_REQUEST_ID);
		// With nothing on screen there is no message to replace, so the queue change is all that
		// happens.
		if (!isShowing()) {
			return;
		}
		// Removing a request that was still waiting leaves the on-screen message as it is.
		if (noticeFirst) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "dismiss 掉的是第一个默认的，所以需要检查是否有等待显示的 loading 对话框");
			}
			showNextPending();
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "现在 dismiss 的不是第一个默认的，所以不需要检查后边是否还有内容等待显示");
			}
		}
	}

	/**
	 * 通过取消 id 取消显示;<br>
	 * <b style="stront">注意：有可能开启 loading 并没有成功，即并没有显示。</b>
	 * 
	 * @param requestId
	 *            取消 id
	 */
	public static void dismissById(final int requestId) {
		// requestId is the value returned by showWithListener or showWithListenerAndResId; an id
		// found nowhere in the queue changes nothing visible.
		boolean noticeFirst = removeRequest(requestId);
		if (!isShowing()) {
			return;
		}
		if (noticeFirst) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "dismiss 掉的是第一个非默认的，所以需要检查是否有等待显示的 loading 对话框");
			}
			showNextPending();
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "现在 dismiss 的不是第一个非默认的，所以不需要检查后边是否还有内容等待显示");
			}
		}

	}

	/**
	 * Adds a request under the lock unless one with the same listener is already queued, in which
	 * case nothing is added and the existing id is returned. For example, calling showWithListener
	 * twice with one listener yields the same id both times and queues a single request.
	 */
	private static int enqueueRequest(
			@Nullable final LoadingCancelListener cancelListener,
			@StringRes final int messageResId,
			final boolean cancelable) {
		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			String string = appContext.getString(messageResId);
			Log.i(LogTag.LOADING, "入队的信息为：" + string);
		}
		int requestId;
		LoadingRequest request = null;
		synchronized (lock) {
			requestId = RequestQueueHelper.identityId(cancelListener);
			if (!RequestQueueHelper.containsId(pendingQueue, requestId)) {
				request = LoadingRequest.create(requestId, messageResId,
						cancelable);
			}
			if (request != null) {
				pendingQueue.offer(request);
				if (cancelListener != null) {
					cancelListeners.put(requestId, cancelListener);
				}
			} else {
				// 发现已经有了相同的 cancelListener 也作为一个类同
				if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
					Log.i(LogTag.LOADING, "已经加过此 cancel listener 了，此次不予添加");
				}
			}
		}
		return requestId;
	}

	/**
	 * 当前 Dialog
	 * 
	 * @return 是否正在显示
	 */
	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * One queued show call: its id, its message and whether the back key may cancel it.
	 */
	private static class LoadingRequest {
		private int requestId;
		private int messageResId;
		private boolean cancelable = true;

		private LoadingRequest(int requestId,
				int messageResId, boolean cancelable) {
			this.requestId = requestId;
			this.messageResId = messageResId;
			this.cancelable = cancelable;
		}

		public static LoadingRequest create(int requestId,
				@StringRes
				int messageResId, boolean cancelable) {
			LoadingRequest result = new LoadingRequest(requestId,
					messageResId, cancelable);
			return result;
		}

	}

	/**
	 * Returns the id from enqueueRequest even when the request was a duplicate and nothing was
	 * queued.
	 */
	private static int enqueueAndShow(
			@Nullable final LoadingCancelListener cancelListener,
			@StringRes final int messageResId,
			final boolean cancelable) {

		int requestId = enqueueRequest(cancelListener, messageResId, cancelable);

		// If a dialog is already showing, the new request only waits; it appears once the requests
		// ahead of it are dismissed.
		if (!isShowing()) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "当前没有在显示的，那就显示吧");
			}
			runOnMainThread(new Runnable() {

				@Override
				public void run() {
					// The lock covers only the emptiness check; showDialog itself runs outside it.
					synchronized (lock) {
						if (pendingQueue.isEmpty()) {
							return;
						}
					}
					showDialog(messageResId, cancelable);
				}
			});
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "已有 loading 正在显示，将其入队，等待显示");
			}
		}
		return requestId;
	}

	public static void show() {
		enqueueAndShow(null, defaultMessageResId, true);
	}

	public static void showWithResId(@StringRes
	int messageResId) {
		enqueueAndShow(null, messageResId, true);
	}

	private static void showDialog(@StringRes int messageResId, boolean cancelable) {
		// A call off the main thread is only logged, and the method carries on regardless.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (Log.isLoggable(LogTag.LOADING, Log.WARN)) {
				Log.e(LogTag.LOADING, "show 基础方法必须在主线程中调用!!!");
			}
		}
		String info = appContext.getString(messageResId);
		if (TextUtils.isEmpty(info)) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "info 不可以为空或者空字符串");
			}
		}
		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append("调用了最底层的显示方法\r\n");
			if(cancelable){
				sb.append("可以取消掉");
			}else{
				sb.append("不可以取消掉");
			}
			
			Log.i(LogTag.LOADING, sb.toString());
		}
		
		// The dialog and its content view are built once per activity and reused. Later calls only
		// change the text and the cancelable flag.
		final Context activity = GlobalUtil.getMainActivity();
		// A new dialog is built when the main activity has changed, because a Dialog is tied to
		// the context it was created with; clearing contentView forces the views to be inflated
		// again for it.
		if (dialog == null || dialogOwner != activity) {
			dialog = new Dialog(activity, R.style.centerDialog);
			// An ARGB value of zero gives a fully transparent window background.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.setOnCancelListener(cancelListener);
			// A touch outside never cancels; only the back key can, and only while cancelable is
			// set.
			dialog.setCanceledOnTouchOutside(false);
			dialogOwner = activity;
			contentView = null;
		}
		

		if(contentView == null){
			// Inflated with the application context, not the activity.
			contentView = (LinearLayout) View.inflate(GlobalUtil.getContext(), R.layout.lay_route_progress, null);
			animationView = (LoadingAnimationView) contentView.findViewById(R.id.loading_view);
			messageView = (TextView) contentView.findViewById(R.id.favorite_synchronize_text);
			
		}

		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			Log.i(LogTag.LOADING, "message:" + info);
		}
		if(messageView != null){
			messageView.setText(info);
		}
		// The content view is set on every call so that a freshly built dialog also receives the
		// reused view.
		dialog.setContentView(contentView);
		dialog.setCancelable(cancelable);
		
		// A dialog that is already showing just takes the new text and flag; the animation is
		// started only together with a new show.
		if(!isShowing()){
			animationView.start();
			dialog.show();
		}
		
		
	}

	/**
	 * 显示一个不可以取消的对话框。
	 */
	public static void showNotCancelable() {
		enqueueAndShow(null, defaultMessageResId, false);
	}

	/**
	 * 显示一个不可以取消的对话框。
	 * 
	 * @param messageResId
	 *            提示语资源的ID
	 */
	public static void showNotCancelableWithResId(@StringRes
	final int messageResId) {
		enqueueAndShow(null, messageResId, false);
	}

	/**
	 * 可以取消的 loading 对话框
	 */
	public static int showWithListener(
			@NonNull LoadingCancelListener cancelListener) {
		return showWithListenerAndResId(cancelListener, defaultMessageResId);
	}

	public static int showWithListenerAndResId(
			@NonNull LoadingCancelListener cancelListener,
			@StringRes int messageResId) {
		// Always cancelable; the returned id is the value dismissById expects.
		return enqueueAndShow(cancelListener, messageResId, true);
	}

}
