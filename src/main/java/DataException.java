/**
 * Unchecked data exception.
 */
public final class DataException extends RuntimeException {

}
