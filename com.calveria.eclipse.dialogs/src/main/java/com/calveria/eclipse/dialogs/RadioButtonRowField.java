package com.calveria.eclipse.dialogs;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Field that display a row of radio buttons to select an element.
 * 
 * @param <T> Type of elements
 */
public class RadioButtonRowField<T> extends Field {

    /**
     * List of all possible selections.
     */
	protected List<T> elements;
    
	/**
	 * Index of current selected element in the elements list.
	 */
    protected int selectionIndex;
    
    /**
     * One radio button per element.
     */
    protected Button[] buttons;
    
	/**
	 * @param label Label displayed on the left side of the widget.
	 * @param elements List of elements (one per button)
	 */
	public RadioButtonRowField(String label, List<T> elements) {
		super(label);
		this.elements = elements;
        selectionIndex = 0;
	}

	/**
	 * @return Index of selected element
	 */
    public int getSelectionIndex() {
        return selectionIndex;
    }

	/**
	 * @param selectionIndex Index of selected element
	 */
	public void setSelectionIndex(int selectionIndex) {
        int old = this.selectionIndex;
        this.selectionIndex = selectionIndex;
        propertyChanged("selection", old, selectionIndex);
    }

	/**
	 * @return Selected element
	 */
    public T getSelection() {
        // An index outside the element list gives null, not an exception.
        return selectionIndex >= 0 && selectionIndex < elements.size() ? elements.get(selectionIndex) : null;
    }

	/**
	 * @param selection Selected element
	 */
	public void setSelection(T selection) {
        // An element that is not in the list leaves the selection unchanged and fires no event.
        int i = elements.indexOf(selection);
        if (i == -1) {
            return;
        }
		setSelectionIndex(i);
	}

	/**
	 * @see Field#createWidgets(org.eclipse.swt.widgets.Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		createLabel(composite, factory, label+labelSuffix);

		Composite row = factory.createComposite(composite, SWT.NONE);
		row.setLayoutData(
				new GridData(GridData.FILL, GridData.BEGINNING, true, false,
						(hasToolBar() ? 1 : 2), 1));
		row.setLayout(
				new GridLayout(
						numColumns(),
						true));

		buttons = new Button[elements.size()];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = factory.createButton(row, getText(elements.get(i)), SWT.RADIO);
            final int index = i;
			buttons[index].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
		            // SWT sends a selection event to the radio button that loses its selection
		            // too, so only the button that becomes selected updates the index.
		            if (buttons[index].getSelection()) {
		            	setSelectionIndex(index);
		            }
				}
			});
			buttons[index].setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		}

		createToolBar(composite, factory);
		createPopUpMenu(row);
	}

    @Override
    public void refresh(boolean recompute) {
		refreshLabel();

		if (buttons == null) {
            return;
        }
		for (int i = 0; i < buttons.length; i++) {
			Button button = buttons[i];
			boolean selected = (selectionIndex == i);
			if (button.getSelection() != selected) {
			    button.setSelection(selected);
			}
            if (button.isEnabled() != enabled) {
                 button.setEnabled(enabled);
            }
		}
	}
    
    /**
     * Returns the label for a particular button.
     * @param element corresponding element
     * @return label of button
     */
    public String getText(T element) {
        return element.toString();
    }

    /**
     * @return Number of columns.
     */
    public int numColumns() {
        // At most 5 buttons go in one row, and more elements wrap to the next row. For example, 7
        // elements give 5 columns, so 2 buttons sit in a second row.
        return Math.min(elements.size(), 5);
    }
}
