/*
 * Names the binding types a Configuration can carry; Factory builds a Reactor only for the socket
 * value.
 */
package com.calravio.cs.service.socket.server;

public class BindingType{

	/**
	 * Field socket.
	 */
	public static final String socket = "SOCKET";

	/**
	 * Field webService.
	 */
	public static final String webService = "WEBSERVICE";

	/**
	 * Field secureSocket.
	 */
	public static final String secureSocket = "SECURESOCKET";
}
