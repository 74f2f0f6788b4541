/*
 * Drives the Properties view tabs of the example items view through the Ui helpers. The tests
 * check that section widgets show an item's values, write edits back to the model and refresh when
 * the selection or the model changes. Each test starts from the view's first two items and the
 * command stack of its editing domain. The teardown undoes everything left on that stack, and
 * tests that set values directly with eSet put them back at their end.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.example.ExampleTabs;
import com.calveria.eclipse.example.Item;
import com.calveria.eclipse.example.ItemsView;
import com.calveria.eclipse.dialogs.properties.FieldGroupPropertySection;
import com.calveria.eclipse.dialogs.properties.providers.ExtensionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Properties view sections, through the example's view and tabs in the workbench's Properties view.
 */
public class PropertiesTest {
	/**
	 * Set afresh before each test from the view's item list; alpha is the first item and beta the
	 * second.
	 */
	private ItemsView view;
	private Item alpha;
	private Item beta;
	/**
	 * Stack of the view's editing domain: tests undo through it and undoAll empties it after each
	 * test.
	 */
	private CommandStack commands;

	@Before
	public void showItems() {
		view = (ItemsView) Ui.showView(ItemsView.ID);
		alpha = view.getItems().get(0);
		beta = view.getItems().get(1);
		commands = view.getEditingDomain().getCommandStack();
	}

	/**
	 * Undoes until nothing is left to undo, then dispatches pending events so the widgets catch up
	 * before the next test's setup.
	 */
	@After
	public void undoAll() {
		while (commands.canUndo()) commands.undo();
		Ui.spin();
	}

	/**
	 * Ui.selectTab fails the test unless the tab of that label ends up selected.
	 */
	private TabbedPropertySheetPage select(Item item, String tabLabel) {
		return Ui.selectTab(view, item, tabLabel);
	}

