/*
 * Holds a message text and an IMessageProvider type, defaulting to ERROR. When no text was set,
 * getMessage builds one from the runtime class name. Subclasses can override getDefaultMessage for
 * better text.
 */
package com.calveria.eclipse.dialogs.validators;

import org.eclipse.jface.dialogs.IMessageProvider;

public class ValidationMessage implements IMessageProvider{
	protected String message;
	protected int messageType=ERROR;
	public ValidationMessage() {
		this.message = null;
		this.messageType = ERROR;
	}
	public ValidationMessage(String message) {
		this.message = message;
		this.messageType = ERROR;
	}
	public ValidationMessage(String message, int messageType) {
		this.message = message;
		this.messageType = messageType;
	}
	
	@Override
	public String getMessage() {
		// A null message falls back to the default text, so setMessage(null) restores it.
		if(message==null){
			return getDefaultMessage();
		}
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	protected String getDefaultMessage(){
		return "Error "+getClass().getName();
	}
	
}
