/*
 * Opens ItemEditor from ItemsView the way a double click does and checks what it shows, how its
 * pages validate and apply edits, how it follows changes made through the editing domain, that one
 * subject gets one editor, and which actions executeAction runs. After each test every editor is
 * closed without saving and pending events are run, so the next test starts with an empty page.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.dialogs.forms.editors.SubjectEditorInput;
import com.calveria.eclipse.example.Item;
import com.calveria.eclipse.example.ItemEditor;
import com.calveria.eclipse.example.ItemsView;
import com.calveria.swt.actions.Action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.After;
import org.junit.Test;

/**
 * The multi-page form editor, through the example's view and editor.
 */
public class EditorTest {
	@After
	public void closeEditors() {
		// false closes without asking to save.
		Ui.page().closeAllEditors(false);
		// Runs pending events, so the closing finishes before the next test.
		Ui.spin();
	}

	private static ItemEditor doubleClick(ItemsView view, Item item) {
		// Selecting the item and sending DefaultSelection to the table has the same effect as a
		// double click; the editor opened is read back as the active one.
		view.getViewer().setSelection(new StructuredSelection(item));
		Ui.notify(view.getViewer().getTable(), SWT.DefaultSelection);
		return (ItemEditor) Ui.page().getActiveEditor();
	}

	@Test
	public void doubleClickOpensTheEditorWhichShowsValidatesAndAppliesEdits() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		Item item = view.getItems().get(1);
		ItemEditor editor = doubleClick(view, item);
		assertEquals("beta", editor.getPartName());
		ScrolledForm general = editor.general.getManagedForm().getForm();
		assertEquals("General beta", general.getText());
		// The General page's body has two children.
		assertEquals(2, general.getBody().getChildren().length);
		Text name = Ui.after(general.getBody(), "Name:", Text.class);
		assertEquals("beta", name.getText());
		Ui.type(name, "bee");
		// Typing the name sets it on the item at once, and the view's row follows.
		assertEquals("bee", item.getName());
		assertTrue(view.getViewer().getTable().getItem(1).getText().startsWith("bee"));
		// Puts the name back, since the view's items are shared with the other tests.
		Ui.type(name, "beta");
		editor.setActivePage("details");
		Ui.spin();
		ScrolledForm details = editor.details.getManagedForm().getForm();
		assertEquals("Details beta", details.getText());
		Text count = Ui.after(details.getBody(), "Count:", Text.class);
		// "x" is not a number: the form shows the message and the item keeps its count of 20.
		Ui.type(count, "x");
		assertEquals("Count must be a number", details.getMessage());
		assertEquals(20, item.getCount());
		Ui.type(count, "21");
		assertEquals(null, details.getMessage());
		assertEquals(21, item.getCount());
		// Count back to 20 for the other tests.
		Ui.type(count, "20");
	}

	@Test
	public void openEditorFollowsChangesOfItsItemMadeElsewhere() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		Item item = view.getItems().get(2);
		ItemEditor editor = doubleClick(view, item);
		ScrolledForm general = editor.general.getManagedForm().getForm();
		CommandStack commands = view.getEditingDomain().getCommandStack();
		// The name is changed through a command on the view's editing domain, not on the editor.
		commands.execute(SetCommand.create(view.getEditingDomain(), item, Item.NAME, "gamma 2"));
		// The name field, the form title and the editor tab all follow the command.
		assertEquals("gamma 2", Ui.after(general.getBody(), "Name:", Text.class).getText());
		assertEquals("General gamma 2", general.getText());
		assertEquals("gamma 2", editor.getPartName());
		commands.undo();
		// Undo brings the editor tab back to the old name.
		assertEquals("gamma", editor.getPartName());
	}

	@Test
	public void theSameSubjectOpensTheSameEditorOnce() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		Item item = view.getItems().get(0);
		// Opening the same item twice gives the same editor and a single editor reference.
		assertSame(view.openEditor(item), view.openEditor(item));
		assertEquals(1, Ui.page().getEditorReferences().length);
		// Inputs of the same subject are equal whatever their second argument.
		assertEquals(new SubjectEditorInput(item, "a", null), new SubjectEditorInput(item, "b", null));
		// Two distinct String objects that are equal by equals still give unequal inputs, so input
		// equality goes by subject identity.
		assertNotEquals(new SubjectEditorInput(new String("x"), "x", null), new SubjectEditorInput(new String("x"), "x", null));
	}

	/**
	 * An action with the given execution model and visibility whose run records its label.
	 */
	private static Action action(List<String> ran, String label, int executionModel, int visibility) {
		return new Action.Stub(label) {
			@Override
			public int getExecutionModel() {
				return executionModel;
			}

			@Override
			public int getVisibility() {
				return visibility;
			}

			@Override
			public void run() {
				ran.add(label);
			}
		};
	}

	@Test
	public void executeActionRunsEnabledActionsOfModelZeroOrOneOnly() {
		ItemEditor editor = new ItemEditor();
		List<String> ran = new ArrayList<String>();
		editor.executeAction(action(ran, "model 0", 0, 1));
		editor.executeAction(action(ran, "model 1", 1, 1));
		editor.executeAction(action(ran, "model 2", 2, 1));
		editor.executeAction(action(ran, "disabled", 0, 3));
		// Only models 0 and 1 with visibility 1 ran; model 2 and the action with visibility 3 did
		// not.
		assertEquals(List.of("model 0", "model 1"), ran);
		// An editor never opened on a subject reports it not ready.
		assertFalse(editor.subjectIsReady());
	}
}
