package com.quaretec.shr.kms.classification.testing.simulator;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * The classification simulator reads a training document: the Subject line and the body become
 * terms the way the KMS default tokenizer splits text (lower case, English stop words dropped),
 * the Categories header names the document's category and is not counted as text.
 */
public class SimulatorDocumentTest extends TestCase
{
    public void testReadsTermsAndCategoryOfADocument() throws Exception
    {
        File file = File.createTempFile("simdoc", ".txt");
        try {
            FileWriter writer = new FileWriter(file);
            writer.write("Subject: The Marlins win\r\n"
                + "Categories: sports, baseball\r\n"
                + "Marlins beat the Braves; MARLINS fans cheer.\r\n");
            writer.close();

            Document doc = new Document(file.getPath(), null);
            doc.readFile();

            TermVector terms = doc.getTermVector();
            assertEquals(3, terms.getCountForTerm("marlins"));
            assertEquals(1, terms.getCountForTerm("braves"));
            assertEquals(1, terms.getCountForTerm("win"));
            assertFalse(terms.termAppearsInVector("the"));
            assertFalse(terms.termAppearsInVector("categories"));
            assertFalse(terms.termAppearsInVector("sports"));
            assertEquals(8, terms.getTotalNumberOfWords());
            assertEquals("baseball", doc.getCategoryName());
        }
        finally {
            file.delete();
        }
    }
}
