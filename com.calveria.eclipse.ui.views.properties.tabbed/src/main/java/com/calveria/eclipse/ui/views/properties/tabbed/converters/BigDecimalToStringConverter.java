package com.calveria.eclipse.ui.views.properties.tabbed.converters;

import java.math.BigDecimal;

/**
 * Converter handling leading and trailing white spaces. 
 * 
 */
public class BigDecimalToStringConverter implements IConverter<BigDecimal, String>
{
	public String convert(BigDecimal value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
	
	/**
	 * Blank, null and unparsable text give null.
	 */
	public BigDecimal inverseConvert(String value)
	{
		value = value == null ? "" : value.trim(); //$NON-NLS-1$
		if (value.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return new BigDecimal(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
}
