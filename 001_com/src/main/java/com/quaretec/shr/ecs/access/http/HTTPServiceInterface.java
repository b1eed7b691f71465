/*
 * Names the two operations of the HTTP port; the constants are the method names HTTPPort and
 * HTTPWebDAVPort compare against to choose GET or POST handling.
 */
package com.quaretec.shr.ecs.access.http;

import java.util.HashMap;

/*
 * Operations supported by the HTTP port.
 */
public interface HTTPServiceInterface
{
    public static final String HTTP_GET = "sendHttpGet";
    public static final String HTTP_POST = "sendHttpPost";
	public StringBuffer sendHttpGet(HashMap HTTPGetParamsInfo);
	public StringBuffer sendHttpPost(String data);
}
