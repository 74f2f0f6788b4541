package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Base field for lists of elements.
 * <p>It holds the elements of the list, the selected elements, the checked elements
 * and the optional columns used to display them.
 *
 * @param <T> Base type of elements hold by this list
 */
public class AbstractListField<T> extends Field 
{

    /**
     * List of selected elements, several when multiple selection is supported
     */
    protected List<T> selections = Collections.emptyList();
    /**
     * List of elements that are checked
     */
    protected List<T> checkedElements = new ArrayList<T>();
    /**
     * List of all elements of this field
     */
    protected List<T> value;
    /**
     * Number of lines that this box shall occupy
     */
    protected int numLines = 3;
    /**
     * Flag to tell if the header is visible
     */
    protected boolean headerVisible = false;
    /**
     * Flag to tell if an element can be checked
     */
    protected boolean checkable = false;
    /**
     * Columns of this list
     */
    protected List<Column> columns = Collections.emptyList();
    /**
     * Flag to tell if multiple selection if possible
     */
    protected boolean multiple = false;

    /**
     * My own validator, optional
     */
    protected IValueValidator<List<T>> validator = null;

    /**
     * Constructor
     * @param label given label
     * @param value initial elements
     * @param validator optional validator
     * @see Field#Field(String)
     */
    public AbstractListField(String label, List<T> value, IValueValidator<List<T>> validator) {
        // The list is kept as given, not copied, until setValue is called, so the caller's list
        // and this field share elements until then.
        super(label);
        this.value = value;
        this.validator = validator;
    }

    /**
     * Return the list of currently selections
     * @return Current selection
     */
    public List<T> getSelections() {
		return this.selections;
	}

    /**
     * Returns the first selected element, or null when nothing is selected.
     */
    public T getSelection() {
		return selections.isEmpty() ? null : selections.get(0);
	}

    /**
     * Mutator for selection
     * @param value list of elements
     */
    public void setSelections(List<T> value) {
    	List<T> oldSelection = this.selections;
        // The selection is copied so later changes to the caller's list do not alter it; a null
        // list throws here.
        this.selections = new ArrayList<T>(value);
        // The event carries the caller's list as new value, not the stored copy.
        propertyChanged("selections", oldSelection, value);
    }

    /**
     * Mutator for selection
     * @param value selected element
     */
    public void setSelection(T value) {
    	T oldSelection = getSelection();
        // Replaces any multiple selection with a one-element immutable list; a null value gives a
        // one-element list holding null, so getSelection still returns null.
        this.selections = Collections.singletonList(value);
        propertyChanged("selection", oldSelection, getSelection());
    }

	/**
	 * Accessor for elements that are checked
	 */
	public List<T> getCheckedElements() {
		return checkedElements;
	}

	/**
	 * Mutator for checked elements.
	 */
	public void setCheckedElements(List<T> value) {
		// The old list is copied before replacement so listeners see the previous contents even
		// though setCheckedElement mutates the list in place.
		List<T> oldChecked = new ArrayList<T>(checkedElements);
		if (value == null) {
			checkedElements = new ArrayList<T>();
		} else {
			checkedElements = new ArrayList<T>(value);
		}
		// A null argument is reported as null, while the stored list becomes empty.
		propertyChanged("checkedElements", oldChecked, value);
	}

	/**
	 * Shortcut to add a checked element without losing existing ones
	 */
	public void setCheckedElement(T value) {
		// Null is ignored so the checked list never gains a null entry through this path.
		if (value == null) {
			return;
		}
		List<T> oldChecked = new ArrayList<T>(checkedElements);
		checkedElements.add(value);
		propertyChanged("checkedElements", oldChecked, checkedElements);
	}

	/**
     * Return the elements of this list field
     * @return Current value
     */
    public List<T> getValue() {
        return this.value;
    }

