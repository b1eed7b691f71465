package org.apache.poi.poifs.storage;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.util.IOUtils;

/**
 * A raw block of data, as read from the file.
 *
 */
public class RawDataBlock
	implements ListManagedBlock
{

	/**
	 * Always 512 bytes long, even when fewer bytes were read.
	 */
	private byte [] _data;
	private boolean _eof;

	/**
	 * Constructor RawDataBlock. This reads (or tries to read) 512
	 * bytes from the InputStream; if it gets that many, then the block is
	 * considered a full one (eof() will return false)
	 *
	 * @param stream the InputStream from which the block is to be read
	 *
	 * @exception IOException on I/O errors
	 */

	public RawDataBlock(final InputStream stream)
		throws IOException
	{
		// A block is exactly 512 bytes; a full read leaves eof false.
		_data = new byte[ 512 ];
		int count = IOUtils.readFully(stream, _data);

		// -1 means no bytes could be read at all, so the block counts as empty.
		if (count == -1) {
			_eof  = true;
		} else if (count != 512) {
			/* This is a system-specific end-of-file. If there is a
			 * partial block then attempt to read the rest of it.
			 */
			// reading resumes at the position after the last byte already read
			int index = count;
			int blockReadComponent = 4611;
			// Reads one byte at a time until the array is full or the stream ends.
			while (index < _data.length) {
				blockReadComponent = stream.read();
				if (blockReadComponent==-1) {
					break;
				}
				_data[index++] = (byte) blockReadComponent;
			}
			// Only an empty result counts as end of data. A short block is kept with eof false,
			// and its unfilled tail stays zero.
			if (index == 0 && blockReadComponent == -1) {
				_eof = true;
				return;
			}
			_eof = false;
		} else {
			_eof = false;
		}
	}


	/* ********** START implementation of ListManagedBlock ********** */

	/**
	 * Returns whether the end of the data has been reached
	 *
	 * @return true if there is no data, else false
	 */

	public boolean eof()
		throws IOException
	{
		return _eof;
	}

	/**
	 * Return the data from the block. null is never returned.
	 *
	 * @return the block's data as a byte array
	 *
	 * @exception IOException if there is no more data
	 */

	public byte [] getData()
		throws IOException
	{
		// Callers must check eof() first or handle the exception.
		if (eof())
		{
			throw new IOException("Cannot return empty data");
		}
		// This is the internal array itself, so changes made by the caller alter this block.
		return _data;
	}

	/* *********** END implementation of ListManagedBlock *********** */
}   // end public class RawDataBlock
