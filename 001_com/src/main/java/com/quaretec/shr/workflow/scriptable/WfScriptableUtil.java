/*
 * Prepares the script scope for workflow code and moves values between scripts and Java.
 * initScriptableWorkflowObjects starts from a task, activity or process Bio, walks up its links
 * and defines task, activity, process and app objects in the scope. executeMethod lets a script
 * call a public Java method by reflection: it resolves parameter types from class names, converts
 * script arguments with convertJSObject, invokes the method and wraps the result with
 * toScriptable.
 */
package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.scriptable.JavaScriptUtil;
import com.quaretec.shr.scriptable.ScriptableSimpleBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

public class WfScriptableUtil extends JavaScriptUtil {

    public static void initScriptableWorkflowObjects(Context cx, Scriptable scope, Bio bio, ILoggerCategory log) throws EpiJSException {
        try {

            UnitOfWork uow = bio.getUnitOfWork();
            // according to the bio, set the _task, _activity, _process, _app
            Bio task_bio = null;
            Bio activity_bio = null;
            Bio process_bio = null;
            Bio app_bio = null;
            // The chain runs upward only: a task yields its activity via ActivityLink and that
            // activity's process via ProcessLink, an activity skips the task, and a process sets
            // only itself. Any other type name leaves all four null, so nothing is defined.
            if (bio.getActualTypeName().equals("workflow_task")) {
                task_bio = bio;
                activity_bio = task_bio.getBio("ActivityLink");
                process_bio = activity_bio.getBio("ProcessLink");
            } else if (bio.getActualTypeName().equals("workflow_activity")) {
                activity_bio = bio;
                process_bio = activity_bio.getBio("ProcessLink");
            } else if (bio.getActualTypeName().equals("workflow_process")) {
                process_bio = bio;
            }
            if (process_bio != null) {
                // The app is looked up only from the process, and a null app_bioref leaves it
                // undefined in the scope.
                BioRef app_bioref = (BioRef) process_bio.get("app_bioref");
                if (app_bioref != null) {
                    app_bio = uow.fetchBio(app_bioref);
                }
            }

            if (task_bio != null) {
                // Each workflow wrapper refetches its Bio from the bioref string through the same
                // unit of work instead of reusing the Bio in hand.
                ScriptableTask task = new ScriptableTask(uow, task_bio.getBioRef().getBioRefString(), log);
                defineRuntimeObject(scope, "task", task);
            }
            if (activity_bio != null) {
                ScriptableActivity activity = new ScriptableActivity(uow, activity_bio.getBioRef().getBioRefString(), log);
                defineRuntimeObject(scope, "activity", activity);
            }
            if (process_bio != null) {
                ScriptableProcess process = new ScriptableProcess(uow, process_bio.getBioRef().getBioRefString(), log);
                defineRuntimeObject(scope, "process", process);
            }
            if (app_bio != null) {
                // The app uses the generic ScriptableSimpleBio, initialised with the fetched Bio
                // itself rather than a bioref string.
                ScriptableSimpleBio app = new ScriptableSimpleBio();
                app.init(uow, app_bio, log);
                defineRuntimeObject(scope, "app", app);
            }

        } catch (Throwable ex) {
            // Any failure, from a missing link to a failed fetch or a bad cast, is handed to the
            // inherited initExceptionProcess.
            initExceptionProcess(ex);
        }
    }

    /**
     * Turns a script value into a Java argument: the two Bio wrappers give up their underlying
     * Bio, Java objects wrapped for Rhino are unwrapped, and anything else goes through Rhino's
     * FunctionObject.convertArg for the desired class, for example a script string toward
     * java.lang.String.
     */
    static public Object convertJSObject(Object js_obj, Class desired) {
        Object ret = null;
        if (js_obj instanceof ScriptableSimpleBio) {
            ret = ((ScriptableSimpleBio) js_obj)._bio;
        } else if (js_obj instanceof ScriptableWorkflowObject) {
            ret = ((ScriptableWorkflowObject) js_obj)._bio;
        } else if (js_obj instanceof NativeJavaObject) {
            ret = ((NativeJavaObject) js_obj).unwrap();
        } else {
            ret = FunctionObject.convertArg(Context.getCurrentContext(), null, js_obj, desired);
        }
        return ret;
    }

    /**
     * Reverse direction: null, strings, booleans, numbers and script objects pass through
     * unchanged. Any other object is wrapped in a NativeJavaObject in the scope of the script
     * that runs (none outside a script).
     */
    static public Object toScriptable(Object o) throws EpiException {
        if (o == null) {
            return o;
        } else if (o instanceof String
                || o instanceof Boolean
                || o instanceof Scriptable
                || o instanceof Number) {
            return o;
        } else {
            Context cx = Context.getCurrentContext();
            // hasTopCall is checked first because only an active top-level call has a scope to
            // attach the wrapper to.
            return new NativeJavaObject(cx != null && ScriptRuntime.hasTopCall(cx) ? ScriptRuntime.getTopCallScope(cx) : null, o, o.getClass());
        }
    }

