/*
 * Shows a paged list of bill transaction cards fetched from the server, with a popup for filtering
 * by date range, bill type and bill state. On creation it sets a default date range and requests
 * the first page. The search button toggles a full-screen popup whose own search button resets
 * paging and replaces the list. The load-more button requests the next page and appends to it. All
 * three list requests post to the same bill-list URL with the session cookie, and their parsers
 * add TransCard entries to the shared stack and then rebuild the CardUI from it.
 */
package com.braviria.jft.trans;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIDatePicker;
import com.braviria.widget.UILoading;
import com.braviria.widget.card.objects.CardStack;
import com.braviria.widget.card.views.CardUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTransActivity extends BaseActivity implements IBaseActivity {

	private AQuery aq;
	private CardStack stack;
	private CardUI mCardView;
	private UserApp app;
	private UILoading loading;
	private Button searchBtn;
	private String startDate;
	private String endDate;

	/**
	 * Sent as the "Start" parameter. Only `loadMoreData` advances it; the popup search sends 0
	 * and sets it back to 0.
	 */
	private int pageNum = 0;
	/**
	 * Sent as "PageSize" with every list request, so each page asks for 6 bills.
	 */
	private int PageSize = 6;

	private PopupWindow popupWindow;
	private UISelectBox slBillType;
	private UISelectBox slBillState;
	private TextView txStart;
	private TextView txEnd;
	private Button doSearchBtn;
	private Button loadMoreBtn;
	private UIDatePicker datePick;

	private String billType;
	private String billState;
	/**
	 * Filled from the server by praseJson, with an extra leading "全部" entry; the two arrays are
	 * matched by index.
	 */
	private String[] billTypeKey;
	private String[] billTypeValue;
	/**
	 * Keys and values are paired by index, so both arrays must keep the same length (8 here) when
	 * states are added or removed.
	 */
	private String[] billStateKey = { "", "0", "1", "2", "3", "4", "5", "9" };
	private String[] billStateValue = { "全部", "待确认", "未支付", "部分支付", "已支付",
			"已对账", "已回传", "取消" };
	private View popupView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_new_trans);// 要放在前面
		super.setTitle("交易记录");
		// 隐藏按钮
		hiddenBackBtn();
		hiddenMainBtn();

		app = (UserApp) this.getApplication();
		loading = new UILoading(this, "请稍后...", 400, 200, 1);
		aq = new AQuery(this);
		stack = new CardStack();
		// The same default range the popup sets when it is first built, so the first list and the
		// popup's date fields agree.
		startDate = DateUtils.getFullDateValSingle(-7, 0);
		endDate = DateUtils.getFullDateValSingle(0, 0);

		// Only starts an asynchronous request; the card view is drawn later from the callback, and
		// initViews looks it up lazily, so the rest of setup does not depend on this order.
		loadDatas();
		initButtons();
		initViewValue();
	}

	@Override
	public void initViews() {
		// Looked up lazily because initViews is first reached from a network callback rather than
		// directly from onCreate.
		if (mCardView == null) {
			mCardView = (CardUI) findViewById(R.id.cardsview);
		}
		// The view is cleared and refilled from the whole stack on every call, so any parser that
		// changes the stack must call this for the change to show.
		mCardView.clearCards();
		mCardView.setSwipeable(false);
		// When the stack is empty nothing is added, so the refreshed view is left blank.
		if (stack.getCards().size() > 0) {
			mCardView.addStack(stack, true);
		}
		mCardView.refresh();
	}

	@Override
	public void initButtons() {
		searchBtn = (Button) this.findViewById(R.id.sraech_btn);
		searchBtn.setOnClickListener(new BtnListener());

		loadMoreBtn = (Button) this.findViewById(R.id.loadMore);
		loadMoreBtn.setOnClickListener(new BtnListener());
	}

	@Override
	public void loadDatas() {
		initBillList();
	}

	@Override
	public void initViewValue() {

	}

	/**
	 * First-page request: it sends no billType or billStat, and uses pageNum (0 at creation) with
	 * the default dates.
	 */
	public void initBillList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Start", pageNum);
		params.put("PageSize", PageSize);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		String url = URLContent.getUrl(URLContent.JFT_BILL_LIST);
		AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson(json);
			}
		};
		jsonCallback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, jsonCallback);
	}

	/**
	 * Appends to the stack without clearing it. Code "00" adds one card per data entry and
	 * redraws, "04" and "05" show the server message, and "10" shows a timeout toast and calls
	 * doRelogin. If a JSONException is thrown partway through the loop, cards already added stay
	 * in the stack but the view is not refreshed.
	 */
	public void praseAreaJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				// org.json's get throws JSONException when the key is absent, so a response
				// without resCode or msg ends in the parse-error toast.
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							// Every card gets the same fixed title and icon; only billDesc and the
							// getBillInfo summary vary per entry.
							stack.add(new TransCard("水费", R.drawable.history_item_water, childJson.getString("billDesc"), getBillInfo(childJson)));
						}
					}
					initViews();
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block,
							100);
					super.doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block,
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,
					100);
		}
	}

	/**
	 * Runs only from the popup's search button, which exists only after showWindow has set
	 * slBillType, slBillState, txStart and txEnd, so these are non-null here.
	 */
	public void getData() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The assignment inside put resets paging: this search sends Start 0, then load-more sends
		// 1, 2 and so on.
		params.put("Start", pageNum = 0);
		params.put("billType", slBillType.getSelectBoxValue());
		// Copied back into the fields so that later loadMoreData pages and the date pickers use
		// the searched range.
		startDate = txStart.getText().toString();
		endDate = txEnd.getText().toString();
		params.put("PageSize", PageSize);
		params.put("startDate", txStart.getText());
		params.put("endDate", txEnd.getText());
		params.put("billStat", slBillState.getSelectBoxValue());
		String url = URLContent.getUrl(URLContent.JFT_BILL_LIST);
		AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson_(json);
			}
		};
		jsonCallback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, jsonCallback);

	}

	/**
	 * Handles the same codes as praseAreaJson but empties the stack first, so a search result
	 * replaces the earlier list. Only "00" and "04" redraw; for the other codes and errors the
	 * stack is already empty, but the view keeps the old cards until initViews next runs.
	 */
	public void praseAreaJson_(JSONObject json) {
		removeAll();
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							stack.add(new TransCard("水费", R.drawable.history_item_water, childJson.getString("billDesc"), getBillInfo(childJson)));
						}
					}
					initViews();
				} else if ("04".equals(returnCode)) {
					initViews();
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block,
							100);
					super.doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block,
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,
					100);
		}
	}

	/**
	 * Removes the card at index 0 and recurses until the stack is empty, one call per card; for
	 * example, three cards take three calls.
	 */
	public void removeAll() {
		if (stack.getCards().size() > 0) {
			stack.remove(0);
			if (stack.getCards().size() > 0) {
				this.removeAll();
			}
		}
	}

	/**
	 * Can run before the popup exists. In that case the null checks leave out billType and
	 * billStat and keep the current startDate and endDate. Once the popup is built, the date
	 * fields are read from its text views on every tap.
	 */
	public void loadMoreData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Advances to the next page, then sends it.
		params.put("Start", ++pageNum);
		if (slBillType != null) {
			params.put("billType", slBillType.getSelectBoxValue());
		}
		if (txStart != null) {
			startDate = txStart.getText().toString();
		}
		if (txEnd != null) {
			endDate = txEnd.getText().toString();
		}

		params.put("PageSize", PageSize);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		if (slBillState != null) {
			params.put("billStat", slBillState.getSelectBoxValue());
		}
		String url = URLContent.getUrl(URLContent.JFT_BILL_LIST);
		AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson_load(json);
			}
		};
		jsonCallback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, jsonCallback);
	}

	/**
	 * Appends to the stack like praseAreaJson, so a new page adds cards below the ones already
	 * shown.
	 */
	public void praseAreaJson_load(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							stack.add(new TransCard("水费", R.drawable.history_item_water, childJson.getString("billDesc"), getBillInfo(childJson)));
						}
					}
					initViews();
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block,
							100);
					super.doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block,
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,
					100);
		}
	}

	/**
	 * Sends no parameters and uses the bill-type URL with URL_END; the reply goes to praseJson,
	 * which fills slBillType.
	 */
	public void initBillTypeSpinner() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLContent.getUrl(URLContent.JFT_BILL_TYPE, URLContent.URL_END);
		AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		jsonCallback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, jsonCallback);
	}

	/**
	 * Builds arrays one longer than the data, with slot 0 set to "全部" and an empty key. For
	 * example, 3 types give arrays of length 4, with server entries at 1 to 3. A non-"00" code
	 * returns silently, and empty data leaves the select box untouched.
	 */
	public void praseJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				String returnCode = getValue(json.get("resCode"));
				getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						billTypeKey = new String[dataJsonArr.length() + 1];
						billTypeValue = new String[dataJsonArr.length() + 1];
						billTypeKey[0] = "";
						billTypeValue[0] = "全部";
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							billTypeKey[i + 1] = super.getValue(childJson
									.get("key"));
							billTypeValue[i + 1] = super.getValue(childJson
									.get("value"));
						}
						slBillType.setKeysAndValuse(billTypeKey, billTypeValue);
					}
				} else {
					return;
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block,
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,
					100);
		}
	}

	/**
	 * Builds a comma-joined summary, with the amount prefixed by "-". If a field is missing, the
	 * JSONException stops the appending, so the result holds only the fields before the missing
	 * one.
	 */
	public String getBillInfo(JSONObject childJson) {
		StringBuffer sb = new StringBuffer();
		try {
			// 收款方名称
			sb.append("收款方:" + childJson.getString("payeeName"));
			// 金额
			sb.append(",金额:-" + childJson.getString("amt") + "元,");
			// 账单状态
			sb.append("账单状态:" + childJson.getString("status"));
			// 支付状态
			sb.append(",支付状态:" + childJson.getString("billType"));
			sb.append(",交易时间:" + childJson.getString("billTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * One class serves the search, load-more and popup search buttons, dispatching on the clicked
	 * view's id; each button gets its own instance.
	 */
	class BtnListener implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			WindowManager wm = (WindowManager) NewTransActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();

			switch (v.getId()) {
			case R.id.sraech_btn:
				showWindow(v);
				break;

			case R.id.loadMore:
				loadMoreData();
				break;

			case R.id.do_search_btn:
				getData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Toggles the popup. A tap while it is showing dismisses it. The first opening inflates the
	 * view, wires the date fields and select boxes, and starts the bill-type fetch. Because these
	 * fields are kept, text entered in the pickers survives between openings.
	 */
	private void showWindow(View parent) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (popupWindow == null) {
				popupView = LayoutInflater.from(this).inflate(R.layout.activity_trans_search, null);
				popupWindow = new PopupWindow(popupView,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// 设置起始日期为七天前
				startDate = DateUtils.getFullDateValSingle(-7, 0);
				endDate = DateUtils.getFullDateValSingle(0, 0);

				txStart = (TextView) popupView.findViewById(R.id.tx_start);
				txStart.setText(startDate);
				txStart.setOnClickListener(new childViewClick());

				txEnd = (TextView) popupView.findViewById(R.id.tx_end);
				txEnd.setText(endDate);
				txEnd.setOnClickListener(new childViewClick());

				slBillType = (UISelectBox) popupView
						.findViewById(R.id.SelectBillType);
				slBillState = (UISelectBox) popupView
						.findViewById(R.id.SelectBillState);
				doSearchBtn = (Button) popupView.findViewById(R.id.do_search_btn);
				doSearchBtn.setOnClickListener(new BtnListener());
				// 点击空白处可关闭窗口
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				// Asynchronous: the bill-type select box is filled only when this reply arrives
				// with code "00".
				initBillTypeSpinner();
				initSpinnerBillState();

			}
			// 弹出窗口占满屏幕
			int w = parent.getResources().getDisplayMetrics().widthPixels;
			int h = parent.getResources().getDisplayMetrics().heightPixels;
			// Every opening builds a fresh PopupWindow around the same popupView, sized to the
			// screen in pixels; the isShowing check on the next tap refers to this instance.
			popupWindow = new PopupWindow(popupView, w, h);
			// 显示在parent下方
			popupWindow.showAsDropDown(parent);
			// 设置动画
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			// 使其可点击
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update();

		}
	}

	/**
	 * Needs slBillState already set, so it is only called after the popup view has been inflated.
	 */
	public void initSpinnerBillState() {
		slBillState.setKeysAndValuse(billStateKey, billStateValue);
	}

	/** 内部控件点击事件 **/
	class childViewClick implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			WindowManager wm = (WindowManager) NewTransActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			wm.getDefaultDisplay().getHeight();

			switch (v.getId()) {
			case R.id.tx_start:
				datePick = new UIDatePicker(NewTransActivity.this, "开始日期",
						"确认", "取消", width, 510, txStart, handler,
						startDate);
				datePick.show();
				break;

			case R.id.tx_end:
				datePick = new UIDatePicker(NewTransActivity.this, "结束日期",
						"确认", "取消", width, 510, txEnd, handler,
						endDate);
				datePick.show();
				break;

			default:
				break;
			}
		}
	}
}
