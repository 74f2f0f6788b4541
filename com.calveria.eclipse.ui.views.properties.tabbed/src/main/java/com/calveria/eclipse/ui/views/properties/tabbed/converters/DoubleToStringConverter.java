/*
 * Converts Double values to text and back: null becomes the empty string, and text is trimmed and
 * parsed, blank or unparsable text giving null.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class DoubleToStringConverter implements IConverter<Double, String>
{
	public String convert(Double value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
	
	/**
	 * Blank and unparsable text give null.
	 */
	public Double inverseConvert(String value)
	{
		// A null argument is treated like blank text.
		value = value == null ? "" : value.trim(); //$NON-NLS-1$
		if (value.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return new Double(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
}
