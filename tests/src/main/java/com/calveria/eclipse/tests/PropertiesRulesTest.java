/*
 * Checks the rules beneath the tabbed Properties sections: how method call specifications are
 * parsed and invoked, how Util creates objects and assigns attributes by reflection, how a tab
 * descriptor is read from XML, how the number converters handle blank and bad input, and how
 * sections and bindings act in the view. The later tests select items of ItemsView in the
 * Properties view and look at the controls of a tab; others build a section and binding by hand
 * and check them against a controller class declared here. Tests that change a shared item put it
 * back in a finally block.
 */
package com.calveria.eclipse.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.example.ExampleTabs;
import com.calveria.eclipse.example.Item;
import com.calveria.eclipse.example.ItemsView;
import com.calveria.eclipse.ui.views.properties.tabbed.TabDescriptor;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.emf.AttributeBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.BigDecimalToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.BigIntegerToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.DoubleToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.FloatToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.IntegerToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.LongToStringConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.RadioChoiceSection;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.TextSection;
import com.calveria.eclipse.ui.views.properties.tabbed.util.MethodCallSpecification;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Util;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ISectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The rules the Properties view sections rest on.
 */
public class PropertiesRulesTest {
	@Test
	public void methodCallSpecificationsTakeMissingPartsFromTheDefault() throws Exception {
		// The default gives the object "controller" and the parameter "subject" to any
		// specification lacking them.
		MethodCallSpecification defaults = new MethodCallSpecification("controller.method(subject)", null);
		// Only a method name, so the object and the parameters come from the default.
		MethodCallSpecification bare = new MethodCallSpecification("save", defaults);
		assertEquals("controller", bare.object);
		assertEquals("save", bare.methodName);
		assertArrayEquals(new String[] { "subject" }, bare.parameters);
		MethodCallSpecification full = new MethodCallSpecification("binding.run(a,b)", defaults);
		assertEquals("binding", full.object);
		assertArrayEquals(new String[] { "a", "b" }, full.parameters);
		// Empty parentheses mean no parameters rather than the default's one.
		assertEquals(0, new MethodCallSpecification("clear()", defaults).parameters.length);
		// The dot inside the parentheses does not count as an object prefix, so the object is
		// still "controller".
		MethodCallSpecification dottedParameter = new MethodCallSpecification("increment(section.name)", defaults);
		assertEquals("controller", dottedParameter.object);
		assertEquals("increment", dottedParameter.methodName);
		StringBuilder target = new StringBuilder("x");
		// The resolver answers the StringBuilder for "text" and "y" for anything else, here
		// "value", so append("y") turns "x" into "xy".
		new MethodCallSpecification("text.append(value)", defaults).invoke(name -> "text".equals(name) ? target : "y");
		assertEquals("xy", target.toString());
	}

	/** Has a String, a boolean and an int setter of the same name, to show which one is chosen. */
	public static class Bean {
		/**
		 * Each setter call, written as the type of setter chosen plus the value.
		 */
		public final List<String> calls = new ArrayList<String>();

		public void setText(String value) {
			calls.add("String " + value);
		}

		public void setText(int value) {
			calls.add("int " + value);
		}

		public void setFlag(boolean value) {
			calls.add("boolean " + value);
		}

		public void setSize(int value) {
			calls.add("int " + value);
		}

		public void setSize(boolean value) {
			calls.add("boolean " + value);
		}
	}

	@Test
	public void attributesAreAssignedAsStringThenBooleanThenInt() throws Exception {
		// Text after the colon is passed to the class's constructor, a bare class name uses the
		// no-argument constructor, and null gives null.
		assertEquals("abc", Util.instanciate("java.lang.StringBuilder:abc").toString());
		assertEquals("", Util.instanciate("java.lang.StringBuilder").toString());
		assertNull(Util.instanciate(null));
		Bean bean = new Bean();
		// "text" has both a String and an int setter; the String one is taken even though "7"
		// would parse as int.
		assertTrue(Util.assignAttribute(bean, "text", "7"));
		assertTrue(Util.assignAttribute(bean, "flag", "true"));
		// "false" parses as a boolean, so the boolean setSize is chosen over the int one.
		assertTrue(Util.assignAttribute(bean, "size", "false"));
		// "12" is no boolean, so the int setter takes it.
		assertTrue(Util.assignAttribute(bean, "size", "12"));
		// "big" fits neither setter: false is returned and no call is recorded.
		assertFalse(Util.assignAttribute(bean, "size", "big"));
		assertEquals(List.of("String 7", "boolean true", "boolean false", "int 12"), bean.calls);
	}

