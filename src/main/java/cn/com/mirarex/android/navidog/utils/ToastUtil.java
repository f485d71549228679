package cn.com.mirarex.android.navidog.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short hints, as plain text or as an icon beside one or two lines.
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static Toast showToast(Context context, int iconResId, String text) {
		return showToast(context, iconResId, text, null);
	}

	/**
	 * The icon on the left, title above text; a null text leaves one line. Returns the toast shown.
	 */
	@SuppressWarnings("deprecation")
	public static Toast showToast(Context context, int iconResId, String title, String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		layout.addView(icon);
		LinearLayout lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		lines.addView(titleView);
		if (text != null) {
			TextView textView = new TextView(context);
			textView.setText(text);
			lines.addView(textView);
		}
		layout.addView(lines);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}
