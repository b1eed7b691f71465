package com.quaretec.shr.cm.bio;

import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.exception.CMSInsertionException;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * file based content to store into the cms
 */
public class CMSFileHandle extends CMSHandle {

	public CMSFileHandle(BioRef existingContentBioRef) throws CMSException {
		super(existingContentBioRef);
	}

	/**
	 * create a content handle from a file and insert its content into the
	 * repository.
	 * @param absName an absolute file name
	 */
	public CMSFileHandle(String absName, String dataSource, String description, String author)
		throws CMSInsertionException {
		this(new File(absName), new File(absName).getName(), dataSource, description, author);
	}

	/**
	 * create a content handle from a file and insert its content into the
	 * repository.
	 * @param temporaryFile content as a temporary file
	 * @param originalFileName content file name
	 */
	public CMSFileHandle(File temporaryFile, String originalFileName, String dataSource, String description, String author)
		throws CMSInsertionException {
		
		_log.debug("LOG_CMS_INSERT", "creating new content: {0}", 
			SuggestedCategory.CMS, originalFileName);
		
		File content = temporaryFile;

		// Separate checks give a missing path and a directory their own messages.
		if(!content.exists()){
			throw new CMSInsertionException(content, "file doesn't exist");
		} else if (!content.isFile()){
			throw new CMSInsertionException(content, "file is not a file");
		} else if(content.length() > CMSUtil.MAX_FILE_BYTESIZE){
			throw new CMSInsertionException(content, "file exceeds maximum bytesize of: "+CMSUtil.MAX_FILE_BYTESIZE);
		}
		try {
			// A file length is never -1, so init always takes the known-size path and the bytes
			// are not counted while storing.
			init(originalFileName, dataSource, description, author,
     			new FileInputStream(content), (int)content.length(),
     			false);
		} catch(IOException e) {
		  throw new CMSInsertionException("EXP_CMS_FILEHANDLE_INIT",
		  	"error creatinf file handle", e, null);
		}
		
	}
	
	/**
	 * Overrides CMSHandle.update(String): here the string is a file path, not new content. The
	 * stored content number is reused, so the unique content name keeps the same number.
	 */
	public void update(String absName)
		throws CMSInsertionException {
		File file = new File(absName);
		
		try{
			_log.debug("LOG_CMS_UPDATE_FILE","updating content with new file contents: {0}", 
				SuggestedCategory.CMS, absName);

			int contentNum = ((Integer)contentBio.get("content_num")).intValue();
			contentBio.set("content_name", CMSUtil.getUniqueContentName(file.getName(),contentNum));
			contentBio.set("mime_type", calculateMimeType(file.getName()));
			contentBio.set("file_name", file.getName());
			contentBio.set("byte_size", new Integer((int)file.length()));
			contentBio.set("is_url_flag", new Boolean(false));
			contentBio.set("data_indirect_stream", new FileInputStream(file));	
			
			// Save writes the new stream and metadata, then the unit of work is closed, so this
			// handle is not meant for further writes.
			contentBio.getUnitOfWork().save();
			contentBio.getUnitOfWork().close();
		}catch(Throwable e){
			throw new CMSInsertionException(file,e);
		}
	}

}
