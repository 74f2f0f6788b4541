package com.calveria.eclipse.dialogs;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite field whose child fields are shown inside a section, which may be collapsable.
 */
public class SectionField extends CompositeField implements IField {

	protected String description;
	
	protected boolean collapsable = true;
	
	protected boolean expanded = true;

	protected Composite sectionClientComposite;
	
	protected IFactory factory;
	
	/**
	 * @param label top label
	 * @param fields child fields
	 */
	public SectionField(String label, IField... fields) {
		super(label, fields);
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setCollapsable(boolean collapsable) {
		this.collapsable = collapsable;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Before the widgets exist, only the flag is kept. createSection then receives it.
		if (sectionClientComposite != null) {
			factory.setSectionExpanded(sectionClientComposite, expanded);
		}
	}
	
	public Composite getSectionClientComposite() {
		return sectionClientComposite;
	}

	/**
	 * Creates the section and the widgets of the child fields inside it.
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		Composite[] sectionComposites = factory.createSection(composite, label, description, collapsable, expanded);
		Composite sectionTopComposite = sectionComposites[0];
		// A collapsable section never grabs vertical space, so folding it releases the height it
		// used.
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, collapsable ? false : grabVerticalSpace(),
				4, 1);
		sectionTopComposite.setLayoutData(gridData);
		sectionClientComposite = sectionComposites[1];
		GridLayout layout = factory.createStandardLayout();
		layout.marginWidth = 2;
		sectionClientComposite.setLayout(layout);
		// The factory is kept so setExpanded can work on the section after the widgets have been
		// created.
		this.factory = factory;
		createFieldWidgets(sectionClientComposite, factory);
	}
}
