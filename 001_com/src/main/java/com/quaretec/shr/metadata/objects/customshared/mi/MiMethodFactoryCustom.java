/*
 * Declares a lookup of metadata methods grouped by their provider id.
 */
package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public interface MiMethodFactoryCustom extends FactoryCustomization {

	/**
	 * Returns null when no method with that provider id has been added.
	 */
	public java.util.Vector getByEaiMiproviderId(GUID eai_miprovider_id);

}
