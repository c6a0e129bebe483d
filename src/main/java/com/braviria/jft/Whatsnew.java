/*
 * Shows a three-page first-run guide in a ViewFlipper and keeps a row of dot indicators in step
 * with the page on screen. Touches that reach onTouchEvent go to a GestureDetector. Its fling
 * handler calls showPage, which sets the slide animations, switches the page, updates current and
 * redraws the dots. The start button stores the flag, opens HomeActivity and closes this screen.
 */
package com.braviria.jft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.braviria.jft.home.HomeActivity;

/**
 * 首次启动的引导页：三页图片（whats1..whats3）左右滑动切换，下方圆点指示当前页。
 * 点最后一页的 startBtn 后记下已看过引导（SharedPreferences "loginFlag" 的 "loginFlag" = "one"，
 * HomeGroupActivity 据此不再打开本页），回到 HomeActivity 并关闭本页。
 */
public class Whatsnew extends Activity {

	/** 引导页布局，按显示顺序 */
	private static final int[] PAGES = { R.layout.whats1, R.layout.whats2, R.layout.whats3 };

	private ViewFlipper flipper;
	private ImageView[] dots;
	private int current = 0;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);

		flipper = (ViewFlipper) findViewById(R.id.whatsnew_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int layout : PAGES) {
			// Each page is inflated with attachToRoot set to false and then added, so child
			// indices in the flipper match the indices in PAGES.
			flipper.addView(inflater.inflate(layout, flipper, false));
		}
		dots = new ImageView[] { (ImageView) findViewById(R.id.page0),
				(ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2) };
		showDots();

		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});

		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings are ignored: velocityX -900 with velocityY 300 is
				// handled, but -200 with 600 is not.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// 向左滑看下一页，向右滑回上一页
				if (velocityX < 0) {
					showPage(current + 1);
				} else {
					showPage(current - 1);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 页面上的图片不消费触摸，事件落到这里交给手势识别
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * 切到第 page 页（越界则不动），新页从滑动方向一侧移入。
	 */
	private void showPage(int page) {
		// On the last page a left fling asks for page 3 and is ignored, so only startBtn leaves
		// the guide.
		if (page < 0 || page >= PAGES.length || page == current) {
			return;
		}
		boolean forward = page > current;
		// Going forward, the new page enters from one parent width to the right and the old page
		// leaves to the left; going backward mirrors both moves.
		flipper.setInAnimation(slide(forward ? 1f : -1f, 0f));
		flipper.setOutAnimation(slide(0f, forward ? -1f : 1f));
		flipper.setDisplayedChild(page);
		current = page;
		showDots();
	}

	private Animation slide(float fromX, float toX) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		anim.setDuration(300);
		return anim;
	}

	private void showDots() {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == current ? R.drawable.page_now : R.drawable.page);
		}
	}

	/**
	 * 记下引导已看过，回到首页。
	 */
	private void finishGuide() {
		SharedPreferences sp = getSharedPreferences("loginFlag", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the next screen starts.
		sp.edit().putString("loginFlag", "one").commit();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Finishing takes the guide off the back stack, so Back from the home screen does not show
		// it again.
		finish();
	}

}
