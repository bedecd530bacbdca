/*
 * Holds the parsed country list in the single enum instance. load reads assets/terminfo.xml with a
 * pull parser and replaces the list. The lookups turn a country code or an MCC+MNC into a list
 * position, and getCountry turns a position back into a country. Every method is synchronized on
 * the instance, so a lookup never sees a half-built list, and load must run before lookups find
 * anything.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import com.samsung.android.app.fotaclient.log.AppLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The countries the terms are offered for, read from assets/terminfo.xml:
 * &lt;country code="gb" name="United Kingdom" language="en" mcc="234,235"/&gt; entries, kept in file
 * order so that a saved list position finds the same country again.
 */
public enum CountryRepository {
	INSTANCE;

	private static final String FILE = "terminfo.xml";

	private final List<CountryInfo> countries = new ArrayList<>();
	private boolean parseError = false;

	public synchronized void load(Context context) {
		// The list is cleared first, so a reload never doubles entries, and a failed reload keeps
		// only what was read before the error.
		countries.clear();
		parseError = false;
		try (InputStream in = context.getAssets().open(FILE)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
					String mcc = parser.getAttributeValue(null, "mcc");
					// A missing name, code or language attribute is stored as null.
					countries.add(new CountryInfo(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "language"),
							mcc == null ? new String[0] : mcc.split(",")));
				}
			}
		} catch (Exception e) {
			// Any failure, from a missing asset to bad XML, is logged and flagged; entries read
			// before it stay in the list.
			AppLog.Logger.exception(e);
			parseError = true;
		}
		// an empty list offers nothing to choose from
		if (countries.isEmpty()) {
			parseError = true;
		}
	}

	public synchronized boolean hasParseError() {
		return parseError;
	}

	/** Returns null for a position outside the list (-1 included). */
	public synchronized CountryInfo getCountry(int pos) {
		if (pos < 0 || pos >= countries.size()) {
			return null;
		}
		return countries.get(pos);
	}

	public synchronized int indexOfCountryCode(String countryCode) {
		for (int i = 0; i < countries.size(); i++) {
			// The match ignores case, so "GB" finds "gb", and the first match in file order wins.
			if (countries.get(i).countryCode.equalsIgnoreCase(countryCode)) {
				return i;
			}
		}
		return -1;
	}

	/** Matches the country by the MCC, the first three digits of the network's MCC+MNC. */
	public synchronized int indexOfMccMnc(String mccMnc) {
		for (int i = 0; i < countries.size(); i++) {
			for (String mcc : countries.get(i).mccs) {
				// Blank codes are skipped and the match is on the prefix: MCC+MNC "23415" matches
				// the entry mcc="234,235" on its first code. The first country in file order that
				// matches wins.
				if (!mcc.trim().isEmpty() && mccMnc.startsWith(mcc.trim())) {
					return i;
				}
			}
		}
		return -1;
	}

	public synchronized String[] getCountryNames() {
		String[] names = new String[countries.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = countries.get(i).name;
		}
		return names;
	}

	public synchronized void release() {
		// The parse-error flag is left as it was.
		countries.clear();
	}
}
