/*
 * A WizardDialog whose constructor accepts only a CustomWizard; it adds no other behavior.
 */
package com.calveria.eclipse.dialogs.wizards;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class CustomWizardDialog extends WizardDialog {

	public CustomWizardDialog(Shell parentShell, CustomWizard wizard) {
		super(parentShell, wizard);
	}

}
