/*
 * Builds a labelled text field with a clear button from layout XML. The constructor reads three
 * unprefixed attributes and passes them to initView, which inflates the child layout, wires the
 * clear button and the text watcher, and then applies the attributes through initIpnut. The
 * watcher and the click handler share control of the button: non-blank text shows it, and a click
 * empties the field and hides it.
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
public class UIBlueInputBox extends RelativeLayout {

	private static final String TAG = "UIBlueInputBox";
	private RelativeLayout mContainer;
	private TextView contentName;
	private ImageButton clearBtn;
	private EditText inputBox;
	

	public UIBlueInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A null namespace matches only unprefixed attributes, so the XML must write
		// labelName="..." with no prefix. An absent attribute comes back as null.
		String labelName = attrs.getAttributeValue(null, "labelName");
		String hintDesc = attrs.getAttributeValue(null, "hintDesc");
		String inputType = attrs.getAttributeValue(null, "inputType");
		initView(context,labelName,hintDesc,inputType);
	}


	/**
	 * 界面初始化
	 */
	public void initView(Context context, String labelName, String hintDesc,
			String inputType) {
		// Inflating with no parent ignores the root's layout params from XML, so addView gives it
		// default ones.
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.blue_edittext_with_clearbutton, null);
		this.addView(mContainer);
		this.contentName = (TextView) mContainer.findViewById(R.id.contentName);
		this.clearBtn = (ImageButton) mContainer.findViewById(R.id.clearButton);
		this.clearBtn.setOnClickListener(imgClickListener);
		this.inputBox = (EditText) mContainer.findViewById(R.id.content);
		this.inputBox.addTextChangedListener(inputBoxTextWatcher);
		initIpnut(labelName, hintDesc, inputType);
	}

	public void initIpnut(String labelName,String hintDesc,String inputType){
		if(labelName != null){
			// A label such as Name is shown as Name:.
			this.contentName.setText(labelName + ":");
		}
		if(hintDesc != null){
			this.inputBox.setHint(hintDesc);
		}
		if(inputType != null){
			if("num".equals(inputType)){
				this.inputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else if("pwd".equals(inputType)){
				// The password variation needs the text class bits ORed in so typed characters are
				// masked. Any other inputType value keeps the layout's default.
				this.inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else if("phone".equals(inputType)){
				this.inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
			}
		}
	}


	public String getInputBoxValue(){
		// Leading and trailing spaces are dropped, so "  12 " gives "12" and blank input gives an
		// empty string.
		return inputBox.getText().toString().trim();
	}

	public void setInputBoxValue(String text){
		inputBox.setText(text);
	}

	private OnClickListener imgClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clearButton:
				// Clearing fires onTextChanged with empty text, which leaves the button as it is,
				// so the next line hides it.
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
			// This only shows the button. Blank text, including all spaces, never hides it; only
			// the clear click does.
			if (!"".equals(inputBox.getText().toString().trim())) {
				clearBtn.setVisibility(View.VISIBLE);
			}
		}
	};

}
