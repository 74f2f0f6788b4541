package com.calveria.eclipse.ui.views.properties.tabbed.converters;

public class LongToStringConverter implements IConverter<Long, String>
{

	public String convert(Long value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	public Long inverseConvert(String value)
	{
		try
		{
			// Blank, null and unparsable input give null.
			return Long.valueOf(value == null ? "" : value.trim()); //$NON-NLS-1$
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

}
