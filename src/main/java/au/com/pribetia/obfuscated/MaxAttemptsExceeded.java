/*
 * Immutable event naming a message whose send attempts ran out, together with the id and
 * description of the remote end it was meant for.
 */
package au.com.pribetia.obfuscated;

public final class MaxAttemptsExceeded {

  public final BaseMessage message;
  public final String remoteClientId;
  public final String remoteDescription;

  public MaxAttemptsExceeded(String remoteClientId, String remoteDescription, BaseMessage message) {
    this.remoteClientId = remoteClientId;
    this.remoteDescription = remoteDescription;
    this.message = message;
  }

  @Override
  public String toString() {
    return "MaxAttemptsExceeded{" +
        "remoteClientId='" + remoteClientId + '\'' +
        ", remoteDescription='" + remoteDescription + '\'' +
        ", message=" + message +
        '}';
  }

}
