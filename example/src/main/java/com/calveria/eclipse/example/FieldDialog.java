/*
 * Builds one dialog that shows many of the library's field types, spread over four tabs, with
 * validators, link labels and actions. Field initializers create and validate the fields. The
 * constructor then adjusts them, links the page radio row to the two-page composite, attaches
 * actions through an executer that records each label, and finally places every field. After the
 * dialog closes, describeValues reads the values back. ran and clicked record what the user
 * triggered.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.ActionsField;
import com.calveria.eclipse.dialogs.CheckBoxField;
import com.calveria.eclipse.dialogs.CheckBoxRowField;
import com.calveria.eclipse.dialogs.ChoiceField;
import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.CustomDialog;
import com.calveria.eclipse.dialogs.EnablingButtonFieldLabel;
import com.calveria.eclipse.dialogs.HLine;
import com.calveria.eclipse.dialogs.HyperLinkFieldLabel;
import com.calveria.eclipse.dialogs.ListField;
import com.calveria.eclipse.dialogs.MultiPageCompositeField;
import com.calveria.eclipse.dialogs.MultiTabCompositeField;
import com.calveria.eclipse.dialogs.RadioButtonRowField;
import com.calveria.eclipse.dialogs.SectionField;
import com.calveria.eclipse.dialogs.StaticText;
import com.calveria.eclipse.dialogs.TextField;
import com.calveria.eclipse.dialogs.TextWithRadixChooserField;
import com.calveria.eclipse.dialogs.TreeField;
import com.calveria.eclipse.dialogs.validators.CompoundValidator;
import com.calveria.eclipse.dialogs.validators.NotNullValidator;
import com.calveria.eclipse.dialogs.validators.RegexValidator;
import com.calveria.eclipse.dialogs.validators.StringSizeValidator;
import com.calveria.swt.actions.Action;
import com.calveria.swt.actions.ActionExecuter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * The example's field dialog: each field type once, with validators and actions.
 */
public class FieldDialog extends CustomDialog {
	/**
	 * "hello" (5 characters) is within 3..10; shorter or longer text is an error.
	 */
	public final TextField text = new TextField("Text", "hello", new StringSizeValidator(3, 10, IMessageProvider.ERROR));
	public final CheckBoxField check = new CheckBoxField("Check", true);
	public final ChoiceField<String> choice = new ChoiceField<String>("Choice", "red", Arrays.asList("red", "green", "blue"));
	public final TextField password = new TextField("Password");
	public final TextField multiLine = new TextField("Notes", "first line");
	/**
	 * Starts with no value; an empty string matches [a-z]*, and upper case or digits only raise a
	 * warning.
	 */
	public final TextField optional = new TextField("Optional", null,
			new RegexValidator("[a-z]*", "Lower case letters only", IMessageProvider.WARNING));
	/**
	 * Both validators apply: "12a" breaks the digits rule (error), while "12345" passes it and
	 * only exceeds four characters (warning).
	 */
	public final TextField code = new TextField("Code", "12", new CompoundValidator<String>(
			new RegexValidator("\\d*", "Digits only", IMessageProvider.ERROR),
			new StringSizeValidator(0, 4, IMessageProvider.WARNING)));
	public final TextField proposals = new TextField("Proposals");
	public final TextWithRadixChooserField radix = new TextWithRadixChooserField("Number", "255");
	public final CheckBoxRowField<String> days = new CheckBoxRowField<String>("Days", Arrays.asList("Mon", "Tue", "Wed"));
	/**
	 * NotNullValidator reports at information severity. The field is also marked optional in the
	 * constructor.
	 */
	public final ChoiceField<String> size = new ChoiceField<String>("Size", "M", Arrays.asList("S", "M", "L"),
			new NotNullValidator<String>("Choose a size", IMessageProvider.INFORMATION));
	public final RadioButtonRowField<String> page = new RadioButtonRowField<String>("Page", Arrays.asList("First", "Second"));
	public final ListField<String> list = new ListField<String>("List", Arrays.asList("one", "two", "three")) {
		@Override
		public String getText(int colIndex, String element) {
			// Column 0 shows the word and column 1 its length, e.g. "three" gives "three" and "5".
			return colIndex == 0 ? element : String.valueOf(element.length());
		}
	};
	public final TreeField<String> tree = new TreeField<String>("Tree", Arrays.asList("fruit", "color")) {
		@Override
		public List<String> getChildren(String element) {
			// Top-level nodes such as "fruit" get children "fruit/a" and "fruit/b"; a node with a
			// slash has none, so the tree is two levels deep.
			return element.indexOf('/') == -1 ? Arrays.asList(element + "/a", element + "/b") : null;
		}

		@Override
		public String getParent(String element) {
			int slash = element.indexOf('/');
			// Inverse of getChildren: "fruit/a" gives "fruit", and a top-level node gives null.
			return slash == -1 ? null : element.substring(0, slash);
		}
	};
	public final TextField enabling = new TextField("Enabled", "on");
	public final TextField linked = new TextField("Linked", "see link");
	public final TextField first = new TextField("First page", "1");
	public final TextField second = new TextField("Second page", "2");
	/**
	 * Shows first or second, one at a time; the page radio row picks which.
	 */
	public final MultiPageCompositeField pages = new MultiPageCompositeField("Pages", first, second);
	public final ActionsField actions = new ActionsField();
	/** Labels of the actions run through the fields' executer, in order. */
	public final List<String> ran = new ArrayList<String>();
	/**
	 * Href of the last link clicked in the linked label or the static text, e.g. "help"; null
	 * until then.
	 */
	public String clicked;

