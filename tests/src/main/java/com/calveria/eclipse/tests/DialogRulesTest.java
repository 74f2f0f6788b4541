/*
 * Checks the rules the example dialogs rest on: radix conversion and the base remembered in the
 * preferences, optional choices, validator messages, how a composite picks its message, how list
 * fields prune selections, how the list and tree widgets follow their fields, and how the
 * controller dialog refreshes. Each window opened through open is recorded and closed after the
 * test, and the radix preference is cleared so a base chosen in one test does not carry into the
 * next. Controls are found through the Ui helpers by the label text placed before them.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.FieldGroupControllerDialog;
import com.calveria.eclipse.dialogs.IPreferences;
import com.calveria.eclipse.dialogs.ListField;
import com.calveria.eclipse.dialogs.TextField;
import com.calveria.eclipse.dialogs.TextWithRadixChooserField;
import com.calveria.eclipse.dialogs.validators.CompoundValidator;
import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.dialogs.validators.NotNullValidator;
import com.calveria.eclipse.dialogs.validators.RegexValidator;
import com.calveria.eclipse.dialogs.validators.StringSizeValidator;
import com.calveria.eclipse.dialogs.validators.ValidationMessage;
import com.calveria.eclipse.example.ExampleDialogs;
import com.calveria.eclipse.example.FieldDialog;
import com.calveria.eclipse.example.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the dialogs rest on.
 */
public class DialogRulesTest {
	/**
	 * Every window opened by the current test; the radix test opens two at once, so one field is
	 * not enough.
	 */
	private final List<Window> dialogs = new ArrayList<Window>();

	private Shell open(Window window) {
		// Recorded before opening, so close still reaches this window when an assertion later in
		// the test fails.
		dialogs.add(window);
		return Ui.open(window);
	}

	@After
	public void close() {
		for (Window window : dialogs) window.close();
		// Stores null under the key the radix test writes, so a later FieldDialog does not start
		// in the base chosen here.
		IPreferences.Standard.instance.store("example.radix.radix", null);
	}

	@Test
	public void radixIsShownInTheChosenBaseKeptDecimalAndRememberedPerFieldId() {
		// 0xff is 255, which is 11111111 in base 2.
		assertEquals("11111111", TextWithRadixChooserField.convert("ff", 16, 2));
		// "zz" is not a base 10 number, and the asserted result is the input unchanged.
		assertEquals("zz", TextWithRadixChooserField.convert("zz", 10, 16));
		FieldDialog fields = new FieldDialog(DialogsTest.workbenchShell());
		Shell shell = open(fields);
		CCombo radix = Ui.after(shell, "Number:", CCombo.class);
		Text text = Ui.after(shell, "Number:", Text.class);
		// Item 0 of the combo shows the value as hex "FF", yet the field's value stays the decimal
		// "255" and the base 16 is stored under the asserted preference key.
		Ui.select(radix, 0);
		assertEquals("FF", text.getText());
		assertEquals("255", fields.radix.getValue());
		assertEquals("16", IPreferences.Standard.instance.get("example.radix.radix", null));
		// G is not a hex digit, so the dialog message names the hex format.
		Ui.type(text, "1G");
		assertEquals("Incorrect hex. number format", fields.getMessage());
		Ui.select(radix, 1);
		// After choosing item 1 the current radix is still 16, so the "10" typed next reads as hex
		// and the decimal value is "16".
		assertEquals(16, fields.radix.getCurrentRadix());
		Ui.type(text, "10");
		assertEquals("16", fields.radix.getValue());
		// A second dialog starts in hex and shows "FF", so the base is read back from the stored
		// preference.
		Shell second = open(new FieldDialog(DialogsTest.workbenchShell()));
		assertEquals("hex", Ui.after(second, "Number:", CCombo.class).getText());
		assertEquals("FF", Ui.after(second, "Number:", Text.class).getText());
	}

	@Test
	public void optionalChoiceOffersNoneLastAndNoneIsNull() {
		FieldDialog fields = new FieldDialog(DialogsTest.workbenchShell());
		Shell shell = open(fields);
		CCombo size = Ui.after(shell, "Size:", CCombo.class);
		// The "(None)" entry is appended after the three sizes.
		assertEquals(Arrays.asList("S", "M", "L", "(None)"), Arrays.asList(size.getItems()));
		Ui.select(size, 3);
		assertEquals(null, fields.size.getValue());
		// Choosing None gives a null value and a message, yet OK stays enabled, so this message
		// does not block the dialog.
		assertEquals("Choose a size", fields.getMessage());
		assertTrue(Ui.button(shell, "OK").isEnabled());
	}

