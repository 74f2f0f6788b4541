package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class LongToStringConverter implements IConverter<Long, String>
{

	public String convert(Long value)
	{
		// Unlike the decimal converters, a null value is not handled here.
		return value.toString();
	}

	public Long inverseConvert(String value)
	{
		try
		{
			// Text is not trimmed, so " 5" gives null, as do null and unparsable input.
			return Long.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

}
