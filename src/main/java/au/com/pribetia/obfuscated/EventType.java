package au.com.pribetia.obfuscated;

/**
 * The round of a race. The labels array follows this order.
 */
public enum EventType {
    Heat,
    SemiFinal,
    Final
}
