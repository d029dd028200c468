package fleet.plugins.misc.frontend.devcontainer

/**
 * The dev container support of one workspace folder, built by DevContainerSupportEntity's factory.
 */
interface DevContainerService
