/*
 * Connects an Item to four fields for the controller dialog and the property sections.
 * createFields builds the fields and their layout. refreshFields copies the subject's values into
 * the fields, and updateModel writes one changed field back to the subject. The field references
 * stay null until createFields has run, and both other methods use them.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.CheckBoxField;
import com.calveria.eclipse.dialogs.ChoiceField;
import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IField;
import com.calveria.eclipse.dialogs.TextField;
import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.eclipse.dialogs.validators.StringSizeValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * The fields of an item: used by the controller dialog and the Properties view sections.
 */
public class ItemController extends FieldGroupController<Item> {
	protected TextField name;
	protected TextField count;
	protected CheckBoxField active;
	protected ChoiceField<Object> kind;

	@Override
	public CompositeField createFields() {
		name = new TextField("Name", null, new StringSizeValidator(1, 20, IMessageProvider.ERROR));
		count = new TextField("Count");
		active = new CheckBoxField("Active");
		// The choices are the literal instances themselves, the same objects the kind feature
		// holds, so the current value matches one choice.
		List<Object> kinds = new ArrayList<Object>();
		for (EEnumLiteral literal : Item.KIND.getELiterals()) {
			kinds.add(literal.getInstance());
		}
		kind = new ChoiceField<Object>("Kind", null, kinds);
		return new CompositeField("Item", name, count, active, kind);
	}

	@Override
	public void refreshFields() {
		if (subject == null) {
			// Without a subject the fields keep whatever they showed.
			return;
		}
		name.setValue(subject.getName());
		count.setIntegerValue(subject.getCount());
		active.setValue(subject.isActive());
		kind.setValue(subject.eGet(Item.KIND_FEATURE));
	}

	@Override
	public boolean updateModel(IField field) {
		if (field == name) {
			subject.eSet(Item.NAME, name.getValue());
		} else if (field == count) {
			// An empty or non-numeric count is stored as 0.
			subject.eSet(Item.COUNT, count.getIntegerValue() != null ? count.getIntegerValue() : 0);
		} else if (field == active) {
			subject.eSet(Item.ACTIVE, active.getValue());
		} else if (field == kind) {
			subject.eSet(Item.KIND_FEATURE, kind.getValue());
		} else {
			// false for a field this controller does not own; each handled field returns true
			// after its write.
			return false;
		}
		return true;
	}
}
