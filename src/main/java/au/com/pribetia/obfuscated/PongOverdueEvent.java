/*
 * Immutable event giving how many milliseconds a pong is overdue, with a readable toString for
 * logs.
 */
package au.com.pribetia.obfuscated;

public final class PongOverdueEvent {

  public final long pongOverdueMillis;

  public PongOverdueEvent(long pongOverdueMillis) {
    this.pongOverdueMillis = pongOverdueMillis;
  }

  @Override
  public String toString() {
    return "PongOverdue{" +
        "pongOverdueByMillis=" + pongOverdueMillis +
        '}';
  }

}
