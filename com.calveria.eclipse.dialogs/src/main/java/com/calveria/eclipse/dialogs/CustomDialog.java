package com.calveria.eclipse.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Manage form, i.e an area with a series of label-field pairs, e.g. for
 * database access or user-setting filling.
 * 
 */
public class CustomDialog extends TitleAreaDialog implements PropertyChangeListener {

	// Valeurs pouvant provenir de l'initialisation ou derivees
	// =============================================================================
	protected String shellTitle;
	protected String dialogTitle;
	protected String message;
	protected Image messageImage;
	protected String[] buttonLabels = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
	
	protected CompositeField fieldList = new CompositeField(null);
	protected IFactory factory;
	protected IField initialActiveField;

	/**
	 * Constructs the form.
	 * 
	 * @param parentShell
	 *            parent shell
	 * @param shellTitle
	 *            shell title
	 * @param dialogTitle
	 *            form title
	 * @param message
	 *            default message
	 * @param messageImage
	 *            title image
	 * @param fields
	 *            entries
	 */
	public CustomDialog(Shell parentShell, String shellTitle, String dialogTitle, String message, Image messageImage, IField... fields) {
		super(parentShell);
		initFactory();
		this.shellTitle = shellTitle;
		this.dialogTitle = dialogTitle;
		this.message = message;
		this.messageImage = messageImage;
		addFields(fields);
		// Resizing is added to whatever shell style the parent dialog defines.
		int shellStyle = getShellStyle() | SWT.RESIZE;
		setShellStyle(shellStyle);
	}
	
	protected void initFactory() {
		factory = new IFactory.Standard();
	}
	
	public IFactory getFactory() {
		return factory;
	}

	/**
	 * Constructs the form.
	 * 
	 * @param parentShell
	 *            parent shell
	 * @param shellTitle
	 *            shell title
	 * @param dialogTitle
	 *            form title
	 * @param message
	 *            default message
	 * @param fields
	 *            entries
	 */
	public CustomDialog(Shell parentShell, String shellTitle, String dialogTitle, String message, IField... fields) {
		super(parentShell);
		initFactory();
		this.shellTitle = shellTitle;
		this.dialogTitle = dialogTitle;
		this.message = message;
		addFields(fields);
		int shellStyle = getShellStyle() | SWT.RESIZE;
		setShellStyle(shellStyle);
	}
	
	public void addFields(IField... fields) {
		fieldList.addFields(fields);
	}
	
	public IField getInitialActiveField() {
		return initialActiveField;
	}

	public void setInitialActiveField(IField initialActiveField) {
		this.initialActiveField = initialActiveField;
	}

	public void setButtonLabels(String... buttonLabels) {
		this.buttonLabels = buttonLabels;
	}

    /**
     * Do no do anything with button that is pressed. Just call super method after having cleaned listener.
     */
    @Override
	protected void buttonPressed(int buttonId) {
        // Listening stops before the dialog closes so later field changes no longer revalidate a
        // disposed dialog.
        this.fieldList.removePropertyChangeListener(this);
		super.buttonPressed(buttonId);
	}

	/**
	 * Stops listening to the fields however the dialog closes, by a button, Escape or the window's
	 * close control.
	 */
	@Override
	public boolean close() {
		this.fieldList.removePropertyChangeListener(this);
		return super.close();
	}

	/**
	 * Set the shell title, if any.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (shellTitle != null) {
			shell.setText(shellTitle);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		for (int i = 0; i < buttonLabels.length; i++) {
			// Button ids are the label indexes, so the first label has id 0 and is the default
			// button.
			createButton(parent, i, buttonLabels[i], (i == 0));
		}
		// Set values in their fields
		this.fieldList.refresh(false);
		if (initialActiveField != null) {
			initialActiveField.setActive();
		} else {
			this.fieldList.setActive();
		}
		// Validation runs once the OK button exists so its enabled state can be set.
		validateAlll();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        setTitle(dialogTitle);
        setMessage(message);
        if (messageImage != null) {
            setTitleImage(messageImage);
        }

        createFieldsArea(composite);

        applyDialogFont(composite);

        // The separator is added to the parent, below the fields composite, before the button bar.
        addSeparatorLine(parent);

        return composite;
    }

    /**
     * Add a separator line after the dialog composite.
     */
    protected void addSeparatorLine(Composite parent) {
        Label titleBarSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

	protected void createFieldsArea(Composite composite) {
		Composite fieldsComposite = new Composite(composite, SWT.NONE);
		fieldsComposite.setLayoutData(new GridData(SWT.FILL , SWT.FILL, true, true));
		fieldsComposite.setLayout(factory.createStandardLayout());

		this.fieldList.createWidgets(fieldsComposite, factory);
		// Set up a listener, preparing for receiving any form field property
		// changes (e.g. for valid state)
		this.fieldList.addPropertyChangeListener(this);
	}
	
	/**
	 * Validate current form content. As Field validation logic is global to the application and not to
	 * the Dialog, validate everything.
	 */
	protected void validateAlll() {
		// Validate everything
		IMessageProvider msg = this.fieldList.validate();
		if (msg == null) {
			setMessage(message, IMessageProvider.NONE);
		} else {
			setMessage(msg.getMessage(), msg.getMessageType());
		}
		// OK is disabled only for error messages; warnings and information still allow it.
		Control button = getButton(IDialogConstants.OK_ID);
		if (button != null) {
			button.setEnabled((msg == null) || (msg.getMessageType() != IMessageProvider.ERROR));
		}
	}
	
	/**
	 * Implements method specified by {@link PropertyChangeListener} interface.
	 * 
	 * @param ev
	 *            property change event
	 */
	public void propertyChange(PropertyChangeEvent ev) {
		// Only events from fields trigger revalidation.
		if (ev.getSource() instanceof IField) {
			validateAlll();
		}
	}

}
