/*
 * Shows a static about screen by loading the about layout into the base activity and giving it a
 * fixed title.
 */
package com.braviria.jft.setting;

import android.os.Bundle;

import com.braviria.common.BaseActivity;
import com.braviria.jft.R;

public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_about);
		super.setTitle("关于我们");
	}
}