	@Test
	public void unknownAttributeIsLoggedAndTheRestStillApplies() throws Exception {
		// colour is not a known attribute of textSection, while label and the attribute binding
		// are.
		String xml = "<tab xmlns='urn:t' name='t'><textSection name='n' label='Named' colour='red'>"
				+ "<attributeBinding name='name'/></textSection></tab>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element tab = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			TabDescriptor descriptor = new TabDescriptor("p", tab, new ExampleTabs());
			// The tab id is the given prefix, a dot and the tab's name: "p" and "t" give "p.t".
			assertEquals("p.t", descriptor.getId());
			ISectionDescriptor sectionDescriptor = (ISectionDescriptor) descriptor.getSectionDescriptors().get(0);
			assertEquals("p.t", sectionDescriptor.getTargetTab());
			ISection section = sectionDescriptor.getSectionClass();
			// The unknown attribute did not stop the label and binding from being applied.
			assertEquals("Named", ((TextSection) section).getLabel());
			assertTrue(((TextSection) section).getBinding() instanceof AttributeBinding);
		} finally {
			Platform.removeLogListener(listener);
		}
		// The unknown attribute is logged as a warning that names it.
		assertTrue(logged.stream().anyMatch(s -> s.getSeverity() == IStatus.WARNING && s.getMessage().contains("colour")));
	}

	@Test
	public void convertersRoundTripAndHandleBlankAndBadInput() {
		// 12 converts to text and back to 12.
		assertEquals(Integer.valueOf(12), new IntegerToStringConverter().inverseConvert(new IntegerToStringConverter().convert(12)));
		// Surrounding spaces are accepted, but trailing letters as in "5x" give null.
		assertEquals(Integer.valueOf(5), new IntegerToStringConverter().inverseConvert(" 5"));
		assertNull(new IntegerToStringConverter().inverseConvert("5x"));
		// A null number converts to an empty string.
		assertEquals("", new IntegerToStringConverter().convert(null));
		assertEquals("", new LongToStringConverter().convert(null));
		assertEquals(Long.valueOf(9), new LongToStringConverter().inverseConvert("9 "));
		assertNull(new LongToStringConverter().inverseConvert(null));
		assertEquals("", new DoubleToStringConverter().convert(null));
		assertEquals(Double.valueOf(2.5), new DoubleToStringConverter().inverseConvert(" 2.5 "));
		// Blank or unparseable text gives null.
		assertNull(new FloatToStringConverter().inverseConvert("  "));
		assertNull(new FloatToStringConverter().inverseConvert("abc"));
		// 123456789012345678901 is beyond the range of a long and is still parsed exactly.
		assertEquals(new BigInteger("123456789012345678901"),
				new BigIntegerToStringConverter().inverseConvert("123456789012345678901"));
		// The scale is kept: 1.50 stays "1.50", not "1.5".
		assertEquals("1.50", new BigDecimalToStringConverter().convert(new BigDecimal("1.50")));
		assertNull(new BigDecimalToStringConverter().inverseConvert("abc"));
		assertNull(new BigDecimalToStringConverter().inverseConvert(null));
	}

	@Test
	public void controlsOfTheReusedSectionsFollowEachVisibilityAnswer() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		// The same XML tab shows SMALL disabled for the second item and enabled for the first, so
		// the reused controls follow each item's answer.
		Control tab = Ui.selectTab(view, view.getItems().get(1), "XML").getControl();
		assertFalse(Ui.button(tab, "SMALL").isEnabled());
		TabbedPropertySheetPage page = Ui.selectTab(view, view.getItems().get(0), "XML");
		tab = page.getControl();
		assertTrue(Ui.button(tab, "SMALL").isEnabled());
		// After Name, the next text of the XML tab is Count, which loses the read-only background.
		Text count = Ui.findAll(tab, Text.class).get(1);
		assertEquals(page.getWidgetFactory().getColors().getBackground(), count.getBackground());
	}

	@Test
	public void includedTabIsRefreshedWhenItsTabIsShownAgain() {
		// XML, then Item, then XML again, with the included item renamed while the XML tab is
		// hidden.
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		Item alpha = view.getItems().get(0);
		Item beta = view.getItems().get(1);
		Ui.selectTab(view, alpha, "XML");
		Ui.selectTab(view, alpha, "Item");
		beta.eSet(Item.NAME, "bee");
		try {
			Control tab = Ui.selectTab(view, alpha, "XML").getControl();
			// After Name and Count, the next text of the XML tab is the Name of the included tab.
			assertEquals("bee", Ui.findAll(tab, Text.class).get(2).getText());
		} finally {
			// Restores the name the other tests expect.
			beta.eSet(Item.NAME, "beta");
		}
	}

	/** A binding controller whose visibility answer the test sets. */
	public static class Controller {
		/**
		 * An Object, so the test can answer an Integer, a Boolean or a String.
		 */
		public Object visibility;

		public Object getCountVisibility(EObject subject) {
			return visibility;
		}
	}

	/** A binding controller answering a list value over a range, for check boxes. */
	public static class Tags {
		public List<String> getTags(EObject subject) {
			return List.of("b");
		}

		public List<String> getTagsRange(EObject subject) {
			return List.of("a", "b");
		}
	}

	@Test
	public void checkBoxesShowAListValueBesideTheNoneEntry() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		TabbedPropertySheetPage page = Ui.selectTab(view, view.getItems().get(0), "XML");
		RadioChoiceSection section = new RadioChoiceSection();
		section.setMultiple(true);
		section.setOptional(true);
		AttributeBinding binding = new AttributeBinding();
		binding.setKeyword("Tags");
		binding.setController(new Tags());
		section.setBinding(binding);
		binding.setSection(section);
		Shell shell = new Shell();
		try {
			// The controls go in a separate shell, disposed in finally, while the page comes from
			// the real Properties view.
			section.createControls(shell, page);
			section.setInput(view, new StructuredSelection(new Item("free", 0, true, 0)));
			section.refresh();
			// The value ["b"] over the range ["a", "b"] checks only "b", and with a non-empty
			// value None stays unchecked.
			assertFalse(Ui.button(shell, "a").getSelection());
			assertTrue(Ui.button(shell, "b").getSelection());
			assertFalse(Ui.button(shell, "(None)").getSelection());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void bindingMapsTheControllersVisibilityAnswer() {
		ItemsView view = (ItemsView) Ui.showView(ItemsView.ID);
		TextSection section = new TextSection();
		AttributeBinding binding = new AttributeBinding();
		// The binding is initialized before it is attached to the section.
		binding.setName("count");
		binding.postInitialize();
		section.setBinding(binding);
		binding.setSection(section);
		section.setInput(view, new StructuredSelection(new Item("free", 0, true, 0)));
		Controller controller = new Controller();
		binding.setController(controller);
		// An Integer answer is passed through: 2 gives 2.
		controller.visibility = 2;
		assertEquals(2, binding.getVisibility());
		controller.visibility = Boolean.TRUE;
		// TRUE gives 1 and FALSE gives 3.
		assertEquals(1, binding.getVisibility());
		controller.visibility = Boolean.FALSE;
		assertEquals(3, binding.getVisibility());
		controller.visibility = "other";
		// An answer that is neither an Integer nor a Boolean also gives 3.
		assertEquals(3, binding.getVisibility());
		// A controller without the visibility method gives visibility 0, and the value read is 0.
		binding.setController(new Object());
		assertEquals(0, binding.getVisibility());
		assertEquals(0, binding.getValue());
	}
}
