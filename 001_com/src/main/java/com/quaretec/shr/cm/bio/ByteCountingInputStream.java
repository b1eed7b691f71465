package com.quaretec.shr.cm.bio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * is used to count the number of bytes that are written to a 
 * Bio InputStream. The Bio.set(..) method is used to store the content.
 * This content passing of the table row is unaware of how many bytes were
 * read from the underlying input stream. So this input stream keeps track of 
 * the number of bytes read.
 * 
 */
public class ByteCountingInputStream extends FilterInputStream {

	/* the number of bytes read from the input stream */
	private long bytes_read = 0;
	
	/**
	 * guards against counting the same bytes twice when one read method
	 * delegates to another read method of this stream.
	 */
	private boolean reading = false;
	
	/**
	 * wraps the given input stream.
	 */
	public ByteCountingInputStream(InputStream is)
	{
		super(is);
	}

	/**
	 * @see java.io.FilterInputStream#read()
	 */
	public int read() throws IOException
	{
		// Only the outermost read call counts. A call made from inside the superclass skips
		// counting.
		if(!reading){
			reading = true;
			int ans;
			// End of stream (-1) adds nothing, so the total equals the bytes actually returned.
			if((ans = super.read())!=-1){
				++bytes_read;
			}
			reading = false;
			return ans;
		}else{
			return super.read();
		}	
	}

	/**
	 * @see java.io.FilterInputStream#read(byte[])
	 */
	public int read(byte[] b) throws IOException 
	{
		if(!reading){
			reading = true;	
			int ans;
			// FilterInputStream.read(byte[]) calls this.read(b, 0, b.length). The flag sends that
			// inner call to the else branch, so a 512-byte read adds 512, not 1024.
			if((ans=super.read(b))!=-1){
				bytes_read += ans;
			}
			reading=false;
			return ans;
		}else{
			return super.read(b);
		}
	}

	/**
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException 
	{
		if(!reading){
			reading = true;
			int ans;
			if((ans = super.read(b,off,len))!=-1){
				bytes_read += ans;
			}
			reading = false;
			return ans;
		}else{
			return super.read(b,off,len);
		}
	}


	/**
	 * @return the number of bytes read. 
	 */
	public long bytesRead() {
		return bytes_read;
	}
	
	/**
	 * Reads the file three ways. Each printed count should equal the printed file size. Offset 2
	 * plus length 421 stays inside the 512-byte buffer.
	 */
	public static void main(String[] args) {
		try {
			System.out.println("File size "+new File(args[0]).length());
			ByteCountingInputStream fis = new ByteCountingInputStream(new FileInputStream(args[0]));

			int t = 0;
			while(fis.read()!=-1)
				t++;

			System.out.println("read() returned "+fis.bytesRead()+"   "+t);
			fis.close();
			byte[] b = new byte[512];
			
			fis = new ByteCountingInputStream(new FileInputStream(args[0]));
			while(fis.read(b)!=-1);
			System.out.println("read(byte[]) returned "+fis.bytesRead());
			fis.close();

			fis = new ByteCountingInputStream(new FileInputStream(args[0]));
			while(fis.read(b,2,421)!=-1);
			System.out.println("read(byte[], int, int) returned "+fis.bytesRead());
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		  e.printStackTrace();
		} 
	}
}
