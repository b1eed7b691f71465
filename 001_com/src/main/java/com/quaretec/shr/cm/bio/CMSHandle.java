package com.quaretec.shr.cm.bio;

import com.quaretec.shr.cm.exception.CMSDeleteException;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.exception.CMSFetchException;
import com.quaretec.shr.cm.exception.CMSInsertionException;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

/**
 * represents the file like content object stored in the database. can be constructed
 * from the BioRef of existing content (to fetch it from the repository) or from a
 * byte stream (to insert it into the repository). Data can be retrieved as
 * binary or as an InputStream.
 */
public class CMSHandle
{

  /**
   * Set at the start of init, so a second init does nothing.
   */
  private boolean _initialized = false;

  protected static ILoggerCategory _log = 
    LoggerFactory.getInstance(CMSHandle.class);

  protected Bio contentBio;
  /**
   * Set only through initBioService. Handles built from a Bio or with no arguments have none, and
   * close does nothing for them.
   */
  private BioService _bio_service;

  /**
   * create a content handle for an existing content object fetched from the database.
   * @param existingContentBioRef the BioRef of the content to fetch.
   */
  public CMSHandle(BioRef existingContentBioRef)
    throws CMSException
  {

    // A null ref is rejected before any service is acquired, so nothing needs releasing.
    if (existingContentBioRef == null)
    {
      throw new CMSException("EXP_CMSHANDLE_CREATION",
        "bioref not found", null, null);
    }

    _log.debug("LOG IN CMS_FETCH", new StringBuffer().append(
      "fetching existing bio: ").append(
      existingContentBioRef.toString()).toString(),
      SuggestedCategory.CMS);
    UnitOfWork uow = null;
    Bio contentDataBio = null;
    try
    {
      uow = initBioService();
      contentBio = uow.fetchBio(existingContentBioRef);
      // The content must have a linked content_data bio, or the handle is rejected below.
      contentDataBio = (contentBio == null) ? null : contentBio.getBio("content_data");
    }
    catch (EpiException e)
    {
      // Releases the service acquired above before reporting the failure.
      close();
      throw new CMSException(e);
    }
 
    if (contentBio == null || contentDataBio == null)
    {

      CMSException e = new CMSException("EXP_CONTENT_ID_NOT_FOUND_ERROR",
                                        "Content id not found", null, null);
      _log.error(e);
      close();
      throw e;
    }
  }

  private UnitOfWork initBioService() throws EpiException
  {
    // Stores the service so close can release it later. The unit of work depends on it.
    _bio_service = BioServiceUtil.getNonSecureBioService();
    return BioServiceUtil.getNonSecureUOW(_bio_service);
  }

  public CMSHandle()
  {
  }

  /**
   * @param _contentBio
   */
  public CMSHandle(Bio _contentBio)
  {
  	contentBio = _contentBio;
  }

  /**
   * create a content handle from binary data and insert it into the repository.
   * @param name the name of the content
   * @param dataSource the source of the data
   * @param description the description of the content
   * @param author the author of this content
   * @param bytes the binary data to store in this content
   * @param numBytes
   * @throws CMSInsertionException
   */
  public CMSHandle(String name, String dataSource,
    String description, String author, InputStream bytes, int numBytes)
    throws CMSInsertionException
  {
    init(name, dataSource, description, author, bytes,
      numBytes, false);
  }

  /**
   * create a content handle from a byte stream and insert it into the repository.
   * the byte size is counted while the stream is stored.
   * @param name the name of the content
   * @param dataSource a comment of the data source
   * @param description a description of the content
   * @param author the author of the content
   * @param bytes the binary data to store in this content
   * @throws CMSInsertionException
   */
  public CMSHandle(String name, String dataSource,
    String description, String author, InputStream bytes)
    throws CMSInsertionException
  {
    // Byte size -1 makes init count the bytes while the stream is stored.
    init(name, dataSource, description, author, bytes, -1,
      false);
  }

  /**
   * releases the service used by this handle
   */
  public void close()
  {
    if (_bio_service != null)
    {
      _bio_service.cleanup();
    }
  }

