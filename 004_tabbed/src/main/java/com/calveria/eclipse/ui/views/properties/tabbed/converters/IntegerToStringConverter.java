package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class IntegerToStringConverter implements IConverter<Integer, String>
{

	/**
	 * Unlike the decimal converters, a null value is not handled here.
	 */
	public String convert(Integer value)
	{
		return value.toString();
	}

	public Integer inverseConvert(String value)
	{
		try
		{
			// Text is not trimmed, so " 5" gives null, as do null and unparsable input.
			return Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

}
