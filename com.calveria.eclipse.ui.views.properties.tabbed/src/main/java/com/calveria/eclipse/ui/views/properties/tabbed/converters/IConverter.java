package com.calveria.eclipse.ui.views.properties.tabbed.converters;

/**
 * Two-way converter between values of type T and U. 
 * 
 */
public interface IConverter<T, U>
{
	/**
	 * Converts a value one way; inverseConvert converts it back.
	 */
	public U convert(T value);
	
	public T inverseConvert(U value);

}