  protected void init(String name,
                      String dataSource,
                      String description,
                      String author,
                      InputStream dataBytes,
                      int byteSize,
                      boolean isURL)
    throws CMSInsertionException
  {
    // Runs once per handle. Later calls return at once, even if the first call failed.
    if (_initialized)
    {
      return;
    }
    _initialized = true;
    UnitOfWork uow = null;
    try
    {
      uow = initBioService();
      // -1 means the size is unknown, so the counting variant is used and the size is taken from
      // the stream.
      if (byteSize != -1)
        contentBio = createCMSBios(uow, name, dataSource,
          description, author, dataBytes, byteSize, isURL);
      else
        contentBio = createCMSBios(uow, name, dataSource,
          description, author, dataBytes, isURL);
      // Persists the content and content_data bios together.
      uow.save();
      if (_log.isDebugEnabled())
      {
        _log.debug("LOG OF CMS INSERT",
                   "INSERTED CONTENT BIO WITH BIO REF: {0}",
                   SuggestedCategory.CMS,
                   contentBio.getBioRef().getBioRefString());
      }
    }
    catch (Exception e)
    {
      // Tries to remove what the failed insert left behind. The service is then released and the
      // error rethrown.
      try
      {
        contentBio.delete(2);
        uow.save();
        contentBio = null;
      }
      catch (Throwable t)
      {
      } // cleanup is best effort; the original error is reported below

      close();
      throw new CMSInsertionException("EXP_CMS_HANDLE_INIT23",
        "error initializing CMS handle", e, null);
    }

  }

  public static Bio createCMSBios(UnitOfWork uow, String name,
                                  String dataSource,
                                  String description, String author,
                                  InputStream dataBytes, int byteSize,
                                  boolean isURL)
    throws EpiException
  {

      Bio contentDataBio = uow.createBio("content_data");
      GUID id = CMSUtil.getMetadata().getGUID();
      contentDataBio.set("content_data_id", id);
      // The stream is stored as is and read when the unit of work is saved, not here.
      contentDataBio.set("data_stream", dataBytes);
      Bio contentBio = uow.createBio("content");
      int contentNum = -1;
      // The user context is only checked when the unit of work is a UnitOfWorkImpl. Otherwise a
      // real content number is taken.
      if ( ( (uow instanceof UnitOfWorkImpl) &&
             ( ( (UnitOfWorkImpl) uow).getServiceContext().
                getUserContext().isServiceModeSet(8))))
      {
        // Make the assumption that this call is being
        // made on a staging db, in which case we don't care
        // what the content num is really being set as.
        contentNum = 0;
      }
      else
      {
      	contentNum = CMSUtil.getNextContentNum();
      }

      contentBio.set("content_num",
                     new Integer(contentNum));

      contentBio.set("is_url_flag",
                     isURL ? new Integer(1) : new Integer(0));

      contentBio.set("mime_type", calculateMimeType(name));
      contentBio.set("file_name", name);
      contentBio.set("byte_size", new Integer(byteSize));
      // Uses the content number chosen above, so it must come after contentNum is set.
      contentBio.set("content_name",
                     CMSUtil.getUniqueContentName(name,
                                                  contentNum));

      // A null data source is stored as "SQLDS".
      contentBio.set("data_source",
                     (dataSource == null) ? "SQLDS" :
                     dataSource);

      contentBio.set("description", description);
      contentBio.set("author", author);

      contentBio.set("content_data", contentDataBio);

      return contentBio;
  }


//---------------
//  same method without a byte_size arguement
//---------------

  public static Bio createCMSBios(UnitOfWork uow, String name,
                                  String dataSource,
                                  String description, String author,
                                  InputStream dataBytes, boolean isURL)
    throws EpiException
  {

    Bio contentDataBio = uow.createBio("content_data");
    GUID id = CMSUtil.getMetadata().getGUID();
    contentDataBio.set("content_data_id", id);
    // Wraps the caller's stream so the stored byte count is known after saving.
    ByteCountingInputStream bcis = new ByteCountingInputStream(dataBytes);
    contentDataBio.set("data_stream", bcis);

      // The counter only moves while the save reads data_stream. Asking bytesRead before this save
      // gives 0; after it, a 1000-byte stream gives 1000. The content bio is created after this,
      // so the caller must save again.
      uow.save(); // must do a save to get the size

    Bio contentBio = null;
    try
    {
      contentBio = uow.createBio("content");
      int contentNum = -1;
      if (((UnitOfWorkImpl) uow).getServiceContext().
          getUserContext().isServiceModeSet(8))
      {
        // Make the assumption that this call is being
        // made on a staging db, in which case we don't care
        // what the content num is really being set as.
        contentNum = 0;
      }
      else
      {
      	contentNum = CMSUtil.getNextContentNum();
      }

      contentBio.set("content_num",
                     new Integer(contentNum));

      contentBio.set("is_url_flag",
                     isURL ? new Integer(1) : new Integer(0));

      contentBio.set("mime_type", calculateMimeType(name));
      contentBio.set("file_name", name);
      // The long count is narrowed to int to match byte_size.
      contentBio.set("byte_size", new Integer((int)bcis.bytesRead()));
      contentBio.set("content_name",
                     CMSUtil.getUniqueContentName(name,
                                                  contentNum));

      contentBio.set("data_source",
                     (dataSource == null) ? "SQLDS" :
                     dataSource);

      contentBio.set("description", description);
      contentBio.set("author", author);

      contentBio.set("content_data", contentDataBio);
      return contentBio;
    }
    catch (EpiException e)
    {
      // The data bio was already saved above, so it is removed before the error is passed on.
      try
      {
        if (contentBio != null)
          contentBio.delete(2);
        contentDataBio.delete(2);
        uow.save();
      }
      catch (Throwable t)
      {
      } // removal is best effort; the original error is rethrown below
      throw e;
    }

  }

