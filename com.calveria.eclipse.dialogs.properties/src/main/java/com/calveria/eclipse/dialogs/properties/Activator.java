package com.calveria.eclipse.dialogs.properties;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.calveria.eclipse.dialogs.properties";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * Kept from start() so registry contributors can be mapped back to their bundles; stays null
	 * until the bundle has started.
	 */
	private BundleContext context;
	
	/**
	 * The constructor
	 */
	public Activator() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so getDefault() returns null while and after the plug-in shuts
		// down.
		plugin = null;
		super.stop(context);
	}

	public Bundle getContributorBundle(IContributor contributor) {
		// Assumes the contributor is a RegistryContributor whose id is a numeric bundle id; any
		// other contributor type fails the cast and a non-numeric id throws NumberFormatException.
		int id = Integer.parseInt(((RegistryContributor)contributor).getId());
		return context.getBundle(id);
	}
	
    /**
     * Logs the specified message and exception to the log.
     * 
     * @param severity
     * @param message
     * @param e
     */
	public static void log( int severity, String message, Throwable e ) {
		if ( message == null ) {
			// With no message, the exception's simple class name and message are used instead, or
			// "?" when both are null, so the status text is never null.
			message = e == null ? "?" : e.getClass().getSimpleName() + " " + e.getMessage();
		}
		// Logs through the bundle looked up by PLUGIN_ID rather than through the shared instance,
		// so it works even when getDefault() is null.
		Platform.getLog( Platform.getBundle( PLUGIN_ID ) ).log( new Status( severity, PLUGIN_ID, message, e ) );
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
