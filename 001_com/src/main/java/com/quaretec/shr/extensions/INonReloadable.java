package com.quaretec.shr.extensions;

/**
 *
 * Interface that when found on an extension will cause it to be non reloadable and thus 
 * loaded only once with the first load of the extension.<p>
 *
 */
public interface INonReloadable
{
}//end of class
