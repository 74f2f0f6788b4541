/*
 * A wizard page that shows a CompositeField built from the given fields in a four-column grid.
 * Once the controls exist, the page listens to the field group. Every change whose source is an
 * IField revalidates and updates page completion. Validation shows the group's first reported
 * problem, or the page's default message when there is none. Only an ERROR-type message blocks
 * completion, so warnings and information still allow Next/Finish. dispose detaches the listener
 * before the page is disposed.
 */
package com.calveria.eclipse.dialogs.wizards;

import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IFactory;
import com.calveria.eclipse.dialogs.IField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CustomPage extends WizardPage implements IWizardPage,
		PropertyChangeListener {

	/**
	 * Kept so the page can go back to its original message once validation reports nothing.
	 */
	private String defaultPageMessage = "";
	private CompositeField fieldList;

	private boolean validatePage() {
		IMessageProvider msg = fieldList.validate();
		if (msg == null) {
			setMessage(defaultPageMessage, IMessageProvider.NONE);
		} else {
			setMessage(msg.getMessage(), msg.getMessageType());
		}
		// Reads back the type just set above, so a null result (NONE) or a warning leaves the page
		// completable.
		return getMessageType() != IMessageProvider.ERROR;
	}

	public CustomPage(String pageName, String pageTitle, String pageMessage,
			IField... fields) {
		super(pageName);
		this.defaultPageMessage = pageMessage;
		setTitle(pageTitle);
		setMessage(pageMessage);
		fieldList = new CompositeField(pageTitle, fields);
	}

	public void createControl(Composite parent) {
		// Four grid columns are handed to the fields through this composite's layout.
		int nbColumns = 4;

		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.numColumns = nbColumns;
		composite.setLayout(layout);

		IFactory factory = new IFactory.Standard();
		fieldList.createWidgets(composite, factory);
		fieldList.addPropertyChangeListener(this);
		// The listener is attached before refresh, so change events fired while refreshing also
		// revalidate the page.
		fieldList.refresh(false);
		fieldList.setActive();

		setControl(composite);

		// Sets the initial completion state before the user edits anything, so an empty mandatory
		// field blocks Finish from the start.
		setPageComplete(validatePage());
	}

	/**
	 * Stops listening to the fields when the wizard closes, however it closes.
	 */
	@Override
	public void dispose() {
		fieldList.removePropertyChangeListener(this);
		super.dispose();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Ignores events from other sources.
		if (evt.getSource() instanceof IField) {
			setPageComplete(validatePage());
		}
	}

}
