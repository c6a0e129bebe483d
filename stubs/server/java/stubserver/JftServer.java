/*
 * Stand-in for the app's backend server, which cannot be had here: a small in-memory HTTP server
 * on the loopback address jft.host (127.0.0.1 by default) that answers the app's calls the way
 * the app expects, so screens and tests can run against it.
 *
 * Ports: 8880 for everything under http://HOST:8880/iebpjft/ (URLContent.URL_PRE), and 8004 for
 * http://HOST:8004/zlsd01.do (WaterBusiDaoImpl). The app must be pointed at the same HOST (jft.host).
 *
 * Starting it:
 *   - in tests (same JVM):  JftServer.startOnce();  once per JVM, guarded by the System property
 *     "stubserver.running", so test classes in other class loaders do not start it twice.
 *   - by hand (own process), from the project directory, with the test class path:
 *     java -cp <test classes>:<app class path> stubserver.JftServer
 *
 * Routing: the leading "/iebpjft/" (or "/") and the suffix (.do .html .mobile .cp .jsp .xml ...)
 * are cut off the path, giving the endpoint name, e.g. "mobile/doLogin", "accountCount",
 * "tran/forUpMobilePay", "zlsd01". An unknown name answers 404.
 *
 * Adding endpoints: one area file per area (AccountApi, HouseApi, BillApi, TransApi, InsuranceApi,
 * ...) with
 *     static void register(JftServer s) {
 *         s.on("mobile/xyz", r -> JftServer.reply("00", "...").put("data", ...));    // no login needed
 *         s.onSession("mobile/abc", r -> ... r.user() ...);   // answers resCode "10" without a session
 *     }
 * plus one line in registerAreas() below. A Handler gets a Request (param(name), cookie(name),
 * session(), user()) and returns a JSONObject/JSONArray (sent as application/json) or a String
 * (sent as text/html). The app's envelope is {resCode:"00"|"04"|"05"|"10", msg, data}; resCode is a
 * string and msg must always be there (reply(code, msg) makes both).
 *
 * State: users and sessions live in memory here (users(), addUser, newSession); state that belongs
 * to one area can live in local variables of its register method, captured by its handlers.
 * Outside facts (utility accounts, amounts due, insured persons, help entries, cities, companies,
 * phone products, the version file ...) come from the one data file stubs/server/data.json (or the
 * file named by the System property "stubserver.data"), one top-level section per kind; data()
 * gives it.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in backend server: endpoint registry, routing, users and sessions, and the data file.
 */
public class JftServer {
	/** a loopback address: the same setting jft.host that points the app here */
	public static final String HOST = System.getProperty("jft.host", "127.0.0.1");
	public static final int PORT = 8880;
	public static final int PORT_ZLSD = 8004;
	private static final String RUNNING = "stubserver.running";

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, User> usersByName = new ConcurrentHashMap<String, User>();
	private final Map<String, User> usersById = new ConcurrentHashMap<String, User>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger nextUserId = new AtomicInteger(10001);
	private final JSONObject data;
	private final AtomicInteger nextBillNo = new AtomicInteger(1);
	/**
	 * Every bill the users created (water, heat, electricity, phone, insurance), shared by the areas:
	 * HouseApi creates and pays them, TransApi lists them. Keys: billNo, userId, billType (the code
	 * of mobile/payTypeList, e.g. "01" water), billTypeName (e.g. 水费), payeeName (the company),
	 * cardNo (the fee account), amt (yuan, "12.30"), status ("0" unpaid, "1" paid), createTime
	 * and payTime ("yyyy-MM-dd HH:mm:ss").
	 */
	public final List<JSONObject> bills = Collections.synchronizedList(new ArrayList<JSONObject>());

	/** The area files. Adding an area is one line here. */
	private void registerAreas() {
		AccountApi.register(this);
		HouseApi.register(this);
		TransApi.register(this);
		InsuranceApi.register(this);
	}

	/** Starts the server unless this JVM already runs one. */
	public static synchronized void startOnce() {
		if (System.getProperty(RUNNING) != null) {
			return;
		}
		try {
			new JftServer().start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad data file", e);
		}
		System.setProperty(RUNNING, HOST + ":" + PORT);
	}

