/*
 * Replacement of the missing com.calveria.swt library, written from its callers in this
 * repository (members they call only).
 */
package com.calveria.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images loaded from the resources beside a class and kept for the life of the display.
 */
public class SwtResources
{
    private static final Map<Class<?>, SwtResources> instances = new HashMap<Class<?>, SwtResources>();

    private final Class<?>           base;
    private final Map<String, Image> images = new HashMap<String, Image>();

    protected SwtResources( Class<?> base )
    {
        this.base = base;
    }

    /**
     * One shared instance per class whose resources it loads.
     */
    public static synchronized SwtResources getSharedInstance( Class<?> base )
    {
        SwtResources resources = instances.get( base );
        if( resources == null )
        {
            resources = new SwtResources( base );
            instances.put( base, resources );
        }
        return resources;
    }

    /**
     * The image at the path relative to the class, or null when there is no such resource.
     */
    public synchronized Image getImage( String path )
    {
        Image image = images.get( path );
        if( image == null || image.isDisposed() )
        {
            try( InputStream in = base.getResourceAsStream( path ) )
            {
                if( in == null ) return null;
                image = new Image( Display.getCurrent(), in );
            }
            catch( IOException e )
            {
                return null;
            }
            images.put( path, image );
        }
        return image;
    }
}
