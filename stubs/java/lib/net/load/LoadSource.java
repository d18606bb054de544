// Stand-in for the outside lib.net loading library: where a result came from.
package lib.net.load;

public enum LoadSource {
    LOADED_FROM_NETWORK,
    LOADED_FROM_CACHE,
    LOADED_FROM_CONDITIONAL_CACHE
}
