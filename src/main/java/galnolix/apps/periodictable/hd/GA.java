/*
 * Wraps one analytics instance that the application class sets up at start. Events are built as a
 * Bundle of category, action and label, then logged under the category as the event name.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics events (category, action, label), handed to the analytics service. */
public class GA {

	/**
	 * Null until init runs.
	 */
	private static FirebaseAnalytics analytics;

	static void init(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	public static Bundle createEvent(String category, String action, String label) {
		Bundle event = new Bundle();
		event.putString("category", category);
		event.putString("action", action);
		event.putString("label", label);
		return event;
	}

	public static void sendEvent(Bundle event) {
		// Events sent before init are dropped silently.
		if (analytics != null)
			analytics.logEvent(event.getString("category"), event);
	}
}
