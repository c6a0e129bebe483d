package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's endpoints for transactions, bookkeeping, phone top-up and net fee (callers:
 * jft/trans/*, jft/accounting/* through AccountDaoImpl, jft/telephone/TelephoneQueryActivity,
 * TongXunActivity, ZFTActivity, TongXunCZMXActivity, jft/netFee/NetFeeIndexActivity).
 *
 * Transactions are the shared bills (JftServer.bills) of the user. Bookkeeping entries are kept here
 * per user. Phone products and carriers come from the data file's "phoneTopUp" section, dictionaries
 * from "dicts". The stand-in has no pay password of its own: checkPayKey takes the login password.
 */
final class TransApi {
	/** the bill type code of phone bills (their billTypeName is the carrier, which the app sends as billType) */
	static final String PHONE_TYPE = "05";
	/** bookkeeping use types: key (accountType) → label, the ones AccountDaoImpl.getUseType offers */
	private static final String[][] USE_TYPES = { { "7", "居家物业" }, { "8", "社会保险" }, { "9", "医疗保健" },
			{ "10", "交通出行" }, { "11", "通讯交流" }, { "12", "其他类目" } };

	private TransApi() {
	}

	static void register(JftServer s) {
		// bookkeeping entries by user id: {accountID, userID, accountSum, accountTime, accountType,
		// accountNote, accountFrom, orderFormID}
		Map<String, List<JSONObject>> books = new ConcurrentHashMap<String, List<JSONObject>>();
		AtomicInteger nextAccountId = new AtomicInteger(1);
		// pay002 recharges by the app's order id, number and product: {orderId, orderMoney, status,
		// mobileNum}
		Map<String, JSONObject> recharges = new ConcurrentHashMap<String, JSONObject>();

		// TransSearchActivity, TransQueryList, NewTransActivity: one page (Start, PageSize) of the
		// user's bills created from startDate to endDate, of billType (a payTypeList code) and billStat
		// (1 未支付, 3 已支付); "" or absent means any. billType in the reply is the label (the list
		// icon reads it), billTypeCode the code (the detail reads it), status the label.
		s.onSession("mobile/queryTradeRecord", r -> {
			String type = r.param("billType");
			String stat = r.param("billStat");
			String from = r.param("startDate");
			String to = r.param("endDate");
			JSONArray rows = new JSONArray();
			for (JSONObject b : billsOf(s, r.user())) {
				String day = b.optString("createTime").substring(0, 10);
				if (!JftServer.isEmpty(type) && !type.equals(b.optString("billType"))
						|| !JftServer.isEmpty(stat) && !stat.equals(paid(b) ? "3" : "1")
						|| !JftServer.isEmpty(from) && day.compareTo(from) < 0 || !JftServer.isEmpty(to) && day.compareTo(to) > 0) {
					continue;
				}
				rows.put(new JSONObject().put("billNo", b.optString("billNo")).put("amt", b.optString("amt"))
						.put("billDate", day).put("billDesc", desc(b)).put("billTime", time(b))
						.put("billType", b.optString("billTypeName")).put("billTypeCode", b.optString("billType"))
						.put("payeeName", b.optString("payeeName")).put("status", paid(b) ? "已支付" : "未支付"));
			}
			JSONArray page = page(rows, JftServer.toInt(r.param("Start"), 0), JftServer.toInt(r.param("PageSize"), 10));
			return page.length() == 0 ? JftServer.reply("04", "没有符合条件的交易记录")
					: JftServer.reply("00", "查询成功").put("data", page);
		});

		// TransTypeRecordActivity (selectType 1, by type) and TransMonthRecordActivity (2, by month):
		// the bills of user memberId (no cookie is sent) in groups {typeName | month, total, money,
		// data: [{transType, transNote, transTime, money, transStatus}]}.
		s.on("mobile/client/trans/transList", r -> {
			User u = s.userById(r.param("memberId"));
			if (u == null) {
				return JftServer.reply("05", "请先登录");
			}
			boolean byType = !"2".equals(r.param("selectType"));
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject b : billsOf(s, u)) {
				String name = byType ? b.optString("billTypeName") : b.optString("createTime").substring(0, 7);
				if (!groups.containsKey(name)) {
					groups.put(name, new JSONObject().put(byType ? "typeName" : "month", name).put("data", new JSONArray()));
				}
				groups.get(name).getJSONArray("data").put(new JSONObject().put("transType", b.optString("billType"))
						.put("transNote", desc(b)).put("transTime", time(b)).put("money", b.optString("amt"))
						.put("transStatus", paid(b) ? "已支付" : "未支付"));
			}
			JSONArray data = new JSONArray();
			for (JSONObject g : groups.values()) {
				JSONArray items = g.getJSONArray("data");
				double sum = 0;
				for (int i = 0; i < items.length(); i++) {
					sum += toDouble(items.getJSONObject(i).optString("money"));
				}
				data.put(g.put("total", String.valueOf(items.length())).put("money", money(sum)));
			}
			return data.length() == 0 ? JftServer.reply("04", "暂无交易记录")
					: JftServer.reply("00", "共" + data.length() + "组交易记录").put("data", data);
		});

