/*
 * Lets the user pick one value of type T from a list through a read-only SWT combo. The field
 * holds value and valueRange. refresh rebuilds the combo items from the range through getText,
 * adding noneLabel as the last item when optional is set, and shows the current value's text or
 * noneLabel. Picking an item maps the combo index back into valueRange and calls setValue, which
 * fires a "value" property change. computeValidation consults the optional validator only while
 * the field is enabled.
 */
package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ChoiceField<T> extends Field {
	
    protected T value;
    protected List<T> valueRange;
    protected boolean optional = false;
    protected String noneLabel = "(None)";
    protected CCombo comboWidget;

    protected IValueValidator<T> validator = null;
    
    public ChoiceField(String label) {
        this(label, null, null);
    }

    public ChoiceField(String label, T value, List<T> valueRange) {
        this(label, value, valueRange, null);
    }

    public ChoiceField(String label, T value, List<T> valueRange, IValueValidator<T> validator) {
        super(label);
        this.value = value;
        this.valueRange = valueRange;
        this.validator = validator;
    }

    /**
     * Return the value currently selected in this choice.
     */
    public T getValue() {
        return value;
    }

    /**
     * Set the value for this field.
     */
    public void setValue(T value) {
        T oldText = this.value;
        this.value = value;

        propertyChanged("value", oldText, value);
    }

    public List<T> getValueRange() {
        return valueRange;
    }

    /**
     * Set the available value range for this field.
     * @param list new value range
     */
    public void setValueRange(List<T> list) {
    	List<T> oldList = this.valueRange;
        this.valueRange = list;
        propertyChanged("valueRange", oldList, this.valueRange);
    }

    /**
     * Mutator for optional
     */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

    /**
     * Mutator for the label shown when no value is selected.
     */
	public void setNoneLabel(String noneLabel) {
		this.noneLabel = noneLabel;
	}

    /**
	 * Mutator for my own validator (optional)
	 */
	public void setValidator(IValueValidator<T> validator) {
		this.validator = validator;
	}
	
	public void createWidgets(Composite composite, IFactory factory) {
        createLabel(composite, factory, label + labelSuffix);

        int style = SWT.READ_ONLY;
        this.comboWidget = factory.createCombo(composite, style);
        // The background color is taken from Display.getCurrent(), which is only non-null on the
        // UI thread, so createWidgets must run there.
        this.comboWidget.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        comboWidget.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, hasToolBar() ? 1 : 2 , 1));
        this.comboWidget.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                // Ignore
            }

            public void widgetSelected(SelectionEvent e) {
            	int i = ChoiceField.this.comboWidget.getSelectionIndex();
            	// An index at or past the range size is the trailing none item and maps to null.
            	// For example, with range [a, b] and optional set, index 2 gives null, while index
            	// 1 gives b.
            	T selection = (i < ChoiceField.this.valueRange.size()) ? ChoiceField.this.valueRange.get(i) : null; 
            	setValue(selection);
            }
        });

        this.comboWidget.setVisibleItemCount(10);

        // Add the Toolbar and PopUp Menu
        createToolBar(composite, factory);
        createPopUpMenu(this.comboWidget);
    }
	
	public void refresh(boolean recompute) {
        refreshLabel();
        
        if (comboWidget == null) {
            return;
        }
        // Items are rebuilt on every refresh, so a range passed to setValueRange appears only at
        // the next refresh.
        this.comboWidget.setItems(computeValueRangeStrings());
        // A null value shows noneLabel, the same text as the trailing none item.
        this.comboWidget.setText((value != null) ?
        		getText(value) : noneLabel);
        if (this.comboWidget.isEnabled() != enabled) {
            this.comboWidget.setEnabled(enabled);
        }
	}
	
    /**
     * Give the focus to the combo.
     */
    public boolean setActive() {
        // comboWidget exists only after createWidgets, so this must not be called before the
        // widgets are built.
        this.comboWidget.setFocus();
        return true;
    }

    /**
     * When the value fails, the validator itself is returned as the message provider. A disabled
     * field, no validator, or a passing value all give null.
     */
    @Override
    public IMessageProvider computeValidation() {
        if (isEnabled() == false) {
            return null;
        } else if (validator != null) {
            if (validator.isValid(value) == false) {
            	return validator;
        	}
        }
        return null;
    }
    
	/**
	 * Return the text of each element.
	 * @param element
	 * @return text
	 */
	public String getText(T element) {
		return element.toString();
	}

    /**
     * Compute strings associated to the valueRange items. 
     */
	protected String[] computeValueRangeStrings() {
		if (valueRange == null) {
			return new String[0];
		} else {
	        // One extra slot is reserved when optional is set. It is filled with noneLabel after
	        // the range items, so its index equals valueRange.size(), which is the index that
	        // widgetSelected maps to null.
	        String[] valueRangeStrings = new String[valueRange.size() + (optional ? 1 : 0)];
	        int i = 0;
	        for (T each: valueRange) {
	        	valueRangeStrings[i++] = getText(each);
	        }
	        if (optional) {
	        	valueRangeStrings[i++] = noneLabel;
	        }
	        return valueRangeStrings;
		}
	}
}
