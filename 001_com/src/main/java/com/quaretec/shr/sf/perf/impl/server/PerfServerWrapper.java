/*
 * Service interface through which the aggregator calls back into a performance server: the
 * readiness handshake, pushing the selected-object list, and looking up counter names.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.perf.impl.SelectedObjectInfo;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public interface PerfServerWrapper extends EpnyService {
	public ArrayList aggregatorIsReady() throws EpiException;
	public void setSelectionList(SelectedObjectInfo info);
	public String[] getCounterNames(int perfObjectId, int index, int count)
		throws EpiException;
	public boolean isServerReady();
}