		// PaymentDaoImpl (PaymentIndexActivity): page pageNo (from 1, ten a page) of user userId's
		// paid bills, payer the user's name; "04" when there are none.
		s.on("transList", r -> {
			User u = s.userById(r.param("userId"));
			JSONArray rows = new JSONArray();
			for (JSONObject b : u == null ? new ArrayList<JSONObject>() : billsOf(s, u)) {
				if (paid(b)) {
					rows.put(new JSONObject().put("transId", "T" + b.optString("billNo")).put("billNo", b.optString("billNo"))
							.put("money", b.optString("amt")).put("payeeAccNo", b.optString("cardNo"))
							.put("payeeName", b.optString("payeeName")).put("payerAccNo", u.name)
							.put("payerName", u.profile.optString("name", u.name)).put("transNote", desc(b))
							.put("transStatus", "1").put("transTime", time(b)).put("transType", b.optString("billType"))
							.put("userId", u.id));
				}
			}
			JSONArray page = page(rows, JftServer.toInt(r.param("pageNo"), 1) - 1, 10);
			return page.length() == 0 ? JftServer.reply("04", "没有缴费记录") : JftServer.reply("00", "查询成功").put("data", page);
		});

		// AccountDaoImpl.getAccountIndexData: month (yyyy-MM) total, last month's total and the sum
		// of every use type (all six always present).
		s.on("accountCount", r -> {
			String month = String.valueOf(r.param("month"));
			String last = previousMonth(month);
			double thisSum = 0;
			double lastSum = 0;
			double[] byType = new double[USE_TYPES.length];
			for (JSONObject a : entries(books, r.param("userID"))) {
				double sum = toDouble(a.optString("accountSum"));
				if (a.optString("accountTime").startsWith(month)) {
					thisSum += sum;
					byType[typeIndex(a.optString("accountType"))] += sum;
				} else if (a.optString("accountTime").startsWith(last)) {
					lastSum += sum;
				}
			}
			JSONArray counts = new JSONArray();
			for (int i = 0; i < USE_TYPES.length; i++) {
				counts.put(new JSONObject().put("name", USE_TYPES[i][1]).put("sum", money(byType[i])));
			}
			return new JSONObject().put("currentMonth", money(thisSum)).put("lastMonth", money(lastSum))
					.put("countByType", counts);
		});

		// AccountDaoImpl.getAccountList: page start (from 0) of page entries of day acctDay.
		s.on("dayAccoutList", r -> {
			String day = String.valueOf(r.param("acctDay"));
			JSONArray rows = new JSONArray();
			for (JSONObject a : entries(books, r.param("userID"))) {
				if (a.optString("accountTime").startsWith(day)) {
					rows.put(new JSONObject(a.toString()).put("accountType_TEXT", USE_TYPES[typeIndex(a.optString("accountType"))][1]));
				}
			}
			return new JSONObject().put("result", page(rows, JftServer.toInt(r.param("start"), 0), JftServer.toInt(r.param("page"), 10)));
		});

