/*
 * Field with no label or value that draws a horizontal separator across four grid columns, the
 * column count of IFactory.Standard.createStandardLayout, with a 16 pixel height hint.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HLine extends Field
{
    @Override
    public void createWidgets( Composite parent, IFactory factory )
    {
        Label separator = factory.createSeparator( parent , SWT.HORIZONTAL );
		final GridData gridData =  new GridData( GridData.FILL
												, GridData.CENTER, false  , false
												, 4 , 1 );
		gridData.heightHint = 16;
		separator.setLayoutData( gridData );

    }
    
}
