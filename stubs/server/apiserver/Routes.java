// Stand-in for the app's API server (the real backend cannot be had here): one area's paths.
package apiserver;

public interface Routes {
    void register(ApiServer s);
}
