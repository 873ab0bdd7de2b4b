/*
 * Stateless singleton factory handed to the UserAgentPublisher component builder; the container
 * calls create, which builds a VersionInfoComponent from the container's set of library versions.
 */
package app.library;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory that creates {@link VersionInfoComponent} instances.
 */
public final class VersionInfoRegistrar implements ComponentFactory {
	public static final VersionInfoRegistrar instance = new VersionInfoRegistrar();

	public static ComponentFactory getInstance() {
		return instance;
	}

	@Override
	public Object create(ComponentContainer container) {
		return VersionInfoComponent.createComponent(container);
	}
}
