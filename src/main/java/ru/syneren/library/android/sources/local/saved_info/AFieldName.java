/*
 * Keys for app-level saved values; SavedInfo.init checks VERSION.
 */
package ru.syneren.library.android.sources.local.saved_info;

public enum AFieldName implements SavedInfo.FieldName
{
	IS_LOG_IN_FILE_ENABLED,
	VERSION;
}
