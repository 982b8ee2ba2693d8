/*
 * Reads versionCode from the classpath resource /build-number.properties and packs it with
 * VersionCodeParser. An IOException while loading becomes an IllegalStateException.
 */
package au.com.pribetia.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class VersionInfoLoader {
  private final VersionCodeParser parser = new VersionCodeParser();

  public VersionInfo load() {
    String resourcePath = "/build-number.properties";
    Properties properties = new Properties();

    try {
      InputStream stream = this.getClass().getResourceAsStream(resourcePath);
      properties.load(stream);
      stream.close();
    } catch (IOException e) {
      throw new IllegalStateException("Couldn\'t load VersionInfo", e);
    }

    String code = properties.getProperty("versionCode");
    return this.parser.parse(code);
  }
}
