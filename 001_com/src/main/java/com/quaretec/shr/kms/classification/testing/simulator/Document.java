/*
 * Reads one text file into either a term vector or raw text, and finds its category. Header lines
 * are scanned first: Subject lines are kept, and the header ends at a Categories line or, in
 * directory mode, at the first blank line, which takes the category from the parent folder. The
 * rest of the file is then tokenized or copied. The category either goes to a CategoryManager or
 * is stored for getCategoryName.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class Document 
{
	protected String			_fileName;
	protected TermVector		_terms;
	protected ILoggerCategory			_logger;
	protected String			_categoryName;
	/**
	 * When true, Categories lines are ignored and the parent folder name is used instead.
	 */
	protected boolean			_categoryInfoFromDirectory = false;
	protected String			_subject;
	/**
	 * Only filled when readFile runs with tokenize false; getBytes encodes it.
	 */
	protected StringBuffer		_text;
	
	protected static final String CATEGORIES = "Categories:";
	protected static final String SUBJECT = "Subject:";
	
	public Document(String fileName, ILoggerCategory	logger)
		throws IOException
	{
		_logger = logger;
		_fileName = fileName;
		_text = new StringBuffer();
        _terms = new TermVector();
	}
	
	public Document(String fileName, boolean categoryInfoFromDirectory,	ILoggerCategory	logger)
		throws IOException
	{
		this(fileName, 
			 logger);
			 
		_categoryInfoFromDirectory = categoryInfoFromDirectory;
	}
	
	public String getFileName()			{ return _fileName; }
	
	public void readFile()
		throws IOException
	{
        // With no manager, the last category found is kept in _categoryName, and the text is
        // tokenized, so _text and _subject stay empty.
        readFile(null,      // Category manager
                 true       // Tokenize
                 );
	}
	
	protected void readFile(CategoryManager		categoryManager,
				  			boolean				tokenize)
		throws IOException
	{
		FileInputStream		fileInputStream;
		InputStreamReader	inputStreamReader;
		BufferedReader		reader;
		String				line;
		Tokenizer			tkz;
		String				cat;
		String				catName;
		String				subject;
		int					catCommaPos;
		
		fileInputStream = new FileInputStream(_fileName);
		// Bytes outside ASCII are decoded as replacement characters rather than raising an error.
		inputStreamReader = new InputStreamReader(fileInputStream, "ASCII");
		reader = new BufferedReader(inputStreamReader);
		
		try
		{
		// Header lines other than Subject and the ending line are skipped untokenized. If no
		// ending line appears, this loop consumes the whole file and the body step below reads
		// nothing.
		while ( true )
		{
			line = reader.readLine();
			if ( line == null ) break;
			// Subject lines are handled wherever they appear in the header, before the category
			// check, so a Subject line never ends the header.
			if ( line.startsWith(SUBJECT) )
			{
				subject = line.substring(SUBJECT.length());
				if ( tokenize )
				{
					tkz = new Tokenizer(new StringReader(subject), _terms);
					tkz.tokenize();
				}
				else
				{
					_text.append(subject).append("\r\n");
					_subject = subject;
				}			
				continue;
			}
			if ( !_categoryInfoFromDirectory )
			{
				if ( line.startsWith(CATEGORIES) )
				{
					catName = line.substring(CATEGORIES.length());
					// Each comma-separated name goes to the manager. Without a manager,
					// _categoryName is overwritten on each pass, so it keeps the last name.
					while ( catName != null )
					{
						catCommaPos = catName.indexOf(",");
						if ( catCommaPos == -1 )
						{
							cat = catName.trim();
							if ( categoryManager != null )
								categoryManager.addToCategory(cat, this);
							else
								_categoryName = cat;
								
							catName = null;		
						}
						else
						{
							cat = catName.substring(0, 
													catCommaPos);
								
							if ( categoryManager != null )
								categoryManager.addToCategory(cat, this);
							else
								_categoryName = cat;
								
							catName = catName.substring(catCommaPos + 1); 								
						}
					}					
					// The Categories line ends the header; everything after it is body.
					break;
				}
			} 
			else if ( line.length() == 0 )
			{
				/*
					The category is the name of the folder containing the file...
				*/
				int         pos;
		
				// The category is the parent folder: "corpus/sports/a.txt" gives "sports". The
				// path needs at least one separator, or substring throws
				// StringIndexOutOfBoundsException.
				pos = _fileName.lastIndexOf(java.io.File.separator);
                // With only one separator, this search returns -1, so pos+1 is 0 and the category
                // starts at the beginning of the path: "sports/a.txt" gives "sports".
                pos = _fileName.lastIndexOf(java.io.File.separator, pos-1);
				cat = _fileName.substring(pos+1, _fileName.lastIndexOf(java.io.File.separator));
				if ( categoryManager != null )
					categoryManager.addToCategory(cat, this);
				else
					_categoryName = cat;
					
				break;	
			}
		}			

		// Continue until end of file...
		if ( tokenize )
		{
			// The tokenizer starts from the reader's current position, so only lines after the
			// header are tokenized here.
			tkz = new Tokenizer(reader, _terms);
			tkz.tokenize();
		}
		else
		{
			while ( (line = reader.readLine()) != null )
				_text.append(line).append("\r\n");
		}
		}
		finally
		{
			// Closing the BufferedReader also closes the wrapped reader and file stream, even when
			// tokenizing throws.
			reader.close();
		}
	}	

	public TermVector getTermVector() 	{ return _terms; }
	
	public String getCategoryName()
	{
		if ( _categoryName != null )
			return _categoryName;
		// Placeholder returned whenever no category was set, for example after reading with a
		// manager or when none was found.
		return "NO CATEGORY";
	}
	
	public void log(String s)
	{
		System.out.println(s);
	}
	
	public String getSubject()
	{
		return _subject;
	}
	
	public byte[] getBytes()
	{
		// Encodes with the platform default charset, and gives an empty array when the file was
		// read with tokenize true.
		return _text.toString().getBytes();
	}
}
