package nl.jalnedex.core.gis.clipperLib;

/**
 * An edge of a polygon during clipping; IntersectNode and LocalMinima refer to it.
 */
public class TEdge {

}
