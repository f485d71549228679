package cn.com.mirarex.android.navidog.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a contact list: "#" and A to Z from top to bottom. Touching or sliding
 * over it reports the letter under the finger, and the lifting of the finger.
 */
public class AlphabetView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnAlphabetViewTouchListener {
		void OnAlphabetViewTouch(String cStr, int action);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnAlphabetViewTouchListener mListener;

	public AlphabetView(Context context) {
		this(context, null);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnAlphabetViewTouchListener(OnAlphabetViewTouchListener listener) {
		mListener = listener;
	}

	/** The letter at a height of the view; the ends hold below the top and past the bottom. */
	String letterAt(float y) {
		int height = getHeight();
		int index = height <= 0 ? 0 : (int) (y * LETTERS.length / height);
		return LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (mListener != null) {
			mListener.OnAlphabetViewTouch(letterAt(event.getY()), action);
		}
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(0x33000000);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}
}
