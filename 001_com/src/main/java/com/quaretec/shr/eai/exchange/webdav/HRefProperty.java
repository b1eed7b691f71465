/*
 * Splits a WebDAV href into a folder path and an item name and keeps the recombined href. The
 * constructor reduces absolute http or https URLs to their path, then splits at the last '/'. Each
 * setter normalises its part and rebuilds the combined href through updateHRef. main prints the
 * three parts for a command-line argument.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.eai.exception.EAIError;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Folder and Item in an HRef
 */
public class HRefProperty {
    protected String _folderHRef;
    protected String _itemHRef;
    protected String _hRef;
   
    public HRefProperty(String hrefLong) throws EAIError
    {
        int idx = 0;
        // First, clean the hrefs up (absolute URLs)
        if ( hrefLong.startsWith("http://") || hrefLong.startsWith("https://") )
        {
            try
			{
				URL url = new URL(hrefLong);
				hrefLong = url.getPath();
			}
			catch ( MalformedURLException e )
			{
				throw new EAIError("EXP_HREF_MALFORMED", "Malformed URL {0}", 0L, new Object[] {hrefLong} );
			}
        }
        // Example: '/public/Inbox/msg.eml' gives folder '/public/Inbox' and item 'msg.eml'.
        // '/public/Inbox/' gives an empty item, which is set to null, so the href becomes
        // '/public/Inbox/'. Without any '/', 'Inbox' gives folder '/Inbox' and href '/Inbox/'.
        int idxItem = hrefLong.lastIndexOf('/');
        if ( idxItem == -1 )
        {
		    _itemHRef = null;
		    setFolderHRef(hrefLong);
        } else {
            // setFolderHRef rebuilds the href while the item is still null; setItemHRef must
            // follow so that the item is added to it.
            setFolderHRef(hrefLong.substring(0,idxItem));
            setItemHRef(hrefLong.substring(idxItem+1));
            if ( _itemHRef.length() == 0 )
				setItemHRef(null);
        }
    }
    
    public String getFolderHRef()
    {
        return _folderHRef;
    }

    public String getItemHRef()
    {
        return _itemHRef;
    }
    
    public String getHRef()
    {
        return _hRef;
    }
    
    public void setFolderHRef(String folderHRef)
    {
        // An empty folder stays empty, so '/msg.eml' yields folder '' and href '/msg.eml'.
        if ( folderHRef.length() > 0 && folderHRef.charAt(0) != '/' )
			_folderHRef = new StringBuffer().append("/").append(folderHRef).toString();
        else
        {
			_folderHRef = folderHRef;
        }
        updateHRef();
    }
    
    private void updateHRef()
    {
        // With no item the href ends in '/', which marks a folder.
        if ( _itemHRef == null )
			_hRef = new StringBuffer().append(_folderHRef).append("/").toString();
        else  			 
			_hRef = new StringBuffer().append(_folderHRef).append("/").append(_itemHRef).toString();
    }

    public void setItemHRef(String itemHRef)
    {
        _itemHRef = itemHRef;
        updateHRef();
    }
    
    public static void main(String[] args)
    {
        try
		{
			HRefProperty h = new HRefProperty(args[0]);
			System.out.println(new StringBuffer().append("Folder ").append(h.getFolderHRef()).toString());
			System.out.println(new StringBuffer().append("Item ").append(h.getItemHRef()).toString());
			System.out.println(new StringBuffer().append("HRef ").append(h.getHRef()).toString());
		}
		catch ( EAIError eAIError )
		{
			eAIError.printStackTrace();
		}
        
        
    }
    
}