    /**
     * Mutator for value. 
     * @param value list of elements
     * Selected and checked elements that are not in the new value are removed.
     */
    public void setValue(List<T> value) {
    	// A null value is treated as an empty list, which clears every selection and checked
    	// element below.
    	if (value == null) {
    		value = Collections.emptyList();
    	}
    	// Clean selection so as it remains coherent.
    	ArrayList<T> selectionCopy = new ArrayList<T>(selections);
		for (Iterator<T> iterator = selectionCopy.iterator(); iterator.hasNext();) {
			T selection = iterator.next();
			if (!value.contains(selection)) {
				iterator.remove();
			}
		}
		// Update selection if something changed.
		if (selections.size() != selectionCopy.size()) {
			setSelections(selectionCopy);
		}
		
		// if element can be checked, check if they are still in value range..
		if (isCheckable()) {
	    	// Clean checked elements so as they remain coherent.
	    	ArrayList<T> checkedCopy = new ArrayList<T>(checkedElements);
			for (Iterator<T> iterator = checkedCopy.iterator(); iterator.hasNext();) {
				T selection = iterator.next();
				if (!value.contains(selection)) {
					iterator.remove();
				}
			}
			// Update checked elements if something changed.
			if (checkedElements.size() != checkedCopy.size()) {
				setCheckedElements(checkedCopy);
			}
		}
		
        // Selection and checked events fire before the value event, so listeners reacting to them
        // still see the old value.
        List<T> oldList = this.value;
        this.value = new ArrayList<T>(value);
        propertyChanged("value", oldList, this.value);
    }

    /**
     * Mutator for num lines to display this list. 
     * @param numLines number of lines visible
     */
    public void setNumLines(int numLines) {
        this.numLines = numLines;
    }

    /**
     * Return true when multiple selection is supported
     * @return true when multiple selection is supported, otherwise false.
     */
	public boolean isMultiple() {
		return multiple;
	}

	/**
	 * Mutator to set Multiple selection capability
	 * @param multiple true when multiple selection is supported
	 */
	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	/**
	 * Return true when field elements can be checked
	 * @return true when field elements can be checked
	 */ 
	public boolean isCheckable() {
		return checkable;
	}

	/**
	 * Set field elements can be checked flag
	 * @param checkable true when field elements can be checked
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/**
	 * Mutator header visible
	 */
	public void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	/**
	 * Add a column.
	 */
	public void addColumn(Column column) {
		// The initial list is immutable and shared, so it is replaced by a fresh ArrayList on the
		// first addition.
		if (columns.isEmpty()) {
			columns = new ArrayList<Column>();
		}
		columns.add(column);
	}

	/**
	 * Create and add a column. Return the added Column
	 */
	public Column addColumn(String title, int width) {
		Column column = new Column();
		column.title = title;
		column.width = width;
		addColumn(column);
		return column;
	}

	/**
	 * Mutator for my own validator (optional)
	 */
	public void setValidator(IValueValidator<List<T>> validator) {
		this.validator = validator;
	}

	/**
	 * List are grabing vertical space
	 */
	@Override
	public boolean grabVerticalSpace() {
		return true;
	}

	@Override
    public IMessageProvider computeValidation() {
        // A disabled field is never reported invalid.
        if (isEnabled() == false) {
            return null;
        } else if (validator != null) {
            if (validator.isValid(value) == false) {
            	// The validator itself supplies the message shown to the user.
            	return validator;
        	}
        }
        return null;
    }

	/**
	 * Return the text of each element in case of table.
	 * @param element
	 * @return text 
	 */
	public String getText(int colIndex, T element) {
		// Only the first column shows text by default; subclasses override this for multi-column
		// tables.
		return colIndex == 0 ? element.toString() : "";
	}

	/**
	 * Return the Image of each element, if any.
	 * @param element
	 * @return Image
	 */
	public Image getImage(int colIndex, T element) {
		return null;
	}

	/**
	 * Return the text of each element.
	 * Just make a call to #getText(int, T) with colIndex = 0
	 */
	public String getText(T element) {
		return getText(0, element);
	}

	/**
	 * Return the Image of each element, if any.
	 * Just make a call to #getImage(int, T) with colIndex = 0
	 * @param element
	 * @return Image
	 */
	public Image getImage(T element) {
		return getImage(0, element);
	}

	/**
	 * Description of a column of the list.
	 */
	public static class Column {
		/**
		 * Title for this column
		 */
		public String title;
		/**
		 * Width for this column
		 */
		public int width;
	}
}
