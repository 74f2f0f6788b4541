/*
 * Shows each child field on its own CTabItem in a CTabFolder, with `selectedPage` tracking the
 * visible page. The two stay in step both ways: a user's tab click updates `selectedPage`, and
 * setSelection moves the folder. Both paths fire a "selection" property change with the old and
 * new page. A page chosen before createWidgets is remembered and applied once the folder exists.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Implements a field with multiple pages. Only one page is visible at any time.
 */
public class MultiTabCompositeField extends CompositeField {

	/**
	 * Top-most visible field.
	 */
	protected IField selectedPage;
	
	/**
	 * Folder that contains all the pages.
	 */
	protected CTabFolder tabFolder;
	
	/**
	 * Constructor
	 * @param label top label
	 */
	public MultiTabCompositeField(String label) {
		super(label);
	}
	
	/**
	 * Constructor
	 * @param label top label
	 * @param pages Pages, each of them contains one field.
	 */
	public MultiTabCompositeField(String label, IField... pages) {
		super(label, pages);
	}

	/**
	 * @see Field#createWidgets(org.eclipse.swt.widgets.Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		tabFolder = new CTabFolder(composite, SWT.TOP | SWT.FLAT);
		tabFolder.setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, 
						grabVerticalSpace(), 4, 1));
		tabFolder.setSimple(false);
		tabFolder.setBorderVisible(true);
		tabFolder.setSelectionBackground (composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		tabFolder.setSelectionForeground (composite.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
		tabFolder.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	// The clicked tab's index is mapped to a page by its position in `fields`.
            	IField newSelectedPage = fields.get(tabFolder.getSelectionIndex());
            	IField oldSelectedPage = selectedPage;
            	selectedPage = newSelectedPage;
				propertyChangeSupport.firePropertyChange("selection", oldSelectedPage, newSelectedPage);
            }
        });

		for (IField field : getFields()) {
			CTabItem item = new CTabItem(tabFolder, SWT.NONE);
			item.setText(field.getLabel());
			Composite itemComposite = new Composite(tabFolder, SWT.NONE);
			itemComposite.setLayout(factory.createStandardLayout());
			item.setControl(itemComposite);
			field.createWidgets(itemComposite, factory);
		}
		// With no page chosen yet, the first field is shown, which requires at least one field.
		if (selectedPage == null) {
			selectedPage = fields.get(0);
		}
		// This applies a selection made through setSelection before the folder existed.
		tabFolder.setSelection(fields.indexOf(selectedPage));
	}
	
	public IField getSelection() {
		return selectedPage;
	}
	
	public void setSelection(IField newSelectedPage) {
		// Reselecting the current page changes nothing and fires no event.
		if (selectedPage == newSelectedPage) {
			return;
		}
		int i = fields.indexOf(newSelectedPage);
		// A page that is not among `fields` is ignored and fires no event.
		if (i==-1) {
			return;
		}
		// Before createWidgets only `selectedPage` is updated; the folder picks it up when it is
		// built.
		if (tabFolder != null) {
			tabFolder.setSelection(i);
		}
		IField oldSelectedPage = selectedPage;
		selectedPage = newSelectedPage;
		propertyChangeSupport.firePropertyChange("selection", oldSelectedPage, newSelectedPage);
	}

	/**
	 * Let the visible sub-field gains the focus.
	 * @see IField#setActive()
	 */
	@Override
	public boolean setActive() {
        // Returns false when there is no page to focus, otherwise whatever the page reports.
        if (selectedPage == null) return false;
        return selectedPage.setActive();
	}
}
