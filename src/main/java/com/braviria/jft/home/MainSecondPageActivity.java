/*
 * Builds the second home page of payment tiles, sizes them from the screen height, and routes taps
 * either to a flip or to another activity. The education and traffic tiles flip: TurnClickListener
 * starts a RotateAnimation on the tile and bumps its counter, and when the reported progress
 * passes one half, setInt swaps the tile between its front child view and a grid of sub-options.
 * The social security, medical and housing fund tiles open their screens directly. The medical
 * insurance tile first calls the server with the session cookie and, depending on the returned
 * code, opens a query screen, a binding screen, shows an error or asks for a new login. As on the
 * first page, one flip is tracked at a time through the shared nowView and enableRefresh.
 */
package com.braviria.jft.home;

import android.annotation.SuppressLint;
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.animation.RotateAnimation;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.medicalins.MedicalInsQueryToPayActivity;
import com.braviria.jft.medicalins.MedicalInsuranceActivity;
import com.braviria.jft.sb.SBPayActivity;
import com.braviria.jft.si.pay.PayOnlineActivity;
import com.braviria.jft.si.search.MainMenuActivity;
import com.braviria.jft.si.search.QueryByIDCardActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener so the flip animations started here report their progress to
 * interpolatedTime.
 */
@SuppressLint("NewApi")
public class MainSecondPageActivity extends BaseActivity implements
		RotateAnimation.InterpolatedTimeListener {
	private static final String TAG = MainSecondPageActivity.class
			.getSimpleName();

	private RelativeLayout eduView;// 教育缴费
	private RelativeLayout triffcView;// 交通缴费
	private RelativeLayout houseMoneyView;// 公积金缴费
	private RelativeLayout sbView;// 社保缴费
	private RelativeLayout ybView;// 医保缴费
	private RelativeLayout sineryView;

	private RelativeLayout eduChildView;// 教育缴费子
	private RelativeLayout triffcChildView;// 交通缴费子

	/**
	 * Holds the tile whose flip is running; setInt rebuilds only the tile with this id.
	 */
	public View nowView;// 当前view
	/**
	 * Armed by each flip click and cleared after the first swap, so repeated progress reports past
	 * one half swap only once.
	 */
	private boolean enableRefresh;
	private GridView eduGridView;// 教育二级gird
	private GridView triffcGridView;// 交通
	/**
	 * Used for the medical insurance request in checkIdCard; the loading dialog below is shown
	 * while that request is running.
	 */
	private AQuery aq;
	private UILoading loading;

	RotateAnimation rotateAnim = null;// 翻转动画实例
	/**
	 * Pivot of the flip, taken from the clicked tile's centre on every click.
	 */
	float cX = 0.0f, cY = 0.0f;// 坐标.

	// 是否打开子表
	int eduIndex = 1;
	/**
	 * Counters start at 1 (odd), which setInt treats as the front face; an even value means the
	 * grid is showing, so two flips bring the front back.
	 */
	int trfficIndex = 1;
	int wyIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_second);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		aq = new AQuery(this);
		// The views must be found before initPix writes their layout params, and the grids must
		// exist before a flip reaches setInt.
		initAllView();
		intiSecondGrid();
		initPix();
	}

	/**
	 * Uses the same 7-unit split as the first page; for a height of 1280, e = 182, so the two-unit
	 * tiles get 372 and the one-unit tiles 182.
	 */
	private void initPix() {
		int per = 7;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();

		int e = h / per;
		// 单个为1个 四个为2个
		eduView.getLayoutParams().height = e * 2 + 8;
		ybView.getLayoutParams().height = e * 1;
		sineryView.getLayoutParams().height = e * 2 + 8;
		triffcView.getLayoutParams().height = e * 2 + 8;
		sbView.getLayoutParams().height = e * 1;
		// The housing fund tile takes the remainder: for 1280, 1280 - 744 - 281.6 = 254.4, cast to
		// 254; at 900 or below the larger 0.27 share is taken, so 800 gives 800 - 472 - 216 = 112.
		if (h > 900) {
			houseMoneyView.getLayoutParams().height = (int) (h - (e * 4 + 16) - h * 0.22);
		} else {
			houseMoneyView.getLayoutParams().height = (int) (h - (e * 4 + 16) - h * 0.27);
		}
	}

	public void initAllView() {
		this.eduView = (RelativeLayout) this.findViewById(R.id.edu_view);
		this.eduChildView = (RelativeLayout) this
				.findViewById(R.id.edu_child_view);
		BraviRiaUIHelper.sacleAnimationView(eduView, 1000);
		this.triffcView = (RelativeLayout) this.findViewById(R.id.trffic_view);
		this.triffcChildView = (RelativeLayout) this
				.findViewById(R.id.trffic_child_view);
		BraviRiaUIHelper.sacleAnimationView(triffcView, 1000);
		this.houseMoneyView = (RelativeLayout) this
				.findViewById(R.id.gongjijin_view);
		BraviRiaUIHelper.sacleAnimationView(houseMoneyView, 1000);
		this.sbView = (RelativeLayout) this.findViewById(R.id.sb_view);
		BraviRiaUIHelper.sacleAnimationView(sbView, 1000);
		BraviRiaUIHelper.sacleAnimationView(sbView, 1000);
		this.ybView = (RelativeLayout) this.findViewById(R.id.hosptal_view);
		BraviRiaUIHelper.sacleAnimationView(ybView, 1000);
		this.sineryView = (RelativeLayout) this.findViewById(R.id.sinary_view);
		BraviRiaUIHelper.sacleAnimationView(sineryView, 1000);
		// Only the education and traffic tiles are given the flip listener; the other tiles open
		// screens directly, and the medical tile goes through the server check.
		eduView.setOnClickListener(new TurnClickListener());
		triffcView.setOnClickListener(new TurnClickListener());
		sbView.setOnClickListener(new MenuClickListener());
		sineryView.setOnClickListener(new MenuClickListener());
		houseMoneyView.setOnClickListener(new MenuClickListener());
		// 医保: 已绑定身份证的进个人医保页，否则先查询绑定
		ybView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkIdCard();
			}
		});
	}

	private void checkIdCard() {
		// The request carries an empty parameter map and depends only on the session cookie set
		// below.
		String url = URLContent.getUrl(
				URLContent.JFT_CHECK_SI, URLContent.URL_END);
		Map<String, Object> params = new HashMap<String, Object>();

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The callback passes the JSON straight on, so a failed request reaches preaseJson
				// as null.
				preaseJson(json);
			}
		};
		// The server identifies the user through the JSESSIONID kept on the application object; an
		// expired session comes back as code 10.
		cb.cookie("JSESSIONID", app.getjSessionId());
		// progress(loading) ties the loading dialog to this request while it runs.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * Maps the server's reply to one action: a null reply means the connection failed, and
	 * otherwise resCode picks the screen or message.
	 */
	public void preaseJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				// JSONObject.get throws JSONException for a missing key, so both resCode and msg
				// must be present, even for success, or the parse error toast is shown instead.
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				// Code 00 opens MainMenuActivity and 04 opens QueryByIDCardActivity; both use the
				// push-right transition.
				if ("00".equals(returnCode)) {
					Intent intent = new Intent();
					intent.setClass(MainSecondPageActivity.this,
							MainMenuActivity.class);
					MainSecondPageActivity.this.startActivity(intent);
					MainSecondPageActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else if ("04".equals(returnCode)) {
					Intent intent = new Intent();
					intent.setClass(MainSecondPageActivity.this,
							QueryByIDCardActivity.class);
					MainSecondPageActivity.this.startActivity(intent);
					MainSecondPageActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else if ("05".equals(returnCode)) {
					// For 05 the server's own message is shown to the user.
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {
					// For 10 the toast is shown and then doRelogin is called to start a new login.
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					// 请求重新登陆
					doRelogin(MainSecondPageActivity.this);
				} else {
					// Any other code, including an empty one, ends here with no navigation.
					BraviRiaUIHelper.toastMessage(this, "返回码未知",
							R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper
					.toastMessage(this, "与服务器链接异常", R.drawable.app_error, 100);
		}
	}

	// 二级grid界面
	public void intiSecondGrid() {
		this.eduGridView = new GridView(this);
		// Four columns over twelve labels give three rows; positions 9 and 10 are blank labels and
		// 11 is the return cell.
		this.eduGridView.setNumColumns(4);
		initGrid(eduGridView, new int[] { R.string.school_fee,
				R.string.book_fee, R.string.study_fee, R.string.shcool_car_fee,
				R.string.house_fee, R.string.food_fee, R.string.test_fee,
				R.string.learn_fee, R.string.jy_other_fee, R.string.str_null,
				R.string.str_null, R.string.str_return });
		eduGridView.setOnItemClickListener(new EduClickListener());

		// No column count is set for the traffic grid here.
		this.triffcGridView = new GridView(this);
		initGrid(triffcGridView, new int[] { R.string.triffic_police_fee,
				R.string.triffic_body_check_fee, R.string.triffic_year_check_fee,
				R.string.stop_car_fee });
		triffcGridView.setOnItemClickListener(new TrfficClickListener());
	}

	/**
	 * The grid is final so the adapter can use it as the inflate parent; each cell is a TextView
	 * set from a string resource id in menuArr.
	 */
	public void initGrid(final GridView gird, final int[] menuArr) {
		gird.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				TextView textView = (TextView) view;
				// A recycled cell is reused as it is; only a missing one is inflated.
				if (view == null) {
					LayoutInflater inflater = LayoutInflater.from(
							MainSecondPageActivity.this);
					textView = (TextView) inflater.inflate(
							R.layout.gd_quick_action_grid_item, gird,
							false);
				}

				textView.setText(menuArr[position]);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// No item objects are kept; the click listeners read only the position.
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
		// Swapping the content at the halfway point puts the change at the moment the tile is
		// edge-on.
		if (this.enableRefresh)
			if (interpolatedTime > 0.5f) {// 如果翻转达到一半，就把正面换成反面
				this.setInt();
				// 不再进入判断.
				this.enableRefresh = false;
			}
	}

	/**
	 * Removes the current face and adds the one chosen by the counter's parity; the faces are held
	 * in fields so each flip can add them back.
	 */
	public void setInt() {
		switch (this.nowView.getId()) {
		case R.id.edu_view:
			this.eduView.removeAllViews();
			if (eduIndex % 2 == 0)
				this.eduView.addView(this.eduGridView);
			else
				this.eduView.addView(this.eduChildView);
			break;
		case R.id.trffic_view:
			this.triffcView.removeAllViews();
			if (trfficIndex % 2 == 0)
				this.triffcView.addView(this.triffcGridView);
			else
				this.triffcView.addView(this.triffcChildView);
			break;
		default:
			break;
		}
	}

	class EduClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Positions 0 to 8 are the fee cells and take no action here.
			if (position == 0 || position == 1 || position == 2
					|| position == 3 || position == 4 || position == 5
					|| position == 6 || position == 7 || position == 8) {

			} else if (position == 11) {
				// The return cell, and the blank cells 9 and 10 in the else branch, flip the
				// education tile back by running a flip on eduView; the counter becomes odd again,
				// so the front view returns.
				new TurnClickListener()
						.onClick(MainSecondPageActivity.this.eduView);
			} else {
				new TurnClickListener()
						.onClick(MainSecondPageActivity.this.eduView);
			}
		}
	}

	class TrfficClickListener implements AdapterView.OnItemClickListener {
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
	 * Opens SBPayActivity, PayOnlineActivity or the two medical payment screens with a short scale
	 * effect and a push-right transition. Other ids do nothing.
	 */
	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			// One Intent per click; the case that matches picks the target class and ids with no
			// case do nothing.
			switch (view.getId()) {
			case R.id.sb_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				intent.setClass(MainSecondPageActivity.this, SBPayActivity.class);
				MainSecondPageActivity.this.startActivity(intent);
				MainSecondPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.hosptal_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				intent.setClass(MainSecondPageActivity.this, PayOnlineActivity.class);
				MainSecondPageActivity.this.startActivity(intent);
				MainSecondPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.sinary_view:
			case R.id.gongjijin_view:
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				// The two tiles share one branch, and the id picks between the two medical
				// screens.
				intent.setClass(MainSecondPageActivity.this, view.getId() == R.id.sinary_view
						? MedicalInsuranceActivity.class : MedicalInsQueryToPayActivity.class);
				MainSecondPageActivity.this.startActivity(intent);
				MainSecondPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Starts a flip for the education or traffic tile; the content swap happens later, in
	 * interpolatedTime, when progress passes one half.
	 */
	class TurnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Written before the switch, so a click on an id with no flip still replaces nowView
			// and arms enableRefresh.
			MainSecondPageActivity.this.nowView = view;
			MainSecondPageActivity.this.enableRefresh = true;
			switch (view.getId()) {
			case R.id.wy_view:
				// For a tile 400 by 372 pixels the pivot is (200.0, 186.0).
				MainSecondPageActivity.this.cX = view.getWidth() / 2.0f;
				MainSecondPageActivity.this.cY = view.getHeight() / 2.0f;
				MainSecondPageActivity.this.rotateAnim = new RotateAnimation(
						cX, cY, true);
				MainSecondPageActivity.this.rotateAnim
						.setInterpolatedTimeListener(
								MainSecondPageActivity.this);
				// Keeps the final transform of the flip after the animation ends.
				MainSecondPageActivity.this.rotateAnim.setFillAfter(true);
				view.startAnimation(MainSecondPageActivity.this.rotateAnim);
				wyIndex++;
				break;
			case R.id.edu_view:
				MainSecondPageActivity.this.cX = view.getWidth() / 2.0f;
				MainSecondPageActivity.this.cY = view.getHeight() / 2.0f;
				MainSecondPageActivity.this.rotateAnim = new RotateAnimation(
						cX, cY, true);
				MainSecondPageActivity.this.rotateAnim
						.setInterpolatedTimeListener(
								MainSecondPageActivity.this);
				MainSecondPageActivity.this.rotateAnim.setFillAfter(true);
				view.startAnimation(MainSecondPageActivity.this.rotateAnim);
				// Raised right after starting the animation; its progress arrives on later frames,
				// so setInt sees the new parity.
				eduIndex++;
				break;
			case R.id.hosptal_view:
				// A hosptal_view click routed here skips the flip and opens MainMenuActivity
				// directly.
				BraviRiaUIHelper.sacleAnimationView(view, 20);
				Intent intent = new Intent();
				intent.setClass(MainSecondPageActivity.this,
						MainMenuActivity.class);
				MainSecondPageActivity.this.startActivity(intent);
				MainSecondPageActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.trffic_view:
				MainSecondPageActivity.this.cX = view.getWidth() / 2.0f;
				MainSecondPageActivity.this.cY = view.getHeight() / 2.0f;
				MainSecondPageActivity.this.rotateAnim = new RotateAnimation(
						cX, cY, true);
				MainSecondPageActivity.this.rotateAnim
						.setInterpolatedTimeListener(
								MainSecondPageActivity.this);
				MainSecondPageActivity.this.rotateAnim.setFillAfter(true);
				view.startAnimation(MainSecondPageActivity.this.rotateAnim);
				// Same pattern as the education tile: the new parity decides which face setInt
				// adds.
				trfficIndex++;
				break;
			default:
				break;
			}
		}
	}
}
