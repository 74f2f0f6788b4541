/*
 * Builds the SWT widgets and layouts that fields and dialogs use, so fields never create controls
 * directly and a different factory can change their look. Standard produces plain SWT widgets,
 * uses a Group for sections and holds an IPreferences store.
 */
package com.calveria.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public interface IFactory
{
    public Label createLabel( Composite parent, String text, int style );

    public Label createSeparator( Composite parent, int style );

    public Button createButton( Composite parent, String text, int style );

    public Text createText( Composite parent, String text, int style );

    public Table createTable( Composite parent, int style );

    public CCombo createCombo( Composite parent, int style );

    public Composite createComposite( Composite parent, int style );

    /**
     * @param parent
     * @param text
     * @param description
     * @param collapsable
     * @param defaultState
     * @return [section, sectionClient]
     */
    public Composite[] createSection( Composite parent, String text, String description, boolean collapsable,
                                      boolean defaultState );

    public void setSectionExpanded( Composite section, boolean state );

    public IPreferences getPreferences();

    public void setPreferences( IPreferences preferences );
    
    public GridLayout createStandardLayout();
    
    public boolean handleContentsOnModify();

    /**
     * Standard factory
     */
    public static class Standard implements IFactory
    {
        /**
         * Every Standard factory shares the one IPreferences.Standard.instance map until
         * setPreferences gives it its own.
         */
        protected IPreferences preferences = IPreferences.Standard.instance;

        public Label createLabel( Composite parent, String text, int style )
        {
            // A null text leaves the label blank, which is how Field creates its message icon
            // label.
            Label label = new Label( parent, style );
            if( text != null ){
            	label.setText( text );
            }
            return label;
        }

        public Label createSeparator( Composite parent, int style )
        {
            // The caller's style is combined with SWT.SEPARATOR, so SWT.HORIZONTAL or SWT.VERTICAL
            // picks the direction.
            return new Label( parent, SWT.SEPARATOR | style );
        }

        public Button createButton( Composite parent, String text, int style )
        {
            Button button = new Button( parent, style );
            button.setText( text );
            return button;
        }

        public Text createText( Composite parent, String text, int style )
        {
            // SWT.BORDER is always added to the caller's style; tables and combos below get the
            // same treatment.
            Text txt = new Text( parent, SWT.BORDER | style );
            if( text != null ) txt.setText( text );
            return txt;
        }

        public Table createTable( Composite parent, int style )
        {
            return new Table( parent, SWT.BORDER | style );
        }

        public CCombo createCombo( Composite parent, int style )
        {
            return new CCombo( parent, SWT.BORDER | style );
        }

        public Composite createComposite( Composite parent, int style )
        {
            return new Composite( parent, style );
        }

        /**
         * collapsable and defaultState are not used. Returns the group and an inner composite that
         * fills it; callers put content into the second element.
         */
        public Composite[] createSection( Composite parent, String text, String description, boolean collapsable , boolean defaultState )
        {
            Group sectionTop = new Group( parent, SWT.NULL );
            sectionTop.setText( text );
            sectionTop.setLayout( new GridLayout( 1 , false ) );
            // The optional description sits on its own row above the content, filling the width.
            if( description != null )
            {
                Label lab = new Label( sectionTop , SWT.NULL );
                lab.setText( description );
                lab.setLayoutData( new GridData( GridData.FILL
                        ,GridData.FILL , true , false  ) );
            }
            Composite sectionClient = createComposite( sectionTop , SWT.NULL );
            // The client grabs space in both directions, so the content fills whatever room the
            // group gets.
            sectionClient.setLayoutData( new GridData( GridData.FILL
                    ,GridData.FILL , true , true  ) );
            return new Composite[] {sectionTop , sectionClient} ;
        }

        /**
         * A Group cannot collapse, so this does nothing here.
         */
        public void setSectionExpanded( Composite section, boolean state )
        {
        }

        public IPreferences getPreferences()
        {
            return preferences;
        }

        public void setPreferences( IPreferences preferences )
        {
            this.preferences = preferences;
        }
        
        public GridLayout createStandardLayout(){
            // Four columns with a 10 pixel side margin and no horizontal spacing; HLine spans all
            // four.
            GridLayout gl = new GridLayout(4,false);
            gl.marginWidth = 10;
            gl.horizontalSpacing = 0;
            return gl;
        }
        
        public boolean handleContentsOnModify(){
            return true;
        }

    }
}
