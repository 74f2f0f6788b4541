/*
 * A check on one value that also supplies the message and message type to show.
 */
package com.calveria.eclipse.dialogs.validators;

import org.eclipse.jface.dialogs.IMessageProvider;

public interface IValueValidator<T> extends IMessageProvider {
	boolean isValid(T value);
}
