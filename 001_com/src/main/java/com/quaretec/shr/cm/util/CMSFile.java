package com.quaretec.shr.cm.util;

import java.io.File;

/**
 * Mime type is based on the file extension of the file
 * (and thereby the name of the uploaded file and NOT the contents of the file)
 * 
 */
public class CMSFile
{	
	private File uploadedFile;
	private String originalFileAbsolutePath;
	private String originalFileName;
	private String mimeType;
	private String iframeMimeType;
	
	/**
	 * The file name is the text after the last slash of either kind, so "C:\docs\a.pdf" gives
	 * "a.pdf". With no slash, the index is -1 and the whole path is kept.
	 */
	public CMSFile(File uploadedFile, String originalFileAbsolutePath)
	{
		this.uploadedFile = uploadedFile;
		this.originalFileAbsolutePath = originalFileAbsolutePath;
		// note that we could be on windows (backslashes) or unix (forward slashes) so must check for each kind
		int lastIndexOfSlash = originalFileAbsolutePath.lastIndexOf("/");
		int lastIndexOfBackslash = originalFileAbsolutePath.lastIndexOf("\\");
		int index = (lastIndexOfSlash > lastIndexOfBackslash) ? lastIndexOfSlash : lastIndexOfBackslash;
		this.originalFileName = originalFileAbsolutePath.substring(index + 1);
		// A name without a period gives a null extension, and both type lookups then receive null.
		String fileExt = CMSUtil.calculateFileExt(originalFileName);
		this.mimeType = CMSUtil.getMimeTypeFromFileExt(fileExt);
		this.iframeMimeType = CMSUtil.getIFrameMimeTypeFromFileExt(fileExt);
	}
	
	public File getUploadedFile()
	{
		return uploadedFile;
	}
	
	public String getOriginalFileAbsolutePath()
	{
		return originalFileAbsolutePath;
	}
	
	public String getOriginalFileName()
	{
		return originalFileName;
	}
		
	public String getMimeType()
	{
		return mimeType;
	}

	public String getIFrameMimeType()
	{
		return iframeMimeType;
	}
	
	/**
	 * The size is read from the uploaded file on every call, not stored at construction.
	 */
	public long getByteSize()
	{
		return uploadedFile.length();
	}
}