	@Test
	public void controllerSectionsWriteEditsBackAndRefreshWithoutWriting() {
		Control tab = select(alpha, "Item").getControl();
		Text name = Ui.after(tab, "Name:", Text.class);
		assertEquals("alpha", name.getText());
		// Typing and leaving the Name field writes the text straight to alpha's name.
		Ui.type(name, "alpha2");
		assertEquals("alpha2", alpha.getName());
		// Collects every notification beta sends, so the test can show that filling the section
		// with beta's values writes nothing back to it.
		List<Notification> changes = new ArrayList<Notification>();
		beta.eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification notification) {
				changes.add(notification);
			}
		});
		select(beta, "Item");
		// The same Name widget is reused for beta and now shows beta's values.
		assertEquals("beta", name.getText());
		assertEquals("20", Ui.after(tab, "Count:", Text.class).getText());
		assertTrue(changes.isEmpty());
		// Puts alpha's name back by a direct set so later tests see "alpha" again.
		alpha.eSet(Item.NAME, "alpha");
	}

	@Test
	public void contributedSectionJoinsItsTabForItemsOnly() throws InterruptedException {
		TabbedPropertySheetPage page = select(alpha, "Contributed");
		ISectionDescriptor contributed = (ISectionDescriptor) page.getSelectedTab().getSectionDescriptors().get(0);
		assertTrue(contributed.getSectionClass() instanceof FieldGroupPropertySection);
		ExampleTabs tabs = new ExampleTabs();
		List<ITabDescriptor> first = new ArrayList<ITabDescriptor>();
		List<ITabDescriptor> second = new ArrayList<ITabDescriptor>();
		// Two providers called a few milliseconds apart for the same item must give equal tab
		// lists.
		new ExtensionProvider(tabs).contributeToTabs(first, StructuredSelection.EMPTY, alpha);
		Thread.sleep(5);
		new ExtensionProvider(tabs).contributeToTabs(second, StructuredSelection.EMPTY, alpha);
		assertEquals("the page matches the tabs of two calls", first, second);
		List<ITabDescriptor> list = new ArrayList<ITabDescriptor>();
		// A Double gets no tabs at all, while a String gets exactly one, labelled "Either".
		new ExtensionProvider(tabs).contributeToTabs(list, StructuredSelection.EMPTY, 1.5);
		assertTrue(list.isEmpty());
		new ExtensionProvider(tabs).contributeToTabs(list, StructuredSelection.EMPTY, "text");
		assertEquals(1, list.size());
		assertEquals("Either", list.get(0).getLabel());
		list.clear();
		// An existing Contributed tab with id "mine": the provider adds its one section to that
		// tab instead of a new tab, and the section targets "mine".
		list.add(new AbstractTabDescriptor() {
			public String getCategory() {
				return "DefaultCategory";
			}

			public String getId() {
				return "mine";
			}

			public String getLabel() {
				return "Contributed";
			}
		});
		new ExtensionProvider(tabs).contributeToTabs(list, StructuredSelection.EMPTY, alpha);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getSectionDescriptors().size());
		assertEquals("mine", ((ISectionDescriptor) list.get(0).getSectionDescriptors().get(0)).getTargetTab());
	}

	@Test
	public void xmlTabShowsEverySectionBoundToTheItem() {
		// On the XML tab the item's values appear in every kind of control: text, check and radio
		// buttons, combo, list and table.
		Control tab = select(alpha, "XML").getControl();
		assertEquals("alpha", Ui.after(tab, "Name:", Text.class).getText());
		assertEquals("1", Ui.after(tab, "Count:", Text.class).getText());
		assertTrue(Ui.button(tab, "Active").getSelection());
		assertTrue(Ui.button(tab, "true").getSelection());
		assertFalse(Ui.button(tab, "false").getSelection());
		assertTrue(Ui.button(tab, "SMALL").getSelection());
		assertEquals("beta", Ui.after(tab, "Link:", CCombo.class).getText());
		assertEquals("beta", Ui.after(tab, "Linked:", org.eclipse.swt.widgets.List.class).getItem(0));
		assertEquals("beta", Ui.after(tab, "Link table:", Table.class).getItem(0).getText());
		// Index 2 of the Link combo is gamma, so the list and table follow it, and the undo below
		// reverts that link change.
		Ui.select(Ui.after(tab, "Link:", CCombo.class), 2);
		assertEquals("gamma", Ui.after(tab, "Linked:", org.eclipse.swt.widgets.List.class).getItem(0));
		assertEquals("gamma", Ui.after(tab, "Link table:", Table.class).getItem(0).getText());
		commands.undo();
		assertEquals(1, Ui.findAll(tab, FormText.class).size());
		// After Name and Count, the next text of the XML tab is the Name of the included tab of the link.
		assertEquals("beta", Ui.findAll(tab, Text.class).get(2).getText());
		// A name with a space is still written to alpha, and a CLabel in the Name field's parent
		// then reads "Letters only".
		Ui.type(Ui.after(tab, "Name:", Text.class), "Alpha One");
		assertEquals("Alpha One", alpha.getName());
		Text name = Ui.after(tab, "Name:", Text.class);
		Ui.type(name, "alpha 1");
		assertEquals("alpha 1", alpha.getName());
		assertEquals("Letters only", Ui.findAll(name.getParent(), CLabel.class).get(0).getText());
	}

	@Test
	public void sectionActionsRunThroughTheBindingWhenVisible() {
		Control tab = select(alpha, "XML").getControl();
		// Clicking +1 raises alpha's count from 1 to 2, and the Count text shows the new value.
		Ui.click(Ui.button(tab, "+1"));
		assertEquals(2, alpha.getCount());
		assertEquals("2", Ui.after(tab, "Count:", Text.class).getText());
		Menu menu = Ui.after(tab, "Name:", Text.class).getMenu();
		// The menu is sent a Show event before its items are read; its first item upper-cases the
		// name.
		Ui.notify(menu, SWT.Show);
		MenuItem upper = menu.getItem(0);
		assertEquals("Upper case", upper.getText());
		Ui.notify(upper, SWT.Selection);
		assertEquals("ALPHA", alpha.getName());
		tab = select(beta, "XML").getControl();
		// For beta the same click leaves the count at 20, and its Count text is not editable.
		Ui.click(Ui.button(tab, "+1"));
		assertEquals(20, beta.getCount());
		assertFalse(Ui.after(tab, "Count:", Text.class).getEditable());
	}

	@Test
	public void emfBindingOffersRangesWritesThroughTheCommandStackAndFollowsTheModel() {
		Control tab = select(alpha, "XML").getControl();
		CCombo kind = Ui.after(tab, "Kind:", CCombo.class);
		// Kind lists the enum literals in order, while Link lists all three items with a "(no
		// link)" entry last.
		assertEquals(Arrays.asList("SMALL", "MEDIUM", "LARGE"), Arrays.asList(kind.getItems()));
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "(no link)"), Arrays.asList(Ui.after(tab, "Link:", CCombo.class).getItems()));
		// Choosing MEDIUM in the combo also selects the MEDIUM radio button.
		Ui.select(kind, 1);
		assertEquals("MEDIUM", alpha.eGet(Item.KIND_FEATURE).toString());
		assertTrue(Ui.button(tab, "MEDIUM").getSelection());
		Ui.click(Ui.button(tab, "Active"));
		assertFalse(alpha.isActive());
		// Each undo reverts one step in reverse order: first Active, then Kind, after which the
		// combo shows SMALL again.
		commands.undo();
		assertTrue(alpha.isActive());
		commands.undo();
		assertEquals("SMALL", alpha.eGet(Item.KIND_FEATURE).toString());
		assertEquals("SMALL", kind.getText());
		// A direct model change shows up in the Count text, and the count is then put back to 1.
		alpha.eSet(Item.COUNT, 7);
		assertEquals("7", Ui.after(tab, "Count:", Text.class).getText());
		alpha.eSet(Item.COUNT, 1);
	}
}
