package stubserver;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social and medical insurance endpoints of the stand-in server (callers: jft/si/search/*,
 * jft/sb/*, jft/medicalins/*). Outside facts come from the data file's "insurance" section:
 * "persons" (insured persons by ID card aac002, with their change records "bg" and consumption
 * records "xf"), "payees" (the insurance payees by payee code: the medical one with its accounts,
 * the social one with its monthly amount per contribution level) and "medicalAreas".
 */
final class InsuranceApi {
	/** the user's profile key holding the ID card bound by mobile/boundIDCard */
	private static final String BOUND_CARD = "siIdCard";
	/** the session key of the last social insurance quote (mobile/queryWaterBill flag 0) */
	private static final String SB_QUOTE = "sbQuote";
	private static final String[] GRQY = { "aac001", "aac003", "aac002", "akc021", "aae041", "ckc251", "aab004",
			"aae140", "akc087", "aae121" };

	private InsuranceApi() {
	}

	/** The ID card the user bound with mobile/boundIDCard, or null (for mobile/checkIdCard). */
	static String idCardOf(User u) {
		synchronized (u) {
			return u.profile.optString(BOUND_CARD, null);
		}
	}

	/**
	 * mobile/queryWaterBill for the insurance payees: HouseApi's handler of that endpoint answers
	 * with this reply when it is not null, i.e. when payeeCustNo is a payee of the "insurance"
	 * section (the medical number of MedicalInsuranceActivity through WaterQueryToPayActivity, the
	 * social insurance bill of SBQueryToPayActivity). flag "0" answers the bill as the water query
	 * does ({userName, userNo, addr, desc, amt2}, amt2 "" when nothing is owed); flag "1" adds the
	 * bill to s.bills and answers {billNo}. Needs the session (the app sends it).
	 */
	static JSONObject queryWaterBill(JftServer s, Request r) throws JSONException {
		JSONObject payee = s.data().getJSONObject("insurance").getJSONObject("payees")
				.optJSONObject(String.valueOf(r.param("payeeCustNo")));
		if (payee == null) {
			return null;
		}
		User u = r.user();
		if (u == null) {
			return JftServer.reply("10", "登录已失效,请重新登录");
		}
		boolean create = "1".equals(r.param("flag"));
		JSONObject bill;
		if (payee.has("levels")) {
			bill = create ? (JSONObject) r.session().attrs.get(SB_QUOTE) : sbQuote(s, payee, r);
			if (bill == null) {
				return JftServer.reply("05", "请先查询社保账单");
			}
			if (!bill.has("userNo")) {
				return bill;
			}
			r.session().attrs.put(SB_QUOTE, bill);
		} else {
			JSONObject account = payee.getJSONObject("accounts").optJSONObject(String.valueOf(r.param("fkId")));
			if (account == null) {
				return JftServer.reply("05", "没有查询到该医保号的信息");
			}
			bill = new JSONObject(account.toString()).put("userNo", r.param("fkId"));
			if (paid(s, r.param("payeeCustNo"), r.param("fkId"))) {
				bill.put("amt2", "").put("desc", "该医保号本期已缴费");
			}
		}
		if (!create) {
			return JftServer.reply("00", "查询成功").put("data", bill);
		}
		if (bill.optString("amt2").isEmpty()) {
			return JftServer.reply("05", "您的账户不欠费,暂时不能缴费");
		}
		String billNo = s.newBillNo();
		s.bills.add(new JSONObject().put("billNo", billNo).put("userId", u.id)
				.put("billType", payee.getString("billType")).put("billTypeName", payee.getString("billTypeName"))
				.put("payeeName", payee.getString("name")).put("cardNo", bill.getString("userNo"))
				.put("amt", bill.getString("amt2")).put("status", "0").put("createTime", JftServer.now()).put("payTime", ""));
		r.session().attrs.remove(SB_QUOTE);
		return JftServer.reply("00", "账单已生成").put("data", new JSONObject().put("billNo", billNo));
	}

	/** the social insurance bill of the user's insured person for level and startDate..endDate */
	private static JSONObject sbQuote(JftServer s, JSONObject payee, Request r) throws JSONException {
		JSONObject p = personOf(s, r.user());
		String monthly = payee.getJSONObject("levels").optString(String.valueOf(r.param("level")), null);
		int months = months(r.param("startDate"), r.param("endDate"));
		if (p == null) {
			return JftServer.reply("05", "没有参保信息,请先绑定本人身份证");
		}
		if (monthly == null || months <= 0) {
			// "05": SBQueryToPayActivity closes on it (after "04" it stays open with 下一步 off)
			return JftServer.reply("05", "请选择缴费档次和正确的起止月份");
		}
		String amt = String.format(Locale.ROOT, "%.2f", Double.parseDouble(monthly) * months);
		return new JSONObject().put("userName", p.getString("aac003")).put("userNo", p.getString("aac001"))
				.put("addr", p.getString("aae006")).put("amt2", amt).put("desc", r.param("startDate") + "至"
						+ r.param("endDate") + "共" + months + "个月,每月" + monthly + "元");
	}

	/** months from "yyyy-MM" to "yyyy-MM" inclusive; 0 when either is not a month or end is before start */
	private static int months(String from, String to) {
		if (from == null || to == null || !from.matches("\\d{4}-\\d{2}") || !to.matches("\\d{4}-\\d{2}")) {
			return 0;
		}
		int n = Integer.parseInt(to.substring(0, 4)) * 12 + Integer.parseInt(to.substring(5))
				- Integer.parseInt(from.substring(0, 4)) * 12 - Integer.parseInt(from.substring(5)) + 1;
		return Math.max(n, 0);
	}

	private static boolean paid(JftServer s, String payeeCode, String cardNo) throws JSONException {
		String name = s.data().getJSONObject("insurance").getJSONObject("payees").getJSONObject(payeeCode)
				.getString("name");
		synchronized (s.bills) {
			for (JSONObject b : s.bills) {
				if (name.equals(b.optString("payeeName")) && cardNo.equals(b.optString("cardNo"))
						&& "1".equals(b.optString("status"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** the insured person of the ID card the user bound, or null */
	private static JSONObject personOf(JftServer s, User u) throws JSONException {
		String card = idCardOf(u);
		JSONArray persons = s.data().getJSONObject("insurance").getJSONArray("persons");
		for (int i = 0; card != null && i < persons.length(); i++) {
			if (card.equalsIgnoreCase(persons.getJSONObject(i).getString("aac002"))) {
				return persons.getJSONObject(i);
			}
		}
		return null;
	}

	static void register(JftServer s) {
		// QueryByIDCardActivity: idCard → data 1 (bound); mobile/checkIdCard then answers "00".
		s.onSession("mobile/boundIDCard", r -> {
			String card = r.param("idCard");
			if (card == null || card.isEmpty()) {
				return JftServer.reply("04", "请填写身份证号");
			}
			User u = r.user();
			synchronized (u) {
				u.profile.put(BOUND_CARD, card);
			}
			return JftServer.reply("00", "绑定成功").put("data", 1);
		});

		// MainMenuActivity: the person id (aac001) of the bound card, "no-data" when not insured.
		s.onSession("mobile/personId", r -> {
			if (idCardOf(r.user()) == null) {
				return JftServer.reply("04", "请先绑定身份证");
			}
			JSONObject p = personOf(s, r.user());
			return JftServer.reply("00", "查询成功").put("data", p == null ? "no-data" : p.getString("aac001"));
		});

		// GrqyActivity: the summary fields of the user's person.
		s.onSession("mobile/grqy", r -> {
			JSONObject p = personOf(s, r.user());
			if (p == null) {
				return JftServer.reply("05", "无参保信息");
			}
			return JftServer.reply("00", "查询成功").put("data", new JSONObject(p, GRQY));
		});

		// GrqyDetailActivity: idCard = the person id personId gave; only the user's own person.
		s.onSession("mobile/qyXx", r -> {
			JSONObject p = personOf(s, r.user());
			if (p == null || !p.getString("aac001").equals(r.param("idCard"))) {
				return JftServer.reply("05", "无参保信息");
			}
			JSONObject data = new JSONObject(p.toString());
			data.remove("bg");
			data.remove("xf");
			return JftServer.reply("00", "查询成功").put("data", data);
		});

		// BgActivity: the change records [{aac050, aae035, unit}], from start, at most limit.
		s.onSession("mobile/bgList", r -> {
			JSONObject p = personOf(s, r.user());
			if (p == null) {
				return JftServer.reply("05", "无参保信息");
			}
			return JftServer.reply("00", "查询成功").put("data", JftServer.page(p.getJSONArray("bg"),
					JftServer.toInt(r.param("start"), 0), JftServer.toInt(r.param("limit"), Integer.MAX_VALUE)));
		});

		// XfmxActivity: consumption records [{id, xfDate, hospital, amount}] (XfmxItem) whose month
		// lies in startDate..endDate ("yyyy-MM"), page currentPage (from 1) of size.
		s.onSession("mobile/xf", r -> {
			JSONObject p = personOf(s, r.user());
			String from = r.param("startDate");
			String to = r.param("endDate");
			if (p == null) {
				return JftServer.reply("05", "无参保信息");
			}
			if (months(from, to) <= 0) {
				return JftServer.reply("04", "开始月份不能晚于结束月份");
			}
			JSONArray all = p.getJSONArray("xf");
			JSONArray hits = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				String month = x.getString("xfDate").substring(0, 7);
				if (month.compareTo(from) >= 0 && month.compareTo(to) <= 0) {
					hits.put(new JSONObject(x, new String[] { "id", "xfDate", "hospital", "amount" }));
				}
			}
			int size = JftServer.toInt(r.param("size"), 10);
			return JftServer.reply("00", "查询成功").put("data",
					JftServer.page(hits, (JftServer.toInt(r.param("currentPage"), 1) - 1) * size, size));
		});

		// XfmxDetailActivity: one of the user's consumption records by xfId (XfmxItem.listItem).
		s.onSession("mobile/xfInfo", r -> {
			JSONObject p = personOf(s, r.user());
			JSONArray all = p == null ? new JSONArray() : p.getJSONArray("xf");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("id").equals(r.param("xfId"))) {
					return JftServer.reply("00", "查询成功").put("data", all.getJSONObject(i));
				}
			}
			return JftServer.reply("05", "没有该消费记录");
		});

		// MedicalInsuranceActivity: {areas: [{key, value}], payees: [{key: payee code, value: name}]}
		s.onSession("mobile/medicalInsSelect", r -> {
			JSONObject ins = s.data().getJSONObject("insurance");
			JSONArray payees = new JSONArray();
			for (Iterator<String> it = ins.getJSONObject("payees").keys(); it.hasNext();) {
				String code = it.next();
				JSONObject payee = ins.getJSONObject("payees").getJSONObject(code);
				if (payee.has("accounts")) {
					payees.put(new JSONObject().put("key", code).put("value", payee.getString("name")));
				}
			}
			return JftServer.reply("00", "查询成功").put("data",
					new JSONObject().put("areas", ins.getJSONArray("medicalAreas")).put("payees", payees));
		});
	}
}
