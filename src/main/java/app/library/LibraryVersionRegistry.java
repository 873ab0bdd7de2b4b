package app.library;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the globally registered library versions.
 */
public class LibraryVersionRegistry {
	public static volatile LibraryVersionRegistry instance;

	public final Set<LibraryVersionBase> libraries = new HashSet<>();

	/**
	 * Double-checked locking: the volatile field lets other threads see only a fully built
	 * instance.
	 */
	public static LibraryVersionRegistry getInstance() {
		LibraryVersionRegistry localRef = instance;
		if (localRef == null) {
			synchronized (LibraryVersionRegistry.class) {
				localRef = instance;
				if (localRef == null) {
					instance = localRef = new LibraryVersionRegistry();
				}
			}
		}
		return localRef;
	}

	/**
	 * Returns an unmodifiable view of the libraries registered for this application.
	 */
	public Set<LibraryVersionBase> getLibraries() {
		// The view reflects later additions to the set but rejects any modification.
		synchronized (this.libraries) {
			return Collections.unmodifiableSet(this.libraries);
		}
	}
}
