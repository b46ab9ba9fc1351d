package GarnoLia.Event;

import java.util.EventObject;

/**
 * Callbacks reporting that a form changed or that its edits were undone.
 */
public interface EventDataFormListener {
	
	public abstract void onChange(EventObject evt);
	
	public void onUndoChanges(EventObject evt);
	
}
