/*
 * Declares native Windows helpers for service acknowledgement, environment variables, starting a
 * service and reading the process id. The static block loads the WindowsPlatform native library
 * when the class is first initialized, and main calls each helper and prints what it returns.
 */
package com.quaretec.shr.util.winservice;

public class WindowsPlatform
{
	public static native boolean sendServiceAck(int handle, int status);
	public static native String getEnvironmentVariable(String name);
	public static native void setEnvironmentVariable(String name, String value);
	public static native String startService(String serviceName);
	public static native int getProcessId();

	public static void main(String[] args)
	{
		System.out.println(sendServiceAck(9, 0));
		setEnvironmentVariable("MIN", "BOO");
		System.out.println(getEnvironmentVariable("MINE"));
		System.out.println(startService("EpiMobile"));
		System.out.println(getProcessId());
	}
	
	static
	{
		System.loadLibrary("WindowsPlatform");
	}
}
