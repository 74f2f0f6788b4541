package com.calveria.eclipse.dialogs;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Implements a field with multiple pages. Only one page is visible at any time.
 */
public class MultiPageCompositeField extends CompositeField {

	
	/**
	 * Hashmap associating a composite to each child field.
	 */
	protected final HashMap<IField, Composite> childrenComposites = new HashMap<IField, Composite>();
	
	/**
	 * Top-most visible field.
	 */
	protected IField topField;
	
	/**
	 * Composite that contains all the pages.
	 */
	protected Composite stackComposite;
	
	/**
	 * Layout of the stack composite.
	 */
	protected StackLayout layout;
	
	/**
	 * Constructor
	 * @param label top label
	 */
	public MultiPageCompositeField(String label) {
		super(label);
	}

	/**
	 * Constructor
	 * @param label top label
	 * @param pages Pages, each of them contains one field.
	 */
	public MultiPageCompositeField(String label, IField... pages) {
		super(label, pages);
	}

	/**
	 * @see Field#createWidgets(org.eclipse.swt.widgets.Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		stackComposite = factory.createComposite(composite, SWT.NONE);
		stackComposite.setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, 
						grabVerticalSpace(), 4, 1));
		layout = new StackLayout();
		stackComposite.setLayout(layout);

		// A child composite is made for each page, and only the page equal to topField starts on
		// top. With no topField, no page is shown until setSelection is called.
		for (IField field : getFields()) {
			Composite child = factory.createComposite(stackComposite, SWT.NONE);
			GridLayout localLayout = factory.createStandardLayout();
			localLayout.marginWidth = 0;
			child.setLayout(localLayout);
			childrenComposites.put(field, child);
			if (topField == field) {
				layout.topControl = child;
			}
			field.createWidgets(child, factory);
		}
	}
	
	/**
	 * Switches to a particular page.
	 * @param page The page to be shown.
	 */
	public void setSelection(IField page) {
		// Before the widgets exist, only topField is stored. createWidgets then picks that page up
		// as the top control.
		IField oldPage = topField;
		topField = page;
		if (layout != null) {
			Composite child = childrenComposites.get(page);
			layout.topControl = child;
			// A StackLayout only shows a new topControl after the composite is laid out again.
			stackComposite.layout();
		}
		// The change event fires even when the widgets have not been created yet.
		propertyChangeSupport.firePropertyChange("selection", oldPage, page);
	}

	/**
	 * Returns the top-most field.
	 * @return The top-most field.
	 */
	public IField getSelection() {
		return topField;
	}

	/**
	 * Let the visible sub-field gains the focus.
	 * @see IField#setActive()
	 */
	@Override
	public boolean setActive() {
        if (topField == null) return false;
        return topField.setActive();
	}

	/**
	 * Validates the top-most field.
	 * @see IField#validate()
	 */
	@Override
	public IMessageProvider validate() {
        // Only the visible page is validated. Hidden pages report nothing, and with no page
        // selected the result is null.
        if (topField != null) {
            return topField.validate();
        }
        return null;
    }
}
