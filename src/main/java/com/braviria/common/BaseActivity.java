/*
 * Base for the app's screens. It installs the shared base layout, with a title bar and a content
 * area that subclasses fill through setContent, and wires default back and home actions. Every
 * instance stays registered with MyActivityManager from create to destroy. Login state lives in
 * UserApp, with helpers that log out, force a relogin, or send the user to the login screen when
 * no user ID is set. resultState reads the server's resCode from a JSON reply, and the shared
 * handler turns messages into switchDo calls that subclasses override.
 */
package com.braviria.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.braviria.jft.R;
import com.braviria.jft.home.HomeActivity;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.util.BraviRiaUIHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BaseActivity extends Activity {

    protected Thread mThread;

    protected RelativeLayout baseLay;

    /**
     * 返回按钮
     */
    protected ImageView backBtn;


    /**
     * 首页按钮
     */
    protected ImageView mainBtn;

    /**
     * 帮助按钮
     */
    protected ImageView helpBtn;

    /**
     * 明细按钮
     */
    protected ImageView bookBtn;

    /**
     * 标题栏名称
     */
    protected TextView titleEdt;

    /**
     * 登陆界面
     */
    private PopupWindow loginWindow = null;

    /**
     * Replaced by each of setBack, setBackInfo and wbBtnOff; whichever was called last decides
     * what the back button does.
     */
    private View.OnClickListener backClickListener;

    private View.OnClickListener mainClickListener;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog = null;

    /**
     * Set just before a logout is posted, so the deferred Runnable can show its toast on this
     * activity.
     */
    private Context context;

    private View popupView;

    /**
     * Refreshed by every getUserApp call; checkLogin reads it right after calling getUserApp.
     */
    protected UserApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered so that doRelogin's finishAllActivity can close this screen too; onDestroy
        // removes it again.
        MyActivityManager.getAppManager().addActivity(this);

        findViews();
        setListensers();
        if (!getUserApp().isNetworkConnected()) {
            BraviRiaUIHelper.toastMessage(this, "当前网络不可用", 500);
        }
    }

    private void findViews() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        mainBtn = (ImageView) findViewById(R.id.mainBtn);
        helpBtn = (ImageView) findViewById(R.id.helpBtn);
        bookBtn = (ImageView) findViewById(R.id.bookBtn);
        titleEdt = (TextView) findViewById(R.id.subTitle);
        baseLay = (RelativeLayout) findViewById(R.id.base_title_lay);
    }

    /**
     * GONE frees the bar's space. The single-button hides below use INVISIBLE instead, which keeps
     * the layout in place.
     */
    public void hiddenAllTitle() {
        baseLay.setVisibility(View.GONE);
    }

    public void hiddenMainBtn() {
        mainBtn.setVisibility(View.INVISIBLE);
    }

    public void hiddenBackBtn() {
        backBtn.setVisibility(View.INVISIBLE);
    }

    public void hiddenHelpBtn() {
        helpBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the home button for the help button; showBookBtn does the same with the book button.
     */
    public void showelpBtn() {
        mainBtn.setVisibility(View.GONE);
        helpBtn.setVisibility(View.VISIBLE);
    }

    public void showBookBtn() {
        mainBtn.setVisibility(View.GONE);
        bookBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Turns null into an empty string and anything else into its toString, so a JSON number 0
     * becomes "0", not "00".
     */
    public String getValue(Object obj) {
        return obj == null ? "" : obj.toString();
    }


    private void setListensers() {
        // Defaults: back only finishes, since setBack ignores both arguments, and home opens
        // HomeActivity.
        setBack(getBaseContext(), HomeActivity.class);
        setMain(getBaseContext(), HomeActivity.class);
    }

    /**
     * The cast throws ClassCastException unless the application class is UserApp.
     */
    protected UserApp getUserApp() {
        app = (UserApp) getApplication();
        return app;
    }

    protected void showProgressBar() {
    }

    public void setTitle(String title) {
        titleEdt.setText(title);
    }

    /**
     * This overrides Activity.setTitle(int), so a string resource goes to the title bar's text
     * view, not the window title.
     */
    public void setTitle(int id) {
        titleEdt.setText(id);
    }

    /**
     * Clears the session, user, card and name values in UserApp and finishes every tracked
     * activity. It then opens the login screen from the given context and finishes this one.
     */
    public void doRelogin(Context context) {
        UserApp app = (UserApp) getApplication();
        app.setjSessionId(null);
        app.setUserID(null);
        app.setSiCardId(null);
        app.setCardId(null);
        app.setUsername(null);
        MyActivityManager.getAppManager().finishAllActivity();
        Intent intent = new Intent();
        intent.setClass(context, NewLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
        finish();
    }

    /**
     * Unlike setBack, the back button here opens cls with a push animation and then finishes this
     * screen.
     */
    public void wbBtnOff(final Context context, final Class<?> cls) {
        backClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, cls);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
                finish();
            }
        };
        backBtn.setOnClickListener(backClickListener);
    }

    /**
     * Instrumentation.sendKeyDownUpSync refuses to run on the main thread and waits until the key
     * is handled, so the key is sent from a new thread. A failure is only printed.
     */
    public void onBack(final int keyCode) {

        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Item 1 switches user and item 2 logs out. Without a user ID, both store this class as tagCls
     * and open the login screen instead. The logout work is posted to a Handler on the current
     * thread, so it runs after the progress dialog appears. Every item, known or not, returns
     * true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (getUserApp().getUserID() == null) {
                    getUserApp().setTagCls(this.getClass());
                    BraviRiaUIHelper.toastMessage(this, "您还没有登录", 500);
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), NewLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                } else {

                    progressDialog = ProgressDialog.show(this, null, "切换中。。。请稍后！");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            exitUser();
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), NewLoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                            progressDialog.dismiss();
                        }
                    });
                }
                break;
            case 2:
                if (getUserApp().getUserID() == null) {
                    getUserApp().setTagCls(this.getClass());
                    BraviRiaUIHelper.toastMessage(this, "您还没有登录", 500);
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), NewLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                } else {
                    context = this;
                    progressDialog = ProgressDialog.show(this, null, "注销中。。。请稍后！");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            exitUser();
                            progressDialog.dismiss();
                            BraviRiaUIHelper.toastMessage(context, "用户注销成功！", 500);
                        }
                    });
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isNetWorkNormal() {
        return getUserApp().isNetworkConnected();
    }

    /**
     * Clears only the user ID and name. The session ID stays, so isLogin, which checks the session
     * ID, can still be true afterwards.
     */
    public void exitUser() {
        getUserApp().setUserID(null);
        getUserApp().setUsername(null);
    }

    /**
     * Same flow as menu item 2, for callers without a menu.
     */
    public void exitLogin(){
        if (getUserApp().getUserID() == null) {
            getUserApp().setTagCls(this.getClass());
            BraviRiaUIHelper.toastMessage(this, "您还没有登录", 500);
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), NewLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        } else {
            context = this;
            progressDialog = ProgressDialog.show(this, null, "注销中。。。请稍后！");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    exitUser();
                    progressDialog.dismiss();
                    BraviRiaUIHelper.toastMessage(context, "用户注销成功！", 500);
                }
            });
        }
    }

    /**
     * Tests the session ID, whereas the other login checks in this class test the user ID.
     */
    public boolean isLogin() {
        return getUserApp().getjSessionId() != null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前网络不可用");
        builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


            }
        });
        return builder.create();
    }

    /**
     * context and cls are ignored; back simply finishes this activity.
     */
    public void setBack(final Context context, final Class<?> cls) {
        backClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        };
        backBtn.setOnClickListener(backClickListener);
    }

    /**
     * Sends a real back key, so any onKeyDown or onBackPressed handling in the subclass runs,
     * rather than calling finish directly.
     */
    public void setBackInfo(final Context context, final Class<?> cls) {
        backClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                onBack(KeyEvent.KEYCODE_BACK);
            }

        };
        backBtn.setOnClickListener(backClickListener);
    }

    /**
     * Opens cls with a fade but leaves this activity on the stack.
     */
    public void setMain(final Context context, final Class<?> cls) {
        mainClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, cls);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
            }
        };
        mainBtn.setOnClickListener(mainClickListener);
    }

    /**
     * Removes earlier children first, so a second call replaces the content. With a null parent,
     * the layout's own layout_ attributes are dropped and the view gets LinearLayout's default
     * params.
     */
    public void setContent(int layoutResId) {
        LinearLayout llContent = (LinearLayout) findViewById(R.id.content);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                layoutResId, null);
        llContent.removeAllViews();
        llContent.addView(v);
    }

    /**
     * True for a null field, null text, or text that is blank after trimming, e.g. "  ".
     */
    public boolean isNull(EditText editText) {
        return (editText == null || editText.getText() == null || ""
                .equals(editText.getText().toString().trim()));
    }

    /**
     * Unlike checkLogin, stores no target class in UserApp before opening the login screen.
     */
    protected void showLogin() {
        Intent intent = new Intent(getBaseContext(), NewLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 判断状态吗是否正常
     */
    public boolean resultState(JSONObject json) {
        boolean isTrue = false;
        if (json != null) {
            try {
                String returnCode = getValue(json.get("resCode"));
                String returnMsg = getValue(json.opt("msg"));
                if ("00".equals(returnCode)) {
                    isTrue = true;
                } else if ("04".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
                } else if ("05".equals(returnCode)) {
                    BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
                } else if ("10".equals(returnCode)) {
                    doRelogin(this);
                } else {
                    BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
                }
            } catch (JSONException e) {
                BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
            }
        } else {
            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
        }

        return isTrue;
    }

    /**
     * No-op hooks for the shared handler; subclasses override the form their messages need.
     */
    protected void switchDo(int witch) {
    }

    protected void switchDo(int witch, Bundle bundle) {
    }

    /**
     * Stores both classes in UserApp whatever the branch. It then opens the login screen if no
     * user ID is set, or tagCls directly otherwise.
     */
    protected void checkLogin(Class<?> delCls, Class<?> tagCls) {
        getUserApp();
        String userID = app.getUserID();
        app.setDelCls(delCls);
        app.setTagCls(tagCls);
        Intent intent = new Intent();
        if (userID == null) {
            intent.setClass(getBaseContext(), NewLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        } else {
            intent.setClass(getBaseContext(), tagCls);
            startActivity(intent);
        }
    }

    /**
     * Created with the activity, on its thread. getData returns an empty Bundle when none was set,
     * so messages without data go to switchDo(what). Messages with data, such as
     * HouseFeeAdapter's, which always carry a feeId, go to switchDo(what, bundle).
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!msg.getData().isEmpty()) {
                switchDo(msg.what, msg.getData());
            } else {
                switchDo(msg.what);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume and pause is reported to StatService for usage statistics.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
