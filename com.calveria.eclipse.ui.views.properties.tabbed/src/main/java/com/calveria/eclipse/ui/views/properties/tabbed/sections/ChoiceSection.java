/*
 * Shows a bound property in a single-choice combo and writes the user's pick back through the
 * binding. The listener is removed at the start of refresh and added back at its end. Within that
 * window, refresh reads the value and value range from the binding and refills the combo items.
 * Items follow the order built by computeValueRangeStrings: range values first, then the none
 * label when optional.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Section presenting the property in a Single Choice Combo.
 */
public class ChoiceSection extends AbstractChoiceSection
{
	/**
	 * Single choice combo widget.
	 */
	protected CCombo comboWidget;
	
	/**
	 * Listener added to the combobox widget.
	 */
	protected SelectionListener listener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
		}
		
		public void widgetSelected(SelectionEvent e)
		{
			int index = comboWidget.getSelectionIndex();
			// An index of -1 means no item is selected, so nothing is written.
			if(index==-1)
			{
				return;
			}
			
			if(binding instanceof IPropertyBinding)
			{
				IPropertyBinding propertyBinding = (IPropertyBinding)binding;
				// With a range of 3 values and optional set, items 0 to 2 map to those values and
				// item 3 is the none label, so index 3 writes null.
				propertyBinding.setValue(
						index==valueRange.size()?
						null:
							valueRange.get(index));
			}
		}		
	};
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		comboWidget = getWidgetFactory().createCCombo(composite);
		
		Composite buttonBar = createButtonBar(composite);
		
		FormData formData = new FormData();
		formData.left = standardLabelLeftAttachment();
		formData.right = buttonBar!=null?new FormAttachment(buttonBar,0,SWT.LEFT):new FormAttachment(100,0);
		formData.top = new FormAttachment(0,ITabbedPropertyConstants.VSPACE);
		comboWidget.setLayoutData(formData);
		
		comboWidget.addSelectionListener(listener);
		
		// Attaches a pulldown menu only when menu-type actions exist.
		createMenu(comboWidget);
		
		createLabel(composite);
		formData = new FormData();
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(comboWidget,0);
		formData.top = new FormAttachment(comboWidget,0,SWT.CENTER);
		labelWidget.setLayoutData(formData);
	}
	
	public void dispose()
	{
		super.dispose();
		comboWidget = null;
		// Clearing the label makes showError return early after disposal.
		labelWidget = null;
	}
	
	public void refresh()
	{
		if(comboWidget==null || comboWidget.isDisposed())
		{
			return;
		}
		
		// While detached, the listener does not react as refresh fills the items and sets the
		// text.
		comboWidget.removeSelectionListener(listener);
				
		if(binding instanceof IPropertyBinding)
		{
			IPropertyBinding propertyBinding = (IPropertyBinding)binding;
			Object value = propertyBinding.getValue();
			
			// This must be assigned before computeValueRangeStrings, which sizes its array from
			// it; the listener later maps indices against it.
			valueRange = propertyBinding.getValueRange();
			String[] strings = computeValueRangeStrings(propertyBinding);

			comboWidget.setItems(strings);
			
			// A null value shows the none label even when the section is not optional.
			comboWidget.setText(value!=null?
					propertyBinding.getText(value):
						noneLabel);
		}
		
		// Without a binding, NOT_APPLICABLE leaves the label and combo unchanged.
		int visibility = binding!=null?
				binding.getVisibility():
				Visibility.NOT_APPLICABLE;
		refreshLabelVisibility(visibility,labelWidget);
		refreshControlVisibility(visibility,comboWidget);
		
		comboWidget.addSelectionListener(listener);		
	}
}
