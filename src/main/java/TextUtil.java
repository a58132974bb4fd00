import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Providing utility methods to format and manipulate string data
 * inside Strings and StringBuffer objects.
 */
public final class TextUtil {

    /**
     * Read input until a series of key characters have been
     * read or the end of the input is reached.  Typically used
     * by parsing functions for processing data after field
     * delimiters.
     *
     * @param delimiter a list of characters and their order
     */
    protected static final void skipUntil(DataInputStream input, String delimiter)
            throws IOException {
        int length = delimiter.length();
        int match = 0;
        boolean found = false, eof = false;
        int val;

        while (!found && !eof) {
            try {
                // readByte returns a signed value, so delimiter characters above 0x7F never match.
                val = input.readByte();
            } catch (EOFException e) {
                // End of input ends the search quietly. Callers cannot tell whether the delimiter
                // was found.
                eof = true;
                continue;
            }

            // An empty delimiter throws on the first byte read, because charAt(0) does not exist.
            if (val == delimiter.charAt(match)) {
                match++;
                if (match == length) {
                    found = true;
                }
            } else {
                // The bytes matched so far and this one may end in the delimiter's start again.
                String seen = delimiter.substring(0, match) + (char) val;
                match = seen.length() - 1;
                while (match > 0 && !delimiter.startsWith(seen.substring(seen.length() - match))) {
                    match--;
                }
            }
        }
    }

    public static final String capitalize(String string) {
        // Null and blank strings are returned unchanged. Otherwise "hELLO wORLD" becomes "Hello
        // world".
        if (string != null && !string.trim().equals("") && string.length() >= 1) {
            string = string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        }
        return string;
    }			

}
