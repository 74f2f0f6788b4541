package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.swt.SwtResources;

import java.math.BigInteger;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Concrete implementation of Field that allows the user to enter string values.
 * <ul>
 *   <li>if value is null, the text entry is set to "".</li>
 *   <li>if <code>optional</code> is <code>true</code>, an empty text entry sets the value to null.</li>
 * </ul>
 */
public class TextField extends Field {
	
	/**
	 * Value in the text field. Null means "".
	 */
	protected String value;

	/**
	 * TRUE if the value can extend to multiple lines or false if the value is limited to one line.
	 */
	protected boolean multiLine = false;

	/**
	 * TRUE if the user input chars are replaced with a '*' character.
	 */
	protected boolean password = false;
	
	/**
	 * TRUE if the value can be null.
	 */
	protected boolean optional = false;
	
	protected boolean readOnly = false;
	
	/**
	 * Indicates the number of lines of the text widget.
	 */
	protected int numLines = -1;
	
	/**
	 * SWT widget allowing the user to edit input fields.
	 */
	protected Text textWidget;
	
	/**
	 * Validator for string values.
	 */
	protected IValueValidator<String> validator = null;
	
	/**
	 * Content proposal provider
	 */
	protected IContentProposalProvider contentProposalProvider;

	/**
	 * Creates a single line text field with no initial value.
	 * @param label Field label
	 */
	public TextField(String label) {
		super(label);
	}
	
	/**
	 * Creates a single line text field with an initial value.
	 * @param label Field label
	 * @param value Initial text value
	 */
	public TextField(String label, String value) {
		super(label);
		this.value = value;
	}

	/**
	 * Creates a single line text field with an initial value.
	 * @param label Field label
	 * @param value Initial text value
	 * @param validator Validator for field contents.
	 */
	public TextField(String label, String value, IValueValidator<String> validator) {
		super(label);
		this.value = value;
		this.validator = validator;
	}

	/**
	 * Returns the text field value.
	 * @return May return null.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the text content of this field.
	 * @param value the value to set. Null means "".
	 */
	public void setValue(String value) {
		String oldText = this.value;
		this.value = value;
		propertyChanged("value", oldText, value);
	}
	
