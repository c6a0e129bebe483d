package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A login session of the stand-in server; its id is what mobile/doLogin returns as sessionId and
 * what the app sends back as the JSESSIONID cookie. {@code attrs} keeps per-session values.
 */
public class Session {
	public final String id;
	public final User user;
	public final Map<String, Object> attrs = new ConcurrentHashMap<String, Object>();

	Session(String id, User user) {
		this.id = id;
		this.user = user;
	}
}
