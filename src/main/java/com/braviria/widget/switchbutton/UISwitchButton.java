/*
 * Draws a CheckBox as a track with a sliding thumb and adds dragging on top of the normal tap
 * toggle. While mDragging is set, onTouchEvent keeps a position between 0 and 1 in mDragPos, and
 * onDraw uses it instead of the checked state. On release the checked state is set from that
 * position. Taps still go through CheckBox's own click handling.
 */
package com.braviria.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

/**
 * 开关按钮：圆角滑槽加圆形滑块，开为绿色、关为灰色。
 * 点一下切换；也可以按住滑块左右拖动，松手时滑块过半即为开。
 * 状态变化通过 CheckBox 自带的 OnCheckedChangeListener 通知。
 */
public class UISwitchButton extends CheckBox {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFD5D5D5;
	private static final int COLOR_THUMB = 0xFFFFFFFF;
	private static final int WIDTH_DP = 52;
	private static final int HEIGHT_DP = 30;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mTouchSlop;
	private float mDownX;
	private boolean mDragging;
	/** 拖动中滑块的位置，0 为最左（关），1 为最右（开） */
	private float mDragPos;

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drops the stock check box image; everything visible comes from onDraw.
		setButtonDrawable((Drawable) null);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setChecked(boolean checked) {
		// Redraws so the thumb moves whenever the state is set, whether by tap, drag or code.
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 × 30 dp plus padding; resolveSize lets an exact or smaller parent size win.
		int w = dip(WIDTH_DP) + getPaddingLeft() + getPaddingRight();
		int h = dip(HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float pos = mDragging ? mDragPos : (isChecked() ? 1f : 0f);

		// 滑槽
		mPaint.setColor(pos >= 0.5f ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(mRect, height / 2f, height / 2f, mPaint);

		// 滑块
		float inset = Math.max(1f, height / 15f);
		float d = height - 2 * inset;
		float x = left + inset + pos * (width - 2 * inset - d);
		mPaint.setColor(COLOR_THUMB);
		mRect.set(x, top + inset, x + d, top + inset + d);
		canvas.drawRoundRect(mRect, d / 2f, d / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return super.onTouchEvent(ev);
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				// 变成拖动后不再当作点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mDragging) {
				// Same travel as onDraw's thumb, inner width minus inner height, e.g. 44 px.
				// Moving 22 px from off reaches 0.5, which counts as on at release.
				float range = getWidth() - getPaddingLeft() - getPaddingRight() - getHeight()
						+ getPaddingTop() + getPaddingBottom();
				// The drag starts from the current state and is clamped, so dragging right on an
				// on switch stays at 1.
				float start = isChecked() ? 1f : 0f;
				mDragPos = Math.max(0f, Math.min(1f, start + (x - mDownX) / Math.max(1f, range)));
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				setChecked(mDragPos >= 0.5f);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag leaves the checked state unchanged and redraws it.
				mDragging = false;
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
