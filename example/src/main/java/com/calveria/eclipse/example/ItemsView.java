/*
 * Shows the items in a table and acts as the selection source and contributor of the Properties
 * view, handing it a tabbed page. The editing domain owns the resource set that holds the items
 * and the command stack behind the Undo button. A content adapter on the items' resource refreshes
 * the table on any change, whether it comes from commands, dialogs or the editor. Toolbar buttons
 * open each dialog and report its values in a message box; double-clicking opens the editor on the
 * selected item.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.forms.editors.SubjectEditorInput;
import com.calveria.eclipse.dialogs.wizards.CustomWizardDialog;
import com.calveria.swt.actions.ActionExecuter;

import java.util.List;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The example's view: lists a few items, is the selection provider of the Properties view, and
 * opens the dialogs and the editor.
 */
public class ItemsView extends ViewPart implements ITabbedPropertySheetPageContributor, IEditingDomainProvider {
	public static final String ID = "com.calveria.eclipse.example.view";
	public static final String EDITOR_ID = "com.calveria.eclipse.example.editor";

	/**
	 * The item provider factory adapts every item to one ItemProvider, whose increment and
	 * upper-case actions run through this command stack.
	 */
	protected final AdapterFactoryEditingDomain editingDomain = new AdapterFactoryEditingDomain(
			new ItemProvider.Factory(), new BasicCommandStack());
	/**
	 * Needs editingDomain to exist first, so this field must stay below it.
	 */
	protected final List<Item> items = Item.createItems(editingDomain.getResourceSet());
	protected TableViewer viewer;
	/** Runs the dialogs' update actions at once. */
	public final ActionExecuter executer = ActionExecuter.RawActionExecuter.instance;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				Item item = (Item) element;
				return item + "  count " + item.getCount() + (item.isActive() ? "  active  " : "  inactive  ")
						+ item.eGet(Item.KIND_FEATURE) + "  link " + item.eGet(Item.LINK);
			}
		});
		viewer.setInput(items);
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(e -> openEditor(getSelectedItem()));
		// All items share this resource, so one content adapter on it sees a change to any of
		// them; the check skips the refresh once the table is disposed.
		items.get(0).eResource().eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (!viewer.getControl().isDisposed()) viewer.refresh();
			}
		});
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(action("Field dialog", () -> {
			FieldDialog dialog = new FieldDialog(getSite().getShell());
			if (dialog.open() == Window.OK) inform(dialog.describeValues());
		}));
		toolBar.add(action("Forms dialog", () -> {
			ExampleDialogs.FormsDialog dialog = new ExampleDialogs.FormsDialog(getSite().getShell());
			if (dialog.open() == Window.OK) inform("Title: " + dialog.title.getValue() + "\nFlat look: " + dialog.flat.getValue());
		}));
		toolBar.add(action("Wizard", () -> {
			ExampleDialogs.ExampleWizard wizard = new ExampleDialogs.ExampleWizard();
			if (new CustomWizardDialog(getSite().getShell(), wizard).open() == Window.OK) inform(wizard.result);
		}));
		toolBar.add(action("Controller dialog", () -> {
			// Does nothing when no item is selected.
			if (getSelectedItem() != null) ExampleDialogs.controllerDialog(getSite().getShell(), getSelectedItem(), executer).open();
		}));
		// Reverts the last command on the editing domain's stack.
		toolBar.add(action("Undo", () -> editingDomain.getCommandStack().undo()));
	}

	private Action action(String text, Runnable run) {
		return new Action(text) {
			@Override
			public void run() {
				run.run();
			}
		};
	}

	private void inform(String message) {
		MessageDialog.openInformation(getSite().getShell(), "Values", message);
	}

	public List<Item> getItems() {
		return items;
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public Item getSelectedItem() {
		// First element of the table selection, or null when it is empty.
		return (Item) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public ItemEditor openEditor(Item item) {
		try {
			return (ItemEditor) getSite().getPage().openEditor(new SubjectEditorInput(item, item.toString(), "Item " + item), EDITOR_ID);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public String getContributorId() {
		// The view ID also serves as the tabbed properties contributor ID.
		return ID;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Builds a new tabbed page, with this view as contributor, on each request for a property
		// sheet page.
		if (adapter == IPropertySheetPage.class) return adapter.cast(new TabbedPropertySheetPage(this));
		return super.getAdapter(adapter);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
