/*
 * Splits Reuters SGML files into one text file per document per topic. Each ".SGM" file in the
 * source directory is read line by line as ASCII. The most recent NEWID value is kept as the
 * document id. When a line starts a topic list, the reader moves ahead to the document's BODY,
 * gathers the text up to the closing tag, and writes that text once for each topic into a
 * directory named after the topic. Counts are printed for each source file and as a grand total.
 */
package com.quaretec.shr.kms.classification.testing;

import com.quaretec.shr.kms.classification.testing.simulator.ExtensionFileNameFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

public class ReutersSetCreator
{
    public static void main( String[] args ) 
    {
        // ---------------------------------
        // argument info
        // ---------------------------------
        String sourceDirStr;
        String targetDirStr;
        
        // Fewer than two arguments prints the usage line and exits with status 1.
        if ( args == null || args.length < 2 )
        {
            System.out.println( "Usage ReutersSetCreator <source_dir_for_sgm_files> <target_dir>" );
            System.exit( 1 );
        }
        
        sourceDirStr = args[0];
        targetDirStr = args[1];
        
        try
        {     
            // validate
            File targetDir = new File( targetDirStr );
            if ( !targetDir.isDirectory() )
                throw new IOException( "target dir was not a directory" );

            File sgmDir = new File( sourceDirStr );
            if ( !sgmDir.isDirectory() )
                throw new IOException( "source dir was not a directory" );
            
            // Only files accepted by the extension filter for ".SGM" are processed.
            File [] filesToProcess = sgmDir.listFiles( new ExtensionFileNameFilter( ".SGM" ) );
            
            int grandTotal = 0;
            
            for ( int i = 0; i < filesToProcess.length; i++ )
            {
                File sgmFile = filesToProcess[i];
                
                // open base for reading
                FileInputStream fileInputStream = new FileInputStream( sgmFile );                
                // Source files are decoded as ASCII.
                InputStreamReader inputStreamReader = new InputStreamReader( fileInputStream, "ASCII" );
                BufferedReader reader = new BufferedReader( inputStreamReader );                

                int fileTotal = 0;
                // The id carries over from line to line. It holds the last NEWID seen, which names
                // the files of the next document found.
                String id = null;
                for ( String line = reader.readLine(); line != null; line = reader.readLine() )
                {
                    int index = line.indexOf( "NEWID=\"" );
                    if ( index != -1 )
                    {
                        // found an id
                        index += "NEWID=\"".length();
                        // Expects the closing quote on the same line: a line containing NEWID="5"
                        // gives id "5".
                        int endIndex = line.indexOf( '"', index );
                        id = line.substring( index, endIndex );
                    }
                    
                    // Only a topic list whose first entry follows right after the opening tag
                    // matches, so a document with an empty topic list is never written.
                    int startIndex = line.indexOf( "<TOPICS><D>" );
                    if ( startIndex != -1 )
                    {
                        // found a doc
                        String topicLine = line;
                        
                        index = -1;
                        // Scans forward to the first <BODY> of this document. End of the document
                        // or of the file ends the scan without writing anything.
                        while ( index == -1 )
                        {
                            line = reader.readLine();
                            if ( line == null || line.indexOf( "</REUTERS>" ) != -1 )
                                break;
                                
                            // Text after <BODY> on the same line starts the document text.
                            index = line.indexOf( "<BODY>" );
                            if ( index != -1 )
                            {
                                StringBuffer docText = new StringBuffer();
                                
                                // found the body
                                docText.append( line.substring( index + "<BODY>".length() ) );
  
                                // Reads until a line holding </BODY>. readLine drops line endings,
                                // so lines are joined without a separator: "foo" then "bar"
                                // becomes "foobar".
                                int endIndex = -1;
                                while ( endIndex == -1 )
                                {
                                    line = reader.readLine();
                                    // If the file ends before </BODY>, nothing is written; index
                                    // is then no longer -1, so the outer scan also stops.
                                    if ( line == null )
                                        break;
                                    
                                    endIndex = line.indexOf( "</BODY>" );
                                    if ( endIndex != -1 )
                                    {
                                        // at the end of the text for a doc
                                        docText.append( line.substring( 0, endIndex ) );

                                        // topicSI points just past the first <D>. Each pass takes
                                        // the text up to the next </D>, then cuts topicLine past
                                        // that tag and finds the next <D>. For
                                        // "<TOPICS><D>grain</D><D>wheat</D></TOPICS>" the passes
                                        // give "grain" and then "wheat". The remaining "</TOPICS>"
                                        // has no <D>, so topicSI becomes -1 and the loop ends.
                                        int topicSI = topicLine.indexOf( "<TOPICS><D>" );
                                        topicSI = topicSI + "<TOPICS><D>".length();                                        
                                                                                
                                        while ( topicSI != -1 )
                                        {                                            
                                            int topicEI =  topicLine.indexOf( "</D>" );
                                            String topic = topicLine.substring( topicSI, topicEI );
                                            
                                            topicLine = topicLine.substring( topicEI + "</D>".length() );
                                            topicSI = topicLine.indexOf( "<D>" );
                                            if ( topicSI != -1 )
                                                topicSI += "<D>".length();
                                                                                    
                                            // create file and stuff the buffer into it.
                                            File docDir = new File( targetDir, topic );
                                            if ( !docDir.exists() )
                                                docDir.mkdir();
                                            
                                            // Topic "grain" and id "5" give grain/grain_5.txt. An
                                            // existing file with that name is overwritten.
                                            File docFile = new File( docDir, new StringBuffer().append( topic ).append( "_" ).append( id ).append( ".txt" ).toString() );
                                            Writer writer = new FileWriter( docFile );
                                            writer.write( docText.toString() );
                                            writer.close();
                                        }
                                        
                                        // count this
                                        fileTotal++;
                                        
                                        // break out and move onto next doc
                                        break;
                                    }
                                    // A line without </BODY> is added whole.
                                    docText.append( line );                                   
                                }
                            }
                        }                    
                   }
                }
                
                 // The count is of documents, not files: a document with several topics counts
                 // once.
                 System.out.println( new StringBuffer().append( "Total for this file:" ).append( fileTotal ).toString() );
                 grandTotal += fileTotal;
            }
            
            System.out.println( new StringBuffer().append( "Grand total:" ).append( grandTotal ).toString() );
        }
        catch ( Exception ex )
        {
            // An exception stops the whole run, so later source files are not processed.
            ex.printStackTrace();
        }
    }
    
   
}