    /**
     * Parameter types and values come as two script arrays of equal length, or both null for a
     * no-argument method; types are fully qualified class names that Class.forName can load, so
     * ["java.lang.String"] with ["abc"] selects m(String) and passes "abc".
     */
    static public Object executeMethod(Class in_class, String method_name, Object inst, Object in_param_types, Object in_param_values) throws EpiException {
        Method m = null;

        Class[] param_classes = null;
        Object[] param_values1 = null;
        // Exactly one of the two being null is rejected before any array handling.
        if ((in_param_types == null && in_param_values != null) || (in_param_types != null && in_param_values == null)) {
            throw new EpiException("EXP_SCRIPTABLE_TYPES_VALUES_ARENOT_BOTH_NULL", "The types and values must be either all null or all not null.", 0L);
        }
        if (in_param_types != null || in_param_values != null) {
            if (!(in_param_types instanceof NativeArray && in_param_values instanceof NativeArray)) {
                throw new EpiException("EXP_NOARRAY_PARAMETER_TYPES_OR_VALUES", "The parameter types and values must be array. The problematic method {1} is in class {0}.", 0L, new Object[]{in_class.getName(), method_name});
            }
            int len1 = (int) ((NativeArray) in_param_types).jsGet_length();
            int len2 = (int) ((NativeArray) in_param_values).jsGet_length();
            if (len1 != len2) {
                throw new EpiException("EXP_UNEQUAL_LENGTH_PARAMETER_TYPES_OR_VALUES", "The parameter types and values must have equal length. The problematic method {1} is in class {0}.", 0L, new Object[]{in_class.getName(), method_name});
            }

            String[] param_types = new String[len1];
            Object[] param_values = new Object[len1];

            for (int i = 0; i < len1; i++) {
                // The type entry is cast to String, so each type must be given as a script string.
                param_types[i] = (String) ((NativeArray) in_param_types).get(i, null);
                param_values[i] = ((NativeArray) in_param_values).get(i, null);
            }

            param_classes = new Class[param_types.length];
            for (int i = 0; i < param_types.length; i++) {
                // A null type name is rejected, since getMethod needs a concrete class for each
                // position.
                if (param_types[i] != null) {
                    try {
                        param_classes[i] = Class.forName(param_types[i]);
                    } catch (ClassNotFoundException ex) {
                        throw new EpiException("EXP_CLASS_NOT_FOUND", "Class {0} is not found.", ex, new Object[]{param_types[i]});
                    }
                } else {
                    throw new EpiException("EXP_PARAMTYPE_ISNULL", "The type of parameters can not be null.", 0L);
                }
            }
            param_values1 = new Object[param_values.length];
            for (int i = 0; i < param_values.length; i++) {
                // Null values stay null rather than going through conversion; every other value is
                // converted toward the class at the same position.
                if (param_values[i] != null) {
                    param_values1[i] = convertJSObject(param_values[i], param_classes[i]);
                } else {
                    param_values1[i] = null;
                }
            }
        }

        try {
            // getMethod matches public methods, inherited ones included, with exactly these
            // parameter classes; when both inputs were null, param_classes is null and only a
            // no-argument method matches.
            m = in_class.getMethod(method_name, param_classes);
        } catch (NoSuchMethodException ex) {
            throw new EpiException("EXP_METHOD_DOESNOT_EXIST", "Method {0} does not exist in class {1}.", ex, new Object[]{method_name, in_class.getName()});
        }

        Object o = null;
        try {
            // inst may be null for a static method; exceptions thrown inside the called method
            // arrive as InvocationTargetException and are rethrown with the method and class
            // names.
            o = m.invoke(inst, param_values1);
        } catch (IllegalAccessException ex) {
            throw new EpiException("EXP_CANNOT_ACCESS_METHOD", "Method {0} class {1} can not be accessed.", ex, new Object[]{method_name, in_class.getName()});
        } catch (InvocationTargetException ex) {
            throw new EpiException("EXP_CANNOT_INVOKE_METHOD", "Method {0} class {1} can not be invoked.", ex, new Object[]{method_name, in_class.getName()});
        } catch (IllegalArgumentException ex) {
            throw new EpiException("EXP_CANNOT_INVOKE_METHOD", "Method {0} class {1} can not be invoked.", ex, new Object[]{method_name, in_class.getName()});
        }

        // A void method's null result passes back to the script as null.
        return toScriptable(o);
    }
}
