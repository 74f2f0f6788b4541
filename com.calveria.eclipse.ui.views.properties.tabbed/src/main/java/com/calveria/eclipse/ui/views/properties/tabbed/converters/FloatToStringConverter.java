/*
 * Converts Float values to text and back: null becomes the empty string, and text is trimmed and
 * parsed, blank or unparsable text giving null.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class FloatToStringConverter implements IConverter<Float, String>
{
	public String convert(Float value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
	
	/**
	 * Blank and unparsable text give null.
	 */
	public Float inverseConvert(String value)
	{
		value = value == null ? "" : value.trim(); //$NON-NLS-1$
		if (value.trim().length() == 0)
		{
			return null;
		}
		try
		{
			// Parsing follows Float.valueOf, so "2.5f" is accepted.
			return new Float(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
}
