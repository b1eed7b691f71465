package com.quaretec.shr.qa.itest;

import com.quaretec.shr.util.math.MutableInteger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
Implements a class loader that can reload classes.
 */

public class ReloadingClassLoader extends ClassLoader {
	/**
	 * Marks the class so its version is its class file's modification time. The class is defined
	 * again only when that time changes.
	 */
	public synchronized Class autoReloadClass(String className) throws ClassNotFoundException {
		_autoReloaders.put(className, Boolean.TRUE);
		return loadClass(className);
	}

	/**
	 * A generation already loaded for this name returns the cached class, not a new one.
	 */
	public synchronized Class reloadClass(String className, long generation) throws ClassNotFoundException {
		_desiredVersion.put(className, new Long(generation));
		return loadClass(className);
	}


	public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException {
		// Nested classes take the outer class's desired version, so "a.B$C" is defined by the
		// same loader as "a.B".
		int index=className.indexOf("$");
		if (index!=-1) {
			String containingClassName=className.substring(0, index);
			Long verLong=(Long) _desiredVersion.get(containingClassName);
			if (verLong!=null)
				_desiredVersion.put(className, verLong);
		}

		//Autoreload reloads the class based on the last modified timestamp.
		if (_autoReloaders.containsKey(className)) {
			File f=getClassFile(className);
			// An auto-reloaded class must exist as a file on the class path or current directory.
			if (f==null)
				throw new ClassNotFoundException("Could not find class "+className);
	
			long modDate=f.lastModified();
			_desiredVersion.put(className, new Long(modDate));
		}

		Long verLong=(Long) _desiredVersion.get(className);
		if (verLong!=null) {
			long ver=verLong.longValue();
			// Cache key is the version followed by the name, e.g. 12345 and "a.B" give "12345a.B".
			ClassInfo existing=(ClassInfo) _reloadedClasses.get(ver+className);
			if (existing==null) {
				existing=loadClassVersion(className, ver, resolveIt);
			}

			return existing._class;
		} else {
			// Classes with no desired version come from the system loader and are shared with the
			// rest of the program.
			Class result=super.findSystemClass(className);
			if (resolveIt)
				resolveClass(result);
			return result;
		}
	}


	private ClassInfo loadClassVersion(String className, long ver, boolean resolveIt) throws ClassNotFoundException {
		InputStream istream=getClassStream(className);
		if (istream==null)
			throw new ClassNotFoundException("Unable to load class "+className);

		MutableInteger length=new MutableInteger();
		byte[] classData;
		try {
			classData=streamToBytes(istream, length);
		} catch (IOException ex) {
			throw new ClassNotFoundException("Unable to load class "+className);
		}

		finally {
			try
			{   istream.close();   }
			catch (IOException ex) {}
		}

		// Only the first length bytes are valid; the buffer is usually larger. A loader defines a
		// name only once, so each version's classes are defined by a loader of that version.
		VersionLoader loader=(VersionLoader) _versionLoaders.get(new Long(ver));
		if (loader==null)
			_versionLoaders.put(new Long(ver), loader=new VersionLoader());
		Class result=loader.define(className, classData, length.getValue());
		if (result == null)
			throw new ClassFormatError();
		else if (resolveIt)
			resolveClass(result);

		File f=getClassFile(className);
		long modDate;
		if (f==null)
			modDate=System.currentTimeMillis();
		else
			modDate=f.lastModified();
		
		ClassInfo info=new ClassInfo(result, modDate);
		_reloadedClasses.put(ver+className, info);
		return info;
	}

	private byte[] streamToBytes(InputStream  istream, MutableInteger len) throws IOException {
		int length=0;
		// The buffer starts at 6000 bytes and doubles whenever it fills (6000, 12000, 24000...),
		// so each read always has room.
		int alloc=6000;
		byte[] classData=new byte[alloc];
		for (;;) {
			int numRead=istream.read(classData, length, alloc-length);
			if (numRead==-1)
				break;
			length+=numRead;
			if (length==alloc) {
				alloc*=2;
				byte[] nextArray=new byte[alloc];

				System.arraycopy(classData, 0, nextArray, 0, length);

				classData=nextArray;
			}
		}
		// The caller must use this count, not the array length.
		len.setValue(length);
		return classData;
	}

	private InputStream getClassStream(String name) {
		try {
			File f=getClassFile(name);
			if (f==null)
				return null;
			else
				return new FileInputStream(f);
		} catch (IOException ex) {
			return null;
		}
	}

	private File getClassFile(String name) {
		name=name.replace('.', File.separatorChar)+".class";
		String classPath=System.getProperty("java.class.path");
		if (classPath==null)
			classPath="";

		// The current directory is searched last. The first existing regular file along the path
		// wins.
		classPath=classPath+File.pathSeparator+".";	 // always search in current directory

		StringTokenizer tok=new StringTokenizer(classPath, File.pathSeparator);
		while (tok.hasMoreTokens()) {
			String path=tok.nextToken().trim();
			// Quotes around a class path entry are removed; a bare "" is left as is.
			if (path.startsWith("\"") && path.endsWith("\"") && path.length()>2)
				path=path.substring(1, path.length()-1);

			String fullPath=path.length()>0 ? path+ (path.endsWith(File.separator)? "" : File.separator) +name : name;
			File f=new File(fullPath);
			if (f.exists() && !f.isDirectory())
				return f;
		}
		return null;
	}

	private static class ClassInfo {
		public ClassInfo(Class c, long lastChange) { _lastChange=lastChange; _class=c; }

		public final Class _class;
		public final long _lastChange;
	}

	/**
	 * Defines the classes of one version; every other class it asks of this loader.
	 */
	private class VersionLoader extends ClassLoader {
		public VersionLoader() { super(ReloadingClassLoader.this); }

		public Class define(String className, byte[] classData, int length) { return defineClass(className, classData, 0, length); }
	}

	/**
	 * Every loaded version stays cached for the life of the loader.
	 */
	private final Hashtable _reloadedClasses=new Hashtable();	//Class name + version -> info.

	private final Hashtable _desiredVersion=new Hashtable();	//Class name -> Long version
	private final Hashtable _autoReloaders=new Hashtable();	//Autoreloaded classes to check for reloading
	private final Hashtable _versionLoaders=new Hashtable();	//Long version -> loader of its classes

	//The default shared loader.
	public static final ReloadingClassLoader theLoader=new ReloadingClassLoader();
}
