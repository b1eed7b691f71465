package com.quaretec.shr.util.depends;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each call to the target and gives _parent to every Dependent result, including those
 * nested in arrays at any depth.
 */
public class DependencyProxy implements InvocationHandler {
	
	public Object _parent; //the parent set by the proxy which will be set to the dependents
	public Object _target; //the target object the proxy is wrapping
	
	/**
	 * Accepts the target object and the parent object the target object should get, then returns the DependencyProxy object.
	 * @param target the target object which will be wrapped by the DependencyProxy
	 * @param parent the parent object that the target object should get
	 */
	public DependencyProxy(Object target, Object parent){
		_target = target;
		_parent = parent;
	}
	
	/**
	 * Accepts the target object; the proxy itself becomes the parent object
	 * @param target the wrapped object
	 */
	public DependencyProxy(Object target){
		this(target, null);
		// Here the parent is this handler, not the proxy instance.
		_parent = this;
	}

	/**
	 * Invokes the method on the target and sets the parent object on any
	 * dependents returned, including those inside (nested) arrays.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// An exception from the target arrives wrapped in InvocationTargetException and is unwrapped.
		Object r;
		try {
			r = method.invoke(_target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		
		if (r instanceof Dependent){
			((Dependent) r).setParent(_parent);
		}
		else if (r instanceof Object[]){
			// The walk is depth-first with explicit stacks: arrays being walked, and the index at
			// which to resume each.
			List arrayStack = new ArrayList();
			List indexStack = new ArrayList();
			arrayStack.add(r);
			indexStack.add(new Integer(0));
			int iTemp;
			Integer i = (Integer) indexStack.get(indexStack.size()-1);
			Object[] arr = (Object[]) arrayStack.get(i.intValue());
			
			while(!indexStack.isEmpty()){
				
				for (iTemp = i.intValue(); iTemp < arr.length; iTemp++){
					
					Object o = arr[iTemp];
					
					if (o instanceof Object[]){
						// Stores the resume point past the nested array, so that once it is done
						// the parent continues with the next element.
						indexStack.set(indexStack.size()-1, new Integer(iTemp + 1));
						arrayStack.add(o);
						indexStack.add(new Integer(0));
						break;
					}
					else if (o instanceof Dependent){
						((Dependent)o).setParent(_parent);
					}
				}
				
				// The loop reached the end without descending, so this array is finished and is
				// popped.
				if (iTemp == arr.length) {
					arrayStack.remove(arrayStack.size()-1);
					indexStack.remove(indexStack.size()-1);
				}
				
				if (indexStack.isEmpty()) {
					break;
				}
				
				i = (Integer) indexStack.get(indexStack.size()-1);
				arr = (Object[]) arrayStack.get(arrayStack.size()-1);
			}
		}
		
		// For r = {a, {b}, c}, it sets a, descends to set b, pops, then sets c.
		return r;
	}

}
