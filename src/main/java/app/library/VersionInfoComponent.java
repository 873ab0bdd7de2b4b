/*
 * Builds a user-agent string from library versions: those the component container supplies are
 * joined once at construction, while those in LibraryVersionRegistry are read on each getUserAgent
 * call and appended after a space. component declares the dependency on the set of
 * LibraryVersionBase and leaves construction to VersionInfoRegistrar, which calls createComponent.
 */
package app.library;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of a {@link UserAgentPublisher} backed by the current values in
 * {@link LibraryVersionRegistry}.
 */
public class VersionInfoComponent implements UserAgentPublisher {

	public final String versionString;
	public final LibraryVersionRegistry storage;

	public VersionInfoComponent(Set<LibraryVersionBase> libraries, LibraryVersionRegistry storage) {
		this.versionString = joinVersions(libraries);
		this.storage = storage;
	}

	public static Component<UserAgentPublisher> component() {
		return Component.builder(UserAgentPublisher.class)
				.add(Dependency.setOf(LibraryVersionBase.class))
				.factory(VersionInfoRegistrar.getInstance())
				.build();
	}

	public static UserAgentPublisher createComponent(ComponentContainer container) {
		return new VersionInfoComponent(
				container.setOf(LibraryVersionBase.class),
				LibraryVersionRegistry.getInstance());
	}

	@Override
	public String getUserAgent() {
		Set<LibraryVersionBase> libraries = storage.getLibraries();
		// Returning early keeps a trailing space off the string when the registry is empty.
		if (libraries.isEmpty()) {
			return versionString;
		}
		return versionString + ' ' + joinVersions(storage.getLibraries());
	}

	/**
	 * Entries become name/version joined by single spaces in set iteration order; libraries a at
	 * 1.0 and b at 2.0 give "a/1.0 b/2.0", and an empty set gives an empty string.
	 */
	public static String joinVersions(Set<LibraryVersionBase> libraries) {
		StringBuilder b = new StringBuilder();
		Iterator<LibraryVersionBase> iter = libraries.iterator();
		while (iter.hasNext()) {
			LibraryVersionBase library = iter.next();
			b.append(library.getLibraryName()).append('/').append(library.getVersion());
			if (iter.hasNext()) {
				b.append(' ');
			}
		}
		return b.toString();
	}
}
