/*
 * Builds the first home page of payment tiles, sizes them from the screen height, and lets two of
 * the tiles flip to show a grid of sub-options. A tap on the communication or property tile goes
 * through TurnClickListener, which starts a RotateAnimation and bumps that tile's counter. The
 * activity receives the animation's progress in interpolatedTime, and past the halfway point
 * setInt swaps the tile's content between its front child view and its grid. The water, heat and
 * electricity tiles skip the flip and open their pay screens through MenuClickListener. nowView,
 * enableRefresh and rotateAnim are shared by all flips, so they track only one flip at a time.
 */
package com.braviria.jft.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.animation.RotateAnimation;
import com.braviria.common.BaseActivity;
import com.braviria.jft.R;
import com.braviria.jft.electric.ElectricPayActivity;
import com.braviria.jft.heat.HeatMainActivity;
import com.braviria.jft.netFee.NetFeeIndexActivity;
import com.braviria.jft.telephone.TelephoneQueryActivity;
import com.braviria.jft.waterFee.NewWaterPayActivity;
import com.braviria.util.BraviRiaUIHelper;

/**
 * The activity is its own InterpolatedTimeListener, so each flip animation reports its progress
 * back here.
 */
@TargetApi(5)
public class MainFirstPageActivity extends BaseActivity implements RotateAnimation.InterpolatedTimeListener {
	private static final String TAG = MainFirstPageActivity.class.getSimpleName();

	private RelativeLayout communicationView;
	private RelativeLayout tvView;

	private RelativeLayout lightView;
	private RelativeLayout waterView;
	private RelativeLayout fireView;

	private RelativeLayout wyView;
	private RelativeLayout hotView;

	private RelativeLayout communicationChildView;// 通信缴费
	private RelativeLayout wyChildView;// 物业缴费

	/**
	 * Set by TurnClickListener to the tile being flipped; setInt switches on its id to choose
	 * which tile to rebuild.
	 */
	public View nowView;// 当前view
	/**
	 * Set true on each flip click and cleared after the first swap, so a flip swaps content only
	 * once even though progress is reported many times.
	 */
	private boolean enableRefresh;
	private GridView commuGridView;// 通信缴费二级gird
	private GridView wyGridView;// 物业缴费

	RotateAnimation rotateAnim = null;// 翻转动画实例
	/**
	 * Pivot of the flip, recomputed on every click as the centre of the clicked tile.
	 */
	float cX = 0.0f, cY = 0.0f;// 坐标.

