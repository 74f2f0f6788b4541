/*
 * Shows a fixed label, or a horizontal separator when separator is set, spanning from the left
 * edge to the button bar, or to the right edge when there is no bar. The constructor clears
 * labelSuffix, so the label shows its text with no suffix.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class StaticSection extends AbstractSection {

	public StaticSection() {
		labelSuffix = "";
	}

	/**
	 * Read only in createControls, so it must be set before that.
	 */
	protected boolean separator = false;
	
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);

		Composite buttonGroup = createButtonBar(composite);
		FormData data = new FormData();
		// The content starts at the left edge, not at the standard label offset, because the label
		// or separator is itself the content.
		data.left = new FormAttachment(0, 0);
		data.right = buttonGroup != null? new FormAttachment(buttonGroup,0,SWT.LEFT) : new FormAttachment(100,0);
		data.top = new FormAttachment(0, ITabbedPropertyConstants.VSPACE);

		if (separator) {
			Label separatorWidget = getWidgetFactory().createSeparator(composite, SWT.HORIZONTAL);
			separatorWidget.setLayoutData(data);
		} else {
			createLabel(composite);
			labelWidget.setLayoutData(data);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		labelWidget = null;
	}
}
