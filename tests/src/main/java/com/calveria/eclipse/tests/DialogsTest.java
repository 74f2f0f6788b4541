/*
 * Drives the example dialogs through their widgets: the field dialog's validation, values,
 * messages and actions, the wizard's pages, the controller dialog against the items view, and the
 * Forms dialog. Each test opens one dialog, kept in a field and closed afterwards unless its shell
 * is already disposed, as after clicking OK or Finish. workbenchShell is package visible and is
 * also the parent used by the other dialog and editor tests.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.dialogs.forms.FormFactory;
import com.calveria.eclipse.example.ExampleDialogs;
import com.calveria.eclipse.example.FieldDialog;
import com.calveria.eclipse.example.Item;
import com.calveria.eclipse.example.ItemsView;
import com.calveria.eclipse.dialogs.wizards.CustomWizardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;

/**
 * The field, Forms, wizard and controller dialogs, through the example's dialogs.
 */
public class DialogsTest {
	/**
	 * The window opened last by the current test, or null before any is opened.
	 */
	private Window dialog;

	private Shell open(Window window) {
		dialog = window;
		return Ui.open(window);
	}

	@After
	public void close() {
		// Skipped when the shell is null or disposed, as after OK or Finish.
		if (dialog != null && dialog.getShell() != null && !dialog.getShell().isDisposed()) dialog.close();
	}

