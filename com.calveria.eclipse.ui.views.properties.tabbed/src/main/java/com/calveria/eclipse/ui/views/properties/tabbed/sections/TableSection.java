/*
 * Shows the bound property's value as a virtual SWT table whose columns come from comma-separated
 * title, width and style strings. refresh takes a snapshot of the values and sets the item count.
 * Rows are then filled on demand by a SetData listener, which calls refreshTableItem with the
 * element at the requested index. Selection indices map back into that same snapshot. The column
 * setters must run before createControls, because initializeTableControl reads them there;
 * handleSelection is an empty hook for subclasses.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TableSection extends AbstractSection {

	protected boolean multiple = false;
	
	protected String[] columnTitles;
	
	/**
	 * Widths and styles default to empty arrays, so columns without an entry use the defaults;
	 * columnTitles has no default and must be set.
	 */
	protected int[] columnWidths = new int[0];
	
	protected int[] columnStyles = new int[0];
	
	protected Table tableControl;

	protected TableColumn[] tableColumns;
	
	protected List<?> values;
	
	protected SelectionListener listener = new SelectionListener() {
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			handleSelection();
		}};
	
	public void setMultiple(boolean multiple)
	{
		this.multiple = multiple;
	}
	
	public void setColumnTitles(String titles)
	{
		// Splits on commas without trimming; each part becomes one column header.
		this.columnTitles = titles.split(",");
	}
	
	public void setColumnWidths(String widths)
	{
		String [] parts = widths.split(",");
		this.columnWidths = new int [parts.length];
		for (int i = 0; i < parts.length; ++i)
		{
			// Example: "100,50" gives [100, 50]; a part that is not a plain integer, such as "
			// 50", makes parseInt throw NumberFormatException.
			this.columnWidths[i]= Integer.parseInt(parts[i]);
		}
	}

	public void setColumnStyles(String styles)
	{
		String [] parts = styles.split(",");
		this.columnStyles = new int [parts.length];
		for (int i = 0; i < parts.length; ++i)
		{
			String part = parts[i];
			// "L", "R" and "C" map to left, right and centre, and any other part maps to left; for
			// example, "R,x" gives [RIGHT, LEFT].
			this.columnStyles[i]= "L".equals(part)? SWT.LEFT : "R".equals(part)? SWT.RIGHT : "C".equals(part)? SWT.CENTER : SWT.LEFT;
		}
	}
	
	@Override
	public void postInitialize() {
		if (height < 0)
			height = 4;
		super.postInitialize();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		
		createTableControl(composite);
		initializeTableControl();

		Composite buttonGroup = createButtonBar(composite);
		
		FormData data = new FormData();
		data.left = standardLabelLeftAttachment();
		data.right = buttonGroup != null? new FormAttachment(buttonGroup,0,SWT.LEFT) : new FormAttachment(100,0);
		data.top = new FormAttachment(0, ITabbedPropertyConstants.VSPACE);
		data.height = height*tableControl.getItemHeight(); 
		if (buttonGroup != null && data.height < buttonGroup.getSize().y)
			data.height = buttonGroup.getSize().y;
		tableControl.setLayoutData(data);
		
		tableControl.addSelectionListener(listener);
		
		createMenu(tableControl);
		
		createLabel(composite);
		
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(tableControl, 0);
		data.top = new FormAttachment(tableControl, 0, SWT.CENTER);
		labelWidget.setLayoutData(data);
	}
	
	protected void createTableControl(Composite composite)
	{
		tableControl = getWidgetFactory().createTable(composite, getTableControlStyle());
	}

	protected int getTableControlStyle()
	{
		// VIRTUAL means the table asks for row contents through SWT.SetData events instead of
		// being filled up front.
		int style = SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.V_SCROLL;
		if (multiple)
			style |= SWT.MULTI;
		return style;
	}
	
	protected void initializeTableControl()
	{
		tableColumns = new TableColumn[columnTitles.length];
		for (int i = 0; i < columnTitles.length; ++i)
		{
			// Columns beyond the styles array are left-aligned, and columns beyond the widths
			// array keep their default width.
			tableColumns[i] = new TableColumn(tableControl, i < columnStyles.length? columnStyles[i] : SWT.LEFT);
			tableColumns[i].setText(columnTitles[i]);
			if (i < columnWidths.length)
				tableColumns[i].setWidth(columnWidths[i]);
		}
		tableControl.setHeaderVisible(true);
		tableControl.setLinesVisible(true);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		tableControl = null;
		labelWidget = null;
	}

	@Override
	public void refresh() {
		if (tableControl != null && !tableControl.isDisposed()) {
			
			tableControl.removeSelectionListener(listener);
			
			if (binding instanceof IPropertyBinding) {
				IPropertyBinding b = (IPropertyBinding) binding;
	
				Object value = b.getValue();
				values = value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value != null ? Collections
						.singletonList(value) : Collections.emptyList();
	
				// virtual table: items are filled on demand, by one listener that reads the current values
				if (tableControl.getListeners(SWT.SetData).length == 0)
					tableControl.addListener(SWT.SetData, new Listener() {
						public void handleEvent(Event event) {
							TableItem item = (TableItem)event.item;
							int index = event.index;
							refreshTableItem(item, values.get(index), index);
						} });
				// Clearing the rows and setting the item count makes the table ask for visible rows again.
				tableControl.clearAll();
				tableControl.setItemCount(values.size());
			}
	
			
			int visibility = binding != null ? binding.getVisibility() : Visibility.NOT_APPLICABLE;
			refreshLabelVisibility(visibility, labelWidget);
			refreshControlVisibility(visibility, tableControl);
			
			tableControl.addSelectionListener(listener);
		}
	}
	
	protected void handleSelection()
	{
	}
	
	@Override
	public Object getSectionSelection() {
		// No selection (-1), or an index beyond the snapshot, gives null.
		int i = tableControl.getSelectionIndex();
		return i >=0 && i< values.size()? values.get(i) : null;
	}

	@Override
	public List<?> getSectionSelections() {
		int[] indices = tableControl.getSelectionIndices();
		List<Object> list = new ArrayList<Object>(indices.length);
		for (int i : indices) {
			// Indices that fall outside the snapshot are skipped.
			if (i >= 0 && i < values.size())
				list.add(values.get(i));
		}
		return list;
	}
	
	protected void refreshTableItem(TableItem item, Object value, int itemIndex)
	{
		for (int columnIndex = 0; columnIndex < columnTitles.length; ++columnIndex)
		{
			// Every column gets the same text, which is the binding's text for the row's element
			// in values.
			item.setText(columnIndex, ((IPropertyBinding) binding).getText(values.get(itemIndex)));
		}		
	}
}
