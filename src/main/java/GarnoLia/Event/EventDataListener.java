package GarnoLia.Event;

/**
 * Interface to be called when the data in the event data object changes.
 */
public interface EventDataListener {
	/**
	 * Called by fireChange, on whichever thread runs setLoaded.
	 */
	public abstract void dataChanged();
}
