/*
 * Adapts a JFace IAction to Action.Stub: the label is the action's text, run delegates to it, and
 * visibility is 1 when enabled, otherwise 3.
 */
package com.calveria.eclipse.dialogs.util;

import com.calveria.swt.actions.Action;

import org.eclipse.jface.action.IAction;

public class JFActionWrapper extends Action.Stub {
	protected final IAction action;

	public JFActionWrapper(int style, IAction action) {
		super(style);
		this.action = action;
	}

	@Override
	public String getLabel() {
		return action.getText();
	}

	@Override
	public int getVisibility() {
		return action.isEnabled() ? 1 : 3;
	}

	public void run() {
		action.run();
	}
}
