/*
 * Personal-data maintenance screen whose onCreate sets the same personal-center layout, title and
 * hidden title elements as NewPersonalCenterActivity. It keeps the user app, an AQuery instance
 * and a loading dialog, then calls initButtons, loadDatas and initViews in that order; those
 * hooks, like initViewValue, have empty bodies.
 */
package com.braviria.jft.personalCenter;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

/**
 * 个人资料维护
 */
public class PersonalInfoMaintainActivity extends BaseActivity implements
		IBaseActivity {

	/** 用户 */
	private UserApp app;
	/** 接口请求工具 */
	private AQuery aq;
	/** 等待动画 */
	private UILoading loading;
	/** 退出窗口 */
	private UIAlert alert;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_new_personal_center);
		super.setTitle("个人中心");
		super.hiddenAllTitle();
		super.hiddenBackBtn();
		super.hiddenMainBtn();
		app = getUserApp();
		aq = new AQuery(this);
		loading = new UILoading(PersonalInfoMaintainActivity.this, "请稍后。。。",
				400, 200, 1f);
		initButtons();
		loadDatas();
		initViews();
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initButtons() {

	}

	@Override
	public void loadDatas() {
		
	}

	@Override
	public void initViewValue() {

	}
	

}
