package alrinor.vjia.yek;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
