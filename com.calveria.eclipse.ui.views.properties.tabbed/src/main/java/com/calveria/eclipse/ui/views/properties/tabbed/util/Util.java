package com.calveria.eclipse.ui.views.properties.tabbed.util;

import com.calveria.eclipse.ui.views.properties.tabbed.Activator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.StringConverter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Util {
	
	public static boolean debug = false;
	
	/**
	 * Instantiate an object referenced by a string spec. 
	 * Example: com.foo.SomeClass:arg1,arg2 is converted to new SomeClass(arg1, arg2);
	 * @param specification object class and parameter
	 * @return object instance, or null when specification is null
	 * @throws Exception when specification is in error or can not be instantiated
	 */
	public static Object instanciate( String specification ) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, SecurityException, InvocationTargetException, NoSuchMethodException {
        if (specification == null) {
        	return null;
        }
        String selection;
        String[] parameters;
        int index = specification.indexOf(':');
        if (index == -1) {
        	selection = specification;
        	parameters = null;
        } else {
        	selection = specification.substring(0, index);
        	String parametersStr = specification.substring(index +1);
            // Without a comma, the whole suffix is a single argument. So "C:" passes one empty
            // string, and "C:a,b" passes two arguments.
            if (parametersStr.indexOf(',') == -1) {
            	parameters = new String[] {parametersStr};
            } else {
        	    // A limit of 0 drops trailing empty strings, so "a,b," yields two arguments.
        	    parameters = parametersStr.split(",",0);
            }
        }
        return instanciate(selection, parameters);
	}

	@SuppressWarnings("unchecked")
	public static Object instanciate( String className, String[] parameters) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, SecurityException, InvocationTargetException, NoSuchMethodException {
		Object instance;
        Class<?> clazz = Class.forName(className);
        // If there are any arguments, a public constructor taking exactly that many String
        // parameters is required. Otherwise the no-argument constructor is used.
        if ((parameters != null) && (parameters.length > 0)) {
        	Class<String>[] parameterTypes = new Class[parameters.length];
        	Arrays.fill(parameterTypes, String.class);
		    Constructor<?> c = clazz.getConstructor(parameterTypes);
        	instance = c.newInstance((Object[]) parameters);
        } else {
    	    instance = clazz.newInstance();
        }
        return instance;
	}
	/**
	 * Assign a object attribute by calling a set method 
	 * @param object for which the set method will be called
	 * @param attributeName set method name
	 * @param attributeValue new attribute value
	 * @param clazz parameter class of set method
	 * @return true when call has been made.
	 */
	public static boolean assignChild( Object object,
			                           String attributeName,
			                           Object attributeValue,
			                           Class<?> clazz ) {
    	Method m;
		try {
	        // First a setter is tried, then an adder with the same parameter class. A missing
	        // method falls through silently, and only the final failure is logged as unknown.
	        String methodName = "set" + capitalized(attributeName);
	        m = object.getClass().getMethod(methodName, clazz);
	        m.invoke(object, attributeValue);
	        return true;
		} catch (InvocationTargetException e) {
			// The method exists but threw: its error is logged and no other method is tried.
			Activator.log(IStatus.ERROR, e.getTargetException(), "Attribute assignment failed", object.getClass().getName(), attributeName);
			return true;
		} catch (Exception e) {
	    }
		try {
	        String methodName = "add" + capitalized(attributeName);
	        m = object.getClass().getMethod(methodName, clazz);
	        m.invoke(object, attributeValue);
	        return true;
		} catch (InvocationTargetException e) {
			Activator.log(IStatus.ERROR, e.getTargetException(), "Attribute assignment failed", object.getClass().getName(), attributeName);
			return true;
    	} catch (Exception e) {
    		Activator.log(IStatus.WARNING, null, "Unknown attribute", object.getClass().getName(), attributeName);
    	}
        return false;
	}
	/**
	 * Assign a object attribute by calling a set method 
	 * @param object for which the set method will be called
	 * @param attributeName set method name
	 * @param attributeValue new attribute value
	 * @return true when call has been made.
	 */
	public static boolean assignAttribute(Object object, String attributeName, String attributeValue) {
        String methodName = "set" + capitalized(attributeName);
        Method m;
		// First attempt set string
		try {
	        m = object.getClass().getMethod(methodName, String.class);
	        m.invoke(object, attributeValue);
	        return true;
		} catch (InvocationTargetException e) {
			// The method exists but threw: its error is logged and no other method is tried.
			Activator.log(IStatus.ERROR, e.getTargetException(), "Attribute assignment failed", object.getClass().getName(), attributeName);
			return true;
		} catch (Exception e) {
	    }
	    // Boolean attribute
		try {
			boolean b = StringConverter.asBoolean(attributeValue);
	        m = object.getClass().getMethod(methodName, Boolean.TYPE);
	        m.invoke(object, b);
	        return true;
		} catch (InvocationTargetException e) {
			Activator.log(IStatus.ERROR, e.getTargetException(), "Attribute assignment failed", object.getClass().getName(), attributeName);
			return true;
		} catch (Exception e) {
	    }
	    // Number attribute
		try {
			int intValue = StringConverter.asInt(attributeValue);
	        m = object.getClass().getMethod(methodName, Integer.TYPE);
	        m.invoke(object, intValue);
	        return true;
		} catch (InvocationTargetException e) {
			Activator.log(IStatus.ERROR, e.getTargetException(), "Attribute assignment failed", object.getClass().getName(), attributeName);
			return true;
    	} catch (Exception e) {
    		Activator.log(IStatus.WARNING, null, "Unknown attribute", object.getClass().getName(), attributeName);
    	}
        return false;
    }

	public static String capitalized(String s) {
    	// Null and empty strings are returned as they are. Only the first character is
    	// upper-cased, so "multiLine" becomes "MultiLine".
    	if ((s == null) || (s.length() == 0))
    		return s;
    	return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

	@Deprecated
	public static void warning(String message, Object... args) {
		Activator.log(IStatus.WARNING, null, message, args);
	}

	@Deprecated
	public static void error(String message, Object... args) {
		Activator.log(IStatus.ERROR, null, message, args);
	}

	/**
	 * Print element contents excluding attributes
	 * @param node
	 * @param s
	 */
	public static void putXml( Node node, StringBuilder s ) {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			// Only the local name is written, so namespace prefixes and attributes are dropped.
			// Comments, CDATA sections and other node types are skipped.
			s.append('<').append(((Element)node).getLocalName()).append('>');
			putXmlChildren(((Element)node).getChildNodes(), s);
			s.append('<').append('/').append(((Element)node).getLocalName()).append('>');
			break;
		case Node.TEXT_NODE:
			Text t = (Text) node;
			// Text is appended without escaping.
			s.append(t.getNodeValue());
			break;
		default:
			break;
		}
	}
	
	public static void putXmlChildren(NodeList nodes, StringBuilder s) {
		for (int i = 0; i < nodes.getLength(); i++) {
			putXml(nodes.item(i), s);
		}
	}
}
