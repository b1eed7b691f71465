package com.quaretec.shr.replication.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.replication.util.ClockSkew;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * Basic Clock Skew Calculator that determines the error of this server's clock relative to 
 * an external time read from a configured bio attribute. 
 */

public class CalculateClockSkew extends ReplicationExtensionBase
{
    private static final ILoggerCategory _log = 
                        LoggerFactory.getInstance(CalculateClockSkew.class);

    private static final String PARAM_BIO_CLASS = "bio_class";
    private static final String PARAM_ATTRIBUTE_NAME = "attribute_name";
    private static final String PARAM_FILTER_QUERY = "filter_query";
    
    /**
     * Returns the ClockSkew in milliseconds that needs to be added to this systems time to become the external time. 
     * @param btMapID the BT map the request is made for. 
     * @param result is where the result must be returned. 
     */
    protected int externalTimeRequest(String btMapID, ClockSkew result)
            throws EpiException
    {
    	long beforeRequest = System.currentTimeMillis() ; 
        long clockSkew = getClockSkew();
        
        // The second reading replaces the first, even if it also takes longer than 2 seconds.
        if (System.currentTimeMillis() - beforeRequest > 2000)
        {// if more than 2 seconds have passed, then this request may be dodgy, take it again. 
            clockSkew = getClockSkew();
        }

        
        result.setClockSkew(clockSkew);
        
        // The skew goes back only through result. The int is just the event's return code.
        return 0;
    }
    
    private long getClockSkew() throws EpiException
    {
        long clockSkew;
        BioService bs = null;
        UnitOfWork uow = null;
        try
        {
        	Object biotype = getParameter(PARAM_BIO_CLASS);
            if ((biotype == null) || (getParameterString(PARAM_ATTRIBUTE_NAME) == null))
            {
                // Without a configured bio class or attribute name, the skew is reported as 0 and
                // the clocks are treated as in step.
                return 0;
            }
            // Timing starts before the service lookup, so lookup and query time both fall inside
            // the span that is halved.
            long beforeRequest = System.currentTimeMillis();
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();
            BioCollection bc = uow.findByQuery(new Query(((BioType)biotype).getName(),getParameterString(PARAM_FILTER_QUERY), null));
            // Only the first bio the filter query returns is read, so the query should match the
            // single clock record.
            Bio clockBio = bc.elementAt(0);
            Calendar externalTime = (Calendar)clockBio.get(getParameterString(PARAM_ATTRIBUTE_NAME)) ;
            // compare against the midpoint of the request to compensate for the query's duration
            long middleOfSpan = System.currentTimeMillis()/2 + beforeRequest/2 ; 
            // Example: the request starts at 1000 ms and ends at 1200, so the midpoint is 1100. An
            // external time of 1500 then gives a skew of +400.
            clockSkew =   externalTime.getTime().getTime() - middleOfSpan ;
        }
        finally
        {
        	// Cleanup runs on every path, including the early return and query failures. The unit
        	// of work is closed before the bio service is cleaned up.
        	if (uow != null)
        	{
        		uow.close();
        	}
        	if (bs != null)
        	{
        		bs.cleanup();
        	}
        }
        return clockSkew;
    }
}