	static Shell workbenchShell() {
		// Needs a running workbench with an active window.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	@Test
	public void fieldDialogValidatesAndReadsValuesBack() {
		FieldDialog fields = new FieldDialog(workbenchShell());
		Shell shell = open(fields);
		Button ok = Ui.button(shell, "OK");
		// "ab" is one character short of the 3 required, which also disables OK.
		Ui.type(Ui.after(shell, "Text:", Text.class), "ab");
		assertEquals("At least 3 characters expected", fields.getMessage());
		assertFalse(ok.isEnabled());
		Ui.type(Ui.after(shell, "Text:", Text.class), "abcd");
		// A valid text brings back the dialog's own description as the message.
		assertEquals("Every field type, validated", fields.getMessage());
		assertTrue(ok.isEnabled());
		Ui.click(Ui.button(shell, "Check"));
		// Item 2 of the choice combo is "blue".
		Ui.select(Ui.after(shell, "Choice:", CCombo.class), 2);
		Ui.click(ok);
		assertEquals(Window.OK, fields.getReturnCode());
		assertEquals("abcd", fields.text.getValue());
		// The check box reads false after the one click.
		assertFalse(fields.check.getValue());
		assertEquals("blue", fields.choice.getValue());
	}

	@Test
	public void mostSevereMessageWinsAndOnlyErrorsDisableOk() {
		FieldDialog fields = new FieldDialog(workbenchShell());
		Shell shell = open(fields);
		// Upper case on Optional gives a message that leaves OK enabled and is also shown as the
		// tooltip of the label before the field.
		Ui.type(Ui.after(shell, "Optional:", Text.class), "ABC");
		assertEquals("Lower case letters only", fields.getMessage());
		assertTrue(Ui.button(shell, "OK").isEnabled());
		assertEquals("Lower case letters only", Ui.after(shell, "Optional:", Label.class).getToolTipText());
		// A valid code changes nothing, so the Optional field's message stays.
		Ui.type(Ui.after(shell, "Code:", Text.class), "12345");
		assertEquals("Lower case letters only", fields.getMessage());
		Ui.type(Ui.after(shell, "Code:", Text.class), "12a");
		// "12a" gives the Code field's "Digits only", which replaces the Optional message and
		// disables OK, so it outranks it.
		assertEquals("Digits only", fields.getMessage());
		assertFalse(Ui.button(shell, "OK").isEnabled());
		Ui.type(Ui.after(shell, "Optional:", Text.class), "");
		// An empty Optional text becomes a null value and removes the label's tooltip.
		assertNull(fields.optional.getValue());
		assertNull(Ui.after(shell, "Optional:", Label.class).getToolTipText());
	}

	@Test
	public void fieldActionsRunThroughTheExecuterAndFollowStylesAndVisibility() {
		FieldDialog fields = new FieldDialog(workbenchShell());
		Shell shell = open(fields);
		Ui.click(Ui.button(shell, "Upper"));
		assertEquals("HELLO", fields.text.getValue());
		Ui.click(Ui.button(shell, "Clear"));
		assertEquals("", fields.text.getValue());
		// Both buttons went through the executer, which records each label in fields.ran in order.
		assertEquals(Arrays.asList("Upper", "Clear"), fields.ran);
		Table list = Ui.findAll(shell, Table.class).get(0);
		Menu menu = list.getMenu();
		// The menu items are built when the Show event arrives.
		Ui.notify(menu, SWT.Show);
		List<String> items = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			// Each item is written as its text plus " check" for a check item, "-" for a separator
			// and " disabled" when not enabled; a separator has empty text, so it reads as "-".
			items.add(item.getText() + ((item.getStyle() & SWT.CHECK) != 0 ? " check" : "")
					+ ((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : "") + (item.getEnabled() ? "" : " disabled"));
		}
		assertEquals(Arrays.asList("Open", "-", "Marked check", "Delete disabled"), items);
		list.setSelection(1);
		// Selection and then DefaultSelection on row 1 select "two" and run the default action.
		Ui.notify(list, SWT.Selection);
		Ui.notify(list, SWT.DefaultSelection);
		// Open is the third action run, after Upper and Clear.
		assertEquals("Open", fields.ran.get(2));
		assertEquals(Arrays.asList("two"), fields.list.getSelections());
		assertTrue(Ui.button(shell, "Reset").isEnabled());
		assertFalse(Ui.button(shell, "Disabled").isEnabled());
		// Reset brings the text back to its value when the dialog opened.
		Ui.click(Ui.button(shell, "Reset"));
		assertEquals("hello", fields.text.getValue());
	}

	@Test
	public void wizardPagesFollowValidationAndFinishReports() {
		ExampleDialogs.ExampleWizard wizard = new ExampleDialogs.ExampleWizard();
		Shell shell = open(new CustomWizardDialog(workbenchShell(), wizard));
		Button next = Ui.button(shell, "Next >");
		// Next stays disabled until the first page's Name is filled.
		assertFalse(next.isEnabled());
		Ui.type(Ui.after(shell, "Name:", Text.class), "Ada");
		assertTrue(next.isEnabled());
		Ui.click(next);
		Button finish = Ui.button(shell, "Finish");
		// Finish stays disabled until the second page's Mail is filled.
		assertFalse(finish.isEnabled());
		Ui.type(Ui.after(shell, "Mail:", Text.class), "ada@example.org");
		assertTrue(finish.isEnabled());
		Ui.click(finish);
		// The result joins the three answers, one per line, with the plan left at "basic".
		assertEquals("Name: Ada\nMail: ada@example.org\nPlan: basic", wizard.result);
	}

	@Test
	public void controllerDialogLoadsWithoutWritingBackAndWritesEachEdit() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		// The third item of the view, named gamma with count 300.
		Item item = view.getItems().get(2);
		List<String> executed = new ArrayList<String>();
		// This executer records each label and then runs the action, so edits reach the item.
		Shell shell = open(ExampleDialogs.controllerDialog(workbenchShell(), item, action -> {
			executed.add(action.getLabel());
			action.run();
		}));
		assertEquals("gamma", Ui.after(shell, "Name:", Text.class).getText());
		assertEquals("300", Ui.after(shell, "Count:", Text.class).getText());
		// Loading the fields ran no action.
		assertTrue(executed.isEmpty());
		Ui.type(Ui.after(shell, "Count:", Text.class), "301");
		assertEquals(Arrays.asList("Count"), executed);
		// One "Count" action was run, and its edit reached both the item and the row shown for it
		// in the view.
		assertEquals(301, item.getCount());
		assertTrue(view.getViewer().getTable().getItem(2).getText().contains("count 301"));
		// Puts the count back to 300, since the view and its items are shared with the other
		// tests.
		Ui.type(Ui.after(shell, "Count:", Text.class), "300");
	}

	@Test
	public void formsDialogUsesTheFormFactory() {
		ExampleDialogs.FormsDialog forms = new ExampleDialogs.FormsDialog(workbenchShell());
		Shell shell = open(forms);
		assertTrue(forms.getFactory() instanceof FormFactory);
		Section section = Ui.findAll(shell, Section.class).get(0);
		// The section opens expanded, and collapsing it through the field collapses the widget.
		assertTrue(section.isExpanded());
		forms.section.setExpanded(false);
		assertFalse(section.isExpanded());
		// The FormText is placed in the section's client composite.
		assertTrue(Ui.findAll(shell, FormText.class).get(0).getParent() == forms.section.getSectionClientComposite());
		forms.title.setValue("");
		// An empty title disables OK.
		assertFalse(Ui.button(shell, "OK").isEnabled());
	}
}