	public FieldDialog(Shell parentShell) {
		super(parentShell, "Field dialog", "Fields", "Every field type, validated");
		password.setPassword(true);
		multiLine.setMultiLine(true);
		optional.setOptional(true);
		proposals.setContentProposalProvider(new SimpleContentProposalProvider(new String[] { "apple", "apricot", "banana" }));
		proposals.setTooltip("Press Ctrl+Space for proposals");
		radix.setId("example.radix");
		size.setOptional(true);
		list.setCheckable(true);
		list.setMultiple(true);
		list.setHeaderVisible(true);
		list.addColumn("Word", 120);
		list.addColumn("Length", 60);
		// Selects the top-level "color" node when the dialog starts.
		tree.setSelection("color");
		enabling.setFieldLabel(new EnablingButtonFieldLabel());
		linked.setFieldLabel(new HyperLinkFieldLabel() {
			@Override
			public void hyperlinkSelected(String linkHref) {
				clicked = linkHref;
			}
		});
		pages.setSelection(first);
		// Runs on any property change of the radio row: index 0 shows the first page, any other
		// index the second.
		page.addPropertyChangeListener(e -> pages.setSelection(page.getSelectionIndex() == 0 ? first : second));
		addActions();
		SectionField section = new SectionField("Section", proposals, radix);
		section.setDescription("A section of fields");
		StaticText staticText = new StaticText("Static text with <a href=\"help\">a link</a>") {
			@Override
			public void hyperlinkSelected(String href) {
				clicked = href;
			}
		};
		// Every declared field sits in exactly one tab; proposals and radix go in through the
		// section, and first and second through pages.
		addFields(new MultiTabCompositeField("Tabs",
				new CompositeField("Text", text, password, multiLine, optional, code, enabling, linked),
				new CompositeField("Choices", check, choice, days, size, page, pages),
				new CompositeField("Lists", list, tree, actions),
				new CompositeField("More", section, new HLine(), staticText)));
	}

	private class ExampleAction extends Action.Stub {
		/**
		 * Raw number passed to the action framework; this class only returns it from
		 * getVisibility.
		 */
		private final int visibility;

		ExampleAction(int style, String label, int visibility) {
			super(style);
			// label is the inherited field that the label getter reads, so the executer records
			// this text.
			this.label = label;
			this.visibility = visibility;
		}

		@Override
		public int getVisibility() {
			return visibility;
		}
	}

	private void addActions() {
		// The label is recorded before run, so ran lists actions in order of execution, even one
		// whose run throws.
		ActionExecuter executer = action -> {
			ran.add(action.getLabel());
			action.run();
		};
		text.setActionExecuter(executer);
		text.addAction(new ExampleAction(5, "Clear", 1) {
			@Override
			public void run() {
				// Empties the text, which the 3..10 size validator then reports as an error.
				text.setValue("");
			}
		});
		text.addToolBarAction(new org.eclipse.jface.action.Action("Upper") {
			@Override
			public void run() {
				// Null-safe: a null value stays null instead of failing in toUpperCase.
				text.setValue(text.getValue() == null ? null : text.getValue().toUpperCase());
			}
		});
		list.setActionExecuter(executer);
		// Open, Marked, Delete and Hidden have no run of their own; they differ only in the style
		// and visibility numbers they pass on.
		list.addAction(new ExampleAction(1, "Open", 1));
		list.addMenuSeparator();
		list.addAction(new ExampleAction(33, "Marked", 1));
		list.addAction(new ExampleAction(1, "Delete", 3));
		list.addAction(new ExampleAction(1, "Hidden", 4));
		actions.setActionExecuter(executer);
		actions.addAction(new ExampleAction(4, "Reset", 1) {
			@Override
			public void run() {
				// Restores the text field's initial value, "hello".
				text.setValue("hello");
			}
		});
		actions.addAction(new ExampleAction(4, "Disabled", 3));
	}

	/** The values read back from the fields. */
	public String describeValues() {
		// days yields an array, so Arrays.toString prints it. For enabling, the enabled state is
		// reported, not the text.
		return "Text: " + text.getValue() + "\nCheck: " + check.getValue() + "\nChoice: " + choice.getValue()
				+ "\nPassword: " + password.getValue() + "\nNotes: " + multiLine.getValue() + "\nOptional: " + optional.getValue()
				+ "\nCode: " + code.getValue() + "\nProposals: " + proposals.getValue() + "\nNumber: " + radix.getValue()
				+ "\nDays: " + Arrays.toString(days.getValues()) + "\nSize: " + size.getValue() + "\nPage: " + page.getSelection()
				+ "\nList: " + list.getSelections() + " checked " + list.getCheckedElements() + "\nTree: " + tree.getSelections()
				+ "\nEnabled: " + enabling.isEnabled() + "\nActions run: " + ran;
	}
}