  /**
   * fetch the binary content
   * @return an array of bytes
   * @throws CMSFetchException
   */
  public byte[] get() throws CMSFetchException
  {

    _log.debug("LOG_CMS_FETCH23", "fetching content...",
               SuggestedCategory.CMS);
    try
    {
      return (byte[]) contentBio.get("data_indirect");
    }
    catch (Throwable e)
    {
      throw new CMSFetchException("EXP_CMSHANDLE_FETCH23",
        "error fetching CMS handle", e, null);
    }
  }

  /**
   * get the contents as an InputStream
   * @return an InputStream or null if the content has no data stream
   * @throws CMSFetchException
   */
  public InputStream getInputStream() throws CMSException
  {

    _log.debug("LOG_CMS_FETCH_INPUT_STREAM",
               "fetching content {0} as input stream...",
               SuggestedCategory.CMS,
               this.getName());
    try
    {

      // The stream fetches the content again through its own unit of work, using this handle's
      // BioRef.
      return new CMSStream(contentBio.getBioRef());
    }
    catch (NullStreamException nse)
    {
      return null;
    }
    catch (Throwable e)
    {
      throw new CMSFetchException("EXP_CMSHANDLE_FETCH23",
        "error fetching CMS handle", e, null);
    }
  }

  /**
   * delete this content and its data from the repository, saving the change
   * and releasing the service used by this handle.
   */
  public void delete() throws CMSDeleteException
  {
    try
    {
      _log.debug("LOG_CMS_DELETE23",
                 "deleting content {0} ...",
                 SuggestedCategory.CMS, this.getName());
      // The data bio is deleted before the content bio that links to it. Both units of work are
      // saved before closing.
      Bio contentDataBio = contentBio.getBio("content_data");
      contentDataBio.delete(2);
      contentBio.delete(2);

      contentDataBio.getUnitOfWork().save();
      contentBio.getUnitOfWork().save();
      contentBio.getUnitOfWork().close();
      // Releases the service only if this handle acquired one.
      if (_bio_service != null)
      {
        _bio_service.cleanup();
      }

    }
    catch (Throwable e)
    {
      throw new CMSDeleteException("EXP_CMSHANDLE_DELETE23",
        "error deleting CMS handle", e, null);
    }
  }

  /**
   * update the contents of this content item.
   * @param content a string of data to replace the contents of the current content
   * @throws CMSInsertionException
   */
  public void update(String content)
    throws CMSInsertionException
  {
    // The string is encoded with the platform default charset.
    update(content.getBytes());
  }

  /**
   * update the contents of this content item.
   * @param content a byte array of data to replace the contents of the current content
   * @throws CMSInsertionException
   */
  public void update(byte[] content)
    throws CMSInsertionException
  {
    try
    {
      _log.debug("LOG_CMS_UPDATE_BYTE",
                 "updating content {0} with binary value...",
                 SuggestedCategory.CMS, this.getName());

      // take the byte array, and stream it into the db
      contentBio.set("data_indirect_stream", content);

      // Closes the unit of work after saving, so later writes through this handle need a new one.
      contentBio.getUnitOfWork().save();
      contentBio.getUnitOfWork().close();
      if (_bio_service != null)
      {
        _bio_service.cleanup();
      }
    }
    catch (Throwable e)
    {
      throw new CMSInsertionException("EXP_CMSHANDLE_UPDATE23",
        "error updating CMS handle", e, null);
    }
  }

