/*
 * Groups child field-group controllers under one parent so that refresh, model updates, the
 * subject and the action executer reach each child before the parent's own handling. Children are
 * kept in declaration order. updateModel stops at the first controller that reports it handled the
 * field. If no child handles it, the parent's own updateModel decides.
 */
package com.calveria.eclipse.dialogs.controllers;

import com.calveria.eclipse.dialogs.IField;
import com.calveria.swt.actions.ActionExecuter;

import java.util.ArrayList;
import java.util.List;

public abstract class CompoundFieldGroupController<T> extends FieldGroupController<T>{
	private List<FieldGroupController<?>> subControllers=new ArrayList<FieldGroupController<?>>();

	/**
	 * Returns the same controller it was given, so a field can be declared and registered in one
	 * expression; duplicates are not filtered.
	 */
	public <U extends FieldGroupController<?>> U declareSubController(U controller) {
		subControllers.add(controller);
		return controller;
	}
	public FieldGroupController<?> getSubController(int index) {
		return subControllers.get(index);
	}
	@Override
	public void refreshFields() {
		for(FieldGroupController<?> controller:subControllers){
			controller.refreshFields();
		}
		super.refreshFields();
	}
	@Override
	public boolean updateModel(IField field) {
		for(FieldGroupController<?> controller:subControllers){
			if(controller.updateModel(field)){
				return true;
			}
		}
		return super.updateModel(field);
	}
	
	@Override
	public void setSubject(T subject) {
		// Recursively propagate subject	
		for(FieldGroupController<?> controller:subControllers){
			// A ClassCastException while setting a child's subject is turned into a false return,
			// which this loop ignores, so the remaining children still receive the subject.
			controller.setObjectSubject(subject);
		}
		super.setSubject(subject);
	}
	public void setActionExecuter(ActionExecuter actionExecuter) {
		for(FieldGroupController<?> controller:subControllers){
			controller.setActionExecuter(actionExecuter);
		}
		super.setActionExecuter(actionExecuter);
	}	
}
