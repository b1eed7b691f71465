package com.quaretec.shr.util.algorithm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 *  This is a little utility class that separates a body of
 *  text into segments.  The segments are determined by 
 *  word-wrapping the body of text so that no segment
 *  is longer than a certain number of characters.  (Note:
 *  Special care is taken to force at least one word to be put
 *  on each line of output.  This means that in the rare special
 *  case where one word is longer than the maximum length of a
 *  line, that signle word will be the only thing you'll see on
 *  that line.  This decision was made intentionally so that
 *  there is absolutely no case where a client of TextWrapper 
 *  will end up in an infinite loop.
 *
 *  The algorithm to handle trace breaks works ok for well-behaved
 *  text. For example,
 *  <pre>
 *  Jack be nimble jack be quick
 *  Jack jumped over the candlestick, but he forgot the kitchen sink.
 *  Is anyone listening?  
 *  </pre>
 *  Note that a newline always ends the current line.
 */
 
public abstract class TextWrapper
{
    /**
     * A tab counts as four columns toward screenWidth, and main prints it as four spaces.
     */
    public static final char[] TAB_REPLACEMENT = { ' ', ' ', ' ', ' ' };
    public static final int START = 0;
    public static final int END = 1;
    /**
     * Character 160, the no-break space. Character.isWhitespace is false for it, so it does not
     * act as a break point.
     */
    public static final char NBSP = (char)160;

    /** 
     *  Wraps a set of text doing its best to segment the text without  
     *  any pieces longer than a specified length.
     *
     *  @param sb a buffer containing the text to wrap
     *  @param screenWidth the maximum desirable length of each 
     *         string extracted from sb.
     *  @return an array based on max segment array that indicates
     *          where to break sb into segments of size <= screenWidth
     *          The array will always be terminated by an entry of
     *          [-1][-1].  Note that the values represent chunk of the 
     *          text buffer sb.  If you want to use the wrapped text,
     *          you should always use this same method to display it because
     *          this method has the side effect of converting  
     *          non-breaking space characters to blanks.
     */
    public static int[][] wrapText(StringBuffer sb, int screenWidth)
    {
        int startOfNextLine = 0;
        int endOfLine = 0; 
        int lineNumber = 0;
        // Starts with two rows per screenWidth of text plus slack, e.g. 100 chars at width 40
        // gives 6 rows, and doubles when full. A screenWidth of 0 throws ArithmeticException here.
        int [][] lineBreaks = new int[(2*(sb.length()/screenWidth + 1))][2];
        // Cleared when a newline is taken, which stops the scan. It is reset after every line.
        boolean eatWhitespaceNextLine = true;
        
        while (startOfNextLine < sb.length()) {
        
            if(lineNumber >= lineBreaks.length)
        {
        int[][] newLineBreaks = new int[lineBreaks.length*2][2];
        System.arraycopy(lineBreaks, 0, newLineBreaks, 0, lineBreaks.length);
            lineBreaks = newLineBreaks;
            }
        
            lineBreaks[lineNumber][START] = startOfNextLine;
            int numChars = 0;
            int lastNonWhitespace = startOfNextLine - 2;
            int current = startOfNextLine;
            boolean charWasWhitespace = false;
            
            // Scans until the width is used, the text ends, or a newline has been taken.
            while (numChars < screenWidth &&
                   current < sb.length() && 
                   eatWhitespaceNextLine) {
                char ch = sb.charAt(current);
                // The buffer gets a plain space, but ch still holds the no-break space, so it does
                // not end a word on this pass.
                if (ch == NBSP)
                    sb.setCharAt(current, ' ');
                if (Character.isWhitespace(ch)) {
                    // With no whitespace on the line this stays at startOfNextLine - 2, which marks a
                    // single word.
                    lastNonWhitespace = current-1;
                    charWasWhitespace = true;
                }
                else {
                    charWasWhitespace = false;
                }
                if (ch == '\t')
                    numChars += TAB_REPLACEMENT.length;
                else if (ch == '\n' || ch == '\r') {
                    eatWhitespaceNextLine = false;
                    // A CR LF pair is consumed as one line end. Newlines do not count toward the
                    // width.
                    if (ch == '\r' && 
                        current+1 < sb.length() &&
                        sb.charAt(current+1) == '\n')
                        ++current;
                }
                else
                    ++numChars;
                ++current;
            }
        
            //  If the last character taken was not whitespace and we
            //  stopped at a word boundary (end of text or whitespace
            //  follows), or the line holds a single word, end the line
            //  at the current position.  Otherwise, end it right after
            //  the last non-whitespace character so that trailing
            //  whitespace and a split word are dropped.
            if (!charWasWhitespace &&
                (current >= sb.length() ||
                 Character.isWhitespace(sb.charAt(current)) ||
                 lastNonWhitespace == startOfNextLine - 2))
                endOfLine = current;
            else 
                endOfLine = lastNonWhitespace+1;
            
            // After a width break, leading whitespace of the next line is skipped. After a newline
            // the next line starts right after it, so its indentation is kept.
            if (eatWhitespaceNextLine) {
            int curr;
            for(curr = endOfLine; curr < sb.length(); ++curr)
            {
            char ch = sb.charAt(curr);
            if (ch == NBSP)
                sb.setCharAt(curr, ' ');
            if (!Character.isWhitespace(ch))
                break;
            }
            startOfNextLine = curr;
            }
            else 
                startOfNextLine = current;

            // END is exclusive. "ab cd ef" at width 5 gives [0,5], [6,8], [-1,-1]. "abc defgh" at
            // width 6 drops the split word: [0,3], [4,9]. A word longer than the width is cut at
            // the width, so every pass advances.
            lineBreaks[lineNumber][END] = endOfLine;
            
            eatWhitespaceNextLine = true;
            ++lineNumber;
        }
        // Makes sure there is room for the terminator row.
        if(lineNumber >= lineBreaks.length)
    {
        int[][] newLineBreaks = new int[lineBreaks.length*2][2];
        System.arraycopy(lineBreaks, 0, newLineBreaks, 0, lineBreaks.length);
            lineBreaks = newLineBreaks;
        }
        // The -1 row marks the end. Any rows after it are zero-filled.
        lineBreaks[lineNumber][START] = -1;
        lineBreaks[lineNumber][END] = -1;
        
        return lineBreaks;
    }  

   /**
    *  Replaces all spaces in a string with nonbreaking
    *  space characters.
    */
    public static String makeSpacesNonBreaking(String str) {
        // Spaces replaced here never become break points in wrapText.
        return str.replace(' ', NBSP);
    } 


  /* A useful main method for testing */
  public static void main(java.lang.String[] args)
  {
    try
    {
      if (args.length != 2)
      {
        System.out.println("Usage:  TextWrapper wraplength filename");
        return;
      }
      
      BufferedReader br = new BufferedReader(new FileReader(args[1]));
      
      StringBuffer sb = new StringBuffer();
      int ch = br.read();
      while (ch != -1) {
        sb.append((char)ch);
        ch = br.read();
      }
      
      // A bad width is reported as a NumberFormatException only after the whole file has been
      // read.
      int length = Integer.parseInt(args[0]);
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(System.out);
      BufferedWriter writer = new BufferedWriter(outputStreamWriter);
      int[][] lineBreaks = wrapText(sb, length);
      
      int lineNumber = 0;
      // Stops at the -1 terminator row.
      while (true) {
        int start = lineBreaks[lineNumber][START];
        if (start == -1)
          break;
        int end = lineBreaks[lineNumber][END];
        int current = start;
        while (current < end) {
          ch = sb.charAt(current++);
          if (ch == '\t')
            writer.write(TAB_REPLACEMENT);
          else
            writer.write(ch);
        }
        writer.newLine();
        ++lineNumber;
      }
      writer.flush();
    } 
    catch (NumberFormatException ex)
    {
      System.out.println(ex);
    }
    catch (IOException ex)
    {
      System.out.println(ex);
    }
  }
  
}
