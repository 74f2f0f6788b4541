package com.calveria.eclipse.dialogs.forms.editors;

import com.calveria.eclipse.dialogs.IField;
import com.calveria.swt.actions.Action;
import com.calveria.swt.actions.ActionExecuter;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * A multi-page form editor supporting field validation.<br>
 * See {@link MultiPageFormEditor#doRefreshFields(FormEditorPage)}.
 *
 * @param <T> The subject type.
 */
public abstract class MultiPageFormEditor<T> extends FormEditor implements IEditorPart, IMultiPageFormEditor<T>, ActionExecuter {

    /**
     * A commodity variable onto the edited subject.
     */
    protected T subject;

    @SuppressWarnings("unchecked")
    @Override
    protected void setInput(final IEditorInput input) {
        // Only a SubjectEditorInput sets the subject. Other inputs leave it null, so
        // subjectIsReady is false and refreshes are skipped. The unchecked cast means a wrongly
        // typed subject fails only where it is used as T.
        super.setInput(input);
        if (input instanceof SubjectEditorInput) {
            final SubjectEditorInput modelEditorInput = (SubjectEditorInput) input;
            subject = (T) modelEditorInput.getSubject();
        }
    }

    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
        super.init(site, input);
        // The part name starts as the input name; refreshHeader later replaces it with the
        // subject's text.
        setPartName(input.getName());
    }

    @Override
    public boolean isSaveAsAllowed() {
        // Save As is disabled, and doSave does nothing here.
        return false;
    }

    @Override
    public void doSave(final IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void propertyChange(final PropertyChangeEvent ev) {
        // Only events whose source is an IField trigger validation. FormEditorPage registers this
        // editor on its page field.
        if (ev.getSource() instanceof IField) {
            IField field = (IField) ev.getSource();
            fieldChanged(field);
        }
    }

    /**
     * Called whenever a primary widget is modified.
     *
     * @param field Modified field.
     */
    protected void fieldChanged(final IField field) {
        validateAll();
    }

    /**
     * Refresh blocker: true if within a {@link #doRefreshFields(FormEditorPage)} call.
     */
    protected boolean refreshing = false;

    /**
     * Refresh this editor current page's fields if any.
     * This version uses {@link #doRefreshFields(FormEditorPage)}.
     *
     * @see IMultiPageFormEditor#doRefreshFields(FormEditorPage)
     */
    public final void doRefreshFields() {
        final IFormPage page = getActivePageInstance();
        if (page instanceof FormEditorPage) {
            doRefreshFields((FormEditorPage) page);
        }
    }

    /**
     * Refresh this editor current page's fields if any.
     * <p>
     * Does nothing unless the subject is ready; otherwise calls {@link #addOrRemovePages()}, then
     * {@link #refreshFields(FormEditorPage)} while {@link #refreshing} is true.
     *
     * @param page The page with fields to refresh.
     * @see IMultiPageFormEditor#doRefreshFields(FormEditorPage)
     */
    @Override
    public final synchronized void doRefreshFields(final FormEditorPage page) {
        if (!subjectIsReady()) {
            return;
        }

        // Pages are added or removed first, so refreshFields works on the final page set.
        addOrRemovePages();

        // Subclasses check refreshing to tell their own subject updates apart from user edits.
        refreshing = true;
        refreshFields(page);
        refreshing = false;
    }

    /**
     * Called when a page requests a full refresh of the fields.
     * This method is called from {@link #doRefreshFields(FormEditorPage)} after {@link #refreshing} is set to true.
     * The default implementation does nothing.
     * Overriding classes should take advantage of using {@link #refreshing} to concentrate code changing the edited
     * subject and that could generate modification events whose broadcasting is intended only when {@link #refreshing} is false.
     *
     * @param page The page with fields to refresh.
     */
    protected void refreshFields(final FormEditorPage page) {
    }

    /**
     * Called when a page requests to add/remove the mutated-entity pages.
     */
    protected void addOrRemovePages() {
        // Override when necessary.
    }

    @Override
    public void refreshHeader(final FormEditorPage page) {
        // Requires a non-null subject, while a null part name prints as "null". A page named
        // "Main" with a subject printing "item1" gets the header "Main item1".
        final String headerText = page.getPartName() + " " + subject.toString();
        page.getManagedForm().getForm().setText(headerText);

        setPartName(subject.toString());
    }

    /**
     * Validate all this editor's fields.
     */
    private void validateAll() {
        // The active page must be a FormEditorPage or null; any other IFormPage makes the cast
        // throw.
        final FormEditorPage page = (FormEditorPage) getActivePageInstance();
        if (page != null) {
            page.validateAll();
        }
    }

    @Override
    public void executeAction(final Action action) {
        // An action runs only with visibility 1 and execution model 0 or 1; other values are
        // ignored.
        if (action.getExecutionModel() == 0
                && action.getVisibility() == 1) {
            action.run();
        }

        if (action.getExecutionModel() == 1
                && action.getVisibility() == 1) {
            action.run();
        }
    }

    @Override
    public boolean subjectIsReady() {
        return subject != null;
    }

    @Override
    public T getSubject() {
        return subject;
    }
}
