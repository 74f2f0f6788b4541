/*
 * Groups three of the dialogs the view's toolbar opens: a Forms dialog, a two-page wizard, and a
 * factory for a dialog bound to one item's controller. The dialog and wizard keep their fields
 * public, so the caller reads values or the finished result once open returns OK.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.CheckBoxField;
import com.calveria.eclipse.dialogs.ChoiceField;
import com.calveria.eclipse.dialogs.FieldGroupControllerDialog;
import com.calveria.eclipse.dialogs.SectionField;
import com.calveria.eclipse.dialogs.TextField;
import com.calveria.eclipse.dialogs.forms.CustomDialogForms;
import com.calveria.eclipse.dialogs.forms.RichTextFieldLabel;
import com.calveria.eclipse.dialogs.validators.RegexValidator;
import com.calveria.eclipse.dialogs.validators.StringSizeValidator;
import com.calveria.eclipse.dialogs.wizards.CustomPage;
import com.calveria.eclipse.dialogs.wizards.CustomWizard;
import com.calveria.swt.actions.ActionExecuter;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * The other dialogs the example's view opens.
 */
public class ExampleDialogs {
	/** A Forms dialog: a collapsible section and a rich text label. */
	public static class FormsDialog extends CustomDialogForms {
		/**
		 * Accepts 1 to 30 characters at error severity, so an emptied title is reported as an
		 * error; "Forms" (5) passes.
		 */
		public final TextField title = new TextField("Title", "Forms", new StringSizeValidator(1, 30, IMessageProvider.ERROR));
		public final CheckBoxField flat = new CheckBoxField("Flat look", true);
		/**
		 * The title and flat fields reach the dialog only inside this section, which is the single
		 * field handed to addFields.
		 */
		public final SectionField section = new SectionField("Details", title, flat);

		public FormsDialog(Shell parentShell) {
			super(parentShell, "Forms dialog", "Forms", "Fields on Eclipse Forms");
			title.setFieldLabel(new RichTextFieldLabel());
			section.setDescription("Click the title to fold the section");
			addFields(section);
		}
	}

	/** A wizard of two pages; Finish reports the values. */
	public static class ExampleWizard extends CustomWizard {
		/**
		 * The wizard fields are shared by both pages and read together in doPerformFinish,
		 * whichever page the user is on.
		 */
		public final TextField name = new TextField("Name", "", new StringSizeValidator(1, 20, IMessageProvider.ERROR));
		/**
		 * Any text with at least one character on each side of an @ matches, e.g. "a@b"; "ab@"
		 * does not.
		 */
		public final TextField mail = new TextField("Mail", "", new RegexValidator(".+@.+", "Mail needs an @", IMessageProvider.ERROR));
		public final ChoiceField<String> plan = new ChoiceField<String>("Plan", "basic", Arrays.asList("basic", "full"));
		/**
		 * Stays null until the wizard finishes through doPerformFinish.
		 */
		public String result;

		public ExampleWizard() {
			super("Wizard");
			addPage(new CustomPage("name", "Name", "Who are you?", name));
			// The second page carries two fields, mail and plan; pages come in the order they are
			// added.
			addPage(new CustomPage("mail", "Mail", "How to reach you?", mail, plan));
		}

		@Override
		protected boolean doPerformFinish() {
			result = "Name: " + name.getValue() + "\nMail: " + mail.getValue() + "\nPlan: " + plan.getValue();
			// Always reports success once the result text is built.
			return true;
		}
	}

	/** A dialog on the item's controller: each edit is written to the item through the executer. */
	public static FieldGroupControllerDialog controllerDialog(Shell shell, Item item, ActionExecuter executer) {
		// The dialog gets a new ItemController; the item string (its name) goes into the dialog
		// title.
		FieldGroupControllerDialog dialog = new FieldGroupControllerDialog(shell, "Controller dialog", "Item " + item,
				"Each edit changes the item at once", new ItemController());
		dialog.setActionExecuter(executer);
		// The subject is set after the executer, so the item is in place before the dialog is
		// opened.
		dialog.setSubject(item);
		return dialog;
	}
}
