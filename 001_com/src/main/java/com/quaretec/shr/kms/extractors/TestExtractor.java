package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TestExtractor extends KMTextExtractorBase 
{ 
	public TestExtractor() {}
	
	/**
	 * Read the whole stream as text
	 * @param contentStream - the stream to extract text from
	 * @param mimeType
	 * @param charset
	 * @return extracted text 
	 * @throws EpiException
	 */
	public String extract(InputStream contentStream, String mimeType, String charset, Object[] extraParams) throws EpiException {
		// Reads the stream in 80-byte chunks and decodes all collected bytes together at the end.
		byte[] buf = new byte[80];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int cnt = 0;
		StringBuffer sb = new StringBuffer();
		String str = null;;
		do
		{
			try {
				cnt = contentStream.read(buf);
			} catch (IOException e) {
				// A read error ends the loop, so the text read up to that point is returned.
				break;
			}
			
			if(cnt>0)
			{
				bytes.write(buf, 0, cnt);
			}
		}while(cnt!=-1);
		
		if(bytes.size()>0)
		{

				if(charset == null)
				{
					str = bytes.toString();
				}
				else 
				{
					try {
						str = bytes.toString(charset);
					} catch (UnsupportedEncodingException e) {
						// An unknown charset name falls back to the platform default instead of
						// failing.
						str = bytes.toString();
					}
				}
				
				sb.append(str);
				
			}
		
		
		
		try {
			// Close errors are ignored here; fireEvent closes the same stream again in its finally
			// block.
			contentStream.close();
		} catch (IOException e) {
		}
		
		return sb.toString();
	}
}
