/*
 * Shows the signed-in user's personal center: a gallery of the user's houses, plus entries for
 * editing the profile, changing the login and gesture passwords, adding a house and exiting.
 * onCreate wires the buttons, requests the house list and then binds the other views.
 * getMyHouseList sends an AQuery request with the session cookie, and its callback passes the
 * reply to praseHouseJson. That method rebuilds houseList, installs a fresh MyHouseAdapter on the
 * gallery and opens a house's detail screen on tap. The exit button shows a UIAlert; leftClick
 * clears the stored session and identity data and exits, while rightClick only dismisses the
 * dialog.
 */
package com.braviria.jft.personalCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.MyHouseAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.common.MyActivityManager;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.jft.house.NewHouseActivity;
import com.braviria.jft.house.NewHouseInfoActivity;
import com.braviria.jft.login.HandPasswordActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class NewPersonalCenterActivity extends BaseActivity implements
		IBaseActivity {

	/** 添加新的房屋 */
	private Button addNewHouseBtn;
	/** 退出 */
	private Button exitBtn;
	/** 个人资料修改 */
	private RelativeLayout personInfoMaintainLay;
	/** 登录密码修改 */
	private RelativeLayout loginPwdModify;
	/** 手势密码修改 */
	private RelativeLayout handPwdModify;
	/** 用户 */
	private UserApp app;
	/** 接口请求工具 */
	private AQuery aq;
	/** 等待动画 */
	private UILoading loading;
	boolean isExit;
	/** 退出窗口 */
	private UIAlert alert;
	/** 我的房屋列表 */
	private Gallery gallery;

	/** 登录名 */
	private TextView userName;
	/** 整个用户信息区 */
	private RelativeLayout userInfoLayout;
	/** 我的房屋list */
	private ArrayList<HouseEntity> houseList = new ArrayList<HouseEntity>();
	/**
	 * Replaced on every successful load; the gallery click listener reads this field at click
	 * time, so items are looked up in the adapter last installed.
	 */
	private MyHouseAdapter adapter;

	/** 点击监听类 */
	class BtnClickListener implements View.OnClickListener {
		/**
		 * Dispatches on the clicked view's id; each view gets its own instance, which holds no
		 * state, and unlisted ids fall through to default.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_info_modify:
				// 用户资料更改
				Intent modifyInfoIntent = new Intent(
						NewPersonalCenterActivity.this,
						ModifyPersonalInfo.class);
				startActivity(modifyInfoIntent);
				break;
			case R.id.modify_login_pwd:
				// 密码修改
				Intent modifyPwdIntent = new Intent(
						NewPersonalCenterActivity.this,
						ModifyPersonalPassword.class);
				startActivity(modifyPwdIntent);
				break;
			case R.id.modify_hand_pwd:
				// 手势密码
				startActivity(new Intent(NewPersonalCenterActivity.this,
						HandPasswordActivity.class));
				break;
			case R.id.add_new_house_btn:
				// 添加新房屋
				Intent intent = new Intent(NewPersonalCenterActivity.this,
						NewHouseActivity.class);
				// Request code 0 is not checked on return; onActivityResult treats any RESULT_OK
				// reply as carrying a new house.
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_exit_app:

				// 获得屏幕宽度
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();
				// 退出确认窗口，已创建则复用
				if (alert == null) {
					alert = new UIAlert(NewPersonalCenterActivity.this,
							screenWidth, "提示", "\n您确定要退出缴费通吗?", "确定", "取消", 16.0f);
				}
				alert.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_new_personal_center);
		super.setTitle("个人中心");
		super.hiddenAllTitle();
		super.hiddenBackBtn();
		super.hiddenMainBtn();
		app = getUserApp();
		aq = new AQuery(this);
		loading = new UILoading(NewPersonalCenterActivity.this, "请稍后。。。",
				400, 200, 1f);
		// Buttons come first, then the request, then the other views; gallery is bound in
		// initViews before the asynchronous AQuery callback can reach praseHouseJson.
		initButtons();
		loadDatas();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The "newHouse" extra is appended locally; the load in onResume replaces the list
		// whenever the server returns houses.
		if (resultCode == RESULT_OK) {
			HouseEntity house = (HouseEntity) data.getSerializableExtra(
					"newHouse");
			houseList.add(house);
		}
	}

	@Override
	public void initViews() {
		gallery = (Gallery) findViewById(R.id.house_gallery);

		personInfoMaintainLay = (RelativeLayout) findViewById(R.id.person_info_modify);
		personInfoMaintainLay
				.setOnClickListener(new BtnClickListener());

		loginPwdModify = (RelativeLayout) findViewById(R.id.modify_login_pwd);
		loginPwdModify.setOnClickListener(new BtnClickListener());

		handPwdModify = (RelativeLayout) findViewById(R.id.modify_hand_pwd);
		handPwdModify.setOnClickListener(new BtnClickListener());
		userName = (TextView) findViewById(R.id.user_info_area_data_balance);
		// Shows the cached login name after passing it through StringUtils.dealMobileNo.
		userName.setText(StringUtils.dealMobileNo(app
				.getProperty("CACHE_LOGIN_NAME")));
	}

	@Override
	public void initButtons() {
		// 按钮添加监听
		// 添加新房屋
		addNewHouseBtn = (Button) findViewById(R.id.add_new_house_btn);
		addNewHouseBtn.setOnClickListener(new BtnClickListener());

		// 退出
		exitBtn = (Button) findViewById(R.id.btn_exit_app);
		exitBtn.setOnClickListener(new BtnClickListener());
	}

	@Override
	public void loadDatas() {
		getMyHouseList();
	}

	@Override
	public void initViewValue() {

	}

	/**
	 * 获取房屋列表
	 */
	public void getMyHouseList() {
		// Empty parameter map: the request is identified only by its URL and the session cookie.
		Map<String, Object> params = new HashMap<String, Object>();

		// 拼接URL
		String url = URLContent.getUrl(URLContent.JFT_HOUSE_LIST);
		AjaxCallback<JSONObject> houseCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				NewPersonalCenterActivity.this.praseHouseJson(json);
			}
		};
		houseCallback
				.cookie("JSESSIONID", app.getjSessionId());
		// 发送请求
		aq.progress(loading).ajax(url, params, JSONObject.class, houseCallback);
	}

	/**
	 * 解析房屋
	 * 
	 * @param json
	 */
	public void praseHouseJson(JSONObject json) {
		// A null json means no usable reply and ends in the connection-error toast; a missing
		// resCode or data key throws JSONException and ends in the parse-error toast.
		if (json != null) {
			try {
				String returnCode = super.getValue(json
						.get("resCode"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					// With code 00 but an empty array, houseList and the gallery stay as they
					// were; only a non-empty array clears and refills the list. For example, two
					// entries give houseList size 2 and two gallery items.
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						houseList.clear();
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr
									.getJSONObject(i);
							HouseEntity house = new HouseEntity();
							// Server keys map onto the entity: cityName becomes houseCity, imgUrl
							// becomes houseIcon and city becomes cityCode.
							house.setHouseId(super.getValue(childJson.get("houseId")));
							house.setHouseName(super.getValue(childJson.get("houseName")));
							house.setHouseCity(super.getValue(childJson.get("cityName")));
							house.setHouseIcon(super.getValue(childJson.get("imgUrl")));
							house.setCityCode(super.getValue(childJson.get("city")));
							houseList.add(house);
						}
						// 房源已加载，用gallery展示
						if (houseList.size() > 0) {
							adapter = new MyHouseAdapter(this, houseList);
							adapter.notifyDataSetChanged();
							gallery.setAdapter(adapter);

							// 点击房屋进入详情
							gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// The tapped HouseEntity travels as the serializable extra
									// "house"; in the two-entry example, tapping position 1 opens
									// the second house.
									bundle.putSerializable("house", adapter
											.getItem(position));
									intent.putExtras(bundle);
									intent.setClass(
											NewPersonalCenterActivity.this,
											NewHouseInfoActivity.class);
									startActivity(intent);
									
									overridePendingTransition(
											R.anim.fade_in, R.anim.fade_out);
								}
							});
						}
					}
				} else if ("04".equals(returnCode)) {
					// Code 04 empties the list and installs an empty adapter so the gallery shows
					// no houses, unlike 05, which leaves the previous display untouched.
					houseList.clear();
					adapter = new MyHouseAdapter(this, houseList);
					adapter.notifyDataSetChanged();
					gallery.setAdapter(adapter);
				}else if ("05".equals(returnCode)) {
					// 返回码为05（查询结果为空） ，无需处理
				} else if ("10".equals(returnCode)) {
					// 返回码为10（未登录），提示用户重新登录
					super.doRelogin(this);
				} else {
					// 未知返回码
					BraviRiaUIHelper.toastMessage(this,
							"返回码未知", 100);
				}
			} catch (JSONException e) {
				// 解析异常
				BraviRiaUIHelper.toastMessage(this,
						"服务器解析异常", 100);
			}
		} else {
			// 网络异常
			BraviRiaUIHelper.toastMessage(this,
					"与服务器连接错误", 100);
		}
	}

	/** 按下确定按钮关闭窗口 */
	public void leftClick(View v) {
		// 注销cookies
		UserApp app = (UserApp) this.getApplication();
		// Session id, user id, card ids and username are cleared on UserApp before the activity
		// manager ends the app, so none of them outlive this login.
		app.setjSessionId(null);
		app.setUserID(null);
		// 退出后清空用户名和密码,身份证信息
		app.setSiCardId(null);
		app.setCardId(null);
		app.setUsername(null);

		// 退出activity
		MyActivityManager.getAppManager().AppExit(this);
		alert.dismiss();
	}

	/** 按下取消按钮关闭按钮 */
	public void rightClick(View v) {
		alert.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so houses added
		// in NewHouseActivity are fetched again from the server.
		getMyHouseList();

	}

}
