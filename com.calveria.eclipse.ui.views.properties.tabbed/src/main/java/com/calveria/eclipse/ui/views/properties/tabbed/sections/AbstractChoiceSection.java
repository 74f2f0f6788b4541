package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import java.util.List;

/**
 * Abstract class extended by sections offering a value range
 */
public abstract class AbstractChoiceSection extends AbstractSection
{
	/**
	 * Whether the value range includes a specific "None" value
	 * corresponding to a null value.
	 * The default values is false.
	 */
	protected boolean optional = false;
	
	/**
	 * Label used for null values in the value range
	 * The default value is "(None)".
	 */
	protected String noneLabel = "(None)";

	/**
	 * Selectable values
	 * The default value is null.
	 */
	protected List<?> valueRange = null;
	
	/**
	 * Specifies whether the value range includes a specific" None" value
	 * corresponding to a null value.
	 * @param optional true if the value range includes a specific" None" value
	 * corresponding to a null value.
	 */
	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}
	
	/**
	 * Sets the label used for null values in the value range.
	 * The default value is "(None)".
	 * @param noneLabel Label used for null
	 */
	public void setNoneLabel(String noneLabel)
	{
		this.noneLabel = noneLabel;
	}
	
	/**
	 * Computes an array of value strings based on the current value range.
	 * @param binding Binding currently used in the section
	 * @return an array of value strings.
	 */
	protected String[] computeValueRangeStrings(IPropertyBinding binding)
	{
		// The "None" entry is appended after all range values, so its index is always
		// valueRange.size(); ChoiceSection relies on this to map that item back to null. For
		// example, 3 values with optional set give an array of 4, with noneLabel at index 3.
		// valueRange must be set before this call.
		String[] strings = new String[valueRange.size()+(optional?1:0)];
		int i=0;
		for(Object value: valueRange)
		{
			strings[i++] = binding.getText(value);
		}
		if(optional)
		{
			strings[i++] = noneLabel;
		}
		
		return strings;
	}
}
