package PineHook.hidden;

/** Stand-in for the protected library's static initializers of the classes with native bodies; they do nothing. */
public final class Hidden0 {
    private Hidden0() {
    }

    public static void special_clinit_7_10(Class<?> cls) {
    }

    public static void special_clinit_8_10(Class<?> cls) {
    }

    public static void special_clinit_15_10(Class<?> cls) {
    }
}
