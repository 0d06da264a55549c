// Stand-in for the host map app's service lookup handed to plug-ins.
package gov.tak.api.plugin;

/**
 * Gives plug-ins the host services they ask for by type.
 */
public interface IServiceController {

    /** @return the service of that type, or null */
    <T> T getService(Class<T> serviceClass);
}
