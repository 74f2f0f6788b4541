/*
 * Base for controllers that build a CompositeField and keep a subject object and an ActionExecuter
 * for it. refreshFields, updateModel and dispose do nothing here, and updateModel reports false,
 * so subclasses override only what they need.
 */
package com.calveria.eclipse.dialogs.controllers;

import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IField;
import com.calveria.swt.actions.ActionExecuter;

public abstract class FieldGroupController<T> {
	protected T subject;
	protected ActionExecuter actionExecuter;
	/**
	 * Only stored and exposed here; nothing in this class reads it.
	 */
	protected boolean refreshing = false;
	
	public T getSubject() {
		return subject;
	}
	public void setSubject(T subject) {
		this.subject = subject;
	}
	public ActionExecuter getActionExecuter() {
		return actionExecuter;
	}

	public void setActionExecuter(ActionExecuter actionExecuter) {
		this.actionExecuter = actionExecuter;
	}
	public boolean isRefreshing() {
		return refreshing;
	}
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}
	
	public abstract CompositeField createFields();

	public void refreshFields() {
		
	}

	public boolean updateModel(IField field) {
		return false;
	}
	public void dispose() {
	}
	@SuppressWarnings("unchecked")
	public final boolean setObjectSubject(Object subject){
		try{
			setSubject((T)subject);
			return true;
		}catch(ClassCastException e){
			return false;
		}
		
	}
}
