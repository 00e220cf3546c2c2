package unnamed;

/**
 * DRM initialization data that a track format may carry.
 */
public class DrmInfo {
}
