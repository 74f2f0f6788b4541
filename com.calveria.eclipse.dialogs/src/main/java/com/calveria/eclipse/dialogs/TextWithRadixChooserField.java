package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.dialogs.validators.ValidationMessage;

import java.math.BigInteger;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A text field with an associated number radix chooser.<br>
 * <i>This widget behaves the same way as a {@link TextField} 
 * but it allows the user to specify the radix (hexa-, decimal, bin, octal...).</i><br>
 */
public class TextWithRadixChooserField extends TextField {
	
	/**
	 * Creates a new text field with a radix chooser
	 * @param label the field label
	 * @param validator an optional field value validator
	 */
	public TextWithRadixChooserField(String label, String value, IValueValidator<String> validator) {
		super(label, value, validator);
	}

	/**
	 * Creates a new text field with a radix chooser
	 * @param label the field label
	 */
	public TextWithRadixChooserField(String label, String value) {
		super(label, value);
	}

	/**
	 * Creates a new text field with a radix chooser
	 * @param label the field label
	 */
	public TextWithRadixChooserField(String label) {
		super(label);
	}

	/** The available radix values */
	public final int[] radixValues = new int[] { 16, 10, 8, 2 };
	
	/** The labels associated with the radix values */
	public final String[] radixLabels = new String[] { "hex", "dec", "oct", "bin" };
	
	/** The current radix for the displayed value */
	protected int currentRadix = -1;
	
	/** The radix used when no valid radix is stored for this field */
	protected int defaultRadix = 10;
	
	public int getCurrentRadix() { return currentRadix; }
	public void setCurrentRadix(int currentRadix) {	this.currentRadix = currentRadix; }
	public void setDefaultRadix(int defaultRadix) { this.defaultRadix = defaultRadix; }

	/** The radix chooser widget */
	protected CCombo radixChooserWidget;
	
	/** 
	 * Returns the index of the specified radix value (-1 if invalid).
	 * @param radix the radix to be checked
	 * @return an index in the range [0,{@link #radixValues}.length[ if OK, else -1.
	 */
	protected int radixIndex(int radix) {
		for(int i = 0; i < radixValues.length; i++) if (radix == radixValues[i]) return i;
		return -1;
	}
	
	@Override
	public void createWidgets(final Composite composite, final IFactory factory) {
		// Radix initialization
		initCurrentRadix(factory);
		
		// Create the composite which contains the text and the radix chooser
		createLabel(composite, factory, label + labelSuffix);
		Composite comp = factory.createComposite(composite, SWT.NONE);
		// Spans one grid column when a tool bar follows, otherwise two, so the row fills the same
		// width either way.
		GridData compData = new GridData(SWT.FILL, SWT.FILL, true, false, hasToolBar() ? 1 : 2, 1);
		comp.setLayoutData(compData);
		GridLayout compLayout = new GridLayout(2, false);
		compLayout.marginWidth = 0;
		compLayout.marginLeft = 1;
		compLayout.marginHeight = 0;
		compLayout.marginTop = 2;
		compLayout.marginBottom = 2;
		comp.setLayout(compLayout);
		
		// Create the text widget
		textWidget = factory.createText(comp, null, getWidgetStyle());
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, grabVerticalSpace());
		// A negative numLines means unset: three lines for multi-line text, one otherwise.
		if (numLines < 0) numLines = multiLine ? 3 : 1;
		textData.heightHint = numLines * textWidget.getLineHeight();
		textWidget.setLayoutData(textData);
		addTextListeners(factory);		

		// Display and manage the number radix-chooser
		createRadixChooser(comp, factory);
		GridData radixData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		radixChooserWidget.setLayoutData(radixData);
		
		// Create the tool bar
		createToolBar(composite, factory);
		
