/*
 * Replacement of the missing com.calveria.swt library, written from its callers in this
 * repository (members they call only).
 */
package com.calveria.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Shows tooltips as balloons.
 */
public class ToolTipHandler
{
    private static ToolTip balloon;

    /**
     * Shows an SWT balloon tooltip at the point (x, y) of the control; the previous balloon is
     * closed first.
     */
    public static void showBalloon( Control control, String title, String message, int x, int y )
    {
        if( balloon != null && !balloon.isDisposed() ) balloon.dispose();
        balloon = new ToolTip( control.getShell(), SWT.BALLOON );
        balloon.setText( title != null ? title : "" );
        balloon.setMessage( message != null ? message : "" );
        balloon.setLocation( control.toDisplay( x, y ) );
        balloon.setAutoHide( true );
        balloon.setVisible( true );
    }
}
