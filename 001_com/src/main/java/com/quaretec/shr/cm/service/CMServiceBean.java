/*
 * Implements the CMService operations by handing each one to a content handle. Inserts build a new
 * CMSHandle, CMSFileHandle or CMSUrlHandle from the input and return its BioRef. Updates, reads
 * and mime lookups open a handle on an existing BioRef. URL strings are parsed with java.net.URL
 * first, so a malformed one fails before any handle is created. insertBatch walks a directory tree
 * and passes each regular file to insertFile.
 */
package com.quaretec.shr.cm.service;

import com.quaretec.shr.cm.bio.CMSFileHandle;
import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.bio.CMSUrlHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CMServiceBean
     implements EpnyServiceBean, CMService
{

	/*================================================*
	 * Class Variable(s)
	 *================================================*/
	public static ILoggerCategory _log =
      LoggerFactory.getInstance(CMServiceBean.class);
/*================================================*
 * Data members
 *================================================*/
	/**
	 * An EpnyServiceContext holds any state used by
	 * objects of this class (eg. the api-specific context)
	 */
	private EpnyServiceContext _ctx;


/*================================================*
 * Constructor(s)
 *================================================*/
	/**
	 * Constructor
	 */
	public CMServiceBean()
	{}

/*================================================*
 *	Service Methods
 *================================================*/
    public void init(){}

	public void setServiceContext(EpnyServiceContext ctx) { _ctx = ctx; }

	public void cleanup() {}


/*================================================*
 *	Methods
 *================================================*/
    public BioRef insert(String name, InputStream contentStream, int numBytes, String dataSource, String description, String author)
                throws CMSException
    {
        // The byte count goes to the handle along with the stream, and only the BioRef is handed
        // back to the caller.
        CMSHandle cmsHandle = new CMSHandle(name, dataSource, description, author, contentStream, numBytes);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef insert(String name, InputStream contentStream, String dataSource, String description, String author)
                throws CMSException
    {
        // Same as above, but without a byte count, so the handle receives only the stream.
        CMSHandle cmsHandle = new CMSHandle(name, dataSource, description, author, contentStream);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef insert(String name, byte[] bytes, String dataSource, String description, String author)
                throws CMSException
    {
        // Wraps the array in a stream and reuses the no-length path; a null array throws
        // NullPointerException here, before any handle exists.
        InputStream bais = new ByteArrayInputStream(bytes);
        CMSHandle cmsHandle = new CMSHandle(name, dataSource, description, author, bais);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef insertFile(String localFilename, String dataSource, String description, String author)
                throws CMSException
    {
        CMSHandle cmsHandle = new CMSFileHandle(localFilename, dataSource, description, author);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef insertFile(String temporaryFileAbsolutePath, String originalName, String dataSource, String description, String author)
                throws CMSException
    {
        // The temporary path becomes the File holding the data, while originalName travels to the
        // handle separately.
        CMSHandle cmsHandle = new CMSFileHandle(new File(temporaryFileAbsolutePath), originalName, dataSource, description, author);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef insertURL(String urlString, String dataSource, String description, String author)
                throws CMSException
    {
        // this call just makes sure that the urlString is a valid
        // url (by testing it if it can be used to create a URL).
        try {
              URL url = new URL(urlString);
        } catch (MalformedURLException e) {
              throw new CMSException(e);
        }

        // CMSUrlHandle stores the bytes of the URL string itself as the content, not the resource
        // it points to.
        CMSHandle cmsHandle = new CMSUrlHandle(urlString, dataSource, description, author);
        return cmsHandle.getContentBioRefAndClose();
    }

    public BioRef createContentDataBio(File localFile)
                throws CMSException
    {
        BioRef contentDataBioRef = CMSUtil.createContentDataBio(localFile);
        return contentDataBioRef;
    }

    public void insertBatch(String root, String dataSource)
                throws CMSException
    {
        File file = new File(root);

        // A missing root is ignored without error.
        if (!file.exists()) return;

        // Entries that are neither a regular file nor a directory are skipped.
        if (file.isFile()) {
            // Batch inserts carry no description or author. The first CMSException ends the whole
            // walk, and this method does not undo files inserted before it.
            insertFile(file.getAbsolutePath(), dataSource, null, null);
        }
        else
        if (file.isDirectory()) {
            // listFiles gives no guaranteed order, so the insertion order of siblings can vary.
            File[] children = file.listFiles();
            // listFiles returns null if the directory cannot be read
            if (children == null) return;
            for (int i=0; i < children.length; i++) {
                insertBatch(children[i].getAbsolutePath(), dataSource);
            }
        }
    }

    public void update(BioRef contentBioRef, byte[] bytes)
                throws CMSException
    {
        CMSHandle cmsHandle = new CMSHandle(contentBioRef);
        try {
            // close runs in finally, so the handle is released whether or not update throws.
            cmsHandle.update(bytes);
        }
        finally {
            cmsHandle.close();
        }
    }

    public void updateFile(BioRef contentBioRef, String localFilename)
                throws CMSException
    {
        CMSHandle cmsHandle = new CMSFileHandle(contentBioRef);
        try {
            // Java dispatches update(String) on the runtime type, so the CMSFileHandle instance's
            // version receives the local file name.
            cmsHandle.update(localFilename);
        }
        finally {
            cmsHandle.close();
        }
    }

    public void updateURL(BioRef contentBioRef, String urlString)
                throws CMSException
    {
        // this call just makes sure that the urlString is a valid
        // url (by testing it if it can be used to create a URL).
        URL url=null;
        try {
              // url is assigned only to prove that the string parses, so a bad string fails here
              // before the existing content is touched.
              url = new URL(urlString);
        } catch (MalformedURLException e) {
              throw new CMSException(e);
        }

        CMSHandle cmsHandle = new CMSUrlHandle(contentBioRef);
        try {
            // CMSUrlHandle.update sets the URL flag, rebuilds the name from the existing
            // content_num, and sets mime type and file name. It then saves, stores the URL bytes
            // and saves again.
            cmsHandle.update(urlString);
        }
        finally {
            cmsHandle.close();
        }
    }

    public byte[] getContent(BioRef contentBioRef)
                throws CMSException
    {
        CMSHandle handle = new CMSHandle(contentBioRef);
        try {
            return handle.get();
        }
        finally {
            handle.close();
        }
    }

    public InputStream getContentAsInputStream(BioRef contentBioRef)
                throws CMSException
    {
        CMSHandle handle = new CMSHandle(contentBioRef);
        try {
            // The finally block closes the handle after getInputStream returns, but before the
            // caller reads the returned stream.
            return handle.getInputStream();
        }
        finally {
            handle.close();
        }
    }

    public CMSHandle getContentHandle(BioRef contentBioRef)
                throws CMSException
    {
        CMSHandle handle = new CMSHandle(contentBioRef);
        // Returned open; unlike the other accessors here, nothing closes it.
        return handle;
    }

    public void delete(BioRef contentBioRef)
                throws CMSException
    {
        CMSHandle handle = new CMSHandle(contentBioRef);
        handle.delete();
    }

    public String getIFrameMimeType(BioRef contentBioRef)
                throws CMSException
    {
        CMSHandle handle = new CMSHandle(contentBioRef);
        try {
            return handle.getIFrameMimeType();
        }
        finally {
            handle.close();
        }
    }
    
}
