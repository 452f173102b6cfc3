package ru.syneren.napint_parser_folio;

/** Collection of application resource identifiers. */
public final class R {

	/** No instances of this class are created. */
	private R() {
	}

}
