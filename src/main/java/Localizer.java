import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 
 * Loads localized strings from a bundle file and looks them up by key.
 * Setup in your MIDlet like:
 * Localizer.loadStrings(basePath, defaultBundle, this);
 * This searches for basePath + language_REGION.lng, basePath + language.lng
 * or the default basePath + defaultBundle.lng.
 * Each line of a bundle holds a key and its value separated by a tab.
 * Lookup of strings:
 * label = new StringItem(Localizer.lookup("TS_TEXT"), null);
 *
 */


public final class Localizer {
  
 
  
  // cache
  private static Hashtable strings = new Hashtable();
  
  // default locale to load;
  private static String basePath = null;
  /**
   * Defaults used when no locale is found.
   */
  private static String language = "en";
  private static String region = null;
  private static String suffix = ".lng";
  
  /**
   * Uses the locale from the property "Force-Locale" if it is set.
   * Otherwise takes region and lang from system property "microedition.locale".
   * Then loads the matching bundle into the string cache.
   * @param basePath path prefix of the bundles
   * @param defBundle name of the default bundle
   */
  public static final void loadStrings(String basePath, String defBundle,
			ScubaSolitaire midlet) {
		
		// is forced property set "Force-Locale=XX-YY"; it is split like the system property
		String forceLoc = midlet.getAppProperty("Force-Locale");
		String defaultLoc = forceLoc != null ? forceLoc.trim() : System.getProperty("microedition.locale");

		Localizer.basePath = basePath;
		
		// check and split (substring) if exists forced locale or system property
		if (defaultLoc != null) {
			// search for region in local - format:  en-US or en_US
			int splitHere = defaultLoc.indexOf('-');
			// Accepts both "en-US" and "en_US".
			if (splitHere == -1)
				splitHere = defaultLoc.indexOf('_');

			if (splitHere != -1) {
				language = defaultLoc.substring(0, splitHere);
				String rest = defaultLoc.substring(splitHere + 1);
				splitHere = rest.indexOf('-');
				if (splitHere == -1)
					splitHere = rest.indexOf('_');

				// Only the part up to a further separator is the region: "pt_BR" gives
				// language "pt" and region "BR", "en-US-x" gives region "US".
				region = (splitHere == -1) ? rest : rest.substring(0,
						splitHere);
			} else
				language = defaultLoc;
		}

		// build stream for matching country-locale, language locale,
		// base-language location
		String langPlusCountryLang = null;
		InputStream stream;
		if (region != null) {
			langPlusCountryLang = language + "_" + region + suffix;
		}

		// Tries language_REGION.lng, then language.lng, then defBundle.lng; the first stream found
		// is parsed.
		stream = (selfClass == null ? (selfClass = loadClass("Localizer")) : selfClass)
				.getResourceAsStream(basePath + langPlusCountryLang);

		// if resource doesn't exist check language specific
		if (stream == null) {
			langPlusCountryLang = language + suffix;
			stream = (selfClass == null ? (selfClass = loadClass("Localizer")) : selfClass)
					.getResourceAsStream(basePath + langPlusCountryLang);

			// ...if language level misses take the default bundle
			if (stream == null) {
				langPlusCountryLang = defBundle + suffix;

				stream = (selfClass == null ? (selfClass = loadClass("Localizer")) : selfClass)
						.getResourceAsStream(basePath + langPlusCountryLang);
			}

		}

		// entry for the error key
		strings.put("-1", "Error");

		// parsing for all strings
		if (stream != null) {
			DataInputStream reader = null;
			// An IOException ends parsing silently; entries read before it stay in the cache.
			try {
				// The first three bytes are always skipped as a byte order mark, so a bundle
				// without one loses its first three characters.
				reader = new DataInputStream(stream);

				// read out BOM
				reader.readByte();
				reader.readByte();
				reader.readByte();

				StringBuffer buffer = new StringBuffer();
				while (true) {
					if (Utf8LineReader.readLine(reader, buffer) == -1)
						break;
					else {
						if (buffer.toString().compareTo("") != 0) {
							int split = buffer.toString().indexOf('\t', 0);
							if (split != -1) {
								String key = buffer.toString().substring(0,
										split);
								String value = buffer.toString().substring(
										split + 1);

								// replace every character of the key that is
								// not a letter or digit with a space
								int i = key.length();
								while (--i >= 0) {
									char c = key.charAt(i);
									c = Character.toUpperCase(c);

									if (Character.isDigit(c) || c >= 'A'
											&& c <= 'Z')
										continue;

									// replace swaps every occurrence of that character, and
									// lowercase letters pass the test unchanged; e.g. "key.1"
									// becomes "key 1".
									key = key.replace(key.charAt(i), ' ');
								}
								// Also drops leading or trailing spaces made by the replacement.
								key = key.trim();

								// store string to cache
								strings.put(key, value);
							}
						}
					}
				}

				// close
				reader.close();
			} catch (IOException e) {

			}
		}
	}

  /**
   * Looks up the value of a given matching key from the bundle cache.
   * @param key key of the string
   */
  public static final String lookup(String key) {
	String value = null;
	if (strings != null) {
		// null for a key that is not in any loaded bundle.
		value = (String) strings.get(key);
	}
    return value;
  }

	// class used to load the bundles
	static Class selfClass;
	/**
	 * Gives the class whose getResourceAsStream opens the bundles; the result is kept in
	 * selfClass.
	 */
	static final Class loadClass(String par) {
		try {return Class.forName(par);}
		catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());}
		}

	

	
}
