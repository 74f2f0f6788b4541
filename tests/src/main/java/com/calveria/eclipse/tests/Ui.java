/*
 * Helps the tests drive the workbench and SWT widgets the way a user would. Controls are found by
 * walking the widget tree from a root and matching by type, by a button's text without mnemonic
 * ampersands, or by the label text that comes before them. Each action sets a widget's state,
 * fires the event its listeners wait for and then spins, so queued UI work has run before the
 * caller checks results. Every helper must run on the UI thread, since spin relies on
 * Display.getCurrent.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;

import com.calveria.eclipse.example.Item;
import com.calveria.eclipse.example.ItemsView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Finds and drives widgets as a user would: by their label, text and type.
 */
public class Ui {
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Opens or brings up the view, turning PartInitException into an unchecked failure.
	 */
	public static IViewPart showView(String id) {
		try {
			return page().showView(id);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Selects the item in the view and the tab of that label in the Properties view, shown first. */
	public static TabbedPropertySheetPage selectTab(ItemsView view, Item item, String tabLabel) {
		// The Properties view is shown first, then the items view is activated so the sheet takes
		// its selection from it.
		PropertySheet sheet = (PropertySheet) showView("org.eclipse.ui.views.PropertySheet");
		page().activate(view);
		view.getViewer().setSelection(new StructuredSelection(item));
		// Lets the sheet build its tabs for the new selection before they are read.
		spin();
		TabbedPropertySheetPage page = (TabbedPropertySheetPage) sheet.getCurrentPage();
		// If no tab has that label, nothing is selected here and the check below fails the test.
		for (ITabDescriptor tab : page.getActiveTabs()) {
			if (tab.getLabel().equals(tabLabel)) page.setSelectedTab(tab.getId());
		}
		spin();
		assertEquals(tabLabel, page.getSelectedTab().getLabel());
		return page;
	}

	/** Opens the window without blocking. */
	public static Shell open(Window window) {
		// With blocking off, open returns at once instead of running its own event loop.
		window.setBlockOnOpen(false);
		window.open();
		spin();
		return window.getShell();
	}

	/** Runs the pending events. */
	public static void spin() {
		Display display = Display.getCurrent();
		// readAndDispatch returns false once the queue is empty, so this runs only what is pending
		// and never waits.
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * Depth-first, with each parent before its children in getChildren order, so the first match
	 * is the first in that traversal.
	 */
	public static <T extends Control> List<T> findAll(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) found.addAll(findAll(child, type));
		}
		return found;
	}

	/**
	 * The first control of the type that follows the label of that text in its parent, or else
	 * the first one in that parent (tabbed sections create their label last).
	 */
	public static <T extends Control> T after(Control root, String label, Class<T> type) {
		// Every control whose text equals the label is tried in tree order; a later one is reached
		// only if an earlier one finds nothing.
		for (Control control : findAll(root, Control.class)) {
			if (label.equals(textOf(control))) {
				Control[] siblings = control.getParent().getChildren();
				// Searches the siblings that follow the label, including anything nested inside
				// them.
				for (int i = List.of(siblings).indexOf(control) + 1; i < siblings.length; i++) {
					List<T> inside = findAll(siblings[i], type);
					if (!inside.isEmpty()) return inside.get(0);
				}
				// Fallback for sections whose label is created after the field: the first control
				// of the type anywhere in that parent.
				List<T> inParent = findAll(control.getParent(), type);
				if (!inParent.isEmpty()) return inParent.get(0);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " after " + label);
	}

	public static Button button(Control root, String text) {
		for (Button button : findAll(root, Button.class)) {
			// Ampersands mark mnemonics, so "&Active" matches "Active".
			if (text.equals(button.getText().replace("&", ""))) return button;
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Returns null for other kinds of control, so they never match a label.
	 */
	private static String textOf(Control control) {
		if (control instanceof Label) return ((Label) control).getText();
		if (control instanceof Button) return ((Button) control).getText();
		if (control instanceof CLabel) return ((CLabel) control).getText();
		return null;
	}

	public static void type(Text text, String value) {
		text.setFocus();
		// setText alone moves no focus, so a FocusOut event is sent for listeners that act on
		// leaving the field.
		text.setText(value);
		notify(text, SWT.FocusOut);
		spin();
	}

	public static void click(Button button) {
		// Check and radio buttons are flipped by hand because a synthetic Selection event changes
		// no state; push buttons only get the event.
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) button.setSelection(!button.getSelection());
		notify(button, SWT.Selection);
	}

	public static void select(CCombo combo, int index) {
		// A programmatic select notifies no listener, so a Selection event follows it.
		combo.select(index);
		notify(combo, SWT.Selection);
	}

	public static void notify(Widget widget, int type) {
		// The event carries only its widget, and every other field keeps its default.
		Event event = new Event();
		event.widget = widget;
		widget.notifyListeners(type, event);
		spin();
	}
}
