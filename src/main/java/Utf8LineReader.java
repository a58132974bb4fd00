import java.io.DataInputStream;
import java.io.IOException;

/**
 * Simple conversion of UTF-8 encoded text file strings into Strings.
 */
public final class Utf8LineReader
{

    /**
       Read one line of UTF-8 characters from the given stream,
       placing chars into given StringBuffer. Returns the signed
       byte read after the newline, or -1 at the end of the stream.
     */
    public static final int readLine(DataInputStream in, StringBuffer str)
        throws IOException {
        str.setLength(0);
        int ch = 0;
        
        // Casting to byte makes bytes from 0x80 upward negative, so ch < 0 marks a multi-byte
        // lead. A 0xFF byte reads as -1 and ends the line like end of stream.
        while((ch = (byte) in.read()) != -1) {
            if (ch == '\n') {
                // The byte after the newline is consumed here and does not become part of the next
                // line read.
                return (byte) in.read();
            } else if (ch >= 0) {
                str.append((char) ch);
            } else {
                int ch2 = in.read() & 0xFF;
                // A signed value below -32 means a lead byte below 0xE0, which starts a two-byte
                // sequence. For example, C3 A9 decodes to 0xE9.
                if (ch < -32) {
                    char decoded = (char) ((ch & 0x1F) << 6 | ch2 & 0x3F);
                    // The char is appended before validation, so when an exception is thrown str
                    // already holds it.
                    str.append(decoded);
                    if ((ch & 0xE0) != 0xC0 || (ch2 & 0xC0) != 0x80)
                        throw new RuntimeException("invalid marker bits for double byte char");
                    if(decoded < 0x80)
                        throw new RuntimeException("encountered double byte char that should have been single byte");
                    if(decoded > 0x7FF)
                        throw new RuntimeException("encountered double byte char that should have been triple byte");
                } else {
                    int ch3 = in.read() & 0xFF;
                    // Example: E2 82 AC decodes to 0x20AC. Lead bytes from 0xF0 upward fail the
                    // marker check below and throw.
                    char decoded = (char) ((ch & 0x0F) << 12 | (ch2 & 0x3F) << 6  | ch3 & 0x3F);
                    str.append(decoded);
                    if ((ch & 0xF0) != 0xE0 || (ch2 & 0xC0) != 0x80 || (ch3 & 0xC0) != 0x80)
                        throw new RuntimeException("invalid marker bits for triple byte char");
                    if(decoded < 0x800)
                        throw new RuntimeException("encountered triple byte char that should have been fewer bytes");
                }
            }
        }
        // At end of stream this returns -1, and str holds the last line without a newline.
        return ch;
    }
	
}
