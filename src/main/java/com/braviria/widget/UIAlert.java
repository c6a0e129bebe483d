/*
 * Builds a centered dialog from the alert_dialog layout, with a left and a right button, optional
 * title and content text, and a window width set by the caller. Each constructor inflates the
 * layout, looks up its views, fills in the given texts and may hide one button. It then rewrites
 * the window attributes to center and size the dialog. Only the first constructor skips the title,
 * the content and the width. show(long) defers the ordinary Dialog.show() through a handler bound
 * to the main looper.
 */
package com.braviria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.jft.R;

public class UIAlert extends Dialog {

    private static final String TAG = "UIAlert";
    /**
     * The main thread's handler, used only by show(long).
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LayoutInflater inflater;
    private Button leftBtn;
    private Button rightBtn;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Stays null when the single-argument constructor is used, and so does alartContent.
     */
    private TextView alertTitle;
    private TextView alartContent;

    /**
     * 默认居中显示
     */
    public UIAlert(Context context) {
        // Applies the alert_style theme to the dialog window before any content is set.
        super(context, R.style.alert_style);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root view's own layout_* attributes are not applied;
        // setContentView then hands the view to the dialog window.
        View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
        setContentView(alertLayout);
        leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
        rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
        // Reads the window's attributes, changes the gravity and writes them back with
        // setAttributes so that the window applies the change.
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows both buttons and sets the title, the content text and its size. The window takes 80%
     * of the given width, so a width of 1000 gives 800.
     */
    public UIAlert(Context context, int width, String title, String content,
                   String leftBtnTxt, String rightBtnTxt, float textSize) {
        super(context, R.style.alert_style);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
        setContentView(alertLayout);
        leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
        rightBtn.setText(rightBtnTxt);
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(title);
        alartContent = (TextView) alertLayout.findViewById(R.id.alert_content);
        alartContent.setTextSize(textSize);
        alartContent.setText(content);

        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The cast truncates toward zero: 1001 * 0.8 = 800.8 becomes 800.
        layoutParams.width = (int) (width * 0.8);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Like the two-button form, except that btnType picks which button survives. "0" hides the
     * right button, "1" hides the left one, and any other value, null included, keeps both.
     */
    public UIAlert(Context context, int width, String title, String content,
                   String leftBtnTxt, String rightBtnTxt, float textSize,
                   String btnType) {
        super(context, R.style.alert_style);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
        setContentView(alertLayout);
        leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
        rightBtn.setText(rightBtnTxt);
        // Comparing from the literal side means a null btnType takes neither branch instead of
        // throwing.
        if ("0".equals(btnType)) {
            rightBtn.setVisibility(View.GONE);
        } else if ("1".equals(btnType)) {
            leftBtn.setVisibility(View.GONE);
        }
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(title);
        alartContent = (TextView) alertLayout.findViewById(R.id.alert_content);
        alartContent.setTextSize(textSize);
        alartContent.setText(content);

        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) (width * 0.8);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Like the two-button form, except that true for isSingleBtn hides the right button; the left
     * button stays visible.
     */
    public UIAlert(Context context, int width, String title, String content,
                   String leftBtnTxt, String rightBtnTxt, float textSize,
                   boolean isSingleBtn) {
        super(context, R.style.alert_style);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
        setContentView(alertLayout);
        leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
        rightBtn.setText(rightBtnTxt);
        if (isSingleBtn) {
            rightBtn.setVisibility(View.GONE);
        }
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(title);
        alartContent = (TextView) alertLayout.findViewById(R.id.alert_content);
        alartContent.setTextSize(textSize);
        alartContent.setText(content);
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) (width * 0.8);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Here leftStyle decides visibility: true hides the left button. The width is used as given,
     * not scaled to 80%.
     */
    public UIAlert(Context context, int width, String title, String content,
                   String leftBtnTxt, String rightBtnTxt, float textSize,
                   boolean isSingleBtn, boolean leftStyle) {
        super(context, R.style.alert_style);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
        setContentView(alertLayout);
        leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
        rightBtn.setText(rightBtnTxt);
        if (leftStyle) {
            leftBtn.setVisibility(View.GONE);
        }
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(title);
        alartContent = (TextView) alertLayout.findViewById(R.id.alert_content);
        alartContent.setTextSize(textSize);
        alartContent.setText(content);
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A width of 1000 yields exactly 1000 here, unlike the 800 of the other width-taking
        // constructors.
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the dialog after duration milliseconds. show() then runs on the main thread, not
     * the caller's. A zero or negative delay runs it as soon as possible.
     */
    public void show(long duration) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        // Each call posts a separate runnable, so two calls queue two show() calls; nothing in
        // this class removes a posted runnable.
        handler.postDelayed(runner, duration);
    }

}
