package unnamed;

/** Empty stand-in for a type of an SDK that can't be had here, only so that the adapters compile. */
public class ShouMengSDKManager {
}
