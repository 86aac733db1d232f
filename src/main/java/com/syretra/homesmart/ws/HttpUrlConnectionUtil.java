/*
 * Static HTTP helpers built on HttpURLConnection. Each request method opens its own connection,
 * casting it to HttpsURLConnection when checkHTTPS sees an https: scheme, then sets timeouts and
 * headers, writes a UTF-8 body where there is one, and wraps the status code in a JsonResponse.
 * Body text is read only for the success codes each method lists; any other status gives an empty
 * string, and a thrown exception gives null. Public post, put and postBodyData hand off to private
 * overloads that carry a retry flag. Several methods also set the process-wide http.keepAlive
 * system property to false, so their settings affect every connection the process opens later.
 */
package com.syretra.homesmart.ws;

import android.os.Build;

import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.utility.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUrlConnectionUtil {
	public static final String	HEADER_ACCEPT	= "Accept";
	public static final String	CONTENT_TYPE	= "Content-type";
	public static final String	APPLICATION_JSON	= "application/json";
	public static final String	GET				= "GET";
	public static final String	DEL				= "DELETE";
	public static final String	POST			= "POST";
	public static final String	PUT				= "PUT";
	/**
	 * Timeouts are in milliseconds, so 120000 gives each connect or read up to two minutes.
	 */
	public static final int		TIME_OUT		= 120000;
	private static final String	TAG				= "HttpUrlConnectionUtil";
	/**
	 * Buffer unit for readFullyBytes. Callers pass _4KB * 2, which is 8192 bytes per read chunk,
	 * not a limit on the response size.
	 */
	private static final int	_4KB			= 4 * 1024;
	/**
	 * One-second timeout, used by postForIReportLog and postBodyData.
	 */
	public static final int		IREPORT_TIME_OUT		= 1000;

	/**
	 * Passes reRequestOnEOF as true, so a request that throws is sent at most twice.
	 */
	public static JsonResponse post(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams) {
		return post(urlString, body, contentType, outputContentType,
				httpParams, true);
	}

	/**
	 * Despite the flag's name, any Exception, including a malformed URL or a timeout, triggers the
	 * single retry. The retry runs inside the catch block with the flag false, so the recursion
	 * stops after one extra attempt. This call's finally block disconnects the first connection
	 * only after the retry has returned.
	 */
	private static JsonResponse post(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams, boolean reRequestOnEOF) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			// This changes a JVM-wide property rather than this connection alone, so it stays in
			// force for every later connection in the process.
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setRequestMethod(POST);
			urlConnection.setRequestProperty(CONTENT_TYPE, contentType);
			urlConnection.setRequestProperty(HEADER_ACCEPT, outputContentType);
			// Custom headers are applied after Content-type and Accept. setRequestProperty
			// replaces an existing value, so an entry keyed "Accept" overrides outputContentType.
			if (httpParams != null && httpParams.size() > 0) {
				for (CustomHttpParams customHttpParams : httpParams) {
					urlConnection.setRequestProperty(
							customHttpParams.getKey(),
							customHttpParams.getValue());
				}
			}

			// Adds the header only on API levels above HONEYCOMB_MR2, which means 14 and later.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				urlConnection.setRequestProperty("Connection", "close");
			}

			// setDoOutput(true) must come before getOutputStream, or the connection refuses to
			// hand out an output stream.
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			// A null body is sent as an empty one. Because the variable itself is reassigned, a
			// retry also receives "" rather than null.
			if (body == null) {
				body = "";
			}
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = urlConnection.getOutputStream();
			os.write(outputInBytes);

			// Closing the writer closes os underneath it, which ends the request body before the
			// status is requested.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,
					"UTF-8"));
			bw.flush();
			bw.close();

			os.close();
			// connect() has no effect once getOutputStream has already connected. getResponseCode
			// then sends the request and reads the status line.
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status Code is: " + responseCode);
			// Only 200 and 201 read the body. For example, a 404 yields JsonResponse(404, "") and
			// the error stream is never read.
			switch (responseCode) {
			case 200:
				// new String(byte[]) decodes with the platform default charset. If readFullyBytes
				// returns null, the constructor throws and the catch block handles it like a
				// network error.
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			case 201:
				String responseMessage1 = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage1);
				return new JsonResponse(responseCode, responseMessage1);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error in getting response" + e);

			if (reRequestOnEOF) {
				Logger.e(TAG, "EOF Exception while making request. Retrying ..");
				return post(urlString, body, contentType, outputContentType,
						httpParams, false);
			} else {
				Logger.d(TAG, "EOF Exception while making request." + e);
			}

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Reached only when the second attempt also threw, or when no retry was allowed.
		return null;
	}

	/**
	 * Defaults the content type to application/json. No Accept header or custom headers are sent.
	 */
	public static JsonResponse postForIReportLog(String urlString, String body, JSONObject requestToInsertInDb) {
		return postForIReportLog(urlString, body, requestToInsertInDb, APPLICATION_JSON);
	}

	/**
	 * Uses one-second timeouts and makes no retry. When any exception is thrown,
	 * requestToInsertInDb is stored through MyHomeSmartDao.insertIReportLog and null is returned.
	 */
	private static JsonResponse postForIReportLog(String urlString, String body, JSONObject requestToInsertInDb,
			String contentType) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(IREPORT_TIME_OUT);
			urlConnection.setConnectTimeout(IREPORT_TIME_OUT);
			urlConnection.setRequestMethod(POST);
			urlConnection.setRequestProperty(CONTENT_TYPE, contentType);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				urlConnection.setRequestProperty("Connection", "close");
			}

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			if (body == null) {
				body = "";
			}
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = urlConnection.getOutputStream();
			os.write(outputInBytes);

			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,
					"UTF-8"));
			bw.flush();
			bw.close();

			os.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status Code is: " + responseCode);
			// A non-success status is not an exception. A 500 therefore returns JsonResponse(500,
			// "") and nothing is stored in the database.
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			case 201:
				String responseMessage1 = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage1);
				return new JsonResponse(responseCode, responseMessage1);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error in getting response" + e);
			// The returned row id is only logged. The caller still receives null and cannot tell
			// from the result that the request was stored.
			long id = MyHomeSmartDao.getInstance().insertIReportLog(requestToInsertInDb);
			Logger.e("IReportLog", "IReportLog insert in db row " + id + " - " + requestToInsertInDb);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Defaults the content type to application/json for a body that the caller supplies as a
	 * string.
	 */
	public static JsonResponse postFromDbForIReportLog(String urlString, String request) {
		return postFromDbForIReportLog(urlString, request, APPLICATION_JSON);
	}

	/**
	 * Same request shape as postForIReportLog, but with two-minute timeouts. A failure only logs
	 * and returns null, and nothing is written back to the database.
	 */
	private static JsonResponse postFromDbForIReportLog(String urlString, String body, String contentType) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setRequestMethod(POST);
			urlConnection.setRequestProperty(CONTENT_TYPE, contentType);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				urlConnection.setRequestProperty("Connection", "close");
			}

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			if (body == null) {
				body = "";
			}
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = urlConnection.getOutputStream();
			os.write(outputInBytes);

			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,
					"UTF-8"));
			bw.flush();
			bw.close();

			os.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status Code is: " + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			case 201:
				String responseMessage1 = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage1);
				return new JsonResponse(responseCode, responseMessage1);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error in getting response" + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Passes reRequestOnEOF as true, allowing one repeat after an exception.
	 */
	public static JsonResponse put(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams) {
		return put(urlString, body, contentType, outputContentType,
				httpParams, true);
	}

	/**
	 * Builds headers and the body the same way post does and retries once on any exception. The
	 * difference is that only 200 reads the body; a 201 returns an empty string.
	 */
	private static JsonResponse put(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams, boolean reRequestOnEOF) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setRequestMethod(PUT);
			urlConnection.setRequestProperty(CONTENT_TYPE, contentType);
			urlConnection.setRequestProperty(HEADER_ACCEPT, outputContentType);
			if (httpParams != null && httpParams.size() > 0) {
				for (CustomHttpParams customHttpParams : httpParams) {
					urlConnection.setRequestProperty(
							customHttpParams.getKey(),
							customHttpParams.getValue());
				}
			}

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				urlConnection.setRequestProperty("Connection", "close");
			}

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			if (body == null) {
				body = "";
			}
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = urlConnection.getOutputStream();
			os.write(outputInBytes);

			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,
					"UTF-8"));
			bw.flush();
			bw.close();

			os.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status code is : " + responseCode);
			// Example: a 204 reply gives JsonResponse(204, "").
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);

			if (reRequestOnEOF) {
				Logger.d(TAG, "EOF Exception while making request. Retrying ..");
				return put(urlString, body, contentType, outputContentType,
						httpParams, false);
			} else {
				Logger.d(TAG, "EOF Exception while making request." + e);
			}

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Sets only the method and two-minute timeouts. No Accept or custom headers are added to this
	 * request.
	 */
	public static JsonResponse get(String urlString, String outputContentType) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setRequestMethod(GET);
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.setConnectTimeout(TIME_OUT);
			// The explicit connect precedes getResponseCode. Because this is a GET, nothing is
			// written to the connection first.
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status is" + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Issues DELETE with two-minute timeouts and no headers. Exceptions log and return null.
	 */
	public static JsonResponse delete(String urlString) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setRequestMethod(DEL);
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status is" + responseCode);
			// Only 204 takes the reading branch; since a 204 carries no content, its text is
			// normally empty. A 200 goes to default and also returns JsonResponse(200, "").
			switch (responseCode) {
			case 204:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Unlike the shorter get, this one leaves http.keepAlive untouched. It sends Accept and then
	 * the custom headers, with later keys overriding earlier ones.
	 */
	public static JsonResponse get(String urlString, String outputContentType,
			ArrayList<CustomHttpParams> httpParams) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);

			if (checkHTTPS(urlString)) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestMethod(GET);
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setRequestProperty(HEADER_ACCEPT, outputContentType);
			if (httpParams != null && httpParams.size() > 0) {
				for (CustomHttpParams customHttpParams : httpParams) {
					conn.setRequestProperty(customHttpParams.getKey(),
							customHttpParams.getValue());
				}
			}
			conn.connect();
			int responseCode = conn.getResponseCode();
			Logger.d(TAG, "Status is" + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						conn.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Reads the stream line by line with the platform default charset and closes it in finally on
	 * every path. It returns null after an IOException or IllegalStateException.
	 */
	public static String convertStreamToString(InputStream istream) {
		StringBuilder stringBuilder = new StringBuilder();
		try {

			BufferedReader bisr = new BufferedReader(new InputStreamReader(
					istream));
			String line = null;
			while ((line = bisr.readLine()) != null) {
				// readLine strips the line terminator and a "\n" is appended after every line,
				// including the last. For example, "a\r\nb" becomes "a\nb\n".
				stringBuilder.append(line + "\n");
			}

		} catch (IOException e) {
			Logger.d(TAG, "Error in converting stream to string" + e);
			return null;
		} catch (IllegalStateException e) {
			Logger.d(TAG, "Error in converting stream to string" + e);
			return null;
		} finally {
			try {
				istream.close();
			} catch (IOException e) {
				Logger.d(TAG, "Error in closing Input Stream" + e);
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * The match ignores case and looks only at the scheme at the start of the string. A
	 * null url throws NullPointerException.
	 */
	public static boolean checkHTTPS(String url) {
		return url.regionMatches(true, 0, "https:", 0, 6);
	}

	/**
	 * Copies the whole stream into a byte array in size-byte chunks until read returns -1, so size
	 * must be positive. It returns null when ips is null or when an IOException occurs, discarding
	 * any partial data.
	 */
	public static byte[] readFullyBytes(InputStream ips, int size) {
		byte[] data = null;
		if (ips != null) {
			byte[] dataBlock = new byte[size];
			ByteArrayOutputStream bos;
			try {
				bos = new ByteArrayOutputStream();
				int read = 0;
				// Example: a 20000-byte body with size 8192 arrives in at least three reads of
				// 8192, 8192 and 3616 bytes. A read that returns 0 simply loops again.
				while ((read = ips.read(dataBlock)) >= 0) {
					bos.write(dataBlock, 0, read);
				}
				bos.flush();
				data = bos.toByteArray();
			} catch (IOException e) {
				Logger.d(TAG, " : readFullyBytes: " + e);
			}
		}
		return data;
	}

	/**
	 * Same as the three-argument get, but it also sends Content-type before Accept and the custom
	 * headers.
	 */
	public static JsonResponse get(String urlString, final String outputContentType,
			final String contentType, ArrayList<CustomHttpParams> httpParams) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);

			if (checkHTTPS(urlString)) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestMethod(GET);
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);

			conn.setRequestProperty(CONTENT_TYPE, contentType);
			conn.setRequestProperty(HEADER_ACCEPT, outputContentType);
			if (httpParams != null && httpParams.size() > 0) {
				for (CustomHttpParams customHttpParams : httpParams) {
					conn.setRequestProperty(customHttpParams.getKey(),
							customHttpParams.getValue());
				}
			}
			conn.connect();
			int responseCode = conn.getResponseCode();
			Logger.d(TAG, "Status is" + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						conn.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Same request as the four-argument get, except that both timeouts are 500 ms. A host that
	 * does not answer within half a second raises a timeout, which is caught, and null is
	 * returned.
	 */
	public static JsonResponse getIp(String urlString, final String outputContentType,
			final String contentType, ArrayList<CustomHttpParams> httpParams) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);

			if (checkHTTPS(urlString)) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestMethod(GET);
			conn.setReadTimeout(500);
			conn.setConnectTimeout(500);

			conn.setRequestProperty(CONTENT_TYPE, contentType);
			conn.setRequestProperty(HEADER_ACCEPT, outputContentType);
			if (httpParams != null && httpParams.size() > 0) {
				for (CustomHttpParams customHttpParams : httpParams) {
					conn.setRequestProperty(customHttpParams.getKey(),
							customHttpParams.getValue());
				}
			}
			conn.connect();
			int responseCode = conn.getResponseCode();
			Logger.d(TAG, "Status is" + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						conn.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.d(TAG, "Error in getting response" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Passes reRequestOnEOF as true on to the private overload.
	 */
	public static JsonResponse postBodyData(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams) {
		return postBodyData(urlString, body, contentType, outputContentType, httpParams,
				true);
	}

	/**
	 * Uses one-second timeouts and sets no Content-type or Accept header. Any exception is logged
	 * and null is returned, with no second attempt made.
	 */
	private static JsonResponse postBodyData(String urlString, String body,
			String contentType, String outputContentType,
			ArrayList<CustomHttpParams> httpParams, boolean reRequestOnEOF) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			System.setProperty("http.keepAlive", "false");
			if (checkHTTPS(urlString)) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(IREPORT_TIME_OUT);
			urlConnection.setConnectTimeout(IREPORT_TIME_OUT);
			urlConnection.setRequestMethod(POST);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				urlConnection.setRequestProperty("Connection", "close");
			}

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			if (body == null) {
				body = "";
			}
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = urlConnection.getOutputStream();

			// The request body is the URL-encoded form of httpParams
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			// getQuery iterates httpParams, so a null list throws here. The exception is caught
			// below and the method returns null.
			writer.write(getQuery(httpParams));
			writer.flush();
			writer.close();

			os.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Logger.d(TAG, "Status Code is: " + responseCode);
			switch (responseCode) {
			case 200:
				String responseMessage = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage);
				return new JsonResponse(responseCode, responseMessage);
			case 201:
				String responseMessage1 = new String(readFullyBytes(
						urlConnection.getInputStream(), _4KB * 2));
				Logger.d(TAG, "Response String is : " + responseMessage1);
				return new JsonResponse(responseCode, responseMessage1);
			default:
				return new JsonResponse(responseCode, "");
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error in getting response" + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Joins URL-encoded key=value pairs with "&", placing a separator before every pair but the
	 * first. For example, ("a b","1&2") and ("c","") give "a+b=1%262&c=". An empty list yields "".
	 */
	private static String getQuery(ArrayList<CustomHttpParams> httpParams) throws UnsupportedEncodingException
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	    	for(CustomHttpParams pair : httpParams){
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }
	    return result.toString();
	}
}