  /**
   * getId.
   * @return GUID
   */
  public GUID getId()
    throws CMSException
  {
    GUID id;
    try
    {
      id = (GUID) contentBio.get("content_id");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return id;
  }

  /**
   * getName.
   * @return String
   */
  public String getName()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("content_name");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * getFileName.
   * @return String
   */
  public String getFileName()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("file_name");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * getIFrameMimeType.  this method determines the mime type that should be
   * used to view this document in an i frame
   * @return String
   */
  public String getIFrameMimeType()
    throws CMSException
  {

    String fileName = this.getFileName();
    // Gives null when there is no file name or no extension to look up.
    if (fileName == null)
    {
      return null;
    }

    String ext = CMSUtil.calculateFileExt(fileName);
    if (ext == null)
    {
      return null;
    }

    return CMSUtil.getIFrameMimeTypeFromFileExt(ext);
  }

  /**
   * get the description for the content.
   * getDescription.
   * @return String
   */
  public String getDescription()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("description");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * get the author of this content.
   * getAuthor.
   * @return String
   */
  public String getAuthor()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("author");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * get the data source of this content.
   * getDataSource.
   * @return String
   */
  public String getDataSource()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("data_source");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * is this content's data a url.
   * isURL.
   * @return boolean
   */
  public boolean isURL()
    throws CMSException
  {
    Boolean b = null;
    try
    {
      b = (Boolean) contentBio.get("is_url_flag");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    // The stored flag is read as a Boolean.
    return b.booleanValue();
  }

  /**
   * get the mime type of this content.
   * getMimeType.
   * @return String
   */
  public String getMimeType()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("mime_type");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * get the charset of the content.
   * getCharsetId.
   * @return String
   */
  public String getCharsetId()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("charset_id");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * getCharsetJavaName.
   * @return String
   */
  public String getCharsetJavaName()
    throws CMSException
  {
    String value = null;
    try
    {
      value = (String) contentBio.get("charset_java_name");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    return value;
  }

  /**
   * get the number of bytes this content contains. -1 is returned if no byte size is set.
   * getByteSize.
   * @return int
   */
  public int getByteSize()
    throws CMSException
  {
    Integer i = null;
    try
    {
      i = (Integer) contentBio.get("byte_size");
    }
    catch (EpiDataException e)
    {
      throw new CMSException(e);
    }
    // A missing byte size is reported as -1, never as null.
    return i != null ? i.intValue() : -1;
  }

  /**
   * The mime type comes from the file name's extension alone.
   */
  protected static String calculateMimeType(String fileName)
  {
    String fileExt = CMSUtil.calculateFileExt(fileName);
    String mimeType = CMSUtil.getMimeTypeFromFileExt(fileExt);
    return mimeType;
  }

  public String toString()
  {
    StringBuffer buffer;
    GUID id;
    String name;
    String desc;
    String author;
    String dataSource;
    int byteSize;
    boolean isURLFlag;
    String mimeType;
    String charset;

    try
    {
      id = getId();
      name = getName();
      desc = getDescription();
      author = getAuthor();
      dataSource = getDataSource();
      byteSize = getByteSize();
      isURLFlag = isURL();
      mimeType = getMimeType();
      charset = getCharsetId();
    }
    catch (CMSException e)
    {
      // Any failure to read a field makes the whole result null.
      return null;
    }

    buffer = new StringBuffer();
    buffer.append("content id:   " + id + "\n");
    buffer.append("content name: " + name + "\n");
    buffer.append("is a url:     " + isURLFlag + "\n");
    buffer.append("author:       " + author + "\n");
    buffer.append("byte size:    " + byteSize + "\n");
    buffer.append("data source:  " + dataSource + "\n");
    buffer.append("mime type:" + mimeType);
    buffer.append("charset:" + charset);
    buffer.append("description:  " + desc);

    return buffer.toString();
  }

  // Returns the BioRef of the content bio.
  public BioRef getContentBioRef() throws CMSException
  {
    BioRef ref = null;
    try
    {
      ref = contentBio.getBioRef();
    }
    catch (EpiDataRefOnUnsavedBioException e)
    {
      throw new CMSException("EXP_CMSHANDLE_GET_CONTENT_BIO_REF",
                             "error getting Content BioRef", e, null);
    }
    return ref;
  }

  public BioRef getContentBioRefAndClose() throws CMSException
  {
    try{
      return getContentBioRef();
    }finally{
      // The service is released even if getting the ref throws.
      this.close();
    }
  }

  public BioRef getContentDataBioRef() throws CMSException
  {
    BioRef ref = null;
    try
    {
      // Reads the linked content_data bio. A failure is reported with its own error code.
      Bio contentDataBio = contentBio.getBio("content_data");
      ref = contentDataBio.getBioRef();
    }
    catch (EpiDataException e)
    {
      throw new CMSException("EXP_CMSHANDLE_GET_CONTENT_DATA_BIO_REF",
                             "error getting Content Data BioRef", e, null);
    }
    return ref;
  }


  /**
   * Owns its own unit of work and service, separate from the handle's. The caller must close it to
   * release them.
   */
  private static class CMSStream extends InputStream
  {
    private static ILoggerCategory _log =
      LoggerFactory.getInstance(CMSStream.class);

    private UnitOfWork _uow = null;
    private BioService _bioService = null;
    private InputStream _in = null;
    private boolean _closed = false;
    private Exception _stackTrace = null;

    public CMSStream(BioRef bioRef) throws CMSException,
                                           NullStreamException
    {
      super();
      try
      {
        _bioService = BioServiceUtil.getNonSecureBioService();
        _uow = BioServiceUtil.getNonSecureUOW(_bioService);


        Bio streamContentBio = _uow.fetchBio(bioRef);
        _in = (InputStream) streamContentBio.get("data_indirect_stream");

        // release the unit of work and service when there is no data stream
        if (_in == null)
        {
          try
          {
            this.close();
          }
          catch (IOException ioe)
          {
            throw new CMSException(ioe);
          }

          throw new NullStreamException();
        }
      }
      catch (CMSException cmse)
      {
        throw cmse;
      }
      catch (EpiException e)
      {
        // Releases whatever was opened before the failure. A close failure is reported in place of
        // the original error.
        try
        {
          this.close();
        }
        catch (IOException e1)
        {
          throw new CMSException(e1);
        }
        throw new CMSException(e);
      }

      // remember where the stream was opened, for the report in finalize()
      try
      {
        // Throwing and catching records the stack at the point where the stream was opened, so
        // finalize can report where an unclosed stream came from.
        throw new Exception();
      }
      catch (Exception e)
      {
        _stackTrace = e;
      }
    }

    public int read() throws IOException
    {
      return _in.read();
    }

    public int read(byte[] b) throws IOException
    {
      return _in.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
      return _in.read(b, off, len);
    }

    public long skip(long n) throws IOException
    {
      return _in.skip(n);
    }

    public int available() throws IOException
    {
      return _in.available();
    }

    /**
     * Safe to call twice: the flag makes later calls do nothing. The nested finally blocks release
     * the input, then the unit of work, then the service, even when an earlier close throws.
     */
    public void close() throws IOException
    {
      if(!_closed){
        _closed = true;
        super.close();
        try
        {
          if (_in != null)
            _in.close();
        }
        finally
        {
          try
          {
            if (_uow != null)
            {
              _uow.close();
              _uow = null;
            }
          }
          finally
          {
            if(_bioService!=null){
              _bioService.cleanup();
              _bioService = null;
            }
          }
        }
      }
    }

    public void mark(int readlimit)
    {
      _in.mark(readlimit);
    }

    public void reset() throws IOException
    {
      _in.reset();
    }

    public boolean markSupported()
    {
      return _in.markSupported();
    }

    /**
     * Reached only for a stream that was never closed. It logs the recorded opening stack, then
     * closes it here.
     */
    public void finalize() throws Throwable
    {
      try
      {
        if (!_closed)
        {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          _stackTrace.printStackTrace(pw);
          pw.flush();
          sw.flush();
          _log.error("EXP_CMSSTREAM_NOT_CLOSED_BEFORE_GC",
                     "The CMSStream was not closed before it was garbage " +
                     "collected. The connection was opened here {0}",
                     SuggestedCategory.CMS, new Object[]
                     {sw.toString()});
          try
          {
            this.close();
          }
          catch (IOException e)
          {
            _log.error("EXP_FAILED_TO_CLOSE_IN_FINALIZER",
                       "IOException when closing stream in finalize block",
                       e);
          }
        }
      }
      finally
      {
        super.finalize();
      }
    }
  }

  /**
   * Signals "no data stream" so getInputStream can return null instead of failing.
   */
  private static class NullStreamException extends Exception
  {
    public NullStreamException()
    {
    }
  }


	private  Set _openStreams = new HashSet();
}
