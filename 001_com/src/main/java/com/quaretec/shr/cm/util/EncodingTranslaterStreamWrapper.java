package com.quaretec.shr.cm.util;

import com.quaretec.shr.data.dp.util.EmptyStream;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Reads streams one buffer at a time, performs a translation between two encodings and places this in a new inputStream to be returned on read.
 * Only one buffer of characters is converted at a time, which limits memory use when translating between two encodings.
 *    
 *
 */
public class EncodingTranslaterStreamWrapper extends InputStream
{
	/**
	 * Number of characters, not bytes, decoded per chunk when no size is given.
	 */
	public static int DEFAULT_ENCODING_BUFFER_SIZE = 1024;
	private InputStream _byteInputStream = null;
	private Reader _sourceReader;
	private String _destEncoding;
	private int _charBufferSize;
	private boolean _exhausted = false;
	
	/**
	 * Contructor takes the InputStream which must have proper byte-encoding; the encoding schema to translate from; the encoding schema to translate to;
	 * and the buffer size for converting one buffer worth of characters.
	 */
	public EncodingTranslaterStreamWrapper(InputStream sourceStream, String srcEncoding, String destEncoding, int charBufferSize)
			throws IOException {
		_destEncoding = destEncoding;
		_charBufferSize = charBufferSize;
		_sourceReader = new BufferedReader(new InputStreamReader(sourceStream, srcEncoding));
		// The first chunk is decoded here, so reading starts at construction and an I/O error can
		// surface from the constructor.
		_byteInputStream = createTranslatedInputStream(_charBufferSize);
	}
	
	/**
	 * Simplified constructor that takes the default buffer size.
	 */
	public EncodingTranslaterStreamWrapper(InputStream sourceStream, String srcEncoding, String destEncoding)
			throws IOException{
		this(sourceStream, srcEncoding, destEncoding, DEFAULT_ENCODING_BUFFER_SIZE);
	}
	
	/**
	 * Decodes up to charBufferSize characters and re-encodes them. One chunk's byte count can
	 * differ from its character count. At end of input, _exhausted stops all further refills.
	 */
	private InputStream createTranslatedInputStream(int charBufferSize) throws IOException{
		char[] cbuf = new char[charBufferSize + 1];
		int numRead;
		numRead = _sourceReader.read(cbuf, 0, charBufferSize);
		// If no more characters to read then return an empty stream.
		if(numRead == -1){
			_exhausted = true;
			return new EmptyStream();
		}else{
			// Keep a surrogate pair together within one chunk.
			if(numRead > 0 && Character.isHighSurrogate(cbuf[numRead - 1])){
				int next = _sourceReader.read();
				if(next != -1){
					cbuf[numRead++] = (char) next;
				}
			}
			return new ByteArrayInputStream( (new String(cbuf, 0, numRead)).getBytes(_destEncoding) );
		}
	}
	
	/**
	 * When the current chunk is used up, the next one is decoded and read from. -1 is returned
	 * only once the source is exhausted.
	 */
	public int read()throws IOException{
		int value = _byteInputStream.read();
		if(value == -1 && !_exhausted){
			_byteInputStream = createTranslatedInputStream(_charBufferSize);
			value = _byteInputStream.read();
		}
		return value;
	}
	
	public int read(byte[] b)throws IOException{
		return read(b, 0, b.length);
	}
	
	public int read(byte[] b,int off,int len)throws IOException{
		int numRead = _byteInputStream.read(b, off, len);
		// A call never spans two chunks, so it may return fewer bytes than len even before the
		// end.
		if(numRead == -1 && !_exhausted){
			_byteInputStream = createTranslatedInputStream(_charBufferSize);
			numRead = _byteInputStream.read(b, off, len);
		}
		return numRead;
	}
	
	/**
	 * Counts only the bytes left in the current chunk; 0 does not mean end of stream.
	 */
	public int available()throws IOException{
		return _byteInputStream.available();
	}
	
	/**
	 * Closes the underlying reader and its source stream.
	 */
	public void close()throws IOException{
		_sourceReader.close();
	}
	
	/**
	 * Command-line use: translates args[0] from encoding args[1] into args[2] in encoding args[3],
	 * using a chunk size of args[4]. It then decodes both files and compares them character by
	 * character.
	 */
	public static void main(String[] args){
		if(args.length != 5){
			printSyntax();
			return;
		}
		try {
			InputStream srcFile = new BufferedInputStream(new FileInputStream(args[0]));
			String srcEncoding = args[1];
			OutputStream destFile = new BufferedOutputStream(new FileOutputStream(args[2]));
			String destEncoding = args[3];
			int bufferSize = Integer.parseInt(args[4]);
			
			InputStream src = new EncodingTranslaterStreamWrapper(srcFile, srcEncoding, destEncoding, bufferSize);
			
			byte[] buf = new byte[1024];
			int numRead = -1;
			while( (numRead = src.read(buf)) != -1 ){
				destFile.write(buf, 0, numRead);
			}
			
			destFile.flush();
			destFile.close();
			srcFile.close();
			
			// Only as many characters as the translated file holds are compared. An error line is
			// printed for each mismatch.
			Reader r = new InputStreamReader(new BufferedInputStream(new FileInputStream(args[2])), destEncoding);
			Reader r2 = new InputStreamReader(new BufferedInputStream(new FileInputStream(args[0])), srcEncoding);
			int read = -1;
			while( (read = r.read()) != -1)
			{
				if(read != r2.read()){
					System.out.println("ERROR Characters are not the same");
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void printSyntax(){
		System.out.println("Syntax: <srcFilename> <srcEncoding> <destFilename> <destEncoding> <bufferSize>");
	}
	

	/** Small frame that displays a string */
	public static class ShowString extends Frame {
		  FontMetrics fontM;
		  String outString;
		  /**
		   * The width is the summed character widths plus 24 pixels, the height is the font height
		   * plus 60, and the frame is shown on construction.
		   */
		  ShowString(String target, String title) {
		    setTitle(title);
		    outString = target;
		    Font font = new Font("Monospaced", Font.PLAIN, 36);
		    fontM = getFontMetrics(font);
		    setFont(font);
		    int size = 0;
		    for (int i = 0; i < outString.length(); i++)
		       size = size + fontM.charWidth( outString.charAt(i) );
		    size += 24;
		    setSize(size, fontM.getHeight() + 60);
		    setLocation(getSize().width / 2, getSize().height / 2); 
		    show();
		  }
		  public void paint(Graphics g) {
		    Insets insets = getInsets();
		    int x = insets.left;
		    int y = insets.top;
		    g.drawString(outString, x + 6, y + fontM.getAscent() + 14);
		  }
	}
}
