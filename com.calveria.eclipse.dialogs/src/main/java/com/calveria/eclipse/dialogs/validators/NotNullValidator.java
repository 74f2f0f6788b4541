/*
 * Fails only for null. With no explicit message, the inherited getMessage falls back to the fixed
 * mandatory-field text.
 */
package com.calveria.eclipse.dialogs.validators;

public class NotNullValidator<T> extends ValueValidator<T> implements IValueValidator<T> {
	public NotNullValidator(String message,int messageType) {
		super(message,messageType);
	}
	@Override
	public boolean isValid(T value) {
		if(value!=null){
			return true;
		}
		return false;
	}
	@Override
	protected String getDefaultMessage() {
		return "Field is mandatory";
	}
	
}
