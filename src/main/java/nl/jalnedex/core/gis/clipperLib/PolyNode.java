package nl.jalnedex.core.gis.clipperLib;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a PolyTree; m_Childs holds the nodes directly below it.
 */
public class PolyNode {

	protected List<PolyNode> m_Childs = new ArrayList<PolyNode>();

}