	/** The start command: starts the server and waits until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		startOnce();
		System.out.println("stubserver listening on " + HOST + ":" + PORT + " and " + HOST + ":" + PORT_ZLSD);
		new CountDownLatch(1).await();
	}

	private JftServer() throws IOException, JSONException {
		String file = System.getProperty("stubserver.data", "stubs/server/data.json");
		data = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
		registerAreas();
	}

	private void start() throws IOException {
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		HttpServer main = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		HttpServer zlsd;
		try {
			zlsd = HttpServer.create(new InetSocketAddress(HOST, PORT_ZLSD), 0);
		} catch (IOException e) {
			main.stop(0);
			throw e;
		}
		for (HttpServer s : new HttpServer[] { main, zlsd }) {
			s.createContext("/", this::serve);
			s.setExecutor(pool);
			s.start();
		}
	}

	/** Registers an endpoint by name, e.g. "mobile/doLogin". */
	public void on(String name, Handler h) {
		if (handlers.put(name, h) != null) {
			throw new IllegalStateException("endpoint registered twice: " + name);
		}
	}

	/** Registers an endpoint that needs a logged-in session; without one it answers resCode "10". */
	public void onSession(String name, Handler h) {
		on(name, r -> r.user() == null ? reply("10", "登录已失效,请重新登录") : h.handle(r));
	}

	/** The app's reply envelope {resCode, msg}; add "data" etc. with put. */
	public static JSONObject reply(String resCode, String msg) {
		try {
			return new JSONObject().put("resCode", resCode).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the time as the app shows it, "yyyy-MM-dd HH:mm:ss" */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	/** a request's number, or orElse when it is missing or not a number */
	static int toInt(String v, int orElse) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return orElse;
		}
	}

	static boolean isEmpty(String v) {
		return v == null || v.isEmpty();
	}

	/** up to limit rows of all, from index start */
	static JSONArray page(JSONArray all, int start, int limit) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = Math.max(start, 0); i < all.length() && out.length() < limit; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	/** The contents of the data file. */
	public JSONObject data() {
		return data;
	}

	public User user(String name) {
		return name == null ? null : usersByName.get(name);
	}

	public User userById(String id) {
		return id == null ? null : usersById.get(id);
	}

	/** Creates a user with a new id, or returns null when the name is taken. */
	public synchronized User addUser(String name, String password) {
		if (usersByName.containsKey(name)) {
			return null;
		}
		User u = new User(String.valueOf(nextUserId.getAndIncrement()), name, password);
		usersByName.put(name, u);
		usersById.put(u.id, u);
		return u;
	}

	/** a new bill number, unique in this server's life */
	public String newBillNo() {
		return String.format("B%08d", nextBillNo.getAndIncrement());
	}

	public Session newSession(User u) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase(), u);
		sessions.put(s.id, s);
		return s;
	}

	public Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	/** "/iebpjft/mobile/doLogin.do" → "mobile/doLogin", "/zlsd01.do" → "zlsd01". */
	static String endpointName(String path) {
		String p = path.startsWith("/iebpjft/") ? path.substring("/iebpjft/".length()) : path.substring(1);
		int dot = p.lastIndexOf('.');
		return dot > p.lastIndexOf('/') ? p.substring(0, dot) : p;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = endpointName(path);
		try {
			Handler h = handlers.get(name);
			if (h == null) {
				System.err.println("stubserver: no endpoint " + name + " (" + ex.getRequestMethod() + " " + path + ")");
				send(ex, 404, "text/plain;charset=UTF-8", "no endpoint " + name);
				return;
			}
			Object result = h.handle(new Request(this, ex, name));
			if (result instanceof JSONObject || result instanceof JSONArray) {
				send(ex, 200, "application/json;charset=UTF-8", result.toString());
			} else {
				send(ex, 200, path.endsWith(".xml") ? "text/xml;charset=UTF-8" : "text/html;charset=UTF-8",
						String.valueOf(result));
			}
		} catch (Exception e) {
			System.err.println("stubserver: " + name + " failed");
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", e.toString());
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
