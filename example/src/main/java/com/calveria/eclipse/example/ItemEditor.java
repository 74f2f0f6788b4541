/*
 * Edits one Item in two form pages: general holds the name and active fields, details holds the
 * count and shows its errors in its header. Each field change that validates is written to the
 * item inside an action run through executeAction. An EMF adapter attached to the item refreshes
 * the fields, and the headers of the pages whose forms exist, on every real change. It is attached
 * in addPages and removed in dispose.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.CheckBoxField;
import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IField;
import com.calveria.eclipse.dialogs.TextField;
import com.calveria.eclipse.dialogs.forms.editors.FormEditorPage;
import com.calveria.eclipse.dialogs.forms.editors.MultiPageFormEditor;
import com.calveria.eclipse.dialogs.validators.RegexValidator;
import com.calveria.eclipse.dialogs.validators.StringSizeValidator;
import com.calveria.swt.actions.Action;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.ui.PartInitException;

/**
 * The example's editor of an item: a page of two columns and a page that shows its errors in
 * its header. Edits are applied to the item through executeAction; every change of the item is
 * shown in the fields, the headers and the part name.
 */
public class ItemEditor extends MultiPageFormEditor<Item> {
	public final TextField name = new TextField("Name", null, new StringSizeValidator(1, 20, IMessageProvider.ERROR));
	public final CheckBoxField active = new CheckBoxField("Active");
	/**
	 * Accepts an optional minus and at least one digit, e.g. "-12"; "abc" or "" is an error and is
	 * not written.
	 */
	public final TextField count = new TextField("Count", null,
			new RegexValidator("-?\\d+", "Count must be a number", IMessageProvider.ERROR));
	public FormEditorPage general;
	public FormEditorPage details;

	/**
	 * Also fires for changes this editor makes itself, so the fields and headers follow each edit
	 * right away.
	 */
	private final Adapter follower = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification notification) {
			// Touch notifications change no value, so they cause no refresh.
			if (notification.isTouch()) return;
			doRefreshFields();
			for (FormEditorPage page : new FormEditorPage[] { general, details }) {
				// Pages whose form does not exist yet are skipped.
				if (page.getManagedForm() != null) refreshHeader(page);
			}
		}
	};

	@Override
	protected void addPages() {
		subject.eAdapters().add(follower);
		general = new FormEditorPage(this, "general",
				new CompositeField("General", new CompositeField("Identity", name), new CompositeField("State", active)));
		details = new FormEditorPage(this, "details", new CompositeField("Details", count));
		details.setShowErrorInHeader(true);
		try {
			addPage(general);
			addPage(details);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void dispose() {
		subject.eAdapters().remove(follower);
		super.dispose();
	}

	@Override
	protected void refreshFields(FormEditorPage page) {
		name.setValue(subject.getName());
		active.setValue(subject.isActive());
		count.setIntegerValue(subject.getCount());
	}

	@Override
	protected void fieldChanged(final IField field) {
		super.fieldChanged(field);
		// Nothing is written while the fields are being filled from the model, or while the
		// changed field is invalid; invalid input leaves the item as it was.
		if (refreshing || field.validate() != null) {
			return;
		}
		// The action is labelled with the field's label.
		executeAction(new Action.Stub(field.getLabel()) {
			@Override
			public void run() {
				if (field == name) subject.eSet(Item.NAME, name.getValue());
				if (field == active) subject.eSet(Item.ACTIVE, active.getValue());
				if (field == count) subject.eSet(Item.COUNT, count.getIntegerValue());
			}
		});
	}
}
