/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.quaretec.shr.slm;

public abstract interface ICRBLicenseManagerManagement
{
}
