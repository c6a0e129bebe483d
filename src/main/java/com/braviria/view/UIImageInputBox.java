/*
 * Builds a text field with a leading image, a unit label and a clear button from layout XML. The
 * constructor reads three unprefixed attributes for initView. initView inflates the child layout,
 * fades its background and wires the clear button and watcher, then calls initIpnut to resolve the
 * image by name and set the hint and input type. The unit text is set later through initValue. The
 * watcher shows the clear button and the click handler hides it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.jft.R;

import java.lang.reflect.Field;

/**
 * 输入框自定义组件
 *
 */
public class UIImageInputBox extends RelativeLayout {

	private static final String TAG = "UIImageInputBox";
	private RelativeLayout mContainer;
	private ImageView contentImage;
	private ImageButton clearBtn;
	private EditText inputBox;
	private TextView unitDesc;
	private RelativeLayout lay;

	public UIImageInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// labelImage is a drawable resource name that initIpnut looks up as a field of R.drawable.
		String labelImage = attrs.getAttributeValue(null, "labelImage");
		String hintDesc = attrs.getAttributeValue(null, "hintDesc");
		String inputType = attrs.getAttributeValue(null, "inputType");
		initView(context,labelImage,hintDesc,inputType);
	}


	/**
	 * 界面初始化
	 */
	public void initView(Context context,String labelImage, String hintDesc,
			String inputType) {
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.edittext_with_image_clearbutton, null);
		this.addView(mContainer);
		this.contentImage = (ImageView) mContainer.findViewById(R.id.contentImage);
		this.lay = (RelativeLayout) mContainer.findViewById(R.id.input_main);
		// Alpha runs from 0 to 255, so 100 leaves the background about 39 percent opaque.
		lay.getBackground().setAlpha(100);//这里只是设置了背景的透明度，上面的其他控件是不透明的
		this.unitDesc = (TextView) mContainer.findViewById(R.id.unit);
		this.clearBtn = (ImageButton) mContainer.findViewById(R.id.clearButton);
		this.clearBtn.setOnClickListener(imgClickListener);
		this.inputBox = (EditText) mContainer.findViewById(R.id.content);
		this.inputBox.addTextChangedListener(inputBoxTextWatcher);
		initIpnut(labelImage, hintDesc, inputType);
	}

	public void initIpnut(String labelImage,String hintDesc,String inputType){
		try {
			Class<R.drawable> cls = R.drawable.class;
			// Looks up the named field of the generated R.drawable class. A null or unknown name
			// throws, the catch below prints the trace, and the image keeps its layout default
			// while the hint and input type are still applied.
			Field field = cls.getDeclaredField(labelImage); //取得字段
			// The field is static, so the object passed to getInt is ignored and the resource id
			// is read directly.
			int resId = field.getInt(labelImage);//取得资源ID
			contentImage.setBackgroundResource(resId);//设置资源
		} catch (Exception e) {
			e.printStackTrace();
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


	public String getInputBoxValue(){
		// Returns the trimmed text, so blank input yields an empty string.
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
				inputBox.setText("");
				// Clearing fires the watcher with empty text, which does not show the button, so
				// hiding it here sticks.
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
			// Shows the button once the trimmed text is non-blank; only a click on the button
			// hides it.
			if (!"".equals(inputBox.getText().toString().trim())) {
				clearBtn.setVisibility(View.VISIBLE);
			}
		}
	};

}
