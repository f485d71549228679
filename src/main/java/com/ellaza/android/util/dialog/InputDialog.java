/*
 * Builds a single-line text-input dialog in a FrameLayout with a clear button overlaid at the
 * right edge of the field. The mode chosen at construction attaches one TextWatcher. MODE_SIMPLE
 * only toggles the clear button. MODE_LIMITED also deletes newly typed characters that hit a
 * restricted-character check or push the text past maxLength. show() reapplies text colours, moves
 * the cursor to the end, and optionally clears the field before displaying. Callers read the
 * result with getInputText, usually from the positive listener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDialog extends BaseDialogHelper{
	/**
	 * Any other mode value attaches no watcher, so the clear button never appears and no limits
	 * apply.
	 */
	public final static int MODE_SIMPLE = 0;
	public final static int MODE_LIMITED = 1;
	
	/**
	 * When false, the watchers leave the clear button's visibility untouched, so it stays hidden
	 * as created.
	 */
	private boolean clearEnabled = true;
	
	private EditText editText;
	private ImageView clearButton;
	private FrameLayout container;

	public InputDialog(String title, DialogInterface.OnClickListener positiveListener) {
		this(MODE_SIMPLE, title, positiveListener);
	}

	public InputDialog(int mode, String title, DialogInterface.OnClickListener positiveListener) {
		dialog =
				new DialogBuilder(context).setTitle(title).setNegativeTextRes(R.string.cancel)
						.setPositiveTextRes(R.string.confirm_value)
						.setPositiveListener(positiveListener).create();
		
		// Views are built after the dialog exists, because initViews calls
		// dialog.setDividerMargins.
		initViews(mode);
		dialog.setCustomLayoutParams(new ViewGroup.LayoutParams(
				LayoutUtils.dp2px(256), 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCustomView(container);
	}

	private void initViews(int mode) {
		int gap;
		container = new FrameLayout(context);
		gap = LayoutUtils.dp2px(10);

		editText = new EditText(context);
		Drawable clearImg = GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ic_title_search_x);

		// set edittext style
		editText.setBackgroundResource(R.drawable.diaolog_edittext_bg);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Right padding keeps typed text from running under the clear icon. With gap = 20 px and a
		// 40 px icon, it is 20 * 1.5 + 40 = 70 px, while top and bottom get 10 px.
		editText.setPadding(gap, gap / 2, (int) (gap * 1.5f + clearImg.getIntrinsicWidth()),
				gap / 2);

		container.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		clearButton = new ImageView(context);
		clearButton.setBackgroundResource(R.drawable.clickable_item_bg);
		clearButton.setPadding(0, 0, gap, 0);
		clearButton.setImageDrawable(clearImg);
		// Hidden until the active watcher sees non-empty text.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides the button again when
				// clearEnabled is true.
				editText.setText("");
			}
		});
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		container.addView(clearButton, layoutParams);

		container.setPadding(gap, gap, gap, gap);

		if (mode == MODE_SIMPLE) {
			editText.addTextChangedListener(clearWatcher);
		} else if (mode == MODE_LIMITED) {
			editText.addTextChangedListener(limitWatcher);
		}
		
		dialog.setDividerMargins(0, 0, 0, 0);
	}

	@Override
	public void show() {
		editText.setHintTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
		editText.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		// Puts the cursor after any preset text, for example text given through setText before
		// show().
		if (!TextUtils.isEmpty(editText.getText())) {
			editText.setSelection(editText.getText().length());
		}
		// Runs after the cursor placement, so with clearOnShow true the field opens empty whatever
		// was set.
		if (clearOnShow) {
			clearText();
		}
		super.show();
	}

	public void clearText() {
		if (editText != null) {
			editText.setText("");
		}
	}
	
	public String getInputText() {
		Editable text = editText.getText();
		// Returns an empty string rather than null when the editable is missing.
		return text == null ? "" : text.toString();
	}

	private TextWatcher clearWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (clearEnabled) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Only the MODE_LIMITED watcher reads this; setMaxLength changes it for later edits.
	 */
	private int maxLength = 30;
	private TextWatcher limitWatcher = new TextWatcher() {

		/*
		 * 是否包含emoji表情或不支持的字符
		 */
		private boolean isEmojiOrRestricted(String source) {
			String unicodeEscape = "";
			// Single characters and two-character pairs found in a short allow-list are accepted
			// before the pattern test. Longer inserts go straight to the pattern.
			if (source.length() == 1) {
				unicodeEscape = toUnicodeEscape(source);
				if (unicodeEscape.equals("\\u3010") || unicodeEscape.equals("\\u3011")
						|| unicodeEscape.equals("\\u300a") || unicodeEscape.equals("\\u300b")
						|| unicodeEscape.equals("\\uffe5") || unicodeEscape.equals("\\u00a5")) {
					return false;
				}
			} else if (source.length() == 2) {
				unicodeEscape = toUnicodeEscape(source);
				if (unicodeEscape.equals("\\u3010\\u3011") || unicodeEscape.equals("\\u300a\\u300b")) {
					return false;
				}
			}
			// A single match anywhere in the inserted text marks the whole insert as restricted.
			Pattern emoji = Pattern
					.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u32ff]|[0-\u007f][\u20d0-\u20ff]|[\u0080-\u00ff]");
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return true;
			}
			return false;
		}

		// Each char becomes a backslash, a "u" and four hex digits, with the high and low bytes
		// each padded to two digits. Example: 'A' (0x41) gives high "0" padded to "00" and low
		// "41", so the result is the escape for 0041. Null input gives an empty string.
		private String toUnicodeEscape(String param) {
			if (param == null) {
				param = "";
			}
			StringBuffer ss = new StringBuffer(1000);
			ss.setLength(0);
			for (int i = 0; i < param.length(); i++) {
				char c = param.charAt(i);
				ss.append("\\u");
				String s1 = Integer.toHexString(c >>> 8);
				if (s1.length() == 1) {
					ss.append("0");
				}
				ss.append(s1);
				s1 = Integer.toHexString(c & 0xff);
				if (s1.length() == 1) {
					ss.append("0");
				}
				ss.append(s1);
			}

			return new String(ss);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Acts only when the text grew. The checked range is start+before to start+count, the
			// part beyond the replaced length. Typing one character at 5 gives 5..6. An IME
			// replacing 2 chars with 3 at 5 gives 7..8.
			if ((count - before) >= 1) {
				String inputStr =
						s.subSequence(start + before, start + count).toString();
				if (isEmojiOrRestricted(inputStr)) {
					DebugToast.showDebugToastNow("不支持emoji表情");
					((SpannableStringBuilder) s).delete(start + before, start + count);
				}
			}
			// Measures the whole text after any emoji deletion. Example: with maxLength 30,
			// pasting 3 chars into 29 gives 32, so all 3 inserted chars are removed and the text
			// returns to 29.
			if ((count - before) >= 1 && editText.getText().toString().length() > maxLength) {
				((SpannableStringBuilder) s).delete(start + before, start + count);
				DebugToast.showDebugToastNow("输入文字不能超过" + maxLength);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (clearEnabled) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Writes the dialog's cancel-slot text, the slot this class also uses for setPositiveText.
	 */
	public void setPositiveTextRes(int resId) {
		dialog.setCancelTextId(resId);
	}
	
	public void setNegativeText(String text) {
		dialog.setConfirmText(text);
	}
	
	private boolean clearOnShow = false;
	
	/**
	 * Takes effect on the next show(), not immediately.
	 */
	public void setClearOnShow(boolean clearOnShow) {
		this.clearOnShow = clearOnShow;
	}
	
	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		dialog.setConfirmListener(listener);
	}
	
	public void setNegativeTextRes(int textId) {
		dialog.setCancelTextId(textId);
	}
	
	public void setPositiveText(String text) {
		dialog.setCancelText(text);
	}

	public void setText(String text) {
		editText.setText(text);
	}
	
	public void setInputType(int type){
		editText.setInputType(type);
	}

	/**
	 * Checked only as text changes, so text already longer than the new limit is not trimmed.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}
	
	public void setClearEnabled(boolean clearEnabled) {
		this.clearEnabled = clearEnabled;
	}
}
