/*
 * Edits a single boolean with one SWT check button whose text is the field label. The constructor
 * swaps the default label for an EmptyFieldLabel. createWidgets creates the button and sends each
 * click to setValue, which fires a "value" property change. refresh copies value and the enabled
 * flag back onto the button, and the tooltip is suppressed for hovers close to the box's top-left
 * corner.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This Field is for boolean values.
 */
public class CheckBoxField extends Field {
	
	protected boolean value;
	protected Button buttonWidget;
	
	public CheckBoxField(String label) {
	    this(label, false);
    }
	
	public CheckBoxField(String label, boolean value) {
		super(label);
		this.value = value;
		// As there's one label per button, 
		// Just remove default empty label.
		setFieldLabel(new EmptyFieldLabel());
    }
	
	public boolean getValue() {
		return value;
	}
	
	public void setValue(boolean value) {
		boolean oldValue = this.value;
		this.value = value;
		
		propertyChanged("value", oldValue, value);
	}
	
    public void createWidgets(Composite composite, IFactory factory) {
    	
        createLabel(composite, factory, label + labelSuffix);
        
        buttonWidget = factory.createButton(composite, label, SWT.CHECK);
        // The button spans two grid columns, or one when hasToolBar reports a toolbar that takes
        // the next column.
        buttonWidget.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, hasToolBar() ? 1 : 2 , 1));
        
        buttonWidget.addSelectionListener(new SelectionListener() {
			// A default selection is handled like a normal click, so both paths update value from
			// the button state.
			public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

			public void widgetSelected(SelectionEvent e) {
            	setValue(buttonWidget.getSelection());
            }
        });
                
        hookTooltip(buttonWidget);
        
        // Add the Toolbar and PopUp Menu
        createToolBar(composite, factory);
        createPopUpMenu(buttonWidget);
    }
    
    @Override
    protected void hookTooltip(Control control) {
    	if (tooltip != null) {
    		control.addListener(SWT.MouseHover,  new Listener() {
				public void handleEvent(Event event) {
		    		if (event.type == SWT.MouseHover) {
		    			// Avoid tooltip to show up in: 
		    			// - top left corner for checkbutton (Windows)
		    			if (event.x <= 0 || event.x >= 15 || event.y <= 0 || event.y >= 15) {
		    				showTooltip(control, event.x, event.y + 20);
		    			}
		    		}
				}
			});
    	}
    }
    
    @Override
	public void refresh(boolean recompute) {
        refreshLabel();
        // Return immediately if button not already created
        if (buttonWidget == null) {
        	return;
        }
        // Each property is written only when it differs from the widget. SWT's Button.setSelection
        // sends no selection event, so this does not loop back into setValue.
        if (buttonWidget.getSelection() != value) {
        	buttonWidget.setSelection(value);
        }
        if (buttonWidget.isEnabled() != enabled) {
            buttonWidget.setEnabled(enabled);
        }
    }
}
