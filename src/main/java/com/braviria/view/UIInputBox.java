/*
 * Builds a labelled text field with a unit label and a clear button from layout XML, and lets
 * callers show or hide the whole field. The constructor reads three unprefixed attributes for
 * initView. initView inflates the child layout, sets the label and wires the clear button, text
 * watcher and focus listener, then calls initIpnut for the hint and input type. The watcher shows
 * the clear button and keeps its selected state matched to whether the trimmed text is blank; the
 * click handler hides it.
 */
package com.braviria.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.jft.R;

/**
 * 输入框自定义组件
 *
 */
public class UIInputBox extends RelativeLayout {

	private static final String TAG = "UIInputBox";
	private RelativeLayout mContainer;
	private TextView contentName;
	private ImageButton clearBtn;
	private EditText inputBox;
	private TextView unitDesc;

	public UIInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		String labelName = attrs.getAttributeValue(null, "labelName");
		String hintDesc = attrs.getAttributeValue(null, "hintDesc");
		String inputType = attrs.getAttributeValue(null, "inputType");
		initView(context,labelName,hintDesc,inputType);
	}


	/**
	 * 界面初始化
	 */
	public void initView(Context context,String labelName, String hintDesc,
			String inputType) {
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.edittext_with_clearbutton, null);
		// visavle(true) returns VISIBLE, so the field starts shown.
		mContainer.setVisibility(visavle(true));
		this.addView(mContainer);
		this.contentName = (TextView) mContainer.findViewById(R.id.contentName);
		// A null labelName gives an empty label here, and initIpnut below leaves it that way. Name
		// becomes Name:.
		this.contentName.setText(labelName == null ? "" : labelName + ":");
		this.unitDesc = (TextView) mContainer.findViewById(R.id.unit);
		this.clearBtn = (ImageButton) mContainer.findViewById(R.id.clearButton);
		this.clearBtn.setOnClickListener(imgClickListener);
		this.inputBox = (EditText) mContainer.findViewById(R.id.content);
		this.inputBox.addTextChangedListener(inputBoxTextWatcher);
		this.inputBox.setOnFocusChangeListener(lostFocus);
		initIpnut(labelName, hintDesc, inputType);
	}

	private int visavle(boolean vis) {
		// Maps true to VISIBLE and false to GONE, so a hidden field also gives up its layout space
		// instead of leaving a gap as INVISIBLE would.
		int rtnval = View.VISIBLE;
		if (vis == false) {
			rtnval = View.GONE;
		}
		return rtnval;
	}
	
	/**
	 * 显示隐藏操作
	 */
	public void visibility(boolean vis){
		// Acts on the inflated container, not on this view, so the outer RelativeLayout stays
		// visible with no children shown.
		mContainer.setVisibility(visavle(vis));
	}
	

	public void initIpnut(String labelName,String hintDesc,String inputType){
		if(labelName != null){
			this.contentName.setText(labelName + ":");
		}
		if(hintDesc != null){
			this.inputBox.setHint(hintDesc);
		}
		if(inputType != null){
			if("num".equals(inputType)){
				this.inputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else if("pwd".equals(inputType)){
				this.inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else if("phone".equals(inputType)){
				this.inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
			}
		}
	}
	
	public void setHint(String hintDesc){
		// Unlike initIpnut, which skips a null, this passes null through and clears the hint.
		this.inputBox.setHint(hintDesc);
	}

	public String getInputBoxValue(){
		return inputBox.getText().toString().trim();
	}

	public void setInputBoxValue(String text){
		inputBox.setText(text);
	}

	public void initValue(String contentNameVal, String unitDescVal) {
		this.unitDesc.setText(unitDescVal);
	}

	private OnClickListener imgClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clearButton:
				// Clearing fires onTextChanged, which unselects the button, before the next line
				// hides it.
				inputBox.setText("");
				clearBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher inputBoxTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			if (!"".equals(inputBox.getText().toString().trim())) {
				// The selected state tracks whether the trimmed text is non-blank: "ab" selects
				// and "  " unselects. Visibility is only ever turned on here.
				clearBtn.setSelected(true);
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				clearBtn.setSelected(false);
			}
		}
	};
	
	private OnFocusChangeListener lostFocus = new OnFocusChangeListener() {

		public void onFocusChange(View v, boolean focused) {
			if(!focused){
				// Copies the inner EditText's focus onto this compound view's focusable flag.
				// Losing focus makes the outer view non-focusable, and regaining focus restores
				// it.
				setFocusable(false);
			}else{
                setFocusable(true);
			}
		}
		
	};

}
