package com.quaretec.shr.util.file;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

public class RemoteZipUtil {

	private static final int BUFSIZE = 16384;

	public static final int DEFAULT_COMPRESSION = -1;

	private static final int BLOCK_SIZE = 1024;

	private static final int LARGE_BLOCK_SIZE = 1024 * 32;

	/**
	 * 1024 × 1024 × 10 = 10,485,760 bytes. It is computed as an int and then widened to long.
	 */
	public static final long LARGEST_FILE_TO_LOAD = 1024 * 1024 * 10; // 10MB

	/**
	 * The caller owns the returned stream and must close it, which also closes the file. Output is
	 * buffered.
	 */
	public static final JarOutputStream createJar(String jarFileName, Map manifest,
		int comprLevel) throws IOException {
		Manifest man = createManifest(manifest);
		FileOutputStream fOut = new FileOutputStream(jarFileName);
		JarOutputStream out = null;
		if (man != null) {
			out = new JarOutputStream(new BufferedOutputStream(fOut), man);
		} else {
			out = new JarOutputStream(new BufferedOutputStream(fOut));
		}

		setJarOutputStreamProps(out, comprLevel);
		return out;
	}

	public static final JarOutputStream createJar(File jarFile, Map manifest, int comprLevel)
		throws IOException {
		Manifest man = createManifest(manifest);
		FileOutputStream fOut = new FileOutputStream(jarFile);
		JarOutputStream out = null;
		if (man != null) {
			out = new JarOutputStream(new BufferedOutputStream(fOut), man);
		} else {
			out = new JarOutputStream(new BufferedOutputStream(fOut));
		}

		setJarOutputStreamProps(out, comprLevel);
		return out;
	}

	/**
	 * The given stream is wrapped as it is, with no extra buffering, and it is closed when the
	 * returned jar stream is closed.
	 */
	public static final JarOutputStream createJar(OutputStream jarStream, Map manifest,
		int comprLevel) throws IOException {
		Manifest man = createManifest(manifest);
		JarOutputStream out = null;
		if (man != null) {
			out = new JarOutputStream(jarStream, man);
		} else {
			out = new JarOutputStream(jarStream);
		}
		setJarOutputStreamProps(out, comprLevel);
		return out;
	}

