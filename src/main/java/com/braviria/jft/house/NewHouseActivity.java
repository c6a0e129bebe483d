/*
 * Creates a house record and then manages the fee accounts bound to it. On creation it fills the
 * area selector from a server query and the icon selector from a fixed list. The save button
 * checks the name and posts the form. A successful reply swaps the entry form for a read-only
 * summary, stores the returned house and city ids, and reveals the fee section. Those ids gate
 * what follows: the fee list is fetched only once a house id exists, it is refetched on every
 * resume, and the ids are passed on when adding a fee. Row actions arrive through switchDo, which
 * records the choice and shows a confirmation; leftClick then acts on that stored choice.
 */
package com.braviria.jft.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class NewHouseActivity extends BaseActivity implements IBaseActivity {

    private UIInputBox houseName;
    private UISelectBox areaSpinner;
    private UISelectBox iconSpinner;
    private Button addNewHouse;
    private ImageButton addHouseFee;
    private Button overBtn;
    private LinearLayout fillLayout;
    private LinearLayout showLayout;
    private ListView feeList;
    private RelativeLayout houseFeeTitle;
    private LinearLayout houseFeeLay;
    private UILoading loading;
    private InputMethodManager inputManager;
    private UIAlert alert;
    private AQuery aq;
    private HouseFeeAdapter houseFeeAdapter;
    private ArrayList<HouseFeeEntity> houseFeeList;
    /**
     * Read from the launching intent's "type" extra and copied onto every fee entity built from
     * the list reply.
     */
    private String type;
    /**
     * Null until a save succeeds, then set from the save reply's data together with cityCode;
     * initHouseFeeList returns early while it is unset.
     */
    private String houseId;
    private String cityCode;
    /**
     * Index of the last action passed to switchDo, -1 before any; leftClick sends a request only
     * when it is 1.
     */
    private int nowSelc = -1;
    /**
     * Data from the last switchDo call; billCance reads its "feeId" entry as the binding to
     * delete.
     */
    private Bundle bundle;
    private TextView showHouseName;
    private TextView showHouseArea;
    private ImageView showHouseImg;

    /**
     * Order matters: views are bound before buttons and selectors are set up, and loading exists
     * before loadDatas starts the area request that shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContent(R.layout.activity_new_house);
        hiddenMainBtn();
        setTitle("新增房屋");
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        aq = new AQuery(this);
        loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
        type = getIntent().getStringExtra("type");
        initViews();
        initButtons();
        loadDatas();
        initViewValue();
    }

    /**
     * Refreshes the fees each time the screen returns to the foreground, so a fee added on the
     * add-fee screen appears; before the first save the call returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHouseFeeList();
    }

    /**
     * Records which action was picked and its data, then opens the matching confirmation;
     * leftClick later reads the nowSelc and bundle set here. Case 0 picks the subscribe text when
     * "isTake" is "1" and the unsubscribe text otherwise; case 1 asks to delete the binding. Any
     * other index only records the values.
     */
    @Override
    protected void switchDo(int witch, Bundle bundle)
    {
        this.bundle = bundle;
        // The screen width sizes the alert dialog.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        nowSelc = witch;
        switch (witch) {
            case 0:
                if ("1".equals(bundle.getCharSequence("isTake").toString())) {
                    alert = new UIAlert(this, screenWidth, "提示", "\n请确认是否要订阅改账单?\n订阅后您将能收到该账号的账单信息。", "确定", "取消", 16f);
                } else {
                    alert = new UIAlert(this, screenWidth, "提示", "\n请确认是否要取消订阅改账单?\n取消后您将不再收到该账号的账单信息", "确定", "取消", 16f);
                }
                alert.show();
                break;
            case 1:
                alert = new UIAlert(this, screenWidth, "提示", "\n请确认是否要删除该账号的绑定", "确定", "取消", 16f);
                alert.show();
                break;
        }
    }

    @Override
    public void initViews() {
        houseName = (UIInputBox) findViewById(R.id.PucNumEditText_tx);
        feeList = (ListView) findViewById(R.id.house_fee_list);
        areaSpinner = (UISelectBox) findViewById(R.id.SelectHouseArea);
        iconSpinner = (UISelectBox) findViewById(R.id.SelectHouseIcon);
        houseFeeLay = (LinearLayout) findViewById(R.id.house_fee_lay);
        houseFeeTitle = (RelativeLayout) findViewById(R.id.house_fee_title_lay);
        fillLayout = (LinearLayout) findViewById(R.id.house_info_add_lay);
        showLayout = (LinearLayout) findViewById(R.id.house_info_lay);
        showHouseName = (TextView) findViewById(R.id.house_name_show_tx);
        showHouseArea = (TextView) findViewById(R.id.house_addr_show_tx);
        showHouseImg = (ImageView) findViewById(R.id.xh_head_img);
    }

    /**
     * Each button gets its own listener instance, and BtnClickListener dispatches by view id.
     */
    @Override
    public void initButtons() {
        addNewHouse = (Button) findViewById(R.id.btn_house_save);
        addNewHouse.setOnClickListener(new BtnClickListener());

        addHouseFee = (ImageButton) findViewById(R.id.btn_house_fee);
        addHouseFee.setOnClickListener(new BtnClickListener());

        overBtn = (Button) findViewById(R.id.btn_house_over);
        overBtn.setOnClickListener(new BtnClickListener());
    }

    /**
     * The area list arrives asynchronously, while the icon list is set at once.
     */
    @Override
    public void loadDatas() {
        initAreaSpinner();
        initHouseTypeSpinner();
    }

    @Override
    public void initViewValue() {
    }

    /**
     * Queries the areas under a fixed province code and fills areaSpinner from the reply; the
     * loading dialog shows while the request runs.
     */
    public void initAreaSpinner() {
        String provinceCode = "220000";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pcode", provinceCode);
        String url = URLContent.getUrl(URLContent.JFT_ORG_AREA_QUERY);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseAreaJson(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }


    /**
     * Builds parallel arrays, with each entry's "key" and "value" at the same index, so a selected
     * code and its label stay aligned. A failed result or an empty data array leaves the selector
     * untouched; a missing field throws JSONException and shows the parse error toast.
     */
    public void praseAreaJson(JSONObject json) {
        JSONArray dataJsonArr;
        try {
            if (resultState(json)) {
                dataJsonArr = json.getJSONArray("data");
                if (dataJsonArr != null && dataJsonArr.length() > 0) {
                    String[] cityKey = new String[dataJsonArr.length()];
                    String[] cityValue = new String[dataJsonArr.length()];
                    for (int i = 0; i < dataJsonArr.length(); i++) {
                        JSONObject childJson = dataJsonArr.getJSONObject(i);
                        cityKey[i] = getValue(childJson.get("key"));
                        cityValue[i] = getValue(childJson.get("value"));
                    }
                    areaSpinner.setKeysAndValuse(cityKey, cityValue);
                }
            }
        } catch (JSONException e) {
            BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
        }
    }

    /**
     * Keys are asset image paths and values are the labels shown; the selected key is posted as
     * imgUrl and later loaded from assets to draw the house icon.
     */
    public void initHouseTypeSpinner() {
        String[] keys = {"myHouse/zhuzhai.png", "myHouse/shanghu.png", "myHouse/bieshu.png", "myHouse/otherUnknow.png"};
        String[] valuse = {"住宅", "商铺", "别墅", "其他"};
        iconSpinner.setKeysAndValuse(keys, valuse);
    }

    /**
     * Same shape as praseAreaJson but reads "value" as the key and "label" as the display text,
     * replacing the icon selector's entries.
     */
    public void praseHouseJson(JSONObject json) {
        JSONArray dataJsonArr;
        try {
            if (resultState(json)) {
                dataJsonArr = json.getJSONArray("data");
                if (dataJsonArr != null && dataJsonArr.length() > 0) {
                    String[] keys = new String[dataJsonArr.length()];
                    String[] valuse = new String[dataJsonArr.length()];
                    for (int i = 0; i < dataJsonArr.length(); i++) {
                        JSONObject childJson = dataJsonArr.getJSONObject(i);
                        keys[i] = getValue(childJson.get("value"));
                        valuse[i] = getValue(childJson.get("label"));
                    }
                    iconSpinner.setKeysAndValuse(keys, valuse);
                }
            }
        } catch (JSONException e) {
            BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
        }
    }

    /**
     * Posts the current form values; the city code and city name both come from the area
     * selector's current selection. The reply goes to praseJsonObject.
     */
    private void saveHouse() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("houseName", houseName.getInputBoxValue());
        params.put("city", areaSpinner.getSelectBoxValue());
        params.put("cityName", areaSpinner.getSelectBoxString());
        params.put("imgUrl", iconSpinner.getSelectBoxValue());
        String url = URLContent.getUrl(URLContent.JFT_ADD_HOUSE);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseJsonObject(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }

    /**
     * On success the summary views are filled from the form's current inputs rather than from the
     * reply, the form is hidden, and the summary, finish row and fee section are shown. Only then
     * are houseId and cityCode read from the reply's data, so if either field is missing the views
     * have switched but the ids stay unset. The returned value is -1 on every path.
     */
    public int praseJsonObject(JSONObject json) {
        int result = -1;
        JSONObject dataJson;
        try {
            if (resultState(json)) {
                dataJson = json.getJSONObject("data");
                BraviRiaUIHelper.toastMessage(this, "新增房屋成功", R.drawable.app_success, 100);
                showHouseName.setText(houseName.getInputBoxValue());
                showHouseArea.setText(areaSpinner.getSelectBoxString());
                showHouseImg.setImageBitmap(Util.getImageFromAssets(this, iconSpinner.getSelectBoxValue()));
                fillLayout.setVisibility(View.GONE);
                findViewById(R.id.over_lay).setVisibility(View.VISIBLE);
                showLayout.setVisibility(View.VISIBLE);
                houseFeeLay.setVisibility(View.VISIBLE);
                Log.d("mark", json.toString());
                houseId = getValue(dataJson.get("houseId"));
                cityCode = getValue(dataJson.get("city"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
        }
        return result;
    }

    /**
     * Returns true whenever the name is non-empty, even when the request was not sent because the
     * network was down; an empty name only shows a toast and returns false.
     */
    public boolean addNewHouse(View v) {
        boolean result = false;
        // Hides the soft keyboard using the clicked view's window token.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        String houseName_val = houseName.getInputBoxValue();
        if (StringUtils.isEmpty(houseName_val)) {
            BraviRiaUIHelper.toastMessage(this, "请填写房屋的描述!", R.drawable.app_block, 500);
        } else {
            if (isNetWorkNormal()) {
                // A fresh loading dialog is built for each save and replaces the one that later
                // requests also use.
                loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
                saveHouse();
            } else {
                BraviRiaUIHelper.toastMessage(v.getContext(), "当前网络连接不可用", R.drawable.app_block, 500);
            }
            result = true;
        }
        return result;
    }

    /**
     * The fee list is keyed by houseId, so nothing is requested until a save has set it.
     */
    public void initHouseFeeList() {
        if (houseId == null || "".equals(houseId)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("houseId", houseId);
        String url = URLContent.getUrl(URLContent.JFT_HOUSE_FEE_LIST);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseHouseListJson(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }

    /**
     * Empties the current list first and notifies any existing adapter, so stale rows disappear
     * even when the reply fails. Code "00" with rows builds entities and a new adapter; "00" with
     * no rows leaves the list cleared; "04" and a null reply install an adapter on the empty list;
     * "05" shows the server message; "10" calls doRelogin; any other code shows an unknown-code
     * toast.
     */
    public void praseHouseListJson(JSONObject json) {
        if (houseFeeList == null) {
            houseFeeList = new ArrayList<HouseFeeEntity>();
        }
        if (houseFeeList.size() > 0) {
            houseFeeList.clear();
            if (houseFeeAdapter != null) {
                houseFeeAdapter.notifyDataSetChanged();
            }
        }
        if (json != null) {
            Log.d("mark", json.toString());
            JSONArray dataJsonArr;
            try {
                String returnCode = getValue(json.get("resCode"));
                String returnMsg = getValue(json.get("msg"));
                if ("00".equals(returnCode)) {
                    dataJsonArr = json.getJSONArray("data");
                    if (dataJsonArr != null && dataJsonArr.length() > 0) {
                        for (int i = 0; i < dataJsonArr.length(); i++) {

                            JSONObject childJson = dataJsonArr.getJSONObject(i);
                            HouseFeeEntity entity = new HouseFeeEntity();
                            // Maps reply fields onto the entity: bindId becomes the fee id,
                            // payType the fee type, feeDesc the company area name and userNo the
                            // account number.
                            entity.setFeeId(getValue(childJson.get("bindId")));
                            entity.setFeeType(getValue(childJson.get("payType")));
                            entity.setCompanyName(getValue(childJson.get("compName")));
                            entity.setCompanyAreaName(getValue(childJson.get("feeDesc")));
                            entity.setFeeNo(getValue(childJson.get("userNo")));
                            entity.setType(type);
                            houseFeeList.add(entity);
                        }
                        // Each reply gets a new adapter, and the height is recomputed because
                        // setListViewHeightBasedOnChildren fixes the list's height to its rows.
                        houseFeeAdapter = new HouseFeeAdapter(this, houseFeeList, handler);
                        houseFeeAdapter.notifyDataSetChanged();
                        feeList.setAdapter(houseFeeAdapter);
                        setListViewHeightBasedOnChildren(feeList);
                    }
                } else if ("04".equals(returnCode)) {
                    houseFeeAdapter = new HouseFeeAdapter(this, houseFeeList, handler);
                    houseFeeAdapter.notifyDataSetChanged();
                    feeList.setAdapter(houseFeeAdapter);
                    setListViewHeightBasedOnChildren(feeList);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
                } else if ("10".equals(returnCode)) {
                    doRelogin(this);
                } else {
                    BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
            }
        } else {
            houseFeeAdapter = new HouseFeeAdapter(this, houseFeeList, handler);
            houseFeeAdapter.notifyDataSetChanged();
            feeList.setAdapter(houseFeeAdapter);
            setListViewHeightBasedOnChildren(feeList);
            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
        }
    }

    /**
     * Gives the list a fixed height of all rows plus dividers plus 100 pixels of slack, so every
     * row is laid out. It measures through houseFeeAdapter, not the list's own adapter, so that
     * field must be set first. Example: three rows of 120 with a divider of 2 give 360 + 4 + 100 =
     * 464; with no rows the divider term is negative, giving 100 minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        int totalHeight = 0;
        int len = houseFeeAdapter.getCount();
        for (int i = 0; i < len; i++) // houseFeeAdapter.getCount()返回数据项的数目

        {
            View listItem = houseFeeAdapter.getView(i, null, listView);
            // Passing 0 for both specs means unspecified, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (houseFeeAdapter.getCount() - 1)) + 100;
        // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height 最后得到整个ListView
        // 完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Confirm button of the alert that switchDo created. Only the delete choice (nowSelc 1) sends
     * a request; confirming the subscribe or unsubscribe prompt just closes it.
     */
    public void leftClick(View v) {
        alert.dismiss();
        if (nowSelc == 1) {
            billCance();
        }
    }

    /**
     * Deletes the binding named by the stored bundle's "feeId", sent as bindId; with no bundle
     * nothing is sent. On success the fee list is refetched.
     */
    public void billCance() {
        if (bundle != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("bindId", bundle.getCharSequence("feeId").toString());
            String url = URLContent.getUrl(URLContent.JFT_HOUSE_FEE_DELETE);
            AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    praseBillCanceJson(json);
                }
            };
            cb1.cookie("JSESSIONID", app.getjSessionId());
            aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
        }
    }

    /**
     * Catches every Exception, not only JSON ones, so any failure while checking the result or
     * starting the refresh ends in the parse error toast.
     */
    public void praseBillCanceJson(JSONObject json) {
        try {
            if (resultState(json)) {
                BraviRiaUIHelper.toastMessage(this, "操作成功", 100);
                initHouseFeeList();
            }
        } catch (Exception e) {
            BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
        }
    }

    /**
     * Posts the stored houseId to the house delete endpoint; praseResultJson closes the screen on
     * success.
     */
    public void delHouse() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("houseId", houseId);
        String url = URLContent.getUrl(URLContent.JFT_HOUSE_DELETE);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseResultJson(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }


    /**
     * Code "00" shows the server message and closes the screen; "04" and "05" show the server
     * message with an error icon and stay open; any other code, a parse failure or a null reply
     * shows a fixed message.
     */
    public void praseResultJson(JSONObject json) {
        String returnCode;
        String returnMsg;
        if (json != null) {
            try {
                returnCode = getValue(json.get("resCode"));
                returnMsg = getValue(json.get("msg"));
                if ("00".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_success, 100);
                    finish();
                } else if ("04".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
                } else {
                    BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
                }
            } catch (JSONException e) {
                BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
            }
        } else {
            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
        }
    }

    /**
     * Cancel button: only closes the alert, leaving nowSelc and bundle as they were.
     */
    public void rightClick(View v) {
        alert.dismiss();
    }

    /**
     * Routes the save, add-fee and finish buttons by view id.
     */
    class BtnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_house_save:
                    addNewHouse(v);
                    break;
                case R.id.btn_house_fee:
                    // Passes the ids from the save reply, which are null if no save has succeeded;
                    // onResume refetches the list when this screen comes back.
                    Intent intent = new Intent(NewHouseActivity.this, NewHouseFeeActivity.class);
                    intent.putExtra("houseId", houseId);
                    intent.putExtra("city", cityCode);
                    startActivity(intent);
                    break;
                case R.id.btn_house_over:
                    finish();
                    break;
            }
        }
    }
}
