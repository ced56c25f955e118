package com.bridevik.swing.progress;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * LoadingProgressIndicator.  A shared progress indicator that can time share across several components.
 * 
 * A single shared timer repaints every registered component, either entirely or
 *   only a given rectangle, and advances the global animation step.
 *
 */
public class LoadingprogressIndicator {
	boolean busy = false;
	/**
	 * Static, so every indicator draws the same animation frame.
	 */
	static int globalStep = 0;
	
	ProgressPainter progressPainter = null;
	
	
	/**
	 * One timer shared by all instances. It is created on first registration and discarded when no
	 * tasks remain.
	 */
	static MultiTragetTimer myTimer = new MultiTragetTimer(); // only one top eliminate HOT spots.
	

	/**
	 * Only one timer for all busy components.  Updating one updates them all.
	 * 
	 * Repaints the registered components and advances the global step.
	 *
	 */
	private static class MultiTragetTimer  {
		Timer timer = null;
		// map of elements contianing componet maped to timer task.
		HashMap<LoadingprogressIndicator, TimerUpdateTask> tasks = new HashMap<LoadingprogressIndicator, TimerUpdateTask>();
		
		
		public MultiTragetTimer() {
			
		}
		
		public void registerTask(LoadingprogressIndicator indicator, TimerUpdateTask tsask) {
			synchronized(tasks) {
				// The first task registered for an indicator wins. Later registrations for it are
				// ignored.
				if (!tasks.containsKey(indicator)) {
					tasks.put(indicator, tsask);
				}
			}
			// Called on every registration. A new Swing timer is created only when none exists.
			startTimer();  // only start once.  
	    }
		
		/**
		 * Stop paining, remove the progress painter.
		 * @param indicator
		 */
		public void removeTask(LoadingprogressIndicator indicator) {
			synchronized(tasks) {
				tasks.remove(indicator);
			}
		}

		/**
		 * Get the update task registered for an indicator.
		 * @param indicator
		 * @return
		 */
		public TimerUpdateTask getTask(LoadingprogressIndicator indicator) {
			TimerUpdateTask result = null;
			synchronized (tasks) {
				result = tasks.get(indicator);
			}
			return result;
		}
		
		private synchronized void startTimer() {
			if (timer == null) {
			       timer = new Timer(100, new ActionListener() {    
			            public void actionPerformed(ActionEvent e) {
			            	SwingUtilities.invokeLater(new Runnable() {
			        			public void run() {
			        				// stop the timer when no tasks are left.
			        				synchronized(tasks) {
			        					// Stopping sets the timer to null, so the next
			        					// registerTask starts a fresh one.
			        					if (tasks.size() == 0) {
			        						endTimer();
			        						return;
			        					}
			        				}
			        				
			        				Set <LoadingprogressIndicator> keys;
			        				synchronized(tasks) { 
			        					// keySet is a live view. The keys are copied into a list
			        					// so that removeTask inside the loop cannot disturb the
			        					// iteration.
			        					keys = new HashSet<LoadingprogressIndicator>(tasks.keySet());
			        				}
			        				
			        				// copy the keys into a local list.
			        				Iterator <LoadingprogressIndicator> it = keys.iterator();
			        				ArrayList<LoadingprogressIndicator> currentTaskList = new ArrayList<LoadingprogressIndicator>();
			        				while(it.hasNext()) {
			        					currentTaskList.add(it.next());
			        				}
			        				
			        				// advance the global step once, then update each task.
			        				Iterator <LoadingprogressIndicator> taskIT = currentTaskList.iterator();
			        				if (currentTaskList.size() > 0) {
			        					// The step advances once per tick, using the first
			        					// indicator's painter, however many components are
			        					// registered.
			        					// The painter is gone when the indicator stopped since the keys were copied.
			        					ProgressPainter painter = currentTaskList.get(0).getProgressPainter();
			        					if (painter != null)
			        						globalStep = painter.getNextStep(globalStep);
			        				}
			        				
			                        while (taskIT.hasNext()) {
			                        	// paint each component one frame at a time.
			                        	LoadingprogressIndicator key = taskIT.next();
			                        	// A task removed since the keys were copied is skipped.
			                        	TimerUpdateTask task = getTask(key);
			                        	if (task == null)
			                        		continue;
			                        	task.doUpdate();
			                        	// Non-repeating tasks, used for list elements, are dropped
			                        	// after their first repaint.
			                        	if (!task.doesRepeate()) {
			                        		removeTask(key);
			                        	}
			                        }
			            		}
			            	});
			            }
			        });
			       
			       timer.setRepeats(true);
			       timer.start();
			}
		   
		}
		
