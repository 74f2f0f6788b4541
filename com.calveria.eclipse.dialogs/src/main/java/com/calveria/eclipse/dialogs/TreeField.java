package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Bean which represents a Tree widget
 */
public abstract class TreeField<T> extends AbstractListField<T> {
	
	/**
	 * Creates the Tree value bean
	 * @param label
	 * @param value
	 * @param validator
	 */
	public TreeField(String label, List<T> value, IValueValidator<List<T>> validator) {
		super(label, value, validator);
	}

	/**
	 * Creates the Tree value bean
	 * @param label
	 * @param value
	 */
	public TreeField(String label, List<T> value) {
		super(label, value, null);
	}

	/**
	 * Creates the Tree value bean (no initial assignated value)
	 * @param label
	 */
	@SuppressWarnings("unchecked")
	public TreeField(String label) {
		super(label, null, null);
	}

	/** The tree widget */
	protected Tree treeWidget;
	
	/** The selections */
	protected List<List<T>> treeSelection = new ArrayList<List<T>>();
	
	/**
	 * @see SWT#VIRTUAL
	 * @see SWT#SINGLE
	 * @see SWT#MULTI
	 */
	protected int getDefaultStyle() { return SWT.NONE; }

	/** Specific SWT items for this widget */
	protected static final String ELEMENT_KEY = "ELEMENT";
	protected static final String CHILD_ELEMENTS_KEY = "CHILD_ELEMENTS";

	/**
	 * Returns the children of the specified element
	 * @param element
	 * @return the children of the specified element (<i>null</i> or empty list = no children)
	 */
	public abstract List<T> getChildren(T element);
	
	/**
	 * Returns the parent of the specified element
	 * @param element
	 * @return the parent of the specified element (<i>null</i> = no parent i.e. root)
	 */
	public abstract T getParent(T element);
	
