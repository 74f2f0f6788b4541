/*
 * Shows the bound property's value as a scrollable SWT list with one row per element, using the
 * binding's text for each row. Row indices map back into the values list captured at the last
 * refresh, so the selection getters return model objects rather than strings. Each selection event
 * calls handleSelection, which is an empty hook that subclasses can override. The multiple flag
 * takes effect only if it is set before createControls.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ListSection extends AbstractSection {

	protected boolean multiple = false;
	
	protected List listWidget;
	
	/**
	 * Snapshot taken at the last refresh; row i of the list widget shows values.get(i).
	 */
	protected java.util.List<?> values;
	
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
	
	@Override
	public void postInitialize() {
		// A negative height means none was configured, and the list then defaults to 4 rows.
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
		
		int style = SWT.V_SCROLL;
		if (multiple)
			style |= SWT.MULTI;
		listWidget = getWidgetFactory().createList(composite, style);
		listWidget.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);

		Composite buttonGroup = createButtonBar(composite);
		
		FormData data = new FormData();
		data.left = standardLabelLeftAttachment();
		// The list stretches to the left edge of the button bar, or to the right edge when there
		// is no bar.
		data.right = buttonGroup != null? new FormAttachment(buttonGroup,0,SWT.LEFT) : new FormAttachment(100,0);
		data.top = new FormAttachment(0, ITabbedPropertyConstants.VSPACE);
		// The height is the row count times the row height; for example, 4 rows of 18 px gives 72
		// px, raised to the button bar's height when the bar is taller.
		data.height = height*listWidget.getItemHeight(); 
		if (buttonGroup != null && data.height < buttonGroup.getSize().y)
			data.height = buttonGroup.getSize().y;
		listWidget.setLayoutData(data);
		
		listWidget.addSelectionListener(listener);
		createMenu(listWidget);
		
		createLabel(composite);
		
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(listWidget, 0);
		// The label sits to the left of the list and is centred on it vertically.
		data.top = new FormAttachment(listWidget, 0, SWT.CENTER);
		labelWidget.setLayoutData(data);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		listWidget = null;
		labelWidget = null;
	}

	@Override
	public void refresh() {
		if (listWidget != null && !listWidget.isDisposed()) {
			
			// The listener is detached for the whole refresh and reattached at the end, so events
			// during the rebuild do not reach handleSelection.
			listWidget.removeSelectionListener(listener);
			
			if (binding instanceof IPropertyBinding) {
				IPropertyBinding b = (IPropertyBinding) binding;
	
				Object value = b.getValue();
				values = value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value != null ? Collections
						.singletonList(value) : Collections.emptyList();
	
				// All rows are rebuilt on every refresh, so any previous selection is cleared.
				listWidget.removeAll();
				for (Object each : values) {
					listWidget.add(b.getText(each));
				}
			}
	
			
			// Without a binding, the label and list get the not-applicable visibility.
			int visibility = binding != null ? binding.getVisibility() : Visibility.NOT_APPLICABLE;
			refreshLabelVisibility(visibility, labelWidget);
			refreshControlVisibility(visibility, listWidget);
			
			listWidget.setEnabled(true);
			listWidget.addSelectionListener(listener);
		}
	}
	
	protected void handleSelection()
	{
	}

	@Override
	public Object getSectionSelection() {
		int i = listWidget.getSelectionIndex();
		// No selection (-1), or an index beyond the snapshot, gives null.
		return i >=0 && i< values.size()? values.get(i) : null;
	}

	@Override
	public java.util.List<?> getSectionSelections() {
		int[] indices = listWidget.getSelectionIndices();
		java.util.List<Object> list = new ArrayList<Object>(indices.length);
		for (int i : indices) {
			// Indices that fall outside the snapshot are skipped instead of failing.
			if (i >= 0 && i < values.size())
				list.add(values.get(i));
		}
		return list;

	}
	
}
