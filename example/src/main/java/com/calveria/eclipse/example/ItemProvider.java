package com.calveria.eclipse.example;

import com.calveria.eclipse.ui.views.properties.tabbed.sections.Visibility;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * The item property source of the items, and the controller of the XML sections' bindings: its
 * methods are named by the tabs XML (actions) and by the bindings (get&lt;Keyword&gt;Visibility).
 */
public class ItemProvider extends ReflectiveItemProvider {
	public ItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/** Adds one to the count, through the command stack. */
	public void increment(EObject item) {
		set(item, Item.COUNT, (Integer) item.eGet(Item.COUNT) + 1);
	}

	/** The increment action is enabled for active items only. */
	public Integer incrementVisibility(EObject item) {
		// ACTIVE must hold a Boolean; a null would fail unboxing here.
		return (Boolean) item.eGet(Item.ACTIVE) ? Visibility.ACTIVE : Visibility.GRAYED;
	}

	/**
	 * String.valueOf turns a null name into "NULL"; "alpha" becomes "ALPHA".
	 */
	public void upperCase(EObject item) {
		set(item, Item.NAME, String.valueOf(item.eGet(Item.NAME)).toUpperCase());
	}

	/** The count of an inactive item is read-only. */
	public Integer getCountVisibility(EObject item) {
		return (Boolean) item.eGet(Item.ACTIVE) ? Visibility.ACTIVE : Visibility.READ_ONLY;
	}

	/** The kind of an inactive item is grayed, as its increment action is. */
	public Integer getKindVisibility(EObject item) {
		// Same rule as the increment action, so both gray out together.
		return incrementVisibility(item);
	}

	/**
	 * Every change goes through a SetCommand on the domain's command stack, so the view's Undo
	 * reverts it. The item must be in a resource of an editing domain's resource set, or no domain
	 * is found.
	 */
	private void set(EObject item, Object feature, Object value) {
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(item);
		domain.getCommandStack().execute(SetCommand.create(domain, item, feature, value));
	}

	/** Adapts every item to one shared ItemProvider. */
	public static class Factory extends ReflectiveItemProviderAdapterFactory {
		/**
		 * One provider serves every item: createAdapter returns it for any target.
		 */
		protected final ItemProvider itemProvider = new ItemProvider(this);

		@Override
		public Adapter createAdapter(Notifier target) {
			return itemProvider;
		}
	}
}
