package com.bridevik.swing;

import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.utils.BridevikUtils;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * The preferences page for the user interface language: a list of the languages offered (read
 * from a languages list of "code=name" lines) with the current one selected. A new choice takes
 * effect at the next start; it is stored in the preferences by updatePrefs.
 */
public class LanguageSelectionPanel extends PrefProvider {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(LanguageSelectionPanel.class);

	public static final String kLanguaheSwitchWarning = "The new language will be used the next time the program starts.";

	/** The code of the selected language. */
	protected String code = null;
	/** The code selected when the page was opened. */
	protected String initialCode = null;

	private final List<String> codes = new ArrayList<String>();
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList list = new JList(listModel);
	private final JLabel instructions = new JLabel("Select the language of the program:");
	private boolean adjusting = false;

	public LanguageSelectionPanel() {
		super();
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setOpaque(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting() || adjusting)
					return;
				int i = list.getSelectedIndex();
				if (i >= 0 && i < codes.size()) {
					code = codes.get(i);
					handleLanguageChange();
				}
			}
		});
		add(instructions, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * Fills the list from the languages list (closed here). A null stream leaves it empty.
	 */
	public void init(InputStream languages) {
		codes.clear();
		listModel.clear();
		if (languages == null)
			return;
		Properties p = new Properties();
		try {
			p.load(new InputStreamReader(languages, "UTF-8"));
		} catch (IOException e) {
			Debug.debug(e);
		} finally {
			try {
				languages.close();
			} catch (IOException e) {
			}
		}
		List<String> keys = new ArrayList<String>(p.stringPropertyNames());
		java.util.Collections.sort(keys);
		for (String k : keys) {
			codes.add(k);
			listModel.addElement(p.getProperty(k));
		}
		selectCode(code);
	}

	public void init(InputStream languages, String currentCode) {
		init(languages);
		setInitialCode(currentCode);
	}

	/** The language in use; it is selected and counts as unchanged. */
	public void setInitialCode(String currentCode) {
		initialCode = currentCode;
		code = currentCode;
		selectCode(currentCode);
	}

	private void selectCode(String c) {
		adjusting = true;
		try {
			int i = c == null ? -1 : codes.indexOf(c);
			if (i < 0 && c != null)
				for (int j = 0; j < codes.size(); j++)
					if (codes.get(j).equalsIgnoreCase(c))
						i = j;
			if (i >= 0) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
			} else {
				list.clearSelection();
			}
		} finally {
			adjusting = false;
		}
	}

	public void setInstructions(String text) {
		instructions.setText(text);
	}

	public boolean hasLanguageChanged() {
		return code != null && !code.equalsIgnoreCase(initialCode == null ? "" : initialCode);
	}

	/** Called when the user picks another language; tells that it applies at the next start. */
	public void handleLanguageChange() {
		if (hasLanguageChanged())
			SwingTools.showMessageDialog(this, kLanguaheSwitchWarning);
	}

	@Override
	public Component getPrefUI() {
		return getPrefUI(new File(BridevikUtils.getResourceDir(), "prefs_language.png"), "Language", logger);
	}

	@Override
	public Component getPrefPanel() {
		return this;
	}

	@Override
	public void updatePrefs(UserPrefs prefs) {
		if (hasLanguageChanged())
			prefs.setUserLang(code);
	}
}