		// Create the pop-up menu
		createPopUpMenu(textWidget);
	}
	
	/**
	 * Initializes the current radix shown at the creation of the dialog
	 * @param factory the dialog factory
	 */
	protected void initCurrentRadix(IFactory factory) {
		// A radix set before the widgets exist, e.g. through setCurrentRadix, wins over the stored
		// preference and the default as long as it is one of the radixValues.
		if (radixIndex(currentRadix) != -1) return;
		// First try, use the stored data to retrieve the shown radix
		if (id != null) {
			// The stored preference falls back to defaultRadix when no key exists; a stored value
			// that does not parse leaves currentRadix unchanged, so the check below then applies.
			try { currentRadix = Integer.parseInt(
					factory.getPreferences().get(id + ".radix", Integer.toString(defaultRadix)));
			} catch(NumberFormatException e) {}
		}
		// A stored or default radix outside radixValues (for example 7) is never kept;
		// defaultRadix is assigned as the last resort without being checked itself.
		if (radixIndex(currentRadix) != -1) return;
		// Second try, use the default radix
		currentRadix = defaultRadix;
	}
	
	/**
	 * Create the radix chooser widget
	 * @param comp the parent widget
	 * @param factory the dialog factory
	 */
	protected void createRadixChooser(Composite comp, final IFactory factory) {
		// Create the radix chooser widget
		radixChooserWidget = factory.createCombo(comp, SWT.READ_ONLY);
		radixChooserWidget.setItems(radixLabels);
		// currentRadix has already been checked by initCurrentRadix, so the index is in range
		// here.
		radixChooserWidget.select(radixIndex(currentRadix));
		radixChooserWidget.setToolTipText("Defines the display/edit\nnumeration radix");

		// Interpret radix chooser events
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The radix cannot change while the typed text does not parse in the current
				// radix, because converting it would fail; the combo is put back on the old entry.
				if (validateTypedText() != null) {
					radixChooserWidget.select(radixIndex(currentRadix));	// No change !
				} else {
					currentRadix = radixValues[radixChooserWidget.getSelectionIndex()];
					// The stored value is always decimal, so refresh re-renders it in the new
					// radix, e.g. "255" shows as "FF" in hex.
					refresh(false);
					if (id != null) factory.getPreferences().store(id + ".radix", Integer.toString(currentRadix));
				}
			}
		};
		radixChooserWidget.addSelectionListener(listener);
	}
	
	@Override
	public void refresh(boolean recompute) {
		// Refresh the label
		refreshLabel();
		if (textWidget == null) return;	// Not yet created
		// Refresh the text widget contents
		String editedText = value == null ? "" : value;
		// The stored value is held in base 10 and only the displayed text uses the chosen radix.
		editedText = convert(editedText, 10, getCurrentRadix());
		// The comparison ignores case because convert always upper-cases, so typing "ff" is not
		// overwritten with "FF", which would otherwise fire another modification.
		if (! textWidget.getText().equalsIgnoreCase(editedText)) textWidget.setText(editedText);
		// Refresh the enabled status
		if (textWidget.isEnabled() != enabled) textWidget.setEnabled(enabled);
		if (radixChooserWidget.isEnabled() != enabled) radixChooserWidget.setEnabled(enabled);
		// The recompute flag is ignored
	}
	
	@Override
	protected void handleContentsModified() {
		String editedText = textWidget.getText();
		editedText = convert(editedText, getCurrentRadix(), 10);
		// An empty optional field stores null rather than an empty string.
		setValue(optional && "".equals(editedText) ? null : editedText);
	}
	
	/**
	 * Utility method which converts some text which represents a number
	 * @param text the text to convert
	 * @param fromRadix the radix used by the input text
	 * @param toRadix the radix to be used by the output text
	 */
	public static String convert(String text, int fromRadix, int toRadix) {
		// Null and empty text are returned unchanged and do not count as errors here.
		if ((text == null) || (text.length() == 0)) return text;
		try {
			BigInteger i = new BigInteger(text, fromRadix);
			return i.toString(toRadix).toUpperCase();
		} catch(NumberFormatException e) {
			// Text that does not parse goes through unchanged, so partly typed input is kept and
			// validateTypedText reports it instead.
			return text;	// Invalid value: leave as is
		}
	}
	
	@Override
	public IMessageProvider computeValidation() {
		if (! isEnabled()) return null;
		// The radix format check runs before the inherited validator, which would otherwise see
		// unconverted text.
		IMessageProvider m = validateTypedText();
		if (m != null) return m;
		return super.computeValidation();
	}
	
	/**
	 * Checks the typed text and verifies it represents a valid number
	 * @return <i>null</i> if OK, else a corresponding error message
	 */
	protected IMessageProvider validateTypedText() {
		String text = textWidget.getText();
		// Check whether this optional field is empty
		if (optional && ((text == null) || (text.length() == 0))) return null;
		// Check if the text represents a number (in the specified radix)
		try {
			new BigInteger(text, getCurrentRadix());
			return null;
		} catch (NumberFormatException e) {
			return new ValidationMessage("Incorrect " + radixLabels[radixIndex(currentRadix)] + ". number format");
		}
	}
}
