package stubserver;

/**
 * One endpoint of the stand-in server. The reply is written as UTF-8: a JSONObject or JSONArray as
 * application/json, anything else (a String) as text/html (text/xml when the path ends in .xml).
 */
public interface Handler {
	Object handle(Request r) throws Exception;
}
