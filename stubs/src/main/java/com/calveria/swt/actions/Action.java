/*
 * Replacement of the missing com.calveria.swt library, written from its callers in this
 * repository (members they call only).
 */
package com.calveria.swt.actions;

import org.eclipse.swt.graphics.Image;

/**
 * An action shown as a toolbar button or a menu item. Styles used by the callers: 1 menu,
 * 4 toolbar, 32 check, 128 separator. Visibility: 1 enabled, 3 disabled, 4 hidden.
 */
public interface Action
{
    String getLabel();

    String getToolTip();

    Image getImage();

    int getVisibility();

    int getExecutionModel();

    boolean hasStyle( int style );

    void run();

    /**
     * An action with a style or a label, enabled, with an empty run.
     */
    public static class Stub implements Action
    {
        protected int    style;
        protected String label;

        public Stub( int style )
        {
            this.style = style;
        }

        public Stub( String label )
        {
            this.label = label;
        }

        public String getLabel()
        {
            return label;
        }

        public String getToolTip()
        {
            return null;
        }

        public Image getImage()
        {
            return null;
        }

        public int getVisibility()
        {
            return 1;
        }

        public int getExecutionModel()
        {
            return 0;
        }

        public boolean hasStyle( int style )
        {
            return ( this.style & style ) == style;
        }

        public void run()
        {
        }
    }
}
