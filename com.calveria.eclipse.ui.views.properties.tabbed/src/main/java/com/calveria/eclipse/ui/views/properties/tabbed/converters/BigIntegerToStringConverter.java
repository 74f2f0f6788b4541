package com.calveria.eclipse.ui.views.properties.tabbed.converters;

import java.math.BigInteger;

/**
 * Converter handling leading and trailing white spaces. 
 *
 */
public class BigIntegerToStringConverter implements IConverter<BigInteger, String>
{
	public String convert(BigInteger value)
	{
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
	
	/**
	 * Blank, null and unparsable text give null.
	 */
	public BigInteger inverseConvert(String value)
	{
		value = value == null ? "" : value.trim(); //$NON-NLS-1$
		if (value.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return new BigInteger(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
}
