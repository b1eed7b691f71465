/*
 * Contract for a method metadata record, which also takes on MiMethodCustom. It exposes scalar
 * fields: id, name, description, provider id, output collection converter, service name, masked
 * attribute and priority. It also gives its app module and the parameter and output-default lists
 * keyed by its id. On top of these come derived views: input, output and leaf parameter lists,
 * input data fields, required input data fields, related record-set types and a query-window flag.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodCustom;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface MiMethodIfc extends MetadataObject, MiMethodCustom {
	public GUID getMiMethodId();
	public String getMethodName();
	public String getDescription();
	public GUID getEaiMiproviderId();
	public String getOutputCollectionConverter();
	public String getServiceName();
	public Integer getMaskedAttribute();
	public Integer getMiPriority();
	public AppModuleIfc getAppModule();
	public List getMiMethodParamByMiMethodId();
	public List getMiOutputDefaultDefByMiMethodId();
	public ArrayList getInputParams();
	public ArrayList getOutputParams();
	public ArrayList getLeafObjectParams();
	public String[] getRelatedRecordSetTypes(Metadata metadata);
	public HashMap getInputDataFields();
	public boolean hasQueryWindow();
	public HashSet getRequiredInputDataFields();
}
