package com.quaretec.shr.cm.bio;

import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.exception.CMSFetchException;
import com.quaretec.shr.cm.exception.CMSInsertionException;
import com.quaretec.shr.cm.metadata.CMSBios;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CMSUrlHandle extends CMSHandle
{
    /**
     * Constructor
     * 
     * @param url                    the url
     * @param dataSource             data source
     * @param description            description
     * @param author                 author
     * @throws CMSInsertionException
     */

    public CMSUrlHandle(String url, String dataSource, String description, String author)
                 throws CMSInsertionException
    {
        init(url, dataSource, description, author, new ByteArrayInputStream(url.toString().getBytes()), url.toString().getBytes().length, true);
    }

    public CMSUrlHandle(BioRef existingContentBioRef)
    throws CMSException
    {
    	super(existingContentBioRef);
    }
    
    public InputStream getInputStream()
    throws CMSException
    {
        _log.debug("LOG_CMS_GET_INPUT_STREAM", "fetching url as input stream {0} ...", SuggestedCategory.CMS, getName());
    	
        byte[] bytes = get(); // get the url from the bio
        String urlString = new String(bytes);

        try
        {
        	URL url = new URL(urlString);
	    	return url.openStream();
        }
        catch (MalformedURLException e)
        {
        	throw new CMSFetchException(e);
        }
        catch (IOException e)
        {
        	throw new CMSFetchException("EXP_CMS_URLHANDLE_FETCH", "error fetching URL handle", e, null);
        }
    }
    
    public void update(String _url)
    throws CMSInsertionException
    {
    	try
    	{
            _log.debug("LOG_CMS_UPDATE_URL", "updating url with: {0}", SuggestedCategory.CMS, _url);

    		URL url = new URL(_url);

    		// Set the is_url_flag to true
    		contentBio.set(CMSBios.CONTENT_BIO_URL_FLAG, new Boolean(true));

    		// Update the content name with the existing content num
    		int content_num = (Integer) contentBio.get(CMSBios.CONTENT_BIO_NUM);
    		contentBio.set(CMSBios.CONTENT_BIO_NAME_AK, CMSUtil.getUniqueContentName(url.getFile(), content_num));
    		
            // set the content type
            contentBio.set(CMSBios.CONTENT_BIO_MIME_TYPE, calculateMimeType(url.getFile()));

            // Set the file_name to the file part of the URL string
            contentBio.set(CMSBios.CONTENT_BIO_FILE_NAME, url.getFile());
            
            // Save the Bio before updating the actual data.
            contentBio.getUnitOfWork().save();

            // Now store the data of this Bio
            byte[] bytes = url.toString().getBytes();
            contentBio.set(CMSBios.CONTENT_BIO_DATA, bytes);
            
            // save the bio again to store the data
            contentBio.getUnitOfWork().save();
    	}
    	catch (MalformedURLException e)
    	{
	    	throw new CMSInsertionException(_url, e);
    	}
        catch (EpiDataException e)
        {
            throw new CMSInsertionException(_url, e);
        }
    }
}
