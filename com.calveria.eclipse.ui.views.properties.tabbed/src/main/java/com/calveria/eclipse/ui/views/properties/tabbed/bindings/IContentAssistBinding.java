package com.calveria.eclipse.ui.views.properties.tabbed.bindings;

import org.eclipse.swt.widgets.Control;

/**
 * Binding able to add content assist to a control of the section.
 * 
 */
public interface IContentAssistBinding
{
	/**
	 * Adds content assist to the given control of the section.
	 */
	void addContentAssist(Control control);
}
