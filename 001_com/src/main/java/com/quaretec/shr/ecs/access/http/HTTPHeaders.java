package com.quaretec.shr.ecs.access.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateParser;

/**
 * Holds the HTTP response headers, the server date and the response code.
 */
public class HTTPHeaders {
	private HashMap _headersMap = new HashMap();
	protected Calendar _serverDate;
	private Integer _responseCode;
	private String _responseMessage;

	/**
	 * Creates an empty HTTPHeaders
	 */
	public HTTPHeaders() {
	}

	/**
	 * Returns an HTTPHeaders obtained from an actual response header
	 * 
	 * @param httpConn
	 *            HttpURLConnection containing response header
	 * @throws IOException
	 *             if an error occurs getting the response headers.
	 */
	public HTTPHeaders(HttpURLConnection httpConn) throws IOException {
		int i = 1;
		while (true) {
			String name = httpConn.getHeaderFieldKey(i);
			if (name == null) {
				break;
			}

			String value = httpConn.getHeaderField(i);
			setHeader(name, value);
			i++;
		}

		long dateLong = httpConn.getDate();
		_serverDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

		if (dateLong != 0) {

			Date dateServer = new Date(dateLong);
			_serverDate.setTime(dateServer);
		}

		_responseCode = new Integer(httpConn.getResponseCode());
		_responseMessage = httpConn.getResponseMessage();
	}

	/**
	 * Returns an HTTPHeaders obtained from the use of Commons HttpClient
	 * 
	 * @param httpMethod
	 *            HttpMethod containing response header
	 */
	public HTTPHeaders(HttpMethodBase httpMethod) {
		Header[] headers = httpMethod.getResponseHeaders();
		for (int i = 0; i < headers.length; i++) {
			this.setHeader(headers[i].getName(), headers[i].getValue());
			if (headers[i].getName().equals("Date")) {

				try {
					Date date = DateParser.parseDate(headers[i].getValue());
					_serverDate = new GregorianCalendar(TimeZone
							.getTimeZone("GMT"));
					_serverDate.setTime(date);
				} catch (DateParseException e) {
					// An unparsable date leaves the server date unchanged
				}
			}
		}

		_responseCode = new Integer(httpMethod.getStatusCode());
		_responseMessage = httpMethod.getStatusText();
	}

	/**
	 * Sets the value of an HTTP header
	 */
	public void setHeader(String name, String value) {
		_headersMap.put(name, value);
	}

	/**
	 * Returns an Iterator of the all headers names contained in this HTTPHeaders
	 * 
	 * @return Iterator of current header names.
	 */
	public Iterator getHeaderNames() {
		return _headersMap.keySet().iterator();
	}

	/**
	 * Returns the value for a specific header
	 * 
	 * @param headerName
	 *            name of the header
	 * @return String value of the specified header, or null if the header does
	 *         not exist
	 */
	public String getHeaderValue(String headerName) {
		return (String) _headersMap.get(headerName);
	}

	/**
	 * Returns the date on the server side if any
	 */
	public Calendar getServerDate() {
		return _serverDate;
	}

	public Integer getResponseCode() {
		return this._responseCode;
	}

}
