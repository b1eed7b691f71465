/*
 * Rebuilds an index in the result directory from a change log and an existing index directory in a
 * fixed sequence. It removes the ready marker, writes a fresh index of the log's inserted records,
 * adds the existing index into it, deletes the log's deleted ids, replaces the log's updated
 * records, and then recreates the marker. The marker is a plain file named "ready"; the static
 * helpers create, remove and test it, and LuceneIndexReader refuses a directory without it.
 * Because the marker is removed first and recreated last, a stage that throws leaves the result
 * directory unmarked.
 */
package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.search.service.log.LogReader;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import org.apache.lucene.document.DateField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;

/**
 * Merges a log-index into a master-index. Merging does not
 * provide enough support in case of multiple writers that may make
 * changes to master-index. Better do not permit it.
 * <p>
 * Operates in several stages; the result index is marked ready
 * only after all stages have completed.
 */
public class LogIndexMerger
{

    /** Logger instance for this class */
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(LogIndexMerger.class);

    /**
     * Target of every stage; the first stage wipes it and creates a new index there.
     */
    private final File _resultDir;
    private final LogReader _logReader;
    /**
     * Existing index whose documents are copied into the result; the merge only reads it.
     */
    private final File _indexDir;
    /**
     * Grows by one for each inserted, deleted and re-added record. It is never reset, so a second
     * merge() on the same instance continues from the previous total.
     */
    int progressCount = 0;

    public LogIndexMerger(File indexDir, LogReader logReader, File resultDir)
    {
        _indexDir = indexDir;
        _logReader = logReader;
        _resultDir = resultDir;
    }

    /**
     * Returns current progress of merge process.
     */
    public int getProgress() {
        return progressCount;
    }

    /**
     * Operation that updates master index.
     */
    public final void merge() throws IOException
    {
        // With the marker gone, readiness checks treat the result as unavailable for the whole
        // rebuild.
        unMarkReadyState(_resultDir);
        // The order matters. Inserts go into a freshly created index before the existing index is
        // appended, and deletions then act on the combined documents. Updates are deleted and
        // re-added last, so they replace whatever copy the earlier stages produced.
        createIndexFromLog();
        mergeIndexToResultIndex();
        deleteFromResultIndex();
        updateToResultIndex();
        // Reached only if every stage returned normally.
        markReadyState(_resultDir);
    }

    public static void markReadyState(File dir) throws IOException
    {
        // Opening and closing a Lucene reader first makes this throw for a directory without a
        // readable index, so no marker is created for one.
        org.apache.lucene.index.IndexReader.open(dir).close();
        File f = new File(dir, "ready");
        f.createNewFile();
    }

    static void unMarkReadyState(File dir) throws IOException
    {
        File f = new File(dir, "ready");
        // A missing marker is not an error, so unmarking an unmarked directory does nothing; only
        // a failed delete of an existing marker throws.
        if(!f.exists())
            return;
        if(!f.delete())
        {
            throw new IOException("cannot delete marker file "+f);
        }
    }

    public static boolean checkReadyState(File dir)
    {
        File f = new File(dir, "ready");
        return f.exists();
    }

    public static int getReadyStateTimestamp(File dir)
    {
        File f = new File(dir, "ready");
        if(!f.exists())
            return -1;

        // The marker's modification time in milliseconds, cast to int so that only its low 32 bits
        // remain; -1 means there is no marker. LuceneIndexReader keeps this value as its version.
        return (int)f.lastModified();
    }

    private static int countDocs(File dir)
    {
        org.apache.lucene.index.IndexReader reader = null;

        try
        {
            reader = org.apache.lucene.index.IndexReader.open(dir);

            return reader.numDocs();
        }
        catch(Exception e)
        {
            return -1;

        }
        finally
        {
            try
            {
                if(reader != null)
                {
                    reader.close();
                }
            }
            catch(IOException ex)
            {
            }
        }
    }

    private void createIndexFromLog() throws IOException
    {
        IndexWriter indexWriter = null;

        try
        {
            AnalyzerAdapter analyzer = new AnalyzerAdapter();
            // Passing create=true to both the directory and the writer erases whatever the result
            // directory held and starts an empty index.
            indexWriter = new IndexWriter(FSDirectory.getDirectory(_resultDir, true), analyzer,
                    true);

            // Each element is a Record to add as a new document.
            Iterator iter = _logReader.getInserted();

            while(iter.hasNext())
            {
                progressCount++;

                Record rec = (Record)iter.next();
                // The adapter reads its locale when tokenizing, so it must be set to this record's
                // locale before addDocument analyzes the record's text fields.
                analyzer.setLocale(rec.getLocale());

                indexWriter.addDocument(transform(rec));
            }
        }
        finally
        {
            // Closing the writer in finally releases the index even when adding a document fails.
            if(indexWriter != null)
            {
                indexWriter.close();
            }
        }
    }

