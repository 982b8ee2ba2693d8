/*
 * Four colour id fields, public static and reassignable like those in ResourceIds.
 */
package au.com.pribetia.obfuscated;

public final class XmlIds {
  public static int colorId1 = 2131099648;
  public static int colorId2 = 2131099649;
  public static int colorId3 = 2131099651;
  public static int colorId4 = 2131099654;
}
