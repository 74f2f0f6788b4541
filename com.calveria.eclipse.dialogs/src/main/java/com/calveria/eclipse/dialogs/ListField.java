/*
 * Shows the elements of `value` as rows of a virtual SWT table, one row per list index, optionally
 * multi-select and with checkboxes. Rows are filled lazily by the SetData listener, and selection
 * and check events map row indices back to elements of `value`. Selections go through
 * setSelections, and checks update `checkedElements` with a property change. createWidgets must
 * run before refresh or setActive can touch the table; until then they only update labels or
 * return early.
 */
package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Concrete implementation of Field that allows the user to select an item from a list.
 * 
 * @param <T>
 *            Provides the type of objects that are in the list.
 */
public class ListField<T> extends AbstractListField<T> {
	
	/**
	 * SWT widget that shows the table of all possible items. Each table row contains every columns.
	 */
	protected Table listWidget;

	/**
	 * Creates a ListField with an initial list of elements and a validator for that list.
	 * @param label
	 * @param value
	 * @param validator
	 */
	public ListField(String label, List<T> value, IValueValidator<List<T>> validator) {
		super(label, value, validator);
	}

	/**
	 * Creates a ListField with an initial list of elements. No validator is provided.
	 * @param label
	 * @param value
	 */
	public ListField(String label, List<T> value) {
		super(label, value, null);
	}

	/**
	 * Creates a ListField with no initial elements.
	 * @param label
	 */
	public ListField(String label) {
		super(label, null, null);
	}

	/**
	 * @see Field#createWidgets(org.eclipse.swt.widgets.Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		createLabel(composite, factory, label+labelSuffix);

		// With SWT.VIRTUAL the table holds no row data up front; the SetData listener below
		// supplies each row's check state, text and image when the table first needs that row.
		int style = SWT.VIRTUAL | SWT.V_SCROLL;
		if (multiple) {
			style |= SWT.MULTI;
		}
		if (checkable) {
			style |= SWT.CHECK;
		}
		listWidget = factory.createTable(composite, style);
		if (headerVisible) {
			listWidget.setHeaderVisible(true);
		}
		for (Column col : columns) {
			TableColumn tableColumn = new TableColumn(listWidget, SWT.NONE);
			tableColumn.setText(col.title);
			tableColumn.setWidth(col.width);
		}
		// The table spans two grid columns when there is no toolbar, taking the toolbar's cell,
		// and one column when there is.
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, grabVerticalSpace(), 
				(hasToolBar() ? 1 : 2), 1); 
		// The height hint is a row count times the row height. For example, numLines 5 with an
		// item height of 20 gives a 100-pixel hint.
		gridData.heightHint = numLines*listWidget.getItemHeight();
		listWidget.setLayoutData(gridData);
		
		listWidget.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {			
				// Selected row indices are turned into elements by position in `value`, keeping
				// the table's order.
				int[] indices = listWidget.getSelectionIndices();
				List<T> list = new ArrayList<T>();
				for (int element : indices) {
					// Indices past the end of `value` are skipped, so a table whose item count is
					// ahead of the list cannot cause an out-of-range get.
					if ((element >= 0) && (element < value.size())) {
						list.add(value.get(element));
					}
				}
				setSelections(list);
			}
			public void widgetDefaultSelected(SelectionEvent e) {			
				// A double-click or Enter on a row runs the default action instead of changing the
				// selection.
				getActionManager().executeDefaultAction();
			}
		});
		listWidget.addListener(SWT.SetData, new Listener() {

			public void handleEvent(Event event) {
				// An index outside `value` yields a blank, unchecked row instead of an exception.
				if ((event.index>=0) && (event.index<value.size())) {
					T element = value.get(event.index);
					TableItem item = (TableItem)event.item;
					item.setChecked(checkedElements.contains(element));
					int columnCount = listWidget.getColumnCount();
					// A table with no declared columns still shows one implicit column, so column
					// 0 is always filled.
					if (columnCount == 0) {
						columnCount = 1;
					}
					for (int colIndex=0; colIndex<columnCount; colIndex++) {
						// Column 0 uses the single-argument getText and getImage; other columns
						// use the column-indexed overloads on this field.
						item.setText(colIndex, colIndex == 0 ? 
								getText(element) : ListField.this.getText(colIndex, element));
						item.setImage(colIndex, colIndex == 0 ? 
								getImage(element) : ListField.this.getImage(colIndex, element));
					}
				} else {
					TableItem item = (TableItem)event.item;
					item.setChecked(false);
					int columnCount = listWidget.getColumnCount();
					if (columnCount == 0) {
						columnCount = 1;
					}
					for (int colIndex=0; colIndex<columnCount; colIndex++) {
						item.setText(colIndex, "");
						item.setImage(colIndex, null);
					}
				}
			}
		});
		
		if (checkable) {
			listWidget.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {			
					if (event.detail==SWT.CHECK) {
						// `checkedElements` is changed in place, so a copy is taken first to give
						// listeners the state before the toggle.
						ArrayList<T> oldCheckedElements = new ArrayList<T>(checkedElements);
						Table table = (Table) event.widget;
						// Unlike the SetData listener, this lookup has no range check on the row
						// index.
						int index = table.indexOf((TableItem)event.item);
						T element = value.get(index);
						if (checkedElements.contains(element)) {
							checkedElements.remove(element);
						} else {
							checkedElements.add(element);
						}
						propertyChanged("checkedElements", oldCheckedElements, checkedElements);
					}
				}
			});
		}
		
		createToolBar(composite, factory);
		createPopUpMenu(listWidget);
	}

	@Override
	public void refresh(boolean recompute) {
		refreshLabel();
		
		if (listWidget == null) {
			return;
		}
		// clearAll drops cached row contents so SetData refills every row from the current
		// `value`; a null `value` gives zero rows.
		listWidget.clearAll();
		listWidget.setItemCount(value != null ? value.size() : 0);
		listWidget.deselectAll();
		// An element missing from `value` gives index -1, which Table.select ignores.
		for (T each : selections) {
			listWidget.select(value.indexOf(each));
		}
		// setEnabled is called only when the state differs, avoiding a redundant widget update.
		if (listWidget.isEnabled() != enabled) {
			listWidget.setEnabled(enabled);
		}
		validate();
	}

	@Override
	public boolean setActive() {
		if (listWidget != null) {
			listWidget.setFocus();
		}
        return true;
	}
	
	@Override
	public void setSelection(T value) {
		super.setSelection(value);
		if (listWidget != null) {
			// After the superclass records the selection, the table is scrolled so the selection
			// is visible; this is skipped before createWidgets.
			listWidget.showSelection();
		}
	}

	@Override
	public void setSelections(List<T> value) {
		super.setSelections(value);
		if (listWidget != null) {
			listWidget.showSelection();
		}
	}
}
