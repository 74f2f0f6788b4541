/*
 * Replacement of the missing com.calveria.swt library, written from its callers in this
 * repository (members they call only).
 */
package com.calveria.swt.actions;

/**
 * Runs actions on behalf of the widgets that show them.
 */
public interface ActionExecuter
{
    void executeAction( Action action );

    /**
     * Runs the action at once.
     */
    public static class RawActionExecuter implements ActionExecuter
    {
        public static final RawActionExecuter instance = new RawActionExecuter();

        public void executeAction( Action action )
        {
            action.run();
        }
    }
}
