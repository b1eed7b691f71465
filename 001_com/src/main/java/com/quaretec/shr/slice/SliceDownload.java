/*
 * Streams a stored slice to a caller and records the attempt. The slice's file path is read in one
 * unit of work, and the database resources are released. Extensions registered for the
 * app_application object type then receive the path and the output stream. A second unit of work
 * stamps the download attempt date and saves. A single shared instance is reached through
 * getInstance.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.OutputStream;

public class SliceDownload
{
    private static SliceDownload sliceDownload = new SliceDownload();
    
	private SliceDownload() {
	}

	public static SliceDownload getInstance() {
	   return sliceDownload;
	}

	public void processSliceRequest(String userName, String sliceId, OutputStream out) throws EpiException
    {
	    BioService bs = null;
	    UnitOfWork uow = null;

	    Bio sliceBio = null;        // Bio representing the slice
	    
	    try
	    {
	        bs = BioServiceUtil.getBioService();
	        uow = bs.getUnitOfWork();

	        // - Get the slice
	        sliceBio = SliceUtils.getSlice(uow, new GUID(sliceId));
	        String filePath = sliceBio.getString("db_file_path");
	        
	        // - Close db resources
	        if (uow != null) { uow.close(); }
	        // Database resources are released before the extensions write to the stream, so this
	        // method holds none of them during the transfer. The slice is then loaded again in a
	        // fresh unit of work.
	        if (bs != null) { bs.cleanup(); }
	        
	        // - Fire slice_download extension.
	        Object[] args = { filePath, out };
	        getExtensions().fireEvent(24, 32, args);
	        
	        // - Get the slice
	        bs = BioServiceUtil.getBioService();
	        uow = bs.getUnitOfWork();

	        sliceBio = SliceUtils.getSlice(uow, new GUID(sliceId));

	        sliceBio.set("date_downloaded_attempt", SliceUtils.getCurrentDate());

	        uow.save();
	    }
	    finally
	    {
	        if (uow != null) { uow.close(); }
	        if (bs != null) { bs.cleanup(); }
	    }
    }

    public IExtension getExtensions()
    {
        return ExtensionManager.getExtensions((Metadata.getInstance().getObjectType("app_application")).getID());
    } 
    
}
