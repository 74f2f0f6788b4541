/*
 * Adapts an Eclipse Forms FormToolkit to the IFactory interface so dialogs and editor pages can
 * build flat, form-styled widgets. Most create methods hand straight off to the toolkit, while
 * combos and composites add border flags so that paintBordersFor draws text-style borders.
 * createSection returns the section together with its client composite, and setSectionExpanded
 * later walks from that client back up to the section. The preferences field starts at the
 * standard instance and can be replaced through setPreferences.
 */
package com.calveria.eclipse.dialogs.forms;

import com.calveria.eclipse.dialogs.IFactory;
import com.calveria.eclipse.dialogs.IPreferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implements a {@link IFactory} for the Eclipse forms package.
 */
public class FormFactory implements IFactory {
    /**
     * Will hold the preferences; initialized to a default value;
     */
    protected IPreferences preferences = IPreferences.Standard.instance;

    /**
     * Will hold the form toolkit injected through a constructor. The toolkit is
     * a utility class for creation of standard form controls with Forms-specific
     * features.
     */
    public final FormToolkit formToolkit;

    /**
     * Constructor taking in the form toolkit (which is a utility class for
     * creation of standard form controls with Forms-specific features).
     *
     * @param aFormToolkit A form toolkit.
     */
    public FormFactory(final FormToolkit aFormToolkit) {
        formToolkit = aFormToolkit;
    }

    @Override
    public Label createLabel(final Composite parent, final String text, final int style) {
        return formToolkit.createLabel(parent, text, style);
    }

    @Override
    public Label createSeparator(final Composite parent, final int style) {
        return formToolkit.createSeparator(parent, style);
    }

    @Override
    public Button createButton(final Composite parent, final String text, final int style) {
        return formToolkit.createButton(parent, text, style);
    }

    @Override
    public Text createText(final Composite parent, final String text, final int style) {
        return formToolkit.createText(parent, text, style);
    }

    @Override
    public Table createTable(final Composite parent, final int style) {
        return formToolkit.createTable(parent, style);
    }

    @Override
    public CCombo createCombo(final Composite parent, final int style) {
        // The toolkit offers no CCombo factory, so the combo is made flat by hand. The TEXT_BORDER
        // flag asks the parent's border painter to draw a text-like border around it, which only
        // appears when paintBordersFor was called on that parent, as createComposite does.
        final CCombo combo = new CCombo(parent, SWT.FLAT | style);
        combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
        formToolkit.adapt(combo);
        return combo;
    }

    @Override
    public Composite createComposite(final Composite parent, final int style) {
        final Composite composite = formToolkit.createComposite(parent, style);
        // Without this, children tagged with KEY_DRAW_BORDER, such as combos from createCombo, get
        // no border.
        formToolkit.paintBordersFor(composite);
        return composite;
    }

    public Composite[] createSection(final Composite parent, final String label, final String description,
            final boolean collapsable, final boolean expanded) {
        // Example: collapsable true, expanded false and a null description give TITLE_BAR |
        // TWISTIE, which is a collapsed section with a toggle and no description area.
        int style = Section.TITLE_BAR;
        if (collapsable) {
            style |= Section.TWISTIE;
        }
        if (expanded) {
            style |= Section.EXPANDED;
        }
        if (description != null) {
            style |= Section.DESCRIPTION;
        }

        // Section structure:
        //                         <Section>
        //            <Section>.getClient()  -> sectionClient
        final Section sectionTop = formToolkit.createSection(parent, style);
        sectionTop.setText(label);
        if (description != null) {
            sectionTop.setDescription(description);
        }

        final Composite sectionClient = createComposite(sectionTop, SWT.NONE);
        sectionTop.setClient(sectionClient);

        // Index 0 is the section and index 1 its client; callers pass the client to
        // setSectionExpanded.
        return new Composite[] {sectionTop, sectionClient};
    }

    /**
     * The argument must be a client from createSection; any other composite whose parent is not a
     * Section throws ClassCastException.
     */
    @Override
    public void setSectionExpanded(final Composite sectionClientComposite, final boolean expanded) {
        // sectionClientComposite.getParent() :== the Section component whose client is sectionClientComposite
        ((Section) sectionClientComposite.getParent()).setExpanded(expanded);
    }

    @Override
    public IPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void setPreferences(final IPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public GridLayout createStandardLayout() {
        // Four columns of unequal width, with a 10-pixel side margin and a 1-pixel gap between
        // columns.
        final GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 10;
        layout.horizontalSpacing = 1;
        return layout;
    }

    @Override
    public boolean handleContentsOnModify() {
        return true;
    }
}
