/*
 * Converts Integer values to text and back; null gives the empty string, and the reverse trims and
 * parses decimal text.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class IntegerToStringConverter implements IConverter<Integer, String>
{

	public String convert(Integer value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	public Integer inverseConvert(String value)
	{
		try
		{
			// Blank, null and unparsable input give null.
			return Integer.valueOf(value == null ? "" : value.trim()); //$NON-NLS-1$
		}
		catch (NumberFormatException e)
		{
			// Empty or out-of-range text such as "2147483648" ends here.
			return null;
		}
	}

}
