// Stand-in for the GMF editor runtime's PreferencesHint (it needs a running Eclipse).
package org.eclipse.gmf.runtime.diagram.core.preferences;

/**
 * Names the preference store that new views take their defaults from.
 */
public class PreferencesHint {
	private final String id;

	/**
	 * @param id - The id of the preference store
	 */
	public PreferencesHint(String id) {
		this.id = id;
	}
}
