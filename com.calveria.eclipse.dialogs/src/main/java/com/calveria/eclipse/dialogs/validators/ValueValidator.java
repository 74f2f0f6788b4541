/*
 * Base for value validators that holds a message and type (ERROR by default). getMessage prefers
 * the explicit message and otherwise asks getDefaultMessage, the one hook subclasses override for
 * text.
 */
package com.calveria.eclipse.dialogs.validators;

public abstract class ValueValidator<T> implements IValueValidator<T> {
		protected String message=null;
		protected int messageType=ERROR;
		public ValueValidator() {
		}
		public ValueValidator(String message,int messageType) {
			this.message = message;
			this.messageType = messageType;
		}
		@Override
		public final String getMessage() {
			if(message==null){
				return getDefaultMessage();
			}
			return message;
		}
		@Override
		public final int getMessageType() {
			return messageType;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setMessageType(int messageType) {
			this.messageType = messageType;
		}
		protected String getDefaultMessage(){
			return "Error "+getClass().getName();
		}
		
	}
