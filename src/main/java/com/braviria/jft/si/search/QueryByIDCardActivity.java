/*
 * Binds a national ID card number to the current session and then opens the main menu. A tap on
 * the next button validates the typed number locally, and only a number that passes is sent by
 * blound as an asynchronous request. The request carries the session cookie, and its JSON reply is
 * routed to praseJson_. On success the number is saved on the application object, and every other
 * outcome is reported to the user as a toast.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.widget.UILoading;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QueryByIDCardActivity extends BaseActivity {

    /**
     * Wired in initView and the only view this screen reacts to.
     */
    private Button btnNext;
    private UIInputBox idcard_tx;
    /**
     * Created in onCreate, before any request can be made.
     */
    private AQuery aq;
    /**
     * Shown by AQuery for the duration of each request and dismissed when it ends.
     */
    private UILoading loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContent(R.layout.activity_si_search);
        aq = new AQuery(this);
        setTitle("医保查询");
        loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
        initView();
    }

    public void initView() {
        idcard_tx = (UIInputBox) findViewById(R.id.idcard_tx);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new BtnListener());
    }

    class BtnListener implements Button.OnClickListener {

        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            // Only the next button is handled, so any other view that shares this listener does
            // nothing.
            switch (v.getId()) {
            case R.id.btn_next:
                try {
                    // A blank field is rejected before validation so the validator never sees an
                    // empty string.
                    if (null == idcard_tx
                            || "".equals(idcard_tx.getInputBoxValue())) {
                        showdialog("请填写身份证号!");
                    } else if (!"".equals(StringUtils.IDCardValidate(idcard_tx
                            .getInputBoxValue()))) {
                        showdialog((StringUtils.IDCardValidate(idcard_tx
                                .getInputBoxValue())));
                    } else {
                        blound();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Sends the number under "idCard" together with the JSESSIONID cookie, which the server needs
     * to know which account to bind it to.
     */
    public void blound() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idCard", idcard_tx.getInputBoxValue());
        String url = URLContent.getUrl(URLContent.JFT_BOUND_IDCARD, URLContent.URL_END);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseJson_(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        // Runs the request asynchronously, and the callback later hands the JSON, or null on
        // connection failure, to praseJson_.
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }

    /**
     * Dispatches on "resCode": "00" reads an integer "data", "04" and "05" show the server's
     * "msg", "10" hands over to doRelogin, and anything else shows a generic unknown-code toast.
     */
    public void praseJson_(JSONObject json) {
        if (null != json) {
            try {
                String returnCode = super.getValue(json.get("resCode"));
                String returnMsg = super.getValue(json.get("msg"));
                if ("00".equals(returnCode)) {
                    // A missing or non-integer "data" throws JSONException, which is reported as a
                    // parse error below.
                    int res = json.getInt("data");
                    // Any positive count counts as bound. For example, 1 stores the number and
                    // navigates, while 0 or a negative value shows the failure toast.
                    if (res > 0) {
                        // Reads the field again at reply time, so an edit made while the request
                        // was pending would be stored instead.
                        getUserApp().setCardId(idcard_tx.getInputBoxValue());
                        showdialog("绑定成功！");
                        Intent intent = new Intent();
                        intent.setClass(QueryByIDCardActivity.this,
                                MainMenuActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    } else {
                        showdialog("绑定失败！");
                    }
                } else if ("04".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(QueryByIDCardActivity.this,
                            returnMsg, R.drawable.app_error, 100);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(QueryByIDCardActivity.this,
                            returnMsg, R.drawable.app_error, 100);
                } else if ("10".equals(returnCode)) {
                    super.doRelogin(QueryByIDCardActivity.this);
                } else {
                    BraviRiaUIHelper.toastMessage(QueryByIDCardActivity.this,
                            "返回码未知", R.drawable.app_block, 100);
                }
            } catch (JSONException e) {
                BraviRiaUIHelper.toastMessage(QueryByIDCardActivity.this,
                        "服务器解析异常", R.drawable.app_block, 100);
            }
        } else {
            BraviRiaUIHelper.toastMessage(QueryByIDCardActivity.this, "与服务器连接错误",
                    R.drawable.app_block, 100);
        }
    }

    /**
     * Despite its name, this shows a long Toast, not a dialog.
     */
    public void showdialog(String msg) {
        Toast.makeText(QueryByIDCardActivity.this, msg, Toast.LENGTH_LONG)
                .show();
    }
}
