package com.quaretec.shr.slice.extension;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.slice.SlicerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @notes Extension that demonstrates how to save the slice package on a slicer
 *        repository.
 */
public class SaveSlicePackageExtension extends ExtensionBaseclass implements
		ExtensionConstants
{

	/** Slice package file extension */
	public static final String SLICE_PACKAGE_FILE_EXT = ".esa";
	/**
	 * Extension parameter naming the package directory. Install root references in it are resolved
	 * before use.
	 */
	public static final String SLICE_PACKAGE_REPOSITORY_PARAM = "slicePackageRepository";
	// Logging category configuration.
	private static ILoggerCategory _log = LoggerFactory
		.getInstance(SaveSlicePackageExtension.class);

	/**
	 * @notes Default constructor
	 */
	public SaveSlicePackageExtension()
	{
		super();
	}

	/**
	 * @notes Dispatches the slice package events to the matching handler methods.
	 */
	public final int fireEvent(int pConnector, int pEvent, Object pArgs[])
		throws EpiException
	{
		int result = 0;

		// Only events 31 and 32 of connector 24 are handled; anything else returns 0.
		if (pConnector == 24)
		{
			// slice package created
			if (pEvent == 31)
			{
				if ((pArgs == null) || (pArgs.length < 4))
				{
					throw new EpiException("EXP_SAVE_SLICE_EXT_ARGS",
						"Incorrect number of arguments to Save Slice Package");
				}

				// Only the first three arguments are used.
				result = afterSlicePackageCreation((String) pArgs[0],
					(InputStream) pArgs[1], (SliceRequest) pArgs[2]);
			}
			// slice download requested
			else if (pEvent == 32)
			{
				if ((pArgs == null) || (pArgs.length < 2))
				{
					throw new EpiException("EXP_FETCH_SLICE_PKG_EXT_ARGS",
						"Incorrect number of arguments to Fetch Slice Package");
				}

				result = onSliceDownloadRequest((String) pArgs[0],
					(OutputStream) pArgs[1]);
			}

		}

		return result;
	}

	/**
	 * @notes This is the main method to override in order to add handle saving
	 *        slice package. The exension should take care of how it wants to save
	 *        the file. The default implementation saves the slice package as a file
	 *        on the slicer local file system. This just demonstrates that clients
	 *        can come up with more elegant solution of resolving the slice package
	 *        repositiory.
	 * @param pSliceName -
	 *          the slice name
	 * @param pSlicePackage -
	 *          The byte array of the slice package. The slice package is basically
	 *          a jar file containing all the SrTy, DB etc. used in the slice
	 * @param pRequest -
	 *          The slice request
	 * @throws EpiException
	 */

	protected int afterSlicePackageCreation(String pSliceName,
		InputStream pSlicePackage, SliceRequest pRequest) throws EpiException
	{
		String installLoc = SliceUtils.getInstallRoot(
			SlicerConstants.SALES_APP_NAME_IN_REGISTRY);
		
		// Resolves install root references in the configured repository path.
		String jarFileName = SliceUtils.resolveInstallRootInPath(installLoc,getParameterString(SLICE_PACKAGE_REPOSITORY_PARAM));

		if (!jarFileName.endsWith(File.separator))
		{
			jarFileName += File.separator;
		}

		// E.g. slice "S1" is stored as "<repository>/S1.esa".
		jarFileName += pSliceName + SLICE_PACKAGE_FILE_EXT;
		File jarFile = new File(jarFileName);
		if (jarFile.exists())
		{
			//an existing package is never overwritten, so fail instead of
			//storing the byte stream.
         throw new EpiException("EXP_SAVESLICE_FILEALREADYEXIST",
            "Cannot save package to existing file {0}", 
               SuggestedCategory.SLICER, new Object[] {jarFile});
			
		}		 
		try
		{
			//store the slice in a file
			long total = FileUtils.storeStreamIntoFile(pSlicePackage, jarFile, -1);
			//Now update the slice request with the location of the .esa
			pRequest.setFilePath(jarFileName);
			pRequest.setSlicePkgSize(total);
		}
		catch (FileNotFoundException fe)
		{
			throw new EpiException("EXP_SAVESLICE_FILENOTFOUND",
				"Could not create file with name {0}", fe, new Object[]
			{
				jarFileName
			});
		}
		catch (IOException ioe)
		{
			throw new EpiException("EXP_SAVESLICE_IOEXCEPTION",
				"Encountered io exception while writing to file {0}", ioe,
				new Object[]
			{
				jarFileName
			});
		}
		return 0;
	}

	/**
	 * @notes This is the main method to override in order to add handle sending
	 *        slice package when a slice download is requested. The exension should
	 *        take care of how it wants to create the stream. The default
	 *        implementation loads the entire contents of the slice package file
	 *        into the OutputStream passed to the extension.
	 * @param pSliceLocation -
	 *          The location of the slice package
	 * @param pStream -
	 *          The stream to put the slice package into
	 * @throws EpiException
	 */
	protected int onSliceDownloadRequest(String pSliceLocation,
		OutputStream pStream) throws EpiException
	{

		// The location is used as a local file path exactly as given.
		File file = new File(pSliceLocation);
		try
		{
			FileUtils.loadFileIntoStream(file, pStream, -1);
		}
		catch (IOException e)
		{
			throw new EpiException("EXP_SLICEDOWNLOAD_IO",
				"Encountered io exception in slice download", e);
		}
		return 0;
	}
}
