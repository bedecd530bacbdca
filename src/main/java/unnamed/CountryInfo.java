/*
 * Holds one country from the terms list, with fields set once at construction. CountryRepository
 * builds one per entry and reads the package-visible fields directly, and getDefault builds one
 * from the device locale.
 */
package unnamed;

import java.util.Locale;

/**
 * One country of the terms list (assets/terminfo.xml): its name, ISO code, the language of its terms
 * texts and the network codes (MCC) that belong to it.
 */
public class CountryInfo {
	final String name;
	final String countryCode;
	final String language;
	/**
	 * Taken from the comma-separated mcc attribute; getDefault gives an empty array.
	 */
	final String[] mccs;

	CountryInfo(String name, String countryCode, String language, String[] mccs) {
		this.name = name;
		this.countryCode = countryCode;
		this.language = language;
		this.mccs = mccs;
	}

	public String getName() {
		return name;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguage() {
		return language;
	}

	/** The device's own locale, used when nothing in the list matches and no choice is offered. */
	public static CountryInfo getDefault() {
		Locale locale = Locale.getDefault();
		// The country code is lowercased (for example "GB" becomes "gb"), and the name is in
		// English whatever the device language.
		return new CountryInfo(locale.getDisplayCountry(Locale.ENGLISH),
				locale.getCountry().toLowerCase(Locale.ROOT), locale.getLanguage(), new String[0]);
	}
}