		/**
		 * End the timer if no tasks.
		 */
		private void endTimer() {
			timer.stop();
			timer = null;
		}
	}
	
	/**
	 * Task that can be used in multitask timer to update
	 * an invidual element.
	 *
	 */
	private static class TimerUpdateTask {
		JComponent component;
		Rectangle rect;
		boolean doRepeat;
		
		/**
		 * Init the timer task.
		 * @param comp componet to update
		 * @param r area to repaint, null repaints the whole component.
		 * @param repeats true to repeatedly invoke this pait timer task until stopped.
		 */
		public TimerUpdateTask(JComponent comp, Rectangle r, boolean repeats) {
			component = comp;
			rect = r;
			doRepeat = repeats;
		}
		
		/**
		 * repeate status.
		 * @return true if repeats.
		 */
		public boolean doesRepeate() {
			return doRepeat;
		}
		
		/**
		 * Update the componnet.
		 */
		public void doUpdate() {
			if (rect == null) {
				// repaint the entire component
        		component.repaint(100);
        	} else {
        		// repaint only the given rectangle
        		component.repaint(100, rect.x, rect.y, rect.width, rect.height);
        	}
	
		}
		
	}
	   
    /**
     * Return busy state.
     * 
     * @return
     */
    public boolean isBusy() {
        return busy;
    }
    
    
    /**
     * Get the progress painter.
     * @return
     */
    private ProgressPainter getProgressPainter() {
    	return progressPainter;
    }


    /**
     * Where the actual paint gets done for the indtividual spinner.  
     * @param g
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void paintProgressr(Graphics2D g, int x, int y, int width, int height) {
    	if (progressPainter != null) {
			// Uses the shared step so all indicators stay in sync.
			progressPainter.setStep(globalStep);
    	    progressPainter.paintProgressr(g, x, y, width, height);
    	}    	
    }
    
    /**
     * Set progress paiter for the component.
     * 
     * Basicaly starts paining on the component.
     * @param isBusy
     * @param component
     */
    public void setBusy(boolean isBusy, JComponent component) {
    	setBusy(isBusy, component, null, false);
    	
    }

    /**
     * Set progress paiter for the component.
     * 
     * Basicaly starts paining on the component.
     * @param isBusy
     * @param component
     * @param r - indicating a reapint ara.
     * @param listElement - true for a list element, which is repainted only once.
     */
    public void setBusy(boolean isBusy, JComponent component, Rectangle r, boolean listElement) {
        busy = isBusy;
        if (isBusy) {

	        // Only the first busy call registers. Further calls, even for another component or
	        // rectangle, are ignored until busy is set false.
	        if (progressPainter == null) {
		        progressPainter = new LoadingProgressPainter();
		        progressPainter.setStartTime(listElement ? 0 : -1);
				// List elements get a one-shot task. Other components repaint on every tick.
				myTimer.registerTask(this, new TimerUpdateTask(component, r, !listElement));
	        }
        } else {
        	myTimer.removeTask( this);
	        // Nulling the painter makes paintProgressr draw nothing. The shared timer stops itself
	        // once its task map is empty.
	        progressPainter = null;
        }
    }
	 	
}
