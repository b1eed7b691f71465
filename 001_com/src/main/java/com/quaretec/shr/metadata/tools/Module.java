/*
 * Groups data rows under an application-module row, which supplies the module's name and id.
 * determineOutModules resolves each data value of each row to a row through Meta and records a
 * reference that crosses modules twice: as an outgoing link here and as a mirrored incoming link
 * on the target's module. Links are counted in nested maps of module to (ModuleLink to
 * MutableInt), and each related module is also sorted into outModules, inModules or biModules.
 * Rows must be added before determineOutModules runs, and a module reaches biModules only if the
 * opposite direction was already recorded.
 */
package com.quaretec.shr.metadata.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Module {
    public static final String APP_MODULE_NAME = "app_module_name";
    public static final String APP_MODULE_ID = "app_module_id";

    ArrayList rows = new ArrayList();
    Row appModuleRow;

    // target module -> (link -> occurrence count)
    HashMap outGoingModules;
    /**
     * Same shape as outGoingModules, keyed by the modules whose rows reference rows of this
     * module.
     */
    HashMap incomingModules;
    List inModules;
    List outModules;
    /**
     * Modules linked in both directions; entering this list does not remove a module from
     * outModules or inModules.
     */
    List biModules;

    public Module(Row appModRow){
        outGoingModules = new HashMap();
        incomingModules = new HashMap();
        inModules = new ArrayList();
        outModules = new ArrayList();
        biModules = new ArrayList();

        this.appModuleRow = appModRow;

    }

    public void addRow(Row r){
        rows.add(r);
    }


    public String getName(){
        return (String)appModuleRow.get(APP_MODULE_NAME);
    }

    public String getModuleID(){
        return (String) appModuleRow.get(APP_MODULE_ID);
     }

    /**
     * Builds "Name: TargetA (col1,col2), TargetB (col3)", listing each source column once per
     * target module. numOuts counts distinct links, not their occurrences, and both counts are
     * printed to standard output.
     */
    public String computeDescription(){
        int numOuts = 0;
        int numModules = 0;
        StringBuffer sb = new StringBuffer(getName());

        sb.append(": ");
        Iterator it = outGoingModules.entrySet().iterator();
        boolean first = true;
        while (it.hasNext()){
            numModules++;
            Map.Entry entry = (Map.Entry)it.next();
            if (first){
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(((Module)entry.getKey()).getName());
            sb.append(" (");
            HashMap details = (HashMap)entry.getValue();
            HashSet columnsSeen = new HashSet();
            for (Iterator dit = details.keySet().iterator(); dit.hasNext();){
                numOuts++;
                ModuleLink link = (ModuleLink)dit.next();
                if (!columnsSeen.contains(link.sourceColumn)){
                    if (!columnsSeen.isEmpty()){
                        sb.append(",");
                    }
                    columnsSeen.add(link.sourceColumn);
                    sb.append(link.sourceColumn);
                }
            }
            sb.append(")");
        }
        System.out.println("Num outs for " + getName() + ": " + numOuts + "  Num Modules out: " + numModules);
        return sb.toString();
    }

    public void determineOutModules(Meta meta){
        for (int i=0; i< rows.size(); i++){
            Row source = (Row)rows.get(i);
            Iterator it = source.getDataMapEntries();
            while (it.hasNext()){
                Map.Entry entry = (Map.Entry)it.next();
                Row target = meta.getRow(entry.getValue());
                // Skips values that resolve to no row, references from a row to itself, and
                // targets in this same module.
                if (target != null && source != target && this != target.getModule()){ // don't want links back to the same module
                    ModuleLink link = new ModuleLink(source.getModule(), target.getModule(), source, target,
                                           (String)entry.getKey());
                    addOutgoingLink(link);
                    // The mirrored link swaps the modules and the rows but keeps the column name
                    // from the referencing row.
                    link = new ModuleLink(target.getModule(), source.getModule(), target, source, (String)entry.getKey());
                    target.getModule().addIncomingLink(link);
                }
            }
        }
    }


    private void addOutgoingLink(ModuleLink link){
        if (!biModules.contains(link.targetMod)){
            if (inModules.contains(link.targetMod)){
                biModules.add(link.targetMod);
            } else {
                outModules.add(link.targetMod);
            }
        }

        // Equal links merge and count up; for example, three rows of one table whose same column
        // points at the same target row give one ModuleLink with count 3.
        HashMap details = (HashMap)outGoingModules.get(link.targetMod);
        if (details == null){
            details = new HashMap();
            outGoingModules.put(link.targetMod, details);
        }
        MutableInt m = (MutableInt)details.get(link);
        if (m == null){
            m = new MutableInt();
            details.put(link, m);
        }
        m.val++;
    }

    private void addIncomingLink(ModuleLink link){
        if (!biModules.contains(link.targetMod)){
            if (outModules.contains(link.targetMod)){
                biModules.add(link.targetMod);
            } else {
                inModules.add(link.targetMod);
            }
        }
        HashMap details = (HashMap)incomingModules.get(link.targetMod);
        if (details == null){
            details = new HashMap();
            incomingModules.put(link.targetMod, details);
        }
        MutableInt m = (MutableInt)details.get(link);
        if (m == null){
            m = new MutableInt();
            details.put(link, m);
        }
        m.val++;
    }

    public String toString() { return getName(); }
}
