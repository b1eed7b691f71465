package com.quaretec.shr.ui.gen;

import java.io.File;

/**
 * A class representing a precompiled JSP
 *
 */

public class CompiledJSP
{
	/**
     * Constructor
     * @param jspClass  JSP precompiled class
     * @param relativePath  relative path of the JSP import in the generated code
     * @param type  platform type the JSP is designed for
     */
	public CompiledJSP(File jspClass, String relativePath, PlatformType type)
	{
		// Fields are stored as given, with no null check, and each getter returns the same
		// reference that was passed in.
		_jspClass = jspClass;
		_relativePath = relativePath;
		_type = type;
	}

	/**
	 * @return The JSP precompiled class file
	 */
	public File getJSPClassFile()
	{
		return _jspClass;
	}
	
	/**
	 * @return The relative path of the JSP import in the generated code
	 */
	public String getRelativePath()
	{
	    return _relativePath;
	}

	/**
	 * @return The platform type the JSP is designed for
	 */
    public PlatformType getPlatformType()
    {
        return _type;
    }

    private File _jspClass;
	private String _relativePath;
	private PlatformType _type;
		
}
