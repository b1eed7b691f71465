/*
 * Wraps one streammap tag row and reads its fields by fixed positions: 0 is the tag id, 1 the
 * xmlns id, 2 the field name, 3 the parent tag id, 4 the attribute flag, 5 the order and 6 the app
 * module id. Three parents and three kinds of children are loaded lazily through their factories
 * and cached in parentObjs and childObjs slots. A stored WeakReference is unwrapped first, and
 * NULL_PARENT marks a result that is known to be empty. Tags form a tree: getParentTag goes up
 * through row[3], and getStreammapTagByParentTagId goes down.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class StreammapTagBase extends BaseMetaObject
{


public StreammapTagBase()
{
	super();
}

public void setup(BaseFactory factory, Object[] row)
{
	super.setup(factory,row);
	parentObjs = new Object[3];
	childObjs = new Object[3];
}

public synchronized StreammapXmlns getStreammapXmlns()
			throws MetaLoadRuntimeException
	{

		// Slot 1 caches the xmlns; a null id in row[1] means there is no parent to load.
		if (row[1] == null) return null;
		Object ans = parentObjs[1];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getStreammapXmlnsFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(ans);
		}
		return (StreammapXmlns) ans;

}

public String getTagFieldName()
{
	return (String) row[2];
}

public Integer getTagOrder()
{
	return (Integer) row[5];
}

public String getStreammapTagId()
{
	return (String) row[0];
}

public synchronized StreammapTag getParentTag()
			throws MetaLoadRuntimeException
	{

		// A tag with no parent id in row[3] is a root; otherwise the parent tag is fetched and
		// cached in slot 2.
		if (row[3] == null) return null;
		Object ans = parentObjs[2];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getStreammapTagFactory().getById((String)row[3]);
			parentObjs[2] = wrapIfNeeded(ans);
		}
		return (StreammapTag) ans;

}

public Boolean getIsAttributeFlag()
{
	return (Boolean) row[4];
}

public synchronized AppModule getAppModule()
			throws MetaLoadRuntimeException
	{

		if (row[6] == null) return null;
		Object ans = parentObjs[0];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getAppModuleFactory().getById((String)row[6]);
			parentObjs[0] = wrapIfNeeded(ans);
		}
		return (AppModule) ans;

}

public synchronized ImportMap getImportMapByRootStreammapTagId()
{
	Object ans = childObjs[0];
	if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
	if(ans == NULL_PARENT) return null;
	if (ans == null)
	{
		ans = getMetaFactory().getImportMapFactory().getByRootStreammapTagId(getID());
		childObjs[0] = wrapIfNeeded(ans);
	}
	return (ImportMap) ans;
}
public synchronized ImportMapDetail[] getImportMapDetailByStreammapTagId()
			throws MetaLoadRuntimeException
{
	Object ans = childObjs[1];
	if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
	if (ans == null)
	{
		// Details are looked up by this tag's id; a null answer becomes an empty array that is
		// stored in slot 1.
		ans = getMetaFactory().getImportMapDetailFactory().getByStreammapTagId(getID());
		if (ans == null)
		{
			ans = getMetaFactory().getImportMapDetailFactory().allocateEmptyArray(0);
			childObjs[1] =  wrapIfNeeded(ans);
		}
	}
	return (ImportMapDetail[]) ans;
}
public synchronized StreammapTag getStreammapTagByParentTagId()
{
	Object ans = childObjs[2];
	if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
	if(ans == NULL_PARENT) return null;
	if (ans == null)
	{
		Object[] tags = getMetaFactory().getStreammapTagFactory().getByParentTagId(getID());
		// Only the first child is kept: with three child tags only tags[0] is returned; with none,
		// NULL_PARENT is cached, so later calls can return null without querying again.
		ans = (tags == null || tags.length == 0) ? NULL_PARENT : tags[0];
		childObjs[2] = wrapIfNeeded(ans);
	}
	if(ans == NULL_PARENT) return null;
	return (StreammapTag) ans;
}
public String getID()
{
	return (String) row[0];
}

public void init(){}

}