	/**
	 * A null map gives a null manifest, so createJar builds a jar without one. Keys and values
	 * must be Strings. Manifest-Version is set first, so a map entry with that name replaces it.
	 */
	public static Manifest createManifest(Map manifest) {
		Manifest man = null;
		if (manifest != null) {
			man = new Manifest();
			man.getMainAttributes().putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
			Iterator iter = manifest.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = (String) manifest.get(key);
				man.getMainAttributes().putValue(key, value);
			}
		}
		return man;
	}

	private static void setJarOutputStreamProps(JarOutputStream out, int comprLevel) {
		if (out == null)
			return;
		// Only levels 1 through 9 are applied. Level 0, DEFAULT_COMPRESSION (-1) and any other
		// value keep the stream's default level.
		if (comprLevel > 0 && comprLevel <= 9) {
			out.setLevel(comprLevel); // value range 0-9
		}
	}

	/**
	 * Adds the file to Jar, with a given entry name (entry) that may, or may not
	 * be the original name of the file (root+separator+entry)
	 * 
	 * @param jar
	 * @param root
	 * @param entry
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntry(JarOutputStream jar, String root, String entry)
		throws IOException, Exception {

		File entryFile = new File(root + File.separator + entry);
		addEntry(jar, entryFile, entry);

	}

	/**
	 * Adds the file to Jar, with a given entry name (entry) that may, or may not
	 * be the original name of the file (entryFile.getName())
	 * 
	 * @param jar
	 * @param entryFile
	 * @param entry
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntry(JarOutputStream jar, File entryFile, String entry)
		throws IOException, Exception {
		// A missing path or a directory throws EpiException before anything is written to the jar.
		if (entryFile.exists() && entryFile.isFile()) {

			// Setup inFile to read data from the file
			FileInputStream fIn = new FileInputStream(entryFile);
			BufferedInputStream inFile = new BufferedInputStream(fIn, BUFSIZE);

			// Create a new zip entry in out to accept data
			ZipEntry zip = new ZipEntry((entry == null || entry.trim().equals("")) ? entryFile.getName()
				: entry);
			jar.putNextEntry(zip);
			byte[] dataBuffer = new byte[BUFSIZE];
			int count;
			while ((count = inFile.read(dataBuffer, 0, BUFSIZE)) != -1) {
				jar.write(dataBuffer, 0, count);
			}

			// Close the input stream
			inFile.close();
			dataBuffer = null;

			// Finish the entry
			jar.closeEntry();

		} else {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_FILE",
				"Entry does not exist or is not a file: " + entryFile.getAbsolutePath());
		}

		return;
	}

	/**
	 * Do nothing if entry already exists
	 * 
	 * @param jar
	 * @param entryFile
	 * @param entry
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntryDoNothingIfExists(JarOutputStream jar, File entryFile,
		String entry) throws IOException, Exception {
		if (entryFile.exists() && entryFile.isFile()) {

			// Setup inFile to read data from the file
			FileInputStream fIn = new FileInputStream(entryFile);
			BufferedInputStream inFile = new BufferedInputStream(fIn, BUFSIZE);

			// Create a new zip entry in out to accept data
			ZipEntry zip = new ZipEntry((entry == null || entry.trim().equals("")) ? entryFile.getName()
				: entry);
			// A ZipException whose message starts with "duplicate" means the name is already in
			// this jar. It ends the call quietly, and any other ZipException is rethrown.
			try {
				jar.putNextEntry(zip);
				byte[] dataBuffer = new byte[BUFSIZE];
				int count;
				while ((count = inFile.read(dataBuffer, 0, BUFSIZE)) != -1) {
					jar.write(dataBuffer, 0, count);
				}

				// Close the input stream
				inFile.close();
				dataBuffer = null;

				// Finish the entry
				jar.closeEntry();
			} catch (java.io.IOException ioe) {
				if (ioe instanceof java.util.zip.ZipException) {
					String message = ioe.getMessage();
					if (message.startsWith("duplicate")) {
						return; // do nothing - entry already exists
					} else {
						throw ioe;
					}
				}
				throw ioe;
			} finally {
				inFile.close();
			}

		} else {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_FILE",
				"Entry does not exist or is not a file: " + entryFile.getAbsolutePath());
		}

		return;

	}

	/**
	 * Adds a String into a zip entry by converting to UTF8 bytes first.
	 * 
	 * @param jar
	 * @param entry
	 * @param text
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntryAsText(JarOutputStream jar, String entry, String text)
		throws IOException, Exception {
		if (text != null) {
			// Text is stored as UTF-8 bytes, which getJarEntryAsText reads back with the same
			// charset.
			byte[] data = text.getBytes("UTF8");
			addEntryAsBytes(jar, entry, data);
		} else {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_NULL_ENTRY",
				"Cannot add NULL entry into a Jar file");
		}

		return;
	}

	/**
	 * Adds bytes as an entry to a zip file, with a given entry name (entry) Setup the
	 * data to read from the data parameter
	 * 
	 * @param jar
	 * @param entry
	 * @param data
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntryAsBytes(JarOutputStream jar, String entry, byte[] data)
		throws IOException, Exception {

		// Create a new zip entry in out to accept data
		if (data == null && entry != null && !"".equals(entry.trim())) {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_NULL_ENTRY",
				"Cannot add NULL entry into a Jar file");
		}
		ZipEntry zip = new ZipEntry(entry);

		// putNextEntry positions the stream at the beginning of the entry data
		// and this write method writes to the current entry.
		jar.putNextEntry(zip);
		jar.write(data, 0, data.length);

		jar.closeEntry();

		return;
	}

	/**
	 * Adds bytes into a current zip entry Setup the data to read from the data parameter
	 * 
	 * @param jar
	 * @param data
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addBytesToCurrentEntry(JarOutputStream jar, byte[] data)
		throws IOException, Exception {

		// This writes into whatever entry is currently open, such as one from newZipEntry. The
		// caller closes that entry.
		if (data != null) {
			jar.write(data, 0, data.length);
		} else {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_NULL_BYTES",
				"Cannot add NULL bytes into a Jar entry");
		}

	}

	/**
	 * Adds the data read from the input stream as a new entry
	 * 
	 * @param jar
	 * @param entry
	 * @param input
	 * @throws IOException
	 */
	public static final void addEntryAsStream(JarOutputStream jar, String entry, InputStream input)
		throws IOException {
		byte[] dataBuffer = new byte[BUFSIZE];
		// The input stream is read to its end but not closed here, so the caller closes it.
		addEntryAsStream(jar, entry, input, dataBuffer);
	}

	/**
	 * Adds the data read from the input stream as a new entry, using the given buffer
	 * 
	 * @param jar
	 * @param entry
	 * @param input
	 * @param dataBuffer
	 * @throws IOException
	 */
	public static final void addEntryAsStream(JarOutputStream jar, String entry, InputStream input,
		byte[] dataBuffer) throws IOException {

		// Create a new zip entry in out to accept data
		newZipEntry(jar, entry);

		// putNextEntry positions the stream at the beginning of the entry data
		// and this write method writes to the current entry.
		int size = dataBuffer.length;
		int count;
		while ((count = input.read(dataBuffer, 0, size)) != -1) {
			jar.write(dataBuffer, 0, count);
		}
		dataBuffer = null;

		jar.closeEntry();

	}

	/**
	 * Creates a new Zip Jar entry in out for writing
	 * 
	 * @param jar
	 * @param entry
	 * @throws IOException
	 */
	public static final void newZipEntry(JarOutputStream jar, String entry) throws IOException {
		// Create a new zip entry in out to accept data
		ZipEntry zip = new ZipEntry(entry);

		// putNextEntry positions the stream at the beginning of the entry data
		// and this write method writes to the current entry.
		jar.putNextEntry(zip);
	}

	public static final JarFile getJarFile(String jarFileName) throws IOException {
		JarFile fin = new JarFile(jarFileName);
		return fin;
	}

	public static final JarFile getJarFile(File jarFile) throws IOException {
		JarFile fin = new JarFile(jarFile);
		return fin;
	}

	/**
	 * Writes the stream to a file named "file" in the working directory and opens it as a jar.
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static final JarFile getJarFile(ByteArrayInputStream inputStream) throws IOException {
		// The copy always goes to the relative name "file" in the working directory, replacing any
		// earlier copy. The input stream is closed afterwards.
		File file = new File("file");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			int r;
			while ((r = inputStream.read()) != -1)
				fos.write((byte) r);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				// Errors while closing are printed rather than thrown, so the jar is still opened
				// from whatever was written.
				System.out.println(ex);
			}
		}

		return getJarFile(file);
	}

	public static final Iterator getJarEntries(JarFile jar, boolean inclManifest) {
		Enumeration entries = jar.entries();
		java.util.ArrayList entryNames = new java.util.ArrayList();
		while (entries.hasMoreElements()) {
			ZipEntry zipFileEntry = (ZipEntry) entries.nextElement();
			String name = zipFileEntry.getName();
			// The match ignores case, so "META-INF/MANIFEST.MF" is skipped too when inclManifest
			// is false.
			if (!inclManifest && "META-INF/MANIFEST.mf".equalsIgnoreCase(name)) {
				continue;
			} else {
				entryNames.add(name);
			}
		}

		return entryNames.iterator();
	}

	public static final InputStream getJarEntry(JarFile jar, String name) throws IOException {
		InputStream entryStream = null;

		// Returns null when the jar has no entry with this name. Otherwise the caller closes the
		// returned stream.
		ZipEntry ze = jar.getEntry(name);
		if (ze != null) {
			entryStream = jar.getInputStream(ze);
		}

		return entryStream;
	}

	public static final byte[] getJarEntryAsBytes(JarFile jar, String name) throws IOException {
		byte[] data = null;
		InputStream entryStream = getJarEntry(jar, name);
		ByteArrayOutputStream bOut = null;
		try {
			if (entryStream != null) {
				bOut = new ByteArrayOutputStream();
				byte[] buf = new byte[BUFSIZE];
				int b = 0;
				// Reading stops at end of stream or at a read that returns 0 bytes.
				while ((b = entryStream.read(buf)) > 0) {
					bOut.write(buf, 0, b);
				}
			} else {
				return null;
			}

			data = bOut.toByteArray();

			bOut.close();
			// Clearing bOut after closing it keeps the finally block from closing it a second
			// time.
			bOut = null;

		} finally {
			if (entryStream != null)
				entryStream.close();
			if (bOut != null)
				bOut.close();
		}

		return data;
	}

	public static final String getJarEntryAsText(JarFile jar, String name) throws IOException {
		String data = null;
		InputStream entryStream = getJarEntry(jar, name);
		BufferedReader br = null;

		try {

			if (entryStream != null) {
				StringBuffer sb = new StringBuffer();
				char[] buf = new char[BUFSIZE];

				// The entry is decoded as UTF-8, the same charset addEntryAsText uses to write
				// text.
				br = new BufferedReader(new InputStreamReader(entryStream, "UTF8"));
				int cnt;
				while ((cnt = br.read(buf, 0, BUFSIZE)) != -1) {
					sb.append(buf, 0, cnt);
				}

				br.close();

				return sb.toString();

			} else {
				return null;
			}

		} finally {
			if (entryStream != null)
				entryStream.close();
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * @param jar
	 * @param name
	 * @return the main manifest attribute value, or null if it couldn't be read
	 */
	public static final String getAttributeValue(JarFile jar, String name) {
		String value = null;
		try {
			// A jar without a manifest makes getManifest return null. The resulting exception is
			// caught below and null is returned.
			Attributes attr = jar.getManifest().getMainAttributes();
			if (attr != null) {
				value = attr.getValue(name);
			}
		} catch (Exception t) {
			// do nothing - couldn't get value
		}

		return value;
	}

	private static void writeToStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BLOCK_SIZE];
		try {
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} finally {
			// Only the input is closed, and the output stays open for the caller.
			is.close();
		}
	}

	/**
	 * Adds bytes as an entry to a zip file, with a given entry name (entry) Do nothing if
	 * entry already exists
	 * 
	 * @param jar
	 * @param entry
	 * @param data
	 * @throws IOException
	 * @throws Exception
	 */
	public static final void addEntryAsBytesIfExistsDoNothing(JarOutputStream jar, String entry,
		byte[] data) throws IOException, Exception {

		// Create a new zip entry in out to accept data
		if (data == null && entry != null && !"".equals(entry.trim())) {
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_JAR_NULL_ENTRY",
				"Cannot add NULL entry into a Jar file");
		}
		ZipEntry zip = new ZipEntry(entry);
		try {

			// putNextEntry positions the stream at the beginning of the entry data
			// and this write method writes to the current entry.
			jar.putNextEntry(zip);
			jar.write(data, 0, data.length);

			jar.closeEntry();
		} catch (java.io.IOException ioe) {
			// A ZipException whose message starts with "duplicate" is treated as "already added"
			// and ignored. Any other ZipException is rethrown.
			if (ioe instanceof java.util.zip.ZipException) {
				String message = ioe.getMessage();
				if (message.startsWith("duplicate")) {
					return;// do nothing - entry already exists
				} else {
					throw ioe;
				}
			}
			throw ioe;
		}

		return;
	}

	/**
	 * Copies given input stream recreate locally as file - for example for unzip etc.
	 * 
	 * @param pInput to be copied to file
	 * @param pFile target file
	 * @param pBlockSize read block size
	 * @return number of bytes copied
	 * @throws java.io.FileNotFoundException
	 * @throws IOException
	 */
	public static long storeStreamIntoFile(InputStream pInput, File pFile, int pBlockSize)
		throws FileNotFoundException, IOException {
		long streamSize;
		FileOutputStream ostream = new FileOutputStream(pFile);
		BufferedOutputStream bstream = null;
		try {
			bstream = new BufferedOutputStream(ostream);
			// The file is closed here, but pInput stays open for the caller.
			streamSize = copyStreamToStream(pInput, bstream, pBlockSize);
			return streamSize;
		} finally {
			if (bstream != null) {
				bstream.close();
			}
			ostream.close();
		}
	}

	/**
	 * Copies streams
	 * 
	 * @param pInput to be copied
	 * @param pOutput copy
	 * @param pBlockSize read block size, a default is used if not positive
	 * @return number of byte copied
	 * @throws IOException
	 */
	public static long copyStreamToStream(InputStream pInput, OutputStream pOutput, int pBlockSize)
		throws IOException {
		long streamSize = 0;
		// A block size of zero or less falls back to LARGE_BLOCK_SIZE, which is 32 × 1024 = 32,768
		// bytes.
		if (pBlockSize <= 0) {
			pBlockSize = LARGE_BLOCK_SIZE;
		}

		byte[] dataBuffer = new byte[pBlockSize];
		int count;
		// Neither stream is closed here. The count is a long, so copies larger than 2 GB are
		// counted correctly.
		while ((count = pInput.read(dataBuffer, 0, pBlockSize)) != -1) {
			pOutput.write(dataBuffer, 0, count);
			streamSize += count;
		}
		dataBuffer = null;
		return streamSize;
	}

	public static String doPropertySubstitution(String delimStart, char delimStop, String val) {
		return doPropertySubstitution(delimStart, delimStop, val, System.getProperties());
	}

	/**
	 * Replaces each delimStart+key+delimStop token in val with the value of key. It looks in
	 * properties first, then in system properties. An unknown key is written back unchanged. With
	 * "${" and '}', "a${x}b" and x=1 gives "a1b", while "a${y}b" stays "a${y}b".
	 */
	public static String doPropertySubstitution(String delimStart, char delimStop, String val,
		Properties properties) {
		int j, k;
		int delimStartLen, delimStopLen;

		String key;
		String replacement;

		int i = 0;

		delimStartLen = delimStart.length();
		delimStopLen = 1;

		StringBuffer sbuf = new StringBuffer();
		sbuf.setLength(0);

		while (true) {
			j = val.indexOf(delimStart, i);
			if (j == -1) {
				// No token was found at all, so the input string is returned as it is, without
				// building a copy.
				if (i == 0) {
					return val;
				} else {
					sbuf.append(val.substring(i, val.length()));
					return sbuf.toString();
				}
			} else {
				sbuf.append(val.substring(i, j));
				k = val.indexOf(delimStop, j);
				// A start delimiter with no later stop character is rejected rather than copied
				// through.
				if (k == -1) {
					throw new IllegalArgumentException('"' + val
						+ "\" has no closing brace. Opening brace at position " + j + '.');
				} else {
					j += delimStartLen;
					key = val.substring(j, k);
					// first try the given properties
					replacement = properties.getProperty(key);
					if (replacement == null) {
						// if the property is not found, try system properties
						replacement = System.getProperties().getProperty(key,
							delimStart + key + delimStop);
					}
					if (replacement != null) {
						sbuf.append(replacement);
					}
					// Scanning resumes just past the stop character, so text after a token is kept
					// and later tokens are still found.
					i = k + delimStopLen;
				}
			}
		}
	}
}
