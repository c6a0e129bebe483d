/*
 * Maps interpolated time to a Y-axis rotation, builds the rotation with a Camera, and shifts the
 * matrix so the rotation turns about the given centre. Each frame reports the time to the optional
 * listener before the rotation is computed.
 */
package com.braviria.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 首页磁贴的翻转动画：绕视图中心的竖直轴做 3D 翻转。
 * 前一半从 0° 转到侧面（90°），后一半从 -90° 转回 0°，这样中途换上的新内容不会是镜像；
 * 每一帧都把插值后的时间交给 InterpolatedTimeListener，调用方在时间过半时换内容。
 * 动画时长由本类自己设定。
 */
public class RotateAnimation extends Animation {

	/** 翻转一次的时长，毫秒 */
	private static final long DURATION = 800;

	private final float mCenterX;
	private final float mCenterY;
	/** 翻转方向：true 按正角度转，false 按负角度转 */
	private final boolean mPositive;
	/**
	 * Created in initialize, which the framework calls before any applyTransformation; it is null
	 * until then.
	 */
	private Camera mCamera;
	private InterpolatedTimeListener mListener;

	/**
	 * @param centerX 旋转中心 x（相对视图）
	 * @param centerY 旋转中心 y（相对视图）
	 * @param positive 翻转方向，true 与 false 方向相反
	 */
	public RotateAnimation(float centerX, float centerY, boolean positive) {
		mCenterX = centerX;
		mCenterY = centerY;
		mPositive = positive;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		// Worked values: t=0.25 gives 45°, t=0.5 gives 90° (edge-on), t=0.75 gives 135−180=−45°,
		// t=1 gives 0°. The jump at the midpoint happens while the view is edge-on.
		float degrees = 180f * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degrees -= 180f;
		}
		if (!mPositive) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		// save and restore keep earlier frames' rotations from piling up; each frame builds its
		// rotation from scratch.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre-translate moves the pivot to the origin before the rotation and the
		// post-translate moves it back. Without them the view would turn about its left edge.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	/**
	 * 每一帧接收动画插值后的时间（0..1）。
	 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