		// AccountDaoImpl.saveAccount: a new entry of user userID, stamped now; result "true", or
		// "false" with msg when refused.
		s.on("saveAccount", r -> {
			User u = s.userById(r.param("userID"));
			String refused = u == null ? "请先登录" : check(r);
			if (refused != null) {
				return new JSONObject().put("result", "false").put("msg", refused);
			}
			JSONObject a = new JSONObject().put("accountID", String.valueOf(nextAccountId.getAndIncrement()))
					.put("userID", u.id).put("accountTime", JftServer.now()).put("accountFrom", value(r.param("accountFrom"), "0"))
					.put("orderFormID", value(r.param("orderFormID"), ""));
			fill(a, r);
			List<JSONObject> list = books.computeIfAbsent(u.id, k -> new ArrayList<JSONObject>());
			synchronized (list) {
				list.add(0, a);
			}
			return new JSONObject().put("result", "true");
		});

		// AccountDaoImpl.updateAccount: sum, use type and note of entry accountID of user userID.
		s.on("updateAccount", r -> {
			JSONObject a = entry(books, r.param("accountID"));
			String refused = a == null || !a.optString("userID").equals(r.param("userID")) ? "没有该记账单" : check(r);
			if (refused != null) {
				return new JSONObject().put("result", "false").put("msg", refused);
			}
			synchronized (a) {
				fill(a, r);
			}
			return new JSONObject().put("result", "true");
		});

		// AccountDaoImpl.deleteAccount: removes entry accountID.
		s.on("deleteAccount", r -> {
			JSONObject a = entry(books, r.param("accountID"));
			if (a == null) {
				return new JSONObject().put("result", "false").put("msg", "没有该记账单");
			}
			List<JSONObject> list = books.get(a.optString("userID"));
			synchronized (list) {
				list.remove(a);
			}
			return new JSONObject().put("result", "true");
		});

		// AccountDaoImpl.updateAutoAccount: bill orderID is now in the user's books (state "1").
		s.on("updateState", r -> {
			for (JSONObject b : allBills(s)) {
				if (b.optString("billNo").equals(r.param("orderID"))) {
					synchronized (b) {
						b.put("accounted", value(r.param("state"), "1"));
					}
					return new JSONObject().put("result", "true");
				}
			}
			return new JSONObject().put("result", "false").put("msg", "没有该账单");
		});

		// TelephoneQueryActivity: the products for mobileNum's carrier, {prodId, prodPrice,
		// prodProvinceid, prodIspType, prodDelayTimes}.
		s.onSession("mobile/getTelProductList", r -> {
			String number = r.param("mobileNum");
			if (number == null || !number.matches("1\\d{10}")) {
				return JftServer.reply("04", "请输入正确的手机号码");
			}
			String carrier = carrier(s, number);
			if (carrier == null) {
				return JftServer.reply("05", "无法识别该号码的运营商");
			}
			JSONArray data = new JSONArray();
			for (JSONObject p : products(s)) {
				data.put(new JSONObject().put("prodId", p.getString("prodId")).put("prodPrice", p.getString("price"))
						.put("prodProvinceid", province(s)).put("prodIspType", carrier).put("prodDelayTimes", p.getString("delay")));
			}
			return JftServer.reply("00", "查询成功").put("data", data);
		});

		// TelephoneQueryActivity: an unpaid phone bill of product prodId for mobileNum, at the
		// product's price; data.billNo goes to PayWayActivity.
		s.onSession("mobile/createNewOrder", r -> {
			String number = String.valueOf(r.param("mobileNum"));
			String carrier = carrier(s, number);
			JSONObject p = product(s, r.param("prodId"));
			if (carrier == null || p == null) {
				return JftServer.reply("05", carrier == null ? "无法识别该号码的运营商" : "没有该充值产品");
			}
			String billNo = s.newBillNo();
			s.bills.add(new JSONObject().put("billNo", billNo).put("userId", r.user().id).put("billType", PHONE_TYPE)
					.put("billTypeName", carrier).put("payeeName", carrier).put("cardNo", number)
					.put("amt", p.getString("price")).put("status", "0").put("createTime", JftServer.now()));
			return JftServer.reply("00", "订单已生成").put("data", new JSONObject().put("billNo", billNo));
		});

