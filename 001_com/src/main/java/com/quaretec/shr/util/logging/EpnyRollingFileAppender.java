package com.quaretec.shr.util.logging;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

/**
 * This class extends from RollingFileAppender and provides the overloaded constructors.
 * It overrides the method rollOver().
 * <p> THe available constructors of this class is :
 * <li> An empty constructor.
 * <li> An overloaded constructor that takes in the layout, filename and append boolean parameters.
 * <li> An overloaded constructor that takes in the layout and filename parameters.
 */
public class EpnyRollingFileAppender extends RollingFileAppender {

    /**
     * Backup name suffix; names in this pattern sort alphabetically in time order, which the
     * oldest-file search relies on.
     */
    private static String fileExtPattern="yyyyMMdd_HHmmss";
    /**
     * THe empty constructor.
     */
    public EpnyRollingFileAppender() {
        super();
    }
    /**
     * The constructor with layout, filename and append parameters.
     * @param layout
     * @param filename
     * @param append
     * @throws IOException
     */
    public EpnyRollingFileAppender(Layout layout, String filename, boolean append) throws IOException {
        super(layout, filename, append);
    }
    /**
     * This constructor that takes in the layout and filename parameters.
     * @param layout
     * @param filename
     * @throws IOException
     */
    public EpnyRollingFileAppender(Layout layout, String filename) throws IOException {
        super(layout, filename, true);
    }
    /**
     * This method handles the log file rollOver: the oldest backup is deleted when
     * the number of backups has reached the maximum, the current log file is closed
     * and renamed with the current date and time, and a new log file is opened.
     */
    public void rollOver() {
        // With maxBackupIndex 0 or less nothing is deleted or renamed, and the current file is
        // reopened truncated below.
        boolean renameFailed = false;
        if (maxBackupIndex > 0) {

            File file = new File( fileName );
            String absPathOldestFile = null;
            File dir = file.getAbsoluteFile().getParentFile();
            String[] logfiles = dir.list();
            String oldestFile = null;
            int count = 0;

            // Backups are files in the same directory whose names start with the log name up to
            // its last '.' plus '_', e.g. app_ for app.log. The smallest such name is taken as the
            // oldest.
            for ( int i = 0; i < Array.getLength(logfiles); i++) {
                //check file start with same name as ours and find out
                //oldest log file.
                if ( logfiles[i].startsWith( file.getName().substring( 0,file.getName().lastIndexOf(".") )+"_" ) )
                {
                    count++;
                    if ( oldestFile == null) {
                        oldestFile = logfiles[i];
                    }
                    else if (logfiles[i].compareTo(oldestFile) < 1){
                        oldestFile = logfiles[i];
                    }
                }
            }

            // At most one backup is deleted per roll-over, so a count already above the limit is
            // not brought back down to it.
            if ( count >= maxBackupIndex ) {
                // delete oldest file
                absPathOldestFile =
                    new StringBuffer().append(dir).append(File.separator).append(oldestFile).toString();
                file = new File( absPathOldestFile );
                file.setWritable( true );

                if ( file.exists() )
                    file.delete();
            }

            // Closed before the rename so the renamed file holds everything written so far and no
            // stream stays open on it.
            this.closeFile();

            String strdate = (new SimpleDateFormat(fileExtPattern)).format( new Date() );
            // fileName must contain a '.'; app.log becomes app_yyyyMMdd_HHmmss.log in the same
            // directory.
            String newFileName =
                new StringBuffer().append(fileName.substring(0, fileName.lastIndexOf('.')))
                              .append("_").append(strdate).append(".")
                              .append(fileName.substring(fileName.lastIndexOf('.') + 1)).toString();

            File target = new File(newFileName);
            file = new File(fileName);

            // Only a successfully renamed backup is marked read-only; if the rename fails the
            // current file stays where it is.
            if (file.renameTo(target)) {
                target.setReadOnly(); // Make the rolled-over file read-only
            } else {
                renameFailed = true;
            }
        }

        try {
            // Reopens fileName with append false, except that a file left in place by a failed
            // rename is appended to. An IOException here is discarded and rollOver returns normally.
            this.setFile(fileName, renameFailed, bufferedIO, bufferSize);
        }
        catch(IOException e) { }
    }

}
