/*
 * Single visit setting; visit_type is an int that defaults to 0.
 */
package com.dordafen.agency.presenter.data;

/** Visit setting (visit/drVisits). */
public class VisitData {
    private int visit_type;

    public int getVisit_type() { return visit_type; }
}
