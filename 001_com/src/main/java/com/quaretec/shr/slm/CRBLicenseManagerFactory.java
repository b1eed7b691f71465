package com.quaretec.shr.slm;

import com.quaretec.shr.slm.exception.CRBLicenseManagerException;

public class CRBLicenseManagerFactory {

	/**
	 * Instance of the CRBLicenseManagerFactory
	 */
	private static CRBLicenseManagerFactory licenceManagerFactory = null;

	/**
	 * This method gives an instance of the CRBLicenseManagerFactory
	 * @return CRBLicenseManagerFactory   instance of the CRBLicenseManagerFactory
	 */
	public static CRBLicenseManagerFactory getInstance() {
		// Create LicenceManagerFactory
		if (licenceManagerFactory == null) {
			licenceManagerFactory = new CRBLicenseManagerFactory();
		}

		// Return LicenceManagerFactory
		return licenceManagerFactory;
	}

	/**
	 * This returns the instance of the CRBLicenseManager
	 * @param applicationName 		the name of the application for which license to be initialized
	 * @return ICRBLicenseManager
	 * @throws CRBLicenseManagerException
	 */
	public ICRBLicenseManager getLicenseManager(String applicationName) throws CRBLicenseManagerException {
		// A null name falls back to the no-argument constructor, which uses EPIPHANY_APPS. Each
		// call builds a new manager, but SLM itself is initialized once per class through static
		// flags.
		if (applicationName == null) {
			return new CRBLicenseManagerImpl();
		} else {
			return new CRBLicenseManagerImpl(applicationName);
		}
	}
}
