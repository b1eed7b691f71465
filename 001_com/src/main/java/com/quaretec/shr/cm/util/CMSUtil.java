/*
 * Static helpers that tie the CMS to the running application, whose name comes from the
 * "application.name" system property. They resolve that application, its metadata and a BioService
 * opened with TRANSACTION_NONE, and from these they look up MIME types by file extension, allocate
 * content numbers, and store uploaded file bytes as "content_data" bios. Each data-access method
 * gets its own BioService and UnitOfWork and calls cleanup in a finally block. The CMService is
 * looked up once, in the static initializer, and is shared by every caller of getCMService.
 */
package com.quaretec.shr.cm.util;

import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.exception.CMSInsertionException;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DocumentType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for the CMS.
 * 
 *
 */
public class CMSUtil implements CMSConstants
{
	/**
	 * Set only by the static initializer; it stays null when EJBs are off or the lookup fails.
	 */
	private static CMService _cmService;
	/**
	 * Boolean.getBoolean is true only when the system property "dm.noejbs" equals "true" (ignoring
	 * case), so EJB use is on unless that property is set.
	 */
	public static boolean _useEjbs = ! Boolean.getBoolean("dm.noejbs");
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public static int MAX_FILE_BYTESIZE = 50 * 1024 * 1024; // 50MB is our default
	
    /**
     * Bounds of the ASCII ranges used by getUniqueContentName to keep only letters and digits.
     */
    private static final char LOWER_CASE_A = 'a';
    private static final char UPPER_CASE_A = 'A';
    private static final char LOWER_CASE_Z = 'z';
    private static final char UPPER_CASE_Z = 'Z';
    private static final char ZERO_DIGIT = '0';
    private static final char NINE_DIGIT = '9';
    private static final char UNDERSCORE = '_';
    
    /**
     * Runs once, when the class loads, so the JVM property "dm.noejbs" must be set before first
     * use of CMSUtil.
     */
    static
    {
    	try
    	{
			if (_useEjbs)
			{
				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
				_cmService =  (CMService)mgr.getLocalService(CMSERVICE_JNDINAME);
			}
    	}
    	catch (Exception e)
    	{
			// A failed lookup is only printed, so the class still loads and getCMService then
			// returns null.
			e.printStackTrace();
    	}
    }
    
    /**
     * Returns the name of the application whose CM model based on application name property
     * 
     */
    public static String getCMSApplicationName()
    {
    	// Returns null if the property is unset, and every application lookup below depends on it.
    	return System.getProperty("application.name");    	
    }
    
    /**
     * Returns the CM model (manager) based application name property
     * 
     */
    public static Application getCMSApplication()
    {
        Application application = ApplicationManager.getApplication(getCMSApplicationName());
       
        return application;
    }

    /**
     * Returns the name of the meta application of the CM model underlying the SHR application
     * 
     */
    public static String getCMSMetaApplicationName()
    {
    	// The cast assumes the CMS application implements MetadataLoaderAppInterface; if it
    	// doesn't, a ClassCastException is thrown.
    	MetadataLoaderAppInterface _metadataLoader = (MetadataLoaderAppInterface) getCMSApplication();
    	return _metadataLoader.getMetaApp().getName();
    }

    /**
     * Returns the name of the source application of the CM model underlying the SHR application
     * 
     */
    public static String getCMSSourceApplicationName()
    {
    	MetadataLoaderAppInterface _metadataLoader = (MetadataLoaderAppInterface) getCMSApplication();
    	return _metadataLoader.getSourceApp().getName();
    }
    
    /**
     * Returns the CM model metadata class which give acess to metadata for underlying application
     * 
     */
    public static Metadata getMetadata()
    {
    	return  getCMSApplication().getMetadata();
    }
    
    public static MetadataLoaderAppInterface getMetadataLoader()
    {
    	MetadataLoaderAppInterface _metadataLoader = (MetadataLoaderAppInterface) getCMSApplication();
    	return _metadataLoader;
    }
    
