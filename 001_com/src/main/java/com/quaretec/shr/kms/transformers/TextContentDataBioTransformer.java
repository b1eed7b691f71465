/*
 * A bio transformer that reads the "data" property of the given Bio. When that value is a byte
 * array, it decodes the bytes with the platform default charset and appends the string to the
 * record's "text_field" index field. Errors while reading the property are rethrown: a failed cast
 * or a data-layer error becomes IllegalTransformerAppliedException, and anything else becomes
 * TransformationFailedException. A failed append is only logged at info level, and the method
 * returns 0 in every case.
 */
package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.exceptions.IllegalTransformerAppliedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class is used as the ExtensionPoint for knowledgeContentData BioType. It extracts the data property and, if
 * it is a byte array, adds it as a String to the "text_field" index field to be indexed.
 */

public class TextContentDataBioTransformer extends KMBioTransformerBase {

    private final static ILoggerCategory _log= LoggerFactory.getInstance(TextContentDataBioTransformer.class);

    public int transform(Object transformedbio, Record smrecord, Object[] add)
    throws TransformationFailedException, IllegalTransformerAppliedException {

        String dataStr = null;
        try {
            Bio contentDataBio = (Bio) transformedbio;
            Object data = contentDataBio.get("data");
            // A missing property, or a value of any other type, leaves dataStr null, so nothing is
            // appended.
            if (data !=null) {
                if (data instanceof byte[]) {
                    dataStr = new String((byte[])data);
                }
            }
        } catch(ClassCastException cce) {
            // A transformedbio that is not a Bio ends up here through the cast above; this catch
            // must precede the general Exception catch to be reached.
            throw new IllegalTransformerAppliedException("EXP_ON_TEXT_CONTENT_DATA_BIOTRANSFORMER","Exception thrown by TextContentDataBioTransformer", cce);
        } catch(EpiDataException ede) {
            throw new IllegalTransformerAppliedException("EXP_ON_TEXT_CONTENT_DATA_BIOTRANSFORMER","Exception thrown by TextContentDataBioTransformer", ede);
        }catch(Exception e) {
            throw new TransformationFailedException("EXP_ON_TEXT_CONTENT_DATA_BIOTRANSFORMER","Exception thrown by TextContentDataBioTransformer", e);
        }
        if (dataStr !=null) {
               try {
                // The index field is looked up by name through RecordMetadata on each call.
                smrecord.appendToTextField(RecordMetadata.getFieldIndex("text_field"),dataStr);
               } catch (EpiException ee) {
                   Object[] args1 ={dataStr};

                   // The append error is not rethrown, so the caller gets 0 as if the text had
                   // been indexed.
                   _log.info("RECORD_COULDNOT_BE_APPENDED","record could not be added the value {0} for indexing/searching", SuggestedCategory.KMS, args1);
               }
        }
        return 0;
    }
}
