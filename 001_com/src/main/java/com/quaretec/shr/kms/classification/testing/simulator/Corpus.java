/*
 * Builds and stores the corpus-wide term vector that classifiers use as background counts.
 * Documents are added one at a time, and computeTermVector sums their term vectors, then prunes
 * rare terms. save and load write or read corpus.tv in the classifier directory: a document-count
 * line followed by the term vector's own format. getCorpusTermVector returns null until
 * computeTermVector (with at least one document added) or load has run.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Corpus 
{
	
	protected TermVector	_corpusTV;
	protected ArrayList		_termVectors;
	protected String		_corpusFileName;
	protected int			_numDocs = 0;
	protected ILoggerCategory		_logger;
	
	// Models Zipf's law...
	protected static final int ZIPFS_LAW_PRUNING_FACTOR = 1;
	
	public Corpus(String classifierDirectory, ILoggerCategory logger)
	{
		_corpusFileName = 	classifierDirectory + java.io.File.separator + "corpus.tv";
	}
	
	public void addDocument(Document doc)
	{
		// The list is created lazily, so computeTermVector does nothing and leaves _corpusTV as it
		// was when no document was ever added.
		if ( _termVectors == null )
			_termVectors = new ArrayList();
			
		_termVectors.add(doc.getTermVector());
		_numDocs++;
	}
	
	public void computeTermVector()
	{
		TermVector	tv;
		int			rc;
		
		if ( _termVectors != null )
		{
			// A fresh vector is built on each call, so calling this twice rebuilds the totals
			// rather than counting documents twice.
			_corpusTV = new TermVector();
			for(int i=0; i<_termVectors.size(); i++)
			{
				tv = (TermVector)_termVectors.get(i);
				_corpusTV.addVector(tv);
			}
			log(
				"Corpus has " +
				_corpusTV.getNumTerms()  +
				" terms prior to pruning.");
				
			// Prune rare terms once the corpus is built.
			rc = _corpusTV.pruneVector(ZIPFS_LAW_PRUNING_FACTOR);
			log(
				"Corpus has " +
				_corpusTV.getNumTerms()  +
				" terms after pruing (" +
				rc + 
				" removed based on Zipfs.");
			
		}		
	}
	
	public void load()
		throws IOException
	{
		FileReader 			fileReader;
		BufferedReader 		reader;

		fileReader = new FileReader(_corpusFileName);
		reader = new BufferedReader(fileReader);
		
		// The first line must be an integer; an empty file gives a null line, which
		// Integer.parseInt rejects with NumberFormatException.
		_numDocs = Integer.parseInt(reader.readLine());
		_corpusTV = new TermVector();
		_corpusTV.load(reader);
		
		reader.close();
		fileReader.close();
	}	
	
	public void save()
		throws IOException
	{
		FileWriter			fileWriter;
		BufferedWriter		writer;
				
		fileWriter = new FileWriter(_corpusFileName);
		writer = new BufferedWriter(fileWriter);
		
		writer.write(_numDocs + "");
		// The count line ends in CRLF, which readLine in load strips, leaving the term vector data
		// starting on the next line.
		writer.write("\r\n");
		_corpusTV.save(writer);
		
		writer.close();
		fileWriter.close();
	}
	
	public TermVector getCorpusTermVector()		{ return _corpusTV; }
	public int getNumDocsInCorpus()				{ return _numDocs; }
	
	public void log(String s)
	{
		System.out.println(s);
	}

}
