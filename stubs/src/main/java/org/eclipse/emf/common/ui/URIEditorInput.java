// Stand-in for EMF's URIEditorInput (org.eclipse.emf.common.ui is not served by any registry).
package org.eclipse.emf.common.ui;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * An editor input for the resource at an EMF URI.
 */
public class URIEditorInput implements IEditorInput {

	private final URI uri;

	public URIEditorInput(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/** The URI's last segment (decoded). */
	@Override
	public String getName() {
		String segment = uri.lastSegment();
		return segment == null ? uri.toString() : URI.decode(segment);
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return uri.isFile() ? uri.toFileString() : uri.toString();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof URIEditorInput && uri.equals(((URIEditorInput) other).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}
}
