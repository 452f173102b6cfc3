package ru.syneren.webview_system;

/** Collection of application resource identifiers. */
public final class R {

	/** No instances of this class are created. */
	private R() {
	}

	public static final class string {
		public static final int app_name = 0x7f100030;

		private string() {
		}
	}
}
