/*
 * Declares the service contract for building, testing, publishing and unpublishing classification
 * models under a fixed service name; the synchronous build methods take a loaded model Bio, while
 * the publish and asynchronous methods take only its BioRef.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

public interface KMSModelBuildingService extends EpnyService {
	/** The service name **/
	public static final String MODEL_BUILDING_SERVICE_NAME = "KMSModelBuildingService";

	// Build the model
	public void buildModel(Bio model) throws EpiException;

	// Build the model and test it
	public ModelTestResults buildAndTestModel(Bio model) throws EpiException;

	public void publishModel(BioRef modelRef) throws EpiException;

	public void unpublishModel(BioRef modelRef) throws EpiException;

	public void buildModelAsync(BioRef modelRef) throws EpiException;

	public void buildAndTestModelAsync(BioRef modelRef) throws EpiException;
}
