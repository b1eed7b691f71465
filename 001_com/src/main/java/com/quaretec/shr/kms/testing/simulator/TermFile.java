package com.quaretec.shr.kms.testing.simulator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Basically just an abstraction - to keep the Terms class from having
 * to do the file reading, this class reads from the file name you
 * give it, adds each line to its <code>Terms</code>, then gives you
 * back the <code>Terms</code> to ask questions about.
 */
public class TermFile
{

  public TermFile(String fileName) throws IOException
  {
    _fileName = fileName;
    _terms = new Terms();
    // The file is read in the constructor, so an unreadable file fails construction with
    // IOException.
    readFile();
  }



  protected void readFile() throws IOException
  {
    FileReader fileReader = new FileReader(_fileName);
    BufferedReader reader = new BufferedReader(fileReader);
    try
    {
      String s;
      while((s = reader.readLine()) != null)
      {
        // Each line is one term; addTerm drops duplicate lines.
        _terms.addTerm(s);
      }
    }
    finally
    {
      // Closing the BufferedReader also closes the FileReader.
      reader.close();
    }
  }

  public Terms getTerms()
  {
    return _terms;
  }

  protected String _fileName;

  protected Terms _terms;
}
