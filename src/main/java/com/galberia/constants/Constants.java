package com.galberia.constants;

/**
 * Preference keys, preference file names and broadcast actions shared by the framework.
 */
public class Constants {
	public static final String SHARED_PREF_CHECK_FOR_CURRENT_USER = "check_for_current_user";
	public static final String SHARED_PREF_READ_MARK_EVENT_TYPE = "read_mark_event_type";
	public static final String SHARED_PREF_READ_MARK_MESSAGE = "read_mark_message";
	public static final String SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED = "is_checkin_push_received";
	public static final String SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED = "is_transaction_push_received";
	public static final String SHARED_PREF_IS_SCAN_SUCCESSFUL_PUSH_RECEIVED = "is_scan_successful_push_received";
	public static final String SHARED_PREF_CHECKIN_PUSH_MODEL = "checkin_push_model";
	public static final String SHARED_PREF_TRANSACTION_ID = "transaction_id";
	public static final String SHARED_PREF_USER_ID = "user_id";

	/** Preference file of the last feedback rating, and its key. */
	public static final String SHARED_PREFS_RATINGS = "galberia_ratings";
	public static final String SHARED_PREFS_RATINGS_VALUE = "rating_value";

	/** Preference file of the news badge counts, keyed by user id. */
	public static final String SHARED_PREF_BADGERECORD = "galberia_badges";

	public static final String RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER = "com.galberia.PUSH_NOTIFICATION_RECEIVED";
	public static final String RECEIVER_CHECKIN_INTENT_FILTER = "com.galberia.CHECKIN_RECEIVED";
}
