/*
 * Holds one in-memory user; only the password can be reassigned.
 */
package stubserver;

import org.json.JSONObject;

/**
 * A registered user of the stand-in server, kept in memory. {@code name} is the login name (the
 * mobile number), {@code profile} holds the fields of mobile/getPerson.
 */
public class User {
	public final String id;
	public final String name;
	public volatile String password;
	public final JSONObject profile = new JSONObject();

	User(String id, String name, String password) {
		this.id = id;
		this.name = name;
		this.password = password;
	}
}
