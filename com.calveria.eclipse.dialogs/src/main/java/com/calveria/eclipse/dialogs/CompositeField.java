/*
 * Groups child fields so they act as one. createWidgets, refresh, setEnabled and listener
 * registration are passed to every child in list order, after the composite's own handling where
 * it has any. setActive focuses the first child that accepts focus, validate returns the most
 * severe message of the composite and its children, and grabVerticalSpace is true if any child
 * grabs space. A listener reaches only the children present when it is added, so children added
 * later miss earlier listeners.
 */
package com.calveria.eclipse.dialogs;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * The Settings Composite Field handles a list of Field described in its constructor.
 */
public class CompositeField extends Field 
{
	protected List<IField> fields = new ArrayList<IField>();

	public CompositeField(String label) {
		super(label);
	}

	public CompositeField(String label, IField... fields) {
		super(label);
		addFields(fields);
	}

	public List<IField> getFields() {
		return fields;
	}

	/**
	 * Add Field into the list
	 * @param field field to add
	 */
	public void addField(IField field) {
		fields.add(field);
	}

	/**
	 * Add Field into the list
	 * @param fields fields to add
	 */
	public void addFields(IField... fields) {
		for (int i = 0; i < fields.length; i++) {
			this.fields.add(fields[i]);
		}
	}

    /**
     * The composite creates no label or widget of its own; each child adds its controls directly
     * into the given parent and its layout.
     */
    public void createWidgets(Composite composite, IFactory factory) {
        createFieldWidgets(composite, factory);
    }

    protected void createFieldWidgets(Composite composite, IFactory factory) {
        for (IField field : fields) {
            field.createWidgets(composite, factory);
        }
    }

    public void refresh(boolean recompute) {
    	super.refresh(recompute);
        for (IField field : fields) {
            field.refresh(recompute);
        }
    }

    /**
     * Set to the first child that can take the focus.
     */
	public boolean setActive() {
        // Children are tried in order and the search stops at the first that returns true. With no
        // children, or none accepting focus, the result is false.
        for (IField field : fields) {
            if (field.setActive()) {
            	return true;
            }
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
        for (IField field : fields) {
            field.setEnabled(enabled);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
    	super.addPropertyChangeListener(listener);
        for (IField field : fields) {
            field.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    	super.removePropertyChangeListener(listener);
        for (IField field : fields) {
            field.removePropertyChangeListener(listener);
        }
    }

    /**
     * Validate this field and its children, returning the most severe message.
     */
	@Override
	public IMessageProvider validate() {
		IMessageProvider msgThis = super.validate();
		// A null message counts as NONE. The strict greater-than keeps the first message of the
		// highest type, and this field's own message wins ties. For example, children giving
		// WARNING, then ERROR, then ERROR return the first ERROR.
		int maxMessageType = msgThis == null ? IMessageProvider.NONE : msgThis.getMessageType();
		IMessageProvider maxMsg = msgThis;
		for (IField field : fields) {
			IMessageProvider msg = field.validate();
			if ((msg != null) && (msg.getMessageType() > maxMessageType)) {
				maxMessageType = msg.getMessageType();
				maxMsg = msg;
			}
		}
		return maxMsg;
	}
	
	@Override
	public boolean grabVerticalSpace() {
        for (IField field : fields) {
            if (field.grabVerticalSpace()) {
            	return true;
            }
        }
		return super.grabVerticalSpace();
	}

}
