/*
 * Empty event posted in onResume to start the change-network-state check.
 */
package au.com.pribetia.obfuscated;

final class RequestChangeNetworkStatePermissionEvent {
  public String toString() {
    return "RequestChangeNetworkStatePermissionEvent{}";
  }
}
