/*
 * Declares a session-based service contract: login returns a session value that getServiceResponse
 * and logout take as EPPISESSION.
 */
package com.quaretec.shr.mi.test.ws;

public interface CompanyPFWSInterface {
	public static final String SERVICE_URI = "EAI.CompanyPFService";
	public String login(String userName, String authToken);
	public String getServiceResponse(String EPPISESSION,String bioId, String tlcriteria);
	public String logout(String EPPISESSION);
}