	// 是否打开子表
	int commIndex = 1;
	/**
	 * Both counters start at 1 (odd), which setInt treats as the front face; each flip adds 1
	 * before the swap runs, so an even value means the grid is showing.
	 */
	int wyIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_first);
		// The views must be looked up before initPix, which writes their layout params; the grids
		// only need to exist before the first flip reaches setInt.
		initAllView();
		intiSecondGrid();
		initPix();
	}

	public void initAllView() {
		this.communicationView = (RelativeLayout) this
				.findViewById(R.id.communication_view);
		this.communicationChildView = (RelativeLayout) this
				.findViewById(R.id.communication_child_view);
		this.communicationView.setOnClickListener(new TurnClickListener());
		// Alpha runs from 0 to 255, so 150 leaves this tile's background partly transparent.
		communicationView.getBackground().setAlpha(150);
		BraviRiaUIHelper.sacleAnimationView(communicationView, 1000);
		this.tvView = (RelativeLayout) this.findViewById(R.id.tv_view);
		BraviRiaUIHelper.sacleAnimationView(tvView, 1000);

		this.lightView = (RelativeLayout) this.findViewById(R.id.light_view);
		BraviRiaUIHelper.sacleAnimationView(lightView, 1000);
		this.lightView.setOnClickListener(new MenuClickListener());
		this.waterView = (RelativeLayout) this.findViewById(R.id.water_view);
		BraviRiaUIHelper.sacleAnimationView(waterView, 1000);
		this.waterView.setOnClickListener(new MenuClickListener());
		this.fireView = (RelativeLayout) this.findViewById(R.id.fire_view);
		BraviRiaUIHelper.sacleAnimationView(fireView, 1000);
		this.fireView.setOnClickListener(new MenuClickListener());
		this.wyView = (RelativeLayout) this.findViewById(R.id.wy_view);
		this.wyChildView = (RelativeLayout) this
				.findViewById(R.id.wy_child_view);
		BraviRiaUIHelper.sacleAnimationView(wyView, 1000);
		this.hotView = (RelativeLayout) this.findViewById(R.id.hot_view);
		BraviRiaUIHelper.sacleAnimationView(hotView, 1000);
	}

	/**
	 * Splits the display height into 7 units; for a height of 1280, e = 1280 / 7 = 182 with
	 * integer division.
	 */
	private void initPix() {
		int per = 7;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();
		Log.d("mark", "height is" + h);
		int e = h / per;
		// 单个为1个 四个为2个
		communicationView.getLayoutParams().height = e * 2 + 8;
		tvView.getLayoutParams().height = e * 1;
		lightView.getLayoutParams().height = e * 1;
		waterView.getLayoutParams().height = e * 1;
		fireView.getLayoutParams().height = e * 1;
		wyView.getLayoutParams().height = e * 2 + 8;
		// Only logged; the hot tile below uses its own formula.
		int l = h - (e * 5 + 16);
		Log.d("mark", "last is" + l);
		// The hot tile takes what is left after four units and 16 pixels, minus a share of the
		// height: for 1280, 1280 - 744 - 281.6 = 254.4, cast to 254; for 800 (e = 114), 800 - 472
		// - 216 = 112.
		if (h > 900) {
			hotView.getLayoutParams().height = (int) (h - (e * 4 + 16) - h * 0.22);
		} else {
			hotView.getLayoutParams().height = (int) (h - (e * 4 + 16) - h * 0.27);
		}
	}

	// 二级grid界面
	public void intiSecondGrid() {
		// The grids are built in code and stay detached until setInt adds one to its tile.
		this.commuGridView = new GridView(this);
		initGrid(commuGridView, new int[] { R.string.info_call_fee,
				R.string.info_net_fee });
		commuGridView.setOnItemClickListener(new SecondGridClickListener());

		this.wyGridView = new GridView(this);
		initGrid(wyGridView, new int[] { R.string.wuye_fee,
				R.string.stop_car_fee });
		wyGridView.setOnItemClickListener(new WyClickListener());

	}

	public void initGrid(GridView gird, final int[] menuArr) {
		// Each cell is one TextView whose text comes from a string resource id in menuArr, so the
		// cell count is menuArr.length.
		gird.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				TextView textView = (TextView) view;
				// A recycled cell is reused as it is; a new one is inflated only when the grid
				// passes no view.
				if (view == null) {
					LayoutInflater inflater = LayoutInflater
							.from(MainFirstPageActivity.this);
					textView = (TextView) inflater.inflate(
							R.layout.gd_quick_action_grid_item, commuGridView,
							false);
				}

				// menuArr holds resource ids, so this is the setText overload that loads the
				// string.
				textView.setText(menuArr[position]);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// No item object is kept; click listeners work only from the position.
				return null;
			}

			@Override
			public int getCount() {
				return menuArr.length;
			}
		});
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// Swapping at the halfway point puts the content change at the moment the tile is edge-on.
		if (this.enableRefresh)
			if (interpolatedTime > 0.5f) {// 如果翻转达到一半，就把正面换成反面
				this.setInt();
				// 不再进入判断.
				this.enableRefresh = false;
			}
	}

	/**
	 * Removes the tile's current content and adds the face chosen by its counter's parity; the
	 * child views and grids are held in fields so they can be added back on later flips.
	 */
	public void setInt() {
		switch (this.nowView.getId()) {
		case R.id.communication_view:
			this.communicationView.removeAllViews();
			if (commIndex % 2 == 0)
				this.communicationView.addView(this.commuGridView);
			else
				this.communicationView.addView(this.communicationChildView);
			break;
		case R.id.wy_view:
			this.wyView.removeAllViews();
			if (wyIndex % 2 == 0)
				this.wyView.addView(this.wyGridView);
			else
				this.wyView.addView(this.wyChildView);
			break;
		default:
			break;
		}
	}

	class WyClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			switch (position) {

			default:
				break;
			}
		}
	}

	/**
	 * The first cell opens the call fee, the second the net fee.
	 */
	class SecondGridClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Position 0 opens TelephoneQueryActivity, position 1 NetFeeIndexActivity, each with a
			// push-right transition.
			if (position == 0 || position == 1) {
				Intent intent = new Intent();
				intent.setClass(MainFirstPageActivity.this, position == 0
						? TelephoneQueryActivity.class : NetFeeIndexActivity.class);
				MainFirstPageActivity.this.startActivity(intent);
				MainFirstPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	}

	/**
	 * Opens the pay screen of the water, heat or electricity tile.
	 */
	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			// A new Intent is created per click; ids not listed fall to default and nothing
			// starts.
			switch (view.getId()) {
			case R.id.water_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				intent.setClass(MainFirstPageActivity.this,
						NewWaterPayActivity.class);
				MainFirstPageActivity.this.startActivity(intent);
				MainFirstPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.fire_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				intent.setClass(MainFirstPageActivity.this,
						HeatMainActivity.class);
				MainFirstPageActivity.this.startActivity(intent);
				MainFirstPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.light_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				intent.setClass(MainFirstPageActivity.this,
						ElectricPayActivity.class);
				MainFirstPageActivity.this.startActivity(intent);
				MainFirstPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Starts a flip of the clicked tile; the content swap happens later, when the activity's
	 * interpolatedTime sees the animation pass the halfway point.
	 */
	class TurnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// These are written before the switch, so a click on an id with no case still replaces
			// nowView and arms enableRefresh.
			MainFirstPageActivity.this.nowView = view;
			MainFirstPageActivity.this.enableRefresh = true;
			switch (view.getId()) {
			case R.id.communication_view:
				// For a tile 400 by 372 pixels the pivot is (200.0, 186.0).
				MainFirstPageActivity.this.cX = view.getWidth() / 2.0f;
				MainFirstPageActivity.this.cY = view.getHeight() / 2.0f;
				MainFirstPageActivity.this.rotateAnim = new RotateAnimation(
						cX, cY, true);
				MainFirstPageActivity.this.rotateAnim
						.setInterpolatedTimeListener(MainFirstPageActivity.this);
				// Keeps the animation's final transform applied after it ends.
				MainFirstPageActivity.this.rotateAnim.setFillAfter(true);
				view.startAnimation(MainFirstPageActivity.this.rotateAnim);
				// The counter is raised right after the animation starts; progress arrives on
				// later frames, so setInt already sees the new parity.
				commIndex++;
				break;
			case R.id.wy_view:
				MainFirstPageActivity.this.cX = view.getWidth() / 2.0f;
				MainFirstPageActivity.this.cY = view.getHeight() / 2.0f;
				MainFirstPageActivity.this.rotateAnim = new RotateAnimation(
						cX, cY, true);
				MainFirstPageActivity.this.rotateAnim
						.setInterpolatedTimeListener(MainFirstPageActivity.this);
				MainFirstPageActivity.this.rotateAnim.setFillAfter(true);
				view.startAnimation(MainFirstPageActivity.this.rotateAnim);
				wyIndex++;
				break;
			default:
				break;
			}
		}
	}
}