	/**
	 * Returns the field value, as an integer.
	 * @return the value as an integer, <code>null</code> when the value is null, or 0 when the value does not
	 *         correspond to an integer.
	 */
	public Integer getIntegerValue() {
		if (value == null) {
			return null;
		}
		try {
			// A value that cannot be parsed, such as "12a", gives 0, not an exception, so 0 cannot
			// be told apart from bad input.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sets the value as an integer.
	 * @param integerValue value as an integer value.
	 */
	public void setIntegerValue(Integer integerValue) {
		setValue(integerValue != null ? Integer.toString(integerValue) : null);
	}

	/**
	 * Returns the field value, as a long value.
	 * @return the value as a long, <code>null</code> when the value is null, or 0 when the value does not
	 *         correspond to a long value.
	 */
	public Long getLongValue() {
		if (value == null) {
			return null;
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * Sets the value as a long value.
	 * @param longValue value as a long value.
	 */
	public void setLongValue(Long longValue) {
		setValue(longValue != null ? Long.toString(longValue) : null);
	}

	/**
	 * Returns the field value, as a BigInteger.
	 * @return the value as a BigInteger, <code>null</code> when the value is null, or zero when the value does
	 *         not correspond to an integer.
	 */
	public BigInteger getBigIntegerValue() {
		if (value == null) {
			return null;
		}
		try {
			return new BigInteger(value);
		} catch (NumberFormatException e) {
			// BigInteger has no size limit, so long digit strings that would fail in getLongValue
			// still parse here.
			return BigInteger.ZERO;
		}
	}

	/**
	 * Sets the value as a BigInteger.
	 * @param integerValue value as a BigInteger.
	 */
	public void setBigIntegerValue(BigInteger integerValue) {
		setValue(integerValue != null ? integerValue.toString() : null);
	}

	/**
	 * Returns the field value, as a Double value.
	 * @return the value as a Double, <code>null</code> when the value is null, or 0.0 when the value does not
	 *         correspond to a Java Double.
	 */
	public Double getDoubleValue() {
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * Sets the value as a Double value.
	 * @param doubleValue value as a Double value.
	 */
	public void setDoubleValue(Double doubleValue) {
		setValue(doubleValue != null ? Double.toString(doubleValue) : null);
	}

	/**
	 * @param multiLine the multiLine to set
	 */
	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	/**
	 * @param password TRUE if the user input chars are replaced with a '*' character.
	 */
	public void setPassword(boolean password) {
		this.password = password;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void setValidator(IValueValidator<String> validator) {
		this.validator = validator;
	}

	/**
	 * @param numLines the numLines to set
	 */
	public void setNumLines(int numLines) {
		this.numLines = numLines;
	}

	/**
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @return the contentProposalProvider
	 */
	public IContentProposalProvider getContentProposalProvider() {
		return contentProposalProvider;
	}

	/**
	 * When this provider is set, it is invoked when the user presses ctrl+space.
	 * 
	 * @param contentProposalProvider
	 *            the contentProposalProvider to set
	 */
	public void setContentProposalProvider(IContentProposalProvider contentProposalProvider) {
		this.contentProposalProvider = contentProposalProvider;
	}

	/**
	 * @see Field#createWidgets(Composite, IFactory)
	 */
	@Override
	public void createWidgets(Composite composite, IFactory factory) {
		createLabel(composite, factory, label+labelSuffix);
		textWidget = factory.createText(composite, null, getWidgetStyle());
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, grabVerticalSpace(),
				(hasToolBar() ? 1 : 2), 1);
		// A negative numLines means no value was set. The default is then 3 lines for multi-line
		// text and 1 line for a single line. The result is written back to the field.
		if (numLines < 0) {
			numLines = multiLine ? 3 : 1;
		}
		gridData.heightHint = numLines * textWidget.getLineHeight();
		textWidget.setLayoutData(gridData);
		addTextListeners(factory);
		createToolBar(composite, factory);
		createPopUpMenu(textWidget);
		createContentProposal();
	}

	private void createContentProposal() {
		if (contentProposalProvider != null) {
			try {
				KeyStroke keyStroke = KeyStroke.getInstance("Ctrl+Space"); //$NON-NLS-1$
				new ContentProposalAdapter(textWidget, new TextContentAdapter(), contentProposalProvider, keyStroke,
						new char[] {});
				ControlDecoration decoration = new ControlDecoration(textWidget, SWT.RIGHT | SWT.TOP);
				SwtResources resource = SwtResources.getSharedInstance(SwtResources.class);
				decoration.setImage(resource.getImage("fieldassist/contassist_ovr.gif")); //$NON-NLS-1$
			} catch (ParseException e) {
				// Intentionally empty. The text box will not have a content proposal.
			}
		}
	}

	protected int getWidgetStyle() {
		int style = multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE;
		if (password) {
			style |= SWT.PASSWORD;
		}
		if (readOnly) {
			style |= SWT.READ_ONLY;
		}
		return style;
	}

	protected void addTextListeners(IFactory factory) {
		// In modify mode, every keystroke updates the value. Otherwise, typing only validates, and
		// the value is committed when focus is lost or Enter is pressed.
		final boolean handleContentsOnModify = factory.handleContentsOnModify();
		Listener listener = new Listener() {
		   	public void handleEvent(Event event) {
			 	switch (event.type) {
				   	case SWT.KeyDown:
				   		// Enter commits the text only in single-line fields, because in a
				   		// multi-line field it inserts a line break.
				   		if (event.character == SWT.CR && !multiLine) {
				   			handleContentsModified();
				   		}
				   		break;
			   		case SWT.Modify:
					   	if (handleContentsOnModify) {
				   			handleContentsModified();
				   		} else {
				   			validate();
				   		}
				   		break;
			   		case SWT.FocusOut:
			   		// Deactivate is handled here, but only FocusOut is registered below, so this
			   		// case is reached only if a Deactivate listener is added.
			   		case SWT.Deactivate:
	     				if (!handleContentsOnModify) {
	   						handleContentsModified();
	   					}
					}
		    	}
	    	};

		textWidget.addListener(SWT.Modify, listener);
		textWidget.addListener(SWT.FocusOut, listener);
		if (!multiLine) {
			textWidget.addListener(SWT.KeyDown, listener);
		}
	}

	/**
	 * Invoked when contents of the <code>textWidget</code> widget is to be translated into
	 * the value of this field. Only invoked when <code>textWidget</code> is not null.
	 */
	protected void handleContentsModified() {
		String editedText = textWidget.getText();
		// An empty entry becomes null only when the field is optional. Otherwise, the empty string
		// is stored as is.
		setValue((optional && "".equals(editedText)) ? null : editedText);
	}

	@Override
	public boolean grabVerticalSpace() {
		return multiLine;
	}

	@Override
	public void refresh(boolean recompute) {
		refreshLabel();
		
		if (textWidget == null) {
            return;
        }
		String editedText = (value == null) ? "" : value;
		// The text is set only when it differs, so refresh does not fire a Modify event that would
		// write the value back again.
		if (!textWidget.getText().equals(editedText)) {
			textWidget.setText(editedText);
		}
        if (textWidget.isEnabled() != enabled) {
            textWidget.setEnabled(enabled);
        }
	}

	@Override
	public boolean setActive() {
		if (readOnly) {
    		return false;
    	}
		// The whole text is selected so that typing replaces it.
		textWidget.setFocus();
		textWidget.setSelection(0, textWidget.getCharCount());
        return true;
	}
	
	@Override
	public IMessageProvider computeValidation() {
		if (isEnabled() && (validator != null) && (textWidget != null)) {
			// The text in the widget is validated, not the stored value, so text that has not been
			// committed yet is checked too.
			String text = textWidget.getText();
			if (validator.isValid(text)) {
				return null;
			} else {
				// The validator itself acts as the message provider for the error.
				return validator;
			}
		}
		return null;
	}
	
}
