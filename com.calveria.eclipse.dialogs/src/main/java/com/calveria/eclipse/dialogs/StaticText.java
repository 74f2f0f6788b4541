package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Field showing a static text, which may contain hyperlinks.
 */
public class StaticText extends Field {

	public StaticText(String text) {
		super(text);
	}

	/**
	 * @see Field#createWidgets(org.eclipse.swt.widgets.Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		Link widget = new Link(composite, SWT.NONE);
		// The Link takes its parent's background, so it matches forms whose background differs
		// from the default.
		widget.setBackground(composite.getBackground());
		widget.setText(label);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, false, false, 4, 1);
		widget.setLayoutData(gridData);
		widget.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// event.text is the href of the clicked link, or its text when no href is given.
				hyperlinkSelected(event.text);
			}
		});
		hookTooltip(widget);
	}
	
	/**
	 * Invoked when someone clicks on an hyperlink.
	 * @param text
	 */
	public void hyperlinkSelected(String text) {}
}
