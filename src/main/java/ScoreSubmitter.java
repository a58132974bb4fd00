/*
 * Sends one score to the server on its own thread, started by the constructor. The query carries
 * the encoded initials and player id, the score, the time and table 2 for draw-three or 1
 * otherwise. run appends it to the URL property, needs status 200, reads the whole body and splits
 * "rank id" at the first space. It then stores both in Solitaire and closes the submit form. Any
 * exception leads to the submit error instead, and cancel suppresses both outcomes.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the score server named by the application property Score-Server-URL. The
 * server answers "rank playerId"; the rank and id are stored and screen 13 shows them, or the
 * error shows on screen 12.
 */
public final class ScoreSubmitter extends Thread {

    private String query;

    private volatile boolean cancelled = false;

    ScoreSubmitter(String initials, String playerId, int score, int time, boolean drawThree) {
        query = new StringBuffer().append("?name=").append(encode(initials)).append("&id=")
                .append(encode(playerId)).append("&score=").append(score).append("&time=")
                .append(time).append("&table=").append(drawThree ? 2 : 1).toString();
        // Called last, so query is set before run reads it.
        start();
    }

    /**
     * After this the answer is dropped and no screen changes.
     */
    public final void cancel() {
        cancelled = true;
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(
                    Actions.game.getAppProperty("Score-Server-URL") + query);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException();
            }
            in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            // Each byte becomes one char, so the answer is read as single-byte text.
            for (int c; (c = in.read()) != -1;) {
                answer.append((char) c);
            }
            String text = answer.toString().trim();
            // With no space, split is -1 and substring throws, which ends in showSubmitError, as
            // does a rank that fails parseInt.
            int split = text.indexOf(' ');
            int rank = Integer.parseInt(text.substring(0, split));
            // Checked only after the whole answer is read, so a cancel during the request still
            // drops it.
            if (!cancelled) {
                Solitaire.setRank(rank);
                Solitaire.setSavedGameId(text.substring(split + 1).trim());
                Actions.closeSubmitForm();
            }
        } catch (Exception e) {
            if (!cancelled) {
                Actions.showSubmitError();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of everything but letters and digits.
     */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        // If getBytes throws, the result is an empty string.
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // The mask turns signed bytes into 0..255; for a space, 0x20 gives b >> 4 = 2 and
                // b & 15 = 0, so "%20".
                int b = bytes[i] & 0xff;
                if (b < 0x80 && Character.isLetterOrDigit((char) b)) {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                            .append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (IOException e) {
        }
        return out.toString();
    }
}
