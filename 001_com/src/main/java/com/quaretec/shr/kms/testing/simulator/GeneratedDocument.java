package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;

/**
 * This little class is pretty straightforward - it serves as a container
 * for a generated document's title, text, and uid.  It also knows how to convert
 * itself to a Bio.
 */
public class GeneratedDocument
{

  public GeneratedDocument(Terms terms, int wordsInDoc)
  {
    Assert.assertCondition(terms != null, "Passed in terms were null.");
    Assert.assertCondition(wordsInDoc > 0, "Number of terms in document is not positive");

    // Each document gets a fresh GUID string, which is kept only for getUID; createBio makes its
    // own GUIDs instead.
    _uid = GUID.getRandomGuidAsStringForInsert();

    // Ten percent of the words go to the title, truncated toward zero. 10000 words gives 1000
    // title words and 9000 text words; 5 words gives 0, which is raised to 1 below.
    int wordsInTitle = (int)((double)wordsInDoc * PERCENT_WORDS_TOTAL_TO_TITLE);
    if(wordsInTitle < 1)
    {
      wordsInTitle = 1;
    }

    StringBuffer buf = new StringBuffer();
    for(int i = 0; i < wordsInTitle; ++i)
    {
      // Every term, the last one included, is followed by TERM_SEPARATOR, so both title and text
      // end with a space.
      buf.append(terms.useTerm()).append(TERM_SEPARATOR);
    }
    _title = buf.toString();
    wordsInDoc -= wordsInTitle;

    // When the title takes every word, as with wordsInDoc of 1, _text stays null.
    if(wordsInDoc > 0)
    {
      buf = new StringBuffer();
      for(int i = 0; i < wordsInDoc; ++i)
      {
        buf.append(terms.useTerm()).append(TERM_SEPARATOR);
      }
      _text = buf.toString();
    }
  }



  public String getText()
  {
    return _text;
  }


  public String getTitle()
  {
    return _title;
  }


  public String getUID()
  {
    return _uid;
  }



   /**
    * Convenience method to create a Bio from this generated doc.
    *
    * @param uow                  UOW that will be committed by
    *                                  the caller.
    *
    * @return                     The new, uncommitted content bio.
    */
  public Bio createBio(UnitOfWork uow) throws EpiDataException
  {
    // getBytes uses the platform default charset, and byte_size is this byte count rather than the
    // character count.
    byte[] textBytes = getText().getBytes();

    Bio contentData = uow.createBio("content_data");
    contentData.set("content_data_id", new GUID());
    contentData.set("data", textBytes);

    Bio content = uow.createBio("content");
    content.set("content_id", new GUID());
    content.set("content_name", getTitle());
    content.set("content_data", contentData);
    content.set("byte_size", new Integer(textBytes.length));
    content.set("mime_type", "application/octet-stream");
    content.set("data_source", "SQLDS");
    content.set("is_url_flag", new Boolean(false));

    return content;
  }




   /**
    * Convenience method to update a Bio's text based on this generated doc.
    *
    * @param content              Content Bio to update.  Will not commit.
    */
  public void updateBioText(Bio content) throws EpiDataException
  {
    byte[] textBytes = getText().getBytes();

    Bio contentData = content.getBio("content_data");
    contentData.set("data", textBytes);

    content.set("content_name", getTitle());
    content.set("byte_size", new Integer(textBytes.length));
  }


  /**
   * Reads the name and the linked data bio's data field; the values are discarded.
   */
  public static void touchBio(Bio content) throws EpiDataException
  {
    content.get("content_name");
    Bio contentData = content.getBio("content_data");
    contentData.get("data");
  }


  public static final String TERM_SEPARATOR      = " ";

  protected static final double PERCENT_WORDS_TOTAL_TO_TITLE = 0.1;

  protected String _title;

  protected String _text;

  protected String _uid;

}
