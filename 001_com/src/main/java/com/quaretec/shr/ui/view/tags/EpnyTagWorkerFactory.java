/*
 * Finds the worker for a tag class. It first reuses one cached on the request under the tag class
 * name plus "Worker". Otherwise it loads a class of that name through the thread's context class
 * loader, climbing the tag's superclasses until one loads and instantiates. The worker found is
 * initialized with the current tag and cached on the request, so later tags of that class in the
 * same request share one instance.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class EpnyTagWorkerFactory {

    private static final ILoggerCategory _logger = LoggerFactory.getInstance(EpnyTagWorkerFactory.class);

    public static EpnyTagWorker getWorker(Class tagClass, EpnyState state, EpnyBodyTagSupport tagData, PageContext pc) {
        EpnyTagWorker worker = null;
        Class c = tagClass;
        HttpServletRequest request = state.getRequest();
        worker = (EpnyTagWorker)request.getAttribute(getWorkerName(tagClass));
        if (worker == null) {
            // walk up the tag class hierarchy until a matching worker class can be loaded
            while( (c != null) && (worker == null) ) {
                try {
                    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                    // Any failure here, including a missing class, a failed instantiation or a
                    // failed cast, moves on to the superclass: FileBrowserTag tries
                    // FileBrowserTagWorker, then BaseFieldTagWorker, and so on.
                    worker = (EpnyTagWorker)classLoader.loadClass(getWorkerName(c)).newInstance();
                }
                catch (Exception e) {
                    c = c.getSuperclass();
                }
            }
        }
        if (worker != null) {
            worker.init(state, tagData, pc);
            // The worker is cached under the requested class name even when it came from a
            // superclass, so the next lookup skips the climb.
            request.setAttribute(getWorkerName(tagClass), worker);
        }
        else {
            // The caller receives null in this case.
            _logger.warn("LOG_WORKER_CLASS_NOT_FOUND", "There is no worker for class " + tagClass.getName(), SuggestedCategory.UI);
        }
        return worker;
    }

    private static String getWorkerName(Class tagClass) {
        return (tagClass.getName() + "Worker");
    }
}
