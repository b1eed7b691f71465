package com.quaretec.shr.kms.classification.testing.simulator;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Splits the text of a reader into terms the way the KMS default tokenizer
 * does (Lucene standard tokenizer, standard, lower-case and English stop word
 * filters) and counts each term once per occurrence in a term vector.
 */
public class Tokenizer
{
	protected Reader		_reader;
	protected TermVector	_terms;

	public Tokenizer(Reader reader, TermVector terms)
	{
		_reader = reader;
		_terms = terms;
	}

	/**
	 * Reads the reader to its end and adds every term to the term vector.
	 */
	public void tokenize()
		throws IOException
	{
		TokenStream	tokenStream;
		Token		token;

		tokenStream = new StandardTokenizer(_reader);
		tokenStream = new StandardFilter(tokenStream);
		tokenStream = new LowerCaseFilter(tokenStream);
		tokenStream = new StopFilter(tokenStream, StopAnalyzer.ENGLISH_STOP_WORDS);

		while ( (token = tokenStream.next()) != null )
			_terms.addTerm(token.termText(), 1, 0, true);
	}
}
