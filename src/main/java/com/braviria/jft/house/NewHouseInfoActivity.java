/*
 * Shows one house passed in the launching Intent and lets the user edit it, delete it, and manage
 * the fee cards bound to it. onCreate reads the house, binds views and buttons, then starts
 * loading: area choices come from the server, icon choices are fixed, and the fee-card list is
 * fetched. Each server call goes through AQuery with the session cookie and the shared loading
 * dialog, and its JSON reply is handled by a matching prase* method. Confirm dialogs share state:
 * switchDo or the delete button stores nowSelc and the bundle, and leftClick later uses them to
 * pick the request to send. The fee list is reloaded in onResume and after every successful bind
 * change.
 */
package com.braviria.jft.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.house.HouseFeeAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.entity.HouseEntity;
import com.braviria.entity.house.HouseFeeEntity;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.util.Util;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的房产 页面
 */

public class NewHouseInfoActivity extends BaseActivity implements
		IBaseActivity {
	// 房产名称输入框
	private UIInputBox houseName;
	// 地区选择框
	private UISelectBox areaSpinner;
	// 图标选择框
	private UISelectBox iconSpinner;
	// 添加费卡布局
	private LinearLayout houseFeeLay;
	// 费卡标题布局
	private RelativeLayout houseFeeTitle;
	// 添加费卡按钮
	private ImageButton addHouseFee;
	// 房屋图标
	private ImageView showHouseImg;
	// 显示 房屋名称
	private TextView showHouseName;
	// 显示 房屋地区
	private TextView showHouseArea;
	// 列表
	private ListView feeList;
	// 填写内容布局
	private LinearLayout fillLayout;
	// 显示布局
	private LinearLayout showLayout;
	// 保存按钮
	private Button saveModifyHouse;
	// 取消按钮
	private Button canceModifyHouse;
	// 删除按钮
	private ImageButton btnDelHouse;
	// 修改按钮
	private ImageButton btnModify;
	// 输入法管理对象
	private InputMethodManager inputManager;
	// androidquery 对象
	private AQuery aq;
	// 收费单位列表
	private ArrayList<HouseFeeEntity> houseFeeList;
	// 收费单位 Adapter
	private HouseFeeAdapter houseFeeAdapter;
	// 弹出提示窗口
	private UIAlert alert;
	// bundle
	private Bundle bundle;
	// 当前点击选中操作
	private int nowSelc = -1;
	// 当前选择的 房屋
	private HouseEntity house;
	// 加载框
	private UILoading loading;

	/**
	 * 加载界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_new_house_info);
		setTitle("我的房屋");
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		// One loading dialog is shared by every request through aq.progress. The house read from
		// the extra next must be set before loadDatas, because initHouseInfo and the request
		// bodies read it directly.
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		// 获取传递过来的 房屋实体对象
		house = (HouseEntity) this.getIntent().getSerializableExtra("house");

		// 初始化布局
		initViews();
		// 初始化按钮
		initButtons();
		// 加载数据
		loadDatas();

		// initViewValue has an empty body, so the shown values come only from initHouseInfo and
		// the async callbacks started in loadDatas.
		initViewValue();
	}

	/**
	 * 根据选中的操作弹出确认框
	 */
	@Override
	protected void switchDo(int witch, Bundle b) {
		// Records which confirmation is pending (witch) and its bundle so leftClick can act on
		// them once the user presses the dialog's confirm button. Cases 0 and 1 use the dialog
		// text; any other value shows nothing but still overwrites nowSelc and bundle.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		this.nowSelc = witch;
		this.bundle = b;
		switch (witch) {
		case 0:
			// An isTake of "1" in the bundle asks to subscribe, otherwise to unsubscribe;
			// billTakeSetting later sends this same value unchanged.
			if ("1".equals(b.getCharSequence("isTake").toString())) {
				// 接收账单
				alert = new UIAlert(this, screenWidth, "提示",
						"\n请确认是否要订阅改账单?\n订阅后您将能收到该账号的账单信息。", "确定", "取消", 16.0f);

			} else {
				// 不接收账单
				alert = new UIAlert(this, screenWidth, "提示",
						"\n请确认是否要取消订阅改账单?\n取消后您将不再收到该账号的账单信息", "确定", "取消", 16.0f);
			}
			alert.show();
			break;
		case 1:
			alert = new UIAlert(this, screenWidth, "提示",
					"\n请确认是否要删除该账号的绑定", "确定", "取消", 16.0f);
			alert.show();
			break;
		default:
			break;
		}

	}

	/*
	 * 此处刷新当前页面 费卡数据
	 */
	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so on first start the fee list is requested
		// twice; when returning from NewHouseFeeActivity this reload shows newly added cards.
		super.onResume();
		// 初始化 收费列表
		initHouseFeeList();
	}

	@Override
	public void initViews() {
		// Only looks up views; it must run before loadDatas because initHouseInfo and the JSON
		// callbacks write into these fields.
		houseName = (UIInputBox) findViewById(R.id.PucNumEditText_tx);
		areaSpinner = (UISelectBox) findViewById(R.id.SelectHouseArea);
		iconSpinner = (UISelectBox) findViewById(R.id.SelectHouseIcon);
		houseFeeLay = (LinearLayout) findViewById(R.id.house_fee_lay);
		houseFeeTitle = (RelativeLayout) findViewById(R.id.house_fee_title_lay);
		fillLayout = (LinearLayout) findViewById(R.id.house_info_add_lay);
		feeList = (ListView) findViewById(R.id.house_fee_list);
		showLayout = (LinearLayout) findViewById(R.id.house_info_lay);

		showHouseName = (TextView) findViewById(R.id.house_name_show_tx);
		showHouseArea = (TextView) findViewById(R.id.house_addr_show_tx);
		showHouseImg = (ImageView) findViewById(R.id.xh_head_img);
	}

	@Override
	public void initButtons() {
		// 费卡按钮
		addHouseFee = (ImageButton) findViewById(R.id.btn_house_fee);
		// 保存 , 取消按钮
		saveModifyHouse = (Button) findViewById(R.id.btn_house_modify_save);
		canceModifyHouse = (Button) findViewById(R.id.btn_house_modify_cance);
		// 修改房屋
		btnModify = (ImageButton) findViewById(R.id.btn_house_modify);
		// 删除 按钮
		btnDelHouse = (ImageButton) findViewById(R.id.btn_house_del);

		// 填加费卡点击事件
		addHouseFee.setOnClickListener(new BtnClickListener());
		// 保存房屋信息按钮点击事件
		saveModifyHouse.setOnClickListener(new BtnClickListener());
		// 取消修改点击事件
		canceModifyHouse.setOnClickListener(new BtnClickListener());
		// 删除房屋按钮点击事件
		btnDelHouse.setOnClickListener(new BtnClickListener());

		// Each button gets its own BtnClickListener; onClick tells them apart by view id.
		btnModify.setOnClickListener(new BtnClickListener());
	}

	/**
	 * 初始化加载数据
	 */
	@Override
	public void loadDatas() {
		// The area spinner fills later when its request returns, while the icon spinner is filled
		// at once with fixed entries.
		initAreaSpinner();
		initHouseTypeSpinner();
		// initHouseInfo dereferences house without a check, so the launching Intent must carry a
		// "house" extra.
		initHouseInfo();
		// 初始化 收费列表
		initHouseFeeList();
	}

	/**
	 * 为布局填充默认数据
	 */
	@Override
	public void initViewValue() {
	}

	/**
	 * 初始化房产 地区 Spinner 框
	 */
	public void initAreaSpinner() {
		// 默认省份编码
		String code = "220000";

		// 设置请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		// Fixed parent code; the server replies with the areas under it as key/value pairs.
		params.put("pcode", code);

		// url地址
		String url = URLContent.getUrl(URLContent.JFT_ORG_AREA_QUERY);

		// 声明 json 数据回调处理
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				praseAreaJson(json);
			}
		};
		// Attaches the stored session id as the JSESSIONID cookie, the same way every request in
		// this class does.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
		aq.progress(loading)
				.ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * 解析地区json
	 * 
	 * @param json
	 */
	public void praseAreaJson(JSONObject json) {
		try {
			// resultState from the base class decides success; when it is false the area spinner
			// is left unchanged and no message is shown here.
			if (resultState(json)) {
				JSONArray dataJsonArr = json.getJSONArray("data");
				// 判断返回状态
				if (dataJsonArr != null && dataJsonArr.length() > 0) {
					// Parallel arrays: index i holds the area code in cityKey and its display name
					// in cityValue. The code is later posted as "city" and the name as "cityName".
					String[] cityKey = new String[dataJsonArr.length()];
					String[] cityValue = new String[dataJsonArr.length()];
					// 遍历json结果集，解析数据
					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject childJson = dataJsonArr.getJSONObject(i);
						cityKey[i] = super.getValue(childJson.get("key"));
						cityValue[i] = super.getValue(childJson.get("value"));
					}
					// 设置 spinner value
					areaSpinner.setKeysAndValuse(cityKey, cityValue);

				}
			}
		} catch (JSONException e) {
			BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
		}

	}

	/**
	 * 初始化房屋类型 Spinner
	 */
	public void initHouseTypeSpinner() {

		// Keys are asset image paths and values their display names; the chosen key is posted as
		// imgUrl and rendered with Util.getImageFromAssets.
		String[] keys = new String[] { "myHouse/zhuzhai.png",
				"myHouse/shanghu.png", "myHouse/bieshu.png",
				"myHouse/otherUnknow.png" };
		String[] valuse = new String[] { "住宅", "商铺", "别墅", "其他" };

		iconSpinner.setKeysAndValuse(keys, valuse);

	}

	/**
	 * 解析返回 json
	 * 
	 * @param json
	 */
	public void praseHouseJson(JSONObject json) {
		// Fills the icon spinner from a reply whose data rows carry value/label pairs, replacing
		// the fixed entries. "00" is success, "04" and "05" show the server's msg, any other code
		// shows an unknown-code toast, and a null reply a connection error.
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					// 判断返回状态
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						String[] keys = new String[dataJsonArr.length()];
						String[] valuse = new String[dataJsonArr.length()];
						// 遍历json结果集，解析数据
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							keys[i] = super.getValue(childJson.get("value"));
							valuse[i] = super.getValue(childJson.get("label"));
						}
						// 设置 spinner value
						iconSpinner.setKeysAndValuse(keys, valuse);

					}
				}  else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this,
							"返回码未知", 100);
				}

			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					100);
		}
	}

	/**
	 * 保存房屋修改按钮处理
	 * 
	 * @param v
	 * @return
	 */
	public boolean editHouse(View v) {
		// Returns false only when the name is empty; once it is filled it returns true even when
		// the network check fails and nothing is sent.
		boolean isok = false;
		// 隐藏软键盘
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// 提交数据前验证输入的数据是否正确
		String houseNameVal = houseName.getInputBoxValue();

		if (StringUtils.isEmpty(houseNameVal)) {
			BraviRiaUIHelper.toastMessage(this, "请填写房屋的描述!",
					500);
		} else {
			// 网络监测
			if (isNetWorkNormal()) {
				// A fresh loading dialog is created before saving and becomes the shared one used
				// by later requests.
				loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
				// 提交数据
				saveHouse();
			} else {
				BraviRiaUIHelper.toastMessage(v.getContext(), "当前网络连接不可用",
						500);
			}
			isok = true;
		}
		return isok;

	}

	/**
	 * 保存房屋信息
	 */
	private void saveHouse() {
		// 设置请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 房屋编号
		params.put("houseId", house.getHouseId());
		// 房屋名称
		params.put("houseName", houseName.getInputBoxValue());
		// 地区编码
		params.put("city", areaSpinner.getSelectBoxValue());
		// 地区名称
		params.put("cityName", areaSpinner.getSelectBoxString());
		// 房屋图标
		params.put("imgUrl", iconSpinner.getSelectBoxValue());

		// url地址
		String url = URLContent.getUrl(URLContent.JFT_HOUSE_EDIT);

		// 声明 json 数据回调处理
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				// praseJsonObject changes the screen and the house entity only when the reply code
				// is "00".
				praseJsonObject(json);
			}
		};
		// 设置JSESSIONID
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
		aq.progress(loading)
				.ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * 编辑房屋 返回json 数据 处理方法
	 * 
	 * @param json
	 * @return
	 */
	public int praseJsonObject(JSONObject json) {
		int result = -1;
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				// On success both the display views and the house entity take the edited values,
				// so the next modify prefills them and the add-fee screen receives the new city
				// code.
				if ("00".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							100);
					// 更新显示数据
					showHouseName.setText(houseName.getInputBoxValue());
					showHouseArea.setText(areaSpinner.getSelectBoxString());
					showHouseImg.setImageBitmap(Util.getImageFromAssets(this, iconSpinner.getSelectBoxValue()));
					// 切换回显示界面
					fillLayout.setVisibility(View.GONE);
					showLayout.setVisibility(View.VISIBLE);
					house.setHouseCity(areaSpinner.getSelectBoxString());
					house.setCityCode(areaSpinner.getSelectBoxValue());
					house.setHouseName(houseName.getInputBoxValue());
					house.setHouseIcon(iconSpinner.getSelectBoxValue());
				}  else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				}  else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this,
							"返回码未知", 100);
				}

			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					100);
		}
		return result;
	}

	public void initHouseFeeList() {
		// With no house or an empty id no request is sent and the current list stays as it is.
		if (house == null || "".equals(house.getHouseId())) {
			return;
		}
		// 设置请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 房屋编号
		params.put("houseId", house.getHouseId());
		// url地址
		String url = URLContent.getUrl(URLContent.JFT_HOUSE_FEE_LIST);

		// 声明 json 数据回调处理
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				praseHouseListJson(json);
			}
		};
		// 设置JESSIONID
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
		aq.progress(loading)
				.ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * 解析 json 填充列表
	 * 
	 * @param json
	 */
	public void praseHouseListJson(JSONObject json) {
		// 判断收费单位列表为空
		if (houseFeeList == null) {
			// The list is created lazily on the first reply and reused afterwards, so the adapter
			// and this method share the same instance.
			houseFeeList = new ArrayList<HouseFeeEntity>();
		}
		// 判断集合已存在数据
		if (houseFeeList.size() > 0) {
			// Rows are cleared before the reply is read, so stale cards disappear whatever the
			// outcome; notifying the existing adapter keeps it from drawing removed rows.
			houseFeeList.clear();
			if (houseFeeAdapter != null) {
				houseFeeAdapter.notifyDataSetChanged();
			}
		}

		if (json != null) {
			try {
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				// 请求成功
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					// 判断返回状态
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							HouseFeeEntity entity = new HouseFeeEntity();
							// Maps reply fields to the entity: bindId to fee id, payType to type,
							// compName to company, feeDesc to area name, userNo to fee number,
							// isTake to subscription flag.
							entity.setFeeId(super.getValue(childJson
									.get("bindId")));
							entity.setFeeType(super.getValue(childJson
									.get("payType")));
							entity.setCompanyName(super.getValue(childJson
									.get("compName")));
							entity.setCompanyAreaName(super
									.getValue(childJson.get("feeDesc")));
							entity.setFeeNo(super.getValue(childJson
									.get("userNo")));
							entity.setIsTake(super.getValue(childJson
									.get("isTake")));

							houseFeeList.add(entity);
						}
						// 创建列表对象
						houseFeeAdapter = new HouseFeeAdapter(this,
								houseFeeList, handler);
						houseFeeAdapter.notifyDataSetChanged();
						feeList.setAdapter(houseFeeAdapter);
						setListViewHeightBasedOnChildren(feeList);
					}

				} else if ("04".equals(returnCode)) {
					// Code "04" binds the list that was just cleared, so the view shows no cards
					// and no message appears.
					houseFeeAdapter = new HouseFeeAdapter(this, houseFeeList,
							handler);
					houseFeeAdapter.notifyDataSetChanged();
					feeList.setAdapter(houseFeeAdapter);
					setListViewHeightBasedOnChildren(feeList);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					// Code "10" hands control to doRelogin instead of showing a toast.
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this,
							"返回码未知", 100);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						100);
			}

		} else {
			// A null reply also binds the emptied list; with zero rows the height becomes 50 minus
			// one divider height.
			houseFeeAdapter = new HouseFeeAdapter(this, houseFeeList, handler);
			houseFeeAdapter.notifyDataSetChanged();
			feeList.setAdapter(houseFeeAdapter);
			setListViewHeightBasedOnChildren(feeList);
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					100);
		}

	}

	/**
	 * 初始化 房屋信息
	 */
	public void initHouseInfo() {
		showHouseName.setText(house.getHouseName());
		showHouseArea.setText(house.getHouseCity());
		// 设置图片
		showHouseImg.setImageBitmap(Util.getImageFromAssets(this, house.getHouseIcon()));
	}

	/**
	 * 左侧按钮
	 */
	public void leftClick(View v) {
		// The dialog is dismissed first, then the action chosen by nowSelc runs: 0 changes
		// subscription, 1 removes the binding, 3 deletes the house; any other value does nothing.
		alert.dismiss();
		if (nowSelc == 0) {
			// 设置账单是否接收
			billTakeSetting();
		} else if (nowSelc == 1) {
			// 账单取消绑定
			billCance();
		} else if (nowSelc == 3) {
			// 删除房屋
			delHouse();
		}
	}

	/**
	 * 账单取消绑定
	 */
	public void billCance() {
		// Without a bundle from switchDo no request is made.
		if (bundle != null) {

			// 设置请求参数
			Map<String, Object> params = new HashMap<String, Object>();
			// The card's feeId from the bundle is sent as bindId, the same field name that
			// praseHouseListJson reads it from.
			params.put("bindId", bundle.getCharSequence("feeId").toString());

			// url地址
			String url = URLContent.getUrl(URLContent.JFT_HOUSE_FEE_DELETE);

			// 声明 json 数据回调处理
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {

					praseBillCanceJson(json);
				}
			};
			// 设置 JESSIONID
			cb1.cookie("JSESSIONID", app.getjSessionId());
			// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
			aq.progress(loading)
					.ajax(url, params, JSONObject.class, cb1);
		}
	}

	/**
	 * 取消绑定 json 数据处理
	 * 
	 * @param json
	 */
	public void praseBillCanceJson(JSONObject json) {
		try {
			// Success shows a toast and reloads the fee list; a false result stays silent, and any
			// exception, including one thrown on a null reply, shows the parse-error toast.
			if (resultState(json)) {
				BraviRiaUIHelper.toastMessage(this, "操作成功",
						100);
				// 重新加载数据
				this.initHouseFeeList();
			}
		} catch (Exception e) {
			BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
					100);
		}
	}

	/**
	 * 设置账单是否接收
	 */
	public void billTakeSetting() {
		if (bundle != null) {

			// 设置请求参数
			Map<String, Object> params = new HashMap<String, Object>();
			// The same feeId goes out as housePayId, and isTake is forwarded unchanged as the
			// requested new setting.
			params.put("housePayId", bundle.getCharSequence("feeId").toString());
			params.put("isTake", bundle.getCharSequence("isTake").toString());

			// url地址
			String url = URLContent
					.getUrl(URLContent.JFT_BILL_TAKE);

			// 声明回调 匿名内部类
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {

					praseBillSettingJson(json);
				}
			};
			cb1.cookie("JSESSIONID", app.getjSessionId());
			// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
			aq.progress(loading)
					.ajax(url, params, JSONObject.class, cb1);
		}

	}

	/**
	 * 解析账单设置是否接收json
	 * 
	 * @param json
	 */
	public void praseBillSettingJson(JSONObject json) {
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				// Only a "00" reply reloads the list, so the shown subscription flag changes only
				// after the server accepts it.
				if ("00".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							100);
					
					// 重新加载数据
					this.initHouseFeeList();
				}  else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this,
							"返回码未知", 100);
				}

			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					100);
		}
	}

	/**
	 * 设置 listview 高度（动态加载）
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		int totalHeight = 0;
		// Each row is inflated through getView and measured with measure(0, 0), an unspecified
		// size, so it reports its natural height.
		int len = houseFeeAdapter.getCount();
		for (int i = 0; i < len; i++) { // houseFeeAdapter.getCount()返回数据项的数目
			View listItem = houseFeeAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds dividers between rows plus a fixed 50 px. Example: three rows of 120 px with a 2 px
		// divider give 360 + 2*2 + 50 = 414.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (houseFeeAdapter.getCount() - 1)) + 50;
		listView.setLayoutParams(params);
	}

	/**
	 * 删除房屋
	 */
	public void delHouse() {
		// 设置请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 房屋编号
		params.put("houseId", house.getHouseId());

		// url地址
		String url = URLContent.getUrl(URLContent.JFT_HOUSE_DELETE);

		// 声明 json 数据回调处理
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				// praseResultJson closes this screen after a successful delete.
				praseResultJson(json);
			}
		};
		// 设置JSESSIONID
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// 指定回调处理的json类型,传递参数,url,使用加载框,进行提交数据
		aq.progress(loading)
				.ajax(url, params, JSONObject.class, cb1);

	}

	/**
	 * 解析json 结果
	 * 
	 * @param json
	 */
	public void praseResultJson(JSONObject json) {
		try {
			// resultState gates the finish; on a false result the activity stays open with no
			// message.
			if (resultState(json)) {
				BraviRiaUIHelper.toastMessage(this, "操作成功",
						100);
				// 删除成功后关闭页面
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
					100);
		}
	}

	/**
	 * 右侧按钮
	 */
	public void rightClick(View v) {
		// Only dismisses; nowSelc and bundle keep their values until the next switchDo or delete
		// press.
		alert.dismiss();
	}

	/**
	 * 内部类，用于布局内按钮事件处理
	 */
	class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_house_fee: {
				// 转向添加收费单位页面
				Intent intent = new Intent(NewHouseInfoActivity.this,NewHouseFeeActivity.class);
				// Passes the house id and its city code; when that screen closes, onResume reloads
				// the fee list.
				intent.putExtra("houseId", house.getHouseId());
				intent.putExtra("city", house.getCityCode());
				startActivity(intent);

				break;
			}
			case R.id.btn_house_modify:
				// 切换到填写页面
				// 隐藏 文字显示布局
				showLayout.setVisibility(View.GONE);
				// 显示 填写布局
				fillLayout.setVisibility(View.VISIBLE);
				// The edit fields are refilled from the house entity on every modify, so values
				// left after a cancel are overwritten.
				houseName.setInputBoxValue(house.getHouseName());
				areaSpinner.setSelectBoxValue(house.getCityCode());
				iconSpinner.setSelectBoxValue(house.getHouseIcon());
				break;
			// Sets nowSelc to 3, a value kept apart from the 0 and 1 used by switchDo, so
			// leftClick routes the confirm to delHouse.
			case R.id.btn_house_del: {
				// 当前操作为 删除房屋
				nowSelc = 3;
				WindowManager wm = (WindowManager) NewHouseInfoActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();

				// 弹出删除确认框
				alert = new UIAlert(NewHouseInfoActivity.this, screenWidth,
						"提示", "\n请确认是否要删除该房屋?", "确定", "取消", 16.0f);
				alert.show();

				break;
			}
			case R.id.btn_house_modify_save:
				// editHouse validates the input and, when online, sends the save; the layouts
				// switch back only in praseJsonObject on success.
				editHouse(v);
				break;
			case R.id.btn_house_modify_cance:
				// 切换到显示界面
				showLayout.setVisibility(View.VISIBLE);
				// Cancel only swaps the layouts; the house entity and displayed values keep their
				// last saved state.
				fillLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}
}