	@Test
	public void validatorsDescribeTheirFailure() {
		// Bounds 2 to 4: "a" has 1 character and "abcde" has 5, and getMessage reports the check
		// that failed last.
		StringSizeValidator size = new StringSizeValidator(2, 4, IMessageProvider.ERROR);
		assertFalse(size.isValid("a"));
		assertEquals("At least 2 characters expected", size.getMessage());
		assertFalse(size.isValid("abcde"));
		assertEquals("At most 4 characters expected", size.getMessage());
		assertTrue(size.isValid("abc"));
		// With UNDEFINED as the upper bound and 1 as the lower, an empty string is reported as
		// mandatory rather than as too short.
		StringSizeValidator mandatory = new StringSizeValidator(1, StringSizeValidator.UNDEFINED, IMessageProvider.ERROR);
		assertFalse(mandatory.isValid(""));
		assertEquals("Field is mandatory", mandatory.getMessage());
		// With null as the second argument the message is built from the pattern.
		RegexValidator regex = new RegexValidator("\\d+", null, IMessageProvider.WARNING);
		assertFalse(regex.isValid("12a"));
		assertEquals("Field must match \\d+", regex.getMessage());
		assertFalse(new NotNullValidator<String>(null, IMessageProvider.ERROR).isValid(null));
		// "abc" fails the regex, a warning, and the 0 to 2 size check, an error; the compound
		// reports the error's message and type even though the regex comes first.
		CompoundValidator<String> compound = new CompoundValidator<String>(regex,
				new StringSizeValidator(0, 2, IMessageProvider.ERROR));
		assertFalse(compound.isValid("abc"));
		assertEquals("At most 2 characters expected", compound.getMessage());
		assertEquals(IMessageProvider.ERROR, compound.getMessageType());
		// Joining into an existing compound returns that same compound, and joining with null
		// returns the other validator itself.
		IValueValidator<String> joined = CompoundValidator.compoundValidators(compound, size);
		assertSame(compound, joined);
		assertSame(size, CompoundValidator.compoundValidators(null, size));
	}

	/**
	 * A TextField whose validation always returns the given message and type; the message is also
	 * passed to its constructor.
	 */
	private static TextField failing(String message, int type) {
		return new TextField(message) {
			@Override
			public IMessageProvider computeValidation() {
				return new ValidationMessage(message, type);
			}
		};
	}

	@Test
	public void compositeFieldReturnsTheFirstMostSevereMessage() {
		// Order is information, error, warning, second error: the error outranks the others, and
		// between the two errors the first one wins.
		CompositeField composite = new CompositeField("all", failing("info", IMessageProvider.INFORMATION),
				failing("error", IMessageProvider.ERROR), failing("warning", IMessageProvider.WARNING),
				failing("second error", IMessageProvider.ERROR));
		assertEquals("error", composite.validate().getMessage());
	}

	@Test
	public void settingListElementsDropsSelectionsAndCheckedElementsThatLeft() {
		// Checkable, so checked elements are kept apart from selections.
		ListField<String> list = new ListField<String>("list", Arrays.asList("a", "b", "c"));
		list.setCheckable(true);
		list.setSelections(Arrays.asList("a", "b"));
		list.setCheckedElements(Arrays.asList("b", "c"));
		// The new elements b, c, d drop the selection "a" and keep "b"; the checked "b" and "c"
		// are both still present and stay.
		list.setValue(Arrays.asList("b", "c", "d"));
		assertEquals(Arrays.asList("b"), list.getSelections());
		assertEquals(Arrays.asList("b", "c"), list.getCheckedElements());
		// A null value leaves no elements, so both the selections and the checked elements become
		// empty.
		list.setValue(null);
		assertTrue(list.getSelections().isEmpty());
		assertTrue(list.getCheckedElements().isEmpty());
	}

	@Test
	public void listAndTreeShowExactlyTheFieldsSelections() {
		FieldDialog fields = new FieldDialog(DialogsTest.workbenchShell());
		// Set before the dialog opens, so the table must pick the selections up when it is
		// created.
		fields.list.setSelections(Arrays.asList("one", "two"));
		Shell shell = open(fields);
		Tree tree = Ui.findAll(shell, Tree.class).get(0);
		// The tree opens with "color" selected.
		assertEquals("color", tree.getSelection()[0].getText());
		Table list = Ui.findAll(shell, Table.class).get(0);
		assertEquals(2, list.getSelectionCount());
		// Selecting "three" after opening moves the table selection to row 2 alone.
		fields.list.setSelections(Arrays.asList("three"));
		assertEquals(Arrays.asList(2), Arrays.stream(list.getSelectionIndices()).boxed().toList());
		// A null selection clears the table.
		fields.list.setSelection(null);
		assertEquals(0, list.getSelectionCount());
		// The tree's list shrinks below its item count while a removed element is still selected;
		// the workbench logs what its item callbacks throw.
		fields.tree.setValue(new ArrayList<String>(Arrays.asList("fruit", "color", "shape")));
		fields.tree.setSelection("shape");
		fields.tree.getValue().remove("shape");
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		// Listener is removed in finally, so it does not outlive this test even when refresh
		// throws.
		Platform.addLogListener(listener);
		try {
			fields.tree.refresh(false);
		} finally {
			Platform.removeLogListener(listener);
		}
		// Two items remain after "shape" left the list, and nothing was logged.
		assertEquals(2, tree.getItemCount());
		assertTrue(logged.isEmpty());
	}

	@Test
	public void controllerDialogDoesNotWriteBackWhileRefreshing() {
		// The executer only records labels and never runs the actions, so the item is changed only
		// by this test.
		Item item = new Item("solo", 5, true, 0);
		List<String> executed = new ArrayList<String>();
		FieldGroupControllerDialog dialog = ExampleDialogs.controllerDialog(DialogsTest.workbenchShell(), item,
				action -> executed.add(action.getLabel()));
		Shell shell = open(dialog);
		// Changes the item directly, then setSubject refreshes the dialog from it.
		item.eSet(Item.NAME, "renamed");
		dialog.setSubject(item);
		assertEquals("renamed", Ui.after(shell, "Name:", Text.class).getText());
		// Loading "renamed" into the text ran no action, so refreshing writes nothing back.
		assertTrue(executed.isEmpty());
		Ui.type(Ui.after(shell, "Name:", Text.class), "typed");
		// A typed edit is the only thing recorded, as one "Name" action.
		assertEquals(Arrays.asList("Name"), executed);
	}
}
