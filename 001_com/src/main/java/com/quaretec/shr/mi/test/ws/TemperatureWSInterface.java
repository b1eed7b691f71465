/*
 * Declares a one-call service contract that returns a temperature for a zip code.
 */
package com.quaretec.shr.mi.test.ws;

public interface TemperatureWSInterface {
	public static final String SERVICE_URI = "EAI.TempService";
	public Float getTemp(String zipcode);
}
