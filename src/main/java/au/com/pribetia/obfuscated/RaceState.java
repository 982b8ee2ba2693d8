/*
 * Names four race states, with ordinals following the declared order from Unmarshalled to
 * RaceFinalised.
 */
package au.com.pribetia.obfuscated;

public enum RaceState {
    Unmarshalled,
    Marshalled,
    Started,
    RaceFinalised
}
