package PineHook;

/**
 * Stand-in for the loader that binds the native bodies of a few screens' methods (their onCreate)
 * from a protected library that the tree doesn't hold. It binds nothing: those bodies don't run.
 */
public final class Loader {
    private Loader() {
    }

    public static void registerNativesForClass(int index, Class<?> cls) {
    }
}
