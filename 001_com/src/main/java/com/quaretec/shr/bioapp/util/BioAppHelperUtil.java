/*
 * Static factories that hand out the helper implementations behind their interfaces; every call
 * builds a new instance, so nothing is cached or shared between callers.
 */
package com.quaretec.shr.bioapp.util;

import com.quaretec.shr.bioapp.util.impl.BioCollectionHelperImpl;
import com.quaretec.shr.bioapp.util.impl.BioHelperImpl;
import com.quaretec.shr.bioapp.util.impl.HelperBioHelperImpl;
import com.quaretec.shr.bioapp.util.impl.UnitOfWorkHelperImpl;

public class BioAppHelperUtil {

	public static UnitOfWorkHelper getUnitOfWorkHelper() {
		return new UnitOfWorkHelperImpl();
	}

	public static BioHelper getBioHelper() {
		return new BioHelperImpl();
	}

	public static HelperBioHelper getHelperBioHelper() {
		return new HelperBioHelperImpl();
	}

	public static BioCollectionHelper getBioCollectionHelper() {
		return new BioCollectionHelperImpl();
	}

}
