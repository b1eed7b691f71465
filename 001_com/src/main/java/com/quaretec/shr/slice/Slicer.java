package com.quaretec.shr.slice;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * Records slice requests as e_slice bios. init fills the cached services, but requestSlice does
 * not use them.
 */
public class Slicer {

	//
	// Logger for Slicer.
	//
    private static ILoggerCategory _log = LoggerFactory.getInstance(Slicer.class);

	//
	// Metadata loader applications.
	//
	MetadataLoaderAppInterface _app        = null;
	MetadataLoaderAppInterface _slicerApp  = null;
	
	//
	// local cached copies of services we need to get resources from.
	//
	QueuingService             _queuingSvc = null;
	SliceCreatorService        _sliceCreatorSvc = null;




	/**
	 * Looks up the queuing and slice creator services.
	 */
    public void init() throws EpiException {

		_queuingSvc = (QueuingService)EpnyServiceManagerServer.getInstance().getLocalService("QueuingService");
		// The queuing service comes from local services and the slice creator from startup
		// services; each cast must match the registered type.
		_sliceCreatorSvc = (SliceCreatorService)EpnyServiceManagerServer.getInstance().getStartupService("SliceCreatorService");

    }

	
	/**
	 * Saves the given request as a new e_slice bio in the
	 * REQUESTED state.
	 */
    public void requestSlice(SliceRequest pRequest) throws EpiException {
    	UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
    	Bio requestBio = uow.createBio("e_slice");
		// date_created is in GMT, matching SliceUtils.getCurrentDate.
		GregorianCalendar cal = new GregorianCalendar(SimpleTimeZone.getTimeZone("GMT"));
		cal.setTime(new Date());
    	requestBio.set("date_created",cal);
    	// Request fields may overwrite date_created, but state is set afterwards, so it is always
    	// REQUESTED.
    	pRequest.copyTo(requestBio);
    	requestBio.set("state",SliceState.REQUESTED.getValue());
    	_log.info("LOG_SLICER.REQUESTSLICE", "About to save request", 0L);
    	uow.save();
    }
}
