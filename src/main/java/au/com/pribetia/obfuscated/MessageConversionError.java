/*
 * Immutable event pairing a raw message string that could not be converted with the throwable that
 * conversion raised; only code in this package can create one.
 */
package au.com.pribetia.obfuscated;

public final class MessageConversionError {

  public final String unconvertedMessage;
  public final Throwable exception;

  MessageConversionError(String unconvertedMessage, Throwable exception) {
    this.unconvertedMessage = unconvertedMessage;
    this.exception = exception;
  }

  @Override
  public String toString() {
    return "MessageConversionError{" +
        "unconvertedMessage='" + unconvertedMessage + '\'' +
        ", exception=" + exception +
        '}';
  }
}
