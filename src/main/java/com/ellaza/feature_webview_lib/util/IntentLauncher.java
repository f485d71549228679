/*
 * Builds an external Intent from a type code and string values, then fires it with start or
 * startForResult. The builder methods return this, so calls chain as new
 * IntentLauncher(ctx).buildIntent(TYPE_BROWSE, url).start(). A failed launch becomes a toast or an
 * OnFailureListener call instead of an exception.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 外部Intent 启动者
 */
public class IntentLauncher {
	public static final int TYPE_BROWSE = 0x1000;
	public static final int TYPE_DIAL = 0x1001;
	public static final int TYPE_EMAIL = 0x1002;

	private Context context;
	private Intent intent;
	private int requestCode;
	private OnFailureListener failureListener;

	/**
	 * 带上下文参数的构造
	 * 
	 * @param context
	 */
	public IntentLauncher(Context context) {
		this.context = context;
	}

	public IntentLauncher(Context context, Intent intent) {
		super();
		this.context = context;
		this.intent = intent;
	}

	public IntentLauncher(Context context, Intent intent, int requestCode) {
		this(context, intent);
		this.requestCode = requestCode;
	}

	/**
	 * TYPE_BROWSE and TYPE_DIAL read values[0]; TYPE_EMAIL reads a MIME type from values[0] and an
	 * address from values[1]. An unknown type leaves the current intent as it was.
	 */
	public IntentLauncher buildIntent(int type, String... values) {
		switch (type) {
		case TYPE_BROWSE:
			// url
			Uri uri = Uri.parse(values[0]);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			break;
		case TYPE_DIAL:
			// number
			uri = Uri.parse(String.format("tel:%s", values[0]));
			intent = new Intent(Intent.ACTION_DIAL, uri);
			break;
		case TYPE_EMAIL:
			// type, email
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType(values[0]);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { values[1] });
			intent = Intent.createChooser(sendIntent, "");
			break;

		default:
			break;
		}
		return this;
	}

	public IntentLauncher setFailureListener(OnFailureListener failureListener) {
		this.failureListener = failureListener;
		return this;
	}

	public void start() {
		// Does nothing when there is no context or no intent has been built.
		if (context == null || intent == null) {
			return;
		}
		try {
			this.context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "请确认您的设备不支持此功能", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	public void startForResult() {
		if (context == null || intent == null) {
			return;
		}
		try {
			// Only an Activity context can start for result; any other context does nothing.
			// requestCode is 0 unless the three-argument constructor set it.
			if (context instanceof Activity) {
				((Activity) this.context).startActivityForResult(intent,
						requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When a failure listener is set, it replaces the toast.
			if (failureListener != null) {
				failureListener.onFailure();
			} else {
				Toast.makeText(context, "请确认您的设备不支持此功能",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public interface OnFailureListener {
		void onFailure();
	}
}
