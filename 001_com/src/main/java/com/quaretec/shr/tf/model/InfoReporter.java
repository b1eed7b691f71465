/*
 * Renders Info structures as text. toString gives a one-level, brace-enclosed, comma-separated
 * list. report walks the entries recursively through a Reporter, adding one indent level per
 * depth. Each line is built by getText from an optional id, the name, a "*" for closed entries,
 * the path of any resolved target, the value and any extension. Error and warning messages go out
 * at Reporter level 1 and traces at level 3; a global suppression flag stops reporting.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.tf.util.Reporter;

/**
 * InfoReporter
 */
public class InfoReporter extends InfoMapper {

  /**
   * Produce text representation of the entries
   */
	public String toString() {
		// Only direct entries are rendered, without ids. Entries linked a and b holding 1 and 2
		// give "{a: 1,b: 2}".
		StringBuffer buffer = new StringBuffer("{");
		
		int n = size();
		for (int i = 0; i < n; i++) {
			Info entry = find(i);
			if (i > 0)
				buffer.append(",");
			buffer.append(getText(entry.getLink(),entry,false,false).toString());
		}
		return buffer.append("}").toString();
	}
	
	public void report(String id, String prefix, int level, boolean addId, boolean isMacros, Object log) {
		// Macros are never reported. The header line with this Info's id and link is written only
		// when a link is set, and the entries are then reported one level deeper.
		if (Reporter._isReportingSuppressed || isMacros) {
			return;
		}
		
		Reporter reporter = new Reporter();
		reporter.setIndentUnit("  ");
    
		if (_link != null) {
			//report header only once
			reporter.setPrefix(level, prefix, false);
			reporter.report(id,
					       new StringBuffer(getId((Info) this)).append(" ").append(_link).toString(),
					       log);
		}
		
		report(id, reporter, prefix, level+1, addId, isMacros, log);
	}
	
	static public final void reportError(String prefix, String error, Object log) {
		Reporter.report(prefix, new StringBuffer()
                               .append("error : ")
                               .append(error).toString(), 
                               1, log);
	}
	
	static public final void reportWarning(String prefix, String warning, Object log) {
		Reporter.report(prefix, new StringBuffer()
		               .append("warning :")
		               .append(warning).toString(), 
		               1, log);
	}
	
	public void reportTrace(String prefix, String linkedValues, Object log) {
		
		// The traces check the suppression flag themselves; reportError and reportWarning do not
		// check it here.
		if (Reporter._isReportingSuppressed) {
			return;
		}
		Reporter.report(prefix, linkedValues, 
                        3, log);
	}
  
	public void reportTrace(String prefix, String part1Q,
            String link, String place, String part2Q, String linkInvar,
            Object log) {
		
		if (Reporter._isReportingSuppressed) {
			return;
		}
		Reporter.report(prefix, 
                        Reporter.compose(part1Q, link, place, part2Q, linkInvar), 
                        3, log);
	}
	  
	
	/**
	 * For each entry, the name is left out when this Info is a group and the entry's link is null
	 * or equal to this Info's own link. Named sets wrap names in brackets and force ids, unless
	 * reporting macros. If the text comes out empty, the entry's id is reported instead, then the
	 * method recurses into the entry one level deeper.
	 */
	protected final void report(String id, Reporter reporter, String prefix, int level, boolean addId, boolean isMacros, Object log) {
		Info entry = null;
		if (Reporter._isReportingSuppressed) {
			return;
		}
		
		String parentName = getLink();

		int n = size();
		for (int i = 0; i < n; i++) {
		  try {
			  entry = find(i);
		  } catch(Exception ex){ 
			  ex.printStackTrace();
		  }
			String name = entry.getLink();
			// For example, a group linked "x" whose entry is also linked "x" prints no name for
			// that entry.
			boolean isSkipName = isGroup() && (name == null || name.equals(parentName));
			name = _isNamedSet && !isMacros ? decorate(name) : name;
			
			//report using prefix and level
			reporter.setPrefix(level,prefix,false);
			StringBuffer buffer
			= getText(name,entry,isSkipName,addId || _isNamedSet && !isMacros);
			
			if (buffer.length() > 0) {
			   reporter.report(id, buffer.toString(), log);
			} else {
			   reporter.report(id, getId(entry), log);
			}
			entry.report(id, reporter, prefix, level+1, addId, isMacros, log);
		}
	}
	
