package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account endpoints of the stand-in server: login, registration, password, profile, the city list,
 * the session check, the user's house list and ID-card check, help, agreements, suggestions and the
 * version file (callers: jft/login/*, jft/personalCenter/*, jft/setting/*, jft/home/MainSecondPage,
 * jft/house/NewHouse*Activity, common/MyUpdateManager).
 * Users listed in the data file's "users" section exist from the start.
 */
class AccountApi {
	/** The fields of mobile/getPerson; mobile/modifyUserInfo also sends "province". */
	private static final String[] PROFILE = { "name", "idNo", "address", "mail", "birthday", "sex", "city" };

	static void register(JftServer s) {
		JSONArray seed = s.data().optJSONArray("users");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			JSONObject u = seed.optJSONObject(i);
			User user = s.addUser(u.optString("name"), u.optString("password"));
			JSONObject profile = u.optJSONObject("profile");
			for (int k = 0; profile != null && k < PROFILE.length; k++) {
				copy(profile.optString(PROFILE[k], null), user.profile, PROFILE[k]);
			}
		}

		// NewLoginActivity, RegisterActivity: username, password → sessionId (sent back as the
		// JSESSIONID cookie), plus userId and userName for the app to keep.
		s.on("mobile/doLogin", r -> {
			String name = r.param("username");
			String password = r.param("password");
			if (JftServer.isEmpty(name) || JftServer.isEmpty(password)) {
				return JftServer.reply("04", "用户名和密码不能为空");
			}
			User u = s.user(name);
			if (u == null || !u.password.equals(password)) {
				return JftServer.reply("05", "用户名或密码错误");
			}
			return JftServer.reply("00", "登录成功").put("sessionId", s.newSession(u).id)
					.put("userId", u.id).put("userName", u.name);
		});

		// RegisterActivity: "00" the number is free, "05" (msg shown) it is taken.
		s.on("mobile/checkAccount", r -> {
			String mobile = r.param("mobile");
			if (JftServer.isEmpty(mobile)) {
				return JftServer.reply("05", "请填写手机号码");
			}
			return s.user(mobile) != null ? JftServer.reply("05", "该手机号码已经被注册")
					: JftServer.reply("00", "该手机号码可以注册");
		});

		// RegisterActivity: loginId (= accName = realName = the phone number), queryPwd.
		s.on("mobile/doRegist", r -> {
			String loginId = r.param("loginId");
			String password = r.param("queryPwd");
			if (JftServer.isEmpty(loginId) || JftServer.isEmpty(password)) {
				return JftServer.reply("05", "手机号码和密码不能为空");
			}
			User u = s.addUser(loginId, password);
			if (u == null) {
				return JftServer.reply("05", "该手机号码已经被注册");
			}
			synchronized (u) {
				copy(r.param("realName"), u.profile, "name");
			}
			return JftServer.reply("00", "注册成功");
		});

		// ModifyPersonalPassword: msg is always shown, "00" closes the screen.
		s.onSession("mobile/modifyPassword", r -> {
			User u = r.user();
			String newPassword = r.param("newPassword");
			if (!u.password.equals(r.param("oldPassword"))) {
				return JftServer.reply("05", "原密码不正确");
			}
			if (JftServer.isEmpty(newPassword)) {
				return JftServer.reply("05", "新密码不能为空");
			}
			if (!newPassword.equals(r.param("confirmNewPassword"))) {
				return JftServer.reply("05", "两次输入的新密码不一致");
			}
			u.password = newPassword;
			return JftServer.reply("00", "密码修改成功");
		});

		// ModifyPersonalInfo: every PROFILE key must be in data (the app reads them with get).
		s.onSession("mobile/getPerson", r -> {
			User u = r.user();
			JSONObject data = new JSONObject();
			synchronized (u) {
				for (String key : PROFILE) {
					data.put(key, u.profile.optString(key, ""));
				}
			}
			return JftServer.reply("00", "查询成功").put("data", data);
		});

		// ModifyPersonalInfo: the PROFILE fields and province; fields not sent stay as they were.
		s.onSession("mobile/modifyUserInfo", r -> {
			User u = r.user();
			synchronized (u) {
				for (String key : PROFILE) {
					copy(r.param(key), u.profile, key);
				}
				copy(r.param("province"), u.profile, "province");
			}
			return JftServer.reply("00", "个人信息修改成功");
		});

		// ModifyPersonalInfo, NewHouseActivity, NewHouseInfoActivity: the cities of province pcode
		// as [{key: city code, value: city name}], from the data file's "areas" section.
		s.onSession("mobile/areaList", r -> {
			JSONArray cities = s.data().getJSONObject("areas").optJSONArray(String.valueOf(r.param("pcode")));
			if (cities == null) {
				return JftServer.reply("04", "没有该省份的地区信息");
			}
			return JftServer.reply("00", "查询成功").put("data", cities);
		});

		// URLContent.JFT_SESSION (no caller yet): "00" while the session lives, else "10".
		s.onSession("mobile/checkSession", r -> JftServer.reply("00", "会话有效"));

		// BindHouseActivity, NewPersonalCenterActivity: the user's houses (made by HouseApi's
		// mobile/saveHouse); "04" when there are none.
		s.onSession("mobile/houseList", r -> {
			JSONArray houses = HouseApi.housesOf(r.user());
			return houses.length() == 0 ? JftServer.reply("04", "您还没有添加房屋")
					: JftServer.reply("00", "查询成功").put("data", houses);
		});

		// MainSecondPageActivity: "00" once the user has bound an ID card (InsuranceApi), else "04".
		s.onSession("mobile/checkIdCard", r -> InsuranceApi.idCardOf(r.user()) == null
				? JftServer.reply("04", "您还没有绑定身份证") : JftServer.reply("00", "已绑定身份证"));

		// HelpActivity: [{id, helpTitle, helpNo, helpContent, helpType}] from the data file's "help";
		// helpContent is HTML, or a page path under URL_PRE (one of "helpPages" below).
		s.onSession("mobile/queryMobileHelpList", r -> {
			JSONArray help = s.data().optJSONArray("help");
			return help == null || help.length() == 0 ? JftServer.reply("04", "暂无帮助信息")
					: JftServer.reply("00", "查询成功").put("data", help);
		});

		// HelpDetail (WebView GET): mobile/help/<name>.jsp, the pages of the data file's "helpPages".
		JSONObject pages = s.data().optJSONObject("helpPages");
		for (java.util.Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext();) {
			String page = it.next();
			s.on("mobile/help/" + page, r -> pages.getString(page));
		}

		// RegistProtecolActivity (type=1), PayProtecolActivity (type=3): agreement pages (HTML)
		// from the data file's "contents".
		s.on("mobile/content", r -> s.data().getJSONObject("contents").optString(String.valueOf(r.param("type")),
				"<html><body><p>没有该内容</p></body></html>"));

		// UserSuggestActivity: content and contact (both needed); kept with the user id.
		JSONArray suggestions = new JSONArray();
		s.onSession("mobile/saveSuggest", r -> {
			String content = r.param("content");
			String contact = r.param("contact");
			if (JftServer.isEmpty(content) || JftServer.isEmpty(contact)) {
				return JftServer.reply("05", JftServer.isEmpty(content) ? "请输入建议内容" : "请输入联系方式");
			}
			synchronized (suggestions) {
				suggestions.put(new JSONObject().put("userId", r.user().id).put("content", content)
						.put("contact", contact).put("time", System.currentTimeMillis()));
			}
			return JftServer.reply("00", "感谢您的反馈");
		});

		// MyUpdateManager: the version file (URLContent.VERSION_URL), from the data file's "version";
		// its downloadUrl points at mobile/update/jft_cc.apk below.
		s.on("mobile/update/jft_cc_version", r -> {
			JSONObject v = s.data().getJSONObject("version");
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><android>"
					+ "<versionCode>" + v.getInt("versionCode") + "</versionCode>"
					+ "<versionName>" + xml(v.getString("versionName")) + "</versionName>"
					+ "<downloadUrl>http://" + JftServer.HOST + ":" + JftServer.PORT
					+ "/iebpjft/mobile/update/jft_cc.apk</downloadUrl>"
					+ "<updateLog>" + xml(v.getString("updateLog")) + "</updateLog>"
					+ "</android></update>";
		});
		// the package the version file names (a stand-in body, not an installable package)
		s.on("mobile/update/jft_cc", r -> s.data().getJSONObject("version").getString("apk"));
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void copy(String value, JSONObject to, String key) {
		if (value != null) {
			try {
				to.put(key, value);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
