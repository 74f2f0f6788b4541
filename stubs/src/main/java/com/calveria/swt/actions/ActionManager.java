/*
 * Replacement of the missing com.calveria.swt library, written from its callers in this
 * repository (members they call only).
 */
package com.calveria.swt.actions;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds the toolbar (style 4) and popup menu items of a list of actions and runs them through
 * the action executer. Widgets keep their action as data.
 */
public abstract class ActionManager
{
    public abstract List<Action> getActions();

    public abstract ActionExecuter getActionExecuter();

    /**
     * Makes the widget of one toolbar action, or null for none.
     */
    protected abstract Control createButton( Action action, Composite comp );

    /**
     * Runs the action kept as data by the selected widget.
     */
    protected SelectionListener actionSelectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected( SelectionEvent e )
        {
            final Object action = e.widget.getData();
            if( action instanceof Action ) getActionExecuter().executeAction( ( Action ) action );
        }
    };

    public boolean containsActionStyled( int style )
    {
        for( Action action : getActions() )
            if( action.hasStyle( style ) ) return true;
        return false;
    }

    /**
     * A column of one control per toolbar action.
     */
    public Composite createToolBar( Composite parent )
    {
        final Composite toolBar = new Composite( parent, SWT.NONE );
        final GridLayout layout = new GridLayout( 1, true );
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        toolBar.setLayout( layout );
        toolBar.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, false, false ) );
        for( Action action : getActions() )
            if( action.hasStyle( 4 ) ) createButton( action, toolBar );
        return toolBar;
    }

    public void refreshToolBar( Composite toolBar )
    {
        for( Control control : toolBar.getChildren() )
            refreshWidget( control );
    }

    /**
     * Enables the widget for visibility 1 only and hides it for visibility 4.
     */
    public void refreshWidget( Control control )
    {
        if( !( control.getData() instanceof Action ) ) return;
        final int visibility = ( ( Action ) control.getData() ).getVisibility();
        if( control.getEnabled() != ( visibility == 1 ) ) control.setEnabled( visibility == 1 );
        if( control.getVisible() != ( visibility != 4 ) ) control.setVisible( visibility != 4 );
    }

    /**
     * Fills the menu with the actions of the style each time it is shown.
     */
    public void addMenuListener( final Menu menu, final int style )
    {
        menu.addMenuListener( new MenuAdapter() {
            @Override
            public void menuShown( MenuEvent e )
            {
                for( MenuItem item : menu.getItems() )
                    item.dispose();
                for( Action action : getActions() )
                {
                    final int visibility = action.getVisibility();
                    if( !action.hasStyle( style ) || visibility == 4 ) continue;
                    if( action.hasStyle( 128 ) )
                    {
                        new MenuItem( menu, SWT.SEPARATOR );
                        continue;
                    }
                    final MenuItem item = new MenuItem( menu, action.hasStyle( 32 ) ? SWT.CHECK : SWT.PUSH );
                    item.setText( action.getLabel() != null ? action.getLabel() : "" );
                    if( action.getImage() != null ) item.setImage( action.getImage() );
                    item.setEnabled( visibility == 1 );
                    item.setData( action );
                    item.addSelectionListener( actionSelectionListener );
                }
            }
        } );
    }

    /**
     * Runs the first enabled action that is not a separator.
     */
    public void executeDefaultAction()
    {
        for( Action action : getActions() )
        {
            if( action.getVisibility() == 1 && !action.hasStyle( 128 ) )
            {
                getActionExecuter().executeAction( action );
                return;
            }
        }
    }
}
