package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Section presenting the property in a Check or Radio Box.
 * Short label of the section is used as label of the box.
 */
public class CheckBoxSection extends AbstractSection
{
	/**
	 * Specifies whether the box is displayed as a radio button (true) or a check/toggle button (false).
	 * Default is false.
	 */
	protected boolean radio = false;
	
	/**
	 * If true, the value is negated before showing it and negated again after being updated.
	 * Default is false.
	 */
	protected boolean negated = false;
	
	/**
	 * Radio or checkbox widget.
	 */
	protected Button buttonWidget;
	
	/**
	 * Listener added to the check/radio widget.
	 */
	protected SelectionListener listener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
		}
		
		public void widgetSelected(SelectionEvent e)
		{
			// Selection is written back only through an IPropertyBinding; with any other binding,
			// clicks change only the widget.
			if(binding instanceof IPropertyBinding)
			{
				boolean bool = buttonWidget.getSelection();
				// This applies the same negation as refresh, so the stored value is the inverse of
				// the displayed state when negated.
				if(negated)
				{
					bool = !bool;
				}
				IPropertyBinding propertyBinding = (IPropertyBinding)binding;
				propertyBinding.setValue(bool);
			}
		}		
	};
	
	/**
	 * Specifies whether the box is displayed as a radio button (true) or a check/toggle button (false).
	 * @param radio Whether the box is displayed as a radio button (true) or a check/toggle button (false)
	 */
	public void setRadio(boolean radio)
	{
		this.radio = radio;
	}
	
	/**
	 * Specifies whether the value is negated (useful for "disabled" properties).
	 * @param negated Whether the value is negated (useful for "disabled" properties)
	 */
	public void setNegated(boolean negated)
	{
		this.negated = negated;
	}
	
	@Override
	public void setToolTip(String toolTip)
	{
		super.setToolTip(toolTip);
		// The button exists only after createControls; before that, createControls applies the
		// stored tool tip itself.
		if(buttonWidget!=null)
		{
			buttonWidget.setToolTipText(toolTip);
		}
	}
	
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
		int style = radio?SWT.RADIO:SWT.CHECK;
		// The box shows the raw label without prefix or suffix. labelText() is overridden to
		// return an empty string, so the left attachment gets no 135-pixel offset.
		buttonWidget = getWidgetFactory().createButton(composite, label, style);
		
		Composite buttonBar = createButtonBar(composite);
		
		FormData formData = new FormData();
		formData.left = standardLabelLeftAttachment();
		formData.right = buttonBar!=null?new FormAttachment(buttonBar,0,SWT.LEFT):new FormAttachment(100,0);
		formData.top = new FormAttachment(0,ITabbedPropertyConstants.VSPACE);
		buttonWidget.setLayoutData(formData);
		if(toolTip!=null)
		{
			buttonWidget.setToolTipText(toolTip);
		}
		
		buttonWidget.addSelectionListener(listener);
		
		// The CLabel is still created, with empty text, so showError and the visibility refresh
		// have a widget to update.
		createLabel(composite);
		formData = new FormData();
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(buttonWidget,0);
		formData.top = new FormAttachment(buttonWidget,0,SWT.CENTER);
		labelWidget.setLayoutData(formData);
	}
	
	public void dispose()
	{
		super.dispose();
		// Clearing the field makes a later refresh return early.
		buttonWidget = null;
	}
	
	public void refresh()
	{
		if(buttonWidget==null || buttonWidget.isDisposed())
		{
			return;
		}
		
		boolean bool;
		if(binding instanceof IPropertyBinding)
		{
			IPropertyBinding propertyBinding = (IPropertyBinding)binding;
			Object value = propertyBinding.getValue();
			// Only Boolean.TRUE shows as selected before negation; null and any other value show
			// as unselected.
			bool = value==null?false:value.equals(Boolean.TRUE);
		}
		else
		{
			bool = false;
		}
		if(negated)
		{
			bool = !bool;
		}
		
		// The listener is detached while the widget is updated, so refreshing cannot be taken as a
		// user change and written back. It is reattached at the end.
		buttonWidget.removeSelectionListener(listener);
		buttonWidget.setSelection(bool);
		
		// With no binding the status is 0, which leaves the label and box unchanged.
		int visibility = binding!=null?
				binding.getVisibility():
				Visibility.NOT_APPLICABLE;
		
		refreshLabelVisibility(visibility,labelWidget);
		refreshControlVisibility(visibility,buttonWidget);
		
		buttonWidget.addSelectionListener(listener);		
	}
	
	@Override
	protected String labelText()
	{
		return "";
	}
}
