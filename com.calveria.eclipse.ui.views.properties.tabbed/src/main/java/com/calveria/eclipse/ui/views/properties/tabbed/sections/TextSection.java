/*
 * Shows one bound property in an SWT Text widget, with a label on its left and an optional button
 * bar on its right. The setters must run before postInitialize and createControls, because they
 * fix the default height and the widget style. refresh loads the binding's value into the widget
 * and records it as initialText. One shared listener validates on every modification and writes
 * back to the binding on focus loss, deactivation, or Enter in single-line mode. The binding's
 * visibility decides editability and text colour, and dispose detaches the listener and drops the
 * widget references.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.dialogs.validators.CompoundValidator;
import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IContentAssistBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TextSection extends AbstractSection {
	/**
	 * multiLine selects the widget style and the default height, and whether Enter commits the
	 * text.
	 */
	protected boolean multiLine = false;
	protected boolean password = false;
	protected boolean optional = false;
	
    protected IValueValidator<String> validator = null;
    
    public void setMultiLine(boolean multiLine) {
    	this.multiLine = multiLine;
    }
    
    public void setPassword( boolean password ) {
		this.password = password;
	}

    public void setOptional( boolean optional ) {
		this.optional = optional;
	}

    /**
     * Add a validator on text value editing
     * @param inputValidator the validator.
     */
    public void addValidator( IValueValidator<String> inputValidator ) {
    	// The previous validator, null on the first call, is combined with the new one through
    	// CompoundValidator, and the result replaces the field.
    	validator = CompoundValidator.compoundValidators(validator, inputValidator);
    }

    /**
     * Get default value on height
     */
    @Override
    public void postInitialize() {
    	// A negative height counts as unset: multi-line defaults to 4 lines and single-line to 1,
    	// before super.postInitialize runs.
    	if (height < 0) {
        	height = multiLine ? 4 : 1;        		
    	}
    	super.postInitialize();
    }
    
	/**
	 * Bind section to selected object
	 */
    @Override
    public  void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
    }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
	    // SWT styles are fixed at widget creation, so multiLine and password set later have no
	    // effect on an existing widget.
	    int style = (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE);
    	if (password)
    		style |= SWT.PASSWORD;
	    textWidget = getWidgetFactory().createText(composite, "", style); //$NON-NLS-1$
	    Composite buttonGroup = createButtonBar(composite);
	    FormData data = new FormData();
	    data.left = standardLabelLeftAttachment( );
	    // The text stretches to the left edge of the button bar, or to the composite's right edge
	    // when createButtonBar returns null.
	    data.right =  (buttonGroup != null) ? new FormAttachment(buttonGroup, 0, SWT.LEFT)
	    		: new FormAttachment(100, 0);
	    data.top = new FormAttachment(0, ITabbedPropertyConstants.VSPACE);
	    // Only heights above one line are set explicitly. For example, height 4 with a line height
	    // of 15 pixels gives 60 pixels.
	    if (height > 1) {
    		data.height = height * textWidget.getLineHeight();
	    }
	    textWidget.setLayoutData(data);
	    // All five events share one listener, and Hide falls through to its default branch.
	    textWidget.addListener(SWT.FocusOut, listener);
	    textWidget.addListener(SWT.KeyDown, listener);
	    textWidget.addListener(SWT.Modify, listener);
	    textWidget.addListener(SWT.Hide, listener);
	    textWidget.addListener(SWT.Deactivate, listener);
	    if (binding instanceof IContentAssistBinding) {
	    	((IContentAssistBinding)binding).addContentAssist(textWidget);
	    }
	    createMenu(textWidget);
	    /*
	     * Label
	     */
	    createLabel(composite);
	    if (labelWidget != null) {
		    data = new FormData();
		    data.left = new FormAttachment(0, 0);
		    // The label ends where the text begins and is centred vertically on it.
		    data.right = new FormAttachment(textWidget, 0);
		    data.top = new FormAttachment(textWidget, 0, SWT.CENTER);
		    labelWidget.setLayoutData(data);
	    }
	 }

    protected Listener listener = new Listener() {
        public void handleEvent(Event event) {
            switch (event.type) {
            case SWT.KeyDown:
            	if ((event.character == '\r') && !multiLine)
            		handleContentsModified();
                break;
            case SWT.FocusOut:
            case SWT.Deactivate:
            	handleContentsModified();
                break;
            case SWT.Modify:
           		validateInput();
                break;
            default:
            	break;
            }
        }
    };

    protected String initialText;
    protected Text textWidget;
    
    /*
     * (non-Javadoc)
     * @see com.calveria.eclipse.ui.views.properties.tabbed.sections.AbstractSection#dispose()
     */
    @Override
    public void dispose() {
    	super.dispose();
		// Listeners are removed only while the widget still exists, but both widget references are
		// cleared in every case.
		if ((textWidget != null) && !textWidget.isDisposed()) {
		    textWidget.removeListener(SWT.FocusOut, listener);
		    textWidget.removeListener(SWT.KeyDown, listener);
		    textWidget.removeListener(SWT.Modify, listener);
		    textWidget.removeListener(SWT.Hide, listener);
		    textWidget.removeListener(SWT.Deactivate, listener);
		    textWidget.dispose();
		}
		textWidget = null;
		labelWidget = null;
	}
    
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
	 */
	@Override
	public void refresh() {
		if ((textWidget != null) && !textWidget.isDisposed()) {
			// FocusOut is detached while the value is loaded and reattached at the end, so no
			// focus-out commit runs during the reload. Modify still fires, so validateInput checks
			// the loaded text.
			textWidget.removeListener(SWT.FocusOut, listener);
			String text;
	    	if (binding instanceof IPropertyBinding) {
	    		IPropertyBinding b = (IPropertyBinding) binding;
	    		Object value = b.getValue();
	    		text = (value == null) ?  "" : value.toString();
	    	} else {
	    		text = "";
	    	}
	    	// initialText is the baseline handleContentsModified compares against, so unchanged
	    	// text is never written back.
	    	initialText = text;
	    	textWidget.setText(text);
	    	// Without a binding, NOT_APPLICABLE is used, which makes refreshControlVisibility
	    	// return before touching the control.
	    	int visibility = (binding != null) ? binding.getVisibility()
	    			: Visibility.NOT_APPLICABLE;
	    	refreshLabelVisibility(visibility, labelWidget);
		    refreshControlVisibility(visibility, textWidget);
		    textWidget.addListener(SWT.FocusOut, listener);
		}
	}

	/**
	 * Control status is linked to visibility choice.
	 * @param visibility
	 * @param control
	 */
    @Override
    protected void refreshControlVisibility(int visibility, Control control) {
    	// NOT_APPLICABLE skips both the local styling and the superclass handling.
    	if (visibility == Visibility.NOT_APPLICABLE)
    		return;
    	if (control instanceof Text) {
    		Text text = (Text) control; 
		    text.setEditable(visibility != Visibility.READ_ONLY);
		    // READ_ONLY and GRAYED paint the text gray when a label exists, and GRAYED stays
		    // editable. Every other case restores the widget factory's foreground.
		    if ((labelWidget != null) && ((visibility == Visibility.READ_ONLY) || (visibility == Visibility.GRAYED)))
		    	control.setForeground(labelWidget.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		    else
		    	control.setForeground(getWidgetFactory().getColors().getForeground());
    	}
    	super.refreshControlVisibility(visibility, control);
    }

    protected void handleContentsModified() {
    	String text = textWidget.getText();
		if (text.equals(initialText))
			return;
		// In optional sections an emptied field is stored as null, so clearing the text calls
		// setValue(null).
		if (optional && "".equals(text))
			text = null;
    	if (binding instanceof IPropertyBinding) {
    		IPropertyBinding b = (IPropertyBinding) binding;
		    b.setValue(text);
    	}
    }

    protected void validateInput( ) {
    	// A missing validator counts as valid, and showError(null, NONE) clears any earlier
    	// message.
    	if ((validator == null) || validator.isValid(textWidget.getText())) 
    		showError(null, IMessageProvider.NONE);
    	else
    		showError(validator.getMessage(), validator.getMessageType());
    }
    
}
