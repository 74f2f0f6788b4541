/*
 * Runs a list of validators on one value and fails if any of them fails. Every validator is run,
 * with no short-circuit. Among the failures, the one with the highest message type supplies this
 * validator's message and type. compoundValidators merges two validators, tolerating null and
 * reusing an existing compound.
 */
package com.calveria.eclipse.dialogs.validators;

import java.util.ArrayList;
import java.util.List;

public class CompoundValidator<T> extends ValueValidator<T> implements
		IValueValidator<T> {
	protected List<IValueValidator<T>> validators = new ArrayList<IValueValidator<T>>();

	public CompoundValidator() {
	}

	public CompoundValidator(List<IValueValidator<T>> validators) {
		super();
		// Keeps the given list itself, so later addValidator calls also add to the caller's list.
		this.validators = validators;
	}

	public CompoundValidator(IValueValidator<T> v1, IValueValidator<T> v2) {
		addValidator(v1);
		addValidator(v2);
	}

	public CompoundValidator(IValueValidator<T> v1, IValueValidator<T> v2,
			IValueValidator<T> v3) {
		addValidator(v1);
		addValidator(v2);
		addValidator(v3);
	}

	public void addValidator(IValueValidator<T> validator) {
		validators.add(validator);
	}

	@Override
	public boolean isValid(T value) {
		boolean globallyOk = true;
		// Starting at -1 lets any failing validator with a type of 0 or more replace it; the
		// comparison is strict, so a WARNING (2) followed by an ERROR (3) reports the ERROR, while
		// two ERRORs keep the first one's message.
		messageType = -1;

		for (IValueValidator<T> validator : validators) {
			boolean ok = validator.isValid(value);
			if (!ok) {
				globallyOk = false;
				if (validator.getMessageType() > this.messageType) {
					messageType = validator.getMessageType();
					message = validator.getMessage();
				}
			}
		}
		return globallyOk;
	}

	public static <U> IValueValidator<U> compoundValidators(
			IValueValidator<U> validator1, IValueValidator<U> validator2) {
		if (validator1 == null)
			return validator2;
		if (validator2 == null)
			return validator1;
		// An existing compound is changed in place and returned, so validator2 is added to
		// validator1's own list.
		if (validator1 instanceof CompoundValidator) {
			((CompoundValidator) validator1).addValidator(validator2);
			return validator1;
		}
		return new CompoundValidator<U>(validator1, validator2);
	}
}
