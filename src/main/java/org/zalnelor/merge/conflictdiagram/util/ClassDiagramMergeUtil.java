/*
 * Adds diagram views for a conflict Collaboration to a UML class diagram and places them between
 * the views of the elements its dependencies point to. Each createShapes variant first finds a
 * container view, then checks with UMLVisualIDRegistry that the node kind is allowed there before
 * creating anything. It then creates the node, positions it with getCenterBounds, and draws one
 * edge from it to each dependency's first target. All view lookups go through the inherited
 * viewElementMap, so initViewElementMap must run before any other call. updateShapes only finds
 * edges that createShapes(Collaboration) registered in that map, so it must run after it.
 */
package org.zalnelor.merge.conflictdiagram.util;

import java.awt.geom.AffineTransform;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.diagram.clazz.part.UMLDiagramEditorPlugin;
import org.eclipse.uml2.diagram.clazz.part.UMLLinkDescriptor;
import org.eclipse.uml2.diagram.clazz.part.UMLVisualIDRegistry;
import org.eclipse.uml2.diagram.clazz.providers.UMLElementTypes;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public class ClassDiagramMergeUtil extends DiagramMergeUtil{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createShapes(NamedElement leftTarget, NamedElement rightTarget, 
			Collaboration conflictElement, EList<Dependency> leftDependencies, 
			EList<Dependency> rightDependencies) {
		View containerView;
		View conflictElementView;
		View leftDependencyView;
		// A null result means the diagram has no view for that target, and then it gives no
		// position for the node.
		View leftTargetView = getTargetShape(leftTarget);
		View rightDependencyView;
		View rightTargetView = getTargetShape(rightTarget);
		
		// Drawing goes ahead if only one target is shown, but getCenterBounds then returns null
		// and the node keeps its default layout.
		if (leftTargetView == null && rightTargetView == null) {
			return;
		}
		
		// The container is always taken from leftTarget, so leftTarget must not be null even when
		// only the right target is shown.
		containerView = getTargetShape(leftTarget.eContainer());
		if (containerView == null) {
			return;
		}
		
		// This check runs before anything is created, so a refused node kind leaves the diagram
		// unchanged.
		if (!UMLVisualIDRegistry.canCreateNode(containerView, 
				UMLVisualIDRegistry.getNodeVisualID(containerView, conflictElement))) {
			return;
		}
		
		conflictElementView = ViewService.createNode(containerView, conflictElement, 
				UMLVisualIDRegistry.getType(UMLVisualIDRegistry.getNodeVisualID(
				containerView, conflictElement)), 
				UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
		
		// Null unless both target views resolve to a position. In that case the node is created
		// but not moved.
		Bounds bounds = getCenterBounds(leftTargetView, rightTargetView, 
				(Shape)conflictElementView);
		if ( bounds != null ) {
			((Node)conflictElementView).setLayoutConstraint(bounds);
		}
		
		// Only the first target of each dependency is used, and a dependency with no targets makes
		// get(0) throw. The descriptor is used only for its semantic adapter. The edge is stored
		// in containerView at index -1 and marked persisted.
		for (Dependency leftDependency : leftDependencies) {
			UMLLinkDescriptor linkDescLeftDependency = new UMLLinkDescriptor(conflictElement, 
					leftDependency.getTargets().get(0), UMLElementTypes
					.getElementType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(leftDependency)), 
					UMLVisualIDRegistry.getLinkWithClassVisualID(leftDependency));
			leftDependencyView = ViewService.getInstance().createEdge(linkDescLeftDependency.getSemanticAdapter(), 
					containerView, UMLVisualIDRegistry.getType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(leftDependency)), -1, 
					true, UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
			((Edge)leftDependencyView).setElement(leftDependency);
			((Edge)leftDependencyView).setSource(conflictElementView);
			// If the target is not shown, this is null and the edge is left without a target view.
			leftTargetView = getTargetShape(leftDependency.getTargets().get(0));
			((Edge)leftDependencyView).setTarget(leftTargetView);
		}
		// The same steps as the left loop, applied to the dependencies from the second version.
		for (Dependency rightDependency : rightDependencies) {
			UMLLinkDescriptor linkDescRightDependency = new UMLLinkDescriptor(conflictElement, 
					rightDependency.getTargets().get(0), UMLElementTypes
					.getElementType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(rightDependency)), 
					UMLVisualIDRegistry.getLinkWithClassVisualID(rightDependency));
			rightDependencyView = ViewService.getInstance().createEdge(linkDescRightDependency.getSemanticAdapter(), 
					containerView, UMLVisualIDRegistry.getType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(rightDependency)), -1, 
					true, UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
			((Edge)rightDependencyView).setElement(rightDependency);
			((Edge)rightDependencyView).setSource(conflictElementView);
			rightTargetView = getTargetShape(rightDependency.getTargets().get(0));
			((Edge)rightDependencyView).setTarget(rightTargetView);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createShapes(Collaboration conflictElement) {
		View containerView;
		View conflictElementView;
		View dependencyView;
		// Every target of every client dependency adds its view (possibly null) to the list used
		// for positioning.
		EList<Dependency> dependencies = conflictElement.getClientDependencies();
		EList<View> clientViews = new BasicEList<View>();
		Element containerElement = null;
		
		for (Dependency dependency : dependencies) {
			for (Element target : dependency.getTargets()) {
				clientViews.add(getTargetShape(target));
				// The first target's owner seeds the container. Each later target narrows it to
				// the nearest container shared with that target.
				if (containerElement == null) {
					containerElement = target.getOwner();
				} else {
					containerElement = MergeUtil.getNearestCommonContainer(
						containerElement, target, Element.class);
				}
			}
		}
		
		// With no dependencies containerElement stays null. HashMap.get(null) then finds nothing,
		// because mapViewElement never stores a null key, so the method returns here.
		containerView = getTargetShape(containerElement);
		if (containerView == null) {
			return;
		}
		if (!UMLVisualIDRegistry.canCreateNode(containerView, 
				UMLVisualIDRegistry.getNodeVisualID(containerView, conflictElement))) {
			return;
		}
		
		conflictElementView = ViewService.createNode(containerView, conflictElement, 
				UMLVisualIDRegistry.getType(UMLVisualIDRegistry.getNodeVisualID(
				containerView, conflictElement)), 
				UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
		// The new node is registered so that getCorrespondingView(conflictElement) finds it later.
		// put replaces any earlier list for this element.
		EList<View> collaborationViewList = new BasicEList<View>();
		collaborationViewList.add(conflictElementView);
		viewElementMap.put(conflictElement, collaborationViewList);
		
		Bounds bounds = getCenterBounds(clientViews, (Shape)conflictElementView);
		if ( bounds != null ) {
			((Node)conflictElementView).setLayoutConstraint(bounds);
		}
		
		for (Dependency dependency : dependencies) {
			UMLLinkDescriptor linkDesc = new UMLLinkDescriptor(conflictElement, 
					dependency.getTargets().get(0), UMLElementTypes
					.getElementType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(dependency)), 
					UMLVisualIDRegistry.getLinkWithClassVisualID(dependency));
			dependencyView = ViewService.getInstance().createEdge(linkDesc.getSemanticAdapter(), 
					containerView, UMLVisualIDRegistry.getType(UMLVisualIDRegistry
					.getLinkWithClassVisualID(dependency)), -1, 
					true, UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
			((Edge)dependencyView).setSource(conflictElementView);
			((Edge)dependencyView).setTarget(getTargetShape(dependency.getTargets().get(0)));
			((Edge)dependencyView).setElement(dependency);
			// Registering each edge under its dependency is what lets updateShapes find it.
			EList<View> dependencyViewList = new BasicEList<View>();
			dependencyViewList.add(dependencyView);
			viewElementMap.put(dependency, dependencyViewList);
		}
	}
	
	/**
	 * Hides the edge of each client dependency that has no applied stereotype. It takes the first
	 * registered view, so every such dependency must already be in viewElementMap, or get(0) is
	 * called on null.
	 */
	@Override
	public void updateShapes(Collaboration conflictElement) {
		View dependencyView;
		for (Dependency dependency : conflictElement.getClientDependencies()) {
			if (dependency.getAppliedStereotypes().isEmpty()) {
				dependencyView = getCorrespondingView(dependency).get(0);
				dependencyView.setVisible(false);
			}
		}
		
	}
	
	/**
	 * Returns the first view of the element, or null when the diagram does not show it.
	 */
	private View getTargetShape(EObject element) {
		EList<View> views = getCorrespondingView(element);
		// Every list in the map is created holding one view before it is stored, so get(0) never
		// sees an empty list.
		return views == null ? null : views.get(0);
	}
	
	/**
	 * Resolves each view to a position. A Shape gives its layout constraint, read as Bounds. An
	 * Edge gives the midpoint of its source and target shapes' top-left corners. A null view, or
	 * anything else, gives no position, and then the result is null. The node is placed only when
	 * both views resolve.
	 */
	protected Bounds getCenterBounds(View leftTargetView, View rightTargetView, 
			Shape conflictElementView) {
		Point leftPoint;
		Point rightPoint;
		double translate_x;
		double translate_y;
		PointList points;
		Point midpoint;
		Bounds bounds = null;
		Bounds bounds1 = null;
		Bounds bounds2 = null;
		Bounds srcBounds;
		Bounds targetBounds;
		
		if (leftTargetView instanceof Shape) {
			bounds1 = (Bounds)((Shape)leftTargetView).getLayoutConstraint();
		} else if (leftTargetView instanceof Edge) {
			View leftSource = ((Edge)leftTargetView).getSource();
			View leftTarget = ((Edge)leftTargetView).getTarget();
			if (leftSource instanceof Shape) {
				srcBounds = (Bounds) ((Shape)leftSource).getLayoutConstraint();
		    	targetBounds = (Bounds)((Shape)leftTarget).getLayoutConstraint();
		    	// Two points give their plain midpoint: a source at (0,0) and a target at
		    	// (200,100) give (100,50).
		    	points = new PointList();
		    	points.addPoint(srcBounds.getX(), srcBounds.getY());
		    	points.addPoint(targetBounds.getX(), targetBounds.getY());
				midpoint = points.getMidpoint();
				bounds1 = NotationFactory.eINSTANCE.createBounds();
				bounds1.setX(midpoint.x);
				bounds1.setY(midpoint.y);
			}
		}
		if (rightTargetView instanceof Shape) {
			bounds2 = (Bounds)((Shape)rightTargetView).getLayoutConstraint();
		} else if (rightTargetView instanceof Edge) {
			View rightSource = ((Edge)rightTargetView).getSource();
			View rightTarget = ((Edge)rightTargetView).getTarget();
			if (rightSource instanceof Shape) {
				srcBounds = (Bounds) ((Shape)rightSource).getLayoutConstraint();
		    	targetBounds = (Bounds)((Shape)rightTarget).getLayoutConstraint();
		    	points = new PointList();
		    	points.addPoint(srcBounds.getX(), srcBounds.getY());
		    	points.addPoint(targetBounds.getX(), targetBounds.getY());
				midpoint = points.getMidpoint();
				bounds2 = NotationFactory.eINSTANCE.createBounds();
				bounds2.setX(midpoint.x);
				bounds2.setY(midpoint.y);
			}
		}
		
		if (bounds1 != null && bounds2 != null) {
			// A fresh Bounds from the shape's own factory is used. Only x and y are set, so width
			// and height keep their defaults.
			bounds = (Bounds) conflictElementView.createLayoutConstraint(
					NotationFactory.eINSTANCE.createBounds().eClass());
			leftPoint = new Point();
			rightPoint = new Point();
			// Orders the points by x so the rotation always pivots on the one further right. On
			// equal x, the first view stays on the left.
			if (bounds1.getX() > bounds2.getX()) {
				rightPoint.setLocation(bounds1.getX(), bounds1.getY());
				leftPoint.setLocation(bounds2.getX(), bounds2.getY());
			} else {
				leftPoint.setLocation(bounds1.getX(), bounds1.getY());
				rightPoint.setLocation(bounds2.getX(), bounds2.getY());
			}
			// rotate the left point by -60 degrees around the right point to get the apex of a triangle above both
			AffineTransform at = AffineTransform.getRotateInstance(
					Math.toRadians(-60), rightPoint.x, rightPoint.y);
			// Concatenating a translation and reading back the translate part is the same as
			// applying the rotation to the left point. For example, left (0,0) and right (100,0)
			// give (50,87).
			at.translate(leftPoint.x, leftPoint.y);
			translate_x = at.getTranslateX();
			translate_y = at.getTranslateY();
			bounds.setX((int) Math.round(translate_x));
			bounds.setY((int) Math.round(translate_y));
			
			// Close points shift the node 100 to the left, clamped at 0: an apex x of 40 becomes 0,
			// and 250 becomes 150.
			if (rightPoint.x - leftPoint.x < 100) {
				int x = ((int) Math.round(translate_x)) - 100;
				if (x > 0) {
					bounds.setX(x);
				} else {
					bounds.setX(0);
				}
			}
		}
		
		return bounds;
	}
	
	/**
	 * Uses the leftmost and rightmost of all positions the views yield, comparing x only. Strict
	 * comparisons keep the first view seen on ties.
	 */
	protected Bounds getCenterBounds(EList<View> contextViews, Shape conflictElementView) {
		Point leftPoint;
		Point rightPoint;
		double translate_x;
		double translate_y;
		PointList points;
		Point midpoint;
		Bounds bounds = null;
		Bounds leftmostBounds = null;
		Bounds rightmostBounds = null;
		Bounds centerBounds = null;
		Bounds srcBounds;
		Bounds targetBounds;
		
		for (View view : contextViews) {
			if (view instanceof Shape) {
				bounds = (Bounds)((Shape)view).getLayoutConstraint();
			} else if (view instanceof Edge) {
				View source = ((Edge)view).getSource();
				View target = ((Edge)view).getTarget();
				if (source instanceof Shape) {
					srcBounds = (Bounds) ((Shape)source).getLayoutConstraint();
					targetBounds = (Bounds)((Shape)target).getLayoutConstraint();
					points = new PointList();
					points.addPoint(srcBounds.getX(), srcBounds.getY());
					points.addPoint(targetBounds.getX(), targetBounds.getY());
					midpoint = points.getMidpoint();
					bounds = NotationFactory.eINSTANCE.createBounds();
					bounds.setX(midpoint.x);
					bounds.setY(midpoint.y);
				}
			}
			// The first position fills both extremes. With a single view the pivot equals the
			// rotated point, so the raw result is that same point.
			if (leftmostBounds == null || leftmostBounds.getX() > bounds.getX()) {
				leftmostBounds = bounds;
			}
			if (rightmostBounds == null || rightmostBounds.getX() < bounds.getX()) {
				rightmostBounds = bounds;
			}
		}
		
		// Both stay null only when no view was processed, as with an empty list, so the caller
		// leaves the node's default layout.
		if (leftmostBounds != null && rightmostBounds != null) {
			centerBounds = (Bounds) conflictElementView.createLayoutConstraint(
					NotationFactory.eINSTANCE.createBounds().eClass());
			leftPoint = new Point();
			rightPoint = new Point();
			leftPoint.setLocation(leftmostBounds.getX(), leftmostBounds.getY());
			rightPoint.setLocation(rightmostBounds.getX(), rightmostBounds.getY());
			// rotate the left point by -60 degrees around the right point to get the apex of a triangle above both
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(-60), 
					rightPoint.x, rightPoint.y);
			at.translate(leftPoint.x, leftPoint.y);
			translate_x = at.getTranslateX();
			translate_y = at.getTranslateY();
			centerBounds.setX((int) Math.round(translate_x));
			centerBounds.setY((int) Math.round(translate_y));
			
			// Distance is measured between the leftmost and rightmost x. A single shape at
			// (300,80) has distance 0 and ends up at (200,80).
			if (rightmostBounds.getX() - leftmostBounds.getX() < 100) {
				int x = ((int) Math.round(translate_x)) - 100;
				if (x > 0) {
					centerBounds.setX(x);
				} else {
					centerBounds.setX(0);
				}
			}
		}
		
		return centerBounds;
	}

	
}
