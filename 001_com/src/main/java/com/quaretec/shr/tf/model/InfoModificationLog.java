/*
 * Records changes to Info trees as entries appended to this log, which is itself an Info, and can
 * later reverse them. Each entry holds a _modificationType value plus either a link or a position
 * and references to the parent and child involved, or, for value and flag changes, a reference to
 * the changed Info with a copy of its prior value or flags. Undo reads entries back by index from
 * the newest, reverses each one and calls remove on it. Exceptions raised while logging are
 * printed, not thrown.
 */
package com.quaretec.shr.tf.model;

public class InfoModificationLog extends Info {
	public static final String _MODIFICATION_TYPE = "_modificationType";
	public static final String _LINK = "_link";
	public static final String _INFO = "_info";
	public static final String _PARENT = "_parent";
	public static final String _POSITION = "_position";
	public static final String _CHILD = "_child";
	public static final String REPLACE_VALUE = "replaceValue";
    public static final String REPLACE_FLAGS = "replaceFlags";
	
	/**
	 * The link form passes -1 as the position so that log stores _LINK and never _POSITION.
	 */
	public void logAdd(Info parent, String link, Info child) {
		log("add",parent,link,-1,child);
	}
	
	public void logAdd(Info parent, int position, Info child) {
		log("add",parent,null,position,child);
	}

	public void logRemove(Info parent, String link, Info child) {
		log("remove",parent,link,-1,child);
	}
	 
	public void logRemove(Info parent, int position, Info child) {
		log("remove",parent,null,position,child);
	}
	
	public void logReplace(Info parent, String link, Info child) {
		log("replace",parent,link,-1,child);
	}
	 
	public void logReplace(Info parent, int position, Info child) {
		log("replace",parent,null,position,child);
	}
	
	
	/**
	 * Stores a reference to info and a copy of its current value under "_value", so undoValue can
	 * copy that value back; to restore the earlier value it must be called before the change is
	 * made.
	 */
	public void logReplaceValue(Info info) {
		try {
			if (info != null) {
				Info entry = appendEntry(REPLACE_VALUE);
				entry.addReference(_INFO, info, null);
				Info value = entry.add("_value", null);
				value.copyValueFrom(info,null);
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	 
	/**
	 * The flags are copied onto the entry itself rather than onto a child, and undoFlags copies
	 * them back from the entry.
	 */
	public void logReplaceFlags(Info info) {
		try {
			if (info != null) {
				Info entry = appendEntry(REPLACE_FLAGS);
				entry.addReference(_INFO, info, null);
				entry.copyFlagsFrom(info,null);
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The link wins over the position, and -1 means there is no position, so with a null link and
	 * -1 neither is stored. The position is kept as a decimal string, which undo parses back.
	 */
	private void log(String modificationType, Info parent, String link, int position, Info child) {
		try {
			Info entry = appendEntry(modificationType);
			if (link != null) {
				entry.add(_LINK, new Info(link), null);
			}
			else if (position != -1) {
				entry.add(_POSITION, new Info(Integer.toString(position)), null);
			}
			if (parent != null) {
				entry.addReference(_PARENT, parent, null);
			}
			if (child != null) {
				entry.addReference(_CHILD, child, null);
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private Info appendEntry(String modificationType) {
		// A fresh empty Info is appended to this log and tagged with the type, then returned so
		// the caller can add the remaining fields.
		Info entry = append(new Info(),null);
		entry.add(_MODIFICATION_TYPE,new Info(modificationType),null);
		return entry;
	}
		
	public void undoAll() {
		// Walks from the highest index down to 0, so later entries are reversed before earlier
		// ones, matching the order in which the changes were made.
		int n = size();
		for (int i = n-1; i >= 0; i--) {
			undo(find(i));
		}

	}
	
	/**
	 * A null number undoes the single newest entry. Otherwise it is parsed as a count, e.g. "3"
	 * undoes the three newest. Any exception, from parsing or during the undo itself, yields
	 * false.
	 */
	public boolean undo(String number) {
		if (number == null) {
			undo();
		}
		else {
			try {
				undo(Integer.parseInt(number));
			}
			catch (Exception ex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Undoes the last n entries (the newest), from the newest entry down.
	 */
	public void undo(int n) {
		// With size 5 and n 2, i takes the values 4 and 3.
		int last = size()-1;
		for (int i = last; i > last-n; i--) {
			undo(find(i));
		}

	}
	
	public void undo() {
		undo(find(size()-1));
	}
	
	/**
	 * Value and flag entries are restored by copying. Every other type is handled structurally by
	 * the link-or-position overload.
	 */
	private void undo(Info entry) {
		String modificationType = entry.getValue(_MODIFICATION_TYPE);
		
		if (REPLACE_VALUE.equals(modificationType)) {
	        undoValue(modificationType,entry);
	     }
        else if (REPLACE_FLAGS.equals(modificationType)) {
            undoFlags(modificationType,entry);
        }
        else {
            undo(modificationType,entry);
        }
	}
	
	private void undoValue(String modificationType, Info entry) {
		Info info = Info.byReference(entry,_INFO);
		Info value = entry.findLink("_value");
		if (info != null && value != null) {
			info.copyValueFrom(value,null);
		}
		// The entry is removed even when the reference or the stored value is missing.
		entry.remove(null);
	}
	
    private void undoFlags(String modificationType, Info entry) {
        Info info = Info.byReference(entry,_INFO);
        info.copyFlagsFrom(entry,null);
        entry.remove(null);
    }
	
	private void undo(String modificationType, Info entry) {
		// "add" is reversed by removing the child. "remove" is reversed by putting the child back
		// at its link or inserting it at its stored position. "replace" puts the logged child back
		// at the link or position. Any missing reference skips the restore step.
		Info parent = Info.byReference(entry,_PARENT);
		if (parent != null) {
			Info child = Info.byReference(entry,_CHILD);
			if (child != null) {
				if ("add".equals(modificationType))
					child.remove(null);
				if ("remove".equals(modificationType)) {
					String link = entry.getValue(_LINK);
					if (link != null) {
						parent.put(link,child,null);
					}
					else {
						 { String position = entry.getValue(_POSITION);
						 if (position != null) {
							 parent.insert(Integer.parseInt(position), child, null);
						 }
					   }
				    };
				}
				else {
					if ("replace".equals(modificationType)) {
						String link = entry.getValue(_LINK);
						if (link != null) {
							parent.put(link,child,null);
						}
						else {
							String position = entry.getValue(_POSITION);
							if (position != null) {
								parent.put(Integer.parseInt(position), child, null);
							}
						}
					}
				}
			}
		}
		// The entry is dropped even if nothing could be restored, so it is never retried.
		entry.remove(null);
	}
	
	

}
