// Stand-in for the UML class-diagram editor plug-in (it needs a running Eclipse).
package org.eclipse.uml2.diagram.clazz.part;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

/**
 * The class-diagram editor plug-in.
 */
public class UMLDiagramEditorPlugin {
	/**
	 * The preference store that new class-diagram views take their defaults from.
	 */
	public static final PreferencesHint DIAGRAM_PREFERENCES_HINT = 
			new PreferencesHint("org.eclipse.uml2.diagram.clazz");
}