		// TongXunActivity: body.products for mobileNum (a mobile number, or a landline as
		// 0431-1234567); none when its carrier is unknown.
		s.on("pay001", r -> {
			String carrier = carrier(s, r.param("mobileNum"));
			JSONArray products = new JSONArray();
			for (JSONObject p : carrier == null ? new ArrayList<JSONObject>() : products(s)) {
				products.put(new JSONObject().put("prodId", p.getString("prodId")).put("prodContent", p.getString("face") + "元")
						.put("prodPrice", p.getString("price")).put("prodDelaytimes", p.getString("delay"))
						.put("prodProvinceid", province(s)).put("prodIsptype", carrier));
			}
			return new JSONObject().put("body", new JSONObject().put("products", products));
		});

		// ZFTActivity: the pay password of user userID, res "true" or "false".
		s.on("checkPayKey", r -> {
			User u = s.userById(r.param("userID"));
			return new JSONObject().put("res", String.valueOf(u != null && u.password.equals(r.param("payKey"))));
		});

		// ZFTActivity (recharge) and TongXunCZMXActivity (its result): the recharge of prodId for
		// mobileNum under the app's orderId, made on the first call; body {orderId} (the stand-in's
		// order number), empty when product or number is unknown.
		s.on("pay002", r -> {
			JSONObject p = product(s, r.param("prodId"));
			String number = String.valueOf(r.param("mobileNum"));
			if (p == null || carrier(s, number) == null) {
				return new JSONObject().put("body", new JSONObject());
			}
			String key = r.param("orderId") + "/" + number + "/" + p.getString("prodId");
			synchronized (recharges) {
				if (!recharges.containsKey(key)) {
					recharges.put(key, new JSONObject().put("orderId", String.format("TX%08d", recharges.size() + 1))
							.put("orderMoney", p.getString("price")).put("status", "2").put("mobileNum", number));
				}
				return new JSONObject().put("body", new JSONObject().put("orderId", recharges.get(key).getString("orderId")));
			}
		});

		// TongXunCZMXActivity: the state of that recharge, body {orderMoney, status}.
		s.on("pay003", r -> {
			JSONObject order = recharges.get(r.param("orderId") + "/" + r.param("mobileNum") + "/" + r.param("prodId"));
			return new JSONObject().put("body", order == null ? new JSONObject()
					: new JSONObject().put("orderMoney", order.getString("orderMoney")).put("status", order.getString("status")));
		});

		// ZFTActivity: files recharge orderID for user userID as a paid phone bill, res "true".
		s.on("savePhoneOF", r -> {
			User u = s.userById(r.param("userID"));
			for (JSONObject order : u == null ? new ArrayList<JSONObject>() : recharges.values()) {
				if (order.getString("orderId").equals(r.param("orderID"))) {
					String number = order.getString("mobileNum");
					String carrier = carrier(s, number);
					s.bills.add(new JSONObject().put("billNo", s.newBillNo()).put("userId", u.id).put("billType", PHONE_TYPE)
							.put("billTypeName", carrier).put("payeeName", carrier).put("cardNo", number)
							.put("amt", order.getString("orderMoney")).put("status", "1").put("createTime", JftServer.now())
							.put("payTime", JftServer.now()));
					return new JSONObject().put("res", "true");
				}
			}
			return new JSONObject().put("res", "false");
		});

