package au.com.pribetia.obfuscated;

/**
 * Gives access to the bound service.
 */
public interface ServiceProvider {
    /**
     * Single accessor for anything that needs the bound service's control.
     */
    WTServiceClient getService();
}
