/*
 * Loads and edits the signed-in user's personal details (name, ID number, address, mail, birthday,
 * sex, city) through three requests that all send the app's JSESSIONID cookie. Startup chains two
 * of them: the city list for the fixed province code is requested first, and its callback then
 * requests the saved personal info. The personal info is written into the input and select boxes.
 * The save button posts the current box values plus the province code and closes the screen only
 * when the server answers "00". Both load parsers map "04"/"05" to the server message, "10" to a
 * re-login and any other code to an unknown-code toast.
 */
package com.braviria.jft.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonalInfo extends BaseActivity {
    private UIInputBox nameTx;
    private UIInputBox idNoTx;
    private UIInputBox addressTx;
    private UIInputBox mailTx;
    private UIInputBox birthdayTx;
    private UILoading loading;
    private UISelectBox sexBox;
    private UISelectBox cityBox;
    private AQuery aq;
    private Button saveBtn;
    /**
     * Fixed province code: sent as "pcode" when loading cities and as "province" when saving, so
     * the city list and the saved province always match.
     */
    private String provinceCode="220000";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_user_info_maintain);
        super.setTitle("个人信息维护");
        aq = new AQuery(this);
        initViews();
        // Attached after initViews because saveBtn is only assigned there.
        saveBtn.setOnClickListener(new BtnClickListener());
    }

    private void initViews(){
        saveBtn = (Button) this.findViewById(R.id.btn_person_save);
        nameTx = (UIInputBox) this
                .findViewById(R.id.nameEditText_tx);
        idNoTx = (UIInputBox) this
                .findViewById(R.id.idNoEditText_tx);
        addressTx = (UIInputBox) this
                .findViewById(R.id.addressEditText_tx);
        mailTx = (UIInputBox) this
                .findViewById(R.id.mailEditText_tx);
        birthdayTx = (UIInputBox) this
                .findViewById(R.id.birthdayEditText_tx);
        // 性别下拉选择框
        sexBox = (UISelectBox) this
                .findViewById(R.id.sexArea);
        // Keys and labels are parallel arrays: the label at index i is paired with the key at
        // index i, so both must stay the same length and order.
        String[] sexKey = {"0", "1"};
        String[] sexValue = {"男", "女"};
        sexBox.setKeysAndValuse(sexKey, sexValue);
        //城市下拉选择框
        cityBox = (UISelectBox) this
                .findViewById(R.id.cityArea);
        // Starts the load chain; the personal-info request is issued from this request's callback,
        // not from onCreate.
        setCityBox();
    }

    private void setCityBox(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pcode", this.provinceCode);
        String url = URLContent.getUrl(URLContent.JFT_ORG_AREA_QUERY);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // initPresonInfo runs after parsing whatever the outcome, so the personal info
                // still loads even when the city list failed or came back empty.
                praseAreaJson(json);
                initPresonInfo();
            }
        };
        // Sends the session the app holds; without it the server cannot tell which user is asking.
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }

    /**
     * Fills cityBox from a "data" array of {key, value} objects when resCode is "00", otherwise
     * reports the error or triggers a re-login.
     */
    private void praseAreaJson(JSONObject json) {
        if (json != null) {
            try {
                String returnCode = super.getValue(json.get("resCode"));
                String returnMsg = super.getValue(json.get("msg"));
                if ("00".equals(returnCode)) {
                    JSONArray dataJsonArr = json.getJSONArray("data");
                    // An empty or absent array leaves cityBox with whatever keys it already had.
                    if (dataJsonArr != null&&dataJsonArr.length()>0) {
                        // Both arrays get one slot per element, e.g. 3 areas give 3 keys and 3
                        // labels at matching indexes.
                        String[] cityKey = new String[dataJsonArr.length()];
                        String[] cityValue = new String[dataJsonArr.length()];
                        for(int i = 0;i<dataJsonArr.length();i++) {
                            JSONObject childJson = dataJsonArr.getJSONObject(i);
                            cityKey[i]= super.getValue(childJson.get("key"));
                            cityValue[i]= super.getValue(childJson.get("value"));
                        }
                        cityBox.setKeysAndValuse(cityKey, cityValue);
                    }
                }else if("04".equals(returnCode)){
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,returnMsg,R.drawable.app_error,100);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,returnMsg,R.drawable.app_error,100);
                }else if ("10".equals(returnCode)) {
                    // "10" is the only code that triggers doRelogin instead of a toast.
                    doRelogin(ModifyPersonalInfo.this);
                }else{
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"返回码未知", R.drawable.app_block, 100);
                }
            } catch (JSONException e) {
                BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"服务器解析异常", R.drawable.app_block, 100);
            }
        }else{
            BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"与服务器连接错误", R.drawable.app_block, 100);
        }
    }


    /**
     * Sends no parameters; the user is identified only by the session cookie.
     */
    private void initPresonInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = URLContent.getUrl(URLContent.JFT_GET_PERSONINFO);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                prasePersonJson(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
    }

    /**
     * Same response-code handling as praseAreaJson, but "data" is a single object whose fields are
     * copied into the form.
     */
    private void prasePersonJson(JSONObject json) {
        if (json != null) {
            try {
                String returnCode = super.getValue(json.get("resCode"));
                String returnMsg = super.getValue(json.get("msg"));
                if ("00".equals(returnCode)) {
                    JSONObject dataJsonObj = json.getJSONObject("data");
                    if (dataJsonObj != null) {
                        String name=super.getValue(dataJsonObj.get("name"));
                        String idNo=super.getValue(dataJsonObj.get("idNo"));
                        String address=super.getValue(dataJsonObj.get("address"));
                        String mail=super.getValue(dataJsonObj.get("mail"));
                        String birthday=super.getValue(dataJsonObj.get("birthday"));
                        String sex=super.getValue(dataJsonObj.get("sex"));
                        String city=super.getValue(dataJsonObj.get("city"));

                        // The name is only shown when it is non-empty and not a mobile number; for
                        // example, a name of "13800000000" would pass isMobileNO, so the box stays
                        // blank for the user to fill in.
                        if(name!=null&&!"".equals(name)&&!StringUtils.isMobileNO(name)){
                            nameTx.setInputBoxValue(name);
                        }
                        // The remaining fields are written as returned, including empty values.
                        idNoTx.setInputBoxValue(idNo);
                        addressTx.setInputBoxValue(address);
                        mailTx.setInputBoxValue(mail);
                        birthdayTx.setInputBoxValue(birthday);
                        sexBox.setSelectBoxValue(sex);
                        // By the time this runs the city options from the area request have been
                        // set, if that request succeeded.
                        cityBox.setSelectBoxValue(city);
                    }
                }else if("04".equals(returnCode)){
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,returnMsg,R.drawable.app_error,100);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,returnMsg,R.drawable.app_error,100);
                }else if ("10".equals(returnCode)) {
                    doRelogin(ModifyPersonalInfo.this);
                }else{
                    BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"返回码未知", R.drawable.app_block, 100);
                }
            } catch (JSONException e) {
                BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"服务器解析异常", R.drawable.app_block, 100);
            }
        }else{
            BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"与服务器连接错误", R.drawable.app_block, 100);
        }
    }


    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            // No field is checked here; whatever the boxes hold is sent as-is.
            String name=nameTx.getInputBoxValue();
            String idNo=idNoTx.getInputBoxValue();
            String address=addressTx.getInputBoxValue();
            String mail=mailTx.getInputBoxValue();
            String birthday=birthdayTx.getInputBoxValue();
            String sex=sexBox.getSelectBoxValue();
            String city=cityBox.getSelectBoxValue();
            String url = URLContent.getUrl(URLContent.JFT_MODIFY_USERINFO);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name",name);
            params.put("idNo",idNo);
            params.put("address",address);
            params.put("mail",mail);
            params.put("birthday",birthday);
            params.put("sex",sex);
            params.put("province",provinceCode);
            params.put("city",city);

            AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        if(json!=null){
                            // get throws JSONException when "resCode" or "msg" is absent, which
                            // lands in the catch below.
                            String returnCode = json.get("resCode").toString();
                            String returnMsg = json.get("msg").toString();
                            // The server message is shown with the success icon for every code,
                            // not only for "00".
                            BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this, returnMsg, R.drawable.app_success, 100);

                            // Only "00" closes the screen; any other code leaves the form open
                            // with the user's edits intact.
                            if(returnCode.equals("00")){
                                ModifyPersonalInfo.this.finish();
                            }
                        }else{
                            BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"与服务器连接错误", R.drawable.app_block, 100);
                        }
                    } catch (JSONException e) {
                        BraviRiaUIHelper.toastMessage(ModifyPersonalInfo.this,"服务器解析异常", R.drawable.app_block, 100);
                    }
                }
            };
            cb1.cookie("JSESSIONID", app.getjSessionId());
            aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
        }

    }
}
