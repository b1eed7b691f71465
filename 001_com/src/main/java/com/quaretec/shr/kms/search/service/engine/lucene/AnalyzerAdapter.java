package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.Reader;
import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Adapts our KSToken iterator produced by KMS Linguistic Processor
 * to be used in lucene indexer. Typical usage:
 * <pre>
 * IndexWriter writer = new IndexWriter("/kms/index", new AnalyzerAdapter(), true);
 * loadDocuments();
 * writer.close();
 * </pre>
 */
final class AnalyzerAdapter extends Analyzer
{
    /**
     * Locale used for each Text built in tokenStream. One analyzer serves many records, so set it
     * before each document is added.
     */
    Locale locale;

    void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * The checked EpiException is wrapped in EpiRuntimeException because Lucene's tokenStream
     * signature declares no checked exceptions.
     */
    public TokenStream tokenStream(String fieldName, Reader reader)
    {
        Text txt = new Text(reader, locale);

        try
        {
            return new TokenStreamAdapter(KSMapping.getKMSIterator(txt));
        }
        catch(EpiException ee)
        {
            throw new EpiRuntimeException(ee.getErrorName(), ee.getErrorMessage(), ee);
        }
    }
}
