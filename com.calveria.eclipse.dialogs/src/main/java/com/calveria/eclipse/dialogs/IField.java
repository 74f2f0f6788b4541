/*
 * Contract that dialogs use for every field: build widgets, refresh, validate, enable, and report
 * changes to PropertyChangeListeners. Field is the base implementation.
 */
package com.calveria.eclipse.dialogs;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;

public interface IField
{
    public void addPropertyChangeListener( PropertyChangeListener listener );
    public void removePropertyChangeListener( PropertyChangeListener listener );
    public void refresh( boolean recompute );
    public void createWidgets( Composite parent, IFactory factory );
    /**
     * Returns the message that was found, or null when the field is valid.
     */
    public IMessageProvider validate();
    public boolean setActive();
    /**
     * @param enabled
     * Set this field enabled
     */
    public void setEnabled( boolean enabled );
    public String getLabel();
    public boolean grabVerticalSpace();
}
