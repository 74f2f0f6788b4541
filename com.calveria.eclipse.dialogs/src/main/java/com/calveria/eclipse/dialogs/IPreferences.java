/*
 * Key-value store of strings with a default for absent keys; Standard keeps values in memory in a
 * HashMap.
 */
package com.calveria.eclipse.dialogs;

import java.util.HashMap;
import java.util.Map;

public interface IPreferences
{
    public String get( String key, String defaultValue );

    public void store( String key, String value );

    public static class Standard implements IPreferences
    {
        /**
         * A single shared instance, which IFactory.Standard uses by default.
         */
        public static final Standard instance = new Standard();

        private Map<String, String>  map      = new HashMap<String, String>();

        public String get( String key, String defaultValue )
        { 
        	String value = map.get( key );
            // A missing key and a key stored with a null value both give defaultValue:
            // get("width", "100") returns "100" until store("width", "250") is called.
            if( value == null ) value = defaultValue;
            return value;
        }

        public void store( String key, String value )
        {
            map.put( key, value );
        }
    }
}
