package com.calravio.cs.util.logging;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

/**
 * When the file size limit is reached, it rolls over the log file to a
 * different file. The previous log files have same name as the current log file
 * with the current date-time appended before the extension. Usage example:
 * 
 * log4j.appender.ROLL=com.calravio.cs.util.logging.SSARollingFileAppender
 * log4j.appender.ROLL.File=c:\\test\\test.log
 * log4j.appender.ROLL.MaxBackupIndex=10
 * log4j.appender.ROLL.MaxFileSize=50KB
 * log4j.appender.ROLL.layout=com.calravio.cs.util.logging.SSAPatternLayout
 * log4j.appender.ROLL.layout.ConversionPattern=%-5p %c %x %m %n
 *  
 */
public class SSARollingFileAppender extends RollingFileAppender
{
    /**
     * Lexical order of these stamps matches time order, which the oldest-file search relies on.
     */
    private static String fileExtPattern = "yyyyMMdd_HHmmss";

    /*
     * The default constructor simply calls its parent's constructor.
     */
    public SSARollingFileAppender()
    {
        super();
    }

    /**
     * Instantiate a RollingFileAppender and open the file designated by
     * <code>filename</code>. The opened filename will become the ouput
     * destination for this appender.
     */
    public SSARollingFileAppender(Layout layout, String filename, boolean append)
            throws IOException
    {
        super(layout, filename, append);
    }

    /**
     * Instantiate a RollingFileAppender in append mode and open the file
     * designated by <code>filename</code>. The opened filename will become
     * the output destination for this appender.
     *  
     */
    public SSARollingFileAppender(Layout layout, String filename)
            throws IOException
    {
        super(layout, filename, true);
    }

    /**
     * Rollover the current log file to a new file.
     */
    public void rollOver()
    {
		//  If maxBackups <= 0, then there is no file renaming to be done.
		boolean renameFailed = false;
		if (maxBackupIndex > 0)
		{
            // Count the backup files and find the oldest one
            File file = new File(fileName);
            // Backups are found by listing the directory of the log file.
            File dir = file.getAbsoluteFile().getParentFile();
            String[] logfiles = dir.list();
            String oldestFile = null;
            int count = 0;
            for (int i = 0; i < Array.getLength(logfiles); i++)
            {
                // Matches names made of the base name plus an underscore, for example test_ for
                // test.log. Any other file there with that prefix is counted too.
                if (logfiles[i]
                        .startsWith(file.getName().substring(0,
                                file.getName().lastIndexOf("."))
                                + "_"))
                {
                    count++;
                    if (oldestFile == null)
                    {
                        oldestFile = logfiles[i];
                    } 
                    else if (logfiles[i].compareTo(oldestFile) < 1)
                    {
                        // compareTo below 1 means smaller or equal, so the lexically smallest name
                        // wins, and given the timestamp format that is the oldest backup.
                        oldestFile = logfiles[i];
                    }

                }
            }

            // Deleting the oldest file if the count of backup files reached the
            // maxBackupIndex count
            if (count >= maxBackupIndex)
            {
                // Only one file is removed per rollover, so a count already above maxBackupIndex
                // drops by one at most.
                String absPathOldestFile = dir + File.separator
                        + oldestFile;
                file = new File(absPathOldestFile);
                if (file.exists())
                {
                    file.setWritable(true);
                    file.delete();
                }
            }

            // Closed before the rename, so the file is no longer held open when it is moved.
            this.closeFile();

            // append current timestamp to the file name
            String strdate = new SimpleDateFormat(fileExtPattern)
                    .format(new Date());
            // For example, c:\test\test.log becomes c:\test\test_<stamp>.log, with the stamp in
            // yyyyMMdd_HHmmss form.
            String newFileName = new StringBuffer().append(
                    fileName.substring(0, fileName.lastIndexOf('.'))).append(
                    "_").append(strdate).append(".").append(
                    fileName.substring(fileName.lastIndexOf('.') + 1))
                    .toString();
            File target = new File(newFileName);
            file = new File(this.fileName);
            // The backup is made read-only only when the rename succeeds.
            if (file.renameTo(target))
                target.setReadOnly();			
            else
                renameFailed = true;
		}

		try
		{
            // append is false, so a new empty file opens under the original name, except that a
            // file left in place by a failed rename is appended to. This also runs when
            // maxBackupIndex is 0 or less, which empties the log without keeping a backup.
            setFile(fileName, renameFailed, bufferedIO, bufferSize);
		} 
		catch (IOException e)
		{
		}
	}
}