		// NetFeeIndexActivity: the dictionary of the data file's "dicts" section named type, [{value, label}].
		s.on("mobile/client/payBase/dictList", r -> {
			JSONArray dict = s.data().getJSONObject("dicts").optJSONArray(String.valueOf(r.param("type")));
			return dict == null ? JftServer.reply("04", "没有该字典") : JftServer.reply("00", "查询成功").put("data", dict);
		});
	}

	/** the user's bills, newest first */
	private static List<JSONObject> billsOf(JftServer s, User u) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject b : allBills(s)) {
			if (u.id.equals(b.optString("userId"))) {
				mine.add(0, b);
			}
		}
		return mine;
	}

	private static List<JSONObject> allBills(JftServer s) {
		synchronized (s.bills) {
			return new ArrayList<JSONObject>(s.bills);
		}
	}

	private static boolean paid(JSONObject bill) {
		return "1".equals(bill.optString("status"));
	}

	private static String desc(JSONObject bill) {
		return bill.optString("billTypeName") + " " + bill.optString("cardNo");
	}

	private static String time(JSONObject bill) {
		return paid(bill) && bill.has("payTime") ? bill.optString("payTime") : bill.optString("createTime");
	}

	/** rows from index page*size, size of them */
	private static JSONArray page(JSONArray rows, int page, int size) throws JSONException {
		return JftServer.page(rows, Math.max(page, 0) * size, size);
	}

	private static List<JSONObject> entries(Map<String, List<JSONObject>> books, String userId) {
		List<JSONObject> list = userId == null ? null : books.get(userId);
		if (list == null) {
			return new ArrayList<JSONObject>();
		}
		synchronized (list) {
			return new ArrayList<JSONObject>(list);
		}
	}

	private static JSONObject entry(Map<String, List<JSONObject>> books, String accountId) {
		for (String userId : books.keySet()) {
			for (JSONObject a : entries(books, userId)) {
				if (a.optString("accountID").equals(accountId)) {
					return a;
				}
			}
		}
		return null;
	}

	/** why a save or update of accountSum and accountType is refused, or null */
	private static String check(Request r) {
		if (toDouble(r.param("accountSum")) <= 0) {
			return "金额必须大于0";
		}
		return typeIndex(r.param("accountType")) < 0 ? "请选择用途" : null;
	}

	private static void fill(JSONObject a, Request r) throws JSONException {
		a.put("accountSum", money(toDouble(r.param("accountSum")))).put("accountType", r.param("accountType"))
				.put("accountNote", value(r.param("accountNote"), ""));
	}

	private static int typeIndex(String key) {
		for (int i = 0; i < USE_TYPES.length; i++) {
			if (USE_TYPES[i][0].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * the carrier of a number: the data file's landline carrier for a landline (0431-1234567), a
	 * mobile number's by its first three digits; null when unknown
	 */
	private static String carrier(JftServer s, String number) throws JSONException {
		JSONObject topUp = s.data().getJSONObject("phoneTopUp");
		if (number != null && number.matches("0\\d{2,3}-\\d{7,8}")) {
			return topUp.getString("landline");
		}
		JSONArray carriers = topUp.getJSONArray("carriers");
		for (int i = 0; number != null && number.matches("1\\d{10}") && i < carriers.length(); i++) {
			JSONArray prefixes = carriers.getJSONObject(i).getJSONArray("prefixes");
			for (int k = 0; k < prefixes.length(); k++) {
				if (number.startsWith(prefixes.getString(k))) {
					return carriers.getJSONObject(i).getString("name");
				}
			}
		}
		return null;
	}

	private static String province(JftServer s) throws JSONException {
		return s.data().getJSONObject("phoneTopUp").getString("province");
	}

	private static List<JSONObject> products(JftServer s) throws JSONException {
		JSONArray all = s.data().getJSONObject("phoneTopUp").getJSONArray("products");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject product(JftServer s, String prodId) throws JSONException {
		for (JSONObject p : products(s)) {
			if (p.getString("prodId").equals(prodId)) {
				return p;
			}
		}
		return null;
	}

	/** "2024-03" → "2024-02"; the month itself when it is no yyyy-MM */
	private static String previousMonth(String month) {
		try {
			return java.time.YearMonth.parse(month).minusMonths(1).toString();
		} catch (java.time.format.DateTimeParseException e) {
			return month;
		}
	}

	private static String money(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan);
	}

	private static String value(String v, String orElse) {
		return JftServer.isEmpty(v) ? orElse : v;
	}

	private static double toDouble(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