    /**
     * Unlike getNextContentNum, any failure here is printed and turned into a null return, so
     * callers must check for null.
     */
    public static UnitOfWork getUnitOfWork()
    {
	    UnitOfWork uow = null;
	    BioService bio_service = null;
	    
		try
	    {
			bio_service = BioServiceUtil.getBioService(getCMSApplicationName(), UnitOfWork.TRANSACTION_NONE);
			uow = bio_service.getUnitOfWork();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return uow;
    }
    
    /**
     * Returns the singleton entry point bio service to underlying model
     * 
     */
    public static BioService getBioService() throws EpiException
    {
    	// Each call asks BioServiceUtil for a service with no transaction; the data methods below
    	// pair it with cleanup in a finally block.
    	return BioServiceUtil.getBioService(getCMSApplicationName(), UnitOfWork.TRANSACTION_NONE);
    }
    
    /**
     * Returns the entry point service to CM model associated with BIO implementation
     * 
     */
    public static CMService getCMService()
    {
    	// May be null; see the static initializer.
    	return _cmService;
    }
    
    /**
     * This will map a file extension to a defined file extension and return its mapped mime type
     * (or defaul application/octet-stream)
     * 
     * @param fileExt
     * 
     */
    public static String getMimeTypeFromFileExt(String fileExt)
    {
		String mimeType = "application/octet-stream"; // octet stream as default
		// First tries the extension exactly as given, e.g. "PDF".
		DocumentType dt = getMetadata().getMetaFactory().getDocumentTypeFactory().getByFileExt(fileExt);
		if (dt == null && fileExt != null)
		{
			// Falls back to the lower-cased extension, so "PDF" can still match a type registered
			// as "pdf"; skipped for null, which then keeps the default.
			dt = getMetadata().getDocumentType(fileExt.toLowerCase());
		}
		if (dt != null)
		{
			mimeType = dt.getMimeType();
		}
		return mimeType;
    }

    public static String getIFrameMimeTypeFromFileExt(String fileExt)
    {
		String mimeType = null;
		// Same two-step lookup as getMimeTypeFromFileExt, but an unknown extension yields null
		// instead of a default.
		DocumentType dt = getMetadata().getMetaFactory().getDocumentTypeFactory().getByFileExt(fileExt);
		if (dt == null && fileExt != null)
		{
			dt = getMetadata().getDocumentType(fileExt.toLowerCase());
		}
		if (dt != null)
		{
			mimeType = dt.getIframeMimeType();
		}
		return mimeType;
    }

	/**
	 * Returns one more than the largest content_num above zero, e.g. 42 when the largest stored is
	 * 41, or 1 when none exist; two callers running at once can get the same number.
	 */
	public static int getNextContentNum() throws CMSException
	{
		Bio bio;
		Query q1;
		UnitOfWork uow = null;
		BioService bio_service = null;
		BioCollection coll;
		int content_num = 0;

		try
		{
			bio_service = getBioService();
			uow = bio_service.getUnitOfWork();
			// The third argument names content_num as the sort key, which the pick of the last
			// element below relies on.
			q1 = new Query("content", "content.content_num > 0", "content.content_num");
			coll = uow.findByQuery(q1);
			if (coll != null && coll.size() > 0)
			{
				// the last bio has the largest content_num
				bio = coll.elementAt(coll.size() - 1);
				// Assumes content_num is stored as an Integer; another type raises
				// ClassCastException, which the EpiException handler does not catch.
				content_num = ((Integer) bio.get("content_num")).intValue();
			}
			uow.close();
		}
		catch (EpiException e)
		{
			throw new CMSException("EXP_GET_NEXT_CONTENT_NUM",
				      				"problem getting next content num",
				      				e,
				      				null);
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}

		// Incremented outside the try so the empty case starts numbering at 1.
		content_num++;
		return content_num;
	}
	
	public static BioRef createContentDataBio(File uploadedFile) throws CMSInsertionException
	{
		UnitOfWork uow = null;
		Bio content_dataBio = null;
		BioService bio_service = null;

		try
		{
			bio_service = getBioService();
			uow = bio_service.getUnitOfWork();
			// Stores the whole file in memory as the "data" field of a new bio with a fresh GUID
			// as its id.
			content_dataBio = uow.createBio("content_data");
			content_dataBio.set("content_data_id", getMetadata().getGUID());
				
			content_dataBio.set("data", CMSUtil.serializeFileObject(uploadedFile));

			// Saved before close so the returned BioRef points to a persisted row; any failure,
			// including I/O, is wrapped in CMSInsertionException.
			uow.save();
			uow.close();
			return content_dataBio.getBioRef();
		}
		catch (Exception e)
		{
			throw new CMSInsertionException("EXP_CREATE_CONTENT_DATA_BIO",
				                        	"error creating content data bio",
											e,
											null);
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
    
    /**
     * Get a unique content name based on the file name, the content number and the file extension.
     * Only letters and digits of the file name and extension are kept.
     * Structure is:
     *     <file_name>_<content_num>.<file_ext>
     *     
     * Example: 
     *     MyDocument_10288.pdf
     * 
     * @param fileName
     * @param content_num
     * @return
     */
    public static String getUniqueContentName(String fileName, int content_num)
    {
        // Only the last period splits name from extension, e.g. "My Doc-v2.tar.gz" with 7 gives
        // name "My Doc-v2.tar" and extension "gz", hence "MyDocv2tar_7.gz".
        String name = stripFileExt(fileName);
        // The safe variant returns "" for a name with no period, so "readme" with 3 yields
        // "readme_3." with a trailing period.
        String file_ext = calculateFileExtSafe(fileName);
        StringBuffer sb = new StringBuffer();
        char c;
        
        // Only ASCII letters and digits pass; spaces, punctuation and non-ASCII characters are
        // dropped, so the name part may end up empty.
        for (int i = 0; i < name.length(); i++)
        {
            c = name.charAt(i);
            if ( (c >= LOWER_CASE_A && c <= LOWER_CASE_Z) ||
                 (c >= UPPER_CASE_A && c <= UPPER_CASE_Z) ||
                 (c >= ZERO_DIGIT && c <= NINE_DIGIT) )
            {
                sb.append(c);
            }
        }
        sb.append(UNDERSCORE);
        sb.append(Integer.toString(content_num));
        sb.append('.');
        
        for (int i = 0; i < file_ext.length(); i++)
        {
            c = file_ext.charAt(i);
            if ( (c >= LOWER_CASE_A && c <= LOWER_CASE_Z) ||
                   (c >= UPPER_CASE_A && c <= UPPER_CASE_Z) ||
                   (c >= ZERO_DIGIT && c <= NINE_DIGIT) )
            {
                sb.append(c);
            }
        }
        
        return sb.toString();
    }

    /**
     * Copies every character of fileName unchanged into a buffer sized to its length.
     */
    public static String getLegalFileName(String fileName)
    {
        StringBuffer sb = new StringBuffer(fileName.length());
        char c;
        for (int i = 0; i < fileName.length(); i++)
        {
            c = fileName.charAt(i);
            sb.append(c);
        }
        
        return sb.toString();
    }

    public static byte[] file2bytes(File f) throws IOException
    {
        FileInputStream fi = null;
        ByteArrayOutputStream output = null;
        
        // read the whole file into memory
        fi = new FileInputStream(f);
        output = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] b = new byte[BUFFER_SIZE];
        int len = 0;
        // Reads up to BUFFER_SIZE (8192) bytes per pass until read returns -1 at end of file.
        while ((len = fi.read(b, 0, BUFFER_SIZE)) > 0)
        {
            output.write(b, 0, len);
        }
        byte[] bytes = output.toByteArray();
        
        output.close();
        fi.close();
        
        return bytes;
    }    
    
    /**
     * Get the filename up to but not including the last '.' (period) character
     * For example, given ciao/bella.ptr, returns ciao/bella
     *     or given ciaobella, returns ciaobella
     * 
     * @param fileName
     * @return
     */    
    public static String stripFileExt(String fileName)
    {
        // Throws NullPointerException for a null fileName, as do calculateFileExt and
        // getUniqueContentName.
        int i = fileName.lastIndexOf(".");
        if (i == -1)
        {
            return fileName;
        }
        String name = fileName.substring(0, i);
        return name;
    }
    
    /**
     * Get the part of the filename after the last '.' (period) character
     * For example, given ciao/bella.ptr, returns ptr
     *     or given ciaobella, returns null
     * 
     * @param fileName
     * @return
     */    
    public static String calculateFileExt(String fileName)
    {
        // A name ending in a period, such as "notes.", yields "", not null.
        int i = fileName.lastIndexOf(".");
        if (i == -1)
        {
            return null;
        }
        String ext = fileName.substring(i+1);
        return ext;
    }    
    
    public static String calculateFileExtSafe(String fileName)
    {
        String ext = calculateFileExt(fileName);
        if (ext == null)
        {
            ext = "";
        }
        return ext;
    }
    
    /**
     * Reads the whole file into one array, so memory use equals the file size.
     */
    public static byte[] serializeFileObject(File file) throws IOException
    {
       if ( !file.exists() )
       {
          throw new FileNotFoundException(file.toString());
       }
       if ( file.isDirectory() )
       {
          throw new IOException("File is a directory");
       }
       // This check makes the int cast below lossless, since ByteArrayOutputStream needs an int
       // capacity.
       if (file.length() > Integer.MAX_VALUE)
       {
          throw new IOException("File is too large");
       }
       // Presized to the file length so the buffer need not grow while copying in 1024-byte
       // chunks.
       ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
       FileInputStream fis = new FileInputStream(file);
       byte[] buf = new byte[1024];
       int numRead = 0;
       while ((numRead = fis.read(buf)) != -1 )
       {
          bytes.write(buf, 0, numRead);
       }
       byte[] ans = bytes.toByteArray();
       fis.close();
       return ans;
    }
    
    /**
     * Treats content as empty when the service returns no stream or the stream's first read hits
     * end of input; only one byte is read.
     */
    public static boolean isContentEmpty(BioRef bioref) throws CMSException
    {
    	InputStream stream = getCMService().getContentAsInputStream(bioref);
    	try
    	{
    		// A null stream falls through to the final return true.
    		if(stream != null)
    		{
    			int c = stream.read();
    			if(-1 == c)
    			{
    				return true;
    			}
    			else
    			{
    				return false;
    			}
    		}
    	}
    	catch(IOException e)
    	{
    		throw new CMSException(e);
    	}
    	finally
    	{
    		try
    		{
    			if(stream != null)
    			{
    				stream.close();
    			}
    		}
    		catch(IOException e)
    		{
    			throw new CMSException(e);
    		}
    	}
    	// Reached only when no stream was returned.
    	return true;
    }
    
    /**
     * Looks only at the "data_indirect" field, not at stored bytes.
     */
    public static boolean isContentEmpty(DataBean contentBean) throws CMSException
    {
    	String o = null;
    	// Checked before isBio so a QBE bean is read through its own get; a bean that is neither
    	// keeps o null and counts as empty.
    	if(contentBean instanceof QBEBioBean)
    	{
    		QBEBioBean q = (QBEBioBean)contentBean;
    		o = (String)q.get("data_indirect");
    	}
    	else if(contentBean.isBio())
    	{
    		BioBean b = (BioBean) contentBean;
    		o = (String)b.get("data_indirect");
    	}
    	
    	// Both a missing and a zero-length "data_indirect" value count as empty.
    	if(o == null || o.length() == 0)
    	{
    		return true;
    	}
    	
    	return false;
    }
}
