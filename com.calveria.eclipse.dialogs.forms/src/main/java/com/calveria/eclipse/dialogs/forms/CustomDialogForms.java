/*
 * Lays out the dialog's fields inside an Eclipse Forms scrolled form. initFactory installs a
 * FormFactory, and createFieldsArea casts the factory back to that type to reach its toolkit, so
 * the two overrides must stay paired. The field list then builds its widgets in the form body and
 * reports changes to this dialog as a property change listener.
 */
package com.calveria.eclipse.dialogs.forms;

import com.calveria.eclipse.dialogs.CustomDialog;
import com.calveria.eclipse.dialogs.IField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A specialization of {@link CustomDialog} that uses a {@link FormFactory}.
 *
 */
public class CustomDialogForms extends CustomDialog {

    public CustomDialogForms(final Shell parentShell, final String shellTitle,
            final String dialogTitle, final String message,
            final Image messageImage, final IField... fields) {
        super(parentShell, shellTitle, dialogTitle, message, messageImage, fields);
    }

    public CustomDialogForms(final Shell parentShell, final String shellTitle,
            final String dialogTitle, final String message, final IField... fields) {
        super(parentShell, shellTitle, dialogTitle, message, fields);
    }

    @Override
    protected void initFactory() {
        // Display.getCurrent() returns null when called off the UI thread, so this must run on the
        // SWT thread.
        factory = new FormFactory(new FormToolkit(Display.getCurrent()));
    }

    @Override
    protected void createFieldsArea(final Composite composite) {
        ScrolledForm form = ((FormFactory) factory).formToolkit.createScrolledForm(composite);
        form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite fieldsGroup = form.getBody();
        // The body gets the factory's four-column grid, and the fields fill it when createWidgets
        // lays them out.
        fieldsGroup.setLayout(factory.createStandardLayout());

        fieldList.createWidgets(fieldsGroup, factory);
        fieldList.addPropertyChangeListener(this);
    }
}
