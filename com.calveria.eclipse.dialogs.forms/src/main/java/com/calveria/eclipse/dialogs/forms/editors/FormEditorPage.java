package com.calveria.eclipse.dialogs.forms.editors;

import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IField;
import com.calveria.eclipse.dialogs.forms.FormFactory;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A master form editor page implementation.
 *
 */
public class FormEditorPage extends FormPage {

    /**
     * A field that holds this page's fields.
     */
    protected CompositeField pageField;

    /**
     * A commodity variable onto the formEditor reference.
     * It is assumed that the <var>formEditor</var>
     * references a {@link IMultiPageFormEditor} instance.
     */
    protected IMultiPageFormEditor<?> formEditor;

    protected boolean showErrorInHeader = false;

    /**
     * Accesses this page's field.
     *
     * @return This page's field.
     */
    public CompositeField getPageField() {
        return pageField;
    }

    /**
     * Constructor.
     *
     * @param editor An editor.
     * @param id An id.
     * @param pageField A page field.
     */
    public FormEditorPage(final FormEditor editor, final String id, final CompositeField pageField) {
        // pageField must not be null; its label becomes the page title.
        super(editor, id, pageField.getLabel());
        this.pageField = pageField;
        // formEditor stays null for other editors, yet createFormContent uses it, so this page
        // needs an IMultiPageFormEditor.
        if (editor instanceof IMultiPageFormEditor<?>) {
            formEditor = (IMultiPageFormEditor<?>) editor;
        }
    }

    /**
     * Allows to change whether or not errors are displayed by the page
     * form in its header. True has to be passed to allow such notification.
     *
     * @param showErrorInHeader Either true or false.
     */
    public void setShowErrorInHeader(final boolean showErrorInHeader) {
        this.showErrorInHeader = showErrorInHeader;
    }

    /**
     * Accesses the showErrorInHeader property value.
     *
     * @return Either true or false.
     */
    public boolean isShowErrorInHeader() {
        return showErrorInHeader;
    }

    @Override
    protected void createFormContent(final IManagedForm managedForm) {
        final ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        toolkit.decorateFormHeading(form.getForm()); // Decorate the header.

        // The header text includes the subject, so it is set only once the subject exists.
        if (formEditor.subjectIsReady()) {
            formEditor.refreshHeader(this);
        }

        final Composite formBody = form.getBody();
        // There is one equal-width grid column per top-level child field; three child fields give
        // a three-column body.
        int numColumns = pageField.getFields().size();
        defineFormBodyLayout(formBody, numColumns);

        // Pages use a factory answering false to handleContentsOnModify, unlike the dialog default
        // of true.
        final FormFactory factory = new FormFactory(toolkit) {
            @Override
            public boolean handleContentsOnModify() {
                return false;
            }
        };

        for (IField column : pageField.getFields()) {
            // Use the layout suggested by the factory.
            final Composite columnComposite = toolkit.createComposite(formBody);
            toolkit.paintBordersFor(columnComposite);
            defineFormBodyElementsLayoutData(columnComposite);

            columnComposite.setLayout(factory.createStandardLayout());

            column.createWidgets(columnComposite, factory);
            column.refresh(false);
        }

        // The listener is registered after the initial refresh, so property changes fired while
        // the widgets are filled are not forwarded to the editor.
        formEditor.doRefreshFields(this);

        pageField.addPropertyChangeListener(formEditor);

        validateAll();
        // reflow(true) recomputes the scrolled layout now that all columns exist.
        form.reflow(true);
    }

    /**
     * Defines this page's form body layout.
     *
     * @param formBody The form body composite having been just created.
     * @param numColumns The number of (layout) columns.
     */
    protected void defineFormBodyLayout(final Composite formBody, final int numColumns) {
        final GridLayout formBodyLayout = new GridLayout(numColumns, true);
        formBody.setLayout(formBodyLayout);
    }

    /**
     * Defines the layout data of a form body child.
     *
     * @param formBodyChild A form body first-level child.
     */
    protected void defineFormBodyElementsLayoutData(final Control formBodyChild) {
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Each column can shrink to 250 pixels, prefers 300, and grows into extra space.
        gridData.minimumWidth = 250;
        gridData.widthHint = 300;
        formBodyChild.setLayoutData(gridData);
    }

    @Override
    public void setFocus() {
        super.setFocus();
    }

    /**
     * Needs the managed form, so this may only run after createFormContent.
     */
    protected void validateAll() {
        final IMessageProvider msg = pageField.validate();

        ScrolledForm form = getManagedForm().getForm();

        // The header is touched only when enabled; a null result clears a message shown earlier.
        if (isShowErrorInHeader()) {
            if (msg != null) {
                form.setMessage(msg.getMessage(), msg.getMessageType());
            } else {
                form.setMessage(null, IMessageProvider.NONE);
            }
        }
    }
}
