package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Houses, fee accounts bound to them, water / heat / electricity bills, payment and the bill centre
 * (callers: jft/house/*, jft/waterFee/*, jft/heat/*, jft/electric/*, jft/pay/*, jft/bills/*, the
 * DAOs WaterBusiDaoImpl and BillsDaoImpl). Outside facts come from the data file: "payTypes" (the
 * fee types), "feeCompanies" (the payees of each fee type with their city) and "feeAccounts" (the
 * utility accounts by number: type, payee, owner, address, the current bill and its amount; "amt"
 * "" when nothing is owed). An account owes its amount until a bill for it is paid.
 *
 * A bill notice (the bill centre, the push notices) is an owing account bound by the user with its
 * bill subscribed (isTake "1", the default); its id is "N" + the account number.
 */
final class HouseApi {
	/** each user's houses by user id: {houseId, houseName, city, cityName, imgUrl} */
	private static final Map<String, List<JSONObject>> HOUSES = new ConcurrentHashMap<String, List<JSONObject>>();
	/** each house's fee bindings by houseId: {bindId, payType, compName, feeDesc, userNo, isTake} */
	private static final Map<String, List<JSONObject>> BINDS = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private HouseApi() {
	}

	/**
	 * The user's houses as mobile/houseList lists them: [{houseId, houseName, cityName, imgUrl, city}]
	 * (empty when the user has none).
	 */
	static JSONArray housesOf(User u) throws JSONException {
		List<JSONObject> list = houses(u);
		synchronized (list) {
			JSONArray a = new JSONArray();
			for (JSONObject h : list) {
				a.put(copy(h));
			}
			return a;
		}
	}

	private static List<JSONObject> houses(User u) {
		return HOUSES.computeIfAbsent(u.id, k -> new ArrayList<JSONObject>());
	}

	private static JSONObject house(User u, String houseId) {
		for (JSONObject h : houses(u)) {
			if (h.optString("houseId").equals(houseId)) {
				return h;
			}
		}
		return null;
	}

	private static List<JSONObject> binds(String houseId) {
		return BINDS.computeIfAbsent(houseId, k -> new ArrayList<JSONObject>());
	}

	/** the user's bindings of every house, optionally of one fee type only */
	private static List<JSONObject> bindsOf(User u, String payType) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject h : houses(u)) {
			for (JSONObject b : binds(h.optString("houseId"))) {
				if (payType == null || payType.equals(b.optString("payType"))) {
					all.add(b);
				}
			}
		}
		return all;
	}

	/** the utility account of the data file, or null */
	private static JSONObject account(JftServer s, String no) throws JSONException {
		return no == null ? null : s.data().getJSONObject("feeAccounts").optJSONObject(no);
	}

	/** what the account owes now: its amount, or "" when it owes nothing or a bill for it is paid */
	private static String owed(JftServer s, String no, JSONObject account) throws JSONException {
		synchronized (s.bills) {
			for (JSONObject b : s.bills) {
				if (no.equals(b.optString("cardNo")) && "1".equals(b.optString("status"))) {
					return "";
				}
			}
		}
		return account.optString("amt");
	}

	/** the bill of the user, or null */
	private static JSONObject bill(JftServer s, User u, String billNo) {
		synchronized (s.bills) {
			for (JSONObject b : s.bills) {
				if (b.optString("billNo").equals(billNo) && b.optString("userId").equals(u.id)) {
					return b;
				}
			}
		}
		return null;
	}

	/** name of a fee type code of "payTypes", or "" */
	private static String typeName(JftServer s, String code) throws JSONException {
		JSONArray types = s.data().getJSONArray("payTypes");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("key").equals(code)) {
				return types.getJSONObject(i).getString("value");
			}
		}
		return "";
	}

	/** the payee company {key, value, CityCode, CityName} of any fee type, or null */
	private static JSONObject company(JftServer s, String custNo) throws JSONException {
		JSONObject all = s.data().getJSONObject("feeCompanies");
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			JSONArray list = all.getJSONArray(it.next());
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("key").equals(custNo)) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** the bill notice of an account bound by the user, or null (see the class comment) */
	private static JSONObject notice(JftServer s, JSONObject bind) throws JSONException {
		JSONObject a = account(s, bind.optString("userNo"));
		if (a == null || !"1".equals(bind.optString("isTake"))) {
			return null;
		}
		String owed = owed(s, bind.optString("userNo"), a);
		if (owed.isEmpty()) {
			return null;
		}
		return new JSONObject().put("id", "N" + bind.optString("userNo")).put("cardNo", bind.optString("userNo"))
				.put("cardSum", owed).put("billDesc", a.optString("desc")).put("createTime", a.optString("billTime"))
				.put("isNotice", "1").put("noticeTime", a.optString("billTime")).put("payType", a.optString("type"))
				.put("addr", a.optString("addr")).put("name", a.optString("userName"));
	}

	/** the user's bill notices of one fee type, one per bound account */
	private static List<JSONObject> notices(JftServer s, User u, String payType) throws JSONException {
		Map<String, JSONObject> byNo = new LinkedHashMap<String, JSONObject>();
		for (JSONObject b : bindsOf(u, payType)) {
			JSONObject n = notice(s, b);
			if (n != null) {
				byNo.put(n.getString("id"), n);
			}
		}
		return new ArrayList<JSONObject>(byNo.values());
	}

	/** the bill data of mobile/queryWaterBill flag 0/2 and mobile/queryHeatRq */
	private static JSONObject accountBill(JftServer s, String no) throws JSONException {
		JSONObject a = account(s, no);
		if (a == null) {
			return JftServer.reply("05", "没有查询到户号" + no + "的缴费信息");
		}
		return JftServer.reply("00", "查询成功").put("data", new JSONObject().put("userName", a.optString("userName"))
				.put("userNo", no).put("addr", a.optString("addr")).put("desc", a.optString("desc"))
				.put("amt2", owed(s, no, a)));
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static boolean isEmpty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static void register(JftServer s) {
		registerHouses(s);
		registerBills(s);
		registerPay(s);
	}

	private static void registerHouses(JftServer s) {
		// NewHouseActivity: houseName, city, cityName, imgUrl → data {houseId, city}.
		s.onSession("mobile/saveHouse", r -> {
			if (isEmpty(r.param("houseName"))) {
				return JftServer.reply("04", "请填写房屋的描述!");
			}
			JSONObject h = new JSONObject().put("houseId", "H" + NEXT_ID.getAndIncrement())
					.put("houseName", r.param("houseName")).put("city", String.valueOf(r.param("city")))
					.put("cityName", String.valueOf(r.param("cityName"))).put("imgUrl", String.valueOf(r.param("imgUrl")));
			List<JSONObject> list = houses(r.user());
			synchronized (list) {
				list.add(h);
			}
			return JftServer.reply("00", "新增房屋成功")
					.put("data", new JSONObject().put("houseId", h.get("houseId")).put("city", h.get("city")));
		});

		// NewHouseInfoActivity: houseId, houseName, city, cityName, imgUrl.
		s.onSession("mobile/editHouse", r -> {
			List<JSONObject> list = houses(r.user());
			synchronized (list) {
				JSONObject h = house(r.user(), r.param("houseId"));
				if (h == null) {
					return JftServer.reply("05", "房屋不存在");
				}
				if (isEmpty(r.param("houseName"))) {
					return JftServer.reply("04", "请填写房屋的描述!");
				}
				for (String k : new String[] { "houseName", "city", "cityName", "imgUrl" }) {
					if (r.param(k) != null) {
						h.put(k, r.param(k));
					}
				}
			}
			return JftServer.reply("00", "修改房屋成功");
		});

		// NewHouseInfoActivity: houseId; the house's bindings go with it.
		s.onSession("mobile/deleteHouse", r -> {
			List<JSONObject> list = houses(r.user());
			synchronized (list) {
				JSONObject h = house(r.user(), r.param("houseId"));
				if (h == null) {
					return JftServer.reply("05", "房屋不存在");
				}
				list.remove(h);
				BINDS.remove(h.getString("houseId"));
			}
			return JftServer.reply("00", "删除房屋成功");
		});

		// NewHouseActivity, NewHouseInfoActivity: the house's fee accounts; "04" when none.
		s.onSession("mobile/houseBindList", r -> {
			if (house(r.user(), r.param("houseId")) == null) {
				return JftServer.reply("05", "房屋不存在");
			}
			List<JSONObject> list = binds(r.param("houseId"));
			synchronized (list) {
				if (list.isEmpty()) {
					return JftServer.reply("04", "该房屋还没有绑定缴费账号");
				}
				JSONArray a = new JSONArray();
				for (JSONObject b : list) {
					a.put(copy(b));
				}
				return JftServer.reply("00", "查询成功").put("data", a);
			}
		});

		// NewHouseFeeActivity: the fee types [{key, value}].
		s.onSession("mobile/payTypeList",
				r -> JftServer.reply("00", "查询成功").put("data", s.data().getJSONArray("payTypes")));

		// NewHouseFeeActivity: the payees of fee type catCode [{key, value}]; "04" when none.
		s.onSession("mobile/compListByCodeCat", r -> {
			JSONArray list = s.data().getJSONObject("feeCompanies").optJSONArray(String.valueOf(r.param("catCode")));
			if (list == null || list.length() == 0) {
				return JftServer.reply("04", "该费种没有收费单位");
			}
			JSONArray a = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				a.put(new JSONObject().put("key", list.getJSONObject(i).get("key"))
						.put("value", list.getJSONObject(i).get("value")));
			}
			return JftServer.reply("00", "查询成功").put("data", a);
		});

		// NewHouseFeeActivity: payeeUnit(Name), houseId, payType(Name), userNo, bindDesc.
		s.onSession("mobile/saveHouseBind", r -> {
			if (house(r.user(), r.param("houseId")) == null) {
				return JftServer.reply("05", "房屋不存在");
			}
			if (isEmpty(r.param("userNo")) || isEmpty(r.param("payType"))) {
				return JftServer.reply("04", "费种和费种账号不能为空");
			}
			JSONObject a = account(s, r.param("userNo"));
			if (a == null || !a.optString("type").equals(r.param("payType"))) {
				return JftServer.reply("05", "没有查询到该" + typeName(s, r.param("payType")) + "账号");
			}
			List<JSONObject> list = binds(r.param("houseId"));
			synchronized (list) {
				list.add(new JSONObject().put("bindId", "F" + NEXT_ID.getAndIncrement())
						.put("payType", r.param("payType")).put("compName", String.valueOf(r.param("payeeUnitName")))
						.put("feeDesc", String.valueOf(r.param("bindDesc"))).put("userNo", r.param("userNo"))
						.put("isTake", "1"));
			}
			return JftServer.reply("00", "绑定成功");
		});

		// NewHouseActivity, NewHouseInfoActivity: bindId of one of the user's houses.
		s.onSession("mobile/deleteHouseBind", r -> {
			for (JSONObject h : houses(r.user())) {
				List<JSONObject> list = binds(h.getString("houseId"));
				synchronized (list) {
					for (JSONObject b : list) {
						if (b.getString("bindId").equals(r.param("bindId"))) {
							list.remove(b);
							return JftServer.reply("00", "操作成功");
						}
					}
				}
			}
			return JftServer.reply("05", "该绑定不存在");
		});

		// NewHouseInfoActivity: housePayId (bindId), isTake "1" subscribe, else unsubscribe.
		s.onSession("mobile/client/housePay/takeCancel", r -> {
			for (JSONObject b : bindsOf(r.user(), null)) {
				if (b.getString("bindId").equals(r.param("housePayId"))) {
					boolean take = "1".equals(r.param("isTake"));
					b.put("isTake", take ? "1" : "0");
					return JftServer.reply("00", take ? "已订阅该账号的账单" : "已取消订阅该账号的账单");
				}
			}
			return JftServer.reply("05", "该绑定不存在");
		});

		// NewWaterPayActivity, HeatMainActivity, ElectricPayActivity: the user's bound accounts of
		// billType [{key: number, value: "number(description)"}]; "04" when none.
		s.onSession("mobile/getHouseBindList", r -> {
			JSONArray a = new JSONArray();
			Map<String, String> seen = new LinkedHashMap<String, String>();
			for (JSONObject b : bindsOf(r.user(), r.param("billType"))) {
				seen.putIfAbsent(b.getString("userNo"), b.getString("userNo") + "(" + b.getString("feeDesc") + ")");
			}
			for (Map.Entry<String, String> e : seen.entrySet()) {
				a.put(new JSONObject().put("key", e.getKey()).put("value", e.getValue()));
			}
			return a.length() == 0 ? JftServer.reply("04", "没有绑定的缴费账号")
					: JftServer.reply("00", "查询成功").put("data", a);
		});
	}

	private static void registerBills(JftServer s) {
		// NewWaterPayActivity, HeatMainActivity, ElectricPayActivity: the payees of billType by city,
		// {Citys: [{CityCode, CityName, Users: [{CustNo, CustName}]}]} (no resCode).
		s.on("mobile/queryJFCity", r -> {
			if (r.param("code") != null) { // NetFeeIndexActivity: the cities of a province
				JSONArray areas = s.data().getJSONObject("areas").optJSONArray(r.param("code"));
				JSONArray data = new JSONArray();
				for (int i = 0; areas != null && i < areas.length(); i++) {
					JSONObject a = areas.getJSONObject(i);
					data.put(new JSONObject().put("code", a.get("key")).put("name", a.get("value")));
				}
				return JftServer.reply("00", "查询成功").put("data", data);
			}
			JSONArray list = s.data().getJSONObject("feeCompanies").optJSONArray(String.valueOf(r.param("billType")));
			Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				JSONObject city = cities.get(c.getString("CityCode"));
				if (city == null) {
					city = new JSONObject().put("CityCode", c.getString("CityCode")).put("CityName", c.getString("CityName"))
							.put("Users", new JSONArray());
					cities.put(c.getString("CityCode"), city);
				}
				city.getJSONArray("Users").put(new JSONObject().put("CustNo", c.get("key")).put("CustName", c.get("value")));
			}
			return new JSONObject().put("Citys", new JSONArray(cities.values()));
		});

		// WaterQueryToPayActivity, WaterPayConfirmActivity, HeatToPayActivity, ElectricQueryToPay:
		// fkId; flag "0"/"2" the account's bill {userName, userNo, addr, desc, amt2}, flag "1" (with
		// amt3) creates the bill → {billNo}. The insurance payees are InsuranceApi's.
		s.onSession("mobile/queryWaterBill", r -> {
			JSONObject insurance = InsuranceApi.queryWaterBill(s, r);
			if (insurance != null) {
				return insurance;
			}
			String no = r.param("fkId");
			if (!"1".equals(r.param("flag"))) {
				return accountBill(s, no);
			}
			JSONObject a = account(s, no);
			if (a == null) {
				return JftServer.reply("05", "没有查询到户号" + no + "的缴费信息");
			}
			String owed = owed(s, no, a);
			if (owed.isEmpty()) {
				return JftServer.reply("05", "您的账户不欠费,暂时不能缴费");
			}
			double amt3;
			try {
				amt3 = Double.parseDouble(String.valueOf(r.param("amt3")));
			} catch (NumberFormatException e) {
				amt3 = 0;
			}
			if (Math.abs(amt3 - Double.parseDouble(owed)) > 0.001) {
				return JftServer.reply("04", "缴费金额与欠费金额不符");
			}
			return JftServer.reply("00", "账单已生成").put("data", new JSONObject().put("billNo",
					newBill(s, r.user(), a.getString("type"), company(s, a.getString("payeeCustNo")).getString("value"), no, owed)));
		});

		// HeatToPayActivity: userCode → as queryWaterBill flag 0.
		s.onSession("mobile/queryHeatRq", r -> accountBill(s, r.param("userCode")));

		// BillQueryList: the user's bill notices of billType, pageNum (from 0) × pageSize; "04" past
		// the end.
		s.onSession("mobile/getBillList", r -> {
			List<JSONObject> all = notices(s, r.user(), r.param("billType"));
			int size = Math.max(1, JftServer.toInt(r.param("pageSize"), 5));
			int from = Math.max(0, JftServer.toInt(r.param("pageNum"), 0)) * size;
			if (from >= all.size()) {
				return JftServer.reply("04", "没有更多账单了");
			}
			return JftServer.reply("00", "查询成功")
					.put("data", new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
		});

		// NoticeAlertActivity: billNo (a notice id) → the notice.
		s.onSession("mobile/getNoticeBill", r -> {
			for (JSONObject b : bindsOf(r.user(), null)) {
				JSONObject n = notice(s, b);
				if (n != null && n.getString("id").equals(r.param("billNo"))) {
					return JftServer.reply("00", "查询成功").put("data", n);
				}
			}
			return JftServer.reply("04", "该账单已缴清或不存在");
		});

		// WaterBusiDaoImpl.loadWaterBillData (no session): memberId, pageNo (from 1; 0 is 1) →
		// data.list [{id, createDate, name}] of the member's water notices, four a page.
		s.on("mobile/client/waterBill/list", r -> {
			User u = s.userById(r.param("memberId"));
			if (u == null) {
				return JftServer.reply("04", "用户不存在");
			}
			List<JSONObject> all = notices(s, u, "01");
			int from = (Math.max(1, JftServer.toInt(r.param("pageNo"), 1)) - 1) * 4;
			JSONArray list = new JSONArray();
			for (int i = from; i < Math.min(all.size(), from + 4); i++) {
				list.put(new JSONObject().put("id", all.get(i).get("id"))
						.put("createDate", all.get(i).get("createTime")).put("name", all.get(i).get("name")));
			}
			return JftServer.reply("00", "查询成功").put("data", new JSONObject().put("list", list));
		});

		// WaterBusiDaoImpl.queryWaterFee2Pay on port 8004: areaCode, waterNo, brcNo → {head, body}.
		s.on("zlsd01", r -> {
			JSONObject a = account(s, r.param("waterNo"));
			if (a == null) {
				return new JSONObject().put("head", new JSONObject().put("retCode", "05").put("retMsg", "户号不存在"));
			}
			return new JSONObject().put("head", new JSONObject().put("retCode", "00").put("retMsg", "成功"))
					.put("body", new JSONObject().put("waterNo", r.param("waterNo")).put("userName", a.optString("userName"))
							.put("addr", a.optString("addr")).put("amt", owed(s, r.param("waterNo"), a)));
		});

		// BillsDaoImpl.billById (no session): orderID (a billNo) → result {orderID, charger, payNo,
		// orderType ("1" water), orderType_TEXT, orderState ("3" waiting to be paid, "4" paid),
		// orderState_TEXT, payMoney, orderDate, chargerNum}.
		s.on("orderForm", r -> {
			JSONObject b = null;
			synchronized (s.bills) {
				for (JSONObject x : s.bills) {
					if (x.optString("billNo").equals(r.param("orderID"))) {
						b = x;
					}
				}
			}
			if (b == null) {
				return JftServer.reply("04", "订单不存在");
			}
			boolean paid = "1".equals(b.optString("status"));
			JSONObject a = account(s, b.optString("cardNo"));
			return JftServer.reply("00", "查询成功").put("result", new JSONObject().put("orderID", b.get("billNo"))
					.put("charger", b.optString("payeeName")).put("payNo", b.optString("cardNo"))
					.put("orderType", String.valueOf(JftServer.toInt(b.optString("billType"), 0)))
					.put("orderType_TEXT", b.optString("billTypeName")).put("orderState", paid ? "4" : "3")
					.put("orderState_TEXT", paid ? "已支付" : "等待付款").put("payMoney", b.optString("amt"))
					.put("orderDate", b.optString("createTime")).put("chargerNum", a == null ? "" : a.optString("payeeCustNo")));
		});
	}

	private static void registerPay(JftServer s) {
		// tn → billNo of PayWayActivity's payments (tran/forUpMobilePay)
		Map<String, String> tns = new ConcurrentHashMap<String, String>();
		// tn → amount of WaterPayBillActivity's payments (unionPayTn), removed when saved
		Map<String, String> orderTns = new ConcurrentHashMap<String, String>();

		// PayWayActivity: billNo → {return_code "0", return_msg, data [{bankRetSeq: tn}]}.
		s.on("tran/forUpMobilePay", r -> {
			User u = r.user();
			if (u == null) {
				return new JSONObject().put("return_code", "10").put("return_msg", "登录已失效,请重新登录");
			}
			JSONObject b = bill(s, u, r.param("billNo"));
			if (b == null || "1".equals(b.optString("status"))) {
				return new JSONObject().put("return_code", "1").put("return_msg", b == null ? "账单不存在" : "该账单已支付");
			}
			String tn = UUID.randomUUID().toString().replace("-", "").substring(0, 21);
			tns.put(tn, b.getString("billNo"));
			return new JSONObject().put("return_code", "0").put("return_msg", "成功")
					.put("data", new JSONArray().put(new JSONObject().put("bankRetSeq", tn)));
		});

		// UnionPay's back-end notice of a payment (sent by the UnionPay stand-in, not the app):
		// tn (of a payment started by tran/forUpMobilePay), respCode "00" paid → its bill is paid.
		s.on("tran/unionPayNotify", r -> {
			String billNo = r.param("tn") == null ? null : tns.get(r.param("tn"));
			if (billNo == null) {
				return JftServer.reply("05", "交易不存在");
			}
			if ("00".equals(r.param("respCode"))) {
				synchronized (s.bills) {
					for (JSONObject b : s.bills) {
						if (b.optString("billNo").equals(billNo)) {
							b.put("status", "1").put("payTime", JftServer.now());
						}
					}
				}
			}
			return JftServer.reply("00", "ok");
		});

		// WaterPayConfirmActivity, PaySuccessActivity, TelPayConfirmActivity: billNo → the bill.
		s.onSession("mobile/queryBillInfo", r -> {
			JSONObject b = bill(s, r.user(), r.param("billNo"));
			if (b == null) {
				return JftServer.reply("04", "未查询到账单信息");
			}
			JSONObject a = account(s, b.optString("cardNo"));
			String payer = a != null ? a.optString("userName") : r.user().profile.optString("name", r.user().name);
			return JftServer.reply("00", "查询成功").put("data", new JSONObject().put("fkId", b.optString("cardNo"))
					.put("payeeCustNo", a == null ? "" : a.optString("payeeCustNo")).put("payeeName", b.optString("payeeName"))
					.put("payerName", payer).put("billType", b.optString("billTypeName"))
					.put("billStat", "1".equals(b.optString("status")) ? "已支付" : "未支付")
					.put("billDesc", a != null ? a.optString("desc") : b.optString("billTypeName") + b.optString("cardNo"))
					.put("billAmt", b.optString("amt")).put("settleDate", b.optString("payTime")));
		});

		// WaterPayBillActivity, MedicalInsQueryToPayActivity (no session): orderDesc, orderNum → data tn.
		s.on("mobile/client/payBase/unionPayTn", r -> {
			if (isEmpty(r.param("orderNum"))) {
				return JftServer.reply("04", "缴费金额不能为空");
			}
			String tn = UUID.randomUUID().toString().replace("-", "").substring(0, 21);
			orderTns.put(tn, r.param("orderNum"));
			return JftServer.reply("00", "成功").put("data", tn);
		});

		// WaterPayBillActivity, MedicalInsQueryToPayActivity (no session), after UnionPay paid:
		// billNo (the tn), payeeName, memberId, transNote, money... → a paid bill of the member.
		s.on("mobile/client/payBase/saveTransAcc", r -> {
			User u = s.userById(r.param("memberId"));
			if (u == null) {
				return JftServer.reply("05", "用户不存在");
			}
			if (orderTns.remove(String.valueOf(r.param("billNo"))) == null) {
				return JftServer.reply("05", "交易流水号不存在或已记录");
			}
			// the fee type the note names ("水费缴费单" 水费, "医保缴费单" 医保费), else none
			String note = String.valueOf(r.param("transNote"));
			String type = "";
			JSONArray types = s.data().getJSONArray("payTypes");
			for (int i = 0; i < types.length(); i++) {
				String name = types.getJSONObject(i).getString("value");
				if (note.startsWith(name.endsWith("费") ? name.substring(0, name.length() - 1) : name)) {
					type = types.getJSONObject(i).getString("key");
				}
			}
			String billNo = newBill(s, u, type, String.valueOf(r.param("payeeName")), "", String.valueOf(r.param("money")));
			bill(s, u, billNo).put("billTypeName", type.isEmpty() ? note : typeName(s, type)).put("status", "1")
					.put("payTime", JftServer.now());
			return JftServer.reply("00", "交易记录已保存");
		});
	}

	/** adds an unpaid bill to s.bills (keys of JftServer.bills) and gives its billNo */
	static String newBill(JftServer s, User u, String billType, String payeeName, String cardNo, String amt) throws JSONException {
		String billNo = s.newBillNo();
		s.bills.add(new JSONObject().put("billNo", billNo).put("userId", u.id).put("billType", billType)
				.put("billTypeName", typeName(s, billType)).put("payeeName", payeeName).put("cardNo", cardNo)
				.put("amt", String.format(Locale.ROOT, "%.2f", Double.parseDouble(amt))).put("status", "0")
				.put("createTime", JftServer.now()).put("payTime", ""));
		return billNo;
	}
}
