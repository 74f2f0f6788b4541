/*
 * Field label shown as an SWT Link that renders the field's label string as a single hyperlink. It
 * follows the field's enabled state and passes clicks to hyperlinkSelected, which subclasses
 * override.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class HyperLinkFieldLabel implements Field.FieldLabel
{
    protected Field    field;
    private Link         control;

    public String getRichLabel()
    {
        // The whole label becomes one anchor with href "a1", which is the href that selection
        // events report.
        return "<a href=\"a1\">" + field.getLabelString() + "</a>";
    }

    public void create( Field field, Composite parent, IFactory factory )
    {
        this.field = field;
        this.control = new Link( parent, SWT.NULL );
        this.control.setBackground( parent.getBackground() );
        setWidgetText( getRichLabel() );
        Point pSize = this.control.computeSize( SWT.DEFAULT, SWT.DEFAULT );
        GridData gData = new GridData( GridData.FILL, GridData.BEGINNING, false, false );
        control.setLayoutData( gData );
        pSize.x++;
        // The width is the preferred width plus one, capped at 200: a preferred width of 150 gives
        // 151, and one of 300 gives 200.
        gData.widthHint = Math.min( 200, pSize.x );
        control.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected( SelectionEvent e )
            {
                // For a Link, the event text is the href of the clicked anchor.
                hyperlinkSelected( e.text );
            }
        } );
    }

    public void refresh()
    {
        if( control == null ) return;
        final String newText = getRichLabel();
        setWidgetText( newText );
        final boolean isEnabled = field.isEnabled();
        // Unlike the standard label, this disables the Link itself, so a disabled field's link
        // cannot be clicked.
        if( isEnabled != control.getEnabled() ) control.setEnabled( isEnabled );
    }

    public Link getControl()
    {
        return control;
    }

    public void hyperlinkSelected( String linkHref )
    {
    }
    private String oldRichText = null;
    
    private void setWidgetText( String newText ){
    	if (newText.equals( oldRichText) ) return ;
    	try{
    		
    		control.setText( newText );
    	}catch (RuntimeException e) {// shows the error text in place of the label
			control.setText( e.toString() );
		}
    }

}
