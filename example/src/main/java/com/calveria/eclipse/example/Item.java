/*
 * Builds a small dynamic EMF model in code while the class loads, and makes Item a dynamic object
 * of that model with typed getters. The static fields initialize in the order they are written,
 * and the attribute helper adds each attribute to ITEM as it goes. The static block then names the
 * package and class, adds the three Kind literals and the link reference, and registers Kind and
 * Item in the package. createItems puts three sample items into one resource of a given resource
 * set.
 */
package com.calveria.eclipse.example;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * An object of the example's small EMF model, built in code: an Item has a name, a count, an
 * active flag, a kind and a link to another item.
 */
public class Item extends DynamicEObjectImpl {
	public static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();
	public static final EClass ITEM = EcoreFactory.eINSTANCE.createEClass();
	public static final EEnum KIND = EcoreFactory.eINSTANCE.createEEnum();
	/**
	 * attribute() adds to ITEM, so these fields must stay below ITEM; declared above it, they
	 * would meet a null ITEM.
	 */
	public static final EAttribute NAME = attribute("name", EcorePackage.Literals.ESTRING);
	public static final EAttribute COUNT = attribute("count", EcorePackage.Literals.EINT);
	public static final EAttribute ACTIVE = attribute("active", EcorePackage.Literals.EBOOLEAN);
	/**
	 * KIND is created above and gets its name and literals in the static block; the attribute
	 * holds the same object, so it sees them.
	 */
	public static final EAttribute KIND_FEATURE = attribute("kind", KIND);
	public static final EReference LINK = EcoreFactory.eINSTANCE.createEReference();

	static {
		PACKAGE.setName("example");
		PACKAGE.setNsPrefix("example");
		PACKAGE.setNsURI("http://calveria.com/example");
		KIND.setName("Kind");
		for (String name : new String[] { "SMALL", "MEDIUM", "LARGE" }) {
			EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
			literal.setName(name);
			// Each literal's value is the list size before it is added: SMALL 0, MEDIUM 1, LARGE
			// 2.
			literal.setValue(KIND.getELiterals().size());
			KIND.getELiterals().add(literal);
		}
		ITEM.setName("Item");
		LINK.setName("link");
		LINK.setEType(ITEM);
		// LINK is added after the four attributes, so the feature order is name, count, active,
		// kind, link.
		ITEM.getEStructuralFeatures().add(LINK);
		PACKAGE.getEClassifiers().add(KIND);
		PACKAGE.getEClassifiers().add(ITEM);
	}

	private static EAttribute attribute(String name, org.eclipse.emf.ecore.EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		ITEM.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	public Item(String name, int count, boolean active, int kind) {
		super(ITEM);
		eSet(NAME, name);
		eSet(COUNT, count);
		eSet(ACTIVE, active);
		// kind is looked up by literal value: 1 gives MEDIUM. A value outside 0..2 finds no
		// literal, and the call on the result fails.
		eSet(KIND_FEATURE, KIND.getEEnumLiteral(kind).getInstance());
	}

	public String getName() {
		return (String) eGet(NAME);
	}

	public int getCount() {
		return (Integer) eGet(COUNT);
	}

	public boolean isActive() {
		return (Boolean) eGet(ACTIVE);
	}

	@Override
	public String toString() {
		// String.valueOf turns a null name into "null" instead of throwing.
		return String.valueOf(getName());
	}

	/**
	 * A few items in one resource of the resource set, so each finds the others as link targets.
	 */
	public static List<Item> createItems(ResourceSet resourceSet) {
		// The items live in this in-memory resource only; the URI names it but nothing is saved.
		Resource resource = new ResourceImpl(URI.createURI("memory:/items.example"));
		resourceSet.getResources().add(resource);
		List<Item> items = new ArrayList<Item>();
		items.add(new Item("alpha", 1, true, 0));
		items.add(new Item("beta", 20, false, 1));
		items.add(new Item("gamma", 300, true, 2));
		// Only alpha links, to beta; the other two keep the link unset.
		items.get(0).eSet(LINK, items.get(1));
		resource.getContents().addAll(items);
		return items;
	}
}
