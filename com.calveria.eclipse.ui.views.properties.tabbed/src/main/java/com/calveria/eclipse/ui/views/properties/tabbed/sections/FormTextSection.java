/*
 * Shows read-only rich text built from the child nodes of an XML configuration element.
 * setXmlDescription must run before createControls, because createControls passes the stored XML
 * text to the FormText widget. The section creates no label widget of its own.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.w3c.dom.Element;

/**
 * Generic section used to display read-only static information.
 */
public class FormTextSection extends AbstractSection
{
	/**
	 * Static XML description of the FormText widget.
	 */
	protected String xmlText;

	/**
	 * FormText widget
	 */
	protected FormText widget;
	
	/**
	 * Stores the static XML text made of the children of the given configuration element.
	 */
	public void setXmlDescription(Element configuration)
	{
		StringBuilder builder = new StringBuilder();
		// The children of the element, not the element itself, are appended to the builder.
		Util.putXmlChildren(configuration.getChildNodes(),builder);
		xmlText = builder.toString();
	}
	
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		widget = getWidgetFactory().createFormText(composite,true);
		Composite buttonBar = createButtonBar(composite);
		
		FormData formData = new FormData();
		formData.left = new FormAttachment(0,0);
		// The text stretches to the button bar's left edge when action buttons exist, otherwise to
		// the composite's right edge.
		formData.right = buttonBar!=null?new FormAttachment(buttonBar,0,SWT.LEFT):new FormAttachment(100,0);
		formData.top = new FormAttachment(0,ITabbedPropertyConstants.VSPACE);
		widget.setLayoutData(formData);

		// Tags in the text are parsed, and URLs are not expanded into links.
		widget.setText(xmlText,true,false);
	}
	
	public void dispose()
	{
		super.dispose();
		widget = null;
		// With the label null, showError returns early.
		labelWidget = null;
	}
}
