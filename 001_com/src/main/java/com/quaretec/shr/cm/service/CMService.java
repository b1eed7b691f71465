package com.quaretec.shr.cm.service;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyService;

import java.io.File;
import java.io.InputStream;

public interface CMService extends EpnyService
{
    /**
     * Inserts content from InputStream. Length of bytes needs to be specified.
     */
    public BioRef insert(String name, InputStream contentStream, int numBytes, String dataSource, String description, String author)
            throws CMSException;

    /**
     * Inserts content from InputStream.
     */
    public BioRef insert(String name, InputStream contentStream, String dataSource, String description, String author)
            throws CMSException;

    /**
     * Inserts content from byte array.
     *
     * @param name        the given filename
     * @param bytes       the given data
     */
    public BioRef insert(String name, byte[] bytes, String dataSource, String description, String author)
           throws CMSException;

    /**
     * Inserts contents of a file by name.
     * @param localFilename                      full path
     */
    public BioRef insertFile(String localFilename, String dataSource, String description, String author)
           throws CMSException;

    /**
     * Inserts a temporary file under its original name.
     *
     * @param temporaryFileAbsolutePath      full path of the temporary file handle location
     * @param originalFilename               the file name having been known (normally the name before uploading)
     */
    public BioRef insertFile(String temporaryFileAbsolutePath, String originalFilename, String dataSource, String description, String author)
           throws CMSException;

    /**
     * Inserts url.
     * @param urlString
     * @param dataSource
     * @throws CMSException
     */
    public BioRef insertURL(String urlString, String dataSource, String description, String author)
           throws CMSException;

    /**
     * Inserts a whole tree at once, recursing into subdirectories.
     */
    public void insertBatch(String root, String dataSource)
           throws CMSException;

    /**
     * Creates a ContentData bio holding the given local file and returns its BioRef.
     *
     * @param localFile  the local file
     */
    public BioRef createContentDataBio(File localFile)
           throws CMSException;

    /**
     * Update existing content
     */
    public void update(BioRef contentBioRef, byte[] bytes)
           throws CMSException;

    public void updateFile(BioRef contentBioRef, String localFilename)
           throws CMSException;

    public void updateURL(BioRef contentBioRef, String urlString)
           throws CMSException;

    public byte[] getContent(BioRef contentBioRef)
           throws CMSException;

    public InputStream getContentAsInputStream(BioRef contentBioRef)
           throws CMSException;

    /**
     * Returns the cms handle for special cases. You should *NEVER* call the
     * close() method on the cms handle returned by this method!
     */
    public CMSHandle getContentHandle(BioRef contentBioRef)
           throws CMSException;

    public void delete(BioRef contentBioRef)
           throws CMSException;

    /**
     * Determines the mime type of existing content for display in a frame.
     */
    public String getIFrameMimeType(BioRef contentBioRef)
           throws CMSException;
}