    /**
     * The primary key goes into an untokenized, stored "id" field, which later deletes and lookups
     * match exactly. Each metadata field is then added according to its type code.
     */
    private Document transform(Record rec)
    {
        Document doc = new Document();
        Field f = Field.Keyword("id", rec.getPrimaryKey().getBioRefString());
        doc.add(f);

        for(int i = 0; i < RecordMetadata.getNumFields(); i++)
        {
            switch(RecordMetadata.getFieldType(i))
            {
                // Type code 1 is read as Text and indexed tokenized but not stored, so it can be
                // searched but not read back; a null value is indexed as an empty string.
                case 1:
                    Text txt = rec.getTextField(i);

                    String str = txt == null ? "" : txt.getString();

                    doc.add(Field.UnStored(RecordMetadata.getFieldName(i), str));
                    break;

                // Type code 5 is read as a date and stored untokenized in DateField form. A null
                // date becomes DateField's maximum date string, so it sorts after every real date.
                case 5:
                    Date date = rec.getDateField(i);
                    doc.add(Field.Keyword(RecordMetadata.getFieldName(i),
                            date == null ? DateField.MAX_DATE_STRING() : DateField.dateToString(date)));
                    break;

                // Fields with any other type code are left out of the document.
                default:
                    break;
            }
        }

        return doc;
    }

    private void mergeIndexToResultIndex() throws IOException
    {
        IndexWriter indexWriter = null;

        try
        {
            // create=false opens the index the first stage just built, so its inserted documents
            // are kept.
            indexWriter = new IndexWriter(FSDirectory.getDirectory(_resultDir, false),
                                          new AnalyzerAdapter(), false);

            // Copies every document of the existing index into the result, alongside the inserted
            // ones.
            indexWriter.addIndexes(new FSDirectory[] {
                FSDirectory.getDirectory(_indexDir, false)
            });
        }
        finally
        {
            if(indexWriter != null)
            {
                indexWriter.close();
            }
        }
    }

    private void deleteFromResultIndex() throws IOException
    {
        org.apache.lucene.index.IndexReader indexReader = null;

        try
        {
            // Deletions go through an IndexReader, which in this Lucene API is the object that
            // marks documents deleted by term.
            indexReader = org.apache.lucene.index.IndexReader.open(FSDirectory.getDirectory(_resultDir, false));

            Iterator iter = _logReader.getDeleted();

            while(iter.hasNext())
            {
                progressCount++;

                String id = ((BioRef)iter.next()).getBioRefString();
                Term term = new Term("id", id);
                // Deletes every document whose "id" equals this BioRef string; an id that is not
                // in the index deletes nothing.
                indexReader.delete(term);
            }
        }
        finally
        {
            if(indexReader != null)
            {
                indexReader.close();
            }
        }
    }

    private void updateToResultIndex() throws IOException
    {
        IndexWriter indexWriter = null;
        org.apache.lucene.index.IndexReader indexReader = null;

        try
        {
            //delete all modified objects
            indexReader = org.apache.lucene.index.IndexReader.open(FSDirectory.getDirectory(_resultDir, false));

            // First pass: drops the current copy of each updated record by id, whether that copy
            // came from the existing index or from the log's inserts.
            Iterator iter = _logReader.getUpdated();

            while(iter.hasNext())
            {
                String id = ((Record)iter.next()).getPrimaryKey().getBioRefString();
                Term term = new Term("id", id);
                indexReader.delete(term);
            }

            // The reader has to be closed before a writer opens the same directory, because both
            // need the index's write lock. Setting it to null keeps the finally block from closing
            // it twice.
            indexReader.close();
            indexReader = null;

            AnalyzerAdapter analyzer = new AnalyzerAdapter();
            indexWriter = new IndexWriter(FSDirectory.getDirectory(_resultDir, false), analyzer, false);

            //re-add all updated documents
            iter = _logReader.getUpdated();

            // The second pass calls getUpdated again, so the log reader must return a fresh
            // iterator on each call. Only these re-additions count toward progress in this stage.
            while(iter.hasNext())
            {
                progressCount++;

                Record rec = (Record)iter.next();
                analyzer.setLocale(rec.getLocale());

                indexWriter.addDocument(transform(rec));
            }

            // Closed inside the try so that a failing close reaches the caller; the finally block
            // closes it only after an earlier failure.
            indexWriter.close();
            indexWriter = null;
        }
        finally
        {
            // Cleanup after a failure: each close is tried separately and its IOException is only
            // logged, so the caller sees the exception that stopped the stage.
            try
            {
                if(indexReader != null)
                {
                       indexReader.close();
                }
            }
            catch(IOException e)
            {
                //report error
                if (_logger.isErrorEnabled())
                _logger.error("EXP_KMS_CANNOT_CLOSE_LUCENE_READER",
                  "KMS Index Log Service could not close the index reader. Index corruption is possible",
                 e);
            }
            try{
            if(indexWriter != null)
            {
                indexWriter.close();
            }
            } catch(IOException e) {
                if (_logger.isErrorEnabled())
                _logger.error("EXP_KMS_CANNOT_CLOSE_LUCENE_WRITER",
                  "KMS Index Log Service could not close the index writer. Index corruption is possible",
                 e);
            }
        }
    }
}
