/*
 * Holds one scheduled event's settings, mirroring the registry keys under Schedule/Events/<name>.
 * get() subscribes to those keys on a background thread and polls until all arrive or the
 * subscribe fails, while onRegistryKeyReceived parses each key into the public fields under
 * saveLock. save() takes the same lock, turns the fields back into strings and writes them with
 * Schedule/$ReloadSchedule in one request. isValidDay and isInTimeRange test a moment against the
 * loaded days mask and the start/end window, and the listener hears of changes only through
 * fireChange, which setLoaded calls.
 */
package GarnoLia.Event;

import JniorProtocol.Exceptions.CommandTimeoutException;
import JniorProtocol.Exceptions.NotLoggedInException;
import JniorProtocol.Exceptions.NotYetConnectedException;
import JniorProtocol.Helpers.Masks.DaysMask;
import JniorProtocol.Listeners.RegistryListener;
import JniorProtocol.Registry.Registry;
import JniorProtocol.Registry.RegistryKey;
import JniorProtocol.Registry.RegistryRequest;

import GarnoLia.TaskManagerPanel;

import java.util.Calendar;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventData implements RegistryListener {
	private final static boolean DEBUG = false;
	
	/**
	 * Edge choices for a TRANSITION trigger, stored in value; NONE is also the type given to an
	 * unrecognised trigger kind.
	 */
	public static final int EITHER  = 3;
	/**
	 * Picked from the trigger channel in onRegistryKeyReceived: channels above 8 give EVENT_DIN,
	 * all others EVENT_ROUT.
	 */
	public static final int EVENT_DIN  = 1;
	public static final int EVENT_ROUT = 2;
	public static final int FALLING = 2;
	public static final int NONE    = 0;
	// for event processing:
	public static final int RISING  = 1;
	public boolean enabled = false;
	public boolean recurring = false;
	public boolean eventBased = false;
	public boolean timeBased = false;
	public boolean logical = false;
	/**
	 * Written by save only when logical is set.
	 */
	public String  _logicalExpression = "";
	public boolean loaded = false;
	public String action;
	private DaysMask daysOfWeek;
	// end time
	public String  endTime;
	/**
	 * Milliseconds since local midnight, parsed by getTimeFromString and compared in
	 * isInTimeRange.
	 */
	public long    endTimeMillis;
	public int     eventChannel;
	public int     eventIo;
	public int     index;
	// interval in milliseconds
	public long    interval;
	// listener
	private EventDataListener listener;
	private TaskManagerPanel main;
	
	public String  name;
	// start time
	public String  startTime;
	/**
	 * Milliseconds since local midnight; setTime updates this but not the startTime string that
	 * save writes.
	 */
	public long    startTimeMillis;
	
	// For event-based, this is the trigger data
	public int     type;
	public int     value;
	public int     misc;
	public static final int TRANSITION    = 1;
	public static final int COUNTER       = 2;
	public static final int USAGE         = 3;
	public static final int ANALOGUP      = 4;
	public static final int ANALOGDOWN    = 5;
	
	/**
	 * Shared by save and onRegistryKeyReceived so a write never sees fields half way through being
	 * updated by an incoming key.
	 */
	public Object saveLock=new Object();
	
	public EventData(TaskManagerPanel main, String name) {
		this.main=main;
		// The name is used as a registry path segment, so spaces are removed: "Door Open" becomes
		// "DoorOpen".
		this.name = name.replaceAll(" ","");
	}
	
	public void setListener(EventDataListener edl) {
		this.listener=edl;
	}
	
	public void setDaysMask(int daysMask) {
		this.daysOfWeek = new DaysMask(daysMask);
	}
	
	public int getDaysMask() {
		// Null until a DaysOfWeek key is parsed or setDaysMask is called; 0 then means no days.
		if (daysOfWeek==null)
			return 0;
		
		return this.daysOfWeek.getDaysMask();
	}
	
	
	
	/**
	 * Blocks the caller until every requested key has arrived, so any later read sees loaded
	 * fields; it returns at once if the subscribe fails.
	 */
	public void get() {
		this.main.m_details.setSubStatusText("Retrieving " + name);
		final Registry registry = this.main.m_session.getRegistryInstance();
		final RegistryRequest request = new RegistryRequest();
		final AtomicBoolean failed = new AtomicBoolean(false);
		// The subscribe runs on its own thread while the calling thread polls the request's
		// progress below.
		new Thread(new Runnable() {
			public void run() {
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/DaysOfWeek"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Time"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/EndTime"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Action"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Recurring"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Interval"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Enabled"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Type"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/EventBasedType"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/Misc"));
				request.addKey(registry.getRegKey("Schedule/Events/" + name + "/LogicalExpression"));
				// Registered before subscribing so every arriving key reaches
				// onRegistryKeyReceived.
				request.addRegistryListener(EventData.this);
				try {
					// On timeout or no connection the flag is set, which ends the polling loop
					// without waiting for keys.
					registry.subscribeRegistry(request, true);
				} catch (CommandTimeoutException ex) {ex.printStackTrace(); failed.set(true);
				} catch (NotYetConnectedException ex) {ex.printStackTrace(); failed.set(true);}
			}
		}).start();
		// wait until every requested key has been received, or the subscribe has failed
		while (request.getPercentReceived() < 100 && !failed.get()) {
			// Interrupts are swallowed, so the loop keeps waiting.
			try {Thread.sleep(50);} catch (InterruptedException ex) {}
		}
		
		boolean b;
		Calendar cal = Calendar.getInstance();
		b = isValidDay(cal.get(Calendar.DAY_OF_WEEK));
		if (b) {
			b &= isInTimeRange(System.currentTimeMillis());
		}
	}
	
	/**
	 * Returns the negated offset of the local time zone from UTC at the current moment.
	 * @return The negated offset from UTC, in milliseconds, including daylight saving time
	 */
	public synchronized long getTimezoneOffset() {
		Calendar cal = Calendar.getInstance();
		// Negated so getStartOfDay can subtract it: in UTC+2 this is -7200000, and time - offset
		// becomes local time.
		return -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
	}
	
	public synchronized long getStartOfDay(long time) {
		// Shifts the instant to local time, takes the remainder of a day, and subtracts it; in
		// UTC+2, 23:00 UTC (01:00 local) gives remainder 3600000, landing on local midnight.
		return time - ((time - getTimezoneOffset()) % (1000L * 60L * 60L * 24L));
	}
	
	
	public boolean isInTimeRange(long time) {
		boolean b = false;
		
		// From here time is milliseconds since local midnight, the same scale as the start and end
		// fields.
		time -= getStartOfDay(time);
		
		if (startTimeMillis <= endTimeMillis) {
			// Equal start and end means the event covers the whole day.
			b = startTimeMillis ==endTimeMillis || (time >= startTimeMillis && time <= endTimeMillis);
		} else if (endTimeMillis < startTimeMillis) {
			// An end before the start wraps past midnight: start 22:00 and end 02:00 match 23:00
			// and 01:00 but not 12:00.
			b = time <= endTimeMillis || time >= startTimeMillis;
		}
		
		return b;
	}
	
	public boolean isValidDay(int day) {
		if (daysOfWeek==null)
			return false;
		
		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so Sunday tests bit 0 and Saturday
		// bit 6; mask 0x3E matches Monday to Friday.
		return (this.daysOfWeek.getDaysMask() & (0x01 << ((day - 1) % 7))) != 0;
	}
	
	public void save() throws CommandTimeoutException, NotYetConnectedException, NotLoggedInException {
		synchronized(this.saveLock) {
			Registry reg = this.main.m_session.getRegistryInstance();
			RegistryRequest req = new RegistryRequest();
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Name", this.name));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/DaysOfWeek",daysOfWeek.getDaysMask()+""));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Time",this.startTime));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/EndTime", this.endTime));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Action", this.action));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Recurring", this.recurring + ""));
			// interval is held in milliseconds and written back in seconds.
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Interval", this.interval / 1000 + " seconds"));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Enabled", this.enabled + ""));
			// At most one Type is written, checked in the order time, event, logical; if none is
			// set, no Type key is sent.
			if(timeBased)
				req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Type", "Time"));
			else if(eventBased)
				req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Type", "Event"));
			else if(logical) {
				req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Type", "Logical"));
				req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/LogicalExpression", this._logicalExpression));
			}
			// An unknown type leaves the kind empty, so COUNTER with value 10 on channel 3 gives
			// "Counter:10:3" but NONE gives ":10:3".
			String ebt = "";
			switch (type) {
				case TRANSITION : ebt = "Transition"; break;
				case COUNTER    : ebt = "Counter"; break;
				case USAGE      : ebt = "Usage"; break;
				case ANALOGUP   : ebt = "AnalogUp"; break;
				case ANALOGDOWN : ebt = "AnalogDn"; break;
			}
			ebt += ":" + value + ":" + eventChannel;
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/EventBasedType", ebt));
			req.addKey(reg.getRegKey("Schedule/Events/" + this.name + "/Misc", this.misc + ""));
			// Sent in the same request as the event's keys.
			req.addKey(reg.getRegKey("Schedule/$ReloadSchedule", "true"));
			// should this be done depending on enabled state?
			reg.writeRegistry(req, true);
		}
	}
	
	public void setTime(String time) {
		startTimeMillis = getTimeFromString(time);
	}
	
	public void setLoaded(boolean b) {
		this.loaded = b;
		// Every setLoaded call notifies the listener, even when the flag does not change.
		this.fireChange();
	}
	
	public boolean isLoaded() {
		return this.loaded;
	}
	
	/**
	 * Parses "h:mm[:ss] [am|pm]" into milliseconds since midnight. For example, "1:30 pm" gives
	 * (13*3600+30*60)*1000 = 48600000. 12 pm is hour 12 and 12 am is hour 0. A non-numeric part
	 * throws NumberFormatException.
	 */
	private long getTimeFromString(String time) {
		int hours=0;
		int mins=0;
		int seconds=0;
		
		StringTokenizer st = new StringTokenizer(time);
		while (st.hasMoreTokens()) {
			String timePart = st.nextToken();
			// Tokens with a colon after the first character are clock parts; all others are
			// checked for am/pm.
			if (timePart.indexOf(":")>0) {
				StringTokenizer tt = new StringTokenizer(timePart,":");
				
				int i=0;
				while (tt.hasMoreTokens()) {
					timePart = tt.nextToken();
					
					switch (i) {
						case 0 :
							hours = Integer.parseInt(timePart);
							break;
						case 1 :
							mins = Integer.parseInt(timePart);
							break;
						case 2 :
							seconds = Integer.parseInt(timePart);
							break;
					}
					i++;
				}
			} else {
				// am/pm/
				if (timePart.toLowerCase().indexOf("pm")>=0) {
					hours = hours % 12 + 12;
				} else if (timePart.toLowerCase().indexOf("am")>=0) {
					hours = hours % 12;
				}
			}
		}
		
		return (hours * 1000 * 60 * 60) + (mins * 1000 * 60) + (seconds * 1000);
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	public void setEndTime(String time) {
		this.endTimeMillis = getTimeFromString(time);
	}
	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setInterval(String interval) {
		// An empty value means no interval.
		if (interval.equals("")) {
			this.interval = 0;
			return;
		}
		// The leading number is scaled by the unit word: "5 minutes" gives 300000, "2 hours"
		// 7200000, and a bare "30" is taken as seconds, 30000; a non-numeric number throws
		// NumberFormatException.
		this.interval = Integer.parseInt(interval.split(" ")[0]);
		if (interval.lastIndexOf("hour")>=0)
			this.interval *= 60*60*1000;
		else if (interval.lastIndexOf("min")>=0)
			this.interval *= 60*1000;
		else
			this.interval *= 1000;
	}
	
	public void fireChange() {
		// With no listener set, this does nothing.
		if (this.listener != null)
			this.listener.dataChanged();
	}
	
	
	/**
	 * Keys are routed by suffix, so order matters: EndTime must be tested before Time and
	 * EventBasedType before Type, since each longer name also ends with the shorter one.
	 */
	public void onRegistryKeyReceived(EventObject evt, RegistryKey regKey) {
		
		synchronized(this.saveLock) {
		
			if (regKey.getKey().endsWith("Enabled"))
				enabled=Boolean.parseBoolean(regKey.getValue());
			else if (regKey.getKey().endsWith("DaysOfWeek"))
				try {
					// A non-numeric value is dropped silently by the first catch, keeping the
					// previous mask; any other IllegalArgumentException is printed.
					int dow = Integer.parseInt(regKey.getValue());
					daysOfWeek = new DaysMask(dow);
			} catch (NumberFormatException ex) {
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			else if (regKey.getKey().endsWith("EndTime"))
				setEndTime(regKey.getValue());
			else if (regKey.getKey().endsWith("Time"))
				setTime(regKey.getValue());
			else if (regKey.getKey().endsWith("Action")) {
				// Quotes are stripped from the stored action.
				this.action = regKey.getValue().replaceAll("\"","");
				setAction(this.action);
			}
			else if (regKey.getKey().endsWith("Recurring"))
				setRecurring(Boolean.parseBoolean(regKey.getValue()));
			else if (regKey.getKey().endsWith("Interval"))
				setInterval(regKey.getValue());
			else if (regKey.getKey().endsWith("EventBasedType"))
				try {
					// Expects "Kind:value:channel", for example "Counter:10:3" gives type COUNTER,
					// value 10, channel 3. Both numbers are parsed first, so a malformed value is
					// ignored by the catch below before any field changes.
					int middleNumber = Integer.parseInt(regKey.getValue().substring(regKey.getValue().indexOf(':')+1, regKey.getValue().lastIndexOf(':')));
					int channel = Integer.parseInt(regKey.getValue().substring(regKey.getValue().lastIndexOf(':')+1));
					String typeString = regKey.getValue().substring(0, regKey.getValue().indexOf(':'));
					if (typeString.endsWith("Transition")) {
						type = TRANSITION;
						if (middleNumber == 1) {
							value = EventData.RISING;
						} else if (middleNumber == 2) {
							value = EventData.FALLING;
						} else {
							// Any middle number other than 1 or 2 means either edge.
							value = EventData.EITHER;
						}
					} else if (typeString.endsWith("Counter")) {
						type = COUNTER;
						value = middleNumber;
					} else if (typeString.endsWith("Usage")) {
						type = USAGE;
						value = middleNumber;
					} else if (typeString.endsWith("AnalogUp")) {
						type = ANALOGUP;
						value = middleNumber;
					} else if (typeString.endsWith("AnalogDn")) {
						type = ANALOGDOWN;
						value = middleNumber;
					} else {
						// An unrecognised kind sets NONE but leaves value as it was, while the
						// channel below is still applied.
						type = EventData.NONE;
					}
					eventChannel = channel;
					// For example channel 10 gives EVENT_DIN and channel 3 gives EVENT_ROUT.
					if (eventChannel>8) {
						eventIo = EventData.EVENT_DIN;
					} else {
						eventIo = EventData.EVENT_ROUT;
					}
				} catch (Exception e) {
				}
				else if (regKey.getKey().endsWith("Type")) {
					// Exact matches, so at most one flag is true and any other value clears all
					// three.
					eventBased = regKey.getValue().equals("Event");
					timeBased = regKey.getValue().equals("Time");
					logical = regKey.getValue().equals("Logical");
				} else if(regKey.getKey().endsWith("Misc")) {
					try {
						// A non-numeric Misc value leaves the previous number.
						this.misc = Integer.parseInt(regKey.getValue());
					} catch(NumberFormatException nfe) {
						
					}
				} else if(regKey.getKey().endsWith("LogicalExpression"))
					_logicalExpression = regKey.getValue();
				else
			System.out.println("Unhandled registry key = " + regKey);
		}
	}
	
	
	/**
	 * List callbacks are not used by this class.
	 */
	public void onRegistryListReceived(EventObject evt, String parent, String[] nodes) {
		
	}
}
