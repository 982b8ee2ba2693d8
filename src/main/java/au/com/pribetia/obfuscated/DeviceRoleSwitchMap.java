package au.com.pribetia.obfuscated;

/*
Maps DeviceRole ordinals to switch case labels.
 */
public class DeviceRoleSwitchMap {

    /**
     * Indexed by DeviceRole ordinal. Starter maps to 1, TimeKeeper to 2, and any other slot stays
     * 0.
     */
    public static final int[] $SwitchMap$au$com$pribetia$obfuscated$DeviceRole = new int[DeviceRole.values().length];

    static {
        // If a constant is absent at run time, NoSuchFieldError is swallowed and its slot stays 0.
        try {
            $SwitchMap$au$com$pribetia$obfuscated$DeviceRole[DeviceRole.Starter.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$au$com$pribetia$obfuscated$DeviceRole[DeviceRole.TimeKeeper.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
