package com.selberix.EJB.objects;

/*
 * Marker interface for persistent Cache EJB classes.
 */

public interface CachePersistent {
}
