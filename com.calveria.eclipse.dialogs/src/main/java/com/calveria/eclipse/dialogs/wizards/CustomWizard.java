/*
 * A Wizard whose pages are fixed at construction. addPages registers each one in the given order.
 * performFinish delegates to doPerformFinish, which subclasses implement.
 */
package com.calveria.eclipse.dialogs.wizards;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

public abstract class CustomWizard extends Wizard implements IWizard {

	private List<CustomPage> pages;

	protected abstract boolean doPerformFinish();

	public CustomWizard(String dialogTitle, CustomPage... pages) {
		// Arrays.asList gives a fixed-size list backed by the given array.
		this.pages = Arrays.asList(pages);
		setWindowTitle(dialogTitle);
	}

	public void addPages() {
		for (CustomPage page : pages) {
			addPage(page);
		}
	}

	/**
	 * Returning false keeps the wizard dialog open.
	 */
	public boolean performFinish() {
		return doPerformFinish();
	}

}
