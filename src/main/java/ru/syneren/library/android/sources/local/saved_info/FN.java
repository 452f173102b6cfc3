package ru.syneren.library.android.sources.local.saved_info;

/**
 * Список полей (ключи реализованы в enum'e, <br>для возможности подстановки в ключ
 * по имени другого поля, например, ID журнала для доп. уникальности)
 *
 */
public enum FN implements SavedInfo.FieldName {

	/**
	 * Values are stored under the constant's name, or NAME_postfix for combined fields. Renaming
	 * or removing a constant leaves values saved under the old key unreachable.
	 */
	USERNAME,
	CURRENT_LOGIN,
	/** id открытого выпуска **/
	OPENED_ISSUE_ID,
	CURRENT_ARTICLE_INDEX, CURRENT_PAGE_INDEX, PRICE,
	HINT_ALREADY_SHOWED,
	MAGAZINE_ID,
	SCREEN_SIZE_MODEL,
	SPECIAL_MODEL, BIG_MODEL, LIST_MODEL, BANNER_MODEL,

	ISSUE_PREVIEW_PATH,

	ISSUE_VERSION, MAGAZINE_SELECTED, DEVICE_ID,
	PUSH_TOKEN,
	PUSHES_ENABLED,
	APP_USER_ID, APP_USER_TOKEN,
	LINK_URL,
	LINK_NAME, REMEMBER_TOKEN,
	IS_REGISTRATION_ENABLED, FUUUU_COVER_IDS,
	IS_USES_MD5_FOR_USER_AUTHORIZATION,
	IS_USES_OLD_SHA256_FOR_USER_AUTHORIZATION,
	IS_BLOCKED,
	CURRENT_APPLICATION_CONFIGURATION
}