	@Override
	public void createWidgets(final Composite composite, final IFactory factory) {
		if (label != null) createLabel(composite, factory, label + labelSuffix);
		// SWT.VIRTUAL means items are filled lazily by the SetData listener below, using the
		// element lists kept in item data.
		int style = SWT.VIRTUAL | SWT.V_SCROLL | getDefaultStyle();
		if (multiple) style |= SWT.MULTI;
		if (checkable) style |= SWT.CHECK;
		treeWidget = new Tree(composite, style);
		if (headerVisible) treeWidget.setHeaderVisible(true);
		for(AbstractListField.Column col: columns) {
			TreeColumn treeColumn = new TreeColumn(treeWidget, SWT.NONE);
			treeColumn.setText(col.title);
			treeColumn.setWidth(col.width);
		}
		int horizontalSpan;
		if (hasToolBar())
			horizontalSpan = 1;
		else
			horizontalSpan = 2 + ((getLabel() == null) || (getLabel().length() == 0) ? 2 : 0);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, grabVerticalSpace(), horizontalSpan, 1);
		// numLines is used as is here, with no default applied, so it must be set to get a visible
		// height.
		gridData.heightHint = numLines * treeWidget.getItemHeight();
		treeWidget.setLayoutData(gridData);
		// This runs before any item is populated, so only elements found in already materialised
		// items can be selected.
		updateTreeSelection();
		// - Selection
		treeWidget.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				getActionManager().executeDefaultAction();
			}
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] selectedItems = treeWidget.getSelection();
				List<T> list = new ArrayList<T>();
				for(TreeItem item: selectedItems) {
					@SuppressWarnings("unchecked") T element = (T) item.getData(ELEMENT_KEY);
					list.add(element);
				}
				setSelections(list);
			}
		});
		// - Set Data: will calculate the tree structure & each item label value
		treeWidget.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				TreeItem item = (TreeItem) event.item;
				TreeItem parentItem = item.getParentItem();
				@SuppressWarnings("unchecked") T element;
				if (parentItem == null) {
					// Top-level items take their elements from value by index; child items take
					// them from the list stored on their parent under CHILD_ELEMENTS_KEY.
					element = value.get(event.index);
				} else {
					List<T> elements = (List<T>) parentItem.getData(CHILD_ELEMENTS_KEY);
					element = elements.get(event.index);
				}
				List<T> childElements = getChildren(element);
				// A null child list counts as a leaf, so the item gets zero children.
				if (childElements == null) childElements = Collections.emptyList();
				// The child count and the child list are stored together so that later SetData
				// events for the children can index into this same list.
				item.setItemCount(childElements.size());
				item.setData(ELEMENT_KEY, element);
				item.setData(CHILD_ELEMENTS_KEY, childElements);
				item.setChecked(checkedElements.contains(element));
				int columnCount = treeWidget.getColumnCount();
				// A tree with no columns still has one implicit column, so index 0 is always
				// filled.
				if (columnCount == 0) columnCount = 1;
				for(int colIndex = 0; colIndex < columnCount; colIndex++) {
					item.setText(colIndex, colIndex == 0 ? getText(element) : getText(colIndex, element));
					item.setImage(colIndex, colIndex == 0 ? getImage(element) : getImage(colIndex, element));
				}
			}
		});
		// - Checkable handling
		if (checkable) {
			treeWidget.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.CHECK) {
						// The old list is copied before the change so that property listeners
						// receive the earlier contents.
						List<T> oldCheckedElements = new ArrayList<T>(checkedElements);
						@SuppressWarnings("unchecked") T element = (T) event.item.getData(ELEMENT_KEY);
						if (checkedElements.contains(element))
							checkedElements.remove(element);
						else
							checkedElements.add(element);
						propertyChanged("checkedElements", oldCheckedElements, checkedElements);
					}
				}
			});
		}
		createToolBar(composite, factory);
		createPopUpMenu(treeWidget);
	}
	
	/** {@inheritDoc} */
	@Override
	public void refresh(boolean recompute) {
		refreshLabel();
		if (treeWidget == null) return;	// Not yet created
		// clearAll(true) drops every item's data, so all items are refilled through SetData from
		// the current value.
		treeWidget.clearAll(true);
		// Setting the top-level count after clearing the items makes the virtual tree ask again
		// for the visible items; the selection is then searched among them.
		treeWidget.setItemCount(value != null ? value.size() : 0);
		updateTreeSelection();
		if (treeWidget.isEnabled() != enabled) treeWidget.setEnabled(enabled);
	}

	/**
	 * This method refreshes the internal selection (computes the selected items)
	 */
	protected void updateTreeSelection() {
		treeWidget.deselectAll();
		List<TreeItem> selectedItems = new ArrayList<TreeItem>();
		for(T selected: getSelections()) {
			// Search for the tree-path from selected
			List<T> path = new ArrayList<T>();
			T current = selected;
			while(current != null) {
				// The path is built from root to leaf by walking getParent until null.
				path.add(0, current);
				current = getParent(current);
			}
			// This path is finally used to select the right tree items
			TreeItem[] currentItems = treeWidget.getItems();
			TreeItem item = null;
			for(T element: path) {
				item = getItem(currentItems, element);
				// The search stops at the first path element with no matching item, such as an
				// item not yet materialised, and that selection is left out.
				if (item == null) break;
				currentItems = item.getItems();
			}
			if (item != null) selectedItems.add(item);
		}
		TreeItem[] selections = new TreeItem[selectedItems.size()];
		treeWidget.setSelection(selectedItems.toArray(selections));
		treeWidget.showSelection();
	}
	
	/**
	 * Searches the specified items for the item matching a specified element <code>data</code>.
	 * @param items a set of items
	 * @param data the searched element
	 * @return <i>null</i> or an item of the specified <code>items</code> which matches the specified <code>data</code>
	 */
	protected TreeItem getItem(TreeItem[] items, T data) {
		if (items == null) return null;
		for(TreeItem item: items) {
			@SuppressWarnings("unused") String label = item.getText();
			@SuppressWarnings("unchecked") Object d = item.getData(ELEMENT_KEY);
			// Items are compared by their stored element; an item whose data was never set, or a
			// null element, yields null here and never matches.
			if (d != null && d.equals(data)) return item;
		}
		return null;
	}

	/**
	 * Gets the focus if the tree widget exists */
	@Override
	public boolean setActive() {
		if (treeWidget != null) {
			treeWidget.setFocus();
		}
		return true;
	}
}
