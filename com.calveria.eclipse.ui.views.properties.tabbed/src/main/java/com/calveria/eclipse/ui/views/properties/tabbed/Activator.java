/*
 * Keeps the running plugin instance in a static field between start and stop, and writes formatted
 * messages to the plugin log; log reaches the log through getDefault, so it works only while the
 * plugin is started.
 */
package com.calveria.eclipse.ui.views.properties.tabbed;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.calveria.eclipse.ui.views.properties.tabbed"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * Log a status. 
	 */
	public static void log(int statusSeverity, Throwable exception, String message, Object... args)
	{
		// Example: message "Element" with args "<x>" and "uri" gives "Tabbed properties: Element
		// <x> uri", then the exception's text if one is given.
		StringBuilder s = new StringBuilder();
		s.append("Tabbed properties: "); //$NON-NLS-1$
		s.append(message);
		for (int i = 0; i < args.length; i++)
		{
			s.append(' ');
			s.append(args[i]);
		}
		if (exception != null)
		{
			s.append(' ');
			s.append(exception);
		}
		getDefault().getLog().log(
				new Status(statusSeverity, PLUGIN_ID, s.toString(), exception));
	}

	/**
	 * Returns the shared plugin instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

}
