/*
 * Keeps a static stack of filters in the order they were pushed; the replay methods copy the
 * stack, empty it and apply each copied filter from oldest to newest.
 */
import java.util.Stack;

// Holds the applied filters; used only through its static methods.

public class FilterStack {

	private static FilterStack filterStack = new FilterStack();
	private static Stack theStack = new Stack();

	private FilterStack() {
	}

	/**
	 * Only pops entries; nothing is applied or undone while unwinding.
	 */
	public static void clear() { //  clear stack by unwinding
		Debug.msg(Constants.USERDEBUG, "FilterStack.clear", null);
		while (!theStack.empty()) {
			pop();
		}
	}
	
	public static boolean empty() {
		return theStack.empty();
	}
	
	public static void push(GenericFilter f) {
		Debug.msg(Constants.USERDEBUG, "FilterStack.push", f.toString());
		theStack.push(f);
	}
	
	// Returns null on an empty stack
	// Doesn't actually apply the filter
	public static GenericFilter pop() {
		if (theStack.empty()) {
			return null;
		} else {
			GenericFilter f = (GenericFilter) theStack.pop();
			Debug.msg(Constants.USERDEBUG, "FilterStack.pop", f.toString());
			return f;
		}
	}
	
	public static void replayStack() {
		Debug.msg(Constants.USERDEBUG, "FilterStack.replayStack", null);
		// Cloned before clear, because clear empties theStack; elementAt(0) is the bottom, so the
		// filter pushed first is applied first.
		Stack copyStack = (Stack) theStack.clone();
		clear();
		for (int i = 0; i < copyStack.size(); i++) {
			GenericFilter f = (GenericFilter) copyStack.elementAt(i);
			Debug.msg(Constants.USERDEBUG, "FilterStack.replayStack", "Replay: " + f.toString());
			f.apply();
		}
	}
	
	public static void replayStackRemovingDieStagesFilter() {
		Debug.msg(Constants.USERDEBUG, "FilterStack.replayStackRemovingDieStages", null);
		Stack copyStack = (Stack) theStack.clone();
		clear();
		for (int i = 0; i < copyStack.size(); i++) {
			GenericFilter f = (GenericFilter) copyStack.elementAt(i);
			// Matches on the text of the class name, so any filter class whose name contains
			// FilterRemoveDieStages is skipped and not applied.
			if (f.getClass().toString().indexOf("FilterRemoveDieStages") != -1) {
				Debug.msg(Constants.USERDEBUG, "FilterStack.replaceStackRemovingDieStagesFilter", "Skipping class: " + f.getClass());
			} else {
				Debug.msg(Constants.USERDEBUG, "FilterStack.replayStackRemovingDieStagesFilter", "Replay: " + f.toString());
				f.apply();
			}
		}
	}

}
