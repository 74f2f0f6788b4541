/*
 * Shows one check button per element in a grid row and keeps the checked state of each element in
 * a boolean array indexed like the element list. Clicking a button calls setValue with its index,
 * which updates the array and fires a property change named after that element's text. refresh
 * copies the array and the enabled flag back onto the buttons. Overriding getText and numColumns
 * changes the button labels and the row width.
 */
package com.calveria.eclipse.dialogs;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This Field is for boolean values.
 */
public class CheckBoxRowField<T> extends Field 
{
	
	protected List<T> elements;
	protected boolean[] values;
	protected Button[] buttons;
	
	public CheckBoxRowField(String label, List<T> elements) {
		super(label);
		this.elements = elements;
		// The array is sized once from the list, and every state starts unchecked. Indexes are
		// shared between elements, values and buttons, so the list must keep this size afterwards.
		this.values = new boolean[elements.size()];
    }
	
	public boolean getValue(int index) {
		return values[index];
	}
	
	public boolean[] getValues() {
		return values;
	}
	
	public void setValue(int index, boolean value) {
		boolean oldValue = values[index];
		
		values[index] = value;
		// The property name is the element's text rather than a fixed name, so listeners can tell
		// which box changed.
		propertyChanged(getText(elements.get(index)), oldValue, value);
	}
	
    public void createWidgets(Composite composite, IFactory factory) {
    	
        createLabel(composite, factory, label + labelSuffix);
        
        Composite row = factory.createComposite(composite, SWT.NONE);
        row.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, hasToolBar() ? 1 : 2 , 1));
        row.setLayout(new GridLayout(numColumns(), true));
        
        buttons = new Button[elements.size()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = factory.createButton(row, getText(elements.get(i)), SWT.CHECK);
            // The index is copied into a final local so each listener keeps its own position in
            // buttons and values.
            final int index = i;            
            buttons[index].addSelectionListener(new SelectionAdapter() {
    			public void widgetSelected(SelectionEvent e) {
                	setValue(index, buttons[index].getSelection());
                }
            });
        }
        
        // Add the Toolbar and PopUp Menu
        createToolBar(composite, factory);
        createPopUpMenu(row);
    }
    
    @Override
	public void refresh(boolean recompute) {
        refreshLabel();
        // Return immediately if buttons not already created
        if (buttons == null) {
        	return;
        }
        for (int i = 0; i < buttons.length; i++) {
        	Button button = buttons[i];
        	boolean selected = values[i];
            if (button.getSelection() != selected) {
            	button.setSelection(selected);
            }
            if (button.isEnabled() != enabled) {
                button.setEnabled(enabled);
            }
		}
    }
    
    public String getText(T element) {
    	return element.toString();
    }
    
    public int numColumns() {
    	// Caps the row at five columns. For example, seven elements wrap into rows of five and
    	// two, while three elements give three columns.
    	return Math.min(elements.size(), 5);
    }

}
