/*
 * Static helpers for Swing: placing windows, wrapping components in panels with borders, insets,
 * headers or size caps, and running work on the event dispatch thread. centerOnRect, which the
 * other centring methods go through, finishes by calling verifyLocation to pull the window inside
 * the screen's maximum window bounds. Each wrap method returns a new panel around the given
 * component, except wrapWithTripleBorder, which sets the border on the component itself. The
 * dialog helpers run each JOptionPane call through safeInvokeAndWait or callOnEventThread. This
 * lets them be called from any thread, and they return the user's answer once the dialog is done.
 */
package com.dordefen.shared.swing;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class SwingTools {

	/**
	 * The size difference is split evenly on each side. For example, r at x=100 with width 800 and
	 * a 200-wide window gives x = 100 + (800-200)/2 = 400. A window larger than r lands left of or
	 * above r until verifyLocation corrects it.
	 */
	public final static void centerOnRect(Window w, Rectangle r) {
		Point p = r.getLocation();
		Dimension d = r.getSize();
		Dimension d1 = w.getSize();

		int x = p.x + (d.width - d1.width) / 2;
		int y = p.y + (d.height - d1.height) / 2;

		w.setLocation(x, y);

		verifyLocation(w);
	}
	
	/**
	 * Returns without doing anything when the parent is null or not showing, because
	 * getLocationOnScreen needs a component that is on screen.
	 */
	public final static void centerOnParent(Window w, Window parent_w) {
		if(parent_w == null) return;
		
		if(!parent_w.isShowing()) return;
		
		centerOnRect(w, new Rectangle(parent_w.getLocationOnScreen(), parent_w.getSize()));
		
	}

	/** Keeps the window inside the maximum window bounds of the screen. */
	protected final static void verifyLocation(Window w) {
		Rectangle r = w.getBounds();
		Rectangle gcr = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

		// Size is clamped before position, so r.x = gcr.x + gcr.width - r.width below never goes left of gcr.x.
		if (r.width > gcr.width) {
			r.width = gcr.width;
		}
		if (r.height > gcr.height) {
			r.height = gcr.height;
		}
		if (r.y < gcr.y) {
			r.y = gcr.y;
		}
		if (r.x < gcr.x) {
			r.x = gcr.x;
		}
		// For example, with bounds at x=0 and width 1920, a 400-wide window at x=1800 is moved to
		// x = 1920 - 400 = 1520.
		if (r.x + r.width > gcr.x + gcr.width) {
			r.x = gcr.x + gcr.width - r.width;
		}
		if (r.y + r.height > gcr.y + gcr.height) {
			r.y = gcr.y + gcr.height - r.height;
		}

		// setBounds is called only when clamping actually changed something.
		if (!r.equals(w.getBounds())) {
			w.setBounds(r);
		}
	}

	/**
	 * Sets the window to the maximum window bounds shrunk by max_inset on every side. For example,
	 * 1920x1040 bounds at the origin with an inset of 20 give 1880x1000 at (20,20). This happens
	 * only when that area is at least as big as the window in both directions; otherwise the
	 * window keeps its bounds.
	 */
	public final static void maximizeWindow(Window w, int max_inset) {
		Rectangle r = w.getBounds();
		Rectangle gcr = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		
		Rectangle max_r = new Rectangle(gcr.x + max_inset,
				                        gcr.y + max_inset,
				gcr.width - 2 * max_inset,
				gcr.height - 2 * max_inset);

		if (max_r.width >= r.width && max_r.height >= r.height) {
			w.setBounds(max_r);
		}
	}

	public final static void centerOnScreen(Window w, int max_inset) {
		// Centres over the usable screen area from getMaximumWindowBounds by going through
		// centerOnRect.
		Rectangle gcr = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		
		centerOnRect(w, gcr);
	}

	/**
	 * Puts the header label above jc in a two-row grid. It then wraps the grid in an inset, the
	 * border and another inset, so the border sits inset pixels from both the content and the
	 * outer edge.
	 */
	public final static JComponent wrapWithBorderAndHeaderAndInset(JComponent jc, Border border, String s, int inset) {

		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new GridLayout2(2, 1, 5, 5));
		panel.add(wrapAtNaturalSize(JFactory.newJLabel(s, SwingConstants.LEFT)));
		panel.add(jc);

		JComponent result;

		result = panel;
		result = wrapWithInset(result, inset);
		result = wrapWithBorder(result, border);
		result = wrapWithInset(result, inset);

		return result;
	}

	public final static JComponent wrapWithBorderAndHeader(JComponent jc, Border border, String s) {
		JPanel result = JFactory.newJPanel();

		result.setLayout(new GridLayout2(2, 1, 5, 5));
		result.add(wrapAtNaturalSize(JFactory.newJLabel(s, SwingConstants.LEFT)));
		result.add(jc);

		return wrapWithBorder(result, border);
	}

	public final static JComponent wrapWithBorder(JComponent jc, Border border) {
		JPanel result = JFactory.newJPanel();

		result.setBorder(border);
		result.setLayout(new BorderLayout());
		result.add("Center", jc);

		// Not opaque, so the parent's background shows around the border.
		result.setOpaque(false);

		return result;
	}

	public final static JComponent wrapWithTripleBorder(JComponent jc) {
		return wrapWithTripleBorder(jc, 10);
	}

	public final static JComponent wrapWithInset(JComponent jc, int inset) {
		return wrapWithBorder(jc, new EmptyBorder(inset, inset, inset, inset));
	}

	/**
	 * Replaces jc's own border and returns jc itself. The empty inset comes first, then the etched
	 * line, then the same inset inside, so the line sits inset pixels in from each side.
	 */
	public final static JComponent wrapWithTripleBorder(JComponent jc, int inset) {

		Border fEmptyBorder = new EmptyBorder(inset, inset, inset, inset);
		Border fEtchedBorder = BorderFactory.createEtchedBorder();
		Border fBorder = BorderFactory.createCompoundBorder(fEmptyBorder,
				BorderFactory.createCompoundBorder(fEtchedBorder, fEmptyBorder));

		jc.setBorder(fBorder);

		return jc;
	}

	/**
	 * FlowLayout keeps jc at its preferred size. inset is used as both the horizontal and the
	 * vertical gap.
	 */
	public final static JComponent wrapInFlowLayout(JComponent jc, int alignment, int inset) {
		JPanel result = JFactory.newJPanel();

		result.setOpaque(false);

		result.setLayout(new FlowLayout(alignment, inset, inset));
		result.setBorder(null);
		result.add(jc);

		return result;
	}

	public final static JComponent wrapInFlowLayout(JComponent jc, int alignment) {
		return wrapInFlowLayout(jc, alignment, 5);
	}

	public final static JComponent wrapInFlowLayout(JComponent jc) {
		return wrapInFlowLayout(jc, FlowLayout.LEFT);
	}

	public final static JComponent wrapAtNaturalSize(JComponent jc) {
		return wrapAtNaturalSize(jc, FlowLayout.CENTER);
	}

	public final static JComponent wrapAtNaturalSize(JComponent jc, int alignment) {
		final int align = alignment;
		JPanel result = JFactory.newJPanel();

		// FlowLayout sizes the component, then it is placed horizontally by alignment and centered vertically
		LayoutManager centeringLayoutManager = new java.awt.BorderLayout() {
			public final static long serialVersionUID = 1;
			Component component = null;
			final FlowLayout fFlowLayout = new FlowLayout(align);

			// Remembers the component so that layoutContainer can move it. If several components
			// are added, only the last one is remembered.
			public void addLayoutComponent(String name, Component comp) {
                super.addLayoutComponent(name, comp);
				fFlowLayout.addLayoutComponent(name, comp);
				component = comp;
			}

			// FlowLayout sizes the component first, and then its bounds are replaced. For example,
			// a 300x100 panel with an 80x20 child at CENTER gives left 110 and top 40. RIGHT and
			// any other value not listed align to the right.
			public void layoutContainer(Container parent) {
				fFlowLayout.layoutContainer(parent);
				
				if(component == null) return;
				
				Dimension parent_d = parent.getSize();
				Dimension child_d = component.getSize();
				
				int left = 0;
				int top = 0;
				
				switch(align) {
				case FlowLayout.CENTER:
					left = (parent_d.width - child_d.width) / 2;
					break;
				case FlowLayout.LEFT:
					left = 0;
					break;
				case FlowLayout.RIGHT:
				default:
					left = parent_d.width - child_d.width;
					break;
				}
				
				top = (parent_d.height - child_d.height) / 2;

				component.setBounds(new Rectangle(left, top, child_d.width, child_d.height));
			}
		};

		result.setLayout(centeringLayoutManager);
		result.setBorder(null);
		result.add("Center", jc);

		return result;
	}

	/**
	 * Places jc at its preferred size. h_align takes FlowLayout constants and v_align takes
	 * SwingConstants. Values other than LEFT or CENTER go to the right, and values other than TOP
	 * or CENTER go to the bottom. A child larger than the panel gets a negative offset. The panel
	 * reports jc's minimum and preferred sizes as its own.
	 */
	public final static JComponent wrapAtNaturalSize(final JComponent jc, final int h_align, final int v_align) {
		final int my_h_align = h_align;
		final int my_v_align = v_align;

		JPanel result = JFactory.newJPanel();

		final JComponent component = jc;

		LayoutManager layout = new LayoutManager() {
			public void addLayoutComponent(String name, Component comp) {
			}

			public void layoutContainer(Container parent) {

				if (component == null)
					return;

				Dimension parent_d = parent.getSize();
				Dimension child_d = component.getPreferredSize();

				int left = 0;
				int top = 0;

				if (my_h_align == FlowLayout.LEFT) {
					left = 0;
				} else if (my_h_align == FlowLayout.CENTER) {
					left = (parent_d.width - child_d.width) / 2;
				} else {
					left = parent_d.width - child_d.width;
				}

				if (my_v_align == SwingConstants.TOP) {
					top = 0;
				} else if (my_v_align == SwingConstants.CENTER) {
					top = (parent_d.height - child_d.height) / 2;
				} else {
					top = parent_d.height - child_d.height;
				}

				component.setBounds(new Rectangle(left, top, child_d.width, child_d.height));
			}

			public Dimension minimumLayoutSize(Container parent) {
				return component.getMinimumSize();
			}

			public Dimension preferredLayoutSize(Container parent) {
				return component.getPreferredSize();
			}

			public void removeLayoutComponent(Component comp) {
			}

		};

		result.setLayout(layout);
		result.setBorder(null);
		result.add(jc);

		return result;
	}

	/**
	 * Returns a panel whose minimum, preferred and maximum sizes are each capped at d. A zero or
	 * negative width or height in d means that axis has no cap.
	 */
	public final static JComponent SizeConfinement(JComponent jc, Dimension d) {
		JPanel result = new LimitJPanel(d);

		result.setLayout(new BorderLayout());
		result.setBorder(null);
		result.add("Center", jc);

		return result;
	}

	protected final static class LimitJPanel extends SizeJPanel {
		public final static long serialVersionUID = 1;

		public LimitJPanel(Dimension d) {
			super(d);
		}

		/**
		 * Changes the given dimension in place and returns it, capping each axis on its own. For
		 * example, d=(200,0) with a preferred size of (350,40) gives (200,40).
		 */
		protected final Dimension modifySize(Dimension result) {
			if (d.width > 0 && result.width > d.width) {
				result.width = d.width;
			}
			if (d.height > 0 && result.height > d.height) {
				result.height = d.height;
			}
			return result;
		}
	}

	/**
	 * Every size query on the panel goes through the subclass's modifySize.
	 */
	protected abstract static class SizeJPanel extends SafeJPanel {
		protected final Dimension d;

		public SizeJPanel(Dimension d) {
			this.d = d;
		}

		protected abstract Dimension modifySize(Dimension result);

		public Dimension getMaximumSize() {
			return modifySize(super.getMaximumSize());
		}

		public Dimension getMinimumSize() {
			return modifySize(super.getMinimumSize());
		}

		public Dimension getPreferredSize() {
			return modifySize(super.getPreferredSize());
		}
	}

	/**
	 * Returns c itself when it is a window, and otherwise its nearest window ancestor. That
	 * ancestor is null when c is not yet inside any window.
	 */
	public static Window getWindow(Component c) {
		if(c == null) return null;
		
		Window w;
		if(c instanceof Window) {
			w = (Window)c;
		} else {
			w = SwingUtilities.getWindowAncestor(c);
		}
		
		return w;
	}

	/**
	 * Runs the job on the event thread and returns when it is done; on the event thread itself it
	 * runs at once. What the job throws is thrown here (checked exceptions wrapped in a
	 * RuntimeException).
	 */
	public static void safeInvokeAndWait(Runnable r) {
		// The job runs directly on the event thread because SwingUtilities.invokeAndWait throws an
		// Error if it is called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			// The interrupt flag is set again before wrapping, so code further up the calling
			// thread can still see the interrupt.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the job's own exception so the caller sees it as though the job had run on
			// the caller's thread.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/** Queues the job on the event thread; on the event thread itself it runs at once. */
	public static void safeInvokeLater(Runnable r) {
		// Unlike invokeLater, a call made from the event thread runs before this method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/** Computes a value on the event thread and hands it back to the calling thread. */
	private static <T> T callOnEventThread(final Callable<T> c) {
		// The value is handed over through the runnable's setResult and read back once
		// safeInvokeAndWait has returned. Checked exceptions from the Callable are wrapped because
		// Runnable.run cannot throw them.
		SwingRunnable<T> r = new SwingRunnable<T>() {
			public void run() {
				try {
					setResult(c.call());
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		safeInvokeAndWait(r);
		return r.getResult();
	}

	/**
	 * Makes an object on the event thread through the constructor that takes the given parameter
	 * types.
	 */
	public static <T> T newInstance(final Class<T> type, final Class<?>[] paramTypes, final Object[] args) {
		return callOnEventThread(new Callable<T>() {
			public T call() throws Exception {
				// A checked exception thrown by the constructor is unwrapped and rethrown here,
				// and callOnEventThread then wraps it in a RuntimeException. Reflection failures,
				// such as a missing constructor, reach the caller wrapped in the same way.
				try {
					return type.getConstructor(paramTypes).newInstance(args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof Exception) {
						throw (Exception) e.getCause();
					}
					throw e;
				}
			}
		});
	}

	/** Shows the monitor's dialog at once instead of after the monitor's usual delay. */
	public static void showProgressMonitorNow(final ProgressMonitor pm) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				// With both delays at zero, the setProgress call below makes the monitor decide to
				// show its dialog at once. Setting progress to the minimum leaves the bar where it
				// was.
				pm.setMillisToDecideToPopup(0);
				pm.setMillisToPopup(0);
				pm.setProgress(pm.getMinimum());
			}
		});
	}

	// The option panes below are shown from the event thread whichever thread asks for them.

	public static void showMessageDialog(final Component parent, final Object message) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message);
			}
		});
	}

	public static void showMessageDialog(final Component parent, final Object message, final String title,
			final int messageType) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, messageType);
			}
		});
	}

	public static void showMessageDialog(final Component parent, final Object message, final String title,
			final int messageType, final Icon icon) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, messageType, icon);
			}
		});
	}

	public static int showConfirmDialog(final Component parent, final Object message) {
		// Returns the JOptionPane constant for the button chosen, such as YES_OPTION. The Integer
		// is unboxed on return.
		return callOnEventThread(new Callable<Integer>() {
			public Integer call() {
				return JOptionPane.showConfirmDialog(parent, message);
			}
		});
	}

	public static int showConfirmDialog(final Component parent, final Object message, final String title,
			final int optionType) {
		return callOnEventThread(new Callable<Integer>() {
			public Integer call() {
				return JOptionPane.showConfirmDialog(parent, message, title, optionType);
			}
		});
	}

	/** @return the text entered, or null when cancelled */
	public static String showInputDialog(final Component parent, final Object message) {
		return callOnEventThread(new Callable<String>() {
			public String call() {
				return JOptionPane.showInputDialog(parent, message);
			}
		});
	}

	/** @return the text entered, starting from initialValue, or null when cancelled */
	public static String showInputDialog(final Component parent, final Object message, final Object initialValue) {
		return callOnEventThread(new Callable<String>() {
			public String call() {
				return JOptionPane.showInputDialog(parent, message, initialValue);
			}
		});
	}

	/** @return the text entered, or null when cancelled */
	public static String showInputDialog(final Component parent, final Object message, final String title,
			final int messageType) {
		return callOnEventThread(new Callable<String>() {
			public String call() {
				return JOptionPane.showInputDialog(parent, message, title, messageType);
			}
		});
	}

	/** @return the value entered or chosen, or null when cancelled */
	public static Object showInputDialog(final Component parent, final Object message, final String title,
			final int messageType, final Icon icon, final Object[] selectionValues, final Object initialValue) {
		return callOnEventThread(new Callable<Object>() {
			public Object call() {
				return JOptionPane.showInputDialog(parent, message, title, messageType, icon, selectionValues,
						initialValue);
			}
		});
	}

	/** @return the index of the option chosen, or JOptionPane.CLOSED_OPTION */
	public static int showOptionDialog(final Component parent, final Object message, final String title,
			final int optionType, final int messageType, final Icon icon, final Object[] options,
			final Object initialValue) {
		// callOnEventThread returns the boxed Integer, and it is unboxed to int here.
		return callOnEventThread(new Callable<Integer>() {
			public Integer call() {
				return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
						initialValue);
			}
		});
	}
	
}
