/*
 * Sends a form POST and returns the JSON object body. Off the main thread doPost calls post
 * directly. On the main thread it runs post on a pooled thread and blocks until it finishes, so
 * the caller still waits up to the connect and read timeouts. post maps each failing stage to its
 * own JFTException factory, and encode and read handle the body as UTF-8 in both directions.
 */
package com.braviria.core;

import android.os.Looper;

import com.braviria.exception.JFTException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步的表单 POST 请求: 把参数以 application/x-www-form-urlencoded (UTF-8) 发给服务器，返回的 JSON 对象体解析后返回。
 * 失败一律以 JFTException 抛出，不返回 null。
 */
public class HttpUtil {

	/**
	 * Used to encode the request, in the Content-Type header and to decode the response; a reply
	 * in another charset is still decoded as UTF-8.
	 */
	private static final String CHARSET = "UTF-8";

	/** 连接超时 (毫秒) */
	private static final int CONNECT_TIMEOUT = 10000;

	/** 读取超时 (毫秒) */
	private static final int READ_TIMEOUT = 20000;

	/** 主线程上的请求交给这里的线程执行，主线程等待结果 (主线程不允许直接访问网络) */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// The cached pool makes threads as needed and reuses idle ones; they are daemon
			// threads so they do not by themselves keep the VM alive.
			Thread t = new Thread(r, "HttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	private HttpUtil() {
	}

	/**
	 * POST 表单并把返回体解析成 JSONObject。值为 null 的参数以空值 (name=) 发送。
	 * 
	 * @param url 完整地址
	 * @param params 表单参数
	 * @return 服务器返回的 JSON 对象
	 * @throws JFTException 非 200 状态 (httpException)、网络错误 (network)、读取错误 (ioException)、
	 *             返回体不是 JSON 对象 (doRun)
	 */
	public static JSONObject doPost(final String url, final List<NameValuePair> params) throws JFTException {
		// myLooper is null on a plain thread, which differs from the main looper, so that path
		// runs directly.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return post(url, params);
		}
		Future<JSONObject> future = EXECUTOR.submit(new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws JFTException {
				return post(url, params);
			}
		});
		try {
			return future.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// A JFTException is rethrown unchanged, so main-thread callers see the same exception
			// as other callers.
			if (cause instanceof JFTException) {
				throw (JFTException) cause;
			}
			// When the cause is an Error rather than an Exception, the ExecutionException itself
			// is wrapped.
			throw JFTException.doRun(cause instanceof Exception ? (Exception) cause : e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared, so code
			// further up can still see it.
			future.cancel(true);
			Thread.currentThread().interrupt();
			throw JFTException.doRun(e);
		}
	}

	private static JSONObject post(String url, List<NameValuePair> params) throws JFTException {
		HttpURLConnection conn = null;
		try {
			int status;
			try {
				// Encoding happens before the connection opens; an UnsupportedEncodingException is
				// an IOException and is reported as network.
				byte[] body = encode(params).getBytes(CHARSET);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
				// Sets Content-Length up front and streams the body, instead of the connection
				// buffering it first.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
				status = conn.getResponseCode();
			} catch (IOException e) {
				throw JFTException.network(e);
			}
			// Any status other than 200, even 201 or 204, fails.
			if (status != HttpURLConnection.HTTP_OK) {
				throw JFTException.httpException(status);
			}
			String text;
			try {
				text = read(conn.getInputStream());
			} catch (IOException e) {
				throw JFTException.ioException(e);
			}
			try {
				// A JSON array or any text that is not an object fails here.
				return new JSONObject(text);
			} catch (JSONException e) {
				throw JFTException.doRun(e);
			}
		} finally {
			// Disconnects on every outcome, success or failure, once the connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** name1=value1&name2=value2，名和值都按 UTF-8 编码；null 值写成空串 */
	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			// Worked example: ("a","1"), ("b",null), ("c","x y") gives a=1&b=&c=x+y, because
			// URLEncoder turns a space into +.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// The whole body is decoded at once after all bytes are collected, so a multi-byte
			// character split across reads is not garbled.
			return new String(buf.toByteArray(), CHARSET);
		} finally {
			// Closes the stream even when a read fails.
			in.close();
		}
	}
}
