package au.com.pribetia.obfuscated;

/*
Maps ClientType ordinals to switch case labels.
 */
public class DeviceRoleSwitchMap {

    /**
     * Indexed by ClientType ordinal. Starter maps to 1, TimeKeeper to 2, and any other slot stays
     * 0.
     */
    public static final int[] $SwitchMap$au$com$pribetia$obfuscated$ClientType = new int[ClientType.values().length];

    static {
        // If a constant is absent at run time, NoSuchFieldError is swallowed and its slot stays 0.
        try {
            $SwitchMap$au$com$pribetia$obfuscated$ClientType[ClientType.Starter.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$au$com$pribetia$obfuscated$ClientType[ClientType.TimeKeeper.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
