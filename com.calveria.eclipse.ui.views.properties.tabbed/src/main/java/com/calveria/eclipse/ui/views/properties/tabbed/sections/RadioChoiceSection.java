/*
 * Renders the bound property's value range as a row of buttons: radio buttons for a single choice,
 * check boxes when multiple is set. refresh grows or shrinks the button list to match
 * computeValueRangeStrings. It then labels each button, stores its range element under the VALUE
 * data key, and sets its checked state from the current value. User clicks go back through the
 * listener. In single mode, the clicked button's stored element is written to the binding; in
 * multiple mode, the elements of all checked buttons are written as a list.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class RadioChoiceSection extends AbstractChoiceSection {

	/**
	 * The style is read only when buttons are created, so buttons that already exist keep their
	 * old style if this changes.
	 */
	protected boolean multiple = false;
	
	protected List<Button> buttons = new ArrayList<Button>();

	protected Composite buttonsComposite;
	
	/**
	 * Data key on each button that holds its range element, or null for the extra "none" button.
	 */
	protected static final String VALUE = "value";
	
	protected SelectionListener listener = new SelectionListener() {
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (!multiple)
			{
				Button button = (Button) e.getSource();
				// Clicking a radio also fires for the button that loses its selection; only the
				// newly selected button writes a value.
				if (button.getSelection() && binding instanceof IPropertyBinding) {
					IPropertyBinding b = (IPropertyBinding) binding;
					b.setValue(button.getData(VALUE));
				}
			}
			else if (binding instanceof IPropertyBinding)
			{
				IPropertyBinding b = (IPropertyBinding) binding;
				// Values are gathered in button order; a checked "none" button contributes null.
				List<Object> selectedValues = new ArrayList<Object>();
				for (Button eachButton : buttons)
				{
					if (eachButton.getSelection())
						selectedValues.add(eachButton.getData(VALUE));
				}
				b.setValue(selectedValues);
			}
		}};
	
	public void setMultiple(boolean multiple)
	{
		this.multiple = multiple;
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
	
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
	
		Composite buttonGroup = createButtonBar(composite);
		
		buttonsComposite = getWidgetFactory().createComposite(composite);
		buttonsComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		
		FormData data = new FormData();
		data.left = standardLabelLeftAttachment();
		data.right = buttonGroup != null? new FormAttachment(buttonGroup,0,SWT.LEFT) : new FormAttachment(100,0);
		data.top = new FormAttachment(0, ITabbedPropertyConstants.VSPACE);
		buttonsComposite.setLayoutData(data);
		
		createLabel(composite);
		
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(buttonsComposite, 0);
		data.top = new FormAttachment(buttonsComposite, 0, SWT.CENTER);
		labelWidget.setLayoutData(data);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		buttonsComposite = null;
		labelWidget = null;
	}

	@Override
	public void refresh() {
		// Returns before createControls has run and after dispose.
		if (buttonsComposite == null)
			return;
		
		if (binding instanceof IPropertyBinding) {
			IPropertyBinding b = (IPropertyBinding) binding;
	
			Object value = b.getValue();
			valueRange = b.getValueRange();

			String [] valueRangeStrings = computeValueRangeStrings(b);
			// grow or shrink the button list to match the value range
			int n = buttons.size() - valueRangeStrings.length;
			if (n < 0) {
				for (int i = -n; i > 0; --i) {
					Button button = getWidgetFactory().createButton(buttonsComposite, "", !multiple? SWT.RADIO : SWT.CHECK);
					button.addSelectionListener(listener);
					buttons.add(button);
				}
			}
			if (n > 0) {
				for (int i = n; i > 0; --i) {
					Button button = buttons.remove(buttons.size()-1);
					button.removeSelectionListener(listener);
					button.dispose();
				}
			}
	
			int i = 0;
			int visibility = binding != null ? binding.getVisibility() : Visibility.NOT_APPLICABLE;

			for (Button button : buttons) {
				if (!button.isDisposed()) {
					String text = valueRangeStrings[i];
					// The listener is detached while the text, data and selection are set, and
					// reattached after.
					button.removeSelectionListener(listener);
					if (!button.getText().equals(text))
						button.setText(text);
					// If there is one more string than range elements, the last button stands for
					// null; for example, with range [A, B] and three strings, the third button is
					// checked when the value is null.
					boolean isNone = i == valueRange.size();
					button.setData(VALUE, isNone? null : valueRange.get(i));
					// For a list value, a button is checked when the list contains its element,
					// and the "none" button is never checked.
					if (value instanceof List)
						button.setSelection(!isNone && ((List<?>)value).contains(valueRange.get(i)));
					else
						button.setSelection(isNone ? value == null : valueRange.get(i).equals(value));
					button.addSelectionListener(listener);
					++i;
					// A grayed visibility disables every button; other visibilities enable them.
					button.setEnabled(visibility != Visibility.GRAYED);
				}
			}
		}
	}
}
