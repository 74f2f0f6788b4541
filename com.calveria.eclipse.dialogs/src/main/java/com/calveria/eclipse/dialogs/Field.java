/*
 * Base class for a dialog input field: it holds the label text, enabled flag, id and tooltip,
 * builds a label cell with a message icon beside it, and creates an action manager on first use
 * for pop-up menus and tool bars. setLabel and setEnabled go through propertyChanged, which
 * refreshes the label and the tool bar before it notifies PropertyChangeListeners, so a listening
 * dialog sees widgets that are already updated. Subclasses override createWidgets, refresh,
 * computeValidation and the layout hooks. createLabel, createPopUpMenu and createToolBar run while
 * widgets are built; until then the standard label's refresh and showMessage return early because
 * their widgets are still null.
 */
package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.util.JFActionWrapper;
import com.calveria.swt.ToolTipHandler;
import com.calveria.swt.actions.Action;
import com.calveria.swt.actions.ActionExecuter;
import com.calveria.swt.actions.ActionManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public abstract class Field implements IField
{
    /**
     * Default label: a plain SWT Label whose text and colour follow the owning field; refresh does
     * nothing until create has built the widget.
     */
    public static class StandardFieldLabel implements FieldLabel
    {
        protected Field           field;
        protected Label           control;

        public void create( Field field, Composite parent, IFactory factory )
        {
            this.field = field;
            // Starts with empty text; the real text arrives on the first refresh, which reads
            // getLabelString from the field.
            this.control = factory.createLabel( parent, "", SWT.NONE );
            this.control.setLayoutData( new GridData( GridData.FILL,
                                                      GridData.BEGINNING,
                                                      false,
                                                      false ) );
        }

        public void refresh()
        {
            if( control == null ) return;
            final String newText = field.getLabelString();
            // The text is compared first, so an unchanged label is not reset on every refresh.
            if( !newText.equals( control.getText() ) ) control.setText( newText );
            final boolean isEnabled = field.isEnabled();
            // A disabled field greys the label with the widget shadow colour, and the Label itself
            // stays enabled.
            control.setForeground( control.getDisplay().getSystemColor( isEnabled ? SWT.COLOR_WIDGET_FOREGROUND
                    : SWT.COLOR_WIDGET_NORMAL_SHADOW ) );
        }

        public Label getControl()
        {
            return control;
        }
    }

    protected String                  label;
    protected boolean                 enabled = true;
    protected String                  labelSuffix;
    /**
     * Listeners registered here are told of changes only after propertyChanged has refreshed the
     * widgets.
     */
    protected PropertyChangeSupport   propertyChangeSupport = new PropertyChangeSupport( this );
    /**
     * Icon label that shows the validation state; it stays null until createLabel runs, and
     * showMessage does nothing while it is null.
     */
    protected Label                   errorLabelWidget;

    protected String                  id                = null;
    protected String                  tooltip           = null;

    public Field()
    {
        this( "" );
    }

    /**
     * A null label is stored as "", and the suffix is chosen once here: "Name" gives
     * getLabelString "Name:", while "" gives "" with no stray colon. setLabel does not recompute
     * it, so Field() followed by setLabel("Name") shows "Name".
     */
    public Field( String label )
    {
        this.label = label != null ? label : "";
        labelSuffix = this.label.length() > 0 ? ":" : "";
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel( String l )
    {
        final String oldValue = label;
        label = l;
        // The widgets are refreshed even when the text is unchanged; PropertyChangeSupport itself
        // drops the event when old and new values are equal and non-null.
        propertyChanged( "label", oldValue, l );
    }

    public String getLabelSuffix()
    {
        return labelSuffix;
    }

    public void setLabelSuffix( String labelSuffix )
    {
        this.labelSuffix = labelSuffix;
    }

    public final String getLabelString()
    {
        return label + labelSuffix;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        final boolean oldValue = this.enabled;
        this.enabled = enabled;
        // Only a real change refreshes widgets and fires an event, so calling setEnabled(true) on
        // an enabled field does nothing.
        if( oldValue != enabled ) propertyChanged( "enabled", oldValue, enabled );
    }

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * The widgets are refreshed first and the listeners are notified last, so a listener that
     * validates or reads widget state sees the new value already applied.
     */
    protected final void propertyChanged( String property, Object oldValue, Object newValue )
    {
        refresh( false );
        refreshToolBar();
        propertyChangeSupport.firePropertyChange( property, oldValue, newValue );
    }

    public void createWidgets( Composite parent, IFactory factory )
    {
    }

    /**
     * The base version only refreshes the label and ignores recompute, which is left to
     * subclasses.
     */
    public void refresh( boolean recompute ) {
        refreshLabel();
    }

    /**
     * The message is computed, shown on the icon and then returned, so callers get exactly what
     * the user sees.
     */
    public IMessageProvider validate()
    {
        final IMessageProvider msg = computeValidation();
        showMessage( msg );
        return msg;
    }

    /**
     * No message by default, which showMessage treats as clearing the icon.
     */
    public IMessageProvider computeValidation()
    {
        return null;
    }

    public void showMessage( IMessageProvider msg )
    {
        if( errorLabelWidget == null ) return;
        if( msg != null )
        {
            String imageKey;
            // WARNING and ERROR get their own decorations; every other type, INFORMATION and NONE
            // included, gets the information image.
            switch( msg.getMessageType() )
            {
            case IMessageProvider.WARNING:
                imageKey = FieldDecorationRegistry.DEC_WARNING;
                break;
            case IMessageProvider.ERROR:
                imageKey = FieldDecorationRegistry.DEC_ERROR;
                break;
            default:
                imageKey = FieldDecorationRegistry.DEC_INFORMATION;
                break;
            }
            final FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault()
                    .getFieldDecoration( imageKey );
            final Image image = fieldDecoration.getImage();
            errorLabelWidget.setImage( image );
            // The message text becomes the icon's tooltip, so the user reads the details by
            // hovering over it.
            errorLabelWidget.setToolTipText( msg.getMessage() );
        }
        else
        {
            // A null message removes both image and tooltip, so an earlier warning does not linger
            // once the field is valid.
            errorLabelWidget.setImage( null );
            errorLabelWidget.setToolTipText( null );
        }
    }

    /**
     * Both hooks return false by default for subclasses to override.
     */
    public boolean setActive()
    {
        return false;
    }

    public boolean grabVerticalSpace()
    {
        return false;
    }

    // ====== Begin rich label ======

    public static interface FieldLabel
    {
        /**
         * Implementations get the owning field at create time and read its label string and
         * enabled state from it on each refresh.
         */
        void create( Field field, Composite parent, IFactory factory );

        void refresh();

        /**
         * This is the control that hookTooltip attaches the hover listener to.
         */
        Control getControl();
    }

    /**
     * Each field starts with its own StandardFieldLabel. Replace it before widgets are created,
     * because createLabel uses whichever label is set at that moment; null suppresses both the
     * label and the message icon.
     */
    private FieldLabel fieldLabel = new StandardFieldLabel();

    public FieldLabel getFieldLabel()
    {
        return fieldLabel;
    }

    public void setFieldLabel( FieldLabel fieldLabel )
    {
        this.fieldLabel = fieldLabel;
    }

    protected void createLabel( Composite parent, IFactory factory, String fText )
    {
        if( fieldLabel == null ) return;
        fieldLabel.create( this, parent, factory );
        // The message icon goes into the grid cell right after the label with a fixed 20 pixel
        // width hint, so the label part of a field takes two cells of the parent's grid.
        errorLabelWidget = factory.createLabel( parent, null, SWT.RIGHT );
        final GridData gData = new GridData( GridData.FILL, GridData.BEGINNING, false, false );
        gData.widthHint = 20;
        errorLabelWidget.setLayoutData( gData );
        hookTooltip( fieldLabel.getControl() );
    }

    protected void hookTooltip( final Control control )
    {
        // The tooltip is checked only here: if it is still null when createLabel runs, no hover
        // listener is added. A later change from one non-null text to another still shows, because
        // showTooltip reads getTooltip at hover time.
        if( tooltip != null )
        {
            control.addListener( SWT.MouseHover, new Listener() {
                public void handleEvent( Event event )
                {
                    if( event.type == SWT.MouseHover )
                    {
                        // The balloon opens 20 pixels below the hover point.
                        showTooltip( control, event.x, event.y + 20 );
                    }
                }
            } );
        }
    }

    protected void showTooltip( final Control control, int x, int y )
    {
        ToolTipHandler.showBalloon( control, null, getTooltip(), x, y );
    }

    public void refreshLabel()
    {
        if( fieldLabel != null ) fieldLabel.refresh();
    }

    /**
     * Keeps the label cell and message icon in the layout but forces the text to "" and leaves the
     * colour alone when the field is disabled.
     */
    public static class EmptyFieldLabel extends StandardFieldLabel
    {
        @Override
        public void refresh()
        {
            if( control == null ) return;
            final String newText = "";
            if( !newText.equals( control.getText() ) ) control.setText( newText );
        }
    }

    // ====== Begin Action  ======
    public void addAction( Action action )
    {
        // Every action method goes through getActionManager, which creates the manager on first
        // use, so adding an action needs no prior setup.
        getActionManager().actions.add( action );
    }

    public void setActionExecuter( ActionExecuter actionExecuter )
    {
        getActionManager().actionExecuter = actionExecuter;
    }

    public boolean hasActions()
    {
        // Calling getActionManager here creates the manager if needed; the result is true once at
        // least one action has been added.
        if( getActionManager() != null && getActionManager().actions.size() > 0 ) return true;
        else return false;
    }

    public boolean hasToolBar()
    {
        // A tool bar is built only when some action carries style 4, the value addToolBarAction
        // passes.
        if( hasActions() && getActionManager().containsActionStyled( 4 ) ) return true;
        else return false;

    }

    public String getTooltip()
    {
        return tooltip;
    }

    public void setTooltip( String tooltip )
    {
        this.tooltip = tooltip;
    }

    public void refreshToolBar()
    {
        // Does nothing until createToolBar has built the composite; after that it rebuilds the
        // tool bar entries and copies the field's enabled flag onto the composite.
        if( getActionManager() != null && getActionManager().toolBarComposite != null )
        {
            getActionManager().refreshToolBar( getActionManager().toolBarComposite );
            if( getActionManager().toolBarComposite.getEnabled() != enabled )
                getActionManager().toolBarComposite.setEnabled( enabled );
        }
    }

    protected void createPopUpMenu( Control control )
    {
        // The menu is attached only when some action carries style 1, the value addMenuAction
        // uses, so controls without such actions keep their own menu.
        if( hasActions() && getActionManager().containsActionStyled( 1 ) )
        {
            final Menu menu = new Menu( control );
            getActionManager().addMenuListener( menu, 1 );
            control.setMenu( menu );
        }
    }

    protected void createToolBar( Composite composite, IFactory factory )
    {
        if( hasToolBar() )
        {
            // The factory must be set before createToolBar, because createButton builds each tool
            // bar widget through it.
            getActionManager().factory = factory;
            getActionManager().toolBarComposite = getActionManager().createToolBar( composite );
        }
    }

    protected FieldActionManager getActionManager()
    {
        // Created on first access and kept for the life of the field; hasActions, hasToolBar and
        // refreshToolBar all go through here.
        if( actionManager == null ) actionManager = new FieldActionManager();
        return actionManager;
    }

    protected FieldActionManager actionManager = null;

    /**
     * Keeps its state in public fields that Field fills in directly; getActions and
     * getActionExecuter hand that state to ActionManager.
     */
    public static class FieldActionManager extends ActionManager
    {
        public List<Action>  actions        = new ArrayList<Action>();
        /**
         * Starts as RawActionExecuter.instance; Field.setActionExecuter replaces it.
         */
        public ActionExecuter  actionExecuter = ActionExecuter.RawActionExecuter.instance;
        public Composite     toolBarComposite;
        public IFactory      factory;

        public List<Action> getActions()
        {
            return actions;
        }

        public ActionExecuter getActionExecuter()
        {
            return actionExecuter;
        }

        protected Control createButton( Action action, Composite comp )
        {
            final int visibility = action.getVisibility();
            // An action with visibility 4 gets no widget, and null is returned for it.
            if( visibility == 4 ) return null;

            final GridData gridData = new GridData( GridData.FILL, GridData.FILL, true, false );

            // An action with style 128 becomes an empty label with a 5 pixel height hint instead
            // of a button.
            if( action.hasStyle( 128 ) )
            {
                final Label control = factory.createLabel( comp, "", SWT.NULL );
                gridData.heightHint = 5;
                control.setLayoutData( gridData );
                return control;
            }
            else
            {
                final boolean hasBooleanState = action.hasStyle( 32 );
                // Style 32 gives a check button and anything else a push button; every button gets
                // the inherited actionSelectionListener, with its action stored as widget data.
                final Button button = factory.createButton( comp, "", hasBooleanState ? SWT.CHECK : SWT.PUSH );
                button.setData( action );
                button.addSelectionListener( actionSelectionListener );

                final Image image = action.getImage();
                // An image takes the place of text, so the action's label shows only when it has
                // no image.
                if( image != null ) button.setImage( image );
                else button.setText( action.getLabel() );

                button.setToolTipText( action.getToolTip() );
                // refreshWidget from ActionManager applies the action's current state right after
                // creation.
                refreshWidget( button );

                button.setLayoutData( gridData );
                return button;
            }
        }
    }

    @Deprecated
    public void addMenuAction( IAction action )
    {
        // Each deprecated adder only builds an Action, here wrapping a JFace IAction, and passes
        // it to addAction, so it lands in the same list as actions added directly.
        addAction( new JFActionWrapper( 1, action ) );
    }

    @Deprecated
    public void addToolBarAction( IAction action )
    {
        addAction( new JFActionWrapper( 4, action ) );
    }

    @Deprecated
    public void addMenuSeparator()
    {
        // Separators are Action.Stub instances with fixed style values and go through addAction
        // like any other action.
        addAction( new Action.Stub( 129 ) );
    }

    @Deprecated
    public void addToolBarSeparator()
    {
        addAction( new Action.Stub( 132 ) );
    }
}
