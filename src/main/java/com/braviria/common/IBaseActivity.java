/*
 * Four hooks with no arguments and no results; the interface itself fixes no caller and no order.
 */
package com.braviria.common;

/**
 * 界面初始化的四个步骤，由各业务界面实现: 找到控件、设置按钮事件、加载数据、填充控件的值。
 */
public interface IBaseActivity {

	void initViews();

	void initButtons();

	void loadDatas();

	void initViewValue();
}
