package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;

/**
 * Class LuceneAnalyzerIteratorImpl tokenizes text with the configured Analyzer.
 */
public class LuceneAnalyzerIteratorImpl extends LuceneFilteredIteratorImpl {
    /**
     * Must stay declared before analyzerInstance, because static initializers run in text order
     * and retrieveAnalyzer logs through this field.
     */
    private static final ILoggerCategory _log = LoggerFactory.getInstance(LuceneAnalyzerIteratorImpl.class);

    // shared analyzer, created once when the class is loaded
    private static Analyzer analyzerInstance = retrieveAnalyzer();

    /**
     * @param text com.quaretec.shr.kms.search.Text
     */
    public LuceneAnalyzerIteratorImpl(Text text) {
        super(text);
    }

    /**
     * Builds the token stream from the configured analyzer and reads the first token.
     */
    protected void createTokenizer() {
        Analyzer analyzer = getAnalyzer();
        // Every call builds a new token stream over the text's reader, using the one shared
        // analyzer.
        tokenStream = analyzer.tokenStream(getText().getReader());
        try {
            // One token is read ahead; nextToken is null when the text is empty or reading fails.
            nextToken = tokenStream.next();
        } catch (IOException ioe) {
            nextToken = null;
        }
    }


    /**
     * Returns the analyzer shared by the whole class, which is null when none is configured or
     * creating it failed.
     */
    public Analyzer getAnalyzer() {
        return analyzerInstance;
    }

    /**
     * Reads the ConfigService and provides an Analyzer, or null if none is configured or it can not be created.
     */
    private static synchronized Analyzer retrieveAnalyzer() {
        ConfigService cfgService = ConfigService.getInstance();
        // Property analyzer in section KMS must name an Analyzer subclass with a public
        // no-argument constructor.
        String analyzerName = cfgService.safeGetProperty("KMS", "analyzer"); //$NON-NLS-1$ //$NON-NLS-2$
        // A missing or empty property gives null without logging.
        if (null == analyzerName || "".equals(analyzerName)) { //$NON-NLS-1$
            return null;
        }

        Analyzer analyzer = null;
        try {
            // Load and instantiation errors are logged and give null; a ClassCastException from a
            // non-Analyzer class is not caught here.
            Class clazz = Class.forName(analyzerName);
            analyzer = (Analyzer) clazz.newInstance();
        } catch (IllegalAccessException e) {
            _log.error("KMS_ANALYZER_CREATE", "can not create due to illegal access exception", e); //$NON-NLS-1$ //$NON-NLS-2$
            analyzer = null;
        } catch (InstantiationException e) {
            _log.error("KMS_ANALYZER_CREATE", "can not instantiate analyzer", e); //$NON-NLS-1$ //$NON-NLS-2$
            analyzer = null;
        } catch (ClassNotFoundException e) {
            _log.error("KMS_ANALYZER_CREATE", "can not find the Analyzer specified", e); //$NON-NLS-1$ //$NON-NLS-2$
            analyzer = null;
        }
        return analyzer;
    }
}
