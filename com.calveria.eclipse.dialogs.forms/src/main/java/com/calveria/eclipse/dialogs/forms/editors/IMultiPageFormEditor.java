package com.calveria.eclipse.dialogs.forms.editors;

import java.beans.PropertyChangeListener;

/**
 * Methods a master multi-page form editor must support.
 *
 * @param <T> The edited subject type.
 */
public interface IMultiPageFormEditor<T> extends PropertyChangeListener {

    /**
     * Accesses the edited subject.
     *
     * @return The edited subject.
     */
    T getSubject();

    /**
     * Is the edited subject ready for use.
     *
     * @return True when subject is ready.
     */
    boolean subjectIsReady();

    /**
     * Lets update pages whose fields need to be refreshed.
     *
     * @param activePage The active page (the one that must have been changed).
     */
    void doRefreshFields(final FormEditorPage activePage);

    /**
     * Does refresh this page header.
     *
     * @param page An editor page.
     */
    void refreshHeader(FormEditorPage page);
}
