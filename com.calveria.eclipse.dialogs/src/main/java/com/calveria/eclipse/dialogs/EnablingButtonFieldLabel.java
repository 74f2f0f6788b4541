/*
 * Replaces a field's plain label with a check button whose text is the field's label and whose
 * checked state mirrors the field's enabled flag. create must run before refresh does anything.
 * Clicking the button toggles the field's enabled state, and refresh copies the label text and
 * enabled flag back, greying the text while the field is disabled.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Specialized object that make label and enable flag management.
 * <p>Use same button to control enabled flag and also to display label.
 * 
 */
public class EnablingButtonFieldLabel implements Field.FieldLabel {

	private Field field;
	private Button control;
    
	public EnablingButtonFieldLabel() {
		// Nothing is done here
	}
	
	public void create(Field pField, Composite composite, IFactory factory) {
		this.field = pField;
		control = factory.createButton(composite, "", SWT.CHECK);
		control.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        control.addSelectionListener(adapter());
    }

	public void refresh() {
		if (control == null) {
			return;
		}
        String labelString = this.field.getLabelString();
        // Text and selection are written only when they differ from the widget's current state.
        if (! labelString.equals(control.getText())) {
    		control.setText(labelString);
    	}
		boolean enabled = this.field.isEnabled();
		if (enabled != control.getSelection()) {
			control.setSelection(enabled);
		}
		// The foreground is reset on every refresh: the normal widget color when enabled, the
		// shadow color when disabled.
		control.setForeground(control.getShell().getDisplay().getSystemColor(enabled ? SWT.COLOR_WIDGET_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW));
	}
	
	public Button getControl() {
		return control;
	}
	
    private SelectionAdapter adapter() {
    	return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The new flag is the inverse of the field's current flag, not read from the
				// button's checked state.
				EnablingButtonFieldLabel.this.field.setEnabled(! EnablingButtonFieldLabel.this.field.isEnabled());
			}
    	};
    }

}
