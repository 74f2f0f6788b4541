package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Section made of a labelled group including sub-sections.
 */
public class GroupSection extends CompositeSection
{
	/**
	 * Creates the container control.
	 * @param parent Parent composite
	 * @return container created control
	 */
	@Override
	protected Composite createContainerControl(Composite parent)
	{
		// The group title is the raw label without prefix or suffix. It is empty, not null, once
		// postInitialize has run.
		Group group = getWidgetFactory().createGroup(parent,getLabel());
		initLayout(group);
		
		return group;
	}
}
