/*
 * Gives code outside this package a way to make reports and dependent diagram changes, whose
 * constructors are package-private; each call returns a new, empty object.
 */
package org.zalnelor.conflictreport;

/**
 * Creates the objects of a conflict report.
 */
public class ConflictReportFactory {
	/**
	 * The shared instance.
	 */
	public static final ConflictReportFactory eINSTANCE = new ConflictReportFactory();

	/**
	 * @return a new, empty conflict report
	 */
	public ConflictReport createConflictReport() {
		return new ConflictReport();
	}

	/**
	 * @return a new dependent diagram change with no model change
	 */
	public DependentDiagramChange createDependentDiagramChange() {
		return new DependentDiagramChange();
	}
}
