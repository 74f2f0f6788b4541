package com.calveria.eclipse.ui.views.properties.tabbed.util;

import java.beans.Expression;

/**
 *  Define invocation arguments of a method call specification.
 *  It is used to replace a code by its associated specification.
 */
public class MethodCallSpecification {
	
	/**
	 * Variable that references object on which the method is called
	 */
	public final String object;
	
	/**
	 * The method name
	 */
	public final String methodName;
	
	/**
	 * Parameter list
	 */
	public final String[] parameters;
	
	/**
	 * Constructor
	 * @param methodSpecification specification example:"setFoo(aValue)".
	 * @param defaultSpec default specification to apply on missing elements 
	 */
	public MethodCallSpecification( String methodSpecification, MethodCallSpecification defaultSpec ) {
		String method;
        // Parameters are the comma-separated text between the first '(' and the next ')'. An empty
        // "()" gives no parameters, and the names are not trimmed. If '(' appears without a
        // following ')', substring throws.
        int parenIndex = methodSpecification.indexOf('(');
        if (parenIndex == -1) {
        	method = methodSpecification;
        	parameters = defaultSpec.parameters;
        } else { 
        	method = methodSpecification.substring(0, parenIndex);
        	String args = methodSpecification.substring(parenIndex + 1, methodSpecification.indexOf(')', parenIndex));
        	parameters = (args.length()== 0) ? new String[0] : args.split(",");
        }
        // The dot is looked up in the method part, so dotted parameters are left alone. For
        // example, "a.b(x)" gives object "a" and method "b".
        int dot = method.indexOf('.');
        if (dot == -1) {
        	methodName = method;
        	// When there is no '(' or no '.', the matching part is taken from defaultSpec, so
        	// defaultSpec must not be null in that case.
        	object = defaultSpec.object;
        } else {
        	methodName = method.substring(dot +1);
        	object = method.substring(0, dot);
        }
	}
	
	/**
	 * Object resolver used to resolve reference passed in {@link #MethodCallSpecification(String, MethodCallSpecification)} to 
	 * input values
	 *
	 */
	public interface VariableResolver {
		public Object resolveVariable( String name );
	}
	
	/**
	 * This method simulate a call to object method associated with this handler.
	 * @param resolver used to resolve 'object' and 'parameters' reference
	 * @return result of this specified call or an exception if call can not be made. 
	 * @throws Exception 
	 */
	public Object invoke( VariableResolver resolver ) throws Exception {
		/*
		 * Resolve 'object' value
		 */
		Object objectValue = resolver.resolveVariable(object);
		/*
		 * Resolve parameter list
		 */
		Object[] parameterValues = new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			// Every parameter name is resolved through the resolver; the names are not parsed as
			// literal values.
			parameterValues[i] = resolver.resolveVariable(parameters[i]);
		}
		/*
		 * Call method by reflection
		 */
		Expression expression = new Expression(objectValue, methodName, parameterValues);
		// java.beans.Expression looks up a method by name whose parameters fit the runtime types
		// of the resolved values, then invokes it.
		return expression.getValue();
	}
	
	/**
	 * For debugging purpose
	 */
	@Override
	public String toString() {
		return object + "." + methodName;
	}
	
}
