/*
 * Builds the HTTP addresses of the backend service. URL_PRE joins the host, port 8880 and the
 * iebpjft path. The host comes from the system property jft.host, or a built-in address if the
 * property is not set. Each constant is an endpoint name placed after URL_PRE. getUrl(name) adds
 * the .mobile suffix, and getUrl(name, suffix) adds a suffix the caller picks; AccountDaoImpl
 * resolves all its endpoints through the one-argument form. HOST, URL_PRE and VERSION_URL are
 * computed once, when the class initializes, so jft.host must be set before the class is first
 * used.
 */
package com.braviria.core;

/**地址
 * 
 */
public class URLContent {
	
	/** 服务器主机; 设置 jft.host 指向别的机器 (测试和启动命令指向本机) */
	public static final String HOST = System.getProperty("jft.host", "203.0.113.10");
	public static final String URL_PRE = "http://" + HOST + ":8880/iebpjft/";
	/**
	 * Appended only by the one-argument getUrl; the two-argument form puts the caller's suffix
	 * here instead.
	 */
	public static final String URL_END = ".mobile";
	
	//公共
	public static final String SAVE_ORDER_TRANS = "saveTrans";
	/**
	 * Names in this group have no path segment, so getUrl(QUERY_USER_HOUSE) gives URL_PRE followed
	 * by getHousesByUser.mobile.
	 */
	public static final String QUERY_USER_HOUSE = "getHousesByUser";
	public static final String USER_HOUSE = "houseList";
	public static final String USER_HOUSE_ID = "house";
	public static final String ADD_USER_HOUSE = "saveHouse";
	public static final String DEL_USER_HOUSE = "deleteHouse";
	public static final String EDIT_USER_HOUSE = "editHouse";
	public static final String UPDATE_ACCOUNT = "updateAccount";
	public static final String UPDATE_ACCOUNT_STATE = "updateState";
	public static final String ADD_NEW_ACCOUNT = "saveAccount";
	public static final String LOGIN = "login";
	public static final String CHECK_USER_NAME = "checkUName";
	public static final String REGISTER = "register";
	public static final String WATER_REMINDER_LIST = "waterReminderList";
	public static final String DELETE_ACCOUNT = "deleteAccount";
	public static final String BILL_TYPE_STATE = "typeAndStates";
	
	public static final String ORDER_FORM_LIST = "orderForms";
	public static final String ORDER_FORM = "orderForm";
	public static final String ORDER_FORM_PHONE = "phoneOFs";
	public static final String ORDER_FORM_PHONE_SAVE = "savePhoneOF";
	
	//积分通计费接口
	public static final String SF_CX = "zlsd01";
	/**
	 * Holds the same value as WATER_PAY_MONEY, so both names resolve to the same URL.
	 */
	public static final String SF_JF = "jftd55";
	
	//添加新账单相关
	public static final String QUERY_ACCOUNT_INDEX_DATA = "accountCount";
	public static final String QUERY_ACCOUNT_LIST = "accountList";
	public static final String DAY_ACCOUNT_LIST = "dayAccoutList";
	public static final String TX_SJ_YYS = "pay001";//通讯-手机
	public static final String TX_SJ_JF = "pay002";//通讯-手机
	public static final String TX_SJ_DD = "pay003";//通讯-手机
	public static final String CHECK_PAYKEY = "checkPayKey";
	public static final String BUILD_UNIONPAY_ORDER = "buildOrder";
	
	//水费充值
	public static final String WATER_PAY_MONEY = "jftd55";
	public static final String WATER_PAY_LATER = "saveWaterFeeOrder";
	
