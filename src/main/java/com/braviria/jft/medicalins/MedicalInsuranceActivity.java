/*
 * Collects the area, payee and ID number for a medical-insurance payment, then passes the entered
 * ID to WaterQueryToPayActivity. onCreate binds views and buttons, then calls loadDatas, which
 * fills the two select boxes from the server asynchronously. The Next button checks the input and
 * starts the next screen with the ID and fixed area and branch extras. The alert's buttons route
 * back to leftClick and rightClick.
 */
package com.braviria.jft.medicalins;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.setting.PayProtecolActivity;
import com.braviria.jft.waterFee.WaterQueryToPayActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保缴纳选择地区，填写缴纳信息
 */
public class MedicalInsuranceActivity extends BaseActivity implements IBaseActivity {

    private AQuery aq;
    private UILoading loading;
    private Button btnHistory;
    private InputMethodManager inputManager;
    private UISelectBox areaSelect;
    private UISelectBox payTypeSelect;
    private TextView readProtecol;// 代付协议
    private UIAlert alert;
    private UIInputBox idInputEx;
    private Spinner hisBillNoSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContent(R.layout.activity_medicalins_fee);
        setTitle("医保缴费");

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        aq = new AQuery(this);

        // The progress overlay shown while the loadDatas request runs.
        loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);

        initViews();
        initButtons();
        loadDatas();
        initViewValue();
    }

    @Override
    public void initViews() {

        areaSelect = (UISelectBox) this.findViewById(R.id.SelectArea);
        payTypeSelect = (UISelectBox) this.findViewById(R.id.SelectCompany);
        idInputEx = (UIInputBox) this.findViewById(R.id.PucNumEditText_tx);
        readProtecol = (TextView) this.findViewById(R.id.PucRead);
        // Underlined so the agreement text reads as a link; BtnListener opens PayProtecolActivity
        // on click.
        readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        readProtecol.setOnClickListener(new BtnListener());// 协议
    }

    @Override
    public void initButtons() {
        findViewById(R.id.btn_next).setOnClickListener(new BtnListener());
    }

    /**
     * 地区和收费单位: mobile/medicalInsSelect → data {areas, payees}, each [{key, value}]
     */
    @Override
    public void loadDatas() {
        // A null body shows a connection toast, "00" fills both select boxes, "10" calls
        // doRelogin, and any other code shows the server's message.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (json == null) {
                        BraviRiaUIHelper.toastMessage(MedicalInsuranceActivity.this, "与服务器连接错误", R.drawable.app_block, 100);
                    } else if ("00".equals(getValue(json.get("resCode")))) {
                        JSONObject data = json.getJSONObject("data");
                        // A missing "areas" or "payees" array throws JSONException and shows the
                        // parse-error toast; if only "payees" is missing, the area box stays
                        // filled.
                        fillSelect(areaSelect, data.getJSONArray("areas"));
                        fillSelect(payTypeSelect, data.getJSONArray("payees"));
                    } else if ("10".equals(getValue(json.get("resCode")))) {
                        doRelogin(MedicalInsuranceActivity.this);
                    } else {
                        BraviRiaUIHelper.toastMessage(MedicalInsuranceActivity.this, getValue(json.get("msg")), R.drawable.app_error, 100);
                    }
                } catch (JSONException e) {
                    BraviRiaUIHelper.toastMessage(MedicalInsuranceActivity.this, "服务器解析异常", R.drawable.app_block, 100);
                }
            }
        };
        // Sends the stored session ID as the JSESSIONID cookie, so the request is made in the
        // user's session; the parameter map is empty.
        cb.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(URLContent.getUrl("mobile/medicalInsSelect"), new HashMap<String, Object>(), JSONObject.class, cb);
    }

    private void fillSelect(UISelectBox select, JSONArray list) throws JSONException {
        // keys and values are parallel arrays that share indexes. For example,
        // [{key:"a",value:"b"}] gives keys ["a"] and values ["b"], and an empty list gives two
        // empty arrays.
        String[] keys = new String[list.length()];
        String[] values = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            keys[i] = list.getJSONObject(i).getString("key");
            values[i] = list.getJSONObject(i).getString("value");
        }
        select.setKeysAndValuse(keys, values);
    }

    @Override
    public void initViewValue() {

    }

    /**
     * 监听函数
     */
    class BtnListener implements View.OnClickListener {
        /**
         * One Intent is reused across clicks; its extras are rewritten under the same keys on each
         * successful Next.
         */
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

            case R.id.PucRead: {

                Intent intent = new Intent(MedicalInsuranceActivity.this, PayProtecolActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_next:

                alert = null;
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // Empty input shows the not-filled alert; otherwise, input for which
                // StringUtils.isNoNum returns false shows the format-error alert.
                if (StringUtils.isEmpty(idInputEx.getInputBoxValue())) {
                    alert = new UIAlert(MedicalInsuranceActivity.this, screenWidth, "提示", "\n"
                            + getString(R.string.water_no_not_fill), "知道了", "取消", 16f, true);
                    alert.show();
                } else {

                    if (!StringUtils.isNoNum(idInputEx.getInputBoxValue())) {
                        alert = new UIAlert(MedicalInsuranceActivity.this, screenWidth, "提示", "\n"
                                + getString(R.string.water_no_format_error), "知道了", "取消", 16f, true);
                        alert.show();
                    } else {

                        // The choices in areaSelect and payTypeSelect are not read; the area and
                        // branch extras are always the fixed values below.
                        intent.putExtra("waterNo", idInputEx.getInputBoxValue());
                        intent.putExtra("areaCode", "0431");
                        intent.putExtra("brcNo", "U043200000000024");
                        intent.putExtra("brcDesc", "长春市社会医疗保险管理局");
                        intent.setClass(MedicalInsuranceActivity.this, WaterQueryToPayActivity.class);
                        startActivity(intent);

                    }

                }
                break;

            default:
                break;
            }

        }

    }

    // the buttons of the UIAlert (alert_dialog.xml onClick)
    public void leftClick(View v) {
        // Both alert buttons just close the alert, which the Next branch sets before showing it.
        alert.dismiss();
    }

    public void rightClick(View v) {
        alert.dismiss();
    }

}
