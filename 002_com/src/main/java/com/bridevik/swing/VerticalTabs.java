package com.bridevik.swing;

import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.FontUIResource;

/**
 * Tab buttons stacked vertically below a CardLayout display, with a header showing the selected
 * title. Each title is the button text, the card key and the map key.
 */
public class VerticalTabs extends TransparentBackground {
    protected JLabel header;                // header label
    protected JPanel display;               // display panel

    protected JPanel buttonPanel;           // panel for buttons
    protected HashMap<String, Tab> tabs;    // map of titles to tabs
    protected TabButtonGroup buttons;       // list of buttons

    /**
     * Creates a new VerticalTabs instance with a transparency level of 
     * TransparencyLevel.NO_TRANSPARENCY
     */
    public VerticalTabs() {
        this(TransparencyLevel.NO_TRANSPARENCY);
    }
    
    /**
     * Creates a new VerticalTabs instance with the specified transparency 
     * level.
     * 
     * @param transparencyLevel the transparency level of the tabs
     */
    public VerticalTabs(TransparencyLevel transparencyLevel) {
        init(transparencyLevel);
    }

    private void init(TransparencyLevel transparencyLevel) {
		layoutComponents(transparencyLevel);
        // The map and group are created after layout; layoutComponents does not use them.
        tabs = new HashMap<String, VerticalTabs.Tab>();
        buttons = new TabButtonGroup();
    }
    
    private void layoutComponents(){
    	layoutComponents(TransparencyLevel.NO_TRANSPARENCY);
    }
    