	//交易明细
	public static final String LIST_ORDER_TRANS = "transList";
	/**
	 * From here on the names carry their own path segments, e.g. getUrl(JFT_LOGIN) yields URL_PRE
	 * + mobile/doLogin.mobile.
	 */
	public static final String JFT_DICT_QUERY = "mobile/client/payBase/dictList";
	public static final String JFT_ADD_TRANS = "mobile/client/payBase/saveTransAcc";
	public static final String JFT_TRANS_LIST = "mobile/client/trans/transList";
	public static final String JFT_WATER_BILL_LIST = "mobile/client/waterBill/list";
	public static final String JFT_UNION_PAY_TN = "mobile/client/payBase/unionPayTn";
	public static final String JFT_BILL_TAKE = "mobile/client/housePay/takeCancel";
	public static final String JFT_HOUSE_LIST = "mobile/houseList";
	public static final String JFT_ADD_HOUSE = "mobile/saveHouse";
	public static final String JFT_HOUSE_DELETE = "mobile/deleteHouse";
	public static final String JFT_HOUSE_EDIT = "mobile/editHouse";
	public static final String JFT_LOGIN = "mobile/doLogin";
	public static final String JFT_REGIST_NEW_USER = "mobile/doRegist";
	public static final String JFT_BIND_USER = "mobile/doAppBind";
	public static final String JFT_WATER_QUERY = "mobile/queryWaterBill";
	public static final String JFT_HEAT_QUERY = "mobile/queryHeatRq";
	public static final String JFT_BILL_LIST = "mobile/queryTradeRecord";
	public static final String JFT_REGIST_CHECK_USERNAME = "mobile/checkAccount";
	public static final String JFT_MODIFY_PASSWORD = "mobile/modifyPassword";
	public static final String JFT_UNION_PAY_SUCESS = "mobile/queryBillInfo";
	public static final String JFT_UION_TN = "tran/forUpMobilePay";
	public static final String JFT_USER_SUGGEST = "mobile/saveSuggest";
	public static final String JFT_MODIFY_USERINFO = "mobile/modifyUserInfo";
	public static final String JFT_NOTICE_LIST = "mobile/getBillList";
	public static final String JFT_NOTICE_BILL = "mobile/getNoticeBill";
	public static final String JFT_GET_PERSONINFO = "mobile/getPerson";
	public static final String JFT_HOUSE_FEE_LIST = "mobile/houseBindList";
	public static final String JFT_ADD_HOUSE_FEE = "mobile/saveHouseBind";
	public static final String JFT_HOUSE_FEE_DELETE = "mobile/deleteHouseBind";
	/**
	 * Same value as JFT_PAY_TYPE_QUERY, so either constant addresses the same endpoint.
	 */
	public static final String JFT_BILL_TYPE = "mobile/payTypeList";
	public static final String JFT_CHECK_SI = "mobile/checkIdCard";
	public static final String JFT_SI_GRQY = "mobile/grqy";
	public static final String JFT_SI_XF = "mobile/xf";
	public static final String JFT_SI_BG = "mobile/bgList";
	public static final String JFT_BOUND_IDCARD = "mobile/boundIDCard";
	public static final String JFT_SI_PERSON_ID = "mobile/personId";
	public static final String JFT_SI_XFINFO = "mobile/xfInfo";
	public static final String JFT_SI_QYXX = "mobile/qyXx";
	public static final String JFT_SI_FAMILY = "mobile/family";
	/**
	 * Already holds a query string, so getUrl(String) would append .mobile to the type value
	 * (type=1.mobile); the two-argument getUrl lets the caller choose what follows.
	 */
	public static final String JFT_REGIST_PROTECOL = "mobile/client/content/form?type=1";
	public static final String JFT_PAY_PROTECOL = "mobile/content";
	public static final String JFT_PAY_TYPE_QUERY = "mobile/payTypeList";
	public static final String JFT_AREA_QUERY = "mobile/queryJFCity";
	public static final String JFT_ORG_AREA_QUERY = "mobile/areaList";
	public static final String JFT_COMPANY_QUERY = "mobile/companyList";
	public static final String JFT_COMPANY_QUERY_CATCODE = "mobile/compListByCodeCat";
	public static final String JFT_MOBILE_PROC_LIST = "mobile/getTelProductList";
	public static final String JFT_MOBILE_NEW_BILL = "mobile/createNewOrder";
	public static final String JFT_SESSION = "mobile/checkSession";
	public static final String JFT_HOUSE_INFO = "mobile/house";
	public static final String JFT_HOUSE_BIND_LIST = "mobile/getHouseBindList";
	public static final String JFT_HELP_LIST = "mobile/queryMobileHelpList";
	
	
	/**
	 * A complete address, fixed at class initialization; passing it to getUrl would prepend
	 * URL_PRE a second time.
	 */
	public static final String VERSION_URL = URL_PRE + "mobile/update/jft_cc_version.xml";
	
	
	/**
	 * 获取url
	 * @param urlPre
	 * @return
	 */
	public static String getUrl(String urlPre) {
		// Plain concatenation with no checks: getUrl(LOGIN) gives URL_PRE + login.mobile, and a
		// null name becomes the text null inside the URL.
		return URL_PRE + urlPre + URL_END;
	}
	/**
	 * 获取url
	 * @param urlPre
	 * @param spere
	 * @return
	 */
	public static String getUrl(String urlPre,String spere) {
		// Adds spere verbatim with no separator, so the caller supplies any dot or query mark;
		// getUrl(x, URL_END) equals getUrl(x).
		return URL_PRE + urlPre + spere;
	}
	
}
