package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.util.exceptions.EpiException;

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
		// Reads the stream in 80-byte chunks and decodes each chunk on its own.
		byte[] buf = new byte[80];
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

				if(charset == null)
				{
					str = new String(buf, 0, cnt);
				}
				else 
				{
					try {
						str = new String(buf, 0, cnt, charset);
					} catch (UnsupportedEncodingException e) {
						// An unknown charset name falls back to the platform default instead of
						// failing.
						str = new String(buf, 0, cnt);
					}
				}
				
				sb.append(str);
				
			}
		
		}while(cnt!=-1);
		
		
		try {
			// Close errors are ignored here; fireEvent closes the same stream again in its finally
			// block.
			contentStream.close();
		} catch (IOException e) {
		}
		
		return sb.toString();
	}
}