    // lays out the components
    private void layoutComponents(TransparencyLevel transparencyLevel) {
    	
    	PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    	
        // vertical tab panel
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, 
        		us.getMediumGrayColor()));
        JPanel wrapper = new JPanel();
        wrapper.setLayout(new BorderLayout());
        wrapper.setOpaque(true);
        // The wrapper is opaque, and its background color carries the requested transparency
        // level.
        wrapper.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), 
												          transparencyLevel));
        // header label
        header = new JLabel();
        header.setOpaque(true);
        header.setBackground(Color.WHITE);
        header.setForeground(us.getDarkColor());
        header.setFont(new FontUIResource(header.getFont().getName(), 
        	Font.BOLD, header.getFont().getSize()));
        header.setHorizontalAlignment(SwingConstants.RIGHT);
        header.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 4));
        wrapper.add(header, BorderLayout.NORTH);
        // display area
        display = new TransparentBackground();
        display.setLayout(new CardLayout());
        wrapper.add(display, BorderLayout.CENTER);
        // button area
        buttonPanel = new TransparentBackground();
        // Y_AXIS stacks the tab buttons vertically below the display.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        wrapper.add(buttonPanel, BorderLayout.SOUTH);
        add(wrapper);
    }

    /**
     * Adds a tab with the specified title, icons, component, and tool tip text.
     * 
     * @param title the title of the tab
     * @param icon the normal icon of the tab
     * @param disabledIcon the disabled icon of the tab
     * @param component the component of the tab
     * @param toolTip the tool tip text of the tab
     */
    public void addTab(String title, Icon icon, Icon disabledIcon, JComponent component, String toolTip) {
        Tab tab = new Tab(title, icon, disabledIcon, toolTip, component);
        // The title keys both the map and the card layout, and the button text is later used to
        // look up both, so titles should be unique.
        tabs.put(title, tab);
        display.add(component, title);

        // create the toggle button
        JToggleButton button = new JToggleButton(title, icon);
        button.setDisabledIcon(disabledIcon);
        button.setToolTipText(toolTip);
        // make it as big as possible
        button.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        // left-align icon text
        button.setHorizontalAlignment(SwingConstants.LEFT);
        // The ButtonGroup keeps only one tab button selected at a time.
        buttons.add(button);

        // action listener -- update display
        button.addActionListener(new ActionListener() {
            // update display and header for selected button
            public void actionPerformed(ActionEvent e) {
                // The key is taken from the clicked button's text, which must equal the card name
                // given to display.add.
                String key = ((AbstractButton)e.getSource()).getText();
                CardLayout cl = (CardLayout)(display.getLayout());
                cl.show(display, key);
                header.setText(key);
            }
        });
        buttonPanel.add(button);
        // Every addTab selects the first tab again, so the display shows tab 0 after each
        // addition.
        setSelectedIndex(0);
    }

    /**
     * Gets the index of the tab with the specified title.
     * 
     * @param title the title of the tab
     * @return the index of the specified tab
     */
    public int indexOfTab(String title) {
        int i = 0;
        for (AbstractButton b : buttons.getButtons()) {
            if (b.getText().equalsIgnoreCase(title)) {
                return i;
            }
            i++;
        }
        return -1;
    }
    
    /**
     * Sets the tab with the specified index enabled.
     * 
     * @param index the index of the tab
     * @param enabled true to enable the tab
     */
    public void setEnabledAt(int index, boolean enabled) {
    	// Indexes follow the order in which tabs were added; an index out of range throws from
    	// Vector.elementAt.
    	boolean oldEnabled = buttons.getButtons().elementAt(index).isEnabled();
        buttons.getButtons().elementAt(index).setEnabled(enabled);
    	// Layout and repaint happen only when the enabled state actually changes.
    	if (enabled != oldEnabled) {
    		revalidate();
    		repaint();
    	}
    }
    
    /**
     * Sets the selected index of the VerticalTabs by "clicking" the 
     * corresponding toggle button.
     */
    public void setSelectedIndex(int index) {
    	if (index != -1) {
	    	checkIndex(index);
    	} else {
    		buttons.clearSelection();
    		return;
    	}
        // doClick selects the button in the group and runs its action listener, which switches the
        // card and sets the header.
        buttons.getButtons().elementAt(index).doClick();
    }
    

    /**
     * Gets the component at the specified index.
     * 
     * @param index the index of the component
     * @return the component at the specified index
     */
    public Component getComponentAt(int index) {
        checkIndex(index);
        // The button text maps back to the Tab stored under the same title.
        return tabs.get(buttons.getButtons().elementAt(index).getText()).component;
    }    

    /**
     * Gets the currently selected component.
     * 
     * @return the selected component
     */
    public Component getSelectedComponent() {
    	int index = getSelectedIndex();
    	if (index == -1)
			return null;
		return getComponentAt(index);
    }

    /**
     * Gets the selected index. Returns -1 if no tab is selected.
     * 
     * @return the index of the currently selected tab -- or -1 if no tab is 
     * selected
     */
    private int getSelectedIndex() {
    	// Buttons are scanned in insertion order, so the position found matches addTab order.
    	int i = 0;
    	for (AbstractButton b : buttons.getButtons()) {
    		if (b.isSelected())
				return i;
    		i++;
		}
		return -1;
	}

	// check if the specified index is valid
    private void checkIndex(int index) {
        if (index < 0 || index >= buttons.getButtons().size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", " +
                "Tab count: " + buttons.getButtons().size());
        }
    }

    /** Represents a collection of properties for a tab. */
    private class Tab {

        String title = null;
        Icon icon = null;
        Icon disabledIcon = null;
        String toolTip = null;
        JComponent component = null;

        /** Creates a new Tab instance. */
        public Tab() {
            // no action
        }

        /**
         * Creates a new Tab instance with the specified title, icon, disabled
         * icon, tool tip text, and component.
         *
         * @param title the title of the tab
         * @param icon the normal icon of the tab
         * @param disabledIcon the disabled icon of the tab
         * @param toolTip the tool tip text of the tab
         * @param component the component of the tab
         */
        public Tab(String title, Icon icon, Icon disabledIcon,
                   String toolTip, JComponent component) {
            this.title = title;
            this.icon = icon;
            this.disabledIcon = disabledIcon;
            this.toolTip = toolTip;
            this.component = component;
        }

    }
    
    /** 
     * A convenience class for accessing the button vector inside a ButtonGroup.
     */
    private class TabButtonGroup extends ButtonGroup {

        /** Gets the buttons in the group as a Vector. */
        Vector<AbstractButton> getButtons() {
            // Inside this ButtonGroup subclass, buttons is the group's inherited Vector, not the
            // outer VerticalTabs.buttons field.
            return buttons;
        }

    }

}