	final protected StringBuffer getText(String name, Info entry, boolean isSkipName, boolean addId) {
		StringBuffer buffer = new StringBuffer();
		
		if (!isSkipName) {
			//add id
			if (addId) {
				buffer.append(getId(entry));
			}

			if (name != null) {
			  buffer.append(name);
			}
			if (entry.isClosed()) {
			  buffer.append("*");
			}
		}
		
		// getResolved returns an empty string rather than null when nothing is resolved, so a
		// value starting with "->" is always left out.
		String resolved = getResolved(entry);
		if (resolved != null) {
			buffer.append(resolved);
		}
		
		String value = entry.getValue();
		if (value != null && (resolved == null || !value.startsWith("->"))) {
			  buffer.append(": ").append(value);
		}
		
		String extension = getExtension(entry);
		if (extension != null) {
			  buffer.append(" x: ").append(extension);
		}
		
		return buffer;
	}
	
	/**
	 * Get text representation of resolved info
	 */
	final protected String getResolved(Info reference) {
		Info resolved = Info.byReference(reference);
		return decorateResolved(resolved,reference);
	}
	
	final protected String decorateResolved(Info resolved, Info info) {
		// Builds " ->", the id, the parent's link with ".", then the name. For names "true" or
		// "false", the link of the grandparent that holds them (stepping over a "_domain" level)
		// is added as well. A "true" under "_domain" under "visible", with id 5, gives " ->5
		// _domain.visible.true".
		if (resolved != null) {
			StringBuffer buffer = new StringBuffer(" ");
			buffer.append("->").append(getId(resolved));
			//adjust path for value
			String name = resolved.getLink();
			String value = info.getValue();
			String attribute = null;
			if ("true".equals(name) || "false".equals(name)) {
				Info parent = resolved.getParent();
				
				if (parent != null) {
					if ("_domain".equals(parent.getLink())) {
						parent = parent.getParent();
					}
					if (parent != null) {
						attribute = new StringBuffer()
						              .append(parent.getLink())
						              .append(".")
						              .toString();
					}
				}
			}
			
			Info parent = resolved.getParent();
			if (parent != null) {
				buffer.append(parent.getLink()).append(".");
			}
			if (attribute != null)
				buffer.append(attribute);
			
			buffer.append(name);
			
			String valueEnd = pathEnd(value);
			// The value's path end is appended only when it differs from the name's, to avoid
			// repeating it.
			if (valueEnd != null && !valueEnd.equals(pathEnd(name))) //report only when different
				buffer.append(" (").append(valueEnd).append(")");
			return buffer.toString();
		}
		return "";
	}
	
	final protected String getExtension(Info info) {
		String extension = null;
			// An Info extension is shown as a resolved path and a BioRef by its reference string.
			// Any other type gives null, so nothing is printed.
			Object ext = info.getExtension();
			if (ext != null) {
				if (ext instanceof Info) {
					extension = decorateResolved((Info)ext,info);
				}
				else if (ext instanceof BioRef) {
					extension = ((BioRef) ext).getBioRefString();
				} 
			}
		
		return extension;
	}
	
	final protected String getId(Info info) {
		// An id of 0 means no id is shown. Otherwise the id is followed by a space, e.g. "12 ", so
		// callers can append the name directly.
		if (info.getId() == 0) {
			return "";
		}
		return new StringBuffer().append(Integer.toString(info.getId()))
				.append(" ").toString();
	}
	

	final protected String decorate(String linkName) {
		// "a" becomes "[a]". A null name becomes "[null]", since StringBuffer appends null as that
		// text.
		return new StringBuffer().append("[").append(linkName).append("]").toString();
	}


}
