package com.quaretec.shr.metadata.tools;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * The parser thread queues objects, and one background thread writes them. The queue holds 250
 * jobs, so parsing blocks while it is full.
 */
public class QueueModuleHandler extends ModuleHandler implements Runnable
{
    private BoundedLinkedQueue _queue;
    private Thread _dbThread;
    private RuntimeException _failure;


    public QueueModuleHandler(ModuleLoad moduleLoad, Connection conn)
    throws SQLException
    {
        super(moduleLoad, conn);
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        // Each document gets a new queue and worker thread.
        _queue = new BoundedLinkedQueue(250);

        _dbThread = new Thread(this);
        _dbThread.start();
    }

        // Overidden from super def
    public void endDocument() throws SAXException {
        try
        {
            // Anything that is not an InsertJob stops the worker. The queue is first in, first
            // out, so every earlier job runs first.
            _queue.put(new Boolean(false));  // means we are done reading from the queue and shutdown
        }
        catch( InterruptedException i )
        {
            throw new RuntimeException("IMPOSSIBLE EXCEPTION: " + i.getMessage());
        }
        try
        {
            // Waits until every queued row is written before the document counts as finished.
            _dbThread.join();  // wait for the q to finish being db'ed
        }
        catch( InterruptedException e )
        {
            throw new SAXException(e);
        }
        if (_failure != null)
            throw _failure;
        super.endDocument();
    }

    /**
     * Only queues the object. The row count grows later on the worker thread.
     */
    public void insert(String curObjType, String curObjPK, String curObjPKVal, HashMap curObjAttrs) {
         InsertJob obs = new InsertJob(curObjType, curObjPK, curObjPKVal, curObjAttrs);
         try
             {
                 _queue.put(obs);
             }
         catch( InterruptedException e ) {}
    }


    // from Interface Runnable - runs in its own thread
    public void run() {

         boolean finished = false;
         while(!finished)
         {
             Object o;
             try
             {
                 o = _queue.take();
             }
             catch( InterruptedException i )
             {
                 throw new RuntimeException("IMPOSIBBLE EXCEPTION " + i);
             }
             if( o instanceof InsertJob )
             {
                 InsertJob job = (InsertJob) o;
                 // Does the real insert on the worker thread, in parse order. After a failed insert
                 // the queue is only drained, and endDocument rethrows the failure.
                 try
                 {
                     if (_failure == null)
                         super.insert(job.curObjType, job.curObjPK, job.curObjPKVal, job.curObjAttrs);
                 }
                 catch( RuntimeException e )
                 {
                     _failure = e;
                 }
             }
             else
                 finished = true;
         }

    }
}
